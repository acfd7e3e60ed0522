/*
 * Three callbacks; only onRemoved carries data, an alias string.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

public interface KeyDeleteCallback {

    void onRemoved(String alias);
    void onDialogClosed();
    void onDone();
}
