/*
 * Log4j appender that sends each formatted log event, tagged with a fixed uid, to a named script.
 * It does this by writing the event into a one-row, two-column table that is reused for every
 * event and disposed on close.
 */
package com.fennerix.risk.util;

import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.Table;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Layout;
import org.apache.log4j.spi.LoggingEvent;

public class ActiveReportLogAppender extends AppenderSkeleton {

    private Table _dataTable;

    public ActiveReportLogAppender(Layout lg, String uid) {
        setLayout(lg);

        _dataTable = RiskConstants.getTable().createTable();
        _dataTable.addColumn("uid", EnumColType.String);
        _dataTable.addColumn("message", EnumColType.String);

        // Only row 0 exists. Column 0 keeps the uid for every event, and column 1 is overwritten
        // with each new message.
        _dataTable.addRows(1);
        _dataTable.setString(0, 0, uid);
    }

    @Override
    protected void append(LoggingEvent loggingEvent) {
        if (_dataTable == null || loggingEvent.getMessage() == null) return;

        _dataTable.setString(1, 0, layout.format(loggingEvent));
        // If the script fails, the error goes to the debug log and does not leave append.
        try {
            RiskConstants.getControl().runScript("TrishaNet.UpdateLogMessage", _dataTable);
        } catch (Exception e) {
            RiskConstants.getDebug().logLine(e.getLocalizedMessage());
        }
    }

    @Override
    public void close() {
        _dataTable.dispose();
    }

    @Override
    public boolean requiresLayout() {
        return true;
    }
}
