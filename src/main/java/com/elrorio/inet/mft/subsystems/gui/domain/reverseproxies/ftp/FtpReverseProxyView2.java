/*
 * Builds and holds the Swing form for an FTP proxy entry and exposes its values as plain getters
 * and setters. The constructor creates every component, then lays them out, sets their labels from
 * Resources and wires their behaviour. Getters convert control state into descriptor values: null
 * when an option is switched off, and minute spinners scaled to milliseconds. Setters do the
 * reverse. setTypes supplies the type list and per-type port and key-usage maps, which
 * updatePortForType and updateKeyControlsEnabled read when the type changes. User actions go to
 * the ProxyViewListener set through setListener, so that must be set before the form is used.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.ftp;

import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.ProxyFormView;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.elements.PortSpinner;
import com.elrorio.util.gui.tools.Enabler;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class FtpReverseProxyView2 implements ProxyFormView {

    /**
     * Port used at construction and restored by resetFields.
     */
    private static final int DEFAULT_PORT = 21;
    /**
     * Scales the timeout and connection-limit spinners between spinner units and milliseconds.
     */
    private static final long MILLIS_PER_MINUTE = 60000L;

    private final ClipboardMenuController clipboardMenu;
    private final Resources resources;

    private final JPanel panel;
    private final JLabel nameLabel;
    private final JTextField nameField;
    private final JLabel hostLabel;
    private final JTextField hostField;
    private final JLabel portLabel;
    private final PortSpinner portSpinner;
    private final JLabel timeoutLabel;
    private final IntegerSpinner timeoutSpinner;
    private final JLabel typeLabel;
    private final JLabel usernameLabel;
    private final JComboBox typeCombo;
    private final JRadioButton passwordRadio;
    private final JTextField usernameField;
    private final JLabel passwordLabel;
    private final JPasswordField passwordField;
    private final JRadioButton keyRadio;
    private final JLabel keyFileLabel;
    private final JTextField keyFileField;
    private final JButton keyBrowseButton;
    private final JLabel keyPassphraseLabel;
    private final JPasswordField keyPassphraseField;
    private final JCheckBox anonymousCheck;
    private final JCheckBox passiveCheck;
    private final JCheckBox fingerprintCheck;
    private final JTextField fingerprintField;
    private final JButton fingerprintBrowseButton;
    private final JCheckBox connectionLimitCheck;
    private final IntegerSpinner connectionLimitSpinner;
    private final JLabel fingerprintLabel;
    /**
     * Set by setListener; run, configure, fireCancel and both browse handlers dereference it.
     */
    private ProxyViewListener listener;
    /**
     * Stored by setTypes and null until then; updatePortForType tolerates null here.
     */
    private Map<String, Integer> portsByType;
    /**
     * Stored by setTypes; updateKeyControlsEnabled reads it without a null check.
     */
    private Map<String, Boolean> keyUsageByType;
    /**
     * Keys and layout constraints built when the class is initialised. Index 20 is passed to
     * Resources, index 0 is returned as the card name, and the others feed labels and MigLayout
     * constraints.
     */
    private static final String[] messages = {decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")), decodeString(toCharArray("")),
            decodeString(toCharArray("")), decodeString(toCharArray("")),
            decodeString(toCharArray("")), decodeString(toCharArray("")),
            decodeString(toCharArray("")), decodeString(toCharArray("")),
            decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
            decodeString(toCharArray(""))};

    /**
     * Every final component is created before initialize, because initialize adds them to the
     * layout, labels them and binds listeners to them.
     */
    public FtpReverseProxyView2(ClipboardMenuController clipboardMenu) {
        boolean flag = FtpReverseProxyView.flag;
        Parameters.assertNotNull(clipboardMenu);
        this.clipboardMenu = clipboardMenu;
        this.resources = new Resources(messages[20]);
        this.panel = new JPanel();
        this.nameLabel = new JLabel();
        this.nameField = new JTextField();
        this.hostLabel = new JLabel();
        this.hostField = new JTextField();
        this.portLabel = new JLabel();
        this.portSpinner = new PortSpinner(DEFAULT_PORT);
        this.timeoutLabel = new JLabel();
        this.timeoutSpinner = new IntegerSpinner(1L, 60L, 1L, 1L);
        this.typeLabel = new JLabel();
        this.usernameLabel = new JLabel();
        this.typeCombo = new JComboBox();
        this.passwordRadio = new JRadioButton();
        this.usernameField = new JTextField();
        this.passwordLabel = new JLabel();
        this.passwordField = new JPasswordField();
        this.keyRadio = new JRadioButton();
        this.keyFileLabel = new JLabel();
        this.keyFileField = new JTextField();
        this.keyPassphraseLabel = new JLabel();
        this.keyPassphraseField = new JPasswordField();
        this.keyBrowseButton = new JButton();
        this.anonymousCheck = new JCheckBox();
        this.passiveCheck = new JCheckBox();
        this.fingerprintCheck = new JCheckBox();
        this.fingerprintField = new JTextField();
        this.fingerprintBrowseButton = new JButton();
        this.connectionLimitCheck = new JCheckBox();
        this.connectionLimitSpinner = new IntegerSpinner(1L, 1000L, 1L, 10L);
        this.fingerprintLabel = new JLabel();
        initialize();
        if (AbstractEvent.breakRequested != 0) {
            FtpReverseProxyView.flag = !flag;
        }
    }

    /**
     * A null listener is rejected here rather than failing later, when the user clicks or types.
     */
    public void setListener(ProxyViewListener listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
    }

    @Override
    public String getCardName() {
        // Returns the table entry directly, while getDisplayName passes its key through Resources.
        return messages[0];
    }

    @Override
    public String getDisplayName() {
        return resources.getString(messages[1]);
    }

    @Override
    public JComponent getPanel() {
        return panel;
    }

    /**
     * run leads to the presenter's accept (edit path), whereas configure leads to apply (connect
     * path).
     */
    @Override
    public void run() {
        listener.accept();
    }

    public void fireCancel() {
        listener.onCancel();
    }

    @Override
    public void configure() {
        listener.apply();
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
     * The spinner holds minutes. For example, a value of 5 returns 5 × 60000 = 300000 ms.
     */
    public long getTimeout() {
        return MILLIS_PER_MINUTE * timeoutSpinner.getLongValue();
    }

    public void setTimeout(long timeout) {
        // Integer division truncates, so 90000 ms sets the spinner to 1. The setter only
        // round-trips exact multiples of a minute.
        timeoutSpinner.setLongValue(timeout / MILLIS_PER_MINUTE);
    }

    /**
     * The maps are stored before the combo is refilled so the follow-up updates can read them.
     * Items already in the combo are removed first, so repeated calls do not duplicate types.
     */
    public void setTypes(String[] types, Map<String, Integer> ports, Map<String, Boolean> usage) {
        boolean bool = FtpReverseProxyView.flag;
        this.portsByType = ports;
        this.keyUsageByType = usage;
        typeCombo.removeAllItems();
        for (String item : types) {
            typeCombo.addItem(item);

            if (bool) {
                break;
            }
        }
        // Syncs the port and key controls to whatever item is selected after the refill.
        updatePortForType();
        updateKeyControlsEnabled();
    }

    public String getType() {
        return (String) typeCombo.getSelectedItem();
    }

    public void setType(String type) {
        typeCombo.setSelectedItem(type);
    }

    public String getUsername() {
        // null signals key authentication; the presenter relies on this both to skip the username
        // check and to set the descriptor's boolean argument.
        return passwordRadio.isSelected() ? usernameField.getText() : null;
    }

    /**
     * A non-null username selects password authentication and fills the field. null selects the
     * key radio and leaves the username text as it was.
     */
    public void setUsername(String username) {
        if (username != null) {
            usernameField.setText(username);
            passwordRadio.setSelected(true);

            if (FtpReverseProxyView.flag) {
                keyRadio.setSelected(true);
            }
            return;
        }
        keyRadio.setSelected(true);
    }

    public String getPassword() {
        // Like getUsername, this returns null when the key radio is selected; otherwise it copies
        // the password characters into a new String.
        return passwordRadio.isSelected() ? new String(passwordField.getPassword()) : null;
    }

    public void setPassword(String password) {
        passwordField.setText(password);
    }

    public String getKeyFilePath() {
        return keyFileField.getText();
    }

    public void setKeyFilePath(String path) {
        keyFileField.setText(path);
    }

    public String getKeyPassphrase() {
        // Returned whatever the selected authentication mode is, and as an empty string when the
        // field is blank.
        return new String(keyPassphraseField.getPassword());
    }

    public void setKeyPassphrase(String passphrase) {
        keyPassphraseField.setText(passphrase);
    }

    public boolean isAnonymous() {
        return anonymousCheck.isSelected();
    }

    public void setAnonymous(boolean anonymous) {
        anonymousCheck.setSelected(anonymous);
    }

    public boolean isPassiveMode() {
        return passiveCheck.isSelected();
    }

    public void setPassiveMode(boolean passiveMode) {
        passiveCheck.setSelected(passiveMode);
    }

    public String getFingerprint() {
        // null when the check box is off, even if the field still holds text.
        return fingerprintCheck.isSelected() ? fingerprintField.getText() : null;
    }

    public void setFingerprint(String fingerprint) {
        // A non-null value fills the field and ticks the box; null only clears the box and keeps
        // the old text.
        if (fingerprint != null) {
            fingerprintField.setText(fingerprint);
            fingerprintCheck.setSelected(true);

            if (FtpReverseProxyView.flag) {
                fingerprintCheck.setSelected(false);
            }
            return;
        }
        fingerprintCheck.setSelected(false);
    }

    public Long getConnectionLimit() {
        // Scaled by the same factor as the timeout. For example, a spinner value of 10 returns
        // 600000. setConnectionLimit divides by it, so 600000 restores 10.
        return connectionLimitCheck.isSelected() ? Long.valueOf(MILLIS_PER_MINUTE * connectionLimitSpinner.getLongValue()) : null;
    }

    public void setConnectionLimit(Long connectionLimit) {
        if (connectionLimit != null) {
            connectionLimitSpinner.setLongValue(connectionLimit / MILLIS_PER_MINUTE);
            connectionLimitCheck.setSelected(true);

            if (FtpReverseProxyView.flag) {
                connectionLimitCheck.setSelected(false);
            }
            return;
        }
        connectionLimitCheck.setSelected(false);
    }

    /**
     * Restores the defaults: port 21, timeout 1, password authentication, passive mode on,
     * fingerprint off, and the limit box on with 10. The type selection and the per-type maps are
     * left as they are.
     */
    public void resetFields() {
        nameField.setText("");
        hostField.setText("");
        portSpinner.setIntValue(DEFAULT_PORT);
        timeoutSpinner.setLongValue(1L);
        passwordRadio.setSelected(true);
        usernameField.setText("");
        passwordField.setText("");

        keyFileField.setText("");
        keyPassphraseField.setText("");

        anonymousCheck.setSelected(false);
        passiveCheck.setSelected(true);
        fingerprintCheck.setSelected(false);
        fingerprintField.setText("");
        connectionLimitCheck.setSelected(true);
        connectionLimitSpinner.setIntValue(10);
    }

    /**
     * The port is updated before the key controls; both read the currently selected type.
     */
    protected void onTypeChanged() {
        updatePortForType();
        updateKeyControlsEnabled();
    }

    /**
     * Passes this view so the listener knows which form requested the chooser.
     */
    protected void onBrowseKeyFile() {
        listener.browseKeyFile(this);
    }

    protected void onBrowseFingerprint() {
        listener.browseKeyDirectory(this);
    }

    /**
     * Components must be in the layout before setLabels and bindBehaviour act on them.
     */
    private void initialize() {
        buildLayout();
        setLabels();
        bindBehaviour();
    }

    private void buildLayout() {
        panel.setLayout(new BorderLayout(0, 12));
        // The form is wrapped in a scroll pane so a small dialog can still reach every field.
        panel.add(new JScrollPane(createFormPanel()), messages[19]);
    }

    private void setLabels() {
        nameLabel.setText(resources.getString(messages[13]));
        hostLabel.setText(resources.getString(messages[5]));
        portLabel.setText(resources.getString(messages[18]));
        timeoutLabel.setText(resources.getString(messages[16]));
        typeLabel.setText(resources.getString(messages[10]));
        usernameLabel.setText(resources.getString(messages[6]));
        passwordRadio.setText(resources.getString(messages[8]));
        passwordLabel.setText(resources.getString(messages[15]));
        keyRadio.setText(resources.getString(messages[9]));
        keyFileLabel.setText(resources.getString(messages[2]));
        keyPassphraseLabel.setText(resources.getString(messages[4]));
        anonymousCheck.setText(resources.getString(messages[3]));
        passiveCheck.setText(resources.getString(messages[11]));
        fingerprintCheck.setText(resources.getString(messages[17]));
        connectionLimitCheck.setText(resources.getString(messages[12]));
        fingerprintLabel.setText(resources.getString(messages[7]));
        keyBrowseButton.setText(resources.getString(messages[14]));
        fingerprintBrowseButton.setText(resources.getString(messages[14]));
    }

    /**
     * The authentication radios are grouped together, and each enabling control is passed to
     * Enabler.bind with the fields it governs. The clipboard menu is bound to the name, host,
     * credential and key fields, but not to the fingerprint field.
     */
    private void bindBehaviour() {
        UITools.group(passwordRadio, keyRadio);
        Enabler.bind(passwordRadio, usernameField, passwordField);
        Enabler.bind(fingerprintCheck, fingerprintField, fingerprintBrowseButton);
        Enabler.bind(connectionLimitCheck, connectionLimitSpinner);
        // Each listener object is given this view so it can call back into it.
        typeCombo.addItemListener(new ProtocolChangeListener(this));
        keyBrowseButton.addActionListener(new BrowseKeyFileListener(this));
        fingerprintBrowseButton.addActionListener(new BrowseFingerprintListener(this));
        clipboardMenu.bind(nameField);
        clipboardMenu.bind(hostField);
        clipboardMenu.bind(usernameField);
        clipboardMenu.bind(passwordField);
        clipboardMenu.bind(keyFileField);
        clipboardMenu.bind(keyPassphraseField);
    }

    /**
     * MigLayout places components in the order they are added, so changing the order of these add
     * calls moves fields on the form.
     */
    private JPanel createFormPanel() {
        JPanel panel = new JPanel(new MigLayout(messages[26], messages[25], messages[27]));
        panel.add(nameLabel, messages[24]);
        panel.add(nameField, messages[21]);
        panel.add(hostLabel, messages[24]);
        panel.add(hostField, messages[21]);
        panel.add(portLabel, messages[24]);
        panel.add(portSpinner, messages[23]);
        panel.add(timeoutLabel, messages[24]);
        panel.add(timeoutSpinner, messages[29]);
        panel.add(typeLabel, messages[21]);
        panel.add(usernameLabel, messages[24]);
        panel.add(typeCombo, messages[23]);
        panel.add(keyFileLabel, messages[24]);
        panel.add(keyFileField, messages[22]);
        panel.add(keyBrowseButton, messages[23]);
        panel.add(keyPassphraseLabel, messages[24]);
        panel.add(keyPassphraseField, messages[21]);
        panel.add(passwordRadio);
        panel.add(usernameField, messages[21]);
        panel.add(passwordLabel, messages[24]);
        panel.add(passwordField, messages[21]);
        panel.add(keyRadio, messages[28]);
        panel.add(passiveCheck, messages[28]);
        panel.add(anonymousCheck, messages[28]);
        panel.add(fingerprintCheck);
        panel.add(fingerprintField, messages[22]);
        panel.add(fingerprintBrowseButton, messages[23]);
        panel.add(connectionLimitCheck);
        panel.add(connectionLimitSpinner, messages[29]);
        panel.add(fingerprintLabel, messages[21]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    /**
     * A type with no entry in the map keeps the current port. For example, if the map gives the
     * selected type 2121, the spinner becomes 2121.
     */
    private void updatePortForType() {
        if (portsByType == null) {
            return;
        }
        Integer value = portsByType.get(getType());
        if (value != null) {
            portSpinner.setIntValue(value);
        }
    }

    private void updateKeyControlsEnabled() {
        // A type with no entry in the map leaves the three key controls as they were.
        Boolean usesKeys = keyUsageByType.get(getType());
        if (usesKeys == null) {
            return;
        }
        keyFileField.setEnabled(usesKeys);
        keyBrowseButton.setEnabled(usesKeys);
        keyPassphraseField.setEnabled(usesKeys);
    }

    // First step of decoding an entry of the obfuscated string table
    private static char[] toCharArray(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 9;
        }
        return chars;
    }

    // Second step: XOR with a repeating five-value key
    private static String decodeString(char[] buffer) {
        char[] chars = buffer;
        int i = 0;
        for (int length = buffer.length; length > i; i++) {
            final int magic = switch (i % 5) {
                case 1 -> 25;
                case 0 -> 116;
                case 2 -> 42;
                case 3 -> 47;
                default -> 9;
            };
            chars[i] ^= magic;
        }
        String decoded = new String(chars);
        return decoded.intern();
    }
}
