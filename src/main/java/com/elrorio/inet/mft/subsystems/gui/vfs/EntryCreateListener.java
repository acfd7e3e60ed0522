/*
 * Told when an EntryCreatorDialog is saved or cancelled; choices are read from the dialog.
 */
package com.elrorio.inet.mft.subsystems.gui.vfs;

public interface EntryCreateListener {

    void onAddSave(EntryCreatorDialog dialog);
    void onAddCancel(EntryCreatorDialog dialog);
}
