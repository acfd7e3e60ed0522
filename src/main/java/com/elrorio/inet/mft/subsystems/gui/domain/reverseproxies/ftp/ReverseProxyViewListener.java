/*
 * Callback whose five methods each receive the FtpReverseProxyView that raised the event.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.ftp;

public interface ReverseProxyViewListener {

    void onSave(FtpReverseProxyView view);

    void onTest(FtpReverseProxyView view);

    void connect(FtpReverseProxyView view);

    void browse(FtpReverseProxyView view);

    void cancel(FtpReverseProxyView view);
}
