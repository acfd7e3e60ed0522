/*
 * Shows modal dialogs for log searches and reports the user's choice back to a LogSearchHandler.
 * Titles and messages are looked up in a Resources bundle whose name and keys come from a small
 * table decoded when the class loads. Each dialog returns control only after the user closes it,
 * and then one handler method runs.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import com.elrorio.inet.mft.LogSearch;
import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class LogSearchDialogs {

    /**
     * Parent for every dialog. A null owner makes JOptionPane use a default frame.
     */
    private final Component owner;
    private final Resources resources;

    private static final String[] strings = new String[]{
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))
    };

    public LogSearchDialogs(Component owner) {
        this.owner = owner;
        resources = new Resources(strings[2]);
    }

    /**
     * Uses the error message type. finish runs only after the dialog is dismissed, because
     * showMessageDialog blocks until then.
     */
    public void showInfoAndFinish(LogSearchHandler callback) {
        JOptionPane.showMessageDialog(owner, resources.getString(strings[1]),
                                      resources.getString(strings[0]),
                                      JOptionPane.ERROR_MESSAGE);
        callback.finish();
    }

    public void confirmDelete(LogSearchHandler callback, LogSearch logSearch) {
        // The search's name is passed to the message lookup as an argument, so the text can
        // include it.
        int answer = JOptionPane.showConfirmDialog(owner, resources.getString(strings[3], logSearch.getName()),
            resources.getString(strings[4]),
            JOptionPane.YES_NO_OPTION);
        // Only an explicit Yes deletes the search; both No and closing the dialog lead to
        // cancelDelete.
        if (answer == JOptionPane.YES_OPTION) {
            callback.deleteSearch(logSearch);
        } else {
            callback.cancelDelete();
        }
    }

    /**
     * Same scheme as in LogFilterBuilder but with 0x14 as the extra key, applied to the first char
     * when the text is shorter than two characters.
     */
    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= (char) 0x14;
        }
        return chars;
    }

    /**
     * The position modulo 5 picks the key; for example, index 8 gives 8 % 5 = 3 and uses 0x2C. The
     * array is changed in place, and the interned String is returned.
     */
    private static String decodeString(char[] encoded) {
        int length = encoded.length;
        char[] decoded = encoded;
        for (int i = 0; length > i; i++) {
            char c = decoded[i];
            char z = 0;
            switch (i % 5) {
                case 0:
                    z = 0x62;
                    break;
                case 1:
                    z = 0x76;
                    break;
                case 2:
                    z = 0x0F;
                    break;
                case 3:
                    z = 0x2C;
                    break;
                default:
                    z = 0x14;
                    break;
            }
            decoded[i] = (char) (((int) c) ^ ((int) z));
        }
        return new String(decoded).intern();
    }
}
