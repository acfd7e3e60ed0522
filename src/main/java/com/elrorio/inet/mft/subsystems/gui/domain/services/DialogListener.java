/*
 * Callback with two methods, each receiving the TabbedListDialog that raised it.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services;

public interface DialogListener {

    void okPressed(TabbedListDialog dialog);

    void cancelPressed(TabbedListDialog dialog);
}
