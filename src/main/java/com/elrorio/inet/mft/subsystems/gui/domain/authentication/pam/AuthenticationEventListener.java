/*
 * Callbacks for submitting, refreshing the view and applying PAM settings.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication.pam;

public interface AuthenticationEventListener {

    void submit();

    void refreshView();

    void onApply();
}
