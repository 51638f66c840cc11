/*
 * Builds a tree comparing each portfolio with its benchmark. Each pair holds sectors (main group),
 * each sector holds instrument types (sub group), and each type holds one leaf per bucket and
 * date. Rows are summed by the full key, and separately by pair to give the totals each leaf is
 * measured against. A single pass opens a node whenever its key changes from the previous row,
 * closing lower nodes into their parent first, so rows must arrive ordered by that key.
 */
package com.fennerix.risk.service.plugin.report.liquiditygapanalysis;

import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.service.plugin.report.DataTreeNodeBase;
import com.fennerix.risk.service.plugin.report.OutputReportBase;
import com.fennerix.risk.util.RiskConstants;

public class PortfolioComparisonOutput extends OutputReportBase {
    public PortfolioComparisonOutput(){
        super("PortfolioComparison");
    }

    @Override
    public void asDataTree(DataTreeNodeBase parentNode, TableAdapter sourceData) {
        String sColumn = "pfolio, benchmark_pfolio, main_group, sub_group, bucket, date";
        // Sums both mtm columns for each distinct key; the result names the sums "Sum base_mtm"
        // and "Sum benchmark_base_mtm", as read below.
        TableAdapter data = sourceData.calcByGroup(sColumn, "base_mtm, benchmark_base_mtm");

        int iPfolio = data.getColumnIndex("pfolio");
        int iBenchmark = data.getColumnIndex("benchmark_pfolio");
        int iMainGroup = data.getColumnIndex("main_group");
        int iSubGroup = data.getColumnIndex("sub_group");
        int iBucket = data.getColumnIndex("bucket");
        int iDate = data.getColumnIndex("date");
        int iBaseMtm = data.getColumnIndex("Sum base_mtm");
        int iBenchmarkMtm = data.getColumnIndex("Sum benchmark_base_mtm");

        // Total mtms per portfolio and benchmark pair
        TableAdapter baseData = sourceData.calcByGroup("pfolio, benchmark_pfolio", "base_mtm, benchmark_base_mtm");
        int iBasePfolioMtm = baseData.getColumnIndex("Sum base_mtm");
        int iBasePfolioBenchmarkMtm = baseData.getColumnIndex("Sum benchmark_base_mtm");

        String pfolio = "";
        String benchmark = "";
        String mainGroup = "";
        String subGroup = "";
        double basePortfolioMtm = 0d;
        double basePortfolioBenchmarkMtm = 0d;
        // Cursor into baseData, advanced once per new portfolio and benchmark pair, so pairs must
        // appear in baseData in the same order as in data.
        int baseDataLastRow = 0;

        DataTreeNodeBase parentPfolioNode = null;
        DataTreeNodeBase parentMainNode = null;
        DataTreeNodeBase parentSubNode = null;
        for ( int row = 0; row < data.getRowCount(); row++ ) {
            String nextPfolio = data.getString(iPfolio, row);
            String nextBenchmark = data.getString(iBenchmark, row);
            String nextMainGroup = data.getString(iMainGroup, row);
            String nextSubGroup = data.getString(iSubGroup, row);

            // The null check opens the first pair on the first row; a pair change also closes the
            // open sub and main nodes into their parents before starting afresh.
            if ( !nextPfolio.equals(pfolio) || !nextBenchmark.equals(benchmark) || parentPfolioNode == null){
                if ( parentSubNode != null ) {
                    parentMainNode.addSum(parentSubNode);
                    parentSubNode = null;
                }
                if ( parentMainNode != null ){
                    parentPfolioNode.addSum(parentMainNode);
                    parentMainNode = null;
                }

                parentPfolioNode = tnFactory.createParentNode(
                        nextPfolio + " vs. " + nextBenchmark, "Portfolio Comparison");
                // Unlike sector and type nodes, the pair node joins the tree as soon as it is
                // created.
                parentNode.add(parentPfolioNode);

                basePortfolioMtm = baseData.getDouble(iBasePfolioMtm, baseDataLastRow);
                basePortfolioBenchmarkMtm = baseData.getDouble(iBasePfolioBenchmarkMtm, baseDataLastRow);
                baseDataLastRow++;

                pfolio = nextPfolio;
                benchmark = nextBenchmark;
            }

            // After a pair change parentMainNode is null, so a new sector node opens even when its
            // name repeats the previous pair's.
            if ( !nextMainGroup.equals(mainGroup) || parentMainNode == null) {
                if ( parentSubNode != null ){
                    parentMainNode.addSum(parentSubNode);
                    parentSubNode = null;
                }
                if ( parentMainNode != null )
                    parentPfolioNode.addSum(parentMainNode);

                parentMainNode = tnFactory.createParentNode(nextMainGroup, "Sector");
                mainGroup = nextMainGroup;
            }

            if ( !nextSubGroup.equals(subGroup) || parentSubNode == null) {
                if (parentSubNode != null)
                    parentMainNode.addSum(parentSubNode);

                parentSubNode = tnFactory.createParentNode(nextSubGroup, "Ins Type");
                subGroup = nextSubGroup;
            }

            double baseMtm = data.getDouble(iBaseMtm, row);
            double benchmarkMtm = data.getDouble(iBenchmarkMtm, row);

            // Example: base 30 and benchmark 20 against totals 200 and 150 give shares 0.15 and
            // 0.1333, a difference of 10, and 10 / (200 - 150) * 100 = 20 percent of the total
            // difference.
            String[] fields = {
                    data.getString(iBucket, row)
                    ,Integer.toString(data.getInt(iDate, row))
                    ,RiskConstants.formatDouble(baseMtm)
                    ,RiskConstants.formatDouble(baseMtm / basePortfolioMtm)
                    ,RiskConstants.formatDouble(benchmarkMtm)
                    ,RiskConstants.formatDouble(benchmarkMtm / basePortfolioBenchmarkMtm)
                    ,RiskConstants.formatDouble(baseMtm - benchmarkMtm)
                    ,RiskConstants.formatDouble( (baseMtm - benchmarkMtm) / (basePortfolioMtm - basePortfolioBenchmarkMtm) * 100d)
            };

            // The open type node always exists here, because the block above creates one on the
            // first row.
            parentSubNode.addSum(tnFactory.createTreeNode(fields, "Bucket"));
        }

        // The last open nodes never meet a key change, so they are closed here.
        if ( parentSubNode != null ){
            parentMainNode.addSum(parentSubNode);
        }
        if ( parentMainNode != null )
            parentPfolioNode.addSum(parentMainNode);

        // Both grouped tables are released once the tree is built.
        data.dispose();
        data = null;
        baseData.dispose();
        baseData = null;
    }

}
