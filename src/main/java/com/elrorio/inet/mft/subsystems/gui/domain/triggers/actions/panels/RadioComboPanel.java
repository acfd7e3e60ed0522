/*
 * Choice between two radio buttons, where Enabler ties the combo box to the first one. getValue
 * returns the selected combo item only while useDefault is selected, and null otherwise. setItems
 * reloads the combo and disables useDefault when the list is empty. setValue selects the given
 * item and marks useCustom when the combo does not hold it; a null value also marks useCustom.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels;

import com.elrorio.util.gui.tools.Enabler;
import com.elrorio.util.gui.tools.UITools;

import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JRadioButton;

import net.miginfocom.swing.MigLayout;

public class RadioComboPanel extends BaseTriggerPanel {

	private final JRadioButton useDefault;
	private final JComboBox comboBox;
	private final JRadioButton useCustom;

	/**
	 * texts[0], texts[4] and texts[3] are layout constraints; texts[5], texts[2] and texts[1] are
	 * component constraints; texts[7] and texts[6] are resource keys for the button labels.
	 */
	private static final String[] texts = {
        decodeChars(xorChars("")),
        decodeChars(xorChars("")),
        decodeChars(xorChars("")),
        decodeChars(xorChars("")),
        decodeChars(xorChars("")),
        decodeChars(xorChars("")),
        decodeChars(xorChars("")),
        decodeChars(xorChars("")),
    };

	public RadioComboPanel() {
		useDefault = new JRadioButton();
		comboBox = new JComboBox();
		useCustom = new JRadioButton();

		buildUi();
	}

	/**
	 * With quickMode set, only the first item is added. Enabling depends on the full list, which
	 * must not be null.
	 */
	public void setItems(List<String> items) {
		boolean q = quickMode;

		comboBox.removeAllItems();

		for (String s: items) {
			comboBox.addItem(s);
			if (q) break;
		}

		useDefault.setEnabled(!items.isEmpty());
		useDefault.setSelected(false);
	}

	public void setValue(String value) {
		if (value != null) {
			comboBox.setSelectedItem(value);
			// A non-editable JComboBox keeps its old selection for a value it does not hold, so
			// the equals test detects the miss. With items a and b, value "z" leaves the selection
			// unchanged and sets useCustom.
			useCustom.setSelected(!value.equals(comboBox.getSelectedItem()));
			if (!quickMode) return;
		}

		// Reached when value is null; the custom option is then marked.
		useCustom.setSelected(true);
	}

	public String getValue() {
		return useDefault.isSelected()? (String) comboBox.getSelectedItem() : null;
	}

	protected void buildUi() {
		layoutComponents();

		loadLabels();
		addMouseHandler();
	}

	/**
	 * The MigLayout arguments are layout, column and row constraints, in that order.
	 */
	private void layoutComponents() {
		panel.setLayout(new MigLayout(texts[0], texts[4], texts[3]));

		panel.add(useDefault);
		panel.add(comboBox, texts[5]);
		panel.add(label, texts[2]);
		panel.add(useCustom, texts[1]);

	}

	/**
	 * Button texts come from Resources under keys texts[7] and texts[6].
	 */
	private void loadLabels() {
		useDefault.setText(resources.getString(texts[7]));
		useCustom.setText(resources.getString(texts[6]));
	}

	/**
	 * On top of the base label listener, this groups the two buttons through UITools and ties the
	 * combo's enabled state to useDefault.
	 */
	@Override
	protected void addMouseHandler() {
		super.addMouseHandler();

		UITools.group(useDefault, useCustom);
		Enabler.bind(useDefault, comboBox);
	}

	/**
	 * A one-char array gets its only char XORed with 71, the key used at indexes 4, 9 and so on.
	 */
	private static char[] xorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
        chars[0] ^= 71;
    }
    return chars;
}

// Reverses the XOR masking applied to string constants
private static String decodeChars(char[] chars) {
    for (int i = 0, length = chars.length; length > i; i++) {
        switch (i % 5) {
            case 0:
                chars[i] = (char) (chars[i] ^ 15);
                break;
            case 1:
                chars[i] = (char) (chars[i] ^ 108);
                break;
            case 2:
                chars[i] = (char) (chars[i] ^ 51);
                break;
            case 3:
                chars[i] = (char) (chars[i] ^ 123);
                break;
            default:
                chars[i] = (char) (chars[i] ^ 71);
                break;
        }
    }

    return new String(chars).intern();
}
}
