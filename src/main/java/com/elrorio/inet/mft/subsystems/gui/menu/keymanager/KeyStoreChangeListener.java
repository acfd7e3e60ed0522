/*
 * Requests from KeyStoreView: selectAliases from its import button, and viewing or removing the
 * selected tree entry. Each view or remove request passes the entry's alias with either its
 * certificate record or its public key record.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.keystore.CertificateRecord;
import com.elrorio.util.keystore.PublicKeyRecord;

public interface KeyStoreChangeListener {

    void selectAliases(KeyStoreView view);
    void onCertificateSelected(KeyStoreView view, String alias, CertificateRecord certificate);
    void onPublicKeySelected(KeyStoreView view, String alias, PublicKeyRecord publicKey);
    void onCertificateRemoveRequested(KeyStoreView view, String alias, CertificateRecord certificate);
    void onPublicKeyRemoveRequested(KeyStoreView view, String alias, PublicKeyRecord publicKey);
}
