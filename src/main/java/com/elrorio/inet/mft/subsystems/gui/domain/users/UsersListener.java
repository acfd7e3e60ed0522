/*
 * Callback receiving the OK or Cancel outcome of the user creation dialog.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

public interface UsersListener {

    void onOk(UserCreateDialog dialog);

    void onCancel(UserCreateDialog dialog);
}
