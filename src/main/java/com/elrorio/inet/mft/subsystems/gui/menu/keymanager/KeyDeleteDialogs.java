/*
 * Shows the two dialogs used when deleting a key by alias and reports each outcome to a
 * KeyDeleteCallback. confirmDelete asks a yes/no question and then calls either onRemoved or
 * onDialogClosed. showMessage shows an error and then calls onDone. The bundle name and all
 * message keys come from a table of XOR-encoded strings that is decoded once, when the class
 * loads.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class KeyDeleteDialogs {

    private final Component parent;
    private final Resources resources;

    public KeyDeleteDialogs(Component parent) {

        this.parent = parent;
        resources = new Resources(encodedStrings[2]);

    }

    /**
     * Only an explicit Yes reaches onRemoved; both No and closing the window return a non-Yes
     * value and end in onDialogClosed.
     */
    public void confirmDelete(KeyDeleteCallback callback, String alias) {

        if(JOptionPane.showConfirmDialog(parent, resources.getString(encodedStrings[0], alias),
                resources.getString(encodedStrings[1]), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {

            callback.onRemoved(alias);

        } else {

            callback.onDialogClosed();

        }

    }

    /**
     * showMessageDialog blocks until the user dismisses it, so onDone runs only after the error
     * dialog is gone.
     */
    public void showMessage(KeyDeleteCallback callback, String alias) {

        JOptionPane.showMessageDialog(parent, resources.getString(encodedStrings[4], alias), resources.getString(encodedStrings[3]),
                JOptionPane.ERROR_MESSAGE);
        callback.onDone();

    }

    private static final String[] encodedStrings = {
            decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars(""))};

    /**
     * An input shorter than two characters also has its first char XORed with 62 before decode
     * runs.
     */
    private static char[] toXorChars(String input){
        char[] chars = input.toCharArray();
        if(chars.length < 2) {
            chars[0]^=62;
        }
        return chars;
    }

    /**
     * Works in place on the array. Each char is XORed with a key picked by its position mod 5; for
     * example, position 7 gives 7 % 5 = 2 and so key 11. The result is interned.
     */
    private static String decode(char[] chars){
        for(int i=0, iLength = chars.length; i<iLength; i++) {
            char c = chars[i];
            int xorCode;
            switch(i%5) {
                case 2: xorCode = 11; break;
                case 1: xorCode = 51; break;
                case 3: xorCode = 113; break;
                case 0: xorCode = 74; break;
                default:xorCode = 62;
            }
            chars[i] = (char)(c^xorCode);
        }
        return new String(chars).intern();
    }
}
