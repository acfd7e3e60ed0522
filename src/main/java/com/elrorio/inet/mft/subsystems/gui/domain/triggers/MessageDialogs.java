/*
 * Shows error messages in a modal Swing dialog attached to a given parent component. The message
 * text and the dialog title both come from a Resources lookup. The lookup keys and the resources
 * name are held in a static string table that is built once, when the class loads. The constructor
 * reads that table, so it always sees the finished entries.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class MessageDialogs {

    private final Component parent;
    private final Resources resources;

    public MessageDialogs(Component parent) {
        this.parent = parent;
        this.resources = new Resources(strings[2]);
    }

    public void showMessage(String message) {
        // The caller's message goes to the lookup together with the key strings[0], and the title
        // is the plain lookup of strings[1].
        JOptionPane.showMessageDialog(parent, resources.getString(strings[0], message),
                resources.getString(strings[1]), JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Built during class initialization, before any constructor can read strings[2]; each entry
     * goes through prepare and then decode.
     */
    private static final String[] strings = {
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare(""))
            ,
    };

    // Strings are stored XOR-encoded; prepare and decode reverse that encoding.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 74;
        }

        return chars;
    }

    private static String decode(char[] v) {
        int vLength = v.length;

        for(int index = 0; vLength > index; ++index) {
            // The key repeats every five chars: positions 0 to 4 use key(0) to key(4), and
            // position 5 starts again at key(0).
            v[index] ^= (char)key(index % 5);
        }

        // Interning returns the canonical instance, so equal decoded strings share one object.
        return (new String(v)).intern();
    }

    private static int key(int v) {
        switch (v) {
            case 0:
                return 69;
            case 1:
                return 21;
            case 2:
                return 9;
            case 3:
                return 90;
            default:
                return 74;
        }
    }

}
