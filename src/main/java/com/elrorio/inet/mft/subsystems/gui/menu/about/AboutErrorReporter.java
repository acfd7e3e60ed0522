/*
 * Shows an exception from the about screen in a ManagerErrorDialog with a fixed resource message,
 * and hides that dialog when it reports being closed. The reporter passes itself as the dialog's
 * listener each time it shows an error, so onClose is how control comes back here.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.about;

import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.awt.Component;

public class AboutErrorReporter
implements DetailedErrorDialog.Listener {
    /**
     * The bundle name comes from the static strings table, which is filled when the class loads
     * and so exists before any instance field initializer runs.
     */
    private final Resources resources = new Resources(strings[0]);
    private final ManagerErrorDialog errorDialog;
    private static final String[] strings = new String[]{AboutErrorReporter.decrypt(AboutErrorReporter.toChars("")),
            AboutErrorReporter.decrypt(AboutErrorReporter.toChars(""))};

    public AboutErrorReporter(Component parent) {
        this.errorDialog = new ManagerErrorDialog(parent);
    }

    public void showError(Exception error) {
        // The error goes in first and the resource message is set after it, then the dialog is
        // shown with this reporter as its listener.
        this.errorDialog.showError(error);
        this.errorDialog.setMessage(this.resources.getString(strings[1]));
        this.errorDialog.show(this);
    }

    @Override
    public void onClose(DetailedErrorDialog dialog) {
        this.errorDialog.hide();
    }

    /**
     * Returns the literal's characters as a new array that decrypt then changes in place. A
     * one-character literal is also flipped here with a fixed key before decrypt applies its own
     * key.
     */
    private static char[] toChars(String s) {
        char[] array = s.toCharArray();
        if (array.length < 2) {
            array[0] = (char)(array[0] ^ 72);
        }
        return array;
    }

    // Decodes an encoded string literal with a repeating five-key XOR.
    private static String decrypt(char[] cs) {
        int length = cs.length;
        char[] chars = cs;
        int index = 0;
        // The key depends on the position modulo five. For example, position 7 gives 7 % 5 = 2 and
        // uses the third key, while positions 4 and 9 fall to the default key. The result is
        // interned, so equal decoded texts share one String instance.
        while (index < (length = chars.length)) {
            char key;
            switch (index % 5) {
                case 0: {
                    key = 'c';
                    break;
                }
                case 1: {
                    key = ';';
                    break;
                }
                case 2: {
                    key = '.';
                    break;
                }
                case 3: {
                    key = '}';
                    break;
                }
                default: {
                    key = 'H';
                }
            }
            chars[index] = (char)(chars[index] ^ key);
            index++;
        }
        return new String(chars).intern();
    }
}
