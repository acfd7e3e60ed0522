/*
 * Receives the browse, OK and cancel events from a SaveFileDialog.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.logging;

public interface SaveDialogListener {

    void onBrowse(SaveFileDialog dialog);

    void onOk(SaveFileDialog dialog);

    void onCancel(SaveFileDialog dialog);
}
