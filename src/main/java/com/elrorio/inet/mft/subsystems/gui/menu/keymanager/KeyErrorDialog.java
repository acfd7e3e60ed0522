/*
 * Specializes DetailedErrorDialog so that its texts come from a Resources bundle, whose name and
 * lookup keys are all decoded constants in the strings table. A caller builds it against a parent
 * component and then calls showError. showError sets the message and passes the throwable on as
 * details. The overridden getters give the base class its title, close button text and mnemonic,
 * and its show-details and hide-details labels.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.Resources;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.awt.Component;

public class KeyErrorDialog extends DetailedErrorDialog {
    /**
     * Seven keys, decoded once at class load. Index 6 names the bundle, and indexes 0 to 5 are the
     * lookup keys the methods below use.
     */
    private static final String[] strings = {decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars(""))};

    public KeyErrorDialog(Component parent) {
        super(parent, new Resources(strings[6]));
    }

    public void showError(Throwable error) {
        setMessage(resources.getString(strings[0]));
        setDetails(error);
    }

    @Override
    protected String getTitle() {
        return resources.getString(strings[1]);
    }

    @Override
    protected String getCloseButtonText() {
        return resources.getString(strings[5]);
    }

    @Override
    protected char getCloseButtonMnemonic() {
        return resources.getChar(strings[4]);
    }

    @Override
    protected String getHideDetailsText() {
        return resources.getString(strings[2]);
    }

    @Override
    protected String getShowDetailsText() {
        return resources.getString(strings[3]);
    }

    /**
     * Turns the literal into a mutable array for decode. A one-character literal first has its
     * single char XORed with 0x1b, so with decode's key of 12 at position 0 the net mask is 12 ^
     * 0x1b = 23.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1b;
        }
        return chars;
    }

    // Reverses the XOR masking applied to the string constants.
    private static String decode(char[] chars) {
        // The key cycles by position modulo 5: positions 0 to 4 use 12, 65, 94, 114 and 27. For
        // example, position 7 gives 7 % 5 = 2 and uses 94.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 12;
                    break;
                case 1:
                    key = 65;
                    break;
                case 2:
                    key = 94;
                    break;
                case 3:
                    key = 114;
                    break;
                default:
                    key = 27;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // intern returns the pooled instance, so equal decoded strings share one object.
        return new String(chars).intern();
    }
}
