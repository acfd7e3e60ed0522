/*
 * Callback interface with open and delete hooks keyed by a key type string, plus a refresh hook.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

public interface KeyActionListener {
    void onOpen(String keyType);

    void onDelete(String keyType);

    void onRefresh();
}
