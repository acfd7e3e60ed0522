/*
 * Callbacks through which DirectoryMonitorPresenter reports a completed store with its monitor, or
 * a cancelled edit.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.drectorymonitors;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;

public interface DirectoryMonitorPresenterListener {

    public void onCompleted(DirectoryMonitorPresenter presenter, DirectoryMonitor monitor);

    public void onCancelled(DirectoryMonitorPresenter presenter);

}
