/*
 * Shows an error message box over the parent component, with title and message from a resource
 * bundle, and then dismisses the given Dismissable. The formatted variant passes its argument into
 * the message lookup.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class ErrorMessenger {

	private final Component parent;
	private final Resources resources;

	private static final String[] strings = {decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare(""))};

	public ErrorMessenger(Component parent) {
		this.parent = parent;
		resources = new Resources(strings[3]);
	}

	public void showError(Dismissable dismissable) {
		JOptionPane.showMessageDialog(parent, resources.getString(strings[2]), resources.getString(strings[0]), JOptionPane.ERROR_MESSAGE);
		// Dismissal happens only after the user closes the box, because showMessageDialog blocks
		// until then.
		dismissable.dismiss();
	}

	public void showFormattedError(Dismissable dismissable, String format) {
		JOptionPane.showMessageDialog(parent, resources.getString(strings[1], format), resources.getString(strings[0]), JOptionPane.ERROR_MESSAGE);
		dismissable.dismiss();
	}

	// Decoding of the obfuscated string constants
	private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		// A one-character input is XORed here with the same value decode uses at index 4, so that
		// char ends up XORed with two keys.
		if (chars.length < 2) {
			chars[0] ^= 0x17;
		}
		return chars;
	}

	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 9;
					break;
				case 1:
					key = 56;
					break;
				case 2:
					key = 95;
					break;
				case 3:
					key = 115;
					break;
				default:
					key = 23;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
