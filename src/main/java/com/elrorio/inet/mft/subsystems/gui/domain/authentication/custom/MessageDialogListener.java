/*
 * Callbacks fired after a failure message or a success message has been shown.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication.custom;

public interface MessageDialogListener {

    void onFailureShown();

    void onSuccessShown();
}
