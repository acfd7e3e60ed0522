/*
 * A section with a single checkbox. The constructor cleans the caption with two regex
 * replacements, lays the checkbox out beside the shared icon label with MigLayout, and attaches
 * the label's mouse handler; isChecked and setChecked read and write the checkbox directly.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels;

import javax.swing.JCheckBox;

import net.miginfocom.swing.MigLayout;

public class CheckBoxPanel extends BaseTriggerPanel {

    private final JCheckBox checkBox;

    /**
     * Indexes 3 and 4 are regex patterns and 5 and 6 their replacements; indexes 0 to 2 are the
     * MigLayout constraints.
     */
    private static final String[] texts = {
        decodeChars(xorChars("")),
        decodeChars(xorChars("")),
        decodeChars(xorChars("")),
        decodeChars(xorChars("")),
        decodeChars(xorChars("")),
        decodeChars(xorChars("")),
        decodeChars(xorChars("")),
    };

    public CheckBoxPanel(String labelText) {
        // texts[4] is replaced before texts[3], so the second pass can change text that the first
        // pass produced. labelText must not be null.
        checkBox = new JCheckBox(labelText.replaceAll(texts[4], texts[5]).replaceAll(texts[3], texts[6]));
        buildUi();
    }

    public boolean isChecked() {
        return checkBox.isSelected();
    }

    public void setChecked(boolean value) {
        checkBox.setSelected(value);
    }

    /**
     * Layout runs first, so the label is already in the panel when its listener is attached.
     */
    protected void buildUi() {
        layoutComponents();
        addMouseHandler();
    }

    private void layoutComponents() {
        // MigLayout takes layout, column and row constraints in that order, which is why the
        // arguments are texts[2], texts[1] and texts[0].
        panel.setLayout(new MigLayout(texts[2], texts[1], texts[0]));

        panel.add(checkBox);
        panel.add(label);
    }

    /**
     * A one-char array gets its only char XORed with 44, the key decodeChars uses at indexes 4, 9
     * and so on.
     */
    private static char[] xorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
        chars[0] ^= 44;
    }
    return chars;
}

// Reverses the XOR masking applied to string constants
private static String decodeChars(char[] chars) {
    for (int i = 0, length = chars.length; length > i; i++) {
        switch (i % 5) {
            case 0:
                chars[i] = (char) (chars[i] ^ 114);
                break;
            case 1:
                chars[i] = (char) (chars[i] ^ 115);
                break;
            case 2:
                chars[i] = (char) (chars[i] ^ 76);
                break;
            case 3:
                chars[i] = (char) (chars[i] ^ 2);
                break;
            default:
                chars[i] = (char) (chars[i] ^ 44);
                break;
        }
    }

    return new String(chars).intern();
}
}
