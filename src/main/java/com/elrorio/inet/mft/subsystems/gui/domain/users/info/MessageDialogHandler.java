/*
 * Shows a blocking error dialog over a parent component, then tells the caller's callback to
 * close. Both public methods use the same localized title and differ only in the message key. The
 * texts come from a resource bundle opened once per handler. Because showMessageDialog blocks
 * until the user dismisses it, close always runs after the dialog is gone.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users.info;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class MessageDialogHandler {
	private final Component parent;
	private final Resources resources;
	/**
	 * Keys shared by all instances and filled once at class load: index 0 names the bundle, 2 is
	 * the shared dialog title, and 1 and 3 are the two message keys.
	 */
	private static final String[] strings;
	static {
		String[] s = new String[4];
		s[0] = decodeString(toXorChars(""));
		s[1] = decodeString(toXorChars(""));
		s[2] = decodeString(toXorChars(""));
		s[3] = decodeString(toXorChars(""));
		strings = s;
	}

	public MessageDialogHandler(Component parent) {
		this.parent = parent;
		// Opened once here, so both dialog methods reuse the same bundle.
		this.resources = new Resources(strings[0]);
	}

	public void showMessageThenClose(DialogCallback callback) {
		JOptionPane.showMessageDialog(
				parent,
				resources.getString(strings[3]),
				resources.getString(strings[2]),
				JOptionPane.ERROR_MESSAGE
		);
		// Reached only after the dialog is dismissed; if the dialog itself throws, the exception
		// propagates and close is not called.
		callback.close();
	}

	/**
	 * Same as showMessageThenClose except that the message comes from key strings[1] instead of
	 * strings[3].
	 */
	public void showAlertThenClose(DialogCallback callback) {
		JOptionPane.showMessageDialog(
				parent,
				resources.getString(strings[1]),
				resources.getString(strings[2]),
				JOptionPane.ERROR_MESSAGE
		);
		callback.close();
	}

	private static char[] toXorChars(String value) {
		char[] chars = value.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 0x72);
		}
		return chars;
	}

	// Decodes an obfuscated string constant with a repeating five-key XOR.
	private static String decodeString(char[] chars) {
		int i = 0;
		for (int len = chars.length; i < len; i++) {
			char key;
			switch (i % 5) {
				case 0:
					key = 36;
					break;
				case 1:
					key = 27;
					break;
				case 2:
					key = 102;
					break;
				case 3:
					key = 26;
					break;
				default:
					key = 114;
					break;
			}

			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
