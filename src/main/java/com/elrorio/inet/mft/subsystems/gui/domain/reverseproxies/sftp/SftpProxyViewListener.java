/*
 * Callback whose five methods each receive the SftpProxyView that raised the event, for
 * notification.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.sftp;

public interface SftpProxyViewListener {

    void onShown(SftpProxyView view);

    void onHidden(SftpProxyView view);

    void onConnect(SftpProxyView view);

    void onTest(SftpProxyView view);

    void onCancel(SftpProxyView view);
}
