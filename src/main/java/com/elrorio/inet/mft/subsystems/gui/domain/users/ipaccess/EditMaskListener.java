/*
 * Callback told to update the mask from the dialog, or told that editing was cancelled.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users.ipaccess;

public interface EditMaskListener {

    void updateMask(EditMaskDialog dialog);

    void cancelEdit(EditMaskDialog dialog);
}
