/*
 * Callback for a ConnectionCloseTask: it gets the statistics on completion, or is told of
 * cancellation.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.ConnectionStatistics;

public interface ConnectionStatisticsListener {
    void completed(ConnectionCloseTask task, ConnectionStatistics statistics);

    void cancelled(ConnectionCloseTask task);
}
