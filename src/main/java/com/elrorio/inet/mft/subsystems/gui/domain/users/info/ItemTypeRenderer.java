/*
 * Shows each list entry as localized text from the editor's resource bundle, looked up under a
 * fixed prefix joined to the entry's simple class name, with no icon. Because the key depends only
 * on the entry's class, every entry of one class shows the same text whatever its contents.
 * Selection and focus colouring still come from DefaultListCellRenderer.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users.info;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

class ItemTypeRenderer extends DefaultListCellRenderer {
	private static final String prefix = decodeString(toXorChars(""));
    /**
     * Its resources field supplies every label text and is read on each render, so the editor's
     * bundle must be ready before the list is painted.
     */
    final PermissionInfoEditor editor;

    ItemTypeRenderer(PermissionInfoEditor editor) {
        this.editor = editor;
    }

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		// DefaultListCellRenderer is itself a JLabel and returns itself after applying selection
		// and focus colours, which is why the cast holds.
		JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

		// The superclass sets an icon when the value is an Icon, so the icon is cleared to leave
		// only the looked-up text.
		label.setIcon(null);
		label.setText(editor.resources.getString(prefix +value.getClass().getSimpleName()));

		return label;
	}

	private static char[] toXorChars(String value) {
		char[] chars = value.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 0x3a);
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
					key = 118;
					break;
				case 1:
					key = 5;
					break;
				case 2:
					key = 127;
					break;
				case 3:
					key = 58;
					break;
				default:
					key = 58;
					break;
			}

			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
