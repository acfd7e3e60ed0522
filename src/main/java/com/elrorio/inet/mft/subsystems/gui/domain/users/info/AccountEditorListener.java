/*
 * Callback told whether the account editor succeeded or was cancelled.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users.info;

public interface AccountEditorListener {

    void onSuccess(AccountEditor editor);

    void onCancel(AccountEditor editor);
}
