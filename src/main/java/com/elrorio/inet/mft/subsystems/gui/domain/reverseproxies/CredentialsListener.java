/*
 * Callbacks that a CredentialsDialog fires for OK and Cancel, passing itself as the argument.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

public interface CredentialsListener {

    void onConfirm(CredentialsDialog dialog);

    void onCancel(CredentialsDialog dialog);
}
