/*
 * Callback told whether the user info presenter succeeded or was cancelled.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users.info;

public interface UserInfoListener {

    void onSuccess(UserInfoPresenter presenter);

    void onCancel(UserInfoPresenter presenter);
}
