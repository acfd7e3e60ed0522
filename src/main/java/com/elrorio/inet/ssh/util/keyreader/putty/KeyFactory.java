/*
 * Derives cipher keys from a passphrase by chaining digests. Each 20-byte block is the digest of a
 * counter value written through a ByteArrayDataWriter, followed by the passphrase bytes. Blocks
 * are concatenated until a buffer, rounded up to a multiple of 20, is full, and the first len
 * bytes become the key. The passphrase is stored as bytes in a fixed charset, and getPassphrase
 * converts it back. createIv returns a new zero-filled array of the requested length.
 */
package com.elrorio.inet.ssh.util.keyreader.putty;

import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;
import com.elrorio.util.Assert;
import com.elrorio.util.Sequence;
import com.elrorio.util.event.AbstractEvent;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.MessageDigest;

import javax.crypto.spec.SecretKeySpec;

public class KeyFactory implements IKeyFactory {
    private static final String digestAlgorithm;
    /**
     * Size of one digest block in bytes. The loop and roundToBlockLength use the literal 20 for
     * this same size, so all of them must change together.
     */
    private static final int digestLength = 20;
    private static final String charset;
    private final byte[] passphraseBytes;
    private static final String assertMessage = decode(toChars(""));

    public KeyFactory(String passphrase) {
        Assert.notNull(passphrase);
        try {
            // An unsupported charset becomes an unchecked RuntimeException, so the constructor
            // declares no checked exception.
            this.passphraseBytes = passphrase.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    public String getPassphrase() {
        try {
            return new String(this.passphraseBytes, charset);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    public Key createKey(String algorithm, int len) {
        boolean flag = PuttyFormat.checkFlag;
        SecretKeySpec keySpec;
        try {
            MessageDigest e = MessageDigest.getInstance(digestAlgorithm);
            // The buffer is sized in whole digest blocks so that each arraycopy of 20 bytes fits.
            byte[] keyData = new byte[this.roundToBlockLength(len)];
            ByteArrayDataWriter sb = new ByteArrayDataWriter();
            Sequence iteration = new Sequence(0L, 2147483647L);

            // For example, len 32 gives a 40-byte buffer, so the loop runs for i = 0 and i = 20
            // and fills two blocks; SecretKeySpec then keeps the first 32 bytes.
            for(int i = 0; i <= keyData.length - 20; i += 20) {
                sb.writeInt((int)iteration.nextValue());
                e.update(sb.toByteArray());
                e.update(this.passphraseBytes);
                // digest() resets the MessageDigest, so each block starts from an empty state
                // before its counter and passphrase are fed in.
                System.arraycopy(e.digest(), 0, keyData, i, 20);
                if(flag) {
                    break;
                }
            }

            // Only the first len bytes become the key; the rest of the rounded buffer is dropped.
            keySpec = new SecretKeySpec(keyData, 0, len, algorithm);
        } catch (Exception ex) {
            throw new RuntimeException(ex.getMessage());
        }
        if(AbstractEvent.breakRequested != 0) {
            PuttyFormat.checkFlag = !flag;
        }
        return keySpec;
    }

    public byte[] createIv(int len) {
        // len must be positive; the array is returned freshly allocated on each call.
        Assert.greater((long)len, 0L, assertMessage);
        byte[] iv = new byte[len];
        return iv;
    }

    private int roundToBlockLength(int requested) {
        // Rounds up to a multiple of 20 with a minimum of 20: 1 gives 20, 20 stays 20, and 21
        // gives 40.
        int keySize = requested > 20?requested:20;
        int remainder = keySize % 20;
        if(remainder != 0) {
            keySize += 20 - remainder;
        }

        return keySize;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 112);
        }

        return chars;
    }

    private static String decode(char[] chars) {
        int length = chars.length;
        char[] result = chars;
        length = length;

        for(int i = 0; length > i; ++i) {
            result[i] = (char)(result[i] ^ (i % 5 == 0?22:(i % 5 == 1?18:(i % 5 == 2?89:(i % 5 == 3?65:112)))));
        }

        return (new String(result)).intern();
    }


static {
        charset = decode(toChars(""));
        digestAlgorithm = decode(toChars(""));
    }
}
