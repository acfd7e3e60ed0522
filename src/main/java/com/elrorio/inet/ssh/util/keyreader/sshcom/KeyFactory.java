/*
 * Derives symmetric keys from a passphrase, which is kept as bytes in a fixed charset and decoded
 * back by getPassphrase. createKey fills the key 16 bytes at a time: each block is the digest of
 * the passphrase followed by all key bytes made so far, and the result is cut to the requested
 * length. createIv returns a zero-filled array of the requested size.
 */
package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;
import com.elrorio.util.Assert;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.MessageDigest;

import javax.crypto.spec.SecretKeySpec;

public class KeyFactory implements IKeyFactory {
  private static final String digestAlgorithm = decodeString(decodeChars(""));
  private static final String charsetName = decodeString(decodeChars(""));
  private static final String ivErrorMessage = decodeString(decodeChars(""));
  private static final int blockSize = 16;

  private final byte[] passphraseBytes;

  public KeyFactory(String passphrase) {
    Assert.notNull(passphrase);

    try {
      this.passphraseBytes = passphrase.getBytes(charsetName);
    } catch (UnsupportedEncodingException ex) {
      throw new RuntimeException(ex.getMessage());
    }
  }

  public String getPassphrase() {
    try {
      return new String(passphraseBytes, charsetName);
    } catch (UnsupportedEncodingException ex) {
      throw new RuntimeException(ex.getMessage());
    }
  }

  public Key createKey(String algorithm, int keyLenInBytes) {
    try {
      // digest() resets the digest, so each pass hashes only the passphrase and the blocks made
      // before it.
      MessageDigest digest = MessageDigest.getInstance(digestAlgorithm);
      byte[] _key = new byte[paddedLength(keyLenInBytes)];

      // Trace for 24 bytes: the buffer is 32 bytes; i = 0 hashes the passphrase alone, i = 16
      // hashes the passphrase plus bytes 0 to 15, and each pass copies 16 bytes of its digest into
      // place.
      for (int i = 0; i <= (_key.length - blockSize); i += blockSize) {
        digest.update(passphraseBytes);
        digest.update(_key, 0, i);
        System.arraycopy(digest.digest(), 0, _key, i, blockSize);

        if (SSHComFormat.flag) break;
      }

      // Only the first keyLenInBytes bytes form the key, so with 24 requested, bytes 24 to 31 are
      // dropped.
      return new SecretKeySpec(_key, 0, keyLenInBytes, algorithm);
    } catch (Exception ex) {
      // Any failure, such as an unknown digest name, is rethrown unchecked with only its message
      // kept.
      throw new RuntimeException(ex.getMessage());
    }
  }

  public byte[] createIv(int lengthInBytes) {
    Assert.greater(lengthInBytes, 0L, ivErrorMessage);

    // Java zero-fills new arrays, so the IV is always all zero bytes.
    byte[] iv = new byte[lengthInBytes];

    return iv;
  }

  private int paddedLength(int keyLengthInBytes) {
    // The result is at least one block and is rounded up to a whole block: 0 and 16 give 16, and
    // 17 gives 32.
    int paddedLength = keyLengthInBytes > blockSize ? keyLengthInBytes : blockSize;
    int rest = paddedLength % blockSize;

    if (rest != 0) {
      paddedLength += blockSize - rest;
    }

    return paddedLength;
  }

  private static char[] decodeChars(String value) {
    char[] chars = value.toCharArray();

    if (chars.length < 2) {
      chars[0] ^= 121;
    }

    return chars;
  }

  private static String decodeString(char[] chars) {
    for (int i = 0, length=chars.length; i < length; i++) {
      switch (i % 5) {
        case 0:
          chars[i] ^= 119;
          break;
        case 1:
          chars[i] ^= 97;
          break;
        case 2:
          chars[i] ^= 120;
          break;
        case 3:
          chars[i] ^= 118;
          break;
        default:
          chars[i] ^= 121;
          break;
      }
    }

    return new String(chars).intern();
  }
}
