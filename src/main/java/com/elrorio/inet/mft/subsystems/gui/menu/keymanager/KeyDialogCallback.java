/*
 * Callbacks for a path being set and for OK, cancel, apply and close actions.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

public interface KeyDialogCallback {
    void setPath(String path);

    void onOk();

    void onCancel();

    void onApply();

    void onClose();
}
