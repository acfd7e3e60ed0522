/*
 * Turns a key held in a text armor into a KeyPair. The text must open with a header marker and
 * close with a footer marker. Lines ending in the separator are joined to the next, leading lines
 * holding the separator become name/value comments, and the rest is base64 text. The decoded blob
 * gives an algorithm name, which must contain the subclass's name, then an encryption name and the
 * key bytes. Encrypted bytes are deciphered with a passphrase-derived key before the subclass
 * reads its numbers from them.
 */
package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.inet.ssh.util.keyreader.CipherFactory;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.KeyPairFormat;
import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;
import com.elrorio.inet.util.Base64;
import com.elrorio.util.Assert;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class SSHComFormat implements KeyPairFormat {
  private static final String charsetName = decodeString(decodeChars(""));
  private static final String footerMarker = decodeString(decodeChars(""));
  private static final String headerMarker = decodeString(decodeChars(""));
  private static final String separator = "";
  private static final String lineSeparator = "";
  private static final String[] messages = {
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
  };
  public static boolean flag;

  private final Base64 base64 = new Base64();
  private final CipherFactory cipherFactory = new CipherFactory();

  protected SSHComFormat() {
    // Registers an entry in this instance's cipher factory; decrypt later asks that factory for a
    // decipher by the record's encryption name.
    cipherFactory.add(messages[2], messages[1], 24);
  }

  public KeyPair restoreKeyPair(byte[] keyData, String passphrase) throws FormatException {
    Assert.notNull(keyData);
    Assert.notNull(passphrase);

    // Malformed armor throws IllegalArgumentException from here, not FormatException.
    Record commentedSequence = parseRecord(keyData);

    try {
      if (commentedSequence.isEncrypted()) {
        // The passphrase is only used for encrypted records; a plain record ignores it.
        KeyFactory keyFactory = new KeyFactory(passphrase);

        commentedSequence = commentedSequence.decrypt(cipherFactory, keyFactory);
      }

      // The subclass receives plain bytes. IO and security errors from building the key pair are
      // both wrapped as FormatException.
      return restoreKeyPair(commentedSequence).toKeyPair();
    } catch (IOException ex) {
      throw new FormatException(ex.getMessage());
    } catch (GeneralSecurityException ex) {
      throw new FormatException(ex.getMessage());
    }
  }

  protected abstract KeyPairSpec restoreKeyPair(Record commentedSequence) throws IOException;

  /**
   * Compared as a substring against the upper-cased record name, so it must be in upper case to
   * match.
   */
  protected abstract String getAlgorithm();

  private Record parseRecord(byte[] keyData) {
    try {
      String unparsedKey = new String(keyData, charsetName);
      String[] rawLines = splitLines(unparsedKey);
      Map comments = new HashMap();
      int currentLine = parseComments(rawLines, comments);
      StringBuffer buffer = new StringBuffer();

      while (currentLine < rawLines.length) {
        // Body lines are joined with nothing between them, giving one base64 string.
        buffer.append(rawLines[currentLine++]);

        if (flag) break;
      }

      byte[] blob = base64.decode(buffer.toString().toCharArray());
      DataReader dataReader = new DataReader(new ByteArrayInputStream(blob));

      // the two leading ints are not used
      dataReader.readInt();
      dataReader.readInt();
      String algorithm = dataReader.readString();
      Assert.isTrue(algorithm.toUpperCase().indexOf(getAlgorithm()) != -1, messages[0]);
      String encryptionAlgorithm = dataReader.readString();
      byte[] keyPairData = dataReader.readStringAsByteArray();

      return new Record(algorithm, encryptionAlgorithm, comments, keyPairData);
    } catch (Exception ex) {
      // Every exception here, including a failed check, becomes an IllegalArgumentException with
      // one fixed message, and the cause is dropped.
      throw new IllegalArgumentException(messages[0]);
    }
  }

  private String[] splitLines(String unparsedKey) throws IOException {
    BufferedReader reader = new BufferedReader(new StringReader(unparsedKey));

    // readLine returns null on empty input, and the resulting NullPointerException is turned into
    // an IllegalArgumentException by parseRecord.
    Assert.isTrue(reader.readLine().startsWith(headerMarker), messages[0]);

    String previousLine = null;
    List rawLines = new ArrayList();
    String line = reader.readLine();

    while (line != null) {
      // The merged line replaces the previous entry and becomes previousLine, so a run of
      // continued lines folds into one line.
      if ((previousLine != null) && previousLine.endsWith(separator)) {
        rawLines.remove(rawLines.size() - 1);
        line = previousLine + line;
      }

      rawLines.add(line);
      previousLine = line;
      line = reader.readLine();

      if (flag) break;
    }

    // The last collected line must be the footer; it is removed so that only the comments and the
    // body remain.
    Assert.isTrue(((String) rawLines.remove(rawLines.size() - 1)).startsWith(footerMarker), messages[0]);

    return (String[]) rawLines.toArray(new String[rawLines.size()]);
  }

  private int parseComments(String[] rawLines, Map comments) {
    int i = 0;
    int index = rawLines[i].indexOf(separator);

    while ((i < rawLines.length) && (index >= 0)) {
      // The name is the trimmed text before the first separator; the value is the trimmed rest, or
      // empty when the separator is the last character.
      comments.put(rawLines[i].substring(0, index).trim(), (index < rawLines[i].length() - 1) ? rawLines[i].substring(index + 1).trim() : "");
      index = rawLines[++i].indexOf(separator);

      if (flag) break;
    }

    // Returns the index of the first line without a separator, where the base64 body begins.
    return i;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;

    if (obj == null) {
      return false;
    }

    // Two formats are equal whenever they share a concrete class, whatever the instance.
    return getClass().equals(obj.getClass());
  }

  private static char[] decodeChars(String value) {
    char[] chars = value.toCharArray();

    if (chars.length < 2) {
      chars[0] ^= 71;
    }

    return chars;
  }

  private static String decodeString(char[] chars) {
    for (int i = 0, length=chars.length; i < length; i++) {
      switch (i % 5) {
        case 0:
          chars[i] ^= 48;
          break;
        case 1:
          chars[i] ^= 67;
          break;
        case 2:
          chars[i] ^= 114;
          break;
        case 3:
          chars[i] ^= 4;
          break;
        default:
          chars[i] ^= 71;
          break;
      }
    }

    return new String(chars).intern();
  }
}
