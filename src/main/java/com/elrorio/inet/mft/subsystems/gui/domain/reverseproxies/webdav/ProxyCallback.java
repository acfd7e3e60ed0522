/*
 * Callback for hide and show events and for a private key path.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.webdav;

public interface ProxyCallback {

    void onHide();

    void onShow();

    void setPrivateKeyPath(String path);
}
