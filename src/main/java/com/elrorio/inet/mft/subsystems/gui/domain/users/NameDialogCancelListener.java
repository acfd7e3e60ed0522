/*
 * Told by a UserController of an added AccountTemplate, or that adding was cancelled.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

import com.elrorio.inet.vfs.AccountTemplate;

public interface NameDialogCancelListener {

    void onAdded(UserController controller, AccountTemplate template);

    void onAddCancel(UserController controller);
}
