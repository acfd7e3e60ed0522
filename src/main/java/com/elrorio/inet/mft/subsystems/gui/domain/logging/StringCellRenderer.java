/*
 * Shows each entry of a LogFilterPanel list as localized text: a fixed key prefix plus the entry's
 * string form is looked up in that panel's resources, and any icon is cleared.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

public class StringCellRenderer extends DefaultListCellRenderer {

	final LogFilterPanel	filterPanel;

	public StringCellRenderer(LogFilterPanel filterPanel) {
		this.filterPanel = filterPanel;
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus) {
		JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, selected, focus);
		label.setIcon(null);
		// Concatenation uses the value's string form, and a null value becomes "null" in the key.
		label.setText(filterPanel.resources.getString(prefix + value));
		return label;
	}

	private static char[] toCharKey(String key) {
		char chars[] = key.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x6e;
		}
		return chars;
	}

	private static String xorChars(char chars[]) {
		int keyLength = 5;
		int keyChars[] = { 0x7c , 0x20 , 0x4c , 0x21 , 0x6e};
		// Each char is XORed with the key entry at its index modulo five, so index 7 uses entry 2.
		for (int i = 0, len = chars.length; i < len; i++) {
			chars[i] = (char) (chars[i] ^ keyChars[i % keyLength]);
		}
		return new String(chars).intern();
	}

	private static final String			prefix	= xorChars(toCharKey("")	);
}
