/*
 * Shows a modal dialog with a title banner, two labelled text fields and OK and Cancel buttons,
 * all labelled from a resource bundle. The constructor builds the components and calls initialize,
 * which lays out the content pane, attaches window, button and key handlers, binds both fields to
 * the clipboard controller and then sets the texts. show stores an EntryDialogListener and blocks
 * while the dialog is visible; onOk and onCancel report to that listener. Callers preset or read
 * the field texts through the accessors and dispose the dialog with close.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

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

public class EntryDialog {

    private static final Dimension DEFAULT_SIZE = new Dimension(400, 250);

    private final ClipboardMenuController clipboardController;
    private final Resources resources;
    private final JDialog dialog;
    private final JLabel titleLabel;
    private final JLabel firstLabel;
    private final JTextField firstField;
    private final JLabel secondLabel;
    private final JTextField secondField;
    private final JButton okButton;
    private final JButton cancelButton;

    /**
     * Set only in show; onOk and onCancel use it without a null check, so show must have been
     * called before either runs.
     */
    private EntryDialogListener listener;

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
            decode(seedChars("")),
    };

    /**
     * A null clipboard controller is rejected here because bindActions binds both text fields to
     * it.
     */
    public EntryDialog(Component parentComponent, ClipboardMenuController clipboardController) {
        Parameters.assertNotNull(clipboardController);
        this.clipboardController = clipboardController;
        this.resources = new Resources(strings[8]);
        this.dialog = UITools.createDialog(parentComponent);
        this.titleLabel = new JLabel();
        this.firstLabel = new JLabel();
        this.firstField = new JTextField();
        this.secondLabel = new JLabel();
        this.secondField = new JTextField();
        this.okButton = new JButton();
        this.cancelButton = new JButton();
        initialize();
    }

    /**
     * The listener is stored before setVisible because a modal dialog blocks in setVisible(true)
     * until it is hidden or disposed.
     */
    public void show(EntryDialogListener listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;

        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    public void close() {
        dialog.dispose();
    }

    /**
     * Returns the dialog itself, so any change the caller makes affects this instance.
     */
    public JDialog getDialog() {
        return dialog;
    }

    public String getFirstText() {
        return firstField.getText();
    }

    public void setFirstText(String firstText) {
        firstField.setText(firstText);
    }

    public String getSecondText() {
        return secondField.getText();
    }

    public void setSecondText(String secondText) {
        secondField.setText(secondText);
    }

    /**
     * Resets both fields to empty text and leaves the labels and listener untouched.
     */
    public void clearFields() {
        firstField.setText("");
        secondField.setText("");
    }


    protected void onOk() {
        listener.okPressed(this);
    }

    protected void onCancel() {
        listener.cancelPressed(this);
    }


    /**
     * configureDialog must run before bindActions, because the key bindings cast the content pane
     * that configureDialog installs to JComponent.
     */
    private void initialize() {
        configureDialog();
        bindActions();
        applyLabels();
    }

    private void configureDialog() {
        dialog.setContentPane(createContentPane());
        // A title-bar close does not dispose the dialog; the response is left to the
        // EntryDialogWindowListener added in bindActions.
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(DEFAULT_SIZE);
    }

    private void bindActions() {
        dialog.addWindowListener(new EntryDialogWindowListener(this));
        okButton.addActionListener(new EntryDialogOkListener(this));
        cancelButton.addActionListener(new EntryDialogCancelListener(this));

        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, strings[18], okButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[19], cancelButton.getAction());

        clipboardController.bind(firstField);
        clipboardController.bind(secondField);
    }

    /**
     * Texts and mnemonics come from the bundle named by strings[8]. makeSameWidth is called only
     * after both button texts are set.
     */
    private void applyLabels() {
        dialog.setTitle(resources.getString(strings[5]));
        titleLabel.setText(resources.getString(strings[3]));

        firstLabel.setText(resources.getString(strings[6]));
        secondLabel.setText(resources.getString(strings[1]));

        okButton.setText(resources.getString(strings[2]));
        okButton.setMnemonic(resources.getChar(strings[7]));

        cancelButton.setText(resources.getString(strings[0]));
        cancelButton.setMnemonic(resources.getChar(strings[4]));

        UITools.makeSameWidth(okButton, cancelButton);
    }

    /**
     * The title, fields and button panels go into the three BorderLayout regions named by
     * strings[14], strings[13] and strings[12].
     */
    private JComponent createContentPane() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(createTitlePanel(), strings[14]);
        panel.add(createFieldsPanel(), strings[13]);
        panel.add(createButtonPanel(), strings[12]);
        return panel;
    }

    private JPanel createTitlePanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(titleLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private JPanel createFieldsPanel() {
        // The MigLayout takes layout, column and row constraints. Labels are added without a
        // constraint and each field with strings[16], so the components pair up as label, then
        // field.
        JPanel panel = new JPanel(new MigLayout(strings[9], strings[15], strings[17]));
        panel.add(firstLabel);
        panel.add(firstField, strings[16]);
        panel.add(secondLabel);
        panel.add(secondField, strings[16]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel createButtonPanel() {
        // Uses the same layout constraints as the fields panel but its own column constraints.
        // Only the OK button gets a component constraint.
        JPanel panel = new JPanel(new MigLayout(strings[9], strings[11], ""));
        panel.add(okButton, strings[10]);
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }


    /**
     * For a one-character input, that character is also XORed with decode's key for positions 4, 9
     * and so on.
     */
    private static char[] seedChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2e;
        }
        return chars;
    }


    // XORs each character with a repeating five-value key
    private static String decode(char[] chars) {
        // Position i uses key i % 5, so index 3 is XORed with 0x41 and index 4 with 0x2e. The
        // array is changed in place.
        for (int i = 0, len=chars.length; i < len; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 0x5f;
                    break;
                case 1:
                    chars[i] ^= 0x69;
                    break;
                case 2:
                    chars[i] ^= 0x5c;
                    break;
                case 3:
                    chars[i] ^= 0x41;
                    break;
                default:
                    chars[i] ^= 0x2e;
            }
        }
        return new String(chars).intern();
    }

}
