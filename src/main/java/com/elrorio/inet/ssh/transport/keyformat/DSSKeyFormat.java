/*
 * Converts DSA public keys and signatures between Java security objects and SSH wire blobs. A key
 * blob is an algorithm name followed by the mpints p, q, g and y. A signature blob is the name
 * followed by a 40-byte string holding r and s as two 20-byte big-endian halves. sign reshapes the
 * JCA's DER output into that fixed blob, and getSignatureFrom rebuilds DER from the blob so that
 * verifySignature can pass it to Signature.verify. The algorithm names are static fields set by
 * the static initializer.
 */
package com.elrorio.inet.ssh.transport.keyformat;

import com.elrorio.inet.ssh.types.SshMpint;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPublicKey;
import java.security.spec.DSAPublicKeySpec;

public class DSSKeyFormat extends KeyFormat {

    public static final String JAVA_ALGORITHM;
    public static final String ALGORITHM;

    private static final String signatureAlgorithm;

    private static final int    hashLength = 20;
    /**
     * Width in bytes of each of r and s in the SSH blob; sign pads to it and getSignatureFrom
     * splits at it.
     */
    private static final int    signatureHalfLength = 20;

    public DSSKeyFormat() {
        super(ALGORITHM);
    }

    @Override
    public PublicKey getKeyFrom(byte[] bytes /*in*/)
            throws KeyFormatException {
        Assert.notNull(bytes);
        
        ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);

