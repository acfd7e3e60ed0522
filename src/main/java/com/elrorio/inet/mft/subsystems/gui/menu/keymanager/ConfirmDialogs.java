/*
 * Asks the user a yes/no question in a modal JOptionPane, with message and title taken from a
 * resource bundle, and reports the answer to a KeyActionListener. Both methods use the same texts
 * and differ only in calling onOpen or onDelete when the answer is yes.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class ConfirmDialogs {

	private final Component parent;
	private final Resources resources;

	private static final String[] strings = {decode(prepare("")),
			decode(prepare("")),
			decode(prepare(""))};

	public ConfirmDialogs(Component parent) {
		this.parent = parent;
		resources = new Resources(strings[2]);
	}

	public void confirmPrimary(KeyActionListener listener, String alias) {
		if (JOptionPane.showConfirmDialog(parent, resources.getString(strings[1], alias),
				resources.getString(strings[0]), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
			listener.onOpen(alias);
			// When abortAfterFirst is false a yes answer returns here, so onRefresh runs only
			// after a no, a closed dialog, or a yes with the flag set.
			if (!KeyManagerPanel.abortAfterFirst) {
				return;
			}
		}
		listener.onRefresh();
	}

	public void confirmSecondary(KeyActionListener listener, String alias) {
		if (JOptionPane.showConfirmDialog(parent, resources.getString(strings[1], alias),
				resources.getString(strings[0]), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
			listener.onDelete(alias);
			if (!KeyManagerPanel.abortAfterFirst) {
				return;
			}
		}
		listener.onRefresh();
	}

	// Decoding of the obfuscated string constants
	private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x79;
		}
		return chars;
	}

	private static String decode(char[] chars) {
		// Each char is XORed with one of five keys picked by its index modulo 5; for example,
		// index 7 takes the case 2 key.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 6;
					break;
				case 1:
					key = 58;
					break;
				case 2:
					key = 22;
					break;
				case 3:
					key = 40;
					break;
				default:
					key = 121;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
