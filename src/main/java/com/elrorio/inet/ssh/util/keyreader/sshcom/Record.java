/*
 * Holds one parsed key record: its algorithm name, the name of its encryption (NO_ENCRYPTION when
 * the bytes are plain), its header comments and its key-pair bytes. Fields are fixed once built.
 * The map and the byte array are copied on the way in, and the bytes are copied again on the way
 * out, so callers cannot change a record. decrypt and encrypt return new records rather than
 * changing this one.
 */
package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.inet.ssh.util.keyreader.CipherFactory;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;
import com.elrorio.util.Assert;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Record {
  public static final String NO_ENCRYPTION = decodeString(decodeChars(""));
  private static final String[] displayStrings = {
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
  };

  private final String algorithm;
  private final String encryptionAlgorithm;
  private final Map comments;
  private final byte[] keyPairData;

  public Record(String algorithm, String encryptionAlgorithm, Map comments, byte[] keyPairData) {
    Assert.notNull(algorithm);
    Assert.notNull(encryptionAlgorithm);
    Assert.notNull(comments);
    Assert.notNull(keyPairData);

    this.algorithm = algorithm;
    this.encryptionAlgorithm = encryptionAlgorithm;
    this.comments = new HashMap(comments);
    this.keyPairData = keyPairData.clone();
  }

  public String getAlgorithm() {
    return algorithm;
  }

  public boolean isEncrypted() {
    // The match ignores case, so NO_ENCRYPTION in any casing counts as plain.
    return !encryptionAlgorithm.equalsIgnoreCase(NO_ENCRYPTION);
  }

  public String getEncryptionAlgorithm() {
    return encryptionAlgorithm;
  }

  public String getComment(String key) {
    // Returns null when the key is absent; stored values are cast to String.
    return (String) comments.get(key);
  }

  public Iterator comments() {
    return comments.keySet().iterator();
  }

  public byte[] getKeyPairData() {
    // A fresh copy is made on every call, so callers may change the returned array freely.
    return keyPairData.clone();
  }

  public Record decrypt(CipherFactory cipherFactory, IKeyFactory keyFactory) throws FormatException {
    Assert.notNull(cipherFactory);
    Assert.notNull(keyFactory);

    if (!isEncrypted()) {
      // A plain record is returned as is, and the key factory is not consulted.
      return this;
    } else {
      try {
        byte[] decryptedKeyBytes = cipherFactory.createDecipher(encryptionAlgorithm, keyFactory).doFinal(keyPairData);

        // The new record is marked plain, so decrypting it again returns it unchanged.
        return new Record(algorithm, NO_ENCRYPTION, comments, decryptedKeyBytes);
      } catch (Exception ex) {
        // Any failure while creating or running the cipher becomes a FormatException that carries
        // only the message.
        throw new FormatException(ex.getMessage());
      }
    }
  }

  public Record encrypt(String encryptionAlgorithm, CipherFactory cipherFactory, IKeyFactory keyFactory) throws FormatException {
    Assert.isValidString(encryptionAlgorithm);
    Assert.notNull(cipherFactory);
    Assert.notNull(keyFactory);

    try {
      // The stored bytes are enciphered as they are, whatever the current encryption name says;
      // the new record takes the given name.
      byte[] keyBytes = cipherFactory.createEncipher(encryptionAlgorithm, keyFactory).doFinal(keyPairData);

      return new Record(algorithm, encryptionAlgorithm, comments, keyBytes);
    } catch (Exception ex) {
      throw new FormatException(ex.getMessage());
    }
  }

  @Override
  public String toString() {
    // The result is the algorithm name, then the second display string, then the third one if
    // encrypted or the first one if plain.
    return algorithm + displayStrings[1] + (isEncrypted() ? displayStrings[2] : displayStrings[0]);
  }

  private static char[] decodeChars(String value) {
    char[] chars = value.toCharArray();

    if (chars.length < 2) {
      chars[0] ^= 25;
    }

    return chars;
  }

  private static String decodeString(char[] chars) {
    for (int i = 0, length=chars.length; i < length; i++) {
      switch (i % 5) {
        case 0:
          chars[i] ^= 69;
          break;
        case 1:
          chars[i] ^= 12;
          break;
        case 2:
          chars[i] ^= 43;
          break;
        case 3:
          chars[i] ^= 87;
          break;
        default:
          chars[i] ^= 25;
          break;
      }
    }

    return new String(chars).intern();
  }
}
