/*
 * Callback pair reporting that a GroupSelectionDialog was shown or cancelled.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.groups;

public interface GroupSelectionListener {

    void onDialogShown(GroupSelectionDialog dialog);

    void onDialogCancelled(GroupSelectionDialog dialog);
}
