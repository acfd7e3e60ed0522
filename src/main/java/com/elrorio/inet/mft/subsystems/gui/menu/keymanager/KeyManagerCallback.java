/*
 * Requests a KeyManagerPanel2 raises: importing or generating a key, and editing or deleting an
 * entry by alias. Edit and delete each have one overload for a certificate record and one for a
 * public key record.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.keystore.CertificateRecord;
import com.elrorio.util.keystore.PublicKeyRecord;

public interface KeyManagerCallback {

    void importRequested(KeyManagerPanel2 panel);
    void generateRequested(KeyManagerPanel2 panel);
    void editRequested(KeyManagerPanel2 panel, String alias, CertificateRecord certificate);
    void editRequested(KeyManagerPanel2 panel, String alias, PublicKeyRecord publicKey);
    void deleteRequested(KeyManagerPanel2 panel, String alias, CertificateRecord certificate);
    void deleteRequested(KeyManagerPanel2 panel, String alias, PublicKeyRecord publicKey);
}
