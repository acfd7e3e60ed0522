/*
 * Asks the user in a modal Swing yes/no dialog whether a DLP rule should be deleted, then reports
 * the answer to a DeleteListener. The dialog texts come from a Resources bundle, and the bundle
 * name and keys are held in a static string table built once when the class loads. The message key
 * is formatted with the rule's name. Each call to confirmDelete blocks until the dialog closes and
 * then makes exactly one listener callback.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.dlp;

import com.elrorio.inet.mft.DlpRule;
import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class DeleteConfirmation {

    private final Component owner;
    private final Resources resources;

    /**
     * Index 0 names the resource bundle, 1 is the title key and 2 is the message key, so the order
     * must match the uses below.
     */
    private static final String[] strings = new String[] {
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare(""))
        };

    public DeleteConfirmation(Component owner) {
        super();
        this.owner = owner;
        resources = new Resources(strings[0]);
    }

    public void confirmDelete(DeleteListener listener, DlpRule rule) {
        // showConfirmDialog blocks until the user answers. Closing the window returns
        // CLOSED_OPTION, which is not YES_OPTION, so it takes the cancel branch.
        int answer = JOptionPane.showConfirmDialog(
            owner,
            resources.getString(strings[2], rule.getName()),
            resources.getString(strings[1]),
            JOptionPane.YES_NO_OPTION);
        if (answer == JOptionPane.YES_OPTION) {
            listener.onDeleteConfirmed(this, rule);
        } else {
            listener.onDeleteCancelled(this);
        }
    }

    /**
     * For a one-character source the lone char gets an extra mask before decode runs; longer
     * sources pass through unchanged.
     */
    private static char[] prepare(String source) {
          char[] chars = source.toCharArray();
          if (chars.length < 2) { chars[0] ^= 0x7f; }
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
           case 0:  offset = 126;
                    break;
           case 1:  offset = 57;
                    break;
           case 2:  offset = 127;
                    break;
           case 3:  offset = 122;
                    break;
           default: offset = 127;
           }
           cs[i] ^= offset;
        }
        return new String(cs).intern();
     }
}
