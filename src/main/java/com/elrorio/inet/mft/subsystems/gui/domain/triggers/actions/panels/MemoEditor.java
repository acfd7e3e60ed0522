/*
 * Edits one free-text trigger action parameter in a wrapping text area of three rows by twenty
 * columns, shown inside a scroll pane. The caption is built like the other editors: two regex
 * replacements, then an optional resource lookup. buildUi enables wrapping, lays out the panel,
 * then attaches the inherited mouse handler and the clipboard menu to the text area.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels;

import com.elrorio.util.gui.clipboard.ClipboardMenuController;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import net.miginfocom.swing.MigLayout;

public class  MemoEditor extends BaseTriggerPanel {
    private final JLabel textLabel;
    private final JTextArea textArea;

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

    public MemoEditor(ClipboardMenuController controller, String text, boolean localizeFlag) {

        // The second replacement sees the result of the first, so swapping the two calls can
        // change the caption.
        String newText = text.replaceAll(texts[7], texts[8]).replaceAll(texts[10], texts[9]);
        textLabel = new JLabel(localizeFlag ? resources.getString(texts[6], newText) : newText);
        // Rows and columns only set the area's preferred size; the scroll pane handles text that
        // goes beyond it.
        textArea = new JTextArea(3, 20);
        buildUi(controller);
    }

    public String getValue(){
        return textArea.getText();
    }

    public void setValue(String value){
        textArea.setText(value);
    }

    protected void buildUi(ClipboardMenuController controller) {
        configureLineWrap();
        layoutComponents();
        bindClipboard(controller);
    }

    private void configureLineWrap() {
        // Word wrap is left off, so long lines break at any character rather than only at spaces.
        textArea.setLineWrap(true);
    }

    private void bindClipboard(ClipboardMenuController controller) {
        addMouseHandler();
        // The clipboard menu is bound to the inner text area, not to the scroll pane added to the
        // panel.
        controller.bind(textArea);
    }


    private void layoutComponents() {
        panel.setLayout(new MigLayout(texts[1], texts[4], texts[3]));
        panel.add(textLabel, texts[5]);
        panel.add(label, texts[0]);
        // The panel holds a scroll pane made during layout rather than the area itself, so the
        // area is reached through the textArea field.
        panel.add(new JScrollPane(textArea), texts[2]);
    }

    private static char[] xorChars(String str) {
        char[] arr = str.toCharArray();
        if (arr.length < 2) {
            // A one-character input is XORed with 0x66 here before decodeChars applies key 18 at
            // position 0.
            arr[0] ^= 0x66;
        }
        return arr;
    }

    // XOR-decodes an obfuscated string with a five-value key cycle
    private static String decodeChars(char[] arr) {
        int c;
        for (int i = 0, n = arr.length; i < n; i++) {
            // For example, index 1 gives 1 % 5 = 1 and selects key 40.
            arr[i] ^= (c = i % 5) != 0 ? (
                    c != 1 ? (
                            c != 2 ? (
                                    c != 3 ? ('f') : (83)
                            ) : (17)
                    ) : (40)
            ) : (18);
        }
        return new String(arr).intern();
    }
}
