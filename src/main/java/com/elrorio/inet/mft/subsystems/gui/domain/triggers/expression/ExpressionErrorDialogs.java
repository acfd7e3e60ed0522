/*
 * Shows modal error message boxes over a fixed owner component, with texts looked up in a
 * Resources bundle. All nine show methods use one shared title entry and differ only in the
 * message entry. Each one calls onErrorShown on its callback after the user dismisses the box. The
 * lookup keys come from a static table built once when the class loads.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class ExpressionErrorDialogs {

    private final Component owner;
    private final Resources resources;

    /**
     * Lookup keys shared by every instance: index 3 names the bundle, index 0 is the common title
     * key, and the remaining indexes are message keys.
     */
    private static final String[] strings;

    static {
        strings = new String[] {
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare(""))
        };
    }

    /**
     * A null owner is accepted; JOptionPane then places the box over its default frame.
     */
    public ExpressionErrorDialogs(Component owner) {
        this.owner = owner;
        this.resources = new Resources(strings[3]);
    }

    /**
     * showMessageDialog blocks until the box is dismissed, so the callback runs only after the
     * user has closed it.
     */
    public void showWarningOne(ExpressionCallback callback) {
        JOptionPane.showMessageDialog(owner,
                resources.getString(strings[7]),
                resources.getString(strings[0]),
                JOptionPane.ERROR_MESSAGE);
        // A null callback fails here, after the box has already been shown and closed.
        callback.onErrorShown();
    }

    public void showWarningTwo(ExpressionCallback callback) {
        JOptionPane.showMessageDialog(owner,
                resources.getString(strings[10]),
                resources.getString(strings[0]),
                JOptionPane.ERROR_MESSAGE);
        callback.onErrorShown();
    }

    public void showWarningThree(ExpressionCallback callback) {
        JOptionPane.showMessageDialog(owner,
                resources.getString(strings[6]),
                resources.getString(strings[0]),
                JOptionPane.ERROR_MESSAGE);
        callback.onErrorShown();
    }

    public void showWarningFour(ExpressionCallback callback) {
        JOptionPane.showMessageDialog(owner,
                resources.getString(strings[9]),
                resources.getString(strings[0]),
                JOptionPane.ERROR_MESSAGE);
        callback.onErrorShown();
    }

    public void showWarningFive(ExpressionCallback callback) {
        JOptionPane.showMessageDialog(owner,
                resources.getString(strings[1]),
                resources.getString(strings[0]),
                JOptionPane.ERROR_MESSAGE);
        callback.onErrorShown();
    }

    public void showWarningSix(ExpressionCallback callback) {
        JOptionPane.showMessageDialog(owner,
                resources.getString(strings[8]),
                resources.getString(strings[0]),
                JOptionPane.ERROR_MESSAGE);
        callback.onErrorShown();
    }

    public void showWarningSeven(ExpressionCallback callback) {
        JOptionPane.showMessageDialog(owner,
                resources.getString(strings[2]),
                resources.getString(strings[0]),
                JOptionPane.ERROR_MESSAGE);
        callback.onErrorShown();
    }

    public void showWarningEight(ExpressionCallback callback) {
        JOptionPane.showMessageDialog(owner,
                resources.getString(strings[4]),
                resources.getString(strings[0]),
                JOptionPane.ERROR_MESSAGE);
        callback.onErrorShown();
    }

    public void showWarningNine(ExpressionCallback callback) {
        JOptionPane.showMessageDialog(owner,
                resources.getString(strings[5]),
                resources.getString(strings[0]),
                JOptionPane.ERROR_MESSAGE);
        callback.onErrorShown();
    }

    /**
     * Turns the literal into a mutable char array for decode. A one-character literal has its only
     * character XORed once more before decode runs.
     */
    private static char[] prepare(String str) {
        char[] chars = str.toCharArray();
        if(chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 80);
        }
        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String decode(char[] chars) {
        // XORs each character in place with a key that repeats every five positions, so position 7
        // uses the same key as position 2. The result is interned, so equal results share one
        // String instance.
        for (int i = 0,n = chars.length; i < n; i++) {
            int key;
            switch (i % 5) {
                case 0 : key = 58;break;
                case 1 : key = 19;break;
                case 2 : key = 9;break;
                case 3 : key = 86;break;
                default : key = 80;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
