/*
 * Holds one administrator account: display name, login name, enabled flag and a Base64-encoded
 * hash of the password, never the plain password. The constructor and setPassword both send the
 * plain password through createPasswordHash, and accepts repeats that hashing on the offered
 * password so it can compare the result with the stored value. equals and hashCode rest on the
 * username alone, so two accounts with the same username count as one in a hash set even if their
 * names or passwords differ. NameComparator supplies a separate ordering by display name.
 */
package com.elrorio.inet.mft;

import com.elrorio.Hashes;
import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.StringTools;
import com.elrorio.util.SuppressObfuscation;

import java.util.Comparator;

@SuppressObfuscation
public class Administrator {
  private String name;
  private String username;
  private String passwordHash;
  private boolean enabled;
  private static final String[] encodedStrings = new String[]{decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare(""))};

  public Administrator(String name, String username, String password, boolean enabled) {
    Assert.notNull(name);
    this.name = name;
    Assert.notNull(username);
    this.username = username;
    // Only the hash is stored; the password argument itself is not kept in any field.
    this.passwordHash = createPasswordHash(password);
    this.enabled = enabled;
  }

  public Administrator() {
    this("", "", "", false);
  }

  public String getName() {
    return this.name;
  }

  public void setName(String name) {
    Assert.notNull(name);
    this.name = name;
  }

  public String getUsername() {
    return this.username;
  }

  public void setUsername(String username) {
    Assert.notNull(username);
    this.username = username;
  }

  public String getPasswordHash() {
    return this.passwordHash;
  }

  /**
   * Takes an already-hashed value as is, unlike setPassword, which hashes first; a plain password
   * passed here would not be matched later by accepts.
   */
  public void setPasswordHash(String passwordHash) {
    Assert.notNull(passwordHash);
    this.passwordHash = passwordHash;
  }

  public boolean isEnabled() {
    return this.enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public void setPassword(String password) {
    this.setPasswordHash(this.createPasswordHash(password));
  }

  /**
   * The username must match exactly and case-sensitively, and the password is hashed the same way
   * as when it was set, so the same hasher and string-to-byte encoding must be in force for a
   * match.
   */
  public boolean accepts(String username, String password) {
    return this.username.equals(username) && this.passwordHash.equals(this.createPasswordHash(password));
  }

  public boolean equals(Object o) {
    if (this == o) {
      return true;
    } else if (o != null && this.getClass() == o.getClass()) {
      com.elrorio.inet.mft.Administrator other = (com.elrorio.inet.mft.Administrator)o;
      // Only the username is compared, matching hashCode, which keeps hashed collections
      // consistent.
      return this.username.equals(other.username);
    } else {
      return false;
    }
  }

  public int hashCode() {
    return this.username.hashCode();
  }

  public String toString() {
    return encodedStrings[3] + this.name + '\'' + encodedStrings[1] + this.username + '\'' + encodedStrings[2] + this.passwordHash + '\'' + encodedStrings[0] + this.enabled + '}';
  }

  /**
   * The password text becomes bytes in the encoding named by encodedStrings[4], is hashed by the
   * default hasher and is then Base64-formatted so it can be held and compared as a String.
   */
  private String createPasswordHash(String password) {
    return Base64Format.formatData(Hashes.defaultHasher().hash(StringTools.encode(password, encodedStrings[4])));
  }

  private static char[] prepare(String string) {
    char[] chars = string.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char)(chars[0] ^ 55);
    }

    return chars;
  }

  // XOR-decodes an entry of the string table with a repeating five-value key.
  private static String decode(char[] chars) {
    int key = chars.length;
    char[] buffer = chars;
    int index = 0;

    // The loop bound is taken from the array length before key is reused for the per-position
    // value chosen by index % 5.
    for(int length = key; length > index; ++index) {
      char[] target = buffer;
      int position = index;
      char current = buffer[index];
      switch (index % 5) {
        case 0:
          key = 43;
          break;
        case 1:
          key = 48;
          break;
        case 2:
          key = 58;
          break;
        case 3:
          key = 103;
          break;
        default:
          key = 55;
      }

      target[position] = (char)(current ^ key);
    }

    // Interning makes equal decoded strings share one instance.
    return (new String(buffer)).intern();
  }

  /**
   * Orders by display name and breaks ties by username, so two different accounts with the same
   * name still compare as non-zero.
   */
  public static class NameComparator implements Comparator<com.elrorio.inet.mft.Administrator> {
    public int compare(com.elrorio.inet.mft.Administrator first, com.elrorio.inet.mft.Administrator second) {
      int result = first.name.compareTo(second.name);
      return result != 0 ? result : first.username.compareTo(second.username);
    }
  }
}
