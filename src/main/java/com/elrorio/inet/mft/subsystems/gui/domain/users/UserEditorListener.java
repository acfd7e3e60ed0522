/*
 * Callback told when the user editor saves an account and when the editor closes.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

import com.elrorio.inet.mft.AccountInfo;

public interface UserEditorListener {

    void accountSaved(UserEditorController controller, AccountInfo account);

    void editorClosed(UserEditorController controller);
}
