/*
 * Receives save and cancel requests from a ReportDialog, each call passing the dialog.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reports;

public interface ReportCreationListener {

    void save(ReportDialog dialog);

    void cancel(ReportDialog dialog);
}
