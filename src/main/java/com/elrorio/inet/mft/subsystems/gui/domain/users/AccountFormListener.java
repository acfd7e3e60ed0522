/*
 * Told the new password after a successful change, or onGroupsSaved when the dialog is cancelled.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

public interface AccountFormListener {

    void onPasswordChanged(AccountFormController controller, String password);

    void onGroupsSaved(AccountFormController controller);
}
