/*
 * Asks the user to confirm deleting one action and reports the answer to a listener. The message
 * text comes from a Resources bundle and includes the action class's simple name after two regex
 * replacements.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions;

import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class ActionRemover {

    private static final String[] encodedStrings = new String[]{
      xorCharsToString(stringToXorChars("")),
      xorCharsToString(stringToXorChars("")),
      xorCharsToString(stringToXorChars("")),
      xorCharsToString(stringToXorChars("")),
      xorCharsToString(stringToXorChars("")),
      xorCharsToString(stringToXorChars("")),
      xorCharsToString(stringToXorChars(""))
    };

    private final Component owner;
    private final Resources resources;

    /**
     * owner is the parent component of the confirm dialog.
     */
    public ActionRemover(Component owner) {
        this.owner = owner;
        this.resources = new Resources(encodedStrings[6]);
    }

    /**
     * Calls exactly one of the two listener methods on each call.
     */
    public void confirmRemove(ActionRemoveListener listener, ActionContext action) {
        String message = resources.getString(
          encodedStrings[4],
          action
            .getActionClass()
            .getSimpleName()
            .replaceAll(encodedStrings[5], encodedStrings[0])
            .replaceAll(encodedStrings[3], encodedStrings[1])
        );

        // Only the Yes button counts as confirmation; No and closing the dialog both lead to
        // removeCanceled().
        boolean remove = JOptionPane.showConfirmDialog(
          owner,
          message,
          resources.getString(encodedStrings[2]),
          JOptionPane.YES_NO_OPTION
        ) == JOptionPane.YES_OPTION;

        if (remove) {
            listener.removeConfirmed(action);
            return;
        }
        listener.removeCanceled();
    }

    private static String xorCharsToString(char[] w) {
        for (int _i = 0, _length = w.length; _i < _length; _i++) {
            w[_i] ^= ((_i % 5 == 3) ? 105 : (_i % 5 == 2) ? 94 : (_i % 5 == 1) ? 11 : (_i % 5 == 0) ? 97 : 12);
        }
        return new String(w).intern();
    }

    private static char[] stringToXorChars(String s) {
        char[] w = s.toCharArray();
        if (w.length < 2) {
            w[0] ^= 12;
        }
        return w;
    }
}
