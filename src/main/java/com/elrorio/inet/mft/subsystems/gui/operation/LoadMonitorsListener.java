/*
 * Callback pair through which LoadMonitorsTask delivers an array of DirectoryMonitor results, or a
 * cancellation.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;

public interface LoadMonitorsListener {
    void onCompleted(LoadMonitorsTask backgroundTask, DirectoryMonitor[] result);
    void onCancelled(LoadMonitorsTask backgroundTask);
}
