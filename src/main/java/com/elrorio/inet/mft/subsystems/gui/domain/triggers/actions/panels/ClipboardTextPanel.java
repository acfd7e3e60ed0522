/*
 * A labelled text field with a button. The caption is cleaned by regex replacements and, if
 * requested, looked up through Resources. The field is bound to a clipboard menu controller, and a
 * click on the button opens a further panel through the controller. getValue and setValue pass
 * straight through to the text field.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels;

import com.elrorio.util.gui.clipboard.ClipboardMenuController;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class ClipboardTextPanel extends BaseTriggerPanel {

    private final JLabel label3;
    private final JTextField textField;
    private final JButton button;

    /**
     * texts[2] and texts[3] are patterns with texts[1] and texts[0] as their replacements;
     * texts[4] and texts[5] are resource keys; texts[6], texts[7] and texts[9] are layout
     * constraints; texts[8], texts[10] and texts[11] are per-component constraints.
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
        decodeChars(xorChars("")),
        decodeChars(xorChars("")),
    };

    public ClipboardTextPanel(ClipboardMenuController c, String text, boolean localize) {
        // texts[3] is replaced first and texts[2] second; text must not be null.
        final String labelText = text.replaceAll(texts[3], texts[0])
                .replaceAll(texts[2], texts[1]);

        // When localize is true, the cleaned text is passed together with key texts[4] to
        // resources.getString; when it is false, the cleaned text is shown unchanged.
        label3 = new JLabel(localize? resources.getString(texts[4], labelText) : labelText);
        textField = new JTextField();
        button = new JButton();

        buildUi(c);
    }

    public String getValue() {
        return textField.getText();
    }

    public void setValue(String value) {
        textField.setText(value);
    }

    /**
     * The cast throws ClassCastException unless the controller set through setController is a
     * TextPanelHost.
     */
    public void openPanel() {
        ((TextPanelHost) controller).onOpenPanel(this);
    }

    /**
     * The order is layout, then the button text, then the listeners and clipboard binding. The
     * constructor creates all components before it calls this.
     */
    protected void buildUi(ClipboardMenuController c) {
        layoutComponents();

        loadButtonText();
        bindClipboard(c);
    }

    private void bindClipboard(ClipboardMenuController c) {
        addMouseHandler();

        // A click goes to a TextPanelActionListener, which receives this panel.
        button.addActionListener(new TextPanelActionListener(this));

        // c is used only here and is not stored.
        c.bind(textField);
    }

    private void layoutComponents() {
        // The MigLayout arguments are layout, column and row constraints, in that order.
        panel.setLayout(new MigLayout(texts[9], texts[6], texts[7]));

        panel.add(label3, texts[8]);
        panel.add(label, texts[10]);
        panel.add(textField, texts[11]);
        panel.add(button);
    }

    private void loadButtonText() {
        button.setText(resources.getString(texts[5]));
    }

    /**
     * A one-char array gets its only char XORed with 66, the key used at indexes 4, 9 and so on.
     */
    private static char[] xorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
        chars[0] ^= 66;
    }
    return chars;
}

// Reverses the XOR masking applied to string constants
private static String decodeChars(char[] chars) {
    for (int i = 0, length = chars.length; length > i; i++) {
        switch (i % 5) {
            case 0:
                chars[i] = (char) (chars[i] ^ 93);
                break;
            case 1:
                chars[i] = (char) (chars[i] ^ 64);
                break;
            case 2:
                chars[i] = (char) (chars[i] ^ 74);
                break;
            case 3:
                chars[i] = (char) (chars[i] ^ 48);
                break;
            default:
                chars[i] = (char) (chars[i] ^ 66);
                break;
        }
    }

    return new String(chars).intern();
}
}
