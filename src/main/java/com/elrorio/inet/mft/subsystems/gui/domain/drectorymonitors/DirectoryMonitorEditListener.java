/*
 * Callbacks from a DirectoryMonitorEditController: monitorSaved carries the DirectoryMonitor,
 * while editCancelled carries only the controller.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.drectorymonitors;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;

public interface DirectoryMonitorEditListener {

    void monitorSaved(DirectoryMonitorEditController controller, DirectoryMonitor monitor);

    void editCancelled(DirectoryMonitorEditController controller);
}
