/*
 * Converts a key pair to and from PEM-style text. Reading skips lines until it finds one of two
 * begin markers, gathers the Base64 body up to the matching end marker, and decrypts it if a
 * header marks it encrypted, using a key derived from the stored password and the hex IV in that
 * header. It then parses an RSA or DSA integer sequence into key specs and rebuilds both keys with
 * a KeyFactory. Writing stores only the private key: when the password is non-empty it is
 * encrypted under a key derived from 8 fresh random bytes, which also serve as the IV and are
 * written into the header. Marker text, algorithm names, charset and provider names all come from
 * the string table built once in the static initializer.
 */
package com.elrorio.util.keystore.files;

import com.elrorio.util.Base64Format;
import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataCodec;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;
import java.security.spec.KeySpec;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.StringTokenizer;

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
import org.bouncycastle.asn1.pkcs.RSAPrivateKeyStructure;
import org.bouncycastle.asn1.x509.DSAParameter;
import org.bouncycastle.crypto.PBEParametersGenerator;
import org.bouncycastle.crypto.generators.OpenSSLPBEParametersGenerator;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;

public class PemKeyPairCodec implements DataCodec<KeyPair> {

    /**
     * Holds the 26 constants used by index throughout the class, such as the charset at entry 0,
     * the provider at entry 9 and the markers and transformation names. Changing an entry changes
     * the read and write paths together.
     */
    private static final String[] stringTable;

    /**
     * Key algorithm name given to the SecretKeySpec when encrypting on write; the decryption
     * branches in readKeyPair take their key algorithm from table entries instead.
     */
    private static final String ENCRYPTION_ALG;
    /**
     * Derived key size in bytes, so 24 * 8 = 192 bits are requested from the generator; the second
     * decryption branch asks for a third of it, 8 bytes or 64 bits.
     */
    private static final int DESEDE_KEY_LENGTH = 24;

    /**
     * Used both to encrypt on write and to decrypt encrypted blocks on read. The array is kept as
     * passed, so later changes the caller makes to it are seen here; an empty array selects the
     * unencrypted write path.
     */
    private char[] password;

    static {
        String[] strings = new String[26];

        ENCRYPTION_ALG = decode(toChars(""));
        strings[0] = decode(toChars(""));
        strings[1] = decode(toChars(""));
        strings[2] = decode(toChars(""));
        strings[3] = decode(toChars(""));
        strings[4] = decode(toChars(""));
        strings[5] = decode(toChars(""));
        strings[6] = decode(toChars(""));
        strings[7] = decode(toChars(""));
        strings[8] = decode(toChars(""));
        strings[9] = decode(toChars(""));
        strings[10] = decode(toChars(""));
        strings[11] = decode(toChars(""));
        strings[12] = decode(toChars(""));
        strings[13] = decode(toChars(""));
        strings[14] = decode(toChars(""));
        strings[15] = decode(toChars(""));
        strings[16] = decode(toChars(""));
        strings[17] = decode(toChars(""));
        strings[18] = decode(toChars(""));
        strings[19] = decode(toChars(""));
        strings[20] = decode(toChars(""));
        strings[21] = decode(toChars(""));
        strings[22] = decode(toChars(""));
        strings[23] = decode(toChars(""));
        strings[24] = decode(toChars(""));
        strings[25] = decode(toChars(""));

        stringTable = strings;
    }

    /**
     * Constructs a codec that encrypts written private keys with the given password
     *
     * @param password the password
     */
    public PemKeyPairCodec(char[] password) {
        this.password = password;
    }

    /**
     * Constructs a codec with an empty password
     */
    public PemKeyPairCodec() {
        // With a zero-length password, write always takes the unencrypted branch.
        this(new char[0]);
    }

