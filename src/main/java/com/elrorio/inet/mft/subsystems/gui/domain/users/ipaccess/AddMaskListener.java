/*
 * Callback told to add the mask from the dialog, or told that adding was cancelled.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users.ipaccess;

public interface AddMaskListener {

    void addMask(AddMaskDialog dialog);

    void cancelAdd(AddMaskDialog dialog);
}
