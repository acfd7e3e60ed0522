/*
 * Three callbacks given the KeyImportController; two also deliver an alias with a java.security
 * public key or certificate.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.security.PublicKey;
import java.security.cert.Certificate;

public interface KeyImportView {

    void onEditorClosed(KeyImportController controller);
    void putPublicKey(KeyImportController controller, String alias, PublicKey publicKey);
    void putCertificate(KeyImportController controller, String alias, Certificate certificate);
}
