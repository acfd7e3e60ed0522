/*
 * Callback pair: onCompleted receives a LoadServerStatisticsTask with ServerStatistics, and
 * onCancelled receives only the task.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.ServerStatistics;

public interface ServerStatisticsListener {

    void onCompleted(LoadServerStatisticsTask task, ServerStatistics statistics);
    void onCancelled(LoadServerStatisticsTask task);

}
