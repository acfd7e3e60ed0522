/*
 * Reads an OpenPGP message from a stream, armored or binary, decrypts it with one of the secret
 * keys of a ring, and copies the literal data to an output stream. The byte array and file
 * overloads both pass their streams to the stream method. That method works through the packets in
 * order: the encrypted data list, then a compressed layer if present, then a one-pass signature
 * list if present, then the literal data, then the trailing signature list. When verification keys
 * are given, a signature is required. Plaintext is written to the output before the signature and
 * integrity checks run, so a caller must discard the output when an exception is thrown.
 */
package com.elrorio.pgp;

import com.elrorio.util.Assert;
import org.bouncycastle.openpgp.PGPCompressedData;
import org.bouncycastle.openpgp.PGPEncryptedDataList;
import org.bouncycastle.openpgp.PGPException;
import org.bouncycastle.openpgp.PGPLiteralData;
import org.bouncycastle.openpgp.PGPObjectFactory;
import org.bouncycastle.openpgp.PGPOnePassSignature;
import org.bouncycastle.openpgp.PGPOnePassSignatureList;
import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyEncryptedData;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.PGPSignatureList;
import org.bouncycastle.openpgp.PGPUtil;
import org.bouncycastle.openpgp.operator.bc.BcKeyFingerprintCalculator;
import org.bouncycastle.openpgp.operator.bc.BcPBESecretKeyDecryptorBuilder;
import org.bouncycastle.openpgp.operator.bc.BcPGPContentVerifierBuilderProvider;
import org.bouncycastle.openpgp.operator.bc.BcPGPDigestCalculatorProvider;
import org.bouncycastle.openpgp.operator.bc.BcPublicKeyDataDecryptorFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

/**
 * Decrypts data encrypted for one of the secret keys of a ring (armored or binary); where verification keys are
 * given, a signature in the data must verify against them.
 */
public class Decrypter {

    private static final int BUFFER_SIZE = 1 << 16;

    private final PGPSecretKeyRing decryptionKeys;
    private final char[] passphrase;
    private final PGPPublicKeyRing verificationKeys;

    public Decrypter(PGPSecretKeyRing decryptionKeys, char[] passphrase, PGPPublicKeyRing verificationKeys) {
        Assert.notNull(decryptionKeys);
        this.decryptionKeys = decryptionKeys;
        // A null passphrase becomes an empty array, so the key decryptor builder always receives
        // an array.
        this.passphrase = passphrase != null ? passphrase : new char[0];
        this.verificationKeys = verificationKeys;
    }

    /**
     * The whole plaintext is collected in memory.
     */
    public byte[] decrypt(byte[] data) throws IOException, PGPException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        decrypt(new ByteArrayInputStream(data), out);
        return out.toByteArray();
    }

    /**
     * Both files are closed even on failure, the output first. A failed check can leave a partly
     * written destination file.
     */
    public void decrypt(File source, File destination) throws IOException, PGPException {
        InputStream in = new FileInputStream(source);
        try {
            OutputStream out = new FileOutputStream(destination);
            try {
                decrypt(in, out);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    public void decrypt(InputStream input, OutputStream out) throws IOException, PGPException {
        BcKeyFingerprintCalculator calculator = new BcKeyFingerprintCalculator();
        // PGPUtil.getDecoderStream strips ASCII armor when it is present, so armored and binary
        // input are both accepted.
        PGPObjectFactory factory = new PGPObjectFactory(PGPUtil.getDecoderStream(input), calculator);
        Object object = factory.nextObject();
        // At most one packet ahead of the encrypted data list is skipped. Any other layout fails
        // with a cast error.
        PGPEncryptedDataList list = object instanceof PGPEncryptedDataList
                ? (PGPEncryptedDataList) object : (PGPEncryptedDataList) factory.nextObject();

        PGPPublicKeyEncryptedData encrypted = null;
        PGPPrivateKey privateKey = null;
        // The loop stops at the first public-key packet whose key id is in the ring. As a result,
        // encrypted is exactly the packet that privateKey opens. Packets of other types are passed
        // over.
        for (Iterator objects = list.getEncryptedDataObjects(); objects.hasNext() && privateKey == null;) {
            Object next = objects.next();
            if (next instanceof PGPPublicKeyEncryptedData) {
                encrypted = (PGPPublicKeyEncryptedData) next;
                PGPSecretKey secretKey = decryptionKeys.getSecretKey(encrypted.getKeyID());
                if (secretKey != null) {
                    privateKey = secretKey.extractPrivateKey(
                            new BcPBESecretKeyDecryptorBuilder(new BcPGPDigestCalculatorProvider()).build(passphrase));
                }
            }
        }
        if (privateKey == null) {
            throw new PGPException("the data is not encrypted for the decryption keys");
        }

        // The session key recovered with the private key decrypts the stream of the chosen packet.
        PGPObjectFactory plain = new PGPObjectFactory(
                encrypted.getDataStream(new BcPublicKeyDataDecryptorFactory(privateKey)), calculator);
        Object message = plain.nextObject();
        // Only one level of compression is unwrapped.
        if (message instanceof PGPCompressedData) {
            plain = new PGPObjectFactory(((PGPCompressedData) message).getDataStream(), calculator);
            message = plain.nextObject();
        }

        PGPOnePassSignature signature = null;
        if (message instanceof PGPOnePassSignatureList) {
            // Only the first one-pass signature is considered.
            PGPOnePassSignature onePass = ((PGPOnePassSignatureList) message).get(0);
            // Without verification keys the one-pass list is skipped unchecked, and the trailing
            // signature list is never read.
            if (verificationKeys != null) {
                PGPPublicKey key = verificationKeys.getPublicKey(onePass.getKeyID());
                if (key == null) {
                    throw new PGPException("the data is not signed by the verification keys");
                }
                onePass.init(new BcPGPContentVerifierBuilderProvider(), key);
                signature = onePass;
            }
            message = plain.nextObject();
        } else if (verificationKeys != null) {
            throw new PGPException("the data is not signed");
        }

        if (!(message instanceof PGPLiteralData)) {
            throw new PGPException("no literal data in the message");
        }
        InputStream literal = ((PGPLiteralData) message).getInputStream();
        byte[] buffer = new byte[BUFFER_SIZE];
        int count;
        try {
            // read returns -1 at the end of the stream, which ends the loop. Each chunk is hashed
            // exactly as it is written.
            while ((count = literal.read(buffer)) > 0) {
                out.write(buffer, 0, count);
                if (signature != null) {
                    signature.update(buffer, 0, count);
                }
            }
            if (signature != null) {
                // The signature packet follows the literal data, so it can be read only after the
                // literal stream is fully consumed.
                PGPSignatureList signatures = (PGPSignatureList) plain.nextObject();
                if (!signature.verify(signatures.get(0))) {
                    throw new PGPException("the signature of the data does not verify");
                }
            }
        } catch (java.security.SignatureException e) {
            throw new PGPException(e.getMessage(), e);
        }
        // The integrity check applies only to packets that carry one, and it is valid only after
        // the decrypted stream has been read to its end.
        if (encrypted.isIntegrityProtected() && !encrypted.verify()) {
            throw new PGPException("the integrity check of the data failed");
        }
    }
}
