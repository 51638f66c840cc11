/*
 * Renders position-concentration rows as a tree: portfolio nodes, each holding sector nodes, each
 * holding ticker leaf rows with currency, MTM and BaseMTM. The rows are sorted by portfolio,
 * sector, ticker and currency, so each portfolio and sector forms a contiguous run. A sector node
 * is summed into its portfolio on BaseMTM only once it is complete, either when the sector or
 * portfolio changes or after the last row.
 */
package com.fennerix.risk.service.plugin.report.sensitivityanalysis;

import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.service.plugin.report.DataTreeNodeBase;
import com.fennerix.risk.service.plugin.report.OutputReportBase;
import com.fennerix.risk.util.RiskConstants;

public class PositionConcentrationOutput extends OutputReportBase {

	public PositionConcentrationOutput() {
		super("PositionConcentration");
	}

	@Override
	public void asDataTree(DataTreeNodeBase rootNode, TableAdapter results) {
		DataTreeNodeBase portfolio = null;
		DataTreeNodeBase sector = null;

		results.sortColumnsByName("pfolio, sector, ticker, currency", true);

		int iPfolioCol = results.getColumnIndex("pfolio");
		int iSectorCol = results.getColumnIndex("sector");
		int iTickerCol = results.getColumnIndex("ticker");
		int iCurrencyCol = results.getColumnIndex("currency");
		int iMTMCol = results.getColumnIndex("MTM");
		int iBaseMTMCol = results.getColumnIndex("BaseMTM");

		String strPfolio;
		String strSector;
		String strLastPfolio = "";
		String strLastSector = "";
		int iRowCount = results.getRowCount();

		for (int iRow = 0; iRow < iRowCount; iRow++) {
			strPfolio = results.getString(iPfolioCol, iRow);
			strSector = results.getString(iSectorCol, iRow);

			// A new portfolio also starts a new sector, even one with the same name. The finished
			// sector is added to the old portfolio before the portfolio node is replaced below,
			// and that order is what keeps each sector under its own portfolio.
			if (!strSector.equals(strLastSector) || !strPfolio.equals(strLastPfolio) || sector == null) {
				if (sector != null && portfolio != null)
					portfolio.addSum(sector, "BaseMTM");
				sector = tnFactory.createParentNode(strSector, "Sector");
				strLastSector = strSector;
			}

			// The node is added to the root once, when it is created.
			if (!strPfolio.equals(strLastPfolio) || portfolio == null) {
				portfolio = tnFactory.createParentNode(strPfolio, "Portfolio");
				rootNode.add(portfolio);
				strLastPfolio = strPfolio;
			}
			sector.addSum(tnFactory.createTreeNode(new String[] { results.getString(iTickerCol, iRow), results.getString(iCurrencyCol, iRow),
					RiskConstants.formatDouble(results.getDouble(iMTMCol, iRow)),
					RiskConstants.formatDouble(results.getDouble(iBaseMTMCol, iRow)) }, "Ticker"), "BaseMTM");
		}
		// The last sector is still open after the loop, so it is added to its portfolio here.
		if (sector != null && portfolio != null)
			portfolio.addSum(sector, "BaseMTM");
	}

}
