/*
 * Signs a given PGP public key with a secret key that the user picks from a set of secret key
 * rings, then reports the signed ring or a cancellation to a PgpSigningCallback. initialize stores
 * the callback, key name, target key and passphrase, fills a KeyPairSelectionDialog and shows it
 * with this controller as its listener. The dialog then calls signKey or cancel. Both read the
 * stored fields, so initialize must run first, and on success each closes the dialog before
 * notifying the callback.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.pgp.DefaultPgpFactory;
import com.elrorio.pgp.PgpFactory;
import com.elrorio.util.Parameters;

import java.awt.Component;
import java.util.Collection;

import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.operator.jcajce.JcaKeyFingerprintCalculator;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPDigestCalculatorProviderBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePBESecretKeyDecryptorBuilder;

public class KeySigningController implements KeyPairDialogListener {

    /**
     * JCA provider name passed to both the digest-calculator builder and the secret-key decryptor
     * builder in signKey.
     */
    private static final String PROVIDER = decodeString(xorChars(""));

    private final KeyPairSelectionDialog ui;
    private final PgpFactory pgpFactory;

    /**
     * These fields are set by initialize and read by signKey and cancel; they stay null until
     * initialize runs.
     */
    private PgpSigningCallback callback;
    private String keyName;
    private PGPPublicKey publicKey;
    /**
     * Holds the caller's array itself, not a copy, and is used to unlock whichever key ring the
     * user selects.
     */
    private char[] passphrase;

    /**
     * Convenience factory that wires a new selection dialog over the given component to the
     * default PGP factory.
     */
    public static KeySigningController create(Component context) {
        KeyPairSelectionDialog dialog = new KeyPairSelectionDialog(context);
        return new KeySigningController(dialog, new DefaultPgpFactory());
    }

    public KeySigningController(KeyPairSelectionDialog ui, PgpFactory pgpFactory) {
        Parameters.assertNotNull(ui);
        this.ui = ui;
        Parameters.assertNotNull(pgpFactory);
        this.pgpFactory = pgpFactory;
    }

    /**
     * All state is stored before ui.show(this), because the dialog can call signKey or cancel as
     * soon as it is shown.
     */
    public void initialize(PgpSigningCallback callback, String keyName, PGPPublicKey publicKey, Collection<PGPSecretKeyRing> contexts, char[] passphrase) {
        Parameters.assertNotNull(callback);
        this.callback = callback;

        Parameters.assertNotNull(keyName);
        this.keyName = keyName;

        Parameters.assertNotNull(publicKey);
        this.publicKey = publicKey;

        Parameters.assertNotNull(passphrase);
        this.passphrase = passphrase;

        ui.setUserId(this.publicKey);
        ui.setKeyRings(contexts);
        ui.show(this);
    }

    @Override
    public void signKey(KeyPairSelectionDialog source) {
        try {
            // Unlocks the private key of the selected ring's secret key with the stored
            // passphrase, through a JCE decryptor whose digest calculator and cipher both use
            // PROVIDER.
            PGPPrivateKey pgpPrivateKey = source.getSelectedKeyRing().getSecretKey().extractPrivateKey(
                    new JcePBESecretKeyDecryptorBuilder(new JcaPGPDigestCalculatorProviderBuilder()
                            .setProvider(PROVIDER)
                            .build())
                            .setProvider(PROVIDER)
                            .build(passphrase)
            );
            // The factory's signer, built from the unlocked private key, signs the stored target
            // public key.
            PGPPublicKey pgpPublicKey = pgpFactory.createKeySigner(pgpPrivateKey).sign(publicKey);
            // Re-parses the encoded signed key into a key ring, so the callback receives a ring
            // rather than a bare key.
            PGPPublicKeyRing signedPublicKeyRing = new PGPPublicKeyRing(pgpPublicKey.getEncoded(), new JcaKeyFingerprintCalculator());
            // The dialog is closed before the callback runs, so the callback sees it already
            // dismissed.
            ui.close();
            callback.onPublicKeyRingReceived(this, keyName, signedPublicKeyRing);
        } catch (Exception e) {
            return;
        }
    }

    @Override
    public void cancel(KeyPairSelectionDialog source) {
        // Closes the dialog first, then reports the cancellation.
        ui.close();
        callback.onPublicKeyFetchCancelled(this);
    }

    private static char[] xorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 26;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            switch(i % 5) {
                case 0:
                    chars[i] ^= 35;
                    continue;
                case 1:
                    chars[i] ^= 42;
                    continue;
                case 2:
                    chars[i] ^= 9;
                    continue;
                case 3:
                    chars[i] ^= 81;
                    continue;
                default:
                    chars[i] ^= 26;
            }
        }
        return new String(chars).intern();
    }
}
