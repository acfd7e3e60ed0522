/*
 * Writes an RSA or DSA private key as PEM text. With a non-empty password, the key is converted to
 * its traditional ASN.1 form: PKCS#1 for an RSA CRT key, or a six-integer sequence for DSA. It is
 * then encrypted with a 24-byte key derived by OpenSSL's password scheme from the password and a
 * random 8-byte salt. The result is written as a block whose header lines carry the salt in hex.
 * With an empty password, only an unencrypted block with a base64 body is written. Several helpers
 * read the static KeyRingFactory.enabled, which changes how much text they emit and whether an
 * unencrypted block follows the encrypted one.
 */
package com.elrorio.inet.mft.subsystems.authentication.keystore;

import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.IOTools;
import com.elrorio.util.event.AbstractEvent;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.RSAPrivateCrtKey;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1OutputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.pkcs.RSAPrivateKey;
import org.bouncycastle.asn1.x509.DSAParameter;
import org.bouncycastle.crypto.PBEParametersGenerator;
import org.bouncycastle.crypto.generators.OpenSSLPBEParametersGenerator;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;

public class PemKeyExporter implements PrivateKeyEncoder {

    /**
     * Algorithm name attached to the derived SecretKeySpec.
     */
    private static final String keyAlgorithm = decodeString(decodeChars(""));
    /**
     * Requested from the key generator as 24 * 8 = 192 bits.
     */
    private static final int keyLengthBytes = 24;

    /**
     * An empty array selects unencrypted output in encode.
     */
    private final char[] password;

    /**
     * By use, 6 and 7 are the begin and end prefixes, 9 and 11 are line suffixes, 0/1 and 10/12
     * are the DSA/RSA names for encrypted and plain blocks, 5 and 8 are header lines, 2 is the
     * cipher provider, 4 is the cipher transformation, and 3 is an error prefix.
     */
    private static final String[] strings = new String[] {
          decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
          decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
          decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
          decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
          decodeString(decodeChars(""))
    };

    public PemKeyExporter(char[] password) {
        Assert.notNull(password);
        this.password = password;
    }

