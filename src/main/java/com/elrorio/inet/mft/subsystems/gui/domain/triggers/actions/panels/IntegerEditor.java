/*
 * Shows a caption beside an integer spinner for one trigger action parameter, with the value read
 * and written as an int. The caption gets the same two regex replacements as the text editors, but
 * it is never passed through resource localization. Only the inherited mouse handler is attached,
 * and there is no clipboard binding.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels;

import com.elrorio.util.gui.elements.IntegerSpinner;

import javax.swing.JLabel;

import net.miginfocom.swing.MigLayout;

public class IntegerEditor extends BaseTriggerPanel {
    private final JLabel textLabel;
    private final IntegerSpinner spinner;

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

    public IntegerEditor(String text, int value, int min, int max) {
        // The replacements run left to right, so the second pattern is matched against text the
        // first one has already changed.
        textLabel = new JLabel(text.replaceAll(texts[2], texts[0]).replaceAll(texts[1], texts[3]));
        // The starting value is passed as both the first and the fourth spinner argument, and the
        // bounds are min and max.
        spinner = new IntegerSpinner(value, min, max, value);
        buildUi();
    }

    public int getValue() {
        // Reads the spinner's current int, whatever the user has typed or stepped to.
        return spinner.getIntValue();
    }

    public void setValue(int value) {
        spinner.setIntValue(value);
    }

    protected void buildUi() {
        layoutComponents();
        addMouseHandler();
    }

    private void layoutComponents() {
        // Constraints are passed as layout, columns, rows, and the table entries supply them out
        // of index order.
        panel.setLayout(new MigLayout(texts[4], texts[8], texts[7]));
        panel.add(textLabel, texts[5]);
        // The inherited label is placed between the caption and the spinner.
        panel.add(label, texts[6]);
        panel.add(spinner, texts[9]);
    }

    private static char[] xorChars(String str) {
        char[] arr = str.toCharArray();
        if (arr.length < 2) {
            // One-character inputs are XORed with 0x59 here, and decodeChars XORs them again with
            // 47.
            arr[0] ^= 0x59;
        }
        return arr;
    }

    // XOR-decodes an obfuscated string with a five-value key cycle
    private static String decodeChars(char[] arr) {
        int c;
        for (int i = 0, n = arr.length; i < n; i++) {
            // For example, index 3 gives 3 % 5 = 3, which selects key 20, while index 8 also gives
            // 3 and so the same key.
            arr[i] ^= (c = i % 5) != 0 ? (
                    c != 1 ? (
                            c != 2 ? (
                                    c != 3 ? ('Y') : (20)
                            ) : (102)
                    ) : (66)
            ) : (47);
        }
        return new String(arr).intern();
    }
}
