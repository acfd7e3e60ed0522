/*
 * Callback contract with one method for each of the entry dialog's OK and Cancel outcomes.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

public interface EntryDialogListener {

    void okPressed(EntryDialog dialog);

    void cancelPressed(EntryDialog dialog);
}
