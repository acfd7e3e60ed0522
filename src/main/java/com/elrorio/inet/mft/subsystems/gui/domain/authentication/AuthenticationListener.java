/*
 * Callbacks that receive the login dialog when its OK or Cancel action fires.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication;

public interface AuthenticationListener {

    void onOkPressed(LoginDialog dialog);

    void onCancelPressed(LoginDialog dialog);
}