        try {
            // decodedLabels[0] serves as the charset name for the algorithm string, and the same
            // charset is used when format and sign write it.
            String algorithm  = new String(SshString.readValue(inputStream),
                                           decodedLabels[0]);
            // Any exception raised in this block, including from this check, reaches the caller as
            // a KeyFormatException.
            Assert.isTrue(algorithm.equals(ALGORITHM), decodedLabels[1]);
            
            // The wire order p, q, g, y is fixed, and format writes the same order.
            BigInteger p = SshMpint.readBigIntegerFrom(inputStream);
            BigInteger q = SshMpint.readBigIntegerFrom(inputStream);
            BigInteger g = SshMpint.readBigIntegerFrom(inputStream);
            BigInteger y = SshMpint.readBigIntegerFrom(inputStream);
            
            // DSAPublicKeySpec takes y first, so its argument order differs from the wire order
            // read above.
            DSAPublicKeySpec publicKeySpec =
                    new DSAPublicKeySpec(y, p, q, g);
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
        // This check sits outside the try, so its failure is not wrapped in KeyFormatException.
        Assert.isTrue(publicKey instanceof DSAPublicKey, decodedLabels[2]);
        
        DSAPublicKey    dsaKey     = (DSAPublicKey)publicKey;
        DSAParams       dsaParams  = dsaKey.getParams();
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        try {
            // Name first, then the four mpints, so getKeyFrom can read back what this method
            // writes.
            SshString.writeValue(ALGORITHM.getBytes(decodedLabels[0]),
                                 outputStream);
            SshMpint .writeBigIntegerTo(dsaParams.getP(), outputStream);            
            SshMpint .writeBigIntegerTo(dsaParams.getQ(), outputStream);
            SshMpint .writeBigIntegerTo(dsaParams.getG(), outputStream);
            SshMpint .writeBigIntegerTo(dsaKey   .getY(), outputStream);
            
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
                               decodedLabels[0]);
            Assert.isTrue(algorithm.equals(ALGORITHM), decodedLabels[1]);
            
            // The blob must hold at least 40 bytes; a shorter one fails in toMpintBytes and is
            // reported as a KeyFormatException.
            byte[] signature =
                    SshString.readValue(inputStream);
            
            // Each half becomes minimal DER INTEGER content: leading zeros are stripped, and a
            // 0x00 is added when the top bit is set.
            byte[] sig1 =
                    toMpintBytes(signature, 0, signatureHalfLength);
            byte[] sig2 =
                    toMpintBytes(signature, signatureHalfLength,
                            signatureHalfLength);

            // DER-encoded SEQUENCE of two INTEGERs
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // 0x30 is the SEQUENCE tag and 0x02 the INTEGER tag. The length counts both contents
            // plus two tag bytes and two length bytes; for a 21-byte r and a 20-byte s it is 45,
            // giving 47 bytes in all. Each content is at most 21 bytes, so single-byte lengths are
            // enough.
            out.write(0x30);
            out.write(sig1.length + sig2.length + 4);
            out.write(0x02);
            out.write(sig1.length);
            out.write(sig1);
            out.write(0x02);
            out.write(sig2.length);
            out.write(sig2);
     if (AbstractEvent.breakRequested != 0) {
      counterFlag = !counterFlag;
     }
            return out.toByteArray();
        } catch (Exception e) {
            throw new KeyFormatException(e);
        }
    }

    @Override
    public byte[] sign(byte[]     bytes,     /*in*/
                       PrivateKey privateKey /*in*/)
            throws KeyFormatException {
     boolean incrementFlag = counterFlag;
        Assert.notNull(bytes);
        Assert.notNull(privateKey);
        
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] result;

        try {
            Signature signature =
                    Signature.getInstance(signatureAlgorithm);
            signature.initSign(privateKey);
            signature.update(bytes);
            
            // The JCA returns a DER SEQUENCE of two INTEGERs, r and s.
            byte[] signatureBytes =
                    signature.sign();
            
            // split the DER-encoded signature into two fixed-size halves
            byte[] sig1 =
                    leftPad(signatureBytes, 4, signatureBytes[3],
                            signatureHalfLength);
            byte[] sig2 =
                    leftPad(signatureBytes, 6 + signatureBytes[3],
                             signatureBytes[5 + signatureBytes[3]],
                             signatureHalfLength);
            
            // Result is r then s, always 40 bytes, the layout getSignatureFrom splits at offset
            // 20.
            byte[] concat = new byte[sig1.length + sig2.length];
            
            System.arraycopy(sig1, 0, concat, 0,           sig1.length);
            System.arraycopy(sig2, 0, concat, sig1.length, sig2.length);

            // Name string then blob string, the same layout getSignatureFrom parses.
            SshString.writeValue(ALGORITHM.getBytes(decodedLabels[0]),
                                 outputStream);
            SshString.writeValue(concat, outputStream);
            result = outputStream.toByteArray();
        } catch (Exception e) {
            throw new KeyFormatException(e);
        }
        if (incrementFlag) {
          AbstractEvent.breakRequested++;
        }
        return result;
    }

    @Override
    public void verifySignature(byte[]    signature, /*in*/
                                byte[]    bytes,     /*in*/
                                PublicKey publicKey) /*in*/
            throws KeyFormatException {
        try {
            // signature must already be DER, as getSignatureFrom produces.
            Signature signer =
                    Signature.getInstance(signatureAlgorithm);
            
            signer.initVerify(publicKey);
            signer.update(bytes);
            // The exception thrown here is still inside the try, so the catch wraps it in another
            // KeyFormatException that has it as the cause.
            if (!signer.verify(signature)) {
                throw new KeyFormatException(decodedLabels[3]);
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

    private byte[] toMpintBytes(byte[] bytes,   /*in*/
                                int    offset,  /*in*/
                                int    length) /*in*/ {
     boolean breakFlag = counterFlag;
        // Skips leading zero bytes. For example, 00 00 85 … with length 20 ends at offset + 2 with
        // length 18.
        while (length > 0 && bytes[offset] == 0) {
            offset++;
            length--;
            if (breakFlag) {
              break;
            }
        }

        // A first byte that is zero or negative (top bit set) gets one extra leading 0x00 so the
        // DER INTEGER reads as positive. In the example, 0x85 gives a 19-byte result that starts
        // with 0x00.
        int actualLength = (bytes[offset] > 0) ? length : (length + 1);
        int skip         = (bytes[offset] > 0) ? 0      : 1;
        byte[] outputBytes = new byte[actualLength];
        System.arraycopy(bytes, offset, outputBytes, skip, length);

        return outputBytes;
    }

    private byte[] leftPad(byte[] bytes,    /*in*/
                           int    offset,  /*in*/
                           int    length,  /*in*/
                           int    padSize) /*in*/ {
     boolean breakFlag = counterFlag;
        // Drops leading bytes until the value fits padSize; for a 21-byte DER INTEGER this removes
        // its 0x00 sign byte.
        while (length > padSize) {
            offset++;
            length--;
            if (breakFlag) {
              break;
            }
        }
        // The value is right-aligned, so the zeros the new array starts with act as left padding.
        byte[] outputBytes = new byte[padSize];
        System.arraycopy(bytes, offset, outputBytes,
                         padSize-length, length);
        return outputBytes;
    }


    private static final String[] decodedLabels = {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
    };

    static {
        // Static initializers run in textual order, so decodedLabels is already filled here, and
        // ALGORITHM is set before any constructor can read it.
        signatureAlgorithm = xorDecode(toXorChars(""));
        JAVA_ALGORITHM   =
                xorDecode(toXorChars(""));
        ALGORITHM        =
                xorDecode(toXorChars(""));
    }

    private static char[] toXorChars(String string) {
        char[] chars    = string.toCharArray();
        int    length   = chars.length;
        if (length < 2) {
          chars[0] ^= 8;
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
            case 0:   key = 41; break;
            case 1:   key = 100; break;
            case 2:   key = 74;  break;
            case 3:   key = 83;  break;
            default:  key = 8;
          }
          chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
