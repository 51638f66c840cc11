/*
 * Calibrates a forward (caplet) volatility surface against a flat volatility surface, using cap
 * templates priced through revaluation sessions. computeCfgResults fills every field from the
 * configuration and then calls compute, which loads market data and checks the dimensions of both
 * surfaces. For each strike, compute then prices one flat cap per maturity and turns the
 * cumulative PVs into per-period increments. For each maturity after the first, it runs
 * Newton-Raphson in log-vol space with a functor built from the forward template, the forward
 * surface cell and that increment. Each point adds a row to a details table, and the forward
 * surface can then be saved as closing and/or universal data.
 */
package com.fennerix.risk.service.plugin.report.calibration;

import com.fennerix.openrisk.calendar.EnumYieldBasis;
import com.fennerix.openrisk.calendar.YieldBasis;
import com.fennerix.openrisk.market.EnumVarianceDimension;
import com.fennerix.openrisk.market.EnumVarianceInput;
import com.fennerix.openrisk.market.EnumVdimGptFormat;
import com.fennerix.openrisk.market.EnumVoldim;
import com.fennerix.openrisk.market.Index;
import com.fennerix.openrisk.market.VarianceDimension;
import com.fennerix.openrisk.market.Volatility;
import com.fennerix.openrisk.market.VolatilityLayer;
import com.fennerix.openrisk.simulation.EnumResultType;
import com.fennerix.openrisk.simulation.ResultTypes;
import com.fennerix.openrisk.simulation.RevalSession;
import com.fennerix.openrisk.simulation.Scenario;
import com.fennerix.openrisk.staticdata.EnumReferenceObject;
import com.fennerix.openrisk.table.ConstTable;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.EnumColumnOperation;
import com.fennerix.openrisk.table.Table;
import com.fennerix.openrisk.trading.EnumLegFieldId;
import com.fennerix.openrisk.trading.EnumTransactionFieldId;
import com.fennerix.openrisk.trading.Leg;
import com.fennerix.openrisk.trading.Transaction;
import com.fennerix.openrisk.trading.Transactions;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.EnumLogLevel;
import com.fennerix.risk.common.util.VolatilityCalibrationInfo;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.report.OutputReportBase;
import com.fennerix.risk.service.plugin.report.ReportBase;
import com.fennerix.risk.util.RiskConstants;
import com.fennerix.risk.util.misc.DatasetInfo;
import com.fennerix.risk.util.misc.VolDataSaveInfo;
import com.fennerix.risk.util.solver.NewtonRaphson;
import com.fennerix.risk.util.solver.functor.FwdLnVolFunctor;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CapVolCalibration extends ReportBase {

	private static final int XML_VERSION = 1;

	/**
	 * Relative start shared by every flat cap, by the first forward period and by the repriced
	 * copies in addDetails.
	 */
	private static final String START_DATE = "0m";

	/**
	 * Created on the first initRevalSession call and reused afterwards; it requests only
	 * MtmDetail.
	 */
	private ResultTypes resultTypes = null;

	private int iCapTemplateId;

	private int iMaxIter;

	/**
	 * Held as the natural log of the configured percentage divided by 100, matching the log space
	 * the solver works in; for example, 5 becomes ln(0.05), about -3.0.
	 */
	private double dMinThreshold;

	private double dMaxThreshold;

	/**
	 * Configured percentage divided by 100, with no log applied; passed to the solver as its
	 * tolerance.
	 */
	private double dEpsilon;

	private String sFlatVolName;

	private String sFwdVolName;

	private String sFlatModel;

	private String sFwdModel;

	private Date marketDate;

	private VolDataSaveInfo volSaveInfo;

	private DatasetInfo datasetInfo;

	public CapVolCalibration() {
		super(
				"CVC",
				"Caplet Volatility Calibration",
				XML_VERSION,
				new CapVolCalibrationOutput());
	}

	public CapVolCalibration(
			String sShortName,
			String sLongName,
			int iXmlVersion,
			OutputReportBase reportOutput) {
		super(sShortName, sLongName, iXmlVersion, reportOutput);
	}

	/**
	 * Sets every field that compute reads, so compute must not run before this. Returns null when
	 * compute rejects its inputs.
	 */
	public TableAdapter computeCfgResults(Configuration cfg) {
		VolatilityCalibrationInfo info = CfgUtilities.extractVolatilityCalibrationInfo(cfg);

		iCapTemplateId = info.getTemplateID();

		sFlatVolName = info.getVolFlat();
		sFlatModel = info.getModelFlat();
		sFwdVolName = info.getVolFwd();
		sFwdModel = info.getModelFwd();

		volSaveInfo = CfgUtilities.extractVolDataSaveInfo(cfg, ConfigurationFieldType.VOLATILITY_DATA_SAVE_OPTIONS);
		datasetInfo = CfgUtilities.extractDatasetInfo(cfg, ConfigurationFieldType.CURVE_DATE);

		marketDate = datasetInfo.getClosingDate();

		iMaxIter = CfgUtilities.getFieldValueAsInteger(
				cfg,
				ConfigurationFieldType.MAX_ITER);
		dMinThreshold = Math.log(CfgUtilities.getFieldValueAsDouble(
				cfg,
				ConfigurationFieldType.USER_DEFINED,
				"Min Threshold") / 100.0);
		dMaxThreshold = Math.log(CfgUtilities.getFieldValueAsDouble(
				cfg,
				ConfigurationFieldType.USER_DEFINED,
				"Max Threshold") / 100.0);
		dEpsilon = CfgUtilities.getFieldValueAsDouble(
				cfg,
				ConfigurationFieldType.USER_DEFINED,
				"Epsilon") / 100.0;

		return compute();
	}

	protected void modifyScenario(
			Configuration cfg,
			Scenario newScenario) {
		// No scenario needed for results
	}

	/**
	 * Column order matters: addDetails writes cells by position in exactly this order, not by
	 * name.
	 */
	private TableAdapter createDetailsTable() {
		TableAdapter table = new TableAdapter("Calibration Details");
		table.addColumn("strike", EnumColType.Double);
		table.addColumn("maturity", EnumColType.String);
		table.addColumn("sort_date", EnumColType.Int);
		table.addColumn("flat_PV", EnumColType.Double);
		table.addColumn("fwd_PV", EnumColType.Double);
		table.addColumn("diff_PV", EnumColType.Double);
		table.addColumn("vol", EnumColType.Double);
		table.addColumn("group_num", EnumColType.Int);
		table.addColumn("solved", EnumColType.Int);
		return table;
	}

	/**
	 * On the first invalid input this logs an error and returns null, before anything is saved.
	 */
	private TableAdapter compute() {
		TableAdapter targetTable = createDetailsTable();

		Volatility volFlat = (Volatility) RiskConstants.getMarketObject().getVarianceData(sFlatVolName);
		if (volFlat == null) {
			logMessage(
					"Invalid Flat Volatility - " + sFlatVolName,
					EnumLogLevel.ERROR);
			return null;
		}

		Volatility volFwd = (Volatility) RiskConstants.getMarketObject().getVarianceData(sFwdVolName);
		if (volFwd == null) {
			logMessage(
					"Invalid Forward Volatility - " + sFwdVolName,
					EnumLogLevel.ERROR);
			return null;
		}

		// Only the flat surface and its index are loaded from the chosen dataset. Any other
		// dataset type leaves whatever the session already holds.
		Index idx = volFlat.getIndex();
		switch (datasetInfo.getType()) {
		case UNIVERSAL:
			idx.loadUniversal();
			volFlat.loadUniversal();
			break;
		case CLOSING:
			idx.loadClose(
					marketDate,
					datasetInfo.getDataset());
			volFlat.loadClose(
					marketDate,
					datasetInfo.getDataset());
			break;
		default:
			break;
		}

		VolatilityLayer layerFwd = volFwd.getLayer();
		VarianceDimension dimRow = layerFwd.getDimension(EnumVarianceDimension.Row);
		VarianceDimension dimCol = layerFwd.getDimension(EnumVarianceDimension.Col);

		// Forward input cells are addressed as (strike column, maturity row) later on, so rows
		// must be Expiration and columns must be Strike.
		if (!dimRow.getDimensionType().equals(EnumVoldim.Expiration)) {
			logMessage(
					"Invalid Row Dimension on Volatility - " + sFwdVolName + " - must be 'Expiration x Strike'",
					EnumLogLevel.ERROR);
			return null;
		}

		if (!dimCol.getDimensionType().equals(EnumVoldim.Strike)) {
			logMessage(
					"Invalid Col Dimension on Volatility - " + sFwdVolName + " - must be 'Expiration x Strike'",
					EnumLogLevel.ERROR);
			return null;
		}

		TableAdapter rowTable = new TableAdapter(dimRow.getGridPointTable());
		TableAdapter colTable = new TableAdapter(dimCol.getGridPointTable());

		int iCol = rowTable.getColumnIndex("Label");
		String[] maturities = rowTable.getColumnValuesAsString(iCol);

		// starts[i] is the previous maturity, so each forward cap covers a single period. For
		// example, maturities 1y, 2y, 3y give periods 0m-1y, 1y-2y and 2y-3y. At least one
		// maturity is required, or starts[0] has no slot.
		String[] starts = new String[maturities.length];

		starts[0] = START_DATE;
		for (int i = 0; i < maturities.length - 1; i++) {
			starts[i + 1] = maturities[i];
		}

		iCol = colTable.getColumnIndex("Strike");
		double[] strikes = colTable.getColumnValuesAsDouble(iCol);

		// Rate-format strikes are scaled to percentages to match what is set on the template legs;
		// for example, 0.03 becomes 3.0. The flat lookup key divides by 100 again.
		if (dimCol.getFormat().equals(EnumVdimGptFormat.Rate)) {
			for (int i = 0; i < strikes.length; i++) {
				strikes[i] *= 100.0;
			}
		}

		List<Transaction> flatTrans = createFlatCalibrationTemplates(maturities);
		Transaction fwdTran = createFwdCalibrationTemplate();
		NewtonRaphson solver = new NewtonRaphson();

		solver.setMaxIterations(iMaxIter);

		int iColIdx = 0;
		
		// Single-row key table used to read the flat vol at the first maturity for one strike at a
		// time.
		Table volInputKeys = volFlat.createOutputKeyTable();
		volInputKeys.addRows(1);

		int iStrkKeyIdx = - 1;
		
		Date firstMat = RiskConstants.getCalendar().createSymbolicDate(maturities[0]).evaluate();
		int iFirstMatDays = 0;
		EnumVdimGptFormat vgfType = null;
		
		// Takes the gridpoint format from the first layer whose column dimension (or only
		// dimension) is Maturity.
		int iVfCount = volFlat.getLayerCount();
		for (int i = 0; i < iVfCount; i++) {
			final VolatilityLayer vf = volFlat.getLayer(i);
			final VarianceDimension vfd = vf.getDimensionCount() < 2
					? vf.getDimension()
					: vf.getDimension(EnumVarianceDimension.Col);
			if (vfd.getDimensionType().equals(EnumVoldim.Maturity)) {
				vgfType = vfd.getFormat();
				break;
			}
		}
		
		if (vgfType == null) {
			logMessage(
					"Invalid Dimension on Flat Volatility - " + sFlatVolName + " - must contain 'Maturity'",
					EnumLogLevel.ERROR);
			return null;
		}

		switch (vgfType) {
		// Date-format maturity keys receive the first maturity date directly. The Strike column's
		// index is kept so it can be updated per strike.
		case Date:
			iVfCount = volInputKeys.getColumnCount();
			for (int i = 0; i < iVfCount; i++) {
				final String sVfCol = volInputKeys.getColumnName(i);
				if (sVfCol.equals("Strike")) {
					iStrkKeyIdx = i;
				} else if (sVfCol.contains("Maturity")) {
					volInputKeys.setDate(i,  0,  firstMat);
				}
			}
			break;
		// Date-offset keys receive the first maturity as a day count on a 30/360 basis from the
		// market's current date; for example, a year fraction of 0.5 gives 180 days.
		case Doff:
			final YieldBasis _30_360 = (YieldBasis) RiskConstants.getStaticData().getReferenceObject(EnumReferenceObject.YieldBasis, EnumYieldBasis.Yb30360.getValue());
			final double dFirstMatYrFrac = _30_360.calcYearFraction(RiskConstants.getMarketObject().getCurrentDate(), firstMat);
			iFirstMatDays = (int) (360 * dFirstMatYrFrac);
			
			iVfCount = volInputKeys.getColumnCount();
			for (int i = 0; i < iVfCount; i++) {
				final String sVfCol = volInputKeys.getColumnName(i);
				if (sVfCol.equals("Strike")) {
					iStrkKeyIdx = i;
				} else if (sVfCol.contains("Maturity")) {
					volInputKeys.setInt(i,  0,  iFirstMatDays);
				}
			}
			break;
		default:
			logMessage(
					"Invalid Gpt Format on Col Dimension of Flat Vol - '" + vgfType + 
					"' - must be either 'Date' or 'Date Offset'",
					EnumLogLevel.FATAL);
			return null;
		}
		
		updateStatus(
				"Calibrating Volatility",
				35);
		
		// Each strike is one column of the forward surface, so iColIdx advances once per strike
		// while iRowIdx restarts at 0.
		for (double dStrike : strikes) {
			setStrike(
					flatTrans,
					dStrike);
			setStrike(
					fwdTran,
					dStrike);

			// Flat PVs are cumulative from START_DATE and indexed like maturities; their
			// differences give the value belonging to each single period.
			double[] pvs = calculateTranPVs(flatTrans);
			double[] incPVs = calcIncrementalPVs(pvs);

			int iRowIdx = 0;

			volInputKeys.setDouble(iStrkKeyIdx, 0, dStrike / 100.0);
			// Flat vol at the first maturity for this strike. It fills the first forward cell and
			// seeds the solver's initial guess.
			double volTarget = volFlat.getOutputByKeys(volInputKeys);

			for (int i = 0; i < maturities.length; i++) {

				String from = starts[i];
				String maturity = maturities[i];

				updateFwdCalibrationTemplate(
						fwdTran,
						from,
						maturity);

				// The first period starts at START_DATE, just like the flat cap, so its forward
				// vol is copied from the flat surface without solving.
				if (i == 0) {
					Table input = volFwd.getInputTable();
					input.setDouble(
							iColIdx,
							iRowIdx,
							volTarget);
					volFwd.setInputFromTable(
							input,
							EnumVarianceInput.Mid);
					volFwd.calculate();

					addDetails(
							targetTable,
							fwdTran,
							flatTrans.get(i),
							dStrike,
							maturity,
							i,
							pvs[i],
							volTarget * 100.0,
							iColIdx,
							true);
					iRowIdx++;
				} else {
					boolean bSuccess = true;
					double vol = volTarget;

					FwdLnVolFunctor calc = new FwdLnVolFunctor(
							fwdTran,
							volFwd,
							iRowIdx,
							iColIdx,
							incPVs[i]);

					try {
						// The check runs over the log-space bounds and decides whether solving is
						// attempted. The solver's result is a log vol, so it is exponentiated
						// back.
						if (solver.checkSolve(
								0.0,
								dMinThreshold,
								dMaxThreshold,
								calc)) {
							vol = solver.solve(
									0.0,
									Math.log(vol),
									dEpsilon,
									calc);
							vol = Math.exp(vol);
							// the solved vol is the starting point for the next maturity
							volTarget = vol;
						} else {
							// vol keeps its starting value here, and that value is reported and
							// written into the cell below.
							bSuccess = false;
							logMessage(
									"Forward Volatility "
											+ " for Strike: "
											+ RiskConstants.formatDouble(dStrike)
											+ ", Maturity: "
											+ maturity
											+ " is out of bounds! ",
									EnumLogLevel.WARN);
						}
					} catch (RuntimeException ex) {
						bSuccess = false;
						logMessage(
								"Unable to Calibrate Forward Volatility "
										+ " for Strike: "
										+ dStrike
										+ " , Maturity: "
										+ maturity
										+ " - " + ex.getMessage(),
								EnumLogLevel.WARN);
					}

					calc.dispose();

					// After a failed or skipped solve, the starting vol is written into this cell
					// and the surface recalculated before the details row is priced.
					if (!bSuccess) {
						Table input = volFwd.getInputTable();
						input.setDouble(
								iColIdx,
								iRowIdx,
								vol);
						volFwd.setInputFromTable(
								input,
								EnumVarianceInput.Mid);

						volFwd.calculate();
					}

					// The row records the flat PV for this maturity and flags whether the solve
					// succeeded.
					addDetails(
							targetTable,
							fwdTran,
							flatTrans.get(i),
							dStrike,
							maturity,
							i,
							pvs[i],
							vol * 100.0,
							iColIdx,
							bSuccess);
					iRowIdx++;
				}
			}

			iColIdx++;
		}

		// Closing and universal saves are checked independently, so both can happen in one run.
		if (volSaveInfo.getType().isClosing()) {
			updateStatus(
					"Saving Closing Data",
					75);
			volFwd.saveClose(marketDate, volSaveInfo.getDataset());
		}

		if (volSaveInfo.getType().isUniversal()) {
			updateStatus(
					"Saving Universal Data",
					85);
			// A failed universal save is logged, and the run continues to finalization.
			try
			{
				volFwd.saveUniversal();
			}
			catch(Exception e)
			{
				logMessage(
						"*** Cannot save 'Universal' if the Market Manager Date is not set to Today! ***",
						EnumLogLevel.ERROR);
			}
		}

		updateStatus(
				"Finalizing",
				95);

		// Unless the dataset is the current session, the flat surface, its index and the forward
		// surface are reloaded from universal data after the save.
		if (!datasetInfo.getType().equals(
				DatasetInfo.EnumDatasetType.CURRENT_SESSION)) {
			idx.loadUniversal();
			volFlat.loadUniversal();

			volFwd.loadUniversal();
		}

		volFlat.dispose();
		volFwd.dispose();
		idx.dispose();

		return targetTable;
	}

	/**
	 * Reprices a copy of the forward template that spans START_DATE to the maturity, at the
	 * template's current strike, so fwdPV can be compared with the flat cap's cumulative PV and
	 * diff_PV shows the remaining gap. Cells are written by position in createDetailsTable order,
	 * with matIdx stored as sort_date.
	 */
	private void addDetails(
			TableAdapter table,
			Transaction fwdTran,
			Transaction flatTran,
			double strike,
			String maturity,
			int matIdx,
			double flatPV,
			double vol,
			int groupNum,
			boolean solved) {
		int i = 0;

		// A clone keeps the one-period dates on fwdTran untouched for the next maturity.
		Transaction cp = fwdTran.clone();
		updateFwdCalibrationTemplate(
				cp,
				START_DATE,
				maturity);

		double fwdPV = calculateTranPV(
				cp);
		int newRow;

		newRow = table.addRows(1);
		table.setDouble(
				i++,
				newRow,
				strike);
		table.setString(
				i++,
				newRow,
				maturity);
		table.setInt(
				i++,
				newRow,
				matIdx);
		table.setDouble(
				i++,
				newRow,
				flatPV);
		table.setDouble(
				i++,
				newRow,
				fwdPV);
		table.setDouble(
				i++,
				newRow,
				flatPV - fwdPV);
		table.setDouble(
				i++,
				newRow,
				vol);
		table.setInt(
				i++,
				newRow,
				groupNum);
		table.setInt(
				i++,
				newRow,
				solved ? 1 : 0);

		cp.dispose();
	}

	private void setStrike(
			Transaction t,
			double strike) {
		// Only leg 0 receives the strike.
		Leg first = t.getLeg(0);
		first.setValue(
				EnumLegFieldId.Strike,
				strike);
	}

	private void setStrike(
			List<Transaction> t,
			double strike) {
		for (Transaction tt : t) {
			setStrike(
					tt,
					strike);
		}
	}

	/**
	 * Builds a new session over an empty transaction set on every call; transactions are added and
	 * removed one at a time in calculateTranPV.
	 */
	private RevalSession initRevalSession() {
		if (resultTypes == null) {
			resultTypes = RiskConstants.getSimulation().createResultTypes();
			resultTypes.add(EnumResultType.MtmDetail);
		}

		Transactions session = RiskConstants.getTrading().createTransactions();
		return RiskConstants.getSimulation().createRevalSession(
				session);
	}

	private double calculateTranPV(
			Transaction t) {
		RevalSession revalSession = initRevalSession();
		double pv = calculateTranPV(
				revalSession,
				t);
		revalSession = null;

		return pv;
	}

	private double calculateTranPV(
			RevalSession revalSession,
			Transaction t) {
		// Adds the transaction, prices it, then removes it, so the session never holds more than
		// one. The PV is the sum of the pv column of the MtmDetail results.
		revalSession.addTransaction(t);

		ConstTable detail = revalSession.calcResults(resultTypes).getGeneralResultTable(
				EnumResultType.MtmDetail,
				0,
				0,
				0);

		double mpv = detail.calcAsDouble(
				detail.getColumnId("pv"),
				EnumColumnOperation.Sum);

		revalSession.removeTransaction(t.getTransactionId());

		detail = null;

		return mpv;
	}

	private double[] calculateTranPVs(
			List<Transaction> ts) {
		// Results come out in list order, so the PVs stay aligned with the flat templates and with
		// maturities.
		double[] tranPVs = new double[ts.size()];
		RevalSession revalSession = initRevalSession();

		int i = 0;
		for (Transaction tran : ts) {
			tranPVs[i++] = calculateTranPV(
					revalSession,
					tran);
		}

		revalSession = null;

		return tranPVs;
	}

	private double[] calcIncrementalPVs(
			double[] pvs) {
		double[] del = new double[pvs.length];
		// The first period has no predecessor, so it keeps its full PV. For example, PVs 10, 25,
		// 45 give increments 10, 15, 20. An empty array fails at index 0.
		del[0] = pvs[0];

		for (int i = 1; i < del.length; i++) {
			del[i] = pvs[i] - pvs[i - 1];
		}

		return del;
	}

	private Transaction createFwdCalibrationTemplate() {
		// Notional is fixed at 1,000,000 on leg 0 and the forward pricing model is set; dates are
		// set per period by updateFwdCalibrationTemplate.
		Transaction t = RiskConstants.getTrading().retrieveTransaction(
				iCapTemplateId);
		Leg first = t.getLeg(0);
		first.setValue(
				EnumLegFieldId.Notional,
				1000000);

		t.setValue(
				EnumTransactionFieldId.PricingModel,
				sFwdModel);
		return t;
	}

	private void updateFwdCalibrationTemplate(
			Transaction t,
			String from,
			String maturity) {
		Leg first = t.getLeg(0);

		// The start is reset to 0d before the maturity changes and set to its real value
		// afterwards, so the leg never holds the old start together with the new maturity.
		first.setValue(
				EnumLegFieldId.StartDate,
				"0d");
		first.setValue(
				EnumLegFieldId.MaturityDate,
				maturity);
		first.setValue(
				EnumLegFieldId.StartDate,
				from);
		first.dispose();
	}

	private List<Transaction> createFlatCalibrationTemplates(
			String[] maturities) {
		// One flat template per maturity, in the same order, so flatTrans.get(i) and pvs[i] line
		// up with maturities[i]. Each one starts at START_DATE with a notional of 1,000,000 and
		// uses the flat model; dates follow the same 0d-first order as the forward template.
		List<Transaction> trans = new ArrayList<Transaction>();
		for (String m : maturities) {
			Transaction t = RiskConstants.getTrading().retrieveTransaction(
					iCapTemplateId);
			t.setValue(
					EnumTransactionFieldId.PricingModel,
					sFlatModel);

			Leg first = t.getLeg(0);
			first.setValue(
					EnumLegFieldId.StartDate,
					"0d");
			first.setValue(
					EnumLegFieldId.MaturityDate,
					m);

			first.setValue(
					EnumLegFieldId.StartDate,
					START_DATE);
			first.setValue(
					EnumLegFieldId.Notional,
					1000000);
			first.dispose();
			trans.add(t);
		}
		return trans;
	}
}
