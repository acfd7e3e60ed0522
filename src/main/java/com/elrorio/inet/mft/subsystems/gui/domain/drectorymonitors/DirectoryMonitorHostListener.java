/*
 * Declares the callbacks a host gets from a DirectoryMonitorListPanel: save and cancel requests,
 * and notices that a monitor was saved or added.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.drectorymonitors;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;

public interface DirectoryMonitorHostListener {

	public void onSave(DirectoryMonitorListPanel dialog);
	
	public void onCancel(DirectoryMonitorListPanel dialog);
	
	public void onMonitorSaved(DirectoryMonitorListPanel presenter, DirectoryMonitor sourceMonitor, int selectedMonitor);
	
	public void onMonitorAdded(DirectoryMonitorListPanel presenter, DirectoryMonitor monitor);
	
}
