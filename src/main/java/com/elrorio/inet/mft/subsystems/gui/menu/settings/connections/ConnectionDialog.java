/*
 * Builds and owns a modal Swing form for a connection's name, host, port, timeout, user name and a
 * password typed twice. The constructor creates every widget, then initialize lays them out, loads
 * their texts from a Resources bundle and binds listeners, all using entries of the static
 * lookupKeys table. Callers fill the fields through the setters, call show with a
 * ConnectionController, and read the fields back once OK or Cancel reaches that controller through
 * onConfirm or onCancel. The timeout spinner holds seconds, while getTimeout and setTimeout work
 * in milliseconds.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.settings.connections;

import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.elements.PortSpinner;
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

import net.miginfocom.swing.MigLayout;

public class ConnectionDialog {

    private static final Dimension DIALOG_SIZE = new Dimension(400, 420);
    /**
     * Converts between the timeout spinner, which holds seconds, and the millisecond values used
     * by getTimeout and setTimeout.
     */
    private static final long MILLIS_PER_SECOND = 1000L;
    /**
     * Port written back by reset.
     */
    private static final int DEFAULT_PORT = 10880;
    /**
     * Written back by reset straight into the spinner, so it is in seconds and is not multiplied
     * by MILLIS_PER_SECOND.
     */
    private static final long DEFAULT_TIMEOUT = 30L;

    /**
     * Set only by show and read by onConfirm and onCancel, so those must not run before show has
     * been called; it is null until then.
     */
    private ConnectionController listener;

    private final ClipboardMenuController clipboardMenu;
    private final Resources resources;
    private final JDialog dialog;

    private final JLabel headerLabel;

    private final JLabel nameLabel;
    private final JTextField nameField;

    private final JLabel hostLabel;
    private final JTextField hostField;

    private final JLabel portLabel;
    private final PortSpinner portSpinner;

    private final JLabel timeoutLabel;
    private final IntegerSpinner timeoutSpinner;

    private final JLabel usernameLabel;
    private final JTextField usernameField;

    private final JLabel passwordLabel;
    private final JPasswordField passwordField;

    private final JLabel confirmLabel;
    private final JPasswordField confirmField;

    private final JButton okButton;
    private final JButton cancelButton;

    /**
     * Decoded once at class load through toCharsForDecoding and decodeString. By position, entry 0
     * names the resource bundle, entries 1 to 5, 8 and 9 are layout constraints, 6 and 7 name the
     * Enter and Escape bindings, 10 to 22 are resource keys for texts and mnemonics, and 23 to 25
     * are the BorderLayout regions.
     */
    private static final String[] lookupKeys = { decodeString(toCharsForDecoding("")), decodeString(toCharsForDecoding("")), decodeString(toCharsForDecoding("")), decodeString(toCharsForDecoding("")), decodeString(toCharsForDecoding("")), decodeString(toCharsForDecoding("")), decodeString(toCharsForDecoding("")), decodeString(toCharsForDecoding("")), decodeString(toCharsForDecoding("")), decodeString(toCharsForDecoding("")), decodeString(toCharsForDecoding("")), decodeString(toCharsForDecoding("")), decodeString(toCharsForDecoding("")), decodeString(toCharsForDecoding("")), decodeString(toCharsForDecoding("")), decodeString(toCharsForDecoding("")), decodeString(toCharsForDecoding("")), decodeString(toCharsForDecoding("")), decodeString(toCharsForDecoding("")), decodeString(toCharsForDecoding("")), decodeString(toCharsForDecoding("")), decodeString(toCharsForDecoding("")), decodeString(toCharsForDecoding("")), decodeString(toCharsForDecoding("")), decodeString(toCharsForDecoding("")), decodeString(toCharsForDecoding("")) };

    public ConnectionDialog(Component parent, ClipboardMenuController clipboardMenu) {
        Parameters.assertNotNull(clipboardMenu);
        this.clipboardMenu = clipboardMenu;

        // Loaded before initialize runs, because setLabels reads every text from it.
        resources = new Resources(lookupKeys[0]);
        dialog = UITools.createDialog(parent);

        headerLabel = new JLabel();

        nameLabel = new JLabel();
        nameField = new JTextField();

        hostLabel = new JLabel();
        hostField = new JTextField();

        portLabel = new JLabel();
        portSpinner = new PortSpinner();

        timeoutLabel = new JLabel();
        // The last argument equals DEFAULT_TIMEOUT, the value reset also restores.
        timeoutSpinner = new IntegerSpinner(1L, 1000L, 1L, 30L);

        usernameLabel = new JLabel();
        usernameField = new JTextField();

        passwordLabel = new JLabel();
        passwordField = new JPasswordField();

        confirmLabel = new JLabel();
        confirmField = new JPasswordField();

        okButton = new JButton();
        cancelButton = new JButton();

        {
            // Runs last because configureDialog, setLabels and bindListeners read every field
            // assigned above; calling it earlier would hand null components to the panels.
            initialize();
        }
    }

    /**
     * The listener is stored before setVisible because the dialog is modal: setVisible(true)
     * blocks until the dialog is hidden or disposed, and OK or Cancel presses during that wait
     * already call onConfirm or onCancel.
     */
    public void show(ConnectionController listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    public void close() {
        // Disposing the modal dialog also ends the blocking setVisible call inside show.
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

    public String getHost() {
        return hostField.getText();
    }

    public void setHost(String host) {
        hostField.setText(host);
    }

    public int getPort() {
        return portSpinner.getIntValue();
    }

    public void setPort(int port) {
        portSpinner.setIntValue(port);
    }

    /**
     * Example: a spinner value of 30 gives 30 * 1000 = 30000 milliseconds.
     */
    public long getTimeout() {
        return timeoutSpinner.getLongValue() * MILLIS_PER_SECOND;
    }

    /**
     * Integer division truncates, so 45500 ms becomes 45 seconds and 999 ms becomes 0.
     */
    public void setTimeout(long timeout) {
        timeoutSpinner.setLongValue(timeout / MILLIS_PER_SECOND);
    }

    public String getUsername() {
        return usernameField.getText();
    }

    public void setUsername(String username) {
        usernameField.setText(username);
    }

    /**
     * Builds a new String from the field's char array on every call.
     */
    public String getPassword() {
        return new String(passwordField.getPassword());
    }

    /**
     * Both fields get the same text, so a loaded password matches its confirmation until the user
     * edits one of them.
     */
    public void setPassword(String password) {
        passwordField.setText(password);
        confirmField.setText(password);
    }

    public String getConfirmPassword() {
        return new String(confirmField.getPassword());
    }

    /**
     * Clears name, user name and both passwords and restores the port and timeout defaults; the
     * host field keeps its text.
     */
    public void reset() {
        nameField.setText("");
        usernameField.setText("");
        portSpinner.setIntValue(DEFAULT_PORT);
        timeoutSpinner.setLongValue(DEFAULT_TIMEOUT);
        passwordField.setText("");
        confirmField.setText("");
    }

    protected void onConfirm() {
        listener.onSubmit(this);
    }

    protected void onCancel() {
        listener.onCancel(this);
    }

    private void initialize() {
        configureDialog();
        setLabels();
        bindListeners();
    }

    private void configureDialog() {
        dialog.setContentPane(createContentPane());
        // The title-bar close button does not dispose the dialog; the request reaches the window
        // listener added in bindListeners, and the dialog is disposed through close.
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(DIALOG_SIZE);
    }

    private void setLabels() {
        // Each text and mnemonic is looked up in resources by its lookupKeys entry; mnemonics are
        // read with getChar.
        dialog.setTitle(resources.getString(lookupKeys[21]));

        headerLabel.setText(resources.getString(lookupKeys[19]));

        nameLabel.setText(resources.getString(lookupKeys[12]));

        hostLabel.setText(resources.getString(lookupKeys[17]));

        portLabel.setText(resources.getString(lookupKeys[22]));

        timeoutLabel.setText(resources.getString(lookupKeys[14]));

        usernameLabel.setText(resources.getString(lookupKeys[13]));

        passwordLabel.setText(resources.getString(lookupKeys[15]));

        confirmLabel.setText(resources.getString(lookupKeys[20]));

        okButton.setText(resources.getString(lookupKeys[11]));
        okButton.setMnemonic(resources.getChar(lookupKeys[16]));

        cancelButton.setText(resources.getString(lookupKeys[10]));
        cancelButton.setMnemonic(resources.getChar(lookupKeys[18]));

        // Runs after both button texts are set, since the widths depend on those texts.
        UITools.makeSameWidth(okButton, cancelButton);
    }

    private void bindListeners() {
        dialog.addWindowListener(new ConnectionDialogWindowListener(this));
        okButton.addActionListener(new OkListener(this));
        cancelButton.addActionListener(new CancelListener(this));

        // Enter and Escape on the content pane are mapped to the buttons' actions under the names
        // in entries 7 and 6; the cast holds because createContentPane returns a JPanel.
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, lookupKeys[7], okButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, lookupKeys[6], cancelButton.getAction());

        // The password fields are bound as well, so the clipboard menu covers all five text
        // inputs.
        clipboardMenu.bind(nameField);
        clipboardMenu.bind(hostField);
        clipboardMenu.bind(usernameField);
        clipboardMenu.bind(passwordField);
        clipboardMenu.bind(confirmField);
    }

    private JComponent createContentPane() {
        // Header, form and buttons go into the three BorderLayout regions named by entries 25, 24
        // and 23.
        JPanel contentPanel = new JPanel(new BorderLayout(0, 0));

        contentPanel.add(createHeaderPanel(), lookupKeys[25]);
        contentPanel.add(createFormPanel(), lookupKeys[24]);
        contentPanel.add(createButtonPanel(), lookupKeys[23]);

        return contentPanel;
    }

    private JPanel createHeaderPanel() {
        JPanel headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        headerPanel.setBackground(Color.WHITE);
        headerPanel.add(headerLabel);
        headerPanel.setBorder(new ButtomEtchedBorder());

        return headerPanel;
    }

    private JPanel createFormPanel() {
        // Labels and inputs are added in pairs in display order; text inputs take constraint 2 and
        // the two spinners constraint 5.
        JPanel formPanel = new JPanel(new MigLayout(lookupKeys[4], lookupKeys[1], lookupKeys[3]));
        formPanel.add(nameLabel);
        formPanel.add(nameField, lookupKeys[2]);
        formPanel.add(hostLabel);
        formPanel.add(hostField, lookupKeys[2]);
        formPanel.add(portLabel);
        formPanel.add(portSpinner, lookupKeys[5]);
        formPanel.add(timeoutLabel);
        formPanel.add(timeoutSpinner, lookupKeys[5]);
        formPanel.add(usernameLabel);
        formPanel.add(usernameField, lookupKeys[2]);
        formPanel.add(passwordLabel);
        formPanel.add(passwordField, lookupKeys[2]);
        formPanel.add(confirmLabel);
        formPanel.add(confirmField, lookupKeys[2]);
        formPanel.setBorder(UITools.createDataBorder());

        return formPanel;
    }

    private JPanel createButtonPanel() {
        // Shares layout constraint 4 with the form panel; OK gets constraint 8 and Cancel none.
        JPanel buttonPanel = new JPanel(new MigLayout(lookupKeys[4], lookupKeys[9], ""));
        buttonPanel.add(okButton, lookupKeys[8]);
        buttonPanel.add(cancelButton);
        buttonPanel.setBorder(UITools.createRecommendedBorder());

        return buttonPanel;
    }

    /**
     * When the string has fewer than two characters, its first char is XORed with 16 before
     * decodeString runs; longer strings pass through unchanged.
     */
    private static char[] toCharsForDecoding(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 16;
        }

        return cs;
    }

    /**
     * XORs each char in place with key char i mod 5, so chars 0 and 5 use the same key char; the
     * result is interned, so equal keys share one instance.
     */
    private static String decodeString(char[] cs) {
        for(int i = 0; i < cs.length; ++i) {
            cs[i] ^= (char)"jD<b\u0010".charAt(i % 5);
        }

        return (new String(cs)).intern();
    }
}
