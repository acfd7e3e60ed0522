/*
 * Callback whose four methods each receive the WebDavProxyDialog that raised the event, for
 * handling.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.webdav;

public interface ProxyDialogListener {

    void onWindowOpened(WebDavProxyDialog dialog);

    void onSaveClicked(WebDavProxyDialog dialog);

    void onTestClicked(WebDavProxyDialog dialog);

    void onCancelClicked(WebDavProxyDialog dialog);
}
