/*
 * Builds an OpenPGP message in nested layers, from outer to inner: optional ASCII armor, AES-256
 * encryption to a single public key, optional ZIP compression, an optional one-pass signature with
 * SHA-256, and a literal data packet. The byte array, file and stream overloads differ only in the
 * name, length and time written into the literal packet. The private method streams the input
 * through one buffer into the literal packet and feeds the same bytes to the signer. It then
 * closes the layers from the inside out, so each packet is finished before its enclosing one.
 */
package com.elrorio.pgp;

import com.elrorio.util.Assert;
import org.bouncycastle.bcpg.ArmoredOutputStream;
import org.bouncycastle.bcpg.HashAlgorithmTags;
import org.bouncycastle.bcpg.SymmetricKeyAlgorithmTags;
import org.bouncycastle.openpgp.PGPCompressedData;
import org.bouncycastle.openpgp.PGPCompressedDataGenerator;
import org.bouncycastle.openpgp.PGPEncryptedDataGenerator;
import org.bouncycastle.openpgp.PGPException;
import org.bouncycastle.openpgp.PGPLiteralData;
import org.bouncycastle.openpgp.PGPLiteralDataGenerator;
import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.PGPSignatureGenerator;
import org.bouncycastle.openpgp.PGPSignatureSubpacketGenerator;
import org.bouncycastle.openpgp.operator.bc.BcPGPContentSignerBuilder;
import org.bouncycastle.openpgp.operator.bc.BcPGPDataEncryptorBuilder;
import org.bouncycastle.openpgp.operator.bc.BcPublicKeyKeyEncryptionMethodGenerator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.Date;

/**
 * Encrypts data for a public key (AES-256), optionally compressed and signed (one-pass signature).
 */
public class Encrypter {

    private static final int BUFFER_SIZE = 1 << 16;

    private final PGPPublicKey encryptionKey;
    private final PGPPrivateKey signingKey;
    private final String signerUserId;
    private final boolean withIntegrityCheck;
    private final boolean compress;
    private final boolean armor;

    public Encrypter(PGPPublicKey encryptionKey, PGPPrivateKey signingKey, String signerUserId,
                     boolean withIntegrityCheck, boolean compress, boolean armor) {
        Assert.notNull(encryptionKey);
        this.encryptionKey = encryptionKey;
        this.signingKey = signingKey;
        this.signerUserId = signerUserId;
        this.withIntegrityCheck = withIntegrityCheck;
        this.compress = compress;
        this.armor = armor;
    }

    public byte[] encrypt(byte[] data) throws IOException, PGPException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Because a byte array's length is known, the literal packet is written with a fixed
        // length, under the console name.
        encrypt(new ByteArrayInputStream(data), out, PGPLiteralData.CONSOLE, data.length, new Date());
        return out.toByteArray();
    }

    public void encrypt(File source, File destination) throws IOException, PGPException {
        InputStream in = new FileInputStream(source);
        try {
            OutputStream out = new FileOutputStream(destination);
            try {
                // The file name and modification time go into the literal packet. The length is
                // read before streaming starts.
                encrypt(in, out, source.getName(), source.length(), new Date(source.lastModified()));
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Encrypts the stream (of unknown length) into the output stream; the output stream is left open.
     */
    public void encrypt(InputStream in, OutputStream out) throws IOException, PGPException {
        // A length of -1 selects the partial-length literal packet further down.
        encrypt(in, out, PGPLiteralData.CONSOLE, -1, new Date());
    }

    private void encrypt(InputStream in, OutputStream target, String name, long length, Date modified)
            throws IOException, PGPException {
        // The armor stream wraps the caller's stream, and only the armor stream is closed at the
        // end.
        OutputStream out = armor ? new ArmoredOutputStream(target) : target;
        PGPEncryptedDataGenerator encryptor = new PGPEncryptedDataGenerator(
                new BcPGPDataEncryptorBuilder(SymmetricKeyAlgorithmTags.AES_256)
                        .setWithIntegrityPacket(withIntegrityCheck).setSecureRandom(new SecureRandom()));
        encryptor.addMethod(new BcPublicKeyKeyEncryptionMethodGenerator(encryptionKey));
        // Passing a buffer makes the encrypted packet use partial lengths, since the final size is
        // not known in advance.
        OutputStream encrypted = encryptor.open(out, new byte[BUFFER_SIZE]);

        PGPCompressedDataGenerator compressor = null;
        OutputStream content = encrypted;
        if (compress) {
            compressor = new PGPCompressedDataGenerator(PGPCompressedData.ZIP);
            // The compression layer sits inside the encryption, so the signature and literal
            // packets are compressed too.
            content = compressor.open(encrypted);
        }

        PGPSignatureGenerator signer = null;
        if (signingKey != null) {
            signer = new PGPSignatureGenerator(new BcPGPContentSignerBuilder(
                    signingKey.getPublicKeyPacket().getAlgorithm(), HashAlgorithmTags.SHA256));
            signer.init(PGPSignature.BINARY_DOCUMENT, signingKey);
            if (signerUserId != null && signerUserId.length() > 0) {
                PGPSignatureSubpacketGenerator subpackets = new PGPSignatureSubpacketGenerator();
                // The signer user id is added as a hashed, non-critical subpacket.
                subpackets.setSignerUserID(false, signerUserId);
                signer.setHashedSubpackets(subpackets.generate());
            }
            // The one-pass header goes before the literal data, so a reader can hash while
            // reading. The signature itself is written after the data.
            signer.generateOnePassVersion(false).encode(content);
        }

        PGPLiteralDataGenerator literal = new PGPLiteralDataGenerator();
        // For example, a 10-byte array takes the fixed-length branch with length 10. The stream
        // overload's -1 takes the buffered, partial-length branch.
        OutputStream literalOut = length >= 0
                ? literal.open(content, PGPLiteralData.BINARY, name, length, modified)
                : literal.open(content, PGPLiteralData.BINARY, name, modified, new byte[BUFFER_SIZE]);
        byte[] buffer = new byte[BUFFER_SIZE];
        int count;
        try {
            while ((count = in.read(buffer)) > 0) {
                literalOut.write(buffer, 0, count);
                if (signer != null) {
                    signer.update(buffer, 0, count);
                }
            }
            // The literal packet must be closed before the signature is encoded, so that the
            // signature packet follows it.
            literal.close();
            if (signer != null) {
                signer.generate().encode(content);
            }
        } catch (java.security.SignatureException e) {
            throw new PGPException(e.getMessage(), e);
        }
        // The compressor is closed before the encryptor, so the compressed packet ends inside the
        // encrypted one.
        if (compressor != null) {
            compressor.close();
        }
        encryptor.close();
        if (armor) {
            // Closing the armor stream writes its footer.
            out.close();
        }
    }
}
