/*
 * Builds a modal Swing login dialog with a white header, rows for user name, password and domain,
 * and a row with an OK and a Cancel button. It reports button presses to an
 * AuthenticationListener. The constructor creates and wires every component once. showDialog
 * stores the listener and then blocks until the dialog is hidden or disposed, for example through
 * close. Enter and Escape on the content pane go to the OK and Cancel buttons. The default close
 * operation does nothing, so closing is left to listeners and close. Field getters and setters let
 * callers prefill the fields or read them.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication;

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

import net.miginfocom.swing.MigLayout;

/**
 * Modal dialog with login name, password and domain fields.
 */
public class LoginDialog {

    // Loop guard read by the classes of this package.
    public static boolean guard;

    /**
     * Applied with setSize in configureDialog and never packed, so the content has to fit 400 by
     * 250 pixels.
     */
    private static final Dimension DIALOG_SIZE = new Dimension(400, 250);

    private final ClipboardMenuController clipboardController;
    private final Resources resources;
    private final JDialog dialog;
    private final JLabel headerLabel;
    private final JLabel usernameLabel;
    private final JTextField usernameField;
    private final JLabel passwordLabel;
    private final JPasswordField passwordField;
    private final JLabel domainLabel;
    private final JTextField domainField;
    private final JButton okButton;
    private final JButton cancelButton;

    /**
     * Set by each showDialog call. onConfirm and onCancel call it without a null check, so
     * showDialog must run before any button press.
     */
    private AuthenticationListener listener;

    /**
     * Table built once at class load by passing each literal through decryptChars and
     * decryptString. Entries are read by fixed index as resource keys, layout constraints, region
     * names and key stroke names, so the order must not change.
     */
    private static final String[] strings = new String[]{
        decryptString(decryptChars("")) /*0*/,
        decryptString(decryptChars("")) /*1*/,
        decryptString(decryptChars("")) /*2*/,
        decryptString(decryptChars("")) /*3*/,
        decryptString(decryptChars("")) /*4*/,
        decryptString(decryptChars("")) /*5*/,
        decryptString(decryptChars("")) /*6*/,
        decryptString(decryptChars("")) /*7*/,
        decryptString(decryptChars("")) /*8*/,
        decryptString(decryptChars("")) /*9*/,
        decryptString(decryptChars("")) /*10*/,
        decryptString(decryptChars("")) /*11*/,
        decryptString(decryptChars("")) /*12*/,
        decryptString(decryptChars("")) /*13*/,
        decryptString(decryptChars("")) /*14*/,
        decryptString(decryptChars("")) /*15*/,
        decryptString(decryptChars("")) /*16*/,
        decryptString(decryptChars("")) /*17*/,
        decryptString(decryptChars("")) /*18*/,
        decryptString(decryptChars("")) /*19*/,
        decryptString(decryptChars("")) /*20*/,
    };

    /**
     * Create a new login dialog.
     *
     * @param parent parent component
     * @param clipboardController clipboard menu controller bound to the text fields
     */
    public LoginDialog(Component parent, ClipboardMenuController clipboardController) {
        Parameters.assertNotNull(clipboardController);
        this.clipboardController = clipboardController;
        this.resources = new Resources(strings[3]);
        dialog = UITools.createDialog(parent);
        headerLabel = new JLabel();
        usernameLabel = new JLabel();
        usernameField = new JTextField();
        passwordLabel = new JLabel();
        passwordField = new JPasswordField();
        domainLabel = new JLabel();
        domainField = new JTextField();
        okButton = new JButton();
        cancelButton = new JButton();
        // Runs last because it uses every field assigned above.
        initComponents();
    }

    /**
     * Open the dialog and wait for a response.
     *
     * @param listener listener notified when a button is pressed
     */
    public void showDialog(AuthenticationListener listener) {
        Parameters.assertNotNull(listener);
        // The listener is replaced on every call, so one dialog can be shown again with a
        // different listener.
        this.listener = listener;
        // The dialog is re-centred on its parent each time it is shown.
        dialog.setLocationRelativeTo(dialog.getParent());
        // On a modal dialog setVisible(true) blocks until the dialog is hidden or disposed, so
        // showDialog returns only after that. Listener callbacks run during the block.
        dialog.setVisible(true);
    }

    /**
     * Close dialog.
     */
    public void close() {
        // dispose also hides the dialog, which ends the block inside showDialog.
        dialog.dispose();
    }

    /**
     * Get user login name.
     *
     * @return login
     */
    public String getUsername() {
        return usernameField.getText();
    }

    /**
     * Set user login name.
     *
     * @param login value to show in the field
     */
    public void setUsername(String login) {
        usernameField.setText(login);
    }

    /**
     * Get user login password.
     *
     * @return password
     */
    public String getPassword() {
        // JPasswordField hands out the password only as chars, so they are wrapped in a new
        // String.
        return new String(passwordField.getPassword());
    }

    /**
     * Set user login password.
     *
     * @param password value to show in the field
     */
    public void setPassword(String password) {
        passwordField.setText(password);
    }

