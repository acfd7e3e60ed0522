/*
 * Callbacks that receive the SelectionDialog2 when a tab is added or removed.
 */
package com.elrorio.inet.mft.subsystems.gui;

public interface TabSelectionListener {

    void onTabAdded(SelectionDialog2 dialog);

    void onTabRemoved(SelectionDialog2 dialog);
}
