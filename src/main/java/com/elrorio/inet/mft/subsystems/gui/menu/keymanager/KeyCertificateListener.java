/*
 * Callback through which a certificate request action reports back.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

public interface KeyCertificateListener {

    void handleCertificate(CertificateRequestAction requestAction);
    
}
