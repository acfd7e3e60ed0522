/*
 * Builds a caption, a single-line text field and a browse button for one trigger action parameter,
 * all placed on the inherited panel with MigLayout. The constructor rewrites the caption and
 * optionally localizes it, then runs buildUi, which lays out the components, sets the button
 * caption and attaches listeners in that order. A button press goes through
 * FileEditorActionListener to openPanel, which hands this editor to the inherited controller as a
 * PanelHost. getValue and setValue simply read and write the text field.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels;

import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class FileEditor extends BaseTriggerPanel {

    private final JLabel textLabel;
    private final JTextField textField;
    private final JButton button;

    /**
     * Indexed string table that supplies the regex patterns, replacement text, resource keys and
     * MigLayout constraints used below; it is filled once during class initialisation.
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
            decodeChars(xorChars(""))
    };

    public FileEditor(ClipboardMenuController controller, String text, boolean localizeFlag) {
        // quickMode is a static flag that every BaseTriggerPanel shares, and PanelContext,
        // PartnerEntry and StringEntry read it, so its value is captured before anything is built.
        boolean previousQuickMode = BaseTriggerPanel.quickMode;
        // Two regex replacements run in sequence, so the second pattern is matched against the
        // output of the first.
        String newText = text.replaceAll(texts[4], texts[5]).replaceAll(texts[1], texts[3]);
        // With localizeFlag set, the rewritten caption is not shown directly but passed as an
        // argument to a resource lookup.
        textLabel = new JLabel(localizeFlag ? resources.getString(texts[2], newText) : newText);
        textField = new JTextField();
        button = new JButton();
        // buildUi must run after all three fields are assigned, because it adds them to the panel.
        buildUi(controller);
        if (AbstractEvent.counter != 0) {
            BaseTriggerPanel.quickMode = !previousQuickMode;
        }
    }

    public String getValue() {
        return textField.getText();
    }

    public void setValue(String value) {
        textField.setText(value);
    }

    public void openPanel() {
        // The inherited controller must implement PanelHost here, or this cast throws
        // ClassCastException.
        PanelHost host = (PanelHost) super.controller;
        host.browse(this);
    }

    protected void buildUi(ClipboardMenuController controller) {
        layoutComponents();
        loadButtonText();
        bindClipboard(controller);
    }

    private void layoutComponents() {
        // MigLayout takes its layout, column and row constraints in that order, all taken from the
        // table.
        panel.setLayout(new MigLayout(texts[8], texts[6], texts[9]));
        panel.add(textLabel, texts[11]);
        // The inherited label sits between the caption and the text field.
        panel.add(label, texts[10]);
        panel.add(textField, texts[7]);
        panel.add(button);
    }

    private void loadButtonText() {
        button.setText(resources.getString(texts[0]));
    }

    private void bindClipboard(ClipboardMenuController controller) {
        addMouseHandler();
        // The button is the only route to openPanel, and the clipboard menu is bound only to the
        // text field.
        button.addActionListener(new FileEditorActionListener(this));
        controller.bind(textField);
    }

    private static char[] xorChars(String str) {
        char[] arr = str.toCharArray();
        if (arr.length < 2) {
            // A one-character input gets this extra XOR with 0x41, and decodeChars then XORs
            // position 0 with 70 on top of it.
            arr[0] ^= 0x41;
        }
        return arr;
    }

    // XOR-decodes an obfuscated string with a five-value key cycle
    private static String decodeChars(char[] arr) {
        int c;
        for (int i = 0, n = arr.length; i < n; i++) {
            // The key depends on the position modulo 5. For example, index 7 gives 7 % 5 = 2, so
            // that char is XORed with 47.
            arr[i] ^= (c = i % 5) != 0 ? (
                    c != 1 ? (
                            c != 2 ? (
                                    c != 3 ? ('A') : (17)
                            ) : (47)
                    ) : (96)
            ) : (70);
        }
        // intern makes equal decoded strings share one canonical instance.
        return new String(arr).intern();
    }

}
