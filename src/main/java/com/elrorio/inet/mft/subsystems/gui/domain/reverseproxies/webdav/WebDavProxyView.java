/*
 * Builds the Swing form for one WebDAV reverse proxy and exposes each field through getters and
 * setters that the presenter reads and fills. The constructor creates every component first and
 * only then runs buildLayout, which places, labels and wires them. The ProxyFormView actions run
 * and configure, the cancel hook and the browse hook all forward to the ProxyFormListener given to
 * setListener, so that listener must be set before any of them fire. Several getters return null
 * when their radio button or checkbox is off, and that null is how optional sections reach the
 * presenter. The timeout is edited in minutes but read and written in milliseconds.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.webdav;

import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.ProxyFormView;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.elements.PortSpinner;
import com.elrorio.util.gui.tools.Enabler;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class WebDavProxyView implements ProxyFormView {

    /**
     * Starting value for the port spinner, used both at construction and by reset.
     */
    private static final int DEFAULT_PORT = 80;
    /**
     * Converts between the minute-based timeout spinner and the millisecond values used by
     * callers.
     */
    private static final long MILLIS_PER_MINUTE = 60000L;

    private final ClipboardMenuController clipboardController;
    private final Resources resources;

    private final JPanel panel;
    private final JLabel nameLabel;
    private final JTextField nameField;
    private final JLabel directoryLabel;
    private final JTextField directoryField;
    private final JLabel hostLabel;
    private final PortSpinner portSpinner;
    private final JLabel portLabel;
    private final IntegerSpinner timeoutSpinner;
    private final JLabel usernameLabel;
    private final JLabel hostLabelAlt;
    private final JTextField hostField;
    private final JLabel rootPathLabel;
    private final JTextField rootPathField;
    private final JRadioButton passwordAuthRadio;
    private final JTextField usernameField;
    private final JLabel passwordLabel;
    private final JPasswordField passwordField;
    private final JRadioButton keyAuthRadio;
    private final JCheckBox listNamesCheckBox;
    private final JCheckBox passiveModeCheckBox;
    private final JCheckBox keyFileEnabledCheckBox;
    private final JTextField keyFileField;
    private final JButton browseButton;

    /**
     * Null until setListener runs; run, configure, fireCancel and notifyListener all dereference
     * it.
     */
    private ProxyFormListener listener;

    public WebDavProxyView(ClipboardMenuController clipboardController) {
        Parameters.assertNotNull(clipboardController);
        this.clipboardController = clipboardController;

        resources = new Resources(LABELS[0]);

        panel = new JPanel();
        nameLabel = new JLabel();
        nameField = new JTextField();
        directoryLabel = new JLabel();
        directoryField = new JTextField();
        hostLabel = new JLabel();
        portSpinner = new PortSpinner(DEFAULT_PORT);
        portLabel = new JLabel();
        timeoutSpinner = new IntegerSpinner(1L, 60L, 1L, 1L);
        usernameLabel = new JLabel();
        hostLabelAlt = new JLabel();
        hostField = new JTextField();
        rootPathLabel = new JLabel();
        rootPathField = new JTextField();
        passwordAuthRadio = new JRadioButton();
        usernameField = new JTextField();
        passwordLabel = new JLabel();
        passwordField = new JPasswordField();
        keyAuthRadio = new JRadioButton();
        listNamesCheckBox = new JCheckBox();
        passiveModeCheckBox = new JCheckBox();
        keyFileEnabledCheckBox = new JCheckBox();
        keyFileField = new JTextField();
        browseButton = new JButton();

        // Runs last because layout, labelling and event binding use every final field assigned
        // above.
        buildLayout();
    }

    public void setListener(ProxyFormListener listener) {
        // Rejects null up front, so later forwarding calls cannot reach a missing listener through
        // this setter.
        Parameters.assertNotNull(listener);
        this.listener = listener;
    }

    @Override
    public String getCardName() {
        // The card name is returned as stored, while the display name below goes through the
        // resource bundle.
        return LABELS[24];
    }

    @Override
    public String getDisplayName() {
        return resources.getString(LABELS[26]);
    }

    @Override
    public JComponent getPanel() {
        return panel;
    }

    @Override
    public void run() {
        // Creating a new proxy maps to submitNew, while configure maps to submitUpdate; the
        // presenter validates both the same way.
        listener.submitNew();
    }

    public void fireCancel() {
        listener.onCancel();
    }

    @Override
    public void configure() {
        listener.submitUpdate();
    }

    public String getName() {
        return nameField.getText();
    }

    public void setName(String name) {
        nameField.setText(name);
    }

    public String getDirectory() {
        return directoryField.getText();
    }

    public void setDirectory(String directory) {
        directoryField.setText(directory);
    }

    public int getPort() {
        return portSpinner.getIntValue();
    }

    public void setPort(int port) {
        portSpinner.setIntValue(port);
    }

    public long getTimeoutMillis() {
        // Spinner minutes times 60000, so a value of 5 gives 300000 ms.
        return timeoutSpinner.getLongValue() * MILLIS_PER_MINUTE;
    }

    public void setTimeoutMillis(long timeoutMillis) {
        // Integer division drops any remainder, so 90000 ms shows as 1 minute.
        timeoutSpinner.setLongValue(timeoutMillis / MILLIS_PER_MINUTE);
    }

    public String getHost() {
        return hostField.getText();
    }

    public void setHost(String host) {
        hostField.setText(host);
    }

    public String getRootPath() {
        return rootPathField.getText();
    }

    public void setRootPath(String text) {
        rootPathField.setText(text);
    }

    public String getUsername() {
        // Returns null whenever password authentication is not selected; the presenter treats that
        // null as the key-based login case.
        return passwordAuthRadio.isSelected() ? usernameField.getText() : null;
    }

    public void setUsername(String text) {
        // A non-null name fills the field and selects password authentication; null only deselects
        // that radio and leaves the old text in the field.
        if (text != null) {
            usernameField.setText(text);
            passwordAuthRadio.setSelected(true);
        } else
            passwordAuthRadio.setSelected(false);
    }

    public String getPassword() {
        // Builds a new String from the field's char array, and returns null in the same case as
        // getUsername.
        return passwordAuthRadio.isSelected() ? new String(passwordField.getPassword()) : null;
    }

    public void setPassword(String password) {
        // Unlike setUsername, this leaves the authentication radio buttons unchanged.
        passwordField.setText(password);
    }

    public boolean isListNames() {
        return listNamesCheckBox.isSelected();
    }

    public void setListNames(boolean listNames) {
        listNamesCheckBox.setSelected(listNames);
    }

    public boolean isPassiveMode() {
        return passiveModeCheckBox.isSelected();
    }

    public void setPassiveMode(boolean passiveMode) {
        passiveModeCheckBox.setSelected(passiveMode);
    }

    public String getPrivateKeyPath() {
        // Null whenever the key file checkbox is off, whatever text the field still holds.
        return keyFileEnabledCheckBox.isSelected() ? keyFileField.getText() : null;
    }

    public void setPrivateKeyPath(String privateKeyPath) {
        // Mirrors setUsername: a path fills the field and ticks the checkbox, while null only
        // unticks it.
        if (privateKeyPath != null) {
            keyFileField.setText(privateKeyPath);
            keyFileEnabledCheckBox.setSelected(true);
        } else
            keyFileEnabledCheckBox.setSelected(false);
    }

    /**
     * Returns the form to its starting state: empty name and directory, port 80, a one-minute
     * timeout, password authentication with empty credentials, both options unticked and no key
     * file. The presenter calls this on every open.
     */
    public void reset() {
        nameField.setText("");
        directoryField.setText("");
        portSpinner.setIntValue(DEFAULT_PORT);
        timeoutSpinner.setLongValue(1);
        passwordAuthRadio.setSelected(true);
        usernameField.setText("");
        passwordField.setText("");
        listNamesCheckBox.setSelected(false);
        passiveModeCheckBox.setSelected(false);
        keyFileEnabledCheckBox.setSelected(false);
        keyFileField.setText("");
    }

    protected void notifyListener() {
        // Hands this view to the listener's onBrowse, which in the presenter opens the directory
        // chooser.
        listener.onBrowse(this);
    }

    private void buildLayout() {
        layoutPanel();
        applyLabels();
        bindEvents();
    }

    private void layoutPanel() {
        // The form is wrapped in a scroll pane so that all rows stay reachable when the window is
        // small.
        panel.setLayout(new BorderLayout(0, 12));
        panel.add(new JScrollPane(createFormPanel()), LABELS[25]);
    }

    private void applyLabels() {
        nameLabel.setText(resources.getString(LABELS[8]));
        directoryLabel.setText(resources.getString(LABELS[11]));
        hostLabel.setText(resources.getString(LABELS[5]));
        portLabel.setText(resources.getString(LABELS[3]));
        usernameLabel.setText(resources.getString(LABELS[13]));
        passwordAuthRadio.setText(resources.getString(LABELS[14]));
        passwordLabel.setText(resources.getString(LABELS[1]));
        keyAuthRadio.setText(resources.getString(LABELS[9]));
        hostLabelAlt.setText(resources.getString(LABELS[4]));
        rootPathLabel.setText(resources.getString(LABELS[2]));
        listNamesCheckBox.setText(resources.getString(LABELS[6]));
        passiveModeCheckBox.setText(resources.getString(LABELS[10]));
        keyFileEnabledCheckBox.setText(resources.getString(LABELS[7]));
        browseButton.setText(resources.getString(LABELS[12]));
    }

    private void bindEvents() {
        // Groups the two authentication radios and ties the enabled state of the credential fields
        // and of the key file controls to their radio or checkbox.
        UITools.group(passwordAuthRadio, keyAuthRadio);
        Enabler.bind(passwordAuthRadio, usernameField, passwordField);
        Enabler.bind(keyFileEnabledCheckBox, keyFileField, browseButton);

        // The browse button's handler gets this view, so it can reach the listener through
        // notifyListener.
        browseButton.addActionListener(new BrowseButtonListener(this));

        // Adds the shared copy and paste menu to the free-text fields of the form.
        clipboardController.bind(nameField);
        clipboardController.bind(directoryField);
        clipboardController.bind(usernameField);
        clipboardController.bind(passwordField);
        clipboardController.bind(hostField);
        clipboardController.bind(rootPathField);
    }

    private JPanel createFormPanel() {
        // The three MigLayout arguments are the layout, column and row constraints, all read from
        // the label array.
        JPanel panel = new JPanel(new MigLayout(LABELS[23], LABELS[15], LABELS[21]));

        // MigLayout places components in the order they are added, so reordering these calls moves
        // rows and cells on screen.
        panel.add(nameLabel, LABELS[17]);
        panel.add(nameField, LABELS[16]);

        panel.add(directoryLabel, LABELS[17]);
        panel.add(directoryField, LABELS[16]);

        panel.add(hostLabel, LABELS[17]);
        panel.add(portSpinner, LABELS[18]);
        panel.add(portLabel, LABELS[17]);
        panel.add(timeoutSpinner, LABELS[20]);
        panel.add(usernameLabel, LABELS[16]);
        panel.add(hostLabelAlt, LABELS[17]);
        panel.add(hostField, LABELS[16]);
        panel.add(rootPathLabel, LABELS[17]);
        panel.add(rootPathField, LABELS[16]);

        panel.add(passwordAuthRadio);
        panel.add(usernameField, LABELS[16]);
        panel.add(passwordLabel, LABELS[17]);
        panel.add(passwordField, LABELS[16]);

        panel.add(keyAuthRadio, LABELS[19]);
        panel.add(passiveModeCheckBox, LABELS[19]);
        panel.add(listNamesCheckBox, LABELS[19]);

        panel.add(keyFileEnabledCheckBox);
        panel.add(keyFileField, LABELS[22]);
        panel.add(browseButton, LABELS[18]);

        // The border is set after all components are added, so it wraps the whole form.
        panel.setBorder(UITools.createRecommendedBorder());

        return panel;
    }

    private static char[] decodeChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 3);
        return chars;
    }

    private static String decodeString(char[] chars) {
        // Same in-place scheme as the dialogs class: each character is XOR-ed with one of five
        // values chosen by index modulo 5, and the result is interned.
        for (int i = 0, len; i < (len = chars.length); i++) {
            chars[i] = (char) (chars[i] ^ (
                    i % 5 == 0 ? '[' : (
                            i % 5 == 1 ? '\t' : (
                                    i % 5 == 2 ? 'l' : (
                                            i % 5 == 3 ? 'q' : 3)))));
        }
        return new String(chars).intern();
    }

    private static final String[] LABELS = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };
}
