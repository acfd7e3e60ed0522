/*
 * Shows modal error message boxes over a parent component, then cancels the given
 * NameInputPresenter. Each of the four methods picks a different message text from the resources
 * but shares the title messageKeys[1] and the error icon. cancel is called only after the user
 * closes the box, because showMessageDialog blocks until then.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users.info;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class StateFile {
    private final Component parent;
    private final Resources resources;
    /**
     * Six entries filled once by the static initializer. Index 0 is passed to the Resources
     * constructor; the others are text keys.
     */
    private static final String[] messageKeys;

    public StateFile(Component component) {
        this.parent = component;
        // The parent is passed unchanged to JOptionPane, which uses a default frame when it is
        // null.
        this.resources = new Resources(messageKeys[0]);
    }

    public void showErrorDialog(NameInputPresenter nameInputPresenter) {
        JOptionPane.showMessageDialog(this.parent, this.resources.getString(messageKeys[2]), this.resources.getString(messageKeys[1]), JOptionPane.ERROR_MESSAGE);
        nameInputPresenter.cancel();
    }

    public void showErrorDialog(NameInputPresenter nameInputPresenter, String str) {
        // Passes str along with key messageKeys[4] to the resource lookup; otherwise it behaves
        // like the first overload.
        JOptionPane.showMessageDialog(this.parent, this.resources.getString(messageKeys[4], str), this.resources.getString(messageKeys[1]), JOptionPane.ERROR_MESSAGE);
        nameInputPresenter.cancel();
    }

    public void showWarningDialog(NameInputPresenter nameInputPresenter) {
        // Despite its name, it uses ERROR_MESSAGE like the others.
        JOptionPane.showMessageDialog(this.parent, this.resources.getString(messageKeys[3]), this.resources.getString(messageKeys[1]), JOptionPane.ERROR_MESSAGE);
        nameInputPresenter.cancel();
    }

    public void showInfoDialog(NameInputPresenter nameInputPresenter) {
        JOptionPane.showMessageDialog(this.parent, this.resources.getString(messageKeys[5]), this.resources.getString(messageKeys[1]), JOptionPane.ERROR_MESSAGE);
        nameInputPresenter.cancel();
    }

    // Unmasks the first character of constants shorter than two characters.
    private static char[] toXorChars(String cstring) {
        char[] charArray = cstring.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 69;
        }
        return charArray;
    }

    // Decodes a string constant with a repeating five-value XOR key.
    private static String xorDecode(char[] chars) {
        int length = chars.length;
        char[] cArr = chars;
        for (int i = 0; (length = length) > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 77;
                    break;
                case 1:
                    key = 44;
                    break;
                case 2:
                    key = 17;
                    break;
                case 3:
                    key = 97;
                    break;
                default:
                    key = 69;
                    break;
            }
            cArr[i] = (char) (cArr[i] ^ key);
        }
        return new String(cArr).intern();
    }

    static {
        // Runs at class load, before any constructor reads messageKeys[0].
        String[] strArr = new String[6];
        strArr[0] = xorDecode(toXorChars(""));
        strArr[1] = xorDecode(toXorChars(""));
        strArr[2] = xorDecode(toXorChars(""));
        strArr[3] = xorDecode(toXorChars(""));
        strArr[4] = xorDecode(toXorChars(""));
        strArr[5] = xorDecode(toXorChars(""));
        messageKeys = strArr;
    }
}
