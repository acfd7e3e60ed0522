/*
 * Shows the two modal error dialogs of the JMX settings step, both with the same title text and
 * ERROR_MESSAGE styling, over the given parent component. After the user dismisses a dialog, each
 * method calls reset on the supplied callback, since showMessageDialog blocks until the dialog
 * closes.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.jmx;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class JmxDialogs {

    private static final String[] strings = {
            decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars(""))};

    private final Component parent;
    private final Resources resources;

    public JmxDialogs(Component parent) {
        this.parent = parent;
        // Loaded from the bundle named by strings[0]; the message and title keys are strings[1] to
        // strings[3].
        resources = new Resources(strings[0]);
    }

    public void showConnectionError(JmxDialogCallback callback) {
        JOptionPane.showMessageDialog(parent, resources.getString(strings[3]), resources.getString(strings[1]),
            JOptionPane.ERROR_MESSAGE);
        // Runs only after the modal dialog has been closed.
        callback.reset();
    }

    public void showValidationError(JmxDialogCallback callback) {
        JOptionPane.showMessageDialog(parent, resources.getString(strings[2]), resources.getString(strings[1]),
            JOptionPane.ERROR_MESSAGE);
        callback.reset();
    }

    // XOR-decodes an obfuscated string constant
    private static char[] xorChars(String value){
        // A one-character value gets an extra XOR with 0x29 before decode; longer values pass
        // through unchanged.
        char[] me = value.toCharArray();
        if(me.length < 2){
            me[0] = (char)(me[0] ^ 0x29);
        }
        return me;
    }

    private static String decode(char[] value) {
        // The key cycles by index % 5 through 81, 105, 90, 121, 41; for example index 6 gives 6 %
        // 5 = 1, so key 105.
        for(int index = 0; index < value.length; index++){
            int xorvalue;
            switch (index % 5) {
                case 0:
                    xorvalue = 81;
                    break;
                case 1:
                    xorvalue = 105;
                    break;
                case 2:
                    xorvalue = 90;
                    break;
                case 3:
                    xorvalue = 121;
                    break;
                default:
                    xorvalue = 41;
                    break;
            }
            value[index] = (char)(value[index] ^ xorvalue);
        }

        return new String(value).intern();
    }
}