    /**
     * Reads the KeyPair from the specified InputStream
     *
     * @param is the input stream
     * @return the KeyPair
     * @throws IOException
     */
    public KeyPair read(InputStream is) throws IOException {
        // The reader is never closed, so the caller keeps ownership of the stream; only the first
        // recognised block is used and any lines after it stay unread.
        BufferedReader br = new BufferedReader(new InputStreamReader(is, stringTable[0]));
        try {
            String line;
            while ((line = br.readLine()) != null) {
                // Entry 21 selects algorithm entry 7, which readKeyPair also treats as the RSA
                // layout, with end marker entry 18; entry 22 selects entry 6 with end marker entry
                // 20.
                if (line.indexOf(stringTable[21]) != -1) {
                    return readKeyPair(br, stringTable[7], stringTable[18]);
                }
                else if (line.indexOf(stringTable[22]) != -1) {
                    return readKeyPair(br, stringTable[6], stringTable[20]);
                }
            }
            // Reached only when the stream ends without either begin marker.
            throw new IOException(stringTable[19]);
        }
        catch (Exception e) {
            // Every failure, including the IOException just above and any parsing, provider or
            // cipher error from readKeyPair, passes through IOTools.ioException before leaving.
            throw IOTools.ioException(e);
        }
    }

    /**
     * Writes the KeyPair to the specified OutputStream
     *
     * @param keyPair the KeyPair
     * @param os      the OutputStream
     * @throws IOException
     */
    public void write(KeyPair keyPair, OutputStream os) throws IOException {
        BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os, stringTable[0]));
        // Only the private half is written; on read, readKeyPair rebuilds the public key from the
        // private fields.
        PrivateKey key = keyPair.getPrivate();
        if (password.length > 0) {
            writePrivateKey(key, password, bw);
        } else {
            writePrivateKey(key, bw);
        }
        // Flushing pushes the buffered text to os without closing it, so the caller can keep
        // writing or close it.
        bw.flush();
    }

    /**
     * Builds the raw key blob, draws 8 random bytes, derives a 24-byte key from the password with
     * those bytes as salt, encrypts with the same bytes as IV, and writes the block typed as entry
     * 7 for RSA CRT keys or entry 6 otherwise. A key that is neither kind fails with
     * ClassCastException at the blob step.
     */
    private void writePrivateKey(PrivateKey key, char[] password, BufferedWriter writer) throws IOException {
        // we have an encrypted PEM write out
        byte[] pemKeyBlob = key instanceof RSAPrivateCrtKey ? createKeyBlob((RSAPrivateCrtKey) key) : createKeyBlob((DSAPrivateKey) key);
        // The IV is also written in hex in the header, which lets a reader recover both the salt
        // and the IV from one value.
        byte[] iv = createSalt();
        SecretKey pbeKey = createKey(ENCRYPTION_ALG, DESEDE_KEY_LENGTH, iv, password);
        byte[] encryptedKryptonPEMKey = encipherData(pemKeyBlob, pbeKey, iv);
        String type = key instanceof RSAPrivateCrtKey ? stringTable[7] : stringTable[6];
        writePrivateKeyData(type, encryptedKryptonPEMKey, iv, writer);
    }

    /**
     * Encodes the CRT fields as an RSAPrivateKeyStructure, which writes a version integer ahead of
     * the eight values; readKeyPair's RSA branch depends on this order, reading the modulus at
     * index 1 and the CRT coefficient at index 8.
     */
    private byte[] createKeyBlob(RSAPrivateCrtKey privKey) throws IOException {
        RSAPrivateKeyStructure rsaPrivKey = new RSAPrivateKeyStructure(
                privKey.getModulus(),
                privKey.getPublicExponent(),
                privKey.getPrivateExponent(),
                privKey.getPrimeP(),
                privKey.getPrimeQ(),
                privKey.getPrimeExponentP(),
                privKey.getPrimeExponentQ(),
                privKey.getCrtCoefficient());
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        // write out privateKey
        ASN1OutputStream aOut = new ASN1OutputStream(bOut);
        // write out the key
        aOut.writeObject(rsaPrivKey);

        // Closing the ASN.1 stream before toByteArray ensures everything written has reached bOut.
        aOut.close();
        return bOut.toByteArray();
    }

    private byte[] createKeyBlob(DSAPrivateKey privKey) throws IOException {
        // Encrypted DSA blobs use the same six-integer sequence as the unencrypted path.
        return createDSAKeyData(privKey);
    }

    private byte[] createSalt() {
        // A fresh random value is drawn on every write, so writing the same key twice gives
        // different ciphertext.
        byte[] salt = new byte[8];
        new SecureRandom().nextBytes(salt);
        return salt;
    }

    /**
     * Runs Bouncy Castle's OpenSSL-compatible password-based derivation over the password bytes
     * and the salt, asking for keyLength * 8 bits: 24 gives 192 bits and 8 gives 64 bits. The raw
     * derived bytes are then wrapped under the given algorithm name.
     */
    private SecretKey createKey(String algorithm, int keyLength, byte[] salt, char[] password) throws IOException {
        OpenSSLPBEParametersGenerator pGen = new OpenSSLPBEParametersGenerator();
        pGen.init(PBEParametersGenerator.PKCS5PasswordToBytes(password), salt);

        KeyParameter param = (KeyParameter) pGen.generateDerivedParameters(keyLength * 8);

        return new SecretKeySpec(param.getKey(), algorithm);
    }

    /**
     * Uses transformation entry 14 from provider entry 9, the same pair as the first decryption
     * branch. A provider or cipher failure becomes an IOException whose message is entry 17
     * followed by the cause's text.
     */
    private byte[] encipherData(byte[] data, SecretKey pbeKey, byte[] iv) throws IOException {
        try {
            Cipher cipher = Cipher.getInstance(stringTable[14], stringTable[9]);
            cipher.init(Cipher.ENCRYPT_MODE, pbeKey, new IvParameterSpec(iv));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IOException(stringTable[17] + e.toString());
        }
    }

    /**
     * Writes the begin line (entry 3 + type + entry 4), then the entry 5 line that readKeyPair
     * treats as the encrypted flag. Next come entry 1 followed by the hex IV, a blank line, the
     * wrapped Base64 ciphertext, and the end line (entry 2 + type + entry 4).
     */
    private void writePrivateKeyData(String type, byte[] key, byte[] salt, BufferedWriter writer) throws IOException {
        writer.write(stringTable[3] + type + stringTable[4]);
        writer.newLine();
        writer.write(stringTable[5]);
        writer.newLine();
        writer.write(stringTable[1]);
        writeHexEncoded(salt, writer);
        writer.newLine();
        writer.newLine();
        // writeEncoded ends each chunk with its own newline, so the following newLine leaves an
        // empty line before the end marker; readKeyPair appends it trimmed, which adds nothing to
        // the Base64 text.
        writeEncoded(key, writer);
        writer.newLine();
        writer.write(stringTable[2] + type + stringTable[4]);
        writer.newLine();
    }

    /**
     * Hex.encode returns lowercase ASCII digit bytes; each one is cast to char and uppercased, so
     * the 8 IV bytes become 16 uppercase hex characters.
     */
    private void writeHexEncoded(byte[] bytes, BufferedWriter writer) throws IOException {
        bytes = Hex.encode(bytes);
        for (int i = 0; i != bytes.length; i++) {
            writer.write(Character.toUpperCase((char) bytes[i]));
        }
    }

    /**
     * Wraps the Base64 text at 64 characters per line: i always advances by a full 64, while j
     * stops at the remaining length. For example, 100 input bytes give 136 Base64 characters,
     * written as lines of 64, 64 and 8.
     */
    private void writeEncoded(byte[] bytes, BufferedWriter writer) throws IOException {
        char[] buf = new char[64];
        bytes = Base64.encode(bytes);
        for (int i = 0; i < bytes.length; ) {
            int j = 0;
            while (j != buf.length && i + j < bytes.length) {
                buf[j] = (char) bytes[i + j];
                j++;
            }
            writer.write(buf, 0, j);
            writer.newLine();
            i += buf.length;
        }
    }

    /**
     * The begin and end lines use entry 25 for RSA keys and entry 23 otherwise, with entry 24 as
     * the suffix; the body is Base64Format.formatData of the key structure, with no header lines.
     */
    private void writePrivateKey(PrivateKey key, BufferedWriter writer) throws IOException {
        // we have an unencrypted PEM write out
        String type = key instanceof RSAPrivateKey ? stringTable[25] : stringTable[23];

        writer.write(stringTable[3] + type + stringTable[24]);
        writer.newLine();
        writer.write(Base64Format.formatData(getKeyData(key)));
        writer.newLine();
        writer.write(stringTable[2] + type + stringTable[24]);
        writer.newLine();
    }

    private byte[] getKeyData(PrivateKey key) throws IOException {
        // Tests for RSAPrivateKey, which is wider than the RSAPrivateCrtKey test on the encrypted
        // path; anything not RSA is cast to DSAPrivateKey.
        return key instanceof RSAPrivateKey ? createRSAKeyData((RSAPrivateKey) key) : createDSAKeyData((DSAPrivateKey) key);
    }

    /**
     * Creates the RSA key data for the given key.
     *
     * @param key the RSA private key
     * @return the RSA encoded key data
     * @throws IOException if the RSA key data can't be generated
     */
    public static byte[] createRSAKeyData(RSAPrivateKey key) throws IOException {
        // Parses the key's PKCS#8 PrivateKeyInfo encoding and re-encodes only the inner private
        // key structure, leaving out the algorithm identifier wrapper.
        ByteArrayInputStream bIn = new ByteArrayInputStream(key.getEncoded());
        ASN1InputStream ais = new ASN1InputStream(bIn);
        PrivateKeyInfo info = new PrivateKeyInfo((ASN1Sequence) ais.readObject());
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        ASN1OutputStream aOut = new ASN1OutputStream(bOut);
        aOut.writeObject(info.parsePrivateKey());
        return bOut.toByteArray();
    }

    /**
     * Creates the DSA key data for the given key.
     *
     * @param key the DSA key
     * @return the DSA encoded key data
     * @throws IOException if the DSA key data can't be generated
     */
    public static byte[] createDSAKeyData(DSAPrivateKey key) throws IOException {
        // Takes p, q and g from the PKCS#8 algorithm parameters, since the private key encoding
        // itself carries only x.
        ByteArrayInputStream bIn = new ByteArrayInputStream(key.getEncoded());
        ASN1InputStream ais = new ASN1InputStream(bIn);
        PrivateKeyInfo info = new PrivateKeyInfo((ASN1Sequence) ais.readObject());
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        ASN1OutputStream aOut = new ASN1OutputStream(bOut);
        DSAParameter params = DSAParameter.getInstance(info.getPrivateKeyAlgorithm().getParameters());

        // Sequence order is {0, p, q, g, y, x}, the order in which readKeyPair's DSA branch reads
        // indices 0 to 5.
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(new DERInteger(0));
        v.add(new DERInteger(params.getP()));
        v.add(new DERInteger(params.getQ()));
        v.add(new DERInteger(params.getG()));
        BigInteger x = key.getX();
        // y is recomputed as g^x mod p; for example, p = 23, g = 5 and x = 6 give 15625 mod 23 =
        // 8.
        BigInteger y = params.getG().modPow(x, params.getP());
        v.add(new DERInteger(y));
        v.add(new DERInteger(x));

        aOut.writeObject(new DERSequence(v));
        return bOut.toByteArray();
    }


    /**
     * The algorithm parameter is both the layout switch and the KeyFactory name: entry 7 selects
     * the nine-integer RSA layout, and any other value selects the six-integer DSA layout.
     */
    private KeyPair readKeyPair(BufferedReader br, String algorithm, String endMarker) throws Exception {

        String line;
        boolean crypted = false;
        String dekInfo = null;
        StringBuffer keyData = new StringBuffer();

        // The encrypted-flag line and the entry 11 header line are consumed before the end-marker
        // test, and every other line, blank ones included, is trimmed and appended. Reaching end
        // of stream without the end marker still goes on with the text gathered so far.
        while ((line = br.readLine()) != null) {
            if (line.startsWith(stringTable[5])) {
                crypted = true;
                continue;
            }
            if (line.startsWith(stringTable[11])) {
                // The first ten characters of the header line are dropped; the rest is tokenized
                // below as the algorithm name followed by the hex IV.
                dekInfo = line.substring(10);
                continue;
            }
            if (line.indexOf(endMarker) != -1) {
                break;
            }
            keyData.append(line.trim());
        }

        byte[] keyBytes;

        // Two names are recognised. The entry 15 branch derives 24 bytes and decrypts with
        // transformation entry 14; the entry 13 branch derives 24 / 3 = 8 bytes and uses
        // transformation entry 8. Both use the hex IV as the derivation salt, as write does.
        if (crypted) {
            StringTokenizer tknz = new StringTokenizer(dekInfo, "");
            String dekAlgName = tknz.nextToken();
            if (dekAlgName.equals(stringTable[15])) {
                String alg = stringTable[10];
                byte[] iv = Hex.decode(tknz.nextToken());
                SecretKey sKey = createKey(alg, DESEDE_KEY_LENGTH, iv, password);
                Cipher c = Cipher.getInstance(stringTable[14], stringTable[9]);
                c.init(Cipher.DECRYPT_MODE, sKey, new IvParameterSpec(iv));
                keyBytes = c.doFinal(Base64.decode(keyData.toString()));
            } else if (dekAlgName.equals(stringTable[13])) {
                String alg = stringTable[16];
                byte[] iv = Hex.decode(tknz.nextToken());
                SecretKey sKey = createKey(alg, DESEDE_KEY_LENGTH / 3, iv, password);
                Cipher c = Cipher.getInstance(stringTable[8], stringTable[9]);
                c.init(Cipher.DECRYPT_MODE, sKey, new IvParameterSpec(iv));
                keyBytes = c.doFinal(Base64.decode(keyData.toString()));
            } else {
                // Any other algorithm name ends the read with an IOException carrying entry 12.
                throw new IOException(stringTable[12]);
            }
        } else {
            // An unencrypted block is plain Base64 of the integer sequence.
            keyBytes = Base64.decode(keyData.toString());
        }

        ByteArrayInputStream bIn = new ByteArrayInputStream(keyBytes);
        ASN1InputStream aIn = new ASN1InputStream(bIn);
        // If the top-level object is not a sequence, the cast throws ClassCastException, which
        // read converts through IOTools.ioException.
        ASN1Sequence seq = (ASN1Sequence) aIn.readObject();

        KeySpec pubSpec, privSpec;

        if (algorithm.equals(stringTable[7])) {

            // Index 0 holds the version; indices 1 to 8 are the modulus, public and private
            // exponents, the two primes, their exponents and the CRT coefficient.
            DERInteger version = (DERInteger) seq.getObjectAt(0);
            DERInteger mod = (DERInteger) seq.getObjectAt(1);
            DERInteger pubExp = (DERInteger) seq.getObjectAt(2);
            DERInteger privExp = (DERInteger) seq.getObjectAt(3);
            DERInteger p1 = (DERInteger) seq.getObjectAt(4);
            DERInteger p2 = (DERInteger) seq.getObjectAt(5);
            DERInteger exp1 = (DERInteger) seq.getObjectAt(6);
            DERInteger exp2 = (DERInteger) seq.getObjectAt(7);
            DERInteger crtCoef = (DERInteger) seq.getObjectAt(8);

            pubSpec = new RSAPublicKeySpec(mod.getValue(), pubExp.getValue());
            privSpec = new RSAPrivateCrtKeySpec(
                    mod.getValue(), pubExp.getValue(), privExp.getValue(), p1.getValue(),
                    p2.getValue(), exp1.getValue(), exp2.getValue(), crtCoef.getValue());
        } else {
            DERInteger v = (DERInteger) seq.getObjectAt(0);
            DERInteger p = (DERInteger) seq.getObjectAt(1);
            DERInteger q = (DERInteger) seq.getObjectAt(2);
            DERInteger g = (DERInteger) seq.getObjectAt(3);
            DERInteger y = (DERInteger) seq.getObjectAt(4);
            DERInteger x = (DERInteger) seq.getObjectAt(5);

            // The public spec needs only y and the domain parameters; neither spec reads index 0.
            pubSpec = new DSAPublicKeySpec(y.getValue(), p.getValue(), q.getValue(), g.getValue());
            privSpec = new DSAPrivateKeySpec(x.getValue(), p.getValue(), q.getValue(), g.getValue());
        }

        // Both keys come from one KeyFactory, named by the algorithm argument and provider entry
        // 9.
        KeyFactory kFact = KeyFactory.getInstance(algorithm, stringTable[9]);
        return new KeyPair(kFact.generatePublic(pubSpec), kFact.generatePrivate(privSpec));
    }

    // First step of decoding an obfuscated string constant.
    private static char[] toChars(String s) {
        // Input shorter than two characters has its first character XORed with 0x30; longer input
        // is returned unchanged for decode.
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x30;
        }
        return cs;
    }

    // Decodes an obfuscated string constant with a repeating XOR key.
    private static String decode(char[] cs) {
        // Each character is XORed with one of five keys chosen by index mod 5; for example, index
        // 7 gives 7 % 5 = 2, so key 99. Interning makes equal results share one String instance.
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 18;
                    break;
                case 1:
                    key = 82;
                    break;
                case 2:
                    key = 99;
                    break;
                case 3:
                    key = 74;
                    break;
                default:
                    key = 48;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
