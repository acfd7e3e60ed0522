/*
 * Presents a table of host certificates and host public keys keyed by alias, and routes its user
 * actions to helper dialogs. loadKeys builds a CertificateMap and a PublicKeyMap from a Keys
 * object and registers this presenter as the view's listener. The callbacks then import, show,
 * export or remove entries by alias. After every change the presenter pushes the whole map back to
 * the view so it refreshes. The controller reads the two maps afterwards to rebuild the saved
 * keys, so loadKeys must run before any getter, put or remove.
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

public class KeyStorePresenter implements KeyStoreChangeListener, KeyImportView, KeyAliasListener, SelectionListener, CertificateRecordListener, KeyActionHandler2 {

    private final KeyStoreView certificateMapHolder;
    private final KeyImportController aliasSelector;
    private final OptionDialog confirmation;
    private final CertificateExportController certificateInfoDialog;
    private final PublicKeyExporter publicKeyInfoDialog;
    private final ConfirmationDialogs removalConfirmer;
    private CertificateMap certificateMap;
    private PublicKeyMap publicKeyMap;
    /**
     * The record picked in onCertificateSelected, read later when the option dialog is confirmed.
     */
    private CertificateRecord selectedCertificate;

    public KeyStorePresenter(KeyStoreView certificateMapHolder, KeyImportController aliasSelector, OptionDialog confirmation, CertificateExportController certificateInfoDialog, PublicKeyExporter publicKeyInfoDialog, ConfirmationDialogs removalConfirmer) {
        Parameters.assertNotNull(certificateMapHolder);
        this.certificateMapHolder = certificateMapHolder;
        Parameters.assertNotNull(aliasSelector);
        this.aliasSelector = aliasSelector;
        Parameters.assertNotNull(confirmation);
        this.confirmation = confirmation;
        Parameters.assertNotNull(certificateInfoDialog);
        this.certificateInfoDialog = certificateInfoDialog;
        Parameters.assertNotNull(publicKeyInfoDialog);
        this.publicKeyInfoDialog = publicKeyInfoDialog;
        Parameters.assertNotNull(removalConfirmer);
        this.removalConfirmer = removalConfirmer;
    }

    public static KeyStorePresenter create(Component parent, ClipboardMenuController clipboardController, KeyStoreView keyStoreView) {
        return new KeyStorePresenter(
                keyStoreView,
                KeyImportController.create(parent, clipboardController),
                new OptionDialog(parent),
                CertificateExportController.create(parent, clipboardController),
                PublicKeyExporter.create(parent, clipboardController),
                new ConfirmationDialogs(parent)
        );
    }

    public void loadKeys(Keys keys) {
        // Registers the listener and clears the view before the new maps are set, so entries from
        // a previous load are not kept.
        certificateMapHolder.setListener(this);
        certificateMapHolder.clear();
        // The maps are built from the Safe accessors of Keys.
        certificateMap = new CertificateMap(keys.getHostCertificatesSafe());
        certificateMapHolder.setCertificateMap(certificateMap);
        publicKeyMap = new PublicKeyMap(keys.getHostPublicKeysSafe());
        certificateMapHolder.setPublicKeyMap(publicKeyMap);
    }

    public CertificateMap getCertificateMap() {
        return certificateMap;
    }

    public PublicKeyMap getPublicKeyMap() {
        return publicKeyMap;
    }

    public void selectAliases(KeyStoreView view) {
        // Starts the import picker with the union of both maps' aliases. For example, {a, b} and
        // {b, c} give {a, b, c}.
        aliasSelector.start(this, getAliases());
    }

    public void onEditorClosed(KeyImportController selector) {
        // Do nothing
    }

    public void onCertificateSelected(KeyStoreView view, String alias, CertificateRecord certificateRecord) {
        // Remembers the record before showing the option dialog, because onConfirmed uses it after
        // the user chooses.
        selectedCertificate = certificateRecord;
        confirmation.show(this);
    }

    public void onPublicKeySelected(KeyStoreView view, String alias, PublicKeyRecord publicKeyRecord) {
        publicKeyInfoDialog.start(this, publicKeyRecord.getKey());
    }

    public void onCertificateRemoveRequested(KeyStoreView view, String alias, CertificateRecord certificateRecord) {
        // Certificates go through confirmAction, while public keys at the next method go through
        // confirmRemoval.
        removalConfirmer.confirmAction(this, alias);
    }

    public void onPublicKeyRemoveRequested(KeyStoreView view, String alias, PublicKeyRecord publicKeyRecord) {
        removalConfirmer.confirmRemoval(this, alias);
    }

    public void putPublicKey(KeyImportController selector, String alias, PublicKey publicKey) {
        // Stores the key under the alias and pushes the whole map back so the view shows the
        // change.
        publicKeyMap.set(alias, new PublicKeyRecord(publicKey));
        certificateMapHolder.setPublicKeyMap(publicKeyMap);
    }

    public void putCertificate(KeyImportController selector, String alias, Certificate certificate) {
        certificateMap.set(alias, new CertificateRecord(certificate));
        certificateMapHolder.setCertificateMap(certificateMap);
    }

    public void onConfirmed(OptionDialog dialog) {
        confirmation.close();
        // If the first option is chosen, the certificate is exported, and the method returns
        // unless KeyManagerPanel.abortAfterFirst is true. If that flag is true, the certificate's
        // public key is exported as well. Any other choice exports only the public key.
        if (confirmation.isFirstOptionSelected()) {
            certificateInfoDialog.start(this, selectedCertificate.getCertificate());
            if (!KeyManagerPanel.abortAfterFirst) {
                return;
            }
        }
        publicKeyInfoDialog.start(this, selectedCertificate.getPublicKey());
    }

    public void onConfirmCancelled(OptionDialog dialog) {
        confirmation.close();
    }

    public void onClosed() {
        // Do nothing
    }

    public void removeCertificate(String alias) {
        // Removes the alias and pushes the map again so the view drops the row.
        certificateMap.remove(alias);
        certificateMapHolder.setCertificateMap(certificateMap);
    }

    public void removePublicKey(String alias) {
        publicKeyMap.remove(alias);
        certificateMapHolder.setPublicKeyMap(publicKeyMap);
    }

    public void onSelected(CertificateExportController certificateInfoDialog) {
        // Do nothing
    }

    public void exportFinished(PublicKeyExporter publicKeyInfoDialog) {
        // Do nothing
    }

    private Collection<String> getAliases() {
        // A HashSet removes duplicates, so an alias present in both maps appears once, in no
        // particular order.
        Collection<String> aliases = new HashSet<String>();
        aliases.addAll(CollectionTools.list(certificateMap.getAliases()));
        aliases.addAll(CollectionTools.list(publicKeyMap.getAliases()));
        return aliases;
    }
}
