package com.elrorio.inet.mft.subsystems.gui.domain.users;

import com.elrorio.inet.mft.AccountInfo;

public interface UserDialogListener {

    void onAccept(NewUserController newUserController, AccountInfo accountInfo);

    void onCancel(NewUserController newUserController);
}
