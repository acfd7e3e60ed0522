/*
 * Callback pair: onCompleted receives a DeleteMonitorTask with a DirectoryMonitor, and onCancelled
 * receives only the task.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;

public interface DeleteMonitorListener {

    void onCompleted(DeleteMonitorTask task, DirectoryMonitor monitor);
    void onCancelled(DeleteMonitorTask task);

}
