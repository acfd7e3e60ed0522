/*
 * A wizard dialog of fixed size whose title shows progress. Its two overrides use the inherited
 * dialog and resources fields to set the window size and the progress title.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.newdomain;

import com.elrorio.inet.mft.subsystems.gui.domain.AbstractWizardDialog;

import java.awt.Component;
import java.awt.Dimension;

public class NewDomainDialog extends AbstractWizardDialog {

    /**
     * The window size in pixels, 600 wide by 500 high, applied in buildContent.
     */
    private static final Dimension DIALOG_SIZE =
            new Dimension(600, 500);

    /**
     * Computed once at class load through toXorChars and decodeXor, and used as the resource key
     * for the title.
     */
    private static final String titleKey = decodeXor(toXorChars(""));

    public NewDomainDialog(Component parentComponent) {
        super(parentComponent);
    }

    @Override
    protected void refreshStatus(int activePageNumber, int totalPages) {
        // Both page numbers are turned into strings and passed as arguments to the title lookup,
        // so page 2 of 4 passes "2" and "4".
        dialog.setTitle(resources.getString(
                titleKey,
                Integer.toString(activePageNumber),
                Integer.toString(totalPages)));
    }

    @Override
    protected void buildContent() {
        dialog.setSize(DIALOG_SIZE);
    }

    /**
     * For input shorter than two characters, the first character is XORed with 118, which is also
     * the key decodeXor uses at positions where i % 5 is 4.
     */
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 118;
        }
        return chars;
    }

    /**
     * XORs each character in place with a key picked by i % 5 from 11, 9, 79, 108 and 118, so
     * position 6 uses 9 (6 % 5 = 1). The result is interned.
     */
    private static String decodeXor(char[] encrypted) {
        char[] chars = encrypted;
        int i = 0, length = chars.length;
        while (length > i) {
            char decrypted = (char)(chars[i] ^ (
                    switch(i % 5){
                        case 0 -> 11;
                        case 1 -> 9;
                        case 2 -> 79;
                        case 3 -> 108;
                        default -> 118;
                    }
                    )
            );
            chars[i] = decrypted;
            i++;
            length = encrypted.length;
        }
        return new String(chars).intern();
    }
}
