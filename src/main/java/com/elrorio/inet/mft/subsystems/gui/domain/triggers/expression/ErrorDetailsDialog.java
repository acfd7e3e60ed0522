/*
 * Shows a throwable in a 450x450 error dialog built on DetailedErrorDialog. showError sets the
 * message line and the expandable details text. The overridden hooks supply the title, the close
 * button text and mnemonic, and the show/hide details labels. All of these are read from a
 * Resources bundle created in the constructor, using keys from the static STRINGS table, which is
 * filled once when the class is initialized.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression;

import com.elrorio.util.ExceptionTools;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.awt.Component;
import java.awt.Dimension;

public class ErrorDetailsDialog extends DetailedErrorDialog {

    private static final Dimension DIALOG_SIZE = new Dimension(450, 450);

    /**
     * Each key is produced by toChars followed by decode. Entry 5 names the bundle passed to the
     * superclass; the other entries are looked up inside that bundle by the overridden getters.
     */
    private static final String[] STRINGS = {decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

    public ErrorDetailsDialog(Component parent) {
        super(parent, new Resources(STRINGS[5]));
    }

    public void showError(Throwable error) {
        // When getMessage returns null, a localized fallback text from the bundle is shown
        // instead. The error itself is dereferenced, so null is not accepted here.
        setMessage(error.getMessage() != null ? error.getMessage() : resources.getString(STRINGS[1]));
        // The full stack trace becomes the details text that the show/hide details toggle reveals.
        setDetails(ExceptionTools.stackTrace(error));
    }

    @Override
    protected void init() {
        super.init();
        // The size is applied after super.init so that it replaces whatever size the base layout
        // chose.
        dialog.setSize(DIALOG_SIZE);
    }

    @Override
    protected String getTitle() {
        return resources.getString(STRINGS[3]);
    }

    @Override
    protected String getCloseButtonText() {
        return resources.getString(STRINGS[0]);
    }

    @Override
    protected char getCloseButtonMnemonic() {
        return resources.getChar(STRINGS[2]);
    }

    @Override
    protected String getHideDetailsText() {
        return resources.getString(STRINGS[6]);
    }

    @Override
    protected String getShowDetailsText() {
        return resources.getString(STRINGS[4]);
    }

    private static char[] toChars(String s) {
        // A one-character input has its single char XORed with 0x20 before decode sees it. Longer
        // inputs pass through unchanged.
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x20;
        }
        return chars;
    }

    // Decodes a string constant with a repeating five-value XOR key.
    private static String decode(char[] chars) {
        // The key depends on the position modulo 5. For example, index 7 gives 7 % 5 = 2 and so
        // key 68, and index 10 gives 0 and so key 2. The array is changed in place, and the result
        // is interned.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 27;
                    break;
                case 2:
                    key = 68;
                    break;
                case 3:
                    key = 97;
                    break;
                default:
                    key = 32;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
