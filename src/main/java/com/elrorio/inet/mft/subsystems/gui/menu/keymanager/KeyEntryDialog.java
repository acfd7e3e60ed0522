/*
 * Builds and runs a modal Swing dialog where a key name, a password and its confirmation are
 * typed, with an import button beside the name field. The constructor creates every component, and
 * then initialize lays them out, sets their localized texts and attaches listeners. That order
 * matters because keystrokes are bound to the content pane that layout installs. showDialog stores
 * the KeyEntryListener and makes the dialog visible. The import, OK and cancel buttons each
 * forward to that listener with the dialog itself, so the listener reads the fields through the
 * getters and decides when to call closeDialog.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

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
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.Border;

import net.miginfocom.swing.MigLayout;

public class KeyEntryDialog {
    /**
     * Fixed window size in pixels, 450 wide by 280 high, applied in layoutDialog.
     */
    private static final Dimension DIALOG_SIZE = new Dimension(450, 280);

    private final ClipboardMenuController clipboardController;

    private final Resources resources;

    private final JDialog dialog;
    private final JLabel messageLabel;
    private final JLabel nameLabel;
    private final JTextField nameField;
    private final JButton importButton;
    private final JLabel passwordLabel;
    private final JPasswordField passwordField;
    private final JLabel confirmLabel;
    private final JPasswordField confirmField;
    private final JButton okButton;
    private final JButton cancelButton;

    /**
     * Null until showDialog runs; the three button handlers dereference it.
     */
    private KeyEntryListener controller;

    public KeyEntryDialog(Component owner, ClipboardMenuController clipboardController) {
        Parameters.assertNotNull(clipboardController);
        this.clipboardController = clipboardController;
        // The bundle name is the last entry, index 23, of the string table.
        resources = new Resources(strings[23]);
        dialog = UITools.createDialog(owner);
        messageLabel = new JLabel();
        nameLabel = new JLabel();
        nameField = new JTextField();
        importButton = new JButton();
        passwordLabel = new JLabel();
        passwordField = new JPasswordField();
        confirmLabel = new JLabel();
        confirmField = new JPasswordField();
        okButton = new JButton();
        cancelButton = new JButton();
        // Runs after every component field is assigned, because layout, texts and listeners all
        // use these components.
        initialize();
    }

    /**
     * Requires a non-null listener. Because layoutDialog makes the dialog modal, setVisible blocks
     * this caller until the dialog is hidden or disposed.
     */
    public void showDialog(KeyEntryListener controller) {
        Parameters.assertNotNull(controller);
        this.controller = controller;
        // Centres over the dialog's parent window each time it is shown.
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    public void closeDialog() {
        dialog.dispose();
    }

    public JDialog getDialog() {
        return dialog;
    }

    public String getName() {
        return nameField.getText();
    }

    public void setName(String name) {
        nameField.setText(name);
    }

    /**
     * Copies the password field's char array into a new String; an empty field yields an empty
     * string.
     */
    public String getPassword() {
        return new String(passwordField.getPassword());
    }

    public void setPassword(String password) {
        passwordField.setText(password);
    }

    public String getConfirm() {
        return new String(confirmField.getPassword());
    }

    public void setConfirm(String confirm) {
        confirmField.setText(confirm);
    }

    /**
     * Empties all three text fields, leaving the label texts and the stored listener untouched.
     */
    public void clearFields() {
        nameField.setText("");
        passwordField.setText("");
        confirmField.setText("");
    }

    /**
     * Import clicks are reported through the listener's onDialogShown, which receives this dialog
     * and can fill the fields through the setters.
     */
    protected void onImportClicked() {
        controller.onDialogShown(this);
    }

    protected void onCancelClicked() {
        controller.onCancel(this);
    }

    protected void onOkClicked() {
        controller.onSubmit(this);
    }

    private void initialize() {
        layoutDialog();
        applyTexts();
        bindListeners();
    }

    private void layoutDialog() {
        dialog.setContentPane(buildContentPane());
        // The close box does nothing by itself; the window listener added in bindListeners handles
        // closing.
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(DIALOG_SIZE);
    }

    private void applyTexts() {
        dialog.setTitle(
                resources.getString(strings[2]));
        messageLabel.setText(
                resources.getString(strings[3]));
        nameLabel.setText(
                resources.getString(
                        strings[1]));
        passwordLabel.setText(
                resources.getString(strings[9]));
        confirmLabel.setText(
                resources.getString(strings[8]));

        importButton.setText(
                resources.getString(strings[0]));
        importButton.setMnemonic(
                resources.getChar(strings[7]));
        okButton.setText(
                resources.getString(strings[10]));
        okButton.setMnemonic(
                resources.getChar(strings[6]));
        cancelButton.setText(
                resources.getString(strings[5]));
        cancelButton.setMnemonic(
                resources.getChar(strings[4]));

        // Called only after the OK and cancel texts have been set above.
        UITools.makeSameWidth(okButton, cancelButton);
    }

    private void bindListeners() {
        dialog.addWindowListener(new DialogWindowListener(this));
        importButton.addActionListener(new KeyEntryImportListener(this));
        okButton.addActionListener(new KeyImportDialogOkListener(this));
        cancelButton.addActionListener(new KeyEntryCancelListener(this));
        // Attaches the clipboard controller to each of the three text fields.
        clipboardController.bind(nameField);
        clipboardController.bind(passwordField);
        clipboardController.bind(confirmField);
        // Must come after layoutDialog, because it casts the content pane to JComponent. That cast
        // holds only because buildContentPane returned a JPanel.
        setupStrokes();
    }

    private JComponent buildContentPane() {
        JPanel contentPane = new JPanel(new BorderLayout(0, 0));
        JComponent header = buildHeaderPanel();
        JComponent fields = buildFormPanel();
        JComponent buttons = buildButtonPanel();
        contentPane.add(header, strings[11]);
        contentPane.add(fields, strings[12]);
        contentPane.add(buttons, strings[13]);

        return contentPane;
    }

    private JPanel buildHeaderPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);

        panel.add(messageLabel);

        ButtomEtchedBorder border = new ButtomEtchedBorder();
        panel.setBorder(border);

        return panel;
    }

    private JPanel buildFormPanel() {
        // The layout, column and row constraints come from the string table. The import button
        // shares the name row, and both password fields take component constraint strings[21].
        JPanel panel = new JPanel(new MigLayout(strings[18], strings[22], strings[19]));

        panel.add(nameLabel);
        panel.add(nameField);
        panel.add(importButton, strings[20]);

        panel.add(passwordLabel);
        panel.add(passwordField, strings[21]);

        panel.add(confirmLabel);
        panel.add(confirmField, strings[21]);

        Border border = UITools.createDataBorder();
        panel.setBorder(border);

        return panel;
    }

    private JPanel buildButtonPanel() {
        JPanel panel = new JPanel(
                new MigLayout(strings[18], strings[17], ""));

        panel.add(okButton, strings[16]);
        panel.add(cancelButton);

        Border border = UITools.createRecommendedBorder();
        panel.setBorder(border);

        return panel;
    }

    private void setupStrokes() {
        UITools.setupStroke((JComponent)this.dialog.getContentPane(), KeyEvent.VK_ENTER, strings[14], this.okButton.getAction());
        UITools.setupStroke((JComponent)this.dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[15], this.okButton.getAction());
    }

    /**
     * Holds the texts used as resource keys, BorderLayout positions and MigLayout constraints,
     * looked up by index; index 23 names the resource bundle.
     */
    private static final String[] strings = {decode(scramble("")), decode(scramble("")), decode(scramble("")), decode(scramble("")), decode(scramble("")), decode(scramble("")), decode(scramble("")), decode(scramble("")), decode(scramble("")), decode(scramble("")), decode(scramble("")), decode(scramble("")), decode(scramble("")), decode(scramble("")), decode(scramble("")), decode(scramble("")), decode(scramble("")), decode(scramble("")), decode(scramble("")), decode(scramble("")), decode(scramble("")), decode(scramble("")), decode(scramble("")), decode(scramble(""))};

    private static char[] scramble(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x58;
        }
        return chars;
    }

    /**
     * XORs each character in place with one of five keys, chosen by its index modulo 5; for
     * example, index 7 uses the key for remainder 2. The result is then interned, so equal texts
     * share one instance.
     */
    private static String decode(char[] chars) {
        int length = chars.length;

        for (int i = 0; length > i; ++i) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (c ^ 7);
                    break;
                case 1:
                    chars[i] = (char) (c ^ 82);
                    break;
                case 2:
                    chars[i] = (char) (c ^ 31);
                    break;
                case 3:
                    chars[i] = (char) (c ^ 108);
                    break;
                default:
                    chars[i] = (char) (c ^ 88);
            }
        }

        return (new String(chars)).intern();
    }
}
