/*
 * Callback that receives the selected KeyEntry2 and returns nothing.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

public interface KeySelectionListener2 {
    void keySelected(KeyEntry2 entry);
}
