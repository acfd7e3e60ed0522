/*
 * An FSM event carrying one character: accept hands the event and its event source to a
 * CharHandler's onChar, and toString puts a label, built once when the class loads, in front of
 * the character.
 */
package com.elrorio.command;

import com.elrorio.util.fsm.Event;
import com.elrorio.util.fsm.EventSource;
import com.elrorio.util.fsm.FSMException;

public class CharEvent extends Event<CharHandler> {
  public final char value;

  public CharEvent(char value) {
    this.value = value;
  }

  @Override
  public void accept(CharHandler handler, EventSource context) throws FSMException {
    handler.onChar(this, context);
  }

  @Override
  public String toString() {
    return label + value + '}';
  }

  static {
    label = decodeString(decodeChars(""));
  }

  /**
   * For a one-character input the character is XORed with a fixed constant before decodeString
   * runs; longer inputs come back as their char array unchanged.
   */
  private static char[] decodeChars(String chars) {
    char[] letters = chars.toCharArray();
    if (letters.length < 2) {
      letters[0] = (char) (letters[0] ^ 0x66);
    }
    return letters;
  }

  // XOR-decodes the characters with a five-value repeating key
  private static String decodeString(char[] letters) {
    for (int i = 0; i < letters.length; i++) {
      int key;
      // The key repeats every five positions, e.g. position 7 gives 7 % 5 = 2 and key 55.
      switch (i % 5) {
        case 0:
          key = 74;
          break;
        case 1:
          key = 39;
          break;
        case 2:
          key = 55;
          break;
        case 3:
          key = 81;
          break;
        default:
          key = 102;
          break;
      }
      letters[i] = (char) (letters[i] ^ key);
    }
    // intern returns the pooled instance, so equal labels share one String object.
    return new String(letters).intern();
  }

  private static final String label;
}
