/*
 * Single callback invoked when the PAM authentication view is disposed.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication.pam;

public interface AuthenticationActions {

    void onDispose();
}
