/*
 * Shows modal message dialogs for the presenter's validation errors and for a successful test,
 * then calls the listener back. The three error dialogs share one title and an error icon, and end
 * with onContinue. The success dialog has its own title and an information icon, and ends with
 * onAfterSave. JOptionPane.showMessageDialog blocks until the user dismisses the dialog, so each
 * callback runs only after the message is closed. Text comes from the resource bundle named by
 * strings[2].
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication.dbquery;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class DialogWindowListener {

  private final Component owner;
  private final Resources resources;

  public DialogWindowListener(Component owner) {
    this.owner = owner;
    // The bundle name and all message keys are read from the strings table by position.
    this.resources = new Resources(strings[2]);
  }

  public void showMissingUrl(DialogWindowListener2 listener) {
    // strings[1] is the title used by all three error dialogs; the message key differs for each.
    JOptionPane.showMessageDialog(owner, resources.getString(strings[0]), resources.getString(strings[1]), JOptionPane.ERROR_MESSAGE);

    // Runs after the dialog closes, returning control to the presenter, which reopens through its
    // event handler.
    listener.onContinue();
  }

  public void showMissingUsername(DialogWindowListener2 listener) {
    JOptionPane.showMessageDialog(owner, resources.getString(strings[4]), resources.getString(strings[1]), JOptionPane.ERROR_MESSAGE);

    listener.onContinue();
  }

  public void showMissingQuery(DialogWindowListener2 listener) {
    JOptionPane.showMessageDialog(owner, resources.getString(strings[3]), resources.getString(strings[1]), JOptionPane.ERROR_MESSAGE);

    listener.onContinue();
  }

  public void showTestSucceeded(DialogWindowListener2 listener) {
    // Uses its own title key and an information icon, and calls onAfterSave instead of onContinue.
    JOptionPane.showMessageDialog(owner, resources.getString(strings[6]), resources.getString(strings[5]), JOptionPane.INFORMATION_MESSAGE);

    listener.onAfterSave();
  }

  /**
   * The seven entries are referenced by index from the methods above, so their order must stay
   * fixed.
   */
  private static final String[] strings = {
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars(""))
  };

  private static char[] toChars(String value) {
    char[] chars = value.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x58;
    }
    return chars;
  }

  // Decodes an obfuscated string constant with a repeating five-value XOR key.
  private static String decode(char[] chars) {
    for (int index = 0; index < chars.length; index++) {
      int key;
      switch (index % 5) {
        case 0:
          key = 57;
          break;
        case 1:
          key = 95;
          break;
        case 2:
          key = 82;
          break;
        case 3:
          key = 117;
          break;
        default:
          key = 88;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
    }
    return new String(chars).intern();
  }
}
