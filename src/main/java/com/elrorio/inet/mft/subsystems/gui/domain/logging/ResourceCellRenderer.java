/*
 * Shows each entry of a LoggingSettingsPanel list as localized text: a fixed key prefix plus the
 * entry's string form is looked up in that panel's resources, and any icon is cleared.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

public class ResourceCellRenderer extends DefaultListCellRenderer {

	final LoggingSettingsPanel	settingsPanel;

	public ResourceCellRenderer(LoggingSettingsPanel settingsPanel) {
		this.settingsPanel = settingsPanel;
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus) {
		JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, selected, focus);
		label.setIcon(null);
		// String concatenation turns a null value into the text "null", so a null entry still
		// produces a key.
		label.setText(settingsPanel.resources.getString(prefix + value));
		return label;
	}

	private static char[] toCharKey(String key) {
		char chars[] = key.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x12;
		}
		return chars;
	}

	private static String xorChars(char chars[]) {
		int keyLength = 5;
		int keyChars[] = { 0x75 , 0x27 , 0x0a , 0x1c , 0x12};
		// Every char is XORed with keyChars[i % 5]; index 9 uses entry 4, and the array passed in
		// is overwritten.
		for (int i = 0, len = chars.length; i < len; i++) {
			chars[i] = (char) (chars[i] ^ keyChars[i % keyLength]);
		}
		return new String(chars).intern();
	}

	private static final String			prefix	= xorChars(toCharKey("")	);
}
