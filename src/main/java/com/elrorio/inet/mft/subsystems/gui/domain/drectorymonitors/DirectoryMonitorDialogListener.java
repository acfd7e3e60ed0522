/*
 * Callbacks for browse, OK and cancel requests, each receiving the DirectoryMonitorDialog
 * involved.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.drectorymonitors;

public interface DirectoryMonitorDialogListener {

    void browseRequested(DirectoryMonitorDialog dialog);

    void okRequested(DirectoryMonitorDialog dialog);

    void cancelRequested(DirectoryMonitorDialog dialog);
}
