/*
 * Shows one of two modal error dialogs about rules, both with the same title, and tells a
 * RuleListListener once the dialog has been dismissed. The bundle name and keys come from a static
 * string table built when the class loads. Index 3 is the bundle name, 0 is the shared title key,
 * and 1 and 2 are the two message keys.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.dlp;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class RuleMessageBox {

    private final Component owner;
    private final Resources resources;

    private static final String[] strings = new String[] {
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare(""))
        };

    public RuleMessageBox(Component owner) {
        super();
        this.owner = owner;
        resources = new Resources(strings[3]);
    }

    /**
     * Uses the same error icon as showError; only the message key differs.
     */
    public void showWarning(RuleListListener listener) {
        JOptionPane.showMessageDialog(
            owner,
            resources.getString(strings[1]),
            resources.getString(strings[0]),
            JOptionPane.ERROR_MESSAGE);
        // showMessageDialog returns only after the user closes the modal dialog, so the listener
        // always runs after dismissal.
        listener.messageClosed(this);
    }

    public void showError(RuleListListener listener) {
        JOptionPane.showMessageDialog(
            owner,
            resources.getString(strings[2]),
            resources.getString(strings[0]),
            JOptionPane.ERROR_MESSAGE);
        listener.messageClosed(this);
    }

    /**
     * For a one-character source the lone char gets an extra mask before decode runs; longer
     * sources pass through unchanged.
     */
    private static char[] prepare(String source) {
          char[] chars = source.toCharArray();
          if (chars.length < 2) { chars[0] ^= 0x48; }
          return chars;
    }
    // Reverses the XOR masking applied to the string constants.
    private static String decode(char[] xored) {
        // Works on the given array in place, masking each char with one of five values picked by
        // its position modulo 5; interning lets equal results share one String instance.
        char[] cs = xored;
        for (int i = 0, len = xored.length; i < len; i++) {
           int offset;
           switch (i % 5) {
           case 0:  offset = 27;
                    break;
           case 1:  offset = 40;
                    break;
           case 2:  offset = 102;
                    break;
           case 3:  offset = 121;
                    break;
           default: offset = 72;
           }
           cs[i] ^= offset;
        }
        return new String(cs).intern();
     }
}
