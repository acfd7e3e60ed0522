/*
 * Callback for close, done and reset events and for key file path and passphrase.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.ftp;

public interface ProxyDialogListener {

    void onClose();

    void onDone();

    void onReset();

    void setKeyFilePath(String path);

    void setPassphrase(String path);
}
