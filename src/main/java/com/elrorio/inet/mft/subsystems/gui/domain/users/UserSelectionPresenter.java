/*
 * Callback told whether a template was chosen in the selection dialog or the choice was cancelled.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

public interface UserSelectionPresenter {

    void onTemplateSelected(UserSelectionDialog dialog);

    void onSelectionCancelled(UserSelectionDialog dialog);
}
