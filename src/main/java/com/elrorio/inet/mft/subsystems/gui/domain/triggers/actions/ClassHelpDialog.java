/*
 * Info dialog that describes an action class. showFor fills a resource template with a reworked
 * simple class name and a description, and the overrides give the dialog its font and title from
 * resources. The static block decodes the two placeholders and seven keys once when the class
 * loads, before any instance is used.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions;

import com.elrorio.inet.mft.subsystems.gui.domain.triggers.AbstractInfoDialog;

import java.awt.Component;
import java.awt.Font;

public class ClassHelpDialog extends AbstractInfoDialog {

  private static final String classNamePlaceholder;
  private static final String descriptionPlaceholder;
  private static final String[] strings;

  static {
    String[] values = new String[7];
    classNamePlaceholder = decodeString(toChars( "" ));
    descriptionPlaceholder = decodeString(toChars( "" ));
    values[0] = decodeString(toChars( "" ));
    values[1] = decodeString(toChars( "" ));
    values[2] = decodeString(toChars( "" ));
    values[3] = decodeString(toChars( "" ));
    values[4] = decodeString(toChars( "" ));
    values[5] = decodeString(toChars( "" ));
    values[6] = decodeString(toChars( "" ));
    strings = values;
  }

  public ClassHelpDialog(Component parent) {
    super(parent);
  }

  public void showFor(Class actionClass, String description) {
    // Two regex replacements run in order on the simple class name, each using one table entry as
    // the pattern and another as the replacement.
    String simpleName = actionClass.getSimpleName()
        .replaceAll(strings[3], strings[5])
        .replaceAll(strings[1], strings[4]);
    // String.replace swaps the placeholders literally, not as regex. A null description becomes
    // empty text.
    setMessage(resources.getString(strings[2])
        .replace(classNamePlaceholder, simpleName)
        .replace(descriptionPlaceholder, description != null ? description : ""));
  }

  @Override
  protected Font getBaseFont() {
    return Font.decode(resources.getString(strings[0]));
  }

  @Override
  protected void configureButton() {
    // The base setup runs first, so the title set here is not replaced by it.
    super.configureButton();
    dialog.setTitle(resources.getString(strings[6]));
  }

  private static char[] toChars(final String s) {
    final char[] chars = s.toCharArray();
    if (chars.length < 2) {
      // A one-character input gets this XOR before decodeString runs.
      chars[0] ^= 0x3F;
    }
    return chars;
  }

  private static String decodeString(final char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      // Each char is XORed with one of five masks chosen by its index modulo 5. For example, index
      // 6 gives 6 % 5 = 1 and mask 0x67.
      switch (i % 5) {
        case 0:
          chars[i] ^= 0x3F;
          continue;
        case 1:
          chars[i] ^= 0x67;
          continue;
        case 2:
          chars[i] ^= 0x59;
          continue;
        case 3:
          chars[i] ^= 0x03;
          continue;
        default:
          chars[i] ^= 0x3F;
          continue;
      }
    }
    return new String(chars).intern();
  }
}
