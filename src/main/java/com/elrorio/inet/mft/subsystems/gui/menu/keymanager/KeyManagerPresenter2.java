/*
 * Coordinates the key-pair manager screen. It receives panel requests, starts the matching dialog
 * or action, and receives their callbacks, since the class implements every listener involved. It
 * holds the editable KeyPairMap. Each change, whether an import, a generation, a certificate
 * update or a removal, first updates that map and then reloads the whole map into the panel. load
 * must run before any panel callback, because manager and keyPairs are set only there.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.inet.mft.Keys;
import com.elrorio.inet.mft.subsystems.gui.operation.FlaggedNameListener;
import com.elrorio.inet.mft.subsystems.gui.operation.KeyUsageCheckTask;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.keystore.KeyPairMap;
import com.elrorio.util.keystore.KeyPairRecord;

import java.awt.Component;
import java.security.cert.Certificate;
import java.util.Collection;
import java.util.HashSet;

public class KeyManagerPresenter2 implements KeyManagerListener, KeyPairListener, KeyPairListener2, KeyCertificateListener,
        KeyPairEditListener, KeyPairViewListener, SelectionListener, CertificateRecordListener, KeyExportListener,
        KeyDeleteCallback, FlaggedNameListener {

    private final KeyManagerPanel3 actions;
    private final ImportKeyPairAction2 importAction;
    private final KeyPairGenerationController generateAction;
    private final CertificateRequestAction requestAction;
    private final KeyManagerController certificateAction;
    private final EditKeyPairAction editAction;
    private final CertificateExportController privateKeyAction;
    private final PublicKeyExporter publicKeyAction;
    private final KeyPairExporter renameAction;
    private final KeyDeleteDialogs deleteDialog;
    private final KeyUsageCheckTask deleteOperation;

    /**
     * Set by load; handed to the key usage check.
     */
    private Manager manager;
    private KeyPairMap keyPairs;
    /**
     * The alias and record chosen in onEditKeyPair, kept until onEditSubmitted decides which
     * export or rename to run.
     */
    private String pendingAlias;
    private KeyPairRecord pendingRecord;

    /**
     * Builds every collaborator against the same parent component and clipboard controller, then
     * passes them to the checking constructor.
     */
    public static KeyManagerPresenter2 create(Component target, ClipboardMenuController clipboardController,
                                              KeyManagerPanel3 actions) {

        return new KeyManagerPresenter2(actions, ImportKeyPairAction2.create(target, clipboardController),
                KeyPairGenerationController.create(target, clipboardController),
                CertificateRequestAction.create(target, clipboardController),
                KeyManagerController.create(target, clipboardController), new EditKeyPairAction(target),
                CertificateExportController.create(target, clipboardController),
                PublicKeyExporter.create(target, clipboardController),
                KeyPairExporter.create(target, clipboardController), new KeyDeleteDialogs(target),
                KeyUsageCheckTask.create(target));
    }

    public KeyManagerPresenter2(KeyManagerPanel3 actions, ImportKeyPairAction2 importAction,
                                KeyPairGenerationController generateAction, CertificateRequestAction requestAction,
                                KeyManagerController certificateAction, EditKeyPairAction editAction,
                                CertificateExportController privateKeyAction, PublicKeyExporter publicKeyAction,
                                KeyPairExporter renameAction, KeyDeleteDialogs deleteDialog,
                                KeyUsageCheckTask deleteOperation) {

        Parameters.assertNotNull(actions);
        this.actions = actions;

        Parameters.assertNotNull(importAction);
        this.importAction = importAction;

        Parameters.assertNotNull(generateAction);
        this.generateAction = generateAction;

        Parameters.assertNotNull(requestAction);
        this.requestAction = requestAction;

        Parameters.assertNotNull(certificateAction);
        this.certificateAction = certificateAction;

        Parameters.assertNotNull(editAction);
        this.editAction = editAction;

        Parameters.assertNotNull(privateKeyAction);
        this.privateKeyAction = privateKeyAction;

        Parameters.assertNotNull(publicKeyAction);
        this.publicKeyAction = publicKeyAction;

        Parameters.assertNotNull(renameAction);
        this.renameAction = renameAction;

        Parameters.assertNotNull(deleteDialog);
        this.deleteDialog = deleteDialog;

        Parameters.assertNotNull(deleteOperation);
        this.deleteOperation = deleteOperation;

    }

    /**
     * Registers this presenter as the panel's listener and then gives the panel a map built from
     * the server key pairs of keys. That map becomes the state that all later callbacks change.
     */
    public void load(Manager manager, Keys keys) {

        Parameters.assertNotNull(manager);
        this.manager = manager;

        actions.setListener(this);

        keyPairs = new KeyPairMap(keys.getServerKeyPairsSafe());
        actions.loadKeyPairs(keyPairs);

    }

    public KeyPairMap getKeyPairs() {

        return keyPairs;

    }

    public void onImportRequested(KeyManagerPanel3 keyManagerPanel) {

        // The action receives a snapshot of the current aliases.
        importAction.start(this, getAliases());

    }

    public void onGenerateRequested(KeyManagerPanel3 keyManagerPanel) {

        generateAction.start(this, getAliases());

    }

    public void onRequestCertificate(KeyManagerPanel3 keyManagerPanel, String alias, KeyPairRecord keyPairRecord) {

        requestAction.start(this, keyPairRecord);

    }

    public void onSetPublicKey(KeyManagerPanel3 keyManagerPanel, String alias, KeyPairRecord keyPairRecord) {

        certificateAction.register(this, alias, keyPairRecord.getPublic());

    }

    /**
     * The record is stored before the dialog opens, because the follow-up choice arrives later in
     * onEditSubmitted.
     */
    public void onEditKeyPair(KeyManagerPanel3 keyManagerPanel, String alias, KeyPairRecord keyPairRecord) {

        this.pendingAlias = alias;
        this.pendingRecord = keyPairRecord;

        editAction.show(this);

    }

    /**
     * Starts a usage check for the alias; its result comes back through onCompleted, which shows
     * either the in-use error or the delete confirmation.
     */
    public void onViewKeyPair(KeyManagerPanel3 keyManagerPanel, String alias, KeyPairRecord keyPairRecord) {

        deleteOperation.checkKeyUsage(this, manager, alias);

    }

    public void onKeyPairSaved(ImportKeyPairAction2 importAction, String alias, KeyPairRecord keyPairRecord) {

        keyPairs.set(alias, keyPairRecord);
        actions.loadKeyPairs(keyPairs);

    }

    public void onCancelled(ImportKeyPairAction2 importAction) {

    }

    public void onKeyPairSelected(KeyPairGenerationController generateAction, String alias, KeyPairRecord keyPairRecord) {

        keyPairs.set(alias, keyPairRecord);
        actions.loadKeyPairs(keyPairs);

    }

    public void onDismiss(KeyPairGenerationController generateAction) {

    }

    public void handleCertificate(CertificateRequestAction requestAction) {

    }

    /**
     * Replaces the certificates of the stored record for alias, then redraws the panel.
     */
    public void onCertificatesUpdated(KeyManagerController certificateAction, String alias, Certificate[] certificates) {

        keyPairs.get(alias).setCertificates(certificates);
        actions.loadKeyPairs(keyPairs);

    }

    public void onCertificatesCancelled(KeyManagerController certificateAction) {

    }

    /**
     * Closes the edit dialog and then reads its selection. A certificate choice exports the first
     * certificate of the pending record. A public-key choice exports its public key. Any other
     * choice goes to renameAction together with the pending alias.
     */
    public void onEditSubmitted(EditKeyPairAction editAction) {

        this.editAction.close();

        if(this.editAction.isCertificateSelected()) {

            privateKeyAction.start(this, pendingRecord.getCertificates()[0]);

        } else if(this.editAction.isPublicKeySelected()) {

            publicKeyAction.start(this, pendingRecord.getPublic());

        } else {

            renameAction.start(this, pendingAlias, pendingRecord);

        }

    }

    public void onEditCancelled(EditKeyPairAction editAction) {

        this.editAction.close();

    }

    public void onSelected(CertificateExportController privateKeyAction) {
    }

    public void exportFinished(PublicKeyExporter publicKeyAction) {
    }

    public void onFinished(KeyPairExporter renameAction) {
    }

    /**
     * Called by KeyDeleteDialogs after the user confirms; the list is redrawn without the alias.
     */
    public void onRemoved(String alias) {

        keyPairs.remove(alias);
        actions.loadKeyPairs(keyPairs);

    }

    public void onDialogClosed() {
    }

    public void onDone() {
    }

    public void onCompleted(KeyUsageCheckTask task, String alias, boolean inUse) {

        // a key still in use is only reported; otherwise deletion is confirmed with the user
        if(inUse) {

            deleteDialog.showMessage(this, alias);

        } else {

            deleteDialog.confirmDelete(this, alias);

        }

    }

    public void onCancelled(KeyUsageCheckTask task) {
    }

    /**
     * Builds a new HashSet on each call from the map's current aliases, so repeated aliases
     * collapse to one entry.
     */
    private Collection<String> getAliases() {

        return new HashSet<String>(CollectionTools.list(keyPairs.getAliases()));

    }

}
