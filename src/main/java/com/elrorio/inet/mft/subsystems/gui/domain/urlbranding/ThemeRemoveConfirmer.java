/*
 * Asks the user in a modal Yes/No dialog whether to remove a WebTheme, with the theme's name
 * inserted into the message, and passes the answer to a ThemeRemoveCallback. A Yes calls
 * deleteTheme. No, or closing the box, calls onClosed. Texts come from Resources through keys held
 * in the strings array that the static initializer fills.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.urlbranding;

import com.elrorio.inet.mft.WebTheme;
import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class ThemeRemoveConfirmer {

    private final Component owner;
    private final Resources resources;

    public ThemeRemoveConfirmer(Component parent) {
        this.owner = parent;
        resources = new Resources(strings[0]);
    }

    public void confirmRemove(ThemeRemoveCallback callback, WebTheme theme) {
        // The theme name is the format argument for the message text, and strings[2] is the title
        // key.
        int answer = JOptionPane.showConfirmDialog(owner, resources.getString(strings[1], theme.getName()),
                resources.getString(strings[2]), JOptionPane.YES_NO_OPTION);
        // Closing the box returns CLOSED_OPTION, which is not YES_OPTION, so it is handled like
        // No.
        if (answer == JOptionPane.YES_OPTION) {
            callback.deleteTheme(theme);
            if (!ThemeListPanel.tamperFlag) {
                return;
            }
        }
        callback.onClosed();
    }

    private static final String strings[];

    static {
        char ac[] = toChars("");

        char ac1[] = toChars("");

        char ac2[] = toChars("");

        strings = (new String[]{decode(ac), decode(ac1), decode(ac2)});
    }

    /**
     * A one-char input has its char XORed with this class's mask, and longer inputs are returned
     * unchanged.
     */
    private static char[] toChars(String s) {
        char ac[] = s.toCharArray();
        if (ac.length < 2)
            ac[0] = (char) (ac[0] ^ 0x68);
        return ac;
    }

    // Decodes an XOR-obfuscated string constant
    private static String decode(char ac[]) {
        // XORs index j of the caller's array in place with the key chosen by j mod 5, then interns
        // the resulting String.
        char ac1[] = ac;
        int i = ac1.length;
        for (int j = 0; i > j; j++) {
            int key;
            switch (j % 5) {
                case 0:
                    key = 30;
                    break;

                case 1:
                    key = 3;
                    break;

                case 2:
                    key = 52;
                    break;

                case 3:
                    key = 72;
                    break;

                default:
                    key = 104;
                    break;
            }
            ac1[j] = (char) (ac1[j] ^ key);
        }

        return (new String(ac1)).intern();
    }
}
