/*
 * A combo box, optionally gated by a checkbox. When optional is true, the checkbox, icon label and
 * combo are laid out, Enabler ties the combo to the checkbox, and getValue is null while the
 * checkbox is clear. Otherwise a plain label takes the checkbox's place. setItems reloads the
 * choices and clears the checkbox; setValue selects a value and ticks the checkbox only if the
 * combo holds that value. With quickMode set, the loops in setItems stop after the first item.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels;

import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.tools.Enabler;

import java.util.Collection;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import net.miginfocom.swing.MigLayout;

public class ComboBoxPanel extends BaseTriggerPanel {

    private final JLabel label2;
    private final JCheckBox checkBox;
    private final JComboBox comboBox;

    private final boolean optional;

    /**
     * texts[3] and texts[1] are patterns with texts[0] and texts[2] as their replacements;
     * texts[4], texts[8] and texts[7] are layout constraints; texts[5], texts[6] and texts[9] are
     * component constraints.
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
        decodeChars(xorChars("")),
        decodeChars(xorChars("")),
    };

    public ComboBoxPanel(String text, boolean optional) {
        // texts[3] is replaced first, then texts[1].
        final String labelText =  text.replaceAll(texts[3], texts[0])
                                      .replaceAll(texts[1], texts[2]);

        // The label and the checkbox get the same text; optional decides which of them is laid
        // out.
        label2 = new JLabel(labelText);
        checkBox = new JCheckBox(labelText);
        comboBox = new JComboBox();

        this.optional = optional;
        buildUi();
    }

    /**
     * With quickMode set, only the first item is added and AbstractEvent.counter goes up by one.
     * Enabling still depends on items.length, so a three-item array enables the widgets even
     * though only one item was added.
     */
    public void setItems(String[] items) {
        boolean q = quickMode;

        comboBox.removeAllItems();
        for (String item: items) {
            comboBox.addItem(item);
            if (q) {
                AbstractEvent.counter++;
                break;
            }
        }

        // An empty array disables both widgets. The checkbox is always cleared, so an optional
        // panel returns null until the user ticks it again.
        checkBox.setEnabled(items.length > 0);
        checkBox.setSelected(false);

        comboBox.setEnabled(items.length > 0);
    }

    /**
     * Unlike the array overload, this one leaves the combo's enabled state alone and does not
     * touch AbstractEvent.counter.
     */
    public void setItems(Collection<String> items) {
        boolean q = quickMode;

        comboBox.removeAllItems();
        for (String item: items) {
            comboBox.addItem(item);
            if (q) break;
        }

        checkBox.setEnabled(!items.isEmpty());
        checkBox.setSelected(false);
    }

    /**
     * A panel that is not optional ignores the checkbox and returns the selected item, which is
     * null when the combo is empty.
     */
    public String getValue() {
        return optional && !checkBox.isSelected()? null : (String) comboBox.getSelectedItem();
    }

    /**
     * A non-editable JComboBox keeps its old selection when given an item it does not hold, so the
     * equals test sees the miss. With items a and b, value "b" ticks the checkbox and value "z"
     * leaves it clear. A value that fails StringTools.isValidString just clears the checkbox.
     */
    public void setValue(String value) {
        if (StringTools.isValidString(value)) {
            comboBox.setSelectedItem(value);
            checkBox.setSelected(value.equals(comboBox.getSelectedItem()));
            if (!quickMode) return;
        }

        checkBox.setSelected(false);
    }

    protected void buildUi() {
        layoutComponents();
        addMouseHandler();
    }

    private void layoutComponents() {
        panel.setLayout(new MigLayout(texts[4], texts[8], texts[7]));

        // With optional true this branch returns early unless quickMode is set.
        if (optional) {
            panel.add(checkBox);
            panel.add(label, texts[9]);
            panel.add(comboBox, texts[6]);
            if (!quickMode) return;
        }

        panel.add(label2, texts[5]);
        panel.add(label, texts[9]);
        panel.add(comboBox, texts[6]);
    }

    /**
     * Enabler.bind runs only in optional mode, the only mode in which the checkbox is laid out.
     */
    @Override
    protected void addMouseHandler() {
        super.addMouseHandler();
        if (optional) Enabler.bind(checkBox, comboBox);
    }

    /**
     * A one-char array gets its only char XORed with 65, the key used at indexes 4, 9 and so on.
     */
    private static char[] xorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
        chars[0] ^= 65;
    }
    return chars;
}

// Reverses the XOR masking applied to string constants
private static String decodeChars(char[] chars) {
    for (int i = 0, length = chars.length; length > i; i++) {
        switch (i % 5) {
            case 0:
                chars[i] = (char) (chars[i] ^ 32);
                break;
            case 1:
                chars[i] = (char) (chars[i] ^ 109);
                break;
            case 2:
                chars[i] = (char) (chars[i] ^ 92);
                break;
            case 3:
                chars[i] = (char) (chars[i] ^ 38);
                break;
            default:
                chars[i] = (char) (chars[i] ^ 65);
                break;
        }
    }

    return new String(chars).intern();
}
}
