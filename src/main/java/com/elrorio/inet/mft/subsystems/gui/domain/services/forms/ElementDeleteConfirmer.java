/*
 * Asks the user, in a modal yes/no dialog over the owner component, whether a form element should
 * be removed, and reports the answer to the caller's view. Dialog texts come from a Resources
 * lookup keyed by entries of a small string table. That table is unmasked once, when the class
 * loads.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services.forms;

import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.FormElement;
import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class ElementDeleteConfirmer {

    private final Component owner;
    private final Resources resources;

    public ElementDeleteConfirmer(Component owner) {
        this.owner = owner;
        resources = new Resources(strings[2]);
    }

    /**
     * Only an explicit Yes calls removeElement; No, or closing the dialog (which returns
     * CLOSED_OPTION), leads to cancel(), so the listener gets one of the two callbacks per call.
     */
    public void confirmRemoval(ElementEditView listener, FormElement element) {
        // The element's name is passed as an argument to the message lookup, while the title comes
        // from a separate table entry.
        if (JOptionPane.showConfirmDialog(owner, resources.getString(strings[0], element.getName()), resources.getString(strings[1]), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            listener.removeElement(element);
        } else {
            listener.cancel();
        }
    }

    private static final String[] strings = {decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

    /**
     * A one-character input has its character XORed with 0x15 here, on top of the positional mask
     * that decode applies afterwards.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x15;
        }
        return chars;
    }

    // Unmasks an entry of the XOR-encoded string table.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // Keys repeat with period five by position, so index 7 uses key 22 (7 % 5 = 2) and
            // index 10 starts over at 93.
            switch (i % 5) {
                case 0:
                    key = 93;
                    break;
                case 1:
                    key = 87;
                    break;
                case 2:
                    key = 22;
                    break;
                case 3:
                    key = 110;
                    break;
                default:
                    key = 21;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning returns the pooled instance, so equal table entries share one String object.
        return new String(chars).intern();
    }
}
