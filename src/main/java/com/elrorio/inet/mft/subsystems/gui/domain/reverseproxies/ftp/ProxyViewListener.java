/*
 * Callback with three argument-less actions and two browse requests that receive the asking
 * FtpReverseProxyView2.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.ftp;

public interface ProxyViewListener {

    void accept();

    void apply();

    void onCancel();

    void browseKeyFile(FtpReverseProxyView2 view);

    void browseKeyDirectory(FtpReverseProxyView2 view);
}
