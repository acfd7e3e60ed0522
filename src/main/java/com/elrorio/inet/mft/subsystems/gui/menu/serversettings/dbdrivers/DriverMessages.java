/*
 * Shows the error and confirmation dialogs for the driver list, each parented to the given
 * component, and reports back through a Flags callback. Both error methods show a modal error
 * message and call onLoad once it is dismissed. confirmDelete asks a yes/no question and, on yes,
 * asks the callback to remove the named driver. Texts and titles come from a resource bundle whose
 * name and keys are held in the static keys array.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.dbdrivers;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class DriverMessages {
    private final Component parent;
    private final Resources resources;

    /**
     * Filled in the static block; one entry names the bundle and the others are message and title
     * keys.
     */
    private static final String[] keys;


    public DriverMessages(Component parent) {
        this.parent = parent;
        resources = new Resources(keys[5]);
    }

    public void showEmptyNameError(Flags callback) {
        JOptionPane.showMessageDialog(parent, resources.getString(keys[4]), resources.getString(keys[2]),
            JOptionPane.ERROR_MESSAGE);
        // Runs only after the user dismisses the message, because showMessageDialog blocks until
        // then.
        callback.onLoad();
    }

    public void showDuplicateNameError(Flags callback, String driver) {
        // The driver name is passed to the resource lookup as an argument for the message text.
        JOptionPane.showMessageDialog(parent, resources.getString(keys[3], driver), resources.getString(keys[2]),
            JOptionPane.ERROR_MESSAGE);
        callback.onLoad();
    }

    public void confirmDelete(Flags callback, String driver) {
        // Only YES counts as consent; NO and closing the dialog, which returns CLOSED_OPTION, both
        // leave the list unchanged.
        boolean ok = JOptionPane.showConfirmDialog(parent, resources.getString(keys[0], driver),
            resources.getString(keys[1]), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;

        if (ok) {
            callback.removeDriver(driver);

            if (!DriverListPanel.initialized) {
    			return;
    		}
        }

        callback.onUnload();
    }
    
    static {
    	keys = new String[]{decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), 
    			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))};
    }

	private static char[] decodeChars(String inPlace) {
		char[] decoded = inPlace.toCharArray();
		if (decoded.length < 2) decoded[0] ^= 28;
		return decoded;
	}

	private static String decodeString(char[] toDecode) {
		int length = toDecode.length;

		for(int i = 0; i < length; ++i) {
			char key;
			switch(i % 5) {
			case 0:
				key = 80;
				break;
			case 1:
				key = 77;
				break;
			case 2:
				key = '=';
				break;
			case 3:
				key = 'B';
				break;
			default:
				key = 28;
			}

			toDecode[i] = (char) (toDecode[i] ^ key);
		}

		return (new String(toDecode)).intern();
	}
}
