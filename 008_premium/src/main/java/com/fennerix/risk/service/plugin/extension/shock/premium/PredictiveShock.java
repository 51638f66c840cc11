/*
 * Sets chosen index and volatility gridpoints to user-given values, and fills in values for the
 * other selected gridpoints from the VaR definition's correlation structure. initialize gathers
 * the selected gridpoints into shared sets and maps, keyed as "riskFactorName|gridpointName". It
 * then decomposes the correlation sub-matrix over those gridpoints and solves a minimum-norm
 * least-squares fit, so that the decomposition reproduces the known values. The fitted values
 * replace the contents of knownGridPoints, and modifyScenario reads them to scale each gridpoint
 * in the scenario. initialize must run before modifyScenario, because every map that
 * modifyScenario reads is built there.
 */
package com.fennerix.risk.service.plugin.extension.shock.premium;

import JSci.maths.matrices.DoubleMatrix;
import JSci.maths.matrices.DoubleSquareMatrix;
import JSci.maths.vectors.AbstractDoubleVector;
import JSci.maths.vectors.DoubleVector;

import com.fennerix.openrisk.market.GridPoint;
import com.fennerix.openrisk.market.Index;
import com.fennerix.openrisk.market.Volatility;
import com.fennerix.openrisk.simulation.EnumModificationIndex;
import com.fennerix.openrisk.simulation.EnumModificationVolatility;
import com.fennerix.openrisk.simulation.Scenario;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.StaticTable;
import com.fennerix.openrisk.table.Table;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.VaRDecompositionMethod;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.ShockConfiguration;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.util.RiskConstants;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PredictiveShock extends VaRDefShock {
	private static final int XML_VERSION = 1;
	
	protected TableAdapter tDecompMatrix;
	/**
	 * Gridpoint keys in the correlation matrix's row order, filled only for keys found in that
	 * matrix, so slots past the matched count stay null.
	 */
	protected String[] gptArray;
	protected Double[] valArray;
	/**
	 * Counts taken right after extraction; they size the arrays, while the matrix loop may match
	 * fewer keys than these counts.
	 */
	protected int iNumGridpoints, iNumKnownGpts;
	/**
	 * Every selected gridpoint as "riskFactorName|gridpointName"; this set decides which
	 * correlation matrix rows enter the fit.
	 */
	protected Set<String> allGridPoints;
	/**
	 * Holds user input values per key before the fit, and afterwards the fitted value for every
	 * key found in the correlation matrix.
	 */
	protected Map<String, Double> knownGridPoints;
	/**
	 * Per index, the gridpoint names to modify; a set is shared and extended when several risk
	 * factors name the same index.
	 */
	protected Map<Index, Set<String>> indexMap;
	protected Map<Volatility, Set<String>> volMap;

	
	public PredictiveShock() {
		super(XML_VERSION);
	}
	
	@Override
	public void initialize(String scenarioID, ShockConfiguration config) {
		super.initialize(scenarioID, config);
		
		// New collections on each call, so calling initialize again does not keep gridpoints from
		// an earlier configuration.
		allGridPoints = new HashSet<String>();
		knownGridPoints = new HashMap<String, Double>();
		indexMap = new HashMap<Index, Set<String>>();
		volMap = new HashMap<Volatility, Set<String>>();
		extractRiskFactorGridpoints();
		
		// Read only after extraction has run, because the arrays here and the fit below are sized
		// from these counts.
		iNumGridpoints = allGridPoints.size();
		iNumKnownGpts = knownGridPoints.size();
		
		gptArray = new String[iNumGridpoints];
		valArray = new Double[iNumGridpoints];
		
		createDecompositionSubMatrix(config);
	}
	
	
	/** Extracts all gridpoints that are either:
	 *  a) of interest through associated risk factors, if scenario is incomplete (user input)
	 *  OR
	 *  b) included in the user's shock request. 
	 */
	protected void extractRiskFactorGridpoints() {
		// iterate through risk factors to obtain all gridpoints to be populated in the decomposed (sub)matrix
		List<Index> indexList;
		List<Volatility> volatilityList;
		Date startDate, endDate;
		String riskFactorID;
		String inputVal;
		boolean boolExists;
		double val;
		
		// Risk factors are handled in list order; when two give an input for the same key, the
		// later value wins because put overwrites.
		for (Configuration rf : this.riskFactors) {
			Lists lists = extractElementLists(rf);
			indexList = lists.getIndexList();
			volatilityList = lists.getVolatilityList();
			
			// Date Filter 
			startDate = CfgUtilities.extractDate(rf, ConfigurationFieldType.START_DATE);
			endDate = CfgUtilities.extractDate(rf, ConfigurationFieldType.END_DATE);
			// Is there is an input shock value?
			inputVal = CfgUtilities.getFieldValueAsString(rf, ConfigurationFieldType.USER_DEFINED, "Input Shock");
			
			// With no input value, gridpoints are only selected, and the fit fills them; with an
			// input, each selected key also records that value as a known point.
			if (inputVal.isEmpty()) {
				// iterate over Indexes
				for (Index idx : indexList) {
					riskFactorID = idx.getName();
					boolExists = this.indexMap.containsKey(idx);
					// Reuses the set already stored for this index so that gridpoints from several
					// risk factors merge; a new set is stored only if it ends up non-empty.
					Set<String> gptIndexes = boolExists ? this.indexMap.get(idx) : new HashSet<String>();
					
					// iterate over gridpoints
					for (GridPoint gpt : idx.getActiveGridPoints()) {
						String gptID = gpt.getName();
						// The date window applies only when both dates are set; a gridpoint is
						// kept when its end date is neither after the end nor before the start, so
						// one ending exactly on either bound is kept.
						if (startDate!=null && endDate!=null) {
							if (!(gpt.getEndDate().after(endDate) || gpt.getEndDate().before(startDate))) {
								this.allGridPoints.add(riskFactorID + "|" + gptID);
								gptIndexes.add(gptID);
							}
						} else {
							this.allGridPoints.add(riskFactorID + "|" + gptID);
							gptIndexes.add(gptID);
						}
					}
					if (!boolExists && !gptIndexes.isEmpty()) {
						this.indexMap.put(idx, gptIndexes);
					}
				}
				
				// iterate over Volatilities
				for (Volatility vol : volatilityList) {
					riskFactorID = vol.getName();
					boolExists = this.volMap.containsKey(vol);
					Set<String> gptVolset = boolExists ? this.volMap.get(vol) : new HashSet<String>();
					
					// Volatility gridpoints come from the grid point table of the layer's
					// dimension, read through its Label and DateTime columns, rather than from
					// active gridpoints.
					TableAdapter gptTable = new TableAdapter(vol.getLayer().getDimension().getGridPointTable(true));
					int colLabel = gptTable.getColumnIndex("Label");
					int colDate = gptTable.getColumnIndex("DateTime");
					
					for (int row=0; row<gptTable.getRowCount(); row++) {
						String gptID = gptTable.getString(colLabel, row);
						if (startDate!=null && endDate!=null) {
							Date gptDate = gptTable.getDate(colDate, row);
							if (!(gptDate.after(endDate) || gptDate.before(startDate))) {
								this.allGridPoints.add(riskFactorID + "|" + gptID);
								gptVolset.add(gptID);
							}
						} else {
							this.allGridPoints.add(riskFactorID + "|" + gptID);
							gptVolset.add(gptID);
						}
					}
					if (!boolExists && !gptVolset.isEmpty()) {
						this.volMap.put(vol, gptVolset);
					}
				}
				
			}
			
			
			// 	If input defined, adjust using the following asset classes.
			else {
				// One parsed value per risk factor applies to every gridpoint that this risk
				// factor selects.
				val = RiskConstants.parseDouble(inputVal);
					
					// iterate over Indexes
					for (Index idx : indexList) {
						riskFactorID = idx.getName();
						boolExists = this.indexMap.containsKey(idx);
						Set<String> gptIndexes = boolExists ? this.indexMap.get(idx) : new HashSet<String>();
						
						// iterate over gridpoints
						for (GridPoint gpt : idx.getActiveGridPoints()) {
							String gptID = gpt.getName();
							
							if (startDate!=null && endDate!=null) {
								if (!(gpt.getEndDate().after(endDate) || gpt.getEndDate().before(startDate))) {
									this.allGridPoints.add(riskFactorID + "|" + gptID);
									this.knownGridPoints.put(riskFactorID + "|" + gptID, val);
									gptIndexes.add(gptID);
								}
							} else {
								this.allGridPoints.add(riskFactorID + "|" + gptID);
								this.knownGridPoints.put(riskFactorID + "|" + gptID, val);
								gptIndexes.add(gptID);
							}
						}
						if (!boolExists && !gptIndexes.isEmpty()) {
							this.indexMap.put(idx, gptIndexes);
						}
					}
					
					// iterate over Volatilities
					for (Volatility vol : volatilityList) {
						riskFactorID = vol.getName();
						boolExists = this.volMap.containsKey(vol);
						Set<String> gptVolset = boolExists ? this.volMap.get(vol) : new HashSet<String>();
						
						TableAdapter gptTable = new TableAdapter(vol.getLayer().getDimension().getGridPointTable(true));
						int colLabel = gptTable.getColumnIndex("Label");
						int colDate = gptTable.getColumnIndex("DateTime");
						
						for (int row=0; row<gptTable.getRowCount(); row++) {
							String gptID = gptTable.getString(colLabel, row);
							if (startDate!=null && endDate!=null) {
								Date gptDate = gptTable.getDate(colDate, row);
								if (!(gptDate.after(endDate) || gptDate.before(startDate))) {
									this.allGridPoints.add(riskFactorID + "|" + gptID);
									this.knownGridPoints.put(riskFactorID + "|" + gptID, val);
									gptVolset.add(gptID);
								}
							} else {
								this.allGridPoints.add(riskFactorID + "|" + gptID);
								this.knownGridPoints.put(riskFactorID + "|" + gptID, val);
								gptVolset.add(gptID);
							}
						}
						if (!boolExists && !gptVolset.isEmpty()) {
							this.volMap.put(vol, gptVolset);
						}
					}
				
			}
			
		}
	}
	
	
	/**
	 * Turns the known values into values for every selected gridpoint present in the correlation
	 * matrix, using the matrix decomposition chosen in the configuration.
	 */
	protected void createDecompositionSubMatrix(ShockConfiguration cfg) {
		// Obtain the Correlation Matrix that is to be decomposed.
		Table corrMatrix = this.varDef.getCorrelationMatrixTable();
		int iDecompMethod = CfgUtilities.getFieldValueAsInteger(cfg, ConfigurationFieldType.DECOMPOSITION_METHOD);
		VaRDecompositionMethod method = VaRDecompositionMethod.retrieve(iDecompMethod);
		
		// extract required elements to fit ordinary least squares equation
		double[] dP = new double[iNumKnownGpts];			// (m x 1)
		
		// keep track of valid gpt-indexes
		int[] iValidIndexes = new int[iNumGridpoints];
		int[] iKnownIndexes = new int[iNumKnownGpts];
		String gptList = "";
		
		String gptKey;
		int count=0, count2=0;
		// Walks the correlation matrix in row order, so gptArray, iValidIndexes and the rows of
		// the decomposed view all line up; a selected key with no matching row is left out of the
		// fit.
		for (int row=0; row<corrMatrix.getRowCount(); row++) {
			gptKey = corrMatrix.getRowName(row);
			if (allGridPoints.contains(gptKey)) {
				gptArray[count] = gptKey;
				iValidIndexes[count] = row;
				gptList += corrMatrix.getColumnName(row) + ",";
				
				if (knownGridPoints.containsKey(gptKey)) {
					// Stores the position within the sub-matrix, not the full matrix row, because
					// the decomposition is computed on the sub-matrix view.
					iKnownIndexes[count2] = count;
					dP[count2++] = knownGridPoints.get(gptKey);
				}
				count++;
			}
		}
		// Trims to the counts actually matched; for example, 5 known keys of which 4 appear in the
		// matrix give a vector of length 4.
		DoubleVector vP = new DoubleVector(Arrays.copyOf(dP, count2));
		iKnownIndexes = Arrays.copyOf(iKnownIndexes, count2);
		iValidIndexes = Arrays.copyOf(iValidIndexes, count);
		// View limited to the selected rows and to the columns named in gptList, in the same
		// order.
		StaticTable corrMatView = corrMatrix.createView(gptList, iValidIndexes);
		
		
		// Decompose the Correlation Matrix View
		Table argt = RiskConstants.getTable().createTable();
		argt.addColumn("DecompMethod", EnumColType.Int);
		argt.addColumn("CorrMatrix", EnumColType.Table);
		argt.addRows(1);
		
		// Column 0, row 0 here is what the script reads as column 1, row 1, because the script's
		// table calls count from one.
		argt.setInt(0, 0, method.getValue());
		argt.setTable(1, 0, corrMatView.cloneData());
		
		// The decomposition is computed by the script call VAR_DecomposeCorrelationMatrix, which
		// returns its result inside a table cell of returnt.
		Table returnt = RiskConstants.getControl().runScriptText(
			"void main() { \n" +
				"int iDecompMethod = TABLE_GetInt(argt, 1, 1); \n" +
				"TablePtr tCorrelationMatrix = TABLE_GetTable(argt, 2, 1); \n" +
				"TablePtr tDecompositionMatrix = VAR_DecomposeCorrelationMatrix(tCorrelationMatrix , iDecompMethod); \n" +
				"TABLE_AddCol(returnt, \"DecompMatrix\", COL_TABLE); \n" +
				"TABLE_AddRow(returnt); \n" +
				"TABLE_SetTable(returnt, 1, 1, tDecompositionMatrix); \n" +
			"} \n",
			argt);
		// Reads the decomposition matrix from the nested table cells of the script result.
		TableAdapter tDecompMatrix = new TableAdapter(returnt.getTable(0,0).getTable(0,0));
		// sub-select elements that are needed.
		TableAdapter tSubSet = tDecompMatrix.cloneData(iKnownIndexes);
		DoubleMatrix dSubSet = new DoubleMatrix(tSubSet.asMatrixT());			// (m x n)
		// With S as the known rows, beta = S'(S S')^-1 P is the minimum-norm solution of S beta =
		// P, so the known rows must be linearly independent for S S' to invert; with one known
		// value p and row s, beta = s p / (s·s).
		DoubleMatrix dSubSetT = (DoubleMatrix) dSubSet.transpose();  			// (n x m)
		
		
		// calculate regression coefficients -> beta = S'(S S')^-1 P
		AbstractDoubleVector beta = dSubSetT.multiply( ((DoubleSquareMatrix)(dSubSet.multiply(dSubSetT))).inverse() ).multiply(vP);
		
		// Use the re-calibrated coefficients to obtain all missing values (incl. original)
		AbstractDoubleVector vTotal = new DoubleMatrix(tDecompMatrix.asMatrixT()).multiply(beta);
		// Each fitted value is d_i·beta for decomposition row d_i; with one known point, gridpoint
		// i gets p × (d_i·s)/(s·s) and the known point gets p back. These values overwrite the
		// inputs in knownGridPoints.
		for (int row=0; row<count; row++) {
			System.out.println(gptArray[row] + " ---> " + vTotal.getComponent(row));
			knownGridPoints.put(gptArray[row], vTotal.getComponent(row));
		}
		
	}

	/**
	 * Keys with no value, NaN or infinity are skipped, so a gridpoint missing from the correlation
	 * matrix that had no input is left unchanged.
	 */
	public void modifyScenario(Scenario scenario) {		
		for (Map.Entry<Index, Set<String>> entry : this.indexMap.entrySet()) {
			Index idx = entry.getKey();
			String riskFactorID = idx.getName();
			Double shockVal;
			
			for (String gptID : entry.getValue()) {
				 shockVal = this.knownGridPoints.get(riskFactorID + "|" + gptID);
				
				if (shockVal!=null && !(shockVal.isNaN() || shockVal.isInfinite())) {
					// Index values are read as percentages and turned into an Effective
					// multiplier; for example, 5 gives a factor of 1.05 and -20 gives 0.8.
					scenario.setValue(EnumModificationIndex.Effective, idx, gptID, "*" + RiskConstants.formatDouble((shockVal / 100) + 1.0));
				}
			}
		}
		
		for (Map.Entry<Volatility, Set<String>> entry : this.volMap.entrySet()) {
			Volatility volatility = entry.getKey();
			String riskFactorID = volatility.getName();
			Double shockVal;
			
			for (String gridPointLabel : entry.getValue()) {
				shockVal = this.knownGridPoints.get(riskFactorID + "|" + gridPointLabel);
				if (shockVal!=null && !(shockVal.isNaN() || shockVal.isInfinite())) {
					// The volatility value itself is the Input multiplier, with no percentage
					// conversion; for example, 1.1 multiplies the gridpoint by 1.1.
					scenario.setValue(EnumModificationVolatility.Input, volatility, 0, gridPointLabel, "", "*" + RiskConstants.formatDouble(shockVal));
				}
			}
		}
		
		// Finally re-assign VaR definition
		scenario.setVaRDefinition(this.varDef);
	}

}
