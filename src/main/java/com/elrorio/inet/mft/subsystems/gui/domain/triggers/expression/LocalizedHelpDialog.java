/*
 * Shows an informational help dialog whose message is a template from its own bundle. Three
 * placeholders in it are filled with values from a second Resources bundle supplied by the caller.
 * The placeholder tokens and the six resource keys are decoded once in the static initializer. The
 * dialog's font and title are also read from its own bundle.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression;

import com.elrorio.inet.mft.subsystems.gui.domain.triggers.AbstractInfoDialog;
import com.elrorio.util.Resources;

import java.awt.Component;
import java.awt.Font;

public class LocalizedHelpDialog extends AbstractInfoDialog {

    private static final String firstToken;
    private static final String secondToken;
    private static final String thirdToken;
    private static final String[] strings;

    static {
        // values is filled completely and only then published as strings, so the final field never
        // holds a partly filled array.
        String[] values = new String[6];
        firstToken = decode(toChars(""));
        secondToken = decode(toChars(""));
        thirdToken = decode(toChars(""));
        values[0] = decode(toChars(""));
        values[1] = decode(toChars(""));
        values[2] = decode(toChars(""));
        values[3] = decode(toChars(""));
        values[4] = decode(toChars(""));
        values[5] = decode(toChars(""));
        strings = values;
    }

    public LocalizedHelpDialog(Component parent) {
        super(parent);
    }

    public void setResources(Resources resources) {
        // The resources field is the dialog's own bundle, while the parameter is the caller's
        // bundle that supplies the replacement values. The tokens are replaced in the order first,
        // second, third, so replacement text containing a later token is itself replaced again.
        String message = this.resources.getString(strings[0])
                .replace(firstToken, resources.getString(strings[3]))
                .replace(secondToken, resources.getString(strings[2]))
                .replace(thirdToken, resources.getString(strings[1]));

        setMessage(message);
    }

    @Override
    protected Font getBaseFont() {
        // Font.decode parses a font description string from the bundle, so the base font can be
        // changed without touching this code.
        return Font.decode(resources.getString(strings[5]));
    }

    @Override
    protected void configureButton() {
        super.configureButton();
        // The title is set after the superclass has configured its button.
        dialog.setTitle(resources.getString(strings[4]));
    }

    private static char[] toChars(String s) {
        // A one-character input is XORed with 0x5e before decode; longer inputs are left
        // unchanged.
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5e;
        }
        return chars;
    }

    // Decodes a string constant with a repeating five-value XOR key.
    private static String decode(char[] chars) {
        // The keys repeat 113, 59, 41, 115, 94 by index modulo 5. For example, index 8 gives 8 % 5
        // = 3 and so key 115.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 113;
                    break;
                case 1:
                    key = 59;
                    break;
                case 2:
                    key = 41;
                    break;
                case 3:
                    key = 115;
                    break;
                default:
                    key = 94;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
