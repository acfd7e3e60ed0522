/*
 * Shows the error messages and the removal confirmation used while editing form elements, each as
 * a modal JOptionPane over the owner component. Both error dialogs share one title entry. One has
 * a fixed text, and the other formats a caller-supplied detail into its message. confirmRemoval
 * asks a yes/no question naming the element and reports the answer to an ElementRemovalListener.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services.forms;

import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.FormElement;
import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class FormMessageDialogs {

    private final Component owner;
    private final Resources resources;

    public FormMessageDialogs(Component owner) {
        this.owner = owner;
        resources = new Resources(strings[3]);
    }

    public void showMessage() {
        JOptionPane.showMessageDialog(owner, resources.getString(strings[2]), resources.getString(strings[0]), JOptionPane.ERROR_MESSAGE);
    }

    /**
     * The detail is passed as an argument to the message lookup, so the text can name the
     * offending value.
     */
    public void showMessage(String detail) {
        JOptionPane.showMessageDialog(owner, resources.getString(strings[1], detail), resources.getString(strings[0]), JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Only Yes calls removeElement; No, or closing the dialog, calls cancel().
     */
    public void confirmRemoval(ElementRemovalListener listener, FormElement element) {
        if (JOptionPane.showConfirmDialog(owner, resources.getString(strings[4], element.getName()), resources.getString(strings[5]), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            listener.removeElement(element);
        } else {
            listener.cancel();
        }
    }

    private static final String[] strings = {decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

    /**
     * A one-character input has its character XORed with 0x16 here, before decode applies its
     * positional mask.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x16;
        }
        return chars;
    }

    // Unmasks an entry of the XOR-encoded string table.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // Keys repeat with period five by position, so indexes 3 and 8 both use key 109.
            switch (i % 5) {
                case 0:
                    key = 107;
                    break;
                case 1:
                    key = 31;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 109;
                    break;
                default:
                    key = 22;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning returns the pooled instance, so equal table entries share one String object.
        return new String(chars).intern();
    }
}
