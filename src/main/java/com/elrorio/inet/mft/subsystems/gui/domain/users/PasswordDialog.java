/*
 * Builds a fixed-size modal dialog that asks for a password twice. It has a header, two password
 * fields and OK and Cancel buttons, and it forwards events to a PasswordDialogListener through
 * fireOk and fireCancel. The constructor builds and wires all components once. Callers then read
 * the entries with getPassword and getConfirmPassword, empty them with clearFields and release the
 * window with dispose. Labels, mnemonics, layout constraints and keystroke names come from the
 * static string table and a Resources object.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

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

public class PasswordDialog {

    /**
     * Applied with setSize in initDialog, so the dialog opens at 400 by 225 pixels rather than at
     * a packed preferred size.
     */
    private static final Dimension dialogSize = new Dimension(400, 225);

    private final ClipboardMenuController clipboard;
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
     * Set only by show. fireOk and fireCancel dereference it, so they must not run before the
     * first show.
     */
    private PasswordDialogListener listener;

    public PasswordDialog(Component parentComponent, ClipboardMenuController clipboard) {
        Parameters.assertNotNull(clipboard);
        this.clipboard = clipboard;

        // strings is declared at the end of the class, but as a static field it is filled during
        // class initialization, before this constructor reads it.
        resources = new Resources(strings[5]);

        dialog = UITools.createDialog(parentComponent);

        headerLabel = new JLabel();
        passwordLabel = new JLabel();
        passwordField = new JPasswordField();
        confirmLabel = new JLabel();
        confirmField = new JPasswordField();

        okButton = new JButton();
        cancelButton = new JButton();
        // Every component must exist before initialize, which places the components in panels and
        // attaches listeners to them.
        initialize();
    }

    public void show(PasswordDialogListener listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        // The listener is stored before setVisible because the dialog is modal: setVisible(true)
        // blocks until the dialog is hidden, and OK or Cancel events during that time call into
        // it.
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    public void dispose() {
        dialog.dispose();
    }

    public JDialog getDialog() {
        return dialog;
    }

    public String getPassword() {
        // Copies the field's char array into a new String; an empty field yields an empty string.
        return new String(passwordField.getPassword());
    }

    public void setPassword(String password) {
        passwordField.setText(password);
    }

    public String getConfirmPassword() {
        return new String(confirmField.getPassword());
    }

    public void setConfirmPassword(String confirmPassword) {
        confirmField.setText(confirmPassword);
    }

    public void clearFields() {
        passwordField.setText("");
        confirmField.setText("");
    }

    protected void fireOk() {
        listener.onOk(this);
    }

    protected void fireCancel() {
        listener.onCancel(this);
    }

    private void initialize() {
        // Order matters here: initDialog installs the content pane that initListeners casts to
        // JComponent to register the Enter and Escape keystrokes.
        initDialog();
        initTexts();
        initListeners();
    }

    private void initDialog() {
        dialog.setContentPane(createContentPanel());
        // Closing the window does nothing by itself; any reaction comes from the window listener
        // added in initListeners.
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);

        dialog.setSize(dialogSize);
    }

    private void initTexts() {
        dialog.setTitle(resources.getString(strings[14]));
        headerLabel.setText(resources.getString(strings[10]));
        passwordLabel.setText(resources.getString(strings[13]));
        confirmLabel.setText(resources.getString(strings[11]));
        okButton.setText(resources.getString(strings[16]));
        okButton.setMnemonic(resources.getChar(strings[15]));
        cancelButton.setText(resources.getString(strings[12]));
        cancelButton.setMnemonic(resources.getChar(strings[9]));
        // Called only after both button texts are set, since button widths depend on their label
        // text.
        UITools.makeSameWidth(okButton, cancelButton);
    }

    private void initListeners() {
        dialog.addWindowListener(new PasswordDialogWindowListener(this));
        okButton.addActionListener(new PasswordDialogOkListener(this));
        cancelButton.addActionListener(new PasswordDialogCancelListener(this));
        // Binds Enter and Escape on the content pane to the OK and Cancel button actions, under
        // names taken from the string table.
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, strings[3], okButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[4], cancelButton.getAction());
        // Both password fields are registered with the shared clipboard menu controller.
        clipboard.bind(passwordField);
        clipboard.bind(confirmField);
    }

    private JComponent createContentPanel() {
        // The three sections go into a BorderLayout with no gaps, and their positions are given by
        // string-table constraints.
        JPanel panel = new JPanel(new BorderLayout(0, 0));

        panel.add(createHeaderPanel(), strings[2]);
        panel.add(createFieldsPanel(), strings[0]);
        panel.add(createButtonPanel(), strings[1]);

        return panel;
    }

    private JPanel createHeaderPanel() {
        // A left-aligned flow with 12-pixel horizontal and vertical gaps, on a white background.
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));

        panel.setBackground(Color.WHITE);
        panel.add(headerLabel);
        panel.setBorder(new ButtomEtchedBorder());

        return panel;
    }

    private JPanel createFieldsPanel() {
        // The three MigLayout arguments are the layout, column and row constraints. Each password
        // field gets the same component constraint after its label.
        JPanel panel = new JPanel(new MigLayout(strings[20], strings[19], strings[17]));

        panel.add(passwordLabel);
        panel.add(passwordField, strings[18]);
        panel.add(confirmLabel);
        panel.add(confirmField, strings[18]);
        panel.setBorder(UITools.createDataBorder());

        return panel;
    }

    private JPanel createButtonPanel() {
        // The row constraints are empty, and only the OK button gets a component constraint before
        // Cancel follows.
        JPanel buttonPanel = new JPanel(new MigLayout(strings[8], strings[7], ""));

        buttonPanel.add(okButton, strings[6]);
        buttonPanel.add(cancelButton);
        buttonPanel.setBorder(UITools.createRecommendedBorder());

        return buttonPanel;
    }

    // Decodes an entry of the string table with a five-character XOR key.
    private static String decodeString(char[] chars) {
        // The key depends on the position modulo 5: position 8 gives 8 % 5 = 3 and uses '\023'.
        // The array passed in is overwritten, and the interned result is returned.
        for (int i = 0, length = chars.length; i < length; i++) {
            char key = '?';
            switch (i % 5) {
                case 0:
                    key = '&';
                    break;

                case 1:
                    key = '[';
                    break;

                case 2:
                    key = '%';
                    break;

                case 3:
                    key = '\023';
                    break;

                default:
                    key = '*';
                    break;
            }
            chars[i] ^= key;
        }

        return new String(chars).intern();
    }

    private static char[] decodeChars(String val) {
        char[] chars = val.toCharArray();

        // A one-character input gets an extra XOR on its only character before decodeString
        // applies the position key.
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 42);
        }

        return chars;
    }

    /**
     * Declared last, but initialized with the other statics before any instance exists. It has 21
     * entries, and the constructor and init methods read indices 0 through 20.
     */
    private static final String[] strings = new String[] {
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars(""))};

}
