/*
 * A closed set of seven named mode values in typesafe-enum style. The private constructor means
 * only the constants declared here exist. fromName maps a string to one of them, and equality and
 * hashing go by name alone.
 */
package com.elrorio.inet.ftp;

public final class ModeCode
{
  public static final ModeCode STATE_A = new ModeCode("");
  public static final ModeCode STATE_B = new ModeCode("");
  public static final ModeCode STATE_C = new ModeCode("");
  public static final ModeCode STATE_D = new ModeCode("");
  public static final ModeCode STATE_E = new ModeCode("");
  public static final ModeCode STATE_F = new ModeCode("");
  public static final ModeCode STATE_G = new ModeCode(
    
    xorDecode(toXorChars("")));
  private final String name;
  private static final String defaultName = 
    
    xorDecode(toXorChars(""));

  /**
   * Compares case-sensitively in declaration order and returns the first constant whose name
   * matches. A null or unmatched name fails every test and ends in IllegalArgumentException.
   */
  public static ModeCode fromName(String name) {
    if (STATE_A.name.equals(name))
      return STATE_A;
    if (STATE_B.name.equals(name))
      return STATE_B;
    if (STATE_C.name.equals(name))
      return STATE_C;
    if (STATE_D.name.equals(name))
      return STATE_D;
    if (STATE_E.name.equals(name))
      return STATE_E;
    if (STATE_F.name.equals(name))
      return STATE_F;
    if (STATE_G.name.equals(name)) {
      return STATE_G;
    }
    throw new IllegalArgumentException(defaultName);
  }

  private ModeCode(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  /**
   * For a one-character text, the character is also XORed with the key the decoder uses at every
   * fifth position.
   */
  private static char[] toXorChars(String text) {
    char[] chars = text.toCharArray();
    if (chars.length < 2) {
      chars[0] = ((char)(chars[0] ^ '!'));
    }
    return chars;
  }

  // XORs each character with a rotating five-value key.
  private static String xorDecode(char[] data) {
    // Modifies the given array in place and interns the decoded string.
    char[] xord = data;
    for (int i = 0; i < xord.length; i++) {
      switch (i % 5) {
      case 0: 
        xord[i] = ((char)(xord[i] ^ ','));
        break;
      case 1: 
        xord[i] = ((char)(xord[i] ^ 'g'));
        break;
      case 2: 
        xord[i] = ((char)(xord[i] ^ 0x1F));
        break;
      case 3: 
        xord[i] = ((char)(xord[i] ^ 't'));
        break;
      default: 
        xord[i] = ((char)(xord[i] ^ '!'));
      }
      
    }
    return new String(xord).intern();
  }

  public boolean equals(Object object) {
    if (this == object) {
      return true;
    }
    // Requiring the exact same class keeps equals symmetric; beyond that, two instances are equal
    // when their names are.
    if ((object == null) || (!getClass().equals(object.getClass())))
      return false;
    ModeCode that = (ModeCode)object;

    return name.equals(that.name);
  }
  /**
   * Hashes the name only, consistent with equals.
   */
  public int hashCode() {
    return name.hashCode();
  }
  public String toString() {
    return name;
  }
}
