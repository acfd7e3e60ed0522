/*
 * Callback for a MonitorStoreTask: it gets the stored monitor, or is told of cancellation.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;

public interface DirectoryMonitorListener {
    void completed(MonitorStoreTask task, DirectoryMonitor monitor);

    void cancelled(MonitorStoreTask task);
}
