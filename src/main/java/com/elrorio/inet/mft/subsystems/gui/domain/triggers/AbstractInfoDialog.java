/*
 * Builds a modal, read-only message dialog whose text pane, close button, resources and listener
 * are shared with subclasses. The constructor creates the components and calls init to lay them
 * out and attach listeners. show stores a DialogListener and blocks while the dialog is visible,
 * and close disposes it. setMessage runs the text through three regex replacements and fills the
 * HTML_FORMAT template with it and an optional font style taken from getBaseFont.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public abstract class AbstractInfoDialog {

    protected static final Dimension DEFAULT_SIZE = new Dimension(600, 400);
    protected static final String PATTERN_ONE = decode(seedChars(""));
    protected static final String PATTERN_TWO = decode(seedChars(""));
    protected static final String HTML_FORMAT = decode(seedChars(""));
    protected static final String PATTERN_THREE = decode(seedChars(""));

    private static final String[] strings = {
            decode(seedChars("")),
            decode(seedChars("")),
            decode(seedChars("")),
            decode(seedChars("")),
            decode(seedChars("")),
            decode(seedChars("")),
            decode(seedChars("")),
            decode(seedChars("")),
            decode(seedChars("")),
            decode(seedChars("")),
            decode(seedChars("")),
            decode(seedChars("")),
            decode(seedChars("")),
            decode(seedChars("")),
            decode(seedChars("")),
            decode(seedChars("")),
            decode(seedChars("")),
            decode(seedChars("")),
            decode(seedChars("")),
    };
    protected final Resources resources = new Resources(strings[17]);
    protected final JDialog dialog;
    protected final JTextPane textPane;
    protected final JButton closeButton;

    /**
     * Null until show is called; notifyListener checks for that, so calling it earlier does
     * nothing.
     */
    protected DialogListener listener;
    public static int instanceCount = 0;

    /**
     * init runs inside this constructor, so an overriding configureButton executes before the
     * subclass's own field initializers.
     */
    public AbstractInfoDialog(Component parentComponent) {
        this.dialog = UITools.createDialog(parentComponent);
        this.textPane = new JTextPane();
        this.closeButton = new JButton();
        init();
    }

    /**
     * The listener is stored before setVisible because a modal dialog blocks in setVisible(true)
     * until it is hidden or disposed, and events raised meanwhile must find it.
     */
    public void show(DialogListener listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;

        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    public void close() {
        dialog.dispose();
    }

    /**
     * The replacements use regex semantics and run in order, so each pattern sees the previous
     * result; message must not be null. The format receives the font style first and the message
     * second.
     */
    protected void setMessage(String message) {
        message = message.replaceAll(PATTERN_ONE, strings[16]);
        message = message.replaceAll(PATTERN_TWO, strings[14]);
        message = message.replaceAll(PATTERN_THREE, strings[15]);
        String html = String.format(HTML_FORMAT, buildFontStyle(getBaseFont()), message);
        textPane.setText(html);
    }

    /**
     * Hook for subclasses; returning null makes buildFontStyle produce no font declarations.
     */
    protected Font getBaseFont() {
        return null;
    }

    protected void notifyListener() {
        if (listener != null) {
            listener.handle(this);
        }
    }


    /**
     * The content pane is built around the already configured text pane, and listeners are
     * attached only after the dialog and button exist.
     */
    private void init() {
        configureTextPane();
        configureDialog();
        configureButton();
        registerListeners();
    }

    private void configureTextPane() {
        textPane.setEditable(false);
        textPane.setContentType(strings[18]);
        textPane.setBorder(UITools.createRecommendedBorder());
    }

    private void configureDialog() {
        dialog.setContentPane(createContentPane(textPane));
        // A title-bar close does not dispose the dialog; the response is left to the window
        // listener added in registerListeners.
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(DEFAULT_SIZE);
    }

    protected void configureButton() {
        closeButton.setText(resources.getString(strings[13]));
        closeButton.setMnemonic(resources.getChar(strings[12]));
    }

    private void registerListeners() {
        dialog.addWindowListener(new InfoDialogWindowListener(this));
        closeButton.addActionListener(new InfoDialogButtonListener(this));
    }

    private Container createContentPane(JTextPane textPane) {
        JPanel messagePanel = new JPanel(new BorderLayout(0, 0));

        messagePanel.add(wrapInScrollPane(textPane), strings[8]);
        messagePanel.add(createButtonPanel(), strings[9]);

        return messagePanel;
    }

    private Component wrapInScrollPane(Component component) {
        JPanel panel = new JPanel(new MigLayout(strings[10]));
        panel.add(new JScrollPane(component), strings[11]);
        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[6]));
        panel.add(closeButton, strings[7]);
        return panel;
    }

    /**
     * A bold, non-italic font gets the family and size parts plus strings[5] but not strings[3]. A
     * null font yields an empty string.
     */
    private String buildFontStyle(Font font) {
        StringBuilder fontStyle = new StringBuilder();
        if (font != null) {
            fontStyle.append(strings[1]).append(font.getFamily()).append(strings[2]);
            fontStyle.append(strings[4]).append(font.getSize()).append(strings[0]);
            if (font.isBold()) {
                fontStyle.append(strings[5]);
            }
            if (font.isItalic()) {
                fontStyle.append(strings[3]);
            }
        }
        return fontStyle.toString();
    }


    /**
     * For a one-character input, that character is also XORed with the key decode uses at
     * positions 4, 9 and so on.
     */
    private static char[] seedChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xe;
        }
        return chars;
    }


    // XORs each character with a repeating five-value key
    private static String decode(char[] chars) {
        // Position i takes key i % 5, so index 7 uses 0x79. The array is changed in place, and
        // running the loop twice restores it.
        for (int i = 0, len=chars.length; i < len; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 0x0c;
                    break;
                case 1:
                    chars[i] ^= 0x33;
                    break;
                case 2:
                    chars[i] ^= 0x79;
                    break;
                case 3:
                    chars[i] ^= 0x2f;
                    break;
                default:
                    chars[i] ^= 0x0e;
            }
        }
        // intern returns the pooled instance, so equal decoded strings share one object.
        return new String(chars).intern();
    }

}
