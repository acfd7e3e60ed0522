/*
 * Callback given the chosen file path, or told that the selection was cancelled.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users.domainadministration;

public interface FileSelectionListener {

    void onFileChosen(String path);

    void onCancel();
}