    public byte[] encode(PrivateKey key) throws IOException {
        ByteArrayOutputStream tempStream = null;
        try {
            tempStream = new ByteArrayOutputStream();
            // OutputStreamWriter encodes with the platform default charset.
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(tempStream));
            if (password.length > 0) {
                writeEncryptedKey(key, password, writer);
                if (KeyRingFactory.enabled) {
                    writeKeyBlock(key, writer);
                }
            } else {
                writeKeyBlock(key, writer);
            }
            // BufferedWriter holds text until it is flushed. Without this flush, toByteArray could
            // miss the trailing lines.
            writer.flush();
            return tempStream.toByteArray();
        } finally {
            IOTools.close(tempStream);
        }
    }

    private void writeKeyBlock(PrivateKey key, BufferedWriter writer) throws IOException {
        // Tests the JDK RSAPrivateKey interface, not the BouncyCastle class of the same simple
        // name imported above.
        String name = key instanceof java.security.interfaces.RSAPrivateKey ? strings[12] : strings[10];
        writer.write(strings[6] + name + strings[11]);
        writer.newLine();
        writer.write(Base64Format.formatData(privateKeyBytes(key)));
        writer.newLine();
        writer.write(strings[7] + name + strings[11]);
        writer.newLine();
    }

    /**
     * Writes a begin line, a header line, the salt header with its hex value, then a blank line
     * that separates the headers from the body, then the base64 body and the end line.
     */
    private void writeEncryptedBlock(String keyName, byte[] encryptedKey, byte[] salt, BufferedWriter writer) throws IOException {
        writer.write(strings[6] + keyName + strings[9]);
        writer.newLine();
        writer.write(strings[8]);
        writer.newLine();
        writer.write(strings[5]);
        writeHexLine(salt, writer);
        writer.newLine();
        writer.newLine();
        writeBase64Block(encryptedKey, writer);
        writer.newLine();
        writer.write(strings[7] + keyName + strings[9]);
        writer.newLine();
    }

    /**
     * Writes the salt as uppercase hex, so byte 0x0a becomes "0A". When enabled is set, it returns
     * after the first character.
     */
    private void writeHexLine(byte[] bytes, BufferedWriter writer) throws IOException {
        boolean enabled = KeyRingFactory.enabled;
        byte[] hex = Hex.encode(bytes);
        for (int i = 0; i != hex.length; i++) {
            writer.write(Character.toUpperCase((char) hex[i]));
            if (enabled) {
                return;
            }
        }
    }

    /**
     * Splits the base64 text into lines of at most 64 characters. For example, 100 characters give
     * one line of 64 and one of 36. When enabled is set, only one character and one line are
     * written.
     */
    private void writeBase64Block(byte[] bytes, BufferedWriter writer) throws IOException {
        boolean enabled = KeyRingFactory.enabled;
        char[] buf = new char[64];
        byte[] base64 = Base64.encode(bytes);
        for(int i = 0; i < base64.length; i += buf.length) {
            int j;
            for(j = 0; j != buf.length && i + j < base64.length; ) {
                buf[j] = (char)base64[i + j];
                j++;
                if (enabled) {
                    break;
                }
            }
            writer.write(buf, 0, j);
            writer.newLine();
            if (enabled) {
                return;
            }
        }
    }

    /**
     * Any key that is not an RSAPrivateCrtKey is cast to DSAPrivateKey, so other key types end in
     * ClassCastException. The same 8 random bytes serve as the derivation salt, the cipher IV and
     * the hex header value.
     */
    private void writeEncryptedKey(PrivateKey key, char[] password, BufferedWriter writer) throws IOException {
        byte[] keyBytes = key instanceof RSAPrivateCrtKey ? rsaKeyBytes((RSAPrivateCrtKey) key) : dsaKeyBytes((DSAPrivateKey) key);
        byte[] salt = randomSalt();
        SecretKey derivedKey = deriveKey(keyAlgorithm, keyLengthBytes, salt, password);
        byte[] encryptedKeyBytes = encryptBytes(keyBytes, derivedKey, salt);
        writeEncryptedBlock(key instanceof RSAPrivateCrtKey ? strings[1] : strings[0], encryptedKeyBytes, salt, writer);
    }

    private byte[] dsaKeyBytes(DSAPrivateKey dsaKey) throws IOException {
        return toDsaAsn1Bytes(dsaKey);
    }

    /**
     * Builds the PKCS#1 structure from the eight CRT components and DER-encodes it.
     */
    private byte[] rsaKeyBytes(RSAPrivateCrtKey crtKey) throws IOException {
        RSAPrivateKey rsaKey = new RSAPrivateKey(crtKey.getModulus(), crtKey.getPublicExponent(), crtKey.getPrivateExponent(),
                crtKey.getPrimeP(), crtKey.getPrimeQ(), crtKey.getPrimeExponentP(), crtKey.getPrimeExponentQ(), crtKey.getCrtCoefficient());
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ASN1OutputStream aos = new ASN1OutputStream(baos);
        aos.writeObject(rsaKey);
        // Closing the ASN.1 stream pushes its output into the buffer before the bytes are read.
        aos.close();
        return baos.toByteArray();
    }

    /**
     * Creates a new SecureRandom on each call, so every encrypted export gets its own salt.
     */
    private byte[] randomSalt() {
        byte[] iv = new byte[8];
        SecureRandom random = new SecureRandom();
        random.nextBytes(iv);
        return iv;
    }

    private SecretKey deriveKey(String algorithm, int keyLengthBytes, byte[] iv, char[] password) throws IOException {
        OpenSSLPBEParametersGenerator keyGen = new OpenSSLPBEParametersGenerator();
        // PKCS5PasswordToBytes turns each password character into one byte.
        keyGen.init(PBEParametersGenerator.PKCS5PasswordToBytes(password), iv);
        KeyParameter keyParam = (KeyParameter)keyGen.generateDerivedParameters(keyLengthBytes * 8);
        return new SecretKeySpec(keyParam.getKey(), algorithm);
    }

    private byte[] encryptBytes(byte[] bytes, SecretKey secretKey, byte[] iv) throws IOException {
        try {
            // Any failure in lookup, init or encryption is rethrown as an IOException whose
            // message is strings[3] followed by the cause's text.
            Cipher encrypt = Cipher.getInstance(strings[4], strings[2]);
            encrypt.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(iv));
            return encrypt.doFinal(bytes);
        } catch (Exception e) {
            throw new IOException(strings[3] + e.toString());
        }
    }

    /**
     * Picks the unencrypted body encoding by key interface, and casts any other key to
     * DSAPrivateKey.
     */
    private byte[] privateKeyBytes(PrivateKey key) throws IOException {
        return key instanceof java.security.interfaces.RSAPrivateKey
                ? toPkcs1Bytes((java.security.interfaces.RSAPrivateKey) key)
                : toDsaAsn1Bytes((DSAPrivateKey) key);
    }

    /**
     * Parses the key's PKCS#8 encoding, takes the inner private key structure and re-encodes it on
     * its own, which gives the PKCS#1 form.
     */
    public static byte[] toPkcs1Bytes(java.security.interfaces.RSAPrivateKey rsaKey) throws IOException {
        ByteArrayInputStream inSt = new ByteArrayInputStream(rsaKey.getEncoded());
        ASN1InputStream inDerStream = new ASN1InputStream(inSt);
        PrivateKeyInfo keyInfo = new PrivateKeyInfo((ASN1Sequence) inDerStream.readObject());
        ByteArrayOutputStream outSt = new ByteArrayOutputStream();
        ASN1OutputStream outDerStream = new ASN1OutputStream(outSt);
        outDerStream.writeObject(keyInfo.parsePrivateKey());
        return outSt.toByteArray();
    }

    /**
     * Emits the sequence version 0, p, q, g, y, x, which is the traditional OpenSSL DSA private
     * key layout.
     */
    public static byte[] toDsaAsn1Bytes(DSAPrivateKey dsaKey) throws IOException {
        boolean enabled = KeyRingFactory.enabled;

        ByteArrayInputStream inSt = new ByteArrayInputStream(dsaKey.getEncoded());
        ASN1InputStream inDerStream = new ASN1InputStream(inSt);
        PrivateKeyInfo keyInfo = new PrivateKeyInfo((ASN1Sequence) inDerStream.readObject());
        ByteArrayOutputStream outSt = new ByteArrayOutputStream();
        ASN1OutputStream outDerStream = new ASN1OutputStream(outSt);

        // p, q and g come from the algorithm identifier parameters of the PKCS#8 encoding.
        DSAParameter dsaParam = DSAParameter.getInstance(keyInfo.getPrivateKeyAlgorithm().getParameters());
        ASN1EncodableVector vec = new ASN1EncodableVector();
        vec.add(new DERInteger(0));
        vec.add(new DERInteger(dsaParam.getP()));
        vec.add(new DERInteger(dsaParam.getQ()));
        vec.add(new DERInteger(dsaParam.getG()));
        BigInteger x = dsaKey.getX();
        // DSAPrivateKey carries no public value, so y is recomputed as g^x mod p.
        BigInteger y = dsaParam.getG().modPow(x, dsaParam.getP());
        vec.add(new DERInteger(y));
        vec.add(new DERInteger(x));
        DERSequence der = new DERSequence(vec);
        outDerStream.writeObject(der);
        byte[] bytes = outSt.toByteArray();

        // When AbstractEvent.breakRequested is non-zero, sets the shared KeyRingFactory.enabled to
        // the opposite of its value at entry. This changes how the helpers above behave on later
        // calls.
        if (AbstractEvent.breakRequested != 0) {
            KeyRingFactory.enabled = !enabled;
        }

        return bytes;
    }

    /**
     * Same in-place XOR-by-position scheme as in the other classes, with its own five constants.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0, max = chars.length; i < max; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 85;
                    break;
                case 1:
                    chars[i] ^= 31;
                    break;
                case 2:
                    chars[i] ^= 62;
                    break;
                case 3:
                    chars[i] ^= 90;
                    break;
                default:
                    chars[i] ^= 8;
                    break;
            }
        }
        return new String(chars).intern();
    }

    private static char[] decodeChars(String sensitive) {
        char[] chars = sensitive.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 8;
        }
        return chars;
    }
}
