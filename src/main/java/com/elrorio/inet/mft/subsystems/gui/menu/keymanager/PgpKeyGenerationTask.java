/*
 * Generates an OpenPGP secret key ring as a BackgroundTask; when built by create, a BusyDialog is
 * its view. startGeneration stores the listener and request values, then calls start. The base
 * class runs run and reports the result through taskCompleted, taskCancelled or taskError. run
 * builds one of two rings: an RSA_GENERAL master key with an RSA_GENERAL subkey, or a DSA-tagged
 * master key with an ElGamal encryption subkey over fixed group parameters. Both protect their
 * secret keys with the passphrase under Blowfish. Success calls onSecretKeyAdded; a cancel, or
 * closing the error dialog, calls onSecretKeyDone.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.swing.BusyDialog;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.awt.Component;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Date;

import org.bouncycastle.bcpg.PublicKeyAlgorithmTags;
import org.bouncycastle.bcpg.SymmetricKeyAlgorithmTags;
import org.bouncycastle.jce.spec.ElGamalParameterSpec;
import org.bouncycastle.openpgp.PGPKeyPair;
import org.bouncycastle.openpgp.PGPKeyRingGenerator;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.PGPSignature;

public class PgpKeyGenerationTask extends BackgroundTask implements DetailedErrorDialog.Listener {
    /**
     * Decoded name passed as the security provider to both KeyPairGenerator.getInstance and
     * PGPKeyRingGenerator.
     */
    private static final String targetRing;
    /**
     * Fixed group values, parsed from decoded hex at class load. ElGamalParameterSpec takes the
     * modulus first and the generator second.
     */
    private static final BigInteger encryptionGenerator;
    private static final BigInteger encryptionModulus;
    private static final ElGamalParameterSpec encryptionParameterSpec;
    /**
     * Index 0 is the algorithm used with the ElGamal parameter spec. Index 1 is the algorithm of
     * the DSA-tagged master key. Index 2 is both the signing path's algorithm and the key type
     * that selects that path.
     */
    private static final String[] strings;
    private final ManagerErrorDialog errorReporter;
    /**
     * Listener and request values, overwritten by each startGeneration and read by run and the
     * completion callbacks.
     */
    private PgpSecretKeyListener listener;
    private String userId;
    private String keyType;
    private int keySize;
    private char[] passphrase;
    /**
     * Result of the last generation step, read by taskCompleted.
     */
    private PGPSecretKeyRing keyRing;

    static {
        String[] values = new String[3];
        targetRing = decode(toChars(""));
        values[0] = decode(toChars(""));
        values[1] = decode(toChars(""));
        values[2] = decode(toChars(""));
        strings = values;
        // Parsed in base 16. A malformed value throws NumberFormatException, which fails class
        // initialization.
        encryptionGenerator = new BigInteger(decode(toChars("")), 16);
        encryptionModulus = new BigInteger(decode(toChars("")), 16);
        encryptionParameterSpec = new ElGamalParameterSpec(encryptionModulus, encryptionGenerator);
    }

    public static PgpKeyGenerationTask create(Component parent) {
        // The busy dialog and the error dialog share the same parent component.
        return new PgpKeyGenerationTask(new BusyDialog(parent), new ManagerErrorDialog(parent));
    }

    public PgpKeyGenerationTask(BackgroundTaskView view, ManagerErrorDialog errorReporter) {
        super(view);
        Parameters.assertNotNull(errorReporter);
        this.errorReporter = errorReporter;
    }

    /**
     * Runs when the error dialog closes: it hides the dialog, then tells the listener the attempt
     * is over.
     */
    public void onClose(DetailedErrorDialog dialog) {

        dialog.hide();

        listener.onSecretKeyDone(this);

    }

    public void startGeneration(PgpSecretKeyListener listener, String userId, String keyType, int keySize, char[] passphrase) {

        Parameters.assertNotNull(listener);
        this.listener = listener;

        Parameters.assertNotNull(userId);
        this.userId = userId;

        Parameters.assertNotNull(keyType);
        this.keyType = keyType;

        // Stored without checks. A value of 0 would make generateKeyPair skip size initialization.
        this.keySize = keySize;

        Parameters.assertNotNull(passphrase);
        this.passphrase = passphrase;

        // start comes from BackgroundTask. The fields above must be set before it, because run and
        // the callbacks read them.
        start();

    }

    @Override
    protected void run() throws Exception {

        // Picks the path by comparing the type to strings[2], ignoring case. Any other type takes
        // the encryption path.
        if (keyType.equalsIgnoreCase(strings[2])) {
            generateSigningKeyRing();
            // When abortAfterFirst is false, a signing ring ends the run. When it is true,
            // generateEncryptionKeyRing also runs and its ring replaces keyRing.
            if (!KeyManagerPanel.abortAfterFirst) {
                return;
            }
        }

        generateEncryptionKeyRing();

    }

    @Override
    protected void taskCompleted() {

        listener.onSecretKeyAdded(this, userId, keyRing);

    }

    @Override
    protected void taskCancelled() {

        listener.onSecretKeyDone(this);

    }

    @Override
    protected void taskError(Exception error) {

        // Fills in the error content, then shows the dialog with this task as its listener, so
        // onClose runs when the user closes it.
        errorReporter.showError(error);
        errorReporter.show(this);

    }

    private void generateSigningKeyRing() throws Exception {

        // One timestamp is shared by the master key and the subkey, so both carry the same
        // creation time.
        Date now = new Date();
        KeyPair mainKeyPair = generateKeyPair(strings[2], null, keySize);
        PGPKeyPair mainPair = new PGPKeyPair(PublicKeyAlgorithmTags.RSA_GENERAL, mainKeyPair, now);

        SecureRandom rng = new SecureRandom();
        // DEFAULT_CERTIFICATION self-certifies the user id. true asks for SHA-1 checks on the
        // protected secret keys, and the two nulls supply no hashed or unhashed signature
        // subpackets.
        PGPKeyRingGenerator ringGen = new PGPKeyRingGenerator(PGPSignature.DEFAULT_CERTIFICATION, mainPair, userId, SymmetricKeyAlgorithmTags.BLOWFISH, passphrase, true, null, null, rng, targetRing);

        // The subkey is generated on its own with the same algorithm and size as the master key.
        KeyPair signingSubPair = generateKeyPair(strings[2], null, keySize);
        ringGen.addSubKey(new PGPKeyPair(PublicKeyAlgorithmTags.RSA_GENERAL, signingSubPair, now));

        keyRing = ringGen.generateSecretKeyRing();

    }

    private void generateEncryptionKeyRing() throws Exception {

        Date now = new Date();
        KeyPair mainKeyPair = generateKeyPair(strings[1], null, keySize);
        PGPKeyPair mainPair = new PGPKeyPair(PublicKeyAlgorithmTags.DSA, mainKeyPair, now);

        SecureRandom rng = new SecureRandom();
        // This path uses POSITIVE_CERTIFICATION, where the signing path uses
        // DEFAULT_CERTIFICATION.
        PGPKeyRingGenerator ringGen = new PGPKeyRingGenerator(PGPSignature.POSITIVE_CERTIFICATION, mainPair, userId, SymmetricKeyAlgorithmTags.BLOWFISH, passphrase, true, null, null, rng, targetRing);

        PGPKeyPair encryptionSubPair = createEncryptionSubKey(now);
        ringGen.addSubKey(encryptionSubPair);

        keyRing = ringGen.generateSecretKeyRing();

    }

    private PGPKeyPair createEncryptionSubKey(Date creationTime) throws Exception {

        // A size of 0 makes generateKeyPair use only the fixed group parameters, so this subkey's
        // size does not follow keySize.
        KeyPair elGamalKeyPair = generateKeyPair(strings[0], encryptionParameterSpec, 0);
        return new PGPKeyPair(PublicKeyAlgorithmTags.ELGAMAL_ENCRYPT, elGamalKeyPair, creationTime);

    }

    private KeyPair generateKeyPair(String keyAlgorithm, AlgorithmParameterSpec paramSpec, int keySize) throws Exception {

        // Throws if the provider or the algorithm is not available, and run passes the exception
        // on to its caller.
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(keyAlgorithm, targetRing);
        // Given both a spec and a nonzero size, the size call runs second and its initialization
        // replaces the spec's. The shown callers pass only one of the two.
        if (paramSpec != null) {
            keyPairGenerator.initialize(paramSpec);
        }
        if (keySize != 0) {
            keyPairGenerator.initialize(keySize);
        }

        return keyPairGenerator.generateKeyPair();

    }

    /**
     * For a one-character literal, 0x64 combines with decode's key of 114 at position 0, giving a
     * net mask of 114 ^ 100 = 22.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x64;
        }
        return chars;
    }

    // Reverses the XOR masking applied to the string constants.
    private static String decode(char[] chars) {
        // The key cycles by position modulo 5 through 114, 88, 103, 15 and 100.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 114;
                    break;
                case 1:
                    key = 88;
                    break;
                case 2:
                    key = 103;
                    break;
                case 3:
                    key = 15;
                    break;
                default:
                    key = 100;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
