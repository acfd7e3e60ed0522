/*
 * Builds the logging domain's tab container: a static initializer loads its icon once from a
 * class-path resource, and the constructor hands that icon to TabbedPanel, runs initialize, then
 * adds the given tabs in argument order. getName returns a fixed string, while getText looks its
 * label up in the resources inherited from TabbedPanel.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import com.elrorio.inet.mft.subsystems.gui.TabbedPanel;
import com.elrorio.inet.mft.subsystems.gui.TabItem;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class LogPanelTab extends TabbedPanel {

	private static final Icon icon11;

	static {
		// The resource path is resolved relative to LogDestinationsPanel's class, and the static
		// block runs before any constructor can pass icon11 to super.
		icon11 = new ImageIcon(LogDestinationsPanel.class.getResource(decodeXor(toXorChars("")	)), "");
	}

	public LogPanelTab(TabItem... tabs) {
		super(icon11);
		initialize();
		addTabs(tabs);
	}

	@Override
	public String getName() {
		return strings[1];
	}

	@Override
	public String getText() {
		return resources.getString(strings[0]);
	}

	private static final String[]		strings	= { decodeXor(toXorChars("")), decodeXor(toXorChars(""	)) };

	private static char[] toXorChars(String source) {
		char xorChars[] = source.toCharArray();
		if (xorChars.length < 2) {
			xorChars[0] ^= 6;
		}
		return xorChars;
	}

	private static String decodeXor(char chars[]) {
		int keyLength = 5;
		int keyChars[] = { 42, 1, 18, 31, 6 };
		for (int i = 0, len = chars.length; i < len; i++) {
			// Each char is XORed with keyChars[i % 5], so index 5 reuses entry 0.
			chars[i] = (char) (chars[i] ^ keyChars[i % keyLength]);
		}
		return new String(chars).intern();
	}
}
