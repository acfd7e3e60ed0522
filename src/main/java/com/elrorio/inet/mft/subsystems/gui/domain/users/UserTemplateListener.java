/*
 * Callback contract for UserTemplateController: onSaved receives the stored template, onCancelled
 * reports an abandoned edit, and the controller clears its state before either call.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

import com.elrorio.inet.vfs.AccountTemplate;

public interface UserTemplateListener {
    public void onSaved(UserTemplateController sender, AccountTemplate userTemplate);

    public void onCancelled(UserTemplateController sender);
}
