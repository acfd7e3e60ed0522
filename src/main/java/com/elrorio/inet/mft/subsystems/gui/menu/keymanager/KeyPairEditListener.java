/*
 * Reports from a KeyManagerController: an alias with its new certificate array, or that the change
 * was cancelled.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.security.cert.Certificate;

public interface KeyPairEditListener {

    void onCertificatesUpdated(KeyManagerController controller, String alias, Certificate[] certificates);
    void onCertificatesCancelled(KeyManagerController controller);
}
