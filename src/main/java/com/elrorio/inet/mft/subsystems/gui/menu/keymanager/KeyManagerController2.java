/*
 * Mediates between a KeyManagerPanel and its import, export, backup, signing, certificate, details
 * and removal helpers. Panel events start one of these flows, and the helpers' callbacks edit two
 * working maps of secret and public key rings, pushing the whole map back to the view after each
 * change. load must run first: it registers this controller with the view and creates both maps,
 * which getKeystore later wraps into a new PgpKeystore. One class-level passphrase and provider
 * name are passed to every flow that decrypts or re-encrypts private keys.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.inet.mft.Keys;
import com.elrorio.pgp.PgpKeystore;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;

import java.awt.Component;
import java.security.SecureRandom;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bouncycastle.openpgp.PGPKeyPair;
import org.bouncycastle.openpgp.PGPKeyRingGenerator;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPDigestCalculatorProviderBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePBESecretKeyDecryptorBuilder;

public class KeyManagerController2 implements PgpKeyListener, KeyRingListener, KeyCommandListener, KeyBackupListener, KeyRingListener2, KeyCertificateListener2, PgpSigningCallback, KeyRecordCallback, KeyActionListener {

    /**
     * Shared by all instances and passed to import, export, key signing, backup signing and
     * private-key extraction.
     */
    private static final char[] passphrase;

    private static final String providerName = decryptString(decryptChars(""));

    static {
        passphrase = decryptString(decryptChars("")).toCharArray();
    }

    private final KeyManagerPanel view;
    private final KeyImportController2 importHandler;
    private final KeyManagerPresenter exportHandler;
    private final KeyBackupController backupHandler;
    private final PgpKeyExportController signingHandler;
    private final PgpKeyRingExporter certificateHandler;
    private final KeySigningController publicKeyHandler;
    private final KeyDetailsDialog detailsDialog;
    private final ConfirmDialogs removalHandler;
    /**
     * Both maps are null until load; a callback that touches them earlier throws a
     * NullPointerException. As LinkedHashMaps they keep insertion order, and a put on an existing
     * ring key replaces the value without moving it.
     */
    private Map<String, PGPSecretKeyRing> secretKeyRings;
    private Map<String, PGPPublicKeyRing> publicKeyRings;
    /**
     * The ring from the latest onSecretKeyRingAdded, kept so onBackupCompleted can sign or certify
     * it; each new add overwrites it.
     */
    private PGPSecretKeyRing secretKeyRing;

    /**
     * Builds the default collaborators, all parented on the same component.
     */
    public static KeyManagerController2 create(Component parent, ClipboardMenuController controller, KeyManagerPanel view) {
        return new KeyManagerController2(view, KeyImportController2.create(parent, controller), KeyManagerPresenter.create(parent, controller), new KeyBackupController(parent), PgpKeyExportController.create(parent, controller), PgpKeyRingExporter.create(parent, controller), KeySigningController.create(parent), new KeyDetailsDialog(parent), new ConfirmDialogs(parent));
    }

    public KeyManagerController2(KeyManagerPanel view, KeyImportController2 importHandler, KeyManagerPresenter exportHandler, KeyBackupController backupHandler, PgpKeyExportController signingHandler, PgpKeyRingExporter certificateHandler, KeySigningController publicKeyHandler, KeyDetailsDialog detailsDialog, ConfirmDialogs removalHandler) {
        Parameters.assertNotNull(view);
        this.view = view;
        Parameters.assertNotNull(importHandler);
        this.importHandler = importHandler;
        Parameters.assertNotNull(exportHandler);
        this.exportHandler = exportHandler;
        Parameters.assertNotNull(backupHandler);
        this.backupHandler = backupHandler;
        Parameters.assertNotNull(signingHandler);
        this.signingHandler = signingHandler;
        Parameters.assertNotNull(certificateHandler);
        this.certificateHandler = certificateHandler;
        Parameters.assertNotNull(publicKeyHandler);
        this.publicKeyHandler = publicKeyHandler;
        Parameters.assertNotNull(detailsDialog);
        this.detailsDialog = detailsDialog;
        Parameters.assertNotNull(removalHandler);
        this.removalHandler = removalHandler;
    }

    /**
     * The controller is registered and the selection cleared before the rings are set. Copying
     * into new maps means entries added or removed here do not change the maps returned by the
     * keystore.
     */
    public void load(Keys keys) {
        view.setController(this);
        view.clearSelection();
        PgpKeystore pgpKeysSafe = keys.getPgpKeysSafe();
        secretKeyRings = new LinkedHashMap<String, PGPSecretKeyRing>(pgpKeysSafe.getSecretKeys());
        view.setSecretKeyRings(secretKeyRings);
        publicKeyRings = new LinkedHashMap<String, PGPPublicKeyRing>(pgpKeysSafe.getPublicKeys());
        view.setPublicKeyRings(publicKeyRings);
    }

    /**
     * Wraps the current working maps, including every import, removal and export made since load.
     */
    public PgpKeystore getKeystore() {
        return new PgpKeystore(publicKeyRings, secretKeyRings);
    }


    @Override
    public void onStart(KeyManagerPanel source) {
        // The import helper receives the union of all ring keys currently held in both maps.
        importHandler.start(this, passphrase, collectKeyIds());
    }

    @Override
    public void onEnd(KeyManagerPanel source) {
        exportHandler.start(this, passphrase, collectKeyIds());
    }

    @Override
    public void onSecretKeyRingAdded(KeyManagerPanel source, String ringKey, PGPSecretKeyRing keyRing) {
        // The ring must be stored before the backup dialog opens, because its completion callback
        // reads it.
        secretKeyRing = keyRing;
        backupHandler.show(this);
    }

    @Override
    public void onPublicKeyRingAdded(KeyManagerPanel source, String ringKey, PGPPublicKeyRing keyRing) {
        certificateHandler.start(this, keyRing);
    }

    @Override
    public void onSecretKeyRingRemoved(KeyManagerPanel source, String ringKey, PGPSecretKeyRing keyRing) {
        // Only asks for confirmation here; the maps change in onOpen and onDelete.
        removalHandler.confirmPrimary(this, ringKey);
    }

    @Override
    public void onPublicKeyRingRemoved(KeyManagerPanel source, String ringKey, PGPPublicKeyRing keyRing) {
        removalHandler.confirmSecondary(this, ringKey);
    }

    @Override
    public void onPublicKeyAdded(KeyManagerPanel source, String ringKey, PGPPublicKey publicKey) {
        publicKeyHandler.initialize(this, ringKey, publicKey, secretKeyRings.values(), passphrase);
    }

    @Override
    public void onPublicKeyRemoved(KeyManagerPanel source, String ringKey, PGPPublicKey publicKey) {
        // populate must come before show, because show opens a modal dialog and blocks.
        detailsDialog.populate(publicKey, secretKeyRings.values());
        detailsDialog.show(this);
    }

    @Override
    public void onPublicKeyImported(KeyImportController2 source, String ringKey, PGPPublicKeyRing keyRing) {
        publicKeyRings.put(ringKey, keyRing);
        view.setPublicKeyRings(publicKeyRings);
    }

    @Override
    public void onSecretKeyImported(KeyImportController2 source, String ringKey, PGPSecretKeyRing keyRing) {
        secretKeyRings.put(ringKey, keyRing);
        view.setSecretKeyRings(secretKeyRings);
    }

    @Override
    public void onCancelled(KeyImportController2 source) {
    }

    @Override
    public void onExportedSecretKeyRing(KeyManagerPresenter source, String ringKey, PGPSecretKeyRing keyRing) {
        secretKeyRings.put(ringKey, keyRing);
        view.setSecretKeyRings(secretKeyRings);
    }

    @Override
    public void onExportCancelled(KeyManagerPresenter source) {
    }

    @Override
    public void onBackupCompleted(KeyBackupController source) {
        backupHandler.close();
        if (backupHandler.isSecretKeySelected()) {
            signingHandler.start(this, secretKeyRing, passphrase);
            if (!KeyManagerPanel.abortAfterFirst) return;
        }
        publishCertificate();
    }

    @Override
    public void onBackupCancelled(KeyBackupController source) {
        backupHandler.close();
    }

    @Override
    public void onSigningCompleted(PgpKeyExportController source) {
    }

    @Override
    public void onSigningCancelled(PgpKeyExportController source) {
    }

    @Override
    public void exportFinished(PgpKeyRingExporter source) {
    }

    @Override
    public void onPublicKeyRingReceived(KeySigningController caller, String ringKey, PGPPublicKeyRing keyRing) {
        publicKeyRings.put(ringKey, keyRing);
        view.setPublicKeyRings(publicKeyRings);
    }


    @Override
    public void onPublicKeyFetchCancelled(KeySigningController source) {
    }

    @Override
    public void onKeyRecord(KeyDetailsDialog source) {
        detailsDialog.close();
    }

    @Override
    public void onOpen(String ringKey) {
        // Removes the secret ring under this key and refreshes the view; a key that is absent
        // changes nothing.
        secretKeyRings.remove(ringKey);
        view.setSecretKeyRings(secretKeyRings);
    }

    @Override
    public void onDelete(String ringKey) {
        // Removes the public ring under this key and refreshes the view.
        publicKeyRings.remove(ringKey);
        view.setPublicKeyRings(publicKeyRings);
    }

    @Override
    public void onRefresh() {
    }

    /**
     * A HashSet lists a key present in both maps only once and keeps no particular order.
     */
    private Collection<String> collectKeyIds() {
        Collection<String> collection = new HashSet<String>();
        collection.addAll(secretKeyRings.keySet());
        collection.addAll(publicKeyRings.keySet());
        return collection;
    }

    /**
     * Any exception while building or exporting the ring is discarded, so the certificate helper
     * is simply not started.
     */
    private void publishCertificate() {
        try {
            PGPPublicKeyRing keyRing = buildPublicKeyRing();
            certificateHandler.start(this, keyRing);
        } catch (Exception e) {
        }
    }

    /**
     * Decrypts the master private key with the shared passphrase and provider, and starts a
     * generator with DEFAULT_CERTIFICATION and the master key's first user ID. Each later key in
     * the ring is decrypted the same way and added as a subkey, and only the resulting public ring
     * is returned. When KeyManagerPanel.abortAfterFirst is true, only the first subkey is added.
     */
    private PGPPublicKeyRing buildPublicKeyRing() throws Exception {
        boolean extra = KeyManagerPanel.abortAfterFirst;
        PGPKeyPair keyPair = new PGPKeyPair(secretKeyRing.getPublicKey(), secretKeyRing.getSecretKey().extractPrivateKey(new JcePBESecretKeyDecryptorBuilder(new JcaPGPDigestCalculatorProviderBuilder().setProvider(providerName).build()).setProvider(providerName).build(passphrase)));
        PGPKeyRingGenerator generator = new PGPKeyRingGenerator(PGPSignature.DEFAULT_CERTIFICATION, keyPair, (keyPair.getPublicKey()).getUserIDs().next().toString(), 0, null, true, null, null, new SecureRandom(), providerName);
        int index = 0;
        // For a ring holding the master key, subkey A and subkey B, index 0 skips the master key
        // and A and B are added.
        for (Iterator<PGPSecretKey> iterator = secretKeyRing.getSecretKeys(); iterator.hasNext(); ) {
            PGPSecretKey secretKey = iterator.next();
            // the master key is already part of the generator
            if (index++ == 0) {
                continue;
            }
            generator.addSubKey(new PGPKeyPair(secretKey.getPublicKey(), secretKey.extractPrivateKey(new JcePBESecretKeyDecryptorBuilder(new JcaPGPDigestCalculatorProviderBuilder().setProvider(providerName).build()).setProvider(providerName).build(passphrase))));
            if (extra) break;
        }
        return generator.generatePublicKeyRing();
    }

    private static char[] decryptChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x49;
        }
        return chars;
    }

    // XORs each character with a key repeating every five positions
    private static String decryptString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 99;
                    break;
                case 1:
                    key = 22;
                    break;
                case 2:
                    key = 77;
                    break;
                case 3:
                    key = 36;
                    break;
                default:
                    key = 73;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
