/*
 * Shows a ManagerErrorDialog for an exception, with a message looked up in a resource bundle, and
 * passes the dialog's close back to a caller-supplied listener as a cancel. show stores the
 * listener before it displays the dialog, and onClose uses that listener, so a close is only
 * handled correctly after show has run. The bundle name and message key come from a static table
 * that is XOR-decoded when the class loads.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.settings.uiconfiguration;

import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.awt.Component;

public class ErrorDialogHandler implements DetailedErrorDialog.Listener {

	private final Resources resources;
	private final ManagerErrorDialog errorDialog;
	/**
	 * Set by show and read by onClose; it stays null until show has been called at least once.
	 */
	private ErrorDialogListener listener;

	// Decoded string table (resource keys)
	private static final String[] strings = {decode(toChars("")),
			decode(toChars(""))};


	public ErrorDialogHandler(Component parent) {
		resources = new Resources(strings[0]);
		errorDialog = new ManagerErrorDialog(parent);
	}

	public void show(ErrorDialogListener listener, Exception e) {
		Parameters.assertNotNull(listener);
		this.listener = listener;
		// The exception goes in first, then the message text is set, and the dialog is shown last
		// with this handler as its close listener.
		errorDialog.showError(e);
		errorDialog.setMessage(resources.getString(strings[1]));
		errorDialog.show(this);
	}

	public void onClose(DetailedErrorDialog dialog) {
		// Hides the dialog first, then reports a cancel to the listener given to the most recent
		// show call.
		errorDialog.hide();
		listener.onCancel();
	}

	/**
	 * Turns a string into chars for decode; a one-character input also gets its only char XORed
	 * with an extra constant first.
	 */
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x46;
		}
		return chars;
	}

	// XORs each character with a five-value repeating key
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key depends on the position modulo 5. For example, index 7 gives 7 % 5 = 2, so
			// that char is XORed with 119.
			switch (i % 5) {
				case 0:
					key = 39;
					break;
				case 1:
					key = 97;
					break;
				case 2:
					key = 119;
					break;
				case 3:
					key = 3;
					break;
				default:
					key = 70;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning returns the pooled instance, so equal decoded strings share one object.
		return new String(chars).intern();
	}

}
