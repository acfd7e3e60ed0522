/*
 * Callback for a dialog being shown or closed, and for a chosen path string.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.groups;

public interface MessageDialogCallback {

    void onDialogShown();

    void onDialogClosed();

    void onPathSelected(String path);
}
