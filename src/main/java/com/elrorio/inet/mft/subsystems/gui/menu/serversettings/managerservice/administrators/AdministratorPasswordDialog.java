/*
 * Modal dialog that asks for an administrator password twice, with a white header, two password
 * fields and OK and Cancel buttons. The constructor builds and wires every component. show stores
 * the listener and blocks while the dialog is visible. The OK, cancel and escape paths hand the
 * dialog to that listener, which can read both entries through getPassword and getConfirmPassword
 * and call clear or dispose. The dialog itself never compares the two entries.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.managerservice.administrators;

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
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class AdministratorPasswordDialog {

    /**
     * Fixed size applied in configureDialog; the dialog is not packed to its content.
     */
    private static final Dimension DIALOG_SIZE = new Dimension(400, 250);

    /**
     * Attaches the clipboard menu to both password fields in bindListeners.
     */
    private ClipboardMenuController clipboardController;
    private final Resources resources;
    private final JDialog dialog;
    private final JLabel headerLabel;
    private final JLabel passwordLabel;
    private final JPasswordField passwordField;
    private final JLabel confirmLabel;
    private final JPasswordField confirmField;
    private final JButton okButton;
    private final JButton cancelButton;

    /**
     * Set by show; onOk and onCancel call it, so they rely on show having run first.
     */
    private AdministratorPasswordListener listener;

    private static final String[] encodedStrings = {xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

    public AdministratorPasswordDialog(Component parent, ClipboardMenuController clipboardController) {
        Parameters.assertNotNull(clipboardController);
        this.clipboardController = clipboardController;
        // Created before initComponents because applyTexts reads its strings.
        this.resources = new Resources(encodedStrings[19]);
        dialog = UITools.createDialog(parent);
        headerLabel = new JLabel();
        passwordLabel = new JLabel();
        passwordField = new JPasswordField();
        confirmLabel = new JLabel();
        confirmField = new JPasswordField();
        okButton = new JButton();
        cancelButton = new JButton();
        initComponents();
    }

    public void show(AdministratorPasswordListener listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        // Positions the dialog relative to the owner it was created for.
        dialog.setLocationRelativeTo(dialog.getParent());
        // The dialog is modal, so this call returns only after the dialog is hidden or disposed.
        dialog.setVisible(true);
    }

    public void dispose() {
        dialog.dispose();
    }

    public String getPassword() {
        // Builds a new String from the field's char array on each call.
        return new String(passwordField.getPassword());
    }

    public String getConfirmPassword() {
        return new String(confirmField.getPassword());
    }

    public void clear() {
        // Empties both fields so earlier entries do not remain if the dialog is shown again.
        passwordField.setText("");
        confirmField.setText("");
    }

    /**
     * Escape takes exactly the Cancel path.
     */
    void onEscape() {
        onCancel();
    }

    void onOk() {
        // The listener receives the dialog itself and reads both entries from it; no matching is
        // done here.
        listener.onPasswordConfirmed(this);
    }

    void onCancel() {
        listener.onPasswordCancelled(this);
    }

    private void initComponents() {
        // configureDialog builds the panels from the fields created in the constructor; texts and
        // listeners follow so they act on the finished components.
        configureDialog();
        applyTexts();
        bindListeners();
    }

    private void configureDialog() {
        dialog.setContentPane(createContentPane());
        // Closing through the window frame does nothing by itself; the CloseWindowListener added
        // in bindListeners receives that event instead.
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(DIALOG_SIZE);
    }

    private void bindListeners() {
        dialog.addWindowListener(new CloseWindowListener(this));
        okButton.addActionListener(new TriggerOkListener(this));
        cancelButton.addActionListener(new TriggerCancelListener(this));
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, encodedStrings[12], okButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, encodedStrings[11], cancelButton.getAction());
        // Both password fields get the clipboard menu from the shared controller.
        clipboardController.bind(passwordField);
        clipboardController.bind(confirmField);
    }

    private void applyTexts() {
        dialog.setTitle(resources.getString(encodedStrings[5]));
        headerLabel.setText(resources.getString(encodedStrings[7]));
        passwordLabel.setText(resources.getString(encodedStrings[6]));
        confirmLabel.setText(resources.getString(encodedStrings[2]));
        okButton.setText(resources.getString(encodedStrings[0]));
        // Each mnemonic is a single character read from the resources.
        okButton.setMnemonic(resources.getChar(encodedStrings[3]));
        cancelButton.setText(resources.getString(encodedStrings[4]));
        cancelButton.setMnemonic(resources.getChar(encodedStrings[1]));
        // Run after the texts are set, since the matched width depends on the button labels.
        UITools.makeSameWidth(okButton, cancelButton);
    }

    private JComponent createContentPane() {
        // BorderLayout with no gaps; the three region names come from the constants.
        JPanel contentPane = new JPanel(new BorderLayout(0, 0));
        contentPane.add(createHeaderPanel(), encodedStrings[16]);
        contentPane.add(createCredentialsPanel(), encodedStrings[17]);
        contentPane.add(createButtonPanel(), encodedStrings[18]);
        return contentPane;
    }

    private JPanel createHeaderPanel() {
        // Left-aligned flow with 12-pixel horizontal and vertical gaps around the header label.
        JPanel headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        headerPanel.setBackground(Color.WHITE);
        headerPanel.add(headerLabel);
        headerPanel.setBorder(new ButtomEtchedBorder());
        return headerPanel;
    }

    private JPanel createCredentialsPanel() {
        JPanel credentialsPanel = new JPanel(new MigLayout(encodedStrings[10], encodedStrings[14], encodedStrings[13]));
        credentialsPanel.add(passwordLabel);
        credentialsPanel.add(passwordField, encodedStrings[15]);
        credentialsPanel.add(confirmLabel);
        credentialsPanel.add(confirmField, encodedStrings[15]);
        credentialsPanel.setBorder(UITools.createDataBorder());
        return credentialsPanel;
    }

    private JPanel createButtonPanel() {
        // Empty row constraints; only the OK button gets its own component constraint.
        JPanel buttonPanel = new JPanel(new MigLayout(encodedStrings[10], encodedStrings[8], ""));
        buttonPanel.add(okButton, encodedStrings[9]);
        buttonPanel.add(cancelButton);
        buttonPanel.setBorder(UITools.createRecommendedBorder());
        return buttonPanel;
    }

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 24;
        }
        return chars;
    }

    // Reverses the position-dependent XOR applied to the string constants.
    private static String xorDecode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            // The key repeats every five characters, so position 5 uses the position 0 key, 22.
            chars[index] ^= switch (index % 5) {
                case 0 -> 22;
                case 1 -> 10;
                case 2 -> 18;
                case 3 -> 111;
                default -> 24;
            };
        }

        return new String(chars).intern();
    }
}
