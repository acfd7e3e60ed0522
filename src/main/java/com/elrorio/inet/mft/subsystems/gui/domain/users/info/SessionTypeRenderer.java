/*
 * Labels each list entry with localized text from a UserInfoEditor's resource bundle, under a
 * fixed prefix joined to the entry's simple class name, and shows no icon. Entries of the same
 * class always get the same text, and selection and focus colouring come from the superclass.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users.info;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

class SessionTypeRenderer extends DefaultListCellRenderer {
	private static final String prefix = decodeString(toXorChars(""));
    /**
     * Its resources field is read on every render to look up the label text.
     */
    final UserInfoEditor editor;

    SessionTypeRenderer(UserInfoEditor editor) {
        this.editor = editor;
    }

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		label.setIcon(null);
		// For example, an entry whose class is named Foo is shown as the bundle's value for the
		// prefix followed by Foo.
		label.setText(editor.resources.getString(prefix + value.getClass().getSimpleName()));
		return label;
	}

	private static char[] toXorChars(String value) {
		char[] chars = value.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 0x6f);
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
					key = 102;
					break;
				case 1:
					key = 80;
					break;
				case 2:
					key = 74;
					break;
				case 3:
					key = 79;
					break;
				default:
					key = 111;
					break;
			}

			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
