/*
 * Shows one of two modal message boxes over an owner component: an information box or an error
 * box. Both use the same title key and take their texts from a Resources bundle named through a
 * static key table. Neither method takes a callback; each returns once the user dismisses the box.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class ExpressionMessageDialogs {

    private final Component owner;
    private final Resources resources;

    private static final String[] strings;

    static {
        strings = new String[] {
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare(""))
        };
    }

    public ExpressionMessageDialogs(Component owner) {
        this.owner = owner;
        // The bundle name is read from index 2 of the table, which the static block fills before
        // any constructor can run.
        this.resources = new Resources(strings[2]);
    }


    public void showInformation() {
        JOptionPane.showMessageDialog(owner,
                resources.getString(strings[0]),
                resources.getString(strings[1]),
                JOptionPane.INFORMATION_MESSAGE);
    }

    public void showError() {
        JOptionPane.showMessageDialog(owner,
                resources.getString(strings[3]),
                resources.getString(strings[1]),
                JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Copies the literal into a mutable array for decode; a one-character literal gets one extra
     * XOR on its first character.
     */
    private static char[] prepare(String str) {
        char[] chars = str.toCharArray();
        if(chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 127);
        }
        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String decode(char[] chars) {
        // Each character is XORed with a key chosen by its position modulo five, and the interned
        // result is returned.
        for (int i = 0,n = chars.length; i < n; i++) {
            int key;
            switch (i % 5) {
                case 0 : key = 26;break;
                case 1 : key = 116;break;
                case 2 : key = 46;break;
                case 3 : key = 7;break;
                default : key = 127;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
