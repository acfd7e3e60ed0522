/*
 * Callback interface for a text entry dialog being confirmed or cancelled.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.dbdrivers;

public interface EntryDialogListener {

    void onEditConfirmed(TextEntryDialog dialog);
    void onEditCancelled(TextEntryDialog dialog);
}
