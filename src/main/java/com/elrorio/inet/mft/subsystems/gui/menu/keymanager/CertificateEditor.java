/*
 * Keeps the client certificates and public keys being edited as two alias maps and mirrors every
 * change into KeyManagerPanel2. load must run first: it registers this object as the panel's
 * callback and builds both maps from the Keys, which every other method relies on. Panel requests
 * flow out to helpers: import and generate start the KeyImportController with all aliases in use,
 * edit starts the exporter matching the record type, and delete opens a confirmation. Results come
 * back through putCertificate, putPublicKey, removeCertificate and removePublicKey, each of which
 * changes one map and redraws that list.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.inet.mft.Keys;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.keystore.CertificateMap;
import com.elrorio.util.keystore.CertificateRecord;
import com.elrorio.util.keystore.PublicKeyMap;
import com.elrorio.util.keystore.PublicKeyRecord;

import java.awt.Component;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.util.Collection;
import java.util.HashSet;

/**
 * Edits the client certificates and client public keys of the server (the keys clients log in
 * with) in the key manager's tab KeyManagerPanel2: imports them from files, exports the selected
 * one and removes it.
 */
public class CertificateEditor implements KeyManagerCallback, KeyImportView, SelectionListener,
        CertificateRecordListener, KeyActionHandler2 {

    private final KeyManagerPanel2 view;
    private final KeyImportController importer;
    private final CertificateExportController certificateExporter;
    private final PublicKeyExporter publicKeyExporter;
    private final ConfirmationDialogs removalConfirmer;
    /**
     * Null until load runs and replaced on each later load; the getters return these same
     * instances, so callers see every later put or remove.
     */
    private CertificateMap certificates;
    private PublicKeyMap publicKeys;

    /**
     * Builds every helper dialog on the same parent component and clipboard controller.
     */
    public static CertificateEditor create(Component parent, ClipboardMenuController clipboardController,
                                           KeyManagerPanel2 view) {
        return new CertificateEditor(view,
            KeyImportController.create(parent, clipboardController),
            CertificateExportController.create(parent, clipboardController),
            PublicKeyExporter.create(parent, clipboardController),
            new ConfirmationDialogs(parent));
    }

    public CertificateEditor(KeyManagerPanel2 view, KeyImportController importer,
                             CertificateExportController certificateExporter, PublicKeyExporter publicKeyExporter,
                             ConfirmationDialogs removalConfirmer) {
        Parameters.assertNotNull(view);
        this.view = view;
        Parameters.assertNotNull(importer);
        this.importer = importer;
        Parameters.assertNotNull(certificateExporter);
        this.certificateExporter = certificateExporter;
        Parameters.assertNotNull(publicKeyExporter);
        this.publicKeyExporter = publicKeyExporter;
        Parameters.assertNotNull(removalConfirmer);
        this.removalConfirmer = removalConfirmer;
    }

    public void load(Keys keys) {
        view.setCallback(this);
        // Clearing the selection before the new lists are shown leaves no row chosen from the
        // previous Keys.
        view.clearSelection();
        // The maps built here are the ones every later put and remove changes.
        certificates = new CertificateMap(keys.getClientCertificatesSafe());
        view.showCertificates(certificates);
        publicKeys = new PublicKeyMap(keys.getClientPublicKeysSafe());
        view.showPublicKeys(publicKeys);
    }

    public CertificateMap getCertificates() {
        return certificates;
    }

    public PublicKeyMap getPublicKeys() {
        return publicKeys;
    }

    public void importRequested(KeyManagerPanel2 panel) {
        // Passes the aliases of both maps, so the importer sees every name already taken, whether
        // by a certificate or by a public key.
        importer.start(this, getAliases());
    }

    /**
     * Generation starts the same import flow as importRequested, with the same alias set.
     */
    public void generateRequested(KeyManagerPanel2 panel) {
        importer.start(this, getAliases());
    }

    public void editRequested(KeyManagerPanel2 panel, String alias, CertificateRecord certificate) {
        certificateExporter.start(this, certificate.getCertificate());
    }

    public void editRequested(KeyManagerPanel2 panel, String alias, PublicKeyRecord publicKey) {
        publicKeyExporter.start(this, publicKey.getKey());
    }

    /**
     * Nothing is removed here: the confirmation dialog gets this editor and the alias, and the map
     * changes only when removeCertificate or removePublicKey is called.
     */
    public void deleteRequested(KeyManagerPanel2 panel, String alias, CertificateRecord certificate) {
        removalConfirmer.confirmAction(this, alias);
    }

    public void deleteRequested(KeyManagerPanel2 panel, String alias, PublicKeyRecord publicKey) {
        removalConfirmer.confirmRemoval(this, alias);
    }

    public void onEditorClosed(KeyImportController controller) {
    }

    public void putPublicKey(KeyImportController controller, String alias, PublicKey publicKey) {
        // After each change the whole map is passed to the view again, so the list always shows
        // its current content.
        publicKeys.set(alias, new PublicKeyRecord(publicKey));
        view.showPublicKeys(publicKeys);
    }

    public void putCertificate(KeyImportController controller, String alias, Certificate certificate) {
        certificates.set(alias, new CertificateRecord(certificate));
        view.showCertificates(certificates);
    }

    public void onSelected(CertificateExportController exporter) {
    }

    public void exportFinished(PublicKeyExporter exporter) {
    }

    /**
     * Removes from the certificate map only; a public key under the same alias stays.
     */
    public void removeCertificate(String alias) {
        certificates.remove(alias);
        view.showCertificates(certificates);
    }

    public void onClosed() {
    }

    public void removePublicKey(String alias) {
        publicKeys.remove(alias);
        view.showPublicKeys(publicKeys);
    }

    /**
     * Merges the aliases of both maps into one set, so an alias in both appears once: certificates
     * "a" and "b" with public keys "b" and "c" give a, b and c.
     */
    private Collection<String> getAliases() {
        Collection<String> aliases = new HashSet<String>();
        aliases.addAll(CollectionTools.list(certificates.getAliases()));
        aliases.addAll(CollectionTools.list(publicKeys.getAliases()));
        return aliases;
    }
}
