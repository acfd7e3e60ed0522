package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

/**
 * Callback interface with one method, onClose, taking no arguments.
 */
public interface DialogOwner {

    void onClose();
}
