/*
 * Lets an owner react to OK or Cancel in an item selection dialog.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services.forms;

public interface ItemDialogListener {

    void okPressed(ItemSelectionDialog dialog);

    void cancelPressed(ItemSelectionDialog dialog);
}
