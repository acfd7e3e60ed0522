package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels;

import com.elrorio.util.gui.clipboard.ClipboardMenuController;

import javax.swing.JLabel;
import javax.swing.JPasswordField;

import net.miginfocom.swing.MigLayout;

/**
 * Edits one secret trigger action parameter in a JPasswordField with a caption, built like the
 * text editors: two regex replacements on the caption, an optional resource lookup, then layout,
 * the inherited mouse handler and the clipboard binding. Values pass in and out as plain Strings
 * through setValue and getValue.
 */
public class PasswordEditor extends BaseTriggerPanel {

    private final JLabel textLabel;
    private final JPasswordField passwordField;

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
    };

    public PasswordEditor(ClipboardMenuController controller, String text, boolean localizeFlag) {
        // Each replacement's pattern and substitute come from the table, and the second one runs
        // on the output of the first.
        String newText = text.replaceAll(texts[0], texts[2]).replaceAll(texts[1], texts[3]);
        // localizeFlag decides whether the rewritten caption is shown directly or used as an
        // argument to a resource lookup.
        textLabel = new JLabel(localizeFlag ? resources.getString(texts[4], newText) : newText);
        passwordField = new JPasswordField();
        buildUi(controller);
    }

    public String getValue() {
        // getPassword returns a char array, and each call wraps it in a new String.
        return new String(passwordField.getPassword());
    }

    public void setValue(String value) {
        // The stored value is written straight into the field, which displays it masked.
        passwordField.setText(value);
    }

    protected void buildUi(ClipboardMenuController controller) {
        layoutComponents();
        bindClipboard(controller);
    }

    private void bindClipboard(ClipboardMenuController controller) {
        addMouseHandler();
        controller.bind(passwordField);
    }

    private void layoutComponents() {
        // MigLayout takes its layout, column and row constraints in that order, here drawn from
        // the upper end of the table.
        panel.setLayout(new MigLayout(texts[9], texts[8], texts[7]));
        panel.add(textLabel, texts[10]);
        // The inherited label sits between the caption and the field.
        panel.add(label, texts[6]);
        panel.add(passwordField, texts[5]);
    }

    private static char[] xorChars(String str) {
        char[] arr = str.toCharArray();
        if (arr.length < 2) {
            // A one-character input gets an extra XOR with 0x3b, and decodeChars then applies key
            // 123 at position 0.
            arr[0] ^= 0x3b;
        }
        return arr;
    }

    // XOR-decodes an obfuscated string with a five-value key cycle
    private static String decodeChars(char[] arr) {
        int c;
        for (int i = 0, n = arr.length; i < n; i++) {
            // For example, index 4 gives 4 % 5 = 4, and the last branch picks the ';' key.
            arr[i] ^= (c = i % 5) != 0 ? (
                    c != 1 ? (
                            c != 2 ? (
                                    c != 3 ? (';') : (99)
                            ) : (120)
                    ) : (127)
            ) : (123);
        }
        return new String(arr).intern();
    }
}
