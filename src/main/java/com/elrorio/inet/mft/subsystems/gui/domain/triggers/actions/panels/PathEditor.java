/*
 * Builds a caption, a text field and a button for a path-valued trigger action parameter, laid out
 * on the inherited panel with MigLayout. The caption is rewritten by two regex replacements and
 * optionally localized, then buildUi lays out the components, sets the button caption and attaches
 * listeners. A button press goes through PanelActionListener to openPanel, which reports this
 * editor to the inherited controller as a PanelTriggerListener. getValue and setValue read and
 * write the text field directly.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels;

import com.elrorio.util.gui.clipboard.ClipboardMenuController;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class PathEditor extends BaseTriggerPanel {
    private final JLabel textLabel;
    private final JTextField textField;
    private final JButton button;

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
            decodeChars(xorChars("")),
            decodeChars(xorChars("")),
    };

    public PathEditor(ClipboardMenuController controller, String text, boolean localizeFlag) {
        // The replacements are chained, so the second pattern is matched against the already
        // rewritten text.
        String newText = text.replaceAll(texts[3], texts[4]).replaceAll(texts[5], texts[1]);
        // A set localizeFlag turns the rewritten caption into an argument of a resource lookup.
        textLabel = new JLabel(localizeFlag ? resources.getString(texts[2], newText) : newText);
        textField = new JTextField();
        button = new JButton();
        buildUi(controller);
    }

    public String getValue() {
        return textField.getText();
    }

    public void setValue(String value) {
        textField.setText(value);
    }

    public void openPanel() {
        // The inherited controller must implement PanelTriggerListener, or this cast throws
        // ClassCastException.
        PanelTriggerListener panelTriggerListener = (PanelTriggerListener) super.controller;
        panelTriggerListener.onValueChanged(this);
    }

    protected void buildUi(ClipboardMenuController controller) {
        layoutComponents();
        loadButtonText();
        bindClipboard(controller);
    }

    private void layoutComponents() {
        // Constraints are passed as layout, columns, rows, all from the table.
        panel.setLayout(new MigLayout(texts[10], texts[6], texts[9]));
        panel.add(textLabel, texts[11]);
        panel.add(label, texts[7]);
        panel.add(textField, texts[8]);
        // The button takes no constraint and so falls into the next cell of the layout.
        panel.add(button);
    }

    private void loadButtonText() {
        // The button caption is a plain resource lookup with no arguments.
        button.setText(resources.getString(texts[0]));
    }

    private void bindClipboard(ClipboardMenuController controller) {
        addMouseHandler();
        // The listener holds this editor and leads back to openPanel, and the clipboard menu
        // covers only the text field.
        button.addActionListener(new PanelActionListener(this));
        controller.bind(textField);
    }

    private static char[] xorChars(String str) {
        char[] arr = str.toCharArray();
        if (arr.length < 2) {
            // A one-character input is XORed with 0x55 before decodeChars applies key 91 at
            // position 0.
            arr[0] ^= 0x55;
        }
        return arr;
    }

    // XOR-decodes an obfuscated string with a five-value key cycle
    private static String decodeChars(char[] arr) {
        int c;
        for (int i = 0, n = arr.length; i < n; i++) {
            // For example, index 6 gives 6 % 5 = 1 and selects key 28.
            arr[i] ^= (c = i % 5) != 0 ? (
                    c != 1 ? (
                            c != 2 ? (
                                    c != 3 ? ('U') : (39)
                            ) : (92)
                    ) : (28)
            ) : (91);
        }
        return new String(arr).intern();
    }

}
