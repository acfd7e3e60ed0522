/*
 * accept, apply and onCancel take no arguments; the two browse callbacks each receive the
 * AftpReverseProxyPanel.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.aftp;

public interface AftpReverseProxyPanelListener {

    void accept();

    void apply();

    void onCancel();

    void onFileBrowse(AftpReverseProxyPanel panel);

    void onDirectoryBrowse(AftpReverseProxyPanel panel);
}
