/*
 * Shows a fixed information message over a parent component and then lets a callback continue. The
 * constructor loads a Resources bundle named by string table entry 2. reportError looks up the
 * message text from entry 1 and the title from entry 0.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class ErrorReporter {

    private final Component parent;
    private final Resources resources;

    public ErrorReporter(Component parent) {
        this.parent = parent;
        resources = new Resources(strings[2]);
    }

    /**
     * showMessageDialog is modal and blocks until the user dismisses the box, so proceed runs only
     * after that.
     */
    public void reportError(ActionCallback callback) {
        JOptionPane.showMessageDialog(parent, resources.getString(strings[1]), resources.getString(strings[0]), JOptionPane.INFORMATION_MESSAGE);
        callback.proceed();
    }

    /**
     * Built once at class load; each index is passed through toXorChars and then decodeString.
     */
    private static final String[] strings = {
            decodeString(toXorChars("")),    //0
            decodeString(toXorChars("")),    //1
            decodeString(toXorChars("")),    //2
    };

    private static char[] toXorChars(String str) {
        char[] data = str.toCharArray();
        if (data.length < 2)
            data[0] ^= (char) 57;
        return data;
    }

    /**
     * XORs each char in place with a key chosen by index modulo 5, cycling through 107, 31, 18, 74
     * and 57; for example, index 3 uses key 74. The result is interned.
     */
    private static String decodeString(char[] data) {
        for (int i = 0, len = data.length; i < len; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 107;
                    break;
                case 1:
                    key = 31;
                    break;
                case 2:
                    key = 18;
                    break;
                case 3:
                    key = 74;
                    break;
                default:
                    key = 57;
                    break;
            }
            data[i] = (char) (data[i] ^ key);
        }

        return new String(data).intern();
    }
}
