/*
 * Info dialog that explains one property of an action. showProperty fills a resource template with
 * the property's name, description and example, and the overrides set the font and title from
 * resources. All placeholders and keys are decoded once in the static block.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions;

import com.elrorio.inet.mft.subsystems.gui.domain.triggers.AbstractInfoDialog;

import java.awt.Component;
import java.awt.Font;

public class PropertyHelpDialog extends AbstractInfoDialog {

  private static final String namePlaceholder;
  private static final String descriptionPlaceholder;
  private static final String examplePlaceholder;
  private static final String[] strings;

  static {
    String[] values = new String[3];
    examplePlaceholder = decodeString(toChars( "" ));
    descriptionPlaceholder = decodeString(toChars( "" ));
    namePlaceholder = decodeString(toChars( "" ));
    values[0] = decodeString(toChars( "" ));
    values[1] = decodeString(toChars( "" ));
    values[2] = decodeString(toChars( "" ));
    strings = values;
  }

  public PropertyHelpDialog(Component parent) {
    super(parent);
  }

  public void showProperty(String propertyName, String description, String example) {
    // Replacements run in order: name, then description, then example. Text placed by an earlier
    // step that contains a later placeholder is also replaced. Only description and example fall
    // back to empty text when null; String.replace throws NullPointerException on a null
    // replacement.
    setMessage(resources.getString(strings[0])
        .replace(namePlaceholder, propertyName)
        .replace(descriptionPlaceholder, description != null ? description : "")
        .replace(examplePlaceholder, example != null ? example : ""));
  }

  @Override
  protected Font getBaseFont() {
    return Font.decode(resources.getString(strings[1]));
  }

  @Override
  protected void configureButton() {
    // The title is set after the base setup so it stays.
    super.configureButton();
    dialog.setTitle(resources.getString(strings[2]));
  }

  private static char[] toChars(final String s) {
    final char[] chars = s.toCharArray();
    if (chars.length < 2) {
      // A one-character input gets this XOR before decodeString runs.
      chars[0] ^= 0x40;
    }
    return chars;
  }

  private static String decodeString(final char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      // The mask is chosen by index modulo 5. For example, index 3 uses 0x62.
      switch (i % 5) {
        case 0:
          chars[i] ^= 0x0b;
          continue;
        case 1:
          chars[i] ^= 0x71;
          continue;
        case 2:
          chars[i] ^= 0x5d;
          continue;
        case 3:
          chars[i] ^= 0x62;
          continue;
        default:
          chars[i] ^= 0x40;
          continue;
      }
    }
    return new String(chars).intern();
  }
}
