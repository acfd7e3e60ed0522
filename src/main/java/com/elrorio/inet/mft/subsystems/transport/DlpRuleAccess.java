package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.mft.DlpRule;
import com.elrorio.inet.vfs.DataLossPrevention;

public class DlpRuleAccess {

  public final DlpRule rule;
  public final DataLossPrevention.Access access;

  /**
   * dlpEntry must be non-null, because getAccess is called on it right away; rule is stored
   * without any check.
   */
  public DlpRuleAccess(DlpRule rule, DataLossPrevention.Entry dlpEntry) {
    this.rule = rule;
    this.access = dlpEntry.getAccess();
  }

  @Override
  public String toString() {
    // The result is the first table entry, then rule, then the second table entry, then access,
    // then a closing brace.
    return strings[0] + rule + strings[1] + access + '}';
  }

  private static final String[] strings = {deobfuscate(toXorChars("")), deobfuscate(toXorChars(""))};

  // Decodes the encoded string constants.
  private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char) (chars[0] ^ 62);
    }
    return chars;
  }

  private static String deobfuscate(char[] chars) {
    char[] buffer = chars;
    int length = chars.length;
    for (int index = 0; index < length; index++) {
      char[] target = buffer;
      int position = index;
      char value = buffer[index];
      char key;
      // Each char gets a key chosen by its index modulo 5, so the keys repeat every five chars;
      // for example, index 7 gives 7 % 5 = 2, so key 53.
      switch (index % 5) {
      case 0:
        key = 29;
        break;
      case 1:
        key = 90;
        break;
      case 2:
        key = 53;
        break;
      case 3:
        key = 29;
        break;
      default:
        key = 62;
        break;
      }
      target[position] = (char) (value ^ key);
    }
    // The array is changed in place, so callers must not reuse it; interning makes equal results
    // share one String instance.
    return new String(buffer).intern();
  }
}
