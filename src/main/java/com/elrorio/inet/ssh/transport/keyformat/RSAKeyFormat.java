/*
 * Converts RSA public keys and signatures between Java security objects and SSH wire blobs. A key
 * blob is an algorithm name followed by the mpints e and then n. A signature blob is the name
 * followed by the raw JCA signature bytes, with no reshaping. sign writes that blob,
 * getSignatureFrom strips the name back off, and verifySignature checks the stripped bytes with
 * the same signature algorithm.
 */
package com.elrorio.inet.ssh.transport.keyformat;

import com.elrorio.inet.ssh.types.SshMpint;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.Assert;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;

public class RSAKeyFormat extends KeyFormat {

    public static final String JAVA_ALGORITHM;
    public static final String ALGORITHM;

    private static final String signatureAlgorithm;

    public RSAKeyFormat() {
        super(ALGORITHM);
    }

    @Override
    public PublicKey getKeyFrom(byte[] bytes /*in*/)
            throws KeyFormatException {
        Assert.notNull(bytes);

        ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
        try {
            // decodedLabels[1] serves as the charset name here and in every other read or write of
            // the algorithm string in this class.
            String algorithm  =
                    new String(SshString.readValue(inputStream),
                               decodedLabels[1]);
            // Any exception in this block, including a failed name check, reaches the caller as a
            // KeyFormatException.
            Assert.isTrue(algorithm.equals(ALGORITHM), decodedLabels[3]);
            
            // On the wire the exponent comes before the modulus, while RSAPublicKeySpec takes the
            // modulus first; the arguments below are ordered to match.
            BigInteger exponent =
                    SshMpint.readBigIntegerFrom(inputStream);
            BigInteger modulus =
                    SshMpint.readBigIntegerFrom(inputStream);
            
            RSAPublicKeySpec publicKeySpec =
                    new RSAPublicKeySpec(modulus, exponent);
            KeyFactory       factory =
                    KeyFactory.getInstance(JAVA_ALGORITHM);

            return factory.generatePublic(publicKeySpec);
        } catch (Exception e) {
            throw new KeyFormatException(e);
        }
    }

    @Override
    public byte[] format(PublicKey publicKey /*in*/)
            throws KeyFormatException {
        // The type check sits outside the try, so a failure here is not wrapped in
        // KeyFormatException.
        Assert.isTrue(publicKey instanceof RSAPublicKey, decodedLabels[2]);
        
        RSAPublicKey    rsaPublicKey = (RSAPublicKey)publicKey;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        try {
            SshString.writeValue(ALGORITHM.getBytes(decodedLabels[1]),
                                outputStream);
         // Exponent then modulus, the order getKeyFrom reads back.
         SshMpint.writeBigIntegerTo(rsaPublicKey.getPublicExponent(),
                                       outputStream);
            SshMpint.writeBigIntegerTo(rsaPublicKey.getModulus(),
                                       outputStream);
            return outputStream.toByteArray();
        } catch (Exception e) {
            throw new KeyFormatException(e);
        }
    }

    @Override
    public byte[] getSignatureFrom(byte[] bytes /*in*/)
            throws KeyFormatException {
        Assert.notNull(bytes);

        ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
        try {
            String algorithm  =
                    new String(SshString.readValue(inputStream),
                               decodedLabels[1]);
            Assert.isTrue(algorithm.equals(ALGORITHM), decodedLabels[3]);
            
            // The rest of the blob is returned unchanged, since the RSA signature bytes need no
            // conversion before verifySignature.
            return SshString.readValue(inputStream);
        } catch (Exception e) {
            throw new KeyFormatException(e);
        }
    }

    @Override
    public byte[] sign(byte[]     bytes,     /*in*/
                       PrivateKey privateKey /*in*/)
            throws KeyFormatException {
        Assert.notNull(bytes);
        Assert.notNull(privateKey);

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        try {
            Signature signature =
                    Signature.getInstance(signatureAlgorithm);
            signature.initSign(privateKey);
            signature.update(bytes);
            // Used as-is; unlike the DSA format, no DER reshaping is needed.
            byte[] signatureBytes =
                    signature.sign();
            
            // Name string then signature string, the layout getSignatureFrom expects.
            SshString.writeValue(ALGORITHM.getBytes(decodedLabels[1]),
                                 outputStream);
            SshString.writeValue(signatureBytes, outputStream);
            
            return outputStream.toByteArray();
        } catch (Exception e) {
            throw new KeyFormatException(e);
        }
    }

    @Override
    public void verifySignature(byte[]    signature, /*in*/
                                byte[]    bytes,     /*in*/
                                PublicKey publicKey) /*in*/
            throws KeyFormatException {
        try {
            // Uses the same algorithm as sign, so a blob made by sign and stripped by
            // getSignatureFrom verifies here.
            Signature signer =
                    Signature.getInstance(signatureAlgorithm);
            signer.initVerify(publicKey);
            signer.update(bytes);
            // This exception is thrown inside the try, so the catch wraps it in another
            // KeyFormatException with this one as the cause.
            if (!signer.verify(signature)) {
                throw new KeyFormatException(decodedLabels[0]);
            }
        } catch (Exception e) {
            throw new KeyFormatException(e);
        }
    }

    @Override
    public KeyPair generateKeyPair()
            throws KeyFormatException {
        try {
            // No size is set, so the provider's default key size applies.
            KeyPairGenerator generator =
                    KeyPairGenerator.getInstance(JAVA_ALGORITHM);
            
            return generator.generateKeyPair();
        } catch (Exception e) {
            throw new KeyFormatException(e);
        }
    }


    private static final String[] decodedLabels = {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
    };

    static {
        // Set here before any constructor reads it; decodedLabels, declared earlier, is already
        // filled when this block runs.
        ALGORITHM        =
                xorDecode(toXorChars(""));
        JAVA_ALGORITHM   =
                xorDecode(toXorChars(""));
        signatureAlgorithm = xorDecode(
                                toXorChars(""));
    }

    private static char[] toXorChars(String string) {
        char[] chars    = string.toCharArray();
        int    length   = chars.length;
        if (length < 2) {
          chars[0] ^= 66;
        }
        return chars;
    }

    private static String xorDecode(char[] xorchars) {
        char[] chars  = xorchars;
        int    length = chars.length;
        // Each char is XORed with a key picked by its index modulo 5, and the result is interned.
        for (int i=0; i<length; i++) {
          int key;
          switch (i % 5) {
            case 0:   key = 100; break;
            case 1:   key = 107; break;
            case 2:   key = 64;  break;
            case 3:   key = 88;  break;
            default:  key = 66;
          }
          chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
