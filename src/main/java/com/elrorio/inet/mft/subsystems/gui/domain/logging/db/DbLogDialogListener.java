/*
 * Notified when an error dialog or a warning dialog is dismissed.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.logging.db;

public interface DbLogDialogListener {

    void onErrorDismissed();

    void onWarningDismissed();
}