    /**
     * Get user domain name.
     *
     * @return domain
     */
    public String getDomain() {
        return domainField.getText();
    }

    /**
     * Set user domain name.
     *
     * @param domain value to show in the field
     */
    public void setDomain(String domain) {
        domainField.setText(domain);
    }

    /**
     * Clear all fields.
     */
    public void clearFields() {
        // Empties all three fields, the password included.
        usernameField.setText("");
        passwordField.setText("");
        domainField.setText("");
    }

    protected void onConfirm() {
        // Passes this dialog to the listener, so it can read the fields and call close; nothing
        // closes here.
        listener.onOkPressed(this);
    }

    protected void onCancel() {
        listener.onCancelPressed(this);
    }

    /**
     * Initialize all components.
     */
    private void initComponents() {
        // The content pane is built first, so initTexts and initListeners find the components and
        // the pane that the key strokes are bound to.
        configureDialog();
        initTexts();
        initListeners();
    }

    /**
     * Configure dialog.
     */
    private void configureDialog() {
        dialog.setContentPane(createContentPane());
        // Closing from the title bar does not hide the dialog; any reaction comes from the window
        // listener added in initListeners.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        // Modality is what makes showDialog block.
        dialog.setModal(true);
        dialog.setSize(DIALOG_SIZE);
    }

    /**
     * Initialize and localize texts.
     */
    private void initTexts() {
        dialog.setTitle(resources.getString(strings[17]));
        headerLabel.setText(resources.getString(strings[14]));
        usernameLabel.setText(resources.getString(strings[16]));
        passwordLabel.setText(resources.getString(strings[20]));
        domainLabel.setText(resources.getString(strings[19]));

        okButton.setText(resources.getString(strings[15]));
        okButton.setMnemonic(resources.getChar(strings[18]));
        cancelButton.setText(resources.getString(strings[12]));
        cancelButton.setMnemonic(resources.getChar(strings[13]));
        UITools.makeSameWidth(okButton, cancelButton);
    }

    /**
     * Initialize listeners.
     */
    private void initListeners() {
        dialog.addWindowListener(new SpaceKeyClearAdapter(this));
        okButton.addActionListener(new LoginOkButtonListener(this));
        cancelButton.addActionListener(new LoginCancelButtonListener(this));
        // Each of the three fields, the password field included, is bound to the same clipboard
        // controller.
        clipboardController.bind(usernameField);
        clipboardController.bind(domainField);
        clipboardController.bind(passwordField);

        // Each key stroke is registered on the content pane under its own table entry as name;
        // Enter triggers OK and Escape triggers Cancel.
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, strings[11], okButton);
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[10], cancelButton);
    }

    /**
     * Create dialog content pane.
     *
     * @return dialog content pane
     */
    private JComponent createContentPane() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        // Header, fields and buttons take three different BorderLayout regions, each named by a
        // table entry.
        panel.add(createHeaderPanel(), strings[9]);
        panel.add(createFieldPanel(), strings[7]);
        panel.add(createButtonPanel(), strings[8]);
        return panel;
    }

    /**
     * Create dialog header panel.
     *
     * @return dialog header panel
     */
    private JPanel createHeaderPanel() {
        // Left-aligned with 12-pixel gaps on a white background.
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(headerLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    /**
     * Create dialog field panel.
     *
     * @return dialog fields panel
     */
    private JPanel createFieldPanel() {
        // Six cells: each label is followed by its field, and all three fields take the same
        // constraint, entry 4.
        JPanel panel = new JPanel(new MigLayout(strings[2], strings[5], strings[6]));
        panel.add(usernameLabel);
        panel.add(usernameField, strings[4]);
        panel.add(passwordLabel);
        panel.add(passwordField, strings[4]);
        panel.add(domainLabel);
        panel.add(domainField, strings[4]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    /**
     * Create dialog buttons panel.
     *
     * @return buttons panel
     */
    private JPanel createButtonPanel() {
        // Only the OK button gets a cell constraint; Cancel follows with the row's defaults.
        JPanel panel = new JPanel(new MigLayout(strings[2], strings[0], ""));
        panel.add(okButton, strings[1]);
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    /**
     * toCharArray returns a fresh array, so the in-place changes here and in decryptString never
     * touch the literal. An array shorter than two chars also has its first char XORed before the
     * positional pass.
     */
    private static char[] decryptChars(String s) {
        char[] data = s.toCharArray();
        if (data.length < 2) data[0] ^= 100;
        return data;
    }

    /**
     * XORs each char in place with one of five keys chosen by its index modulo 5; the keys differ
     * from those in AuthenticationDomainPanel.
     */
    private static String decryptString(char[] array) {
        char[] data = array;
        for (int i = 0, length = data.length; i < length; ++i) {
            char c = data[i];
            switch (i % 5) {
                case 0: c ^= 8; break;
                case 1: c ^= 43; break;
                case 2: c ^= 22; break;
                case 3: c ^= 114; break;
                default: c ^= 100; break;
            }
            data[i] = c;
        }
        // Interning returns the pooled instance, so equal entries are the same object.
        return new String(data).intern();
    }
}
