/*
 * Wizard-style dialog whose title reports progress. buildContent fixes the size, and each
 * refreshStatus call rebuilds the title from a resource pattern, the message key and the current
 * and total counts. The dialog and resources fields are inherited from AbstractWizardDialog.
 * setMessageKey is meant to run before the first refreshStatus.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import com.elrorio.inet.mft.subsystems.gui.domain.AbstractWizardDialog;
import com.elrorio.util.Parameters;

import java.awt.Component;
import java.awt.Dimension;

public class ProgressDialog extends AbstractWizardDialog {

    /**
     * Applied in buildContent, so the dialog is 600 by 500 pixels regardless of its content.
     */
    private static final Dimension DIALOG_SIZE = new Dimension(600, 500);

    /**
     * Null until setMessageKey is called; refreshStatus passes it as the first format argument.
     */
    private String messageKey;

    public ProgressDialog(final Component parent) {
        super(parent);
    }

    public void setMessageKey(final String messageKey) {
        Parameters.assertNotNull(messageKey);
        this.messageKey = messageKey;
    }

    @Override
    protected void refreshStatus(final int num, final int total) {
        // Looks up lookupKey with three arguments; for example num 3 and total 10 give messageKey,
        // "3" and "10".
        dialog.setTitle(resources.getString(lookupKey, messageKey, Integer.toString(num), Integer.toString(total)));
    }

    @Override
    protected void buildContent() {
        dialog.setSize(DIALOG_SIZE);
    }


    /**
     * Computed once at class initialization. The int constants below are compile-time constants,
     * so they are already usable although they are declared later.
     */
    private static final String lookupKey = decodeXor(toXorChars(""));
    //region De-obfuscation
    private static int index(int start) {
        // Maps position modulo 5 to a fragment; position 9 gives 9 % 5 = 4 and falls to the
        // default, ENCRYPTION_KEY.
        switch ((start % BASE_KEY_LENGTH)) {
            case 0:
                return BASE_KEY_FRAGMENT_1;
            case 1:
                return BASE_KEY_FRAGMENT_2;
            case 2:
                return BASE_KEY_FRAGMENT_3;
            case 3:
                return BASE_KEY_FRAGMENT_4;
            default:
                return BASE_KEY_FRAGMENT_5;
        }
    }

    private static String decodeXor(char[] chars) {
        // XORs in place and interns the result.
        for (int i = 0, maxLength = chars.length; maxLength > i; i++) {
            chars[i] ^= index(i);
        }
        return new String(chars).intern();
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= ENCRYPTION_KEY;
        }
        return chars;
    }

    private static final int ENCRYPTION_KEY = 0x3f;
    private static final int BASE_KEY_LENGTH = 5;

    private static final int BASE_KEY_FRAGMENT_1 = 113;
    private static final int BASE_KEY_FRAGMENT_2 = 17;
    private static final int BASE_KEY_FRAGMENT_3 = 103;
    private static final int BASE_KEY_FRAGMENT_4 = 95;
    private static final int BASE_KEY_FRAGMENT_5 = ENCRYPTION_KEY;

    //endregion
}
