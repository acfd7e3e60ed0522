/*
 * Shows an exception in a GenericErrorDialog with a fixed message from a Resources bundle, and
 * hides that dialog when the DetailedErrorDialog listener callback reports that it closed.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.help;

import com.elrorio.inet.mft.subsystems.gui.GenericErrorDialog;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.awt.Component;

public class HelpErrorHandler implements DetailedErrorDialog.Listener {

    private final Resources resources;
    private final GenericErrorDialog dialog;

    public HelpErrorHandler(Component parent) {
        super();
        // Captures HelpLauncher.suppressErrors first; when AbstractEvent.counter is nonzero, the
        // shared flag is then set to the inverse of that captured value.
        boolean suppressErrors = HelpLauncher.suppressErrors;
        resources = new Resources(encodedStrings[1]);
        dialog = new GenericErrorDialog(parent);

        if (AbstractEvent.counter != 0)
            HelpLauncher.suppressErrors = !suppressErrors;
    }

    /**
     * Fills the dialog with the exception and the bundle message, then shows it with this handler
     * as its close listener. AbstractEvent.counter is incremented when suppressErrors was true on
     * entry.
     */
    public void reportError(Exception ex) {
        boolean suppressErrors = HelpLauncher.suppressErrors;
        dialog.showError(ex);
        dialog.setMessage(resources.getString(encodedStrings[0]));
        dialog.show(this);

        if (suppressErrors)
            AbstractEvent.counter++;
    }

    /**
     * Hides the dialog rather than disposing it, so the single dialog built in the constructor is
     * reused by the next reportError.
     */
    public void onClose(DetailedErrorDialog detailedDialog) {
        dialog.hide();
    }


    private static final String[] encodedStrings = {
            decode(toXorChars("")), decode(toXorChars(""))
    };

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) chars[0] ^= 96;
        return chars;
    }

    private static String decode(char[] encoded) {
        int len = encoded.length;
        for (int counter = 0; counter < len; counter++) {
            encoded[counter] = (char) (encoded[counter] ^ getNextDecodingInt(counter% 5));
        }

        return (new String(encoded)).intern();
    }

    /**
     * Receives the index modulo 5, so 0 maps to the default 28 and case 5 is never reached.
     */
    private static int getNextDecodingInt(int counter) {
        switch (counter) {
            case 1:
                return 121;
            case 2:
                return 81;
            case 3:
                return 4;
            case 4:
                return 96;
            case 5:
            default:
                return 28;
        }
    }
}
