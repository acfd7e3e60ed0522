/*
 * Builds a modal Swing dialog for entering one line of text: a white header label, a labelled
 * JTextField, and OK and Cancel buttons. The widgets are created and laid out once in the
 * constructor, and a shared clipboard controller is attached to the text field. Callers fill the
 * field with setText, call show(listener), and read the result with getText. The OK and Cancel
 * hooks forward to the TextInputListener stored by show. All texts and mnemonics come from
 * Resources, looked up by keys in the static strings table.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.groups;

import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class PermissionInfoEditor {

    /**
     * The dialog is given this fixed 400 by 200 pixel size rather than being packed.
     */
    private static final Dimension DIALOG_SIZE = new Dimension(400, 200);

    /**
     * The controller is supplied by the caller and bound to the text field in setupListeners.
     */
    private final ClipboardMenuController clipboardController;
    private final Resources resources;
    private final JDialog dialog;
    private final JLabel headerLabel;
    private final JLabel inputLabel;
    private final JTextField textField;
    private final JButton okButton;
    private final JButton cancelButton;

    private TextInputListener listener;

    /**
     * The clipboard controller must be non-null, while the parent is passed to
     * UITools.createDialog without any check. The widgets exist before initialize runs because
     * layout and listener setup both use them.
     */
    public PermissionInfoEditor(Component parent, ClipboardMenuController clipboardController) {
        Parameters.assertNotNull(clipboardController);
        this.clipboardController = clipboardController;
        this.resources = new Resources(strings[9]);
        this.dialog = UITools.createDialog(parent);
        this.headerLabel = new JLabel();
        this.inputLabel = new JLabel();
        this.textField = new JTextField();
        this.okButton = new JButton();
        this.cancelButton = new JButton();
        initialize();
    }

    /**
     * Because the dialog is modal, this call blocks until the dialog is disposed, so the listener
     * is stored before the dialog becomes visible.
     */
    public void show(TextInputListener listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    public void close() {
        dialog.dispose();
    }

    public JDialog getDialog() {
        return dialog;
    }

    /**
     * The title is formatted from a resource pattern, with the entry name as its argument.
     */
    public void setTitle(String entryName) {
        dialog.setTitle(resources.getString(strings[10], entryName));
    }

    public String getText() {
        return textField.getText();
    }

    public void setText(String text) {
        textField.setText(text);
    }

    /**
     * The field is set to an empty string rather than null.
     */
    public void clearText() {
        textField.setText("");
    }

    /**
     * The dialog does not close itself here; closing is left to the listener, for example through
     * close().
     */
    protected void onOkPressed() {
        listener.onOkPressed(this);
    }

    protected void onCancelPressed() {
        listener.onCancelPressed(this);
    }

    /**
     * configureDialog must run first, because setupListeners binds keystrokes on the content pane
     * that configureDialog installs.
     */
    private void initialize() {
        configureDialog();
        setupTexts();
        setupListeners();
    }

    private void configureDialog() {
        dialog.setContentPane(createContentPane());
        // Closing the window does not hide it by default, so TextInputCloseListener decides what
        // happens on a close attempt.
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(DIALOG_SIZE);
    }

    private void setupTexts() {
        headerLabel.setText(resources.getString(strings[16]));
        inputLabel.setText(resources.getString(strings[17]));
        okButton.setText(resources.getString(strings[18]));
        okButton.setMnemonic(resources.getChar(strings[15]));
        cancelButton.setText(resources.getString(strings[13]));
        cancelButton.setMnemonic(resources.getChar(strings[14]));

        // Both buttons are given the same width.
        UITools.makeSameWidth(okButton, cancelButton);
    }

    private void setupListeners() {
        dialog.addWindowListener(new TextInputCloseListener(this));
        okButton.addActionListener(new TextInputOkListener(this));
        cancelButton.addActionListener(new TextInputCancelListener(this));

        // Enter and Escape on the content pane are bound to whatever Action the OK and Cancel
        // buttons hold when this line runs.
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, strings[11], okButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[12], cancelButton.getAction());

        // Binding attaches the shared clipboard controller's menu handling to the input field.
        clipboardController.bind(textField);
    }

    /**
     * The BorderLayout region for each of the three panels comes from the string table.
     */
    private JComponent createContentPane() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(createHeaderPanel(), strings[8]);
        panel.add(createInputPanel(), strings[6]);
        panel.add(createButtonPanel(),  strings[7]);
        return panel;
    }

    private JPanel createHeaderPanel() {
        // Left-aligned FlowLayout with 12 pixel gaps around the header label.
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(headerLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private JPanel createInputPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[0], strings[4], strings[3]));
        panel.add(inputLabel);
        panel.add(textField, strings[5]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel createButtonPanel() {
        // The row constraints are passed as an empty string.
        JPanel panel = new JPanel(new MigLayout(strings[0], strings[1], ""));
        panel.add(okButton, strings[2]);
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private static char[] toXorChars(String aString) {
        char[] chars = aString.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4A;
        }
        return chars;
    }

    // Reverses the XOR encoding of the string constants with a five-value rotating key.
    private static String decodeString(char[] chars)
    {
        for (int i = 0, length = chars.length; i < length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 9;
                    break;
                case 1:
                    key = 30;
                    break;
                case 2:
                    key = 38;
                    break;
                case 3:
                    key = 7;
                    break;
                default:
                    key = 74;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning returns the pooled canonical String, so equal decoded values share one
        // instance.
        return new String(chars).intern();
    }

    private static final String[] strings = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
    };

}
