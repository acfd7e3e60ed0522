/*
 * Callback with three argument-less actions and a browse request carrying the WebDavProxyView.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.webdav;

public interface ProxyFormListener {

    void submitNew();

    void submitUpdate();

    void onCancel();

    void onBrowse(WebDavProxyView view);
}
