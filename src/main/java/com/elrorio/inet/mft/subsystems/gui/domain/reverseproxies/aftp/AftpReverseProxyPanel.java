/*
 * Builds a Swing form for editing an AFTP reverse proxy and gives a presenter typed getters and
 * setters over its widgets, while forwarding dialog actions (run, configure, cancel, browse) to a
 * listener set through setListener. The constructor creates the widgets, and initComponents then
 * lays them out in a scrolled MigLayout panel, assigns texts looked up in a Resources bundle and
 * wires the listeners. Minute-based spinners are converted to and from milliseconds. Optional
 * values come back as null when their checkbox is cleared or the anonymous radio is chosen.
 * setSecurityModes must run before any security mode change is handled, because it supplies the
 * map that decides whether the key-file controls are enabled.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.aftp;

import com.elrorio.inet.mft.AftpReverseProxyDescriptor.SecurityMode;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.ProxyFormView;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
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

public class AftpReverseProxyPanel implements ProxyFormView {
    /**
     * Default port shared by the constructor and resetFields, so a reset form matches a freshly
     * built one.
     */
    private static final int DEFAULT_PORT = 3000;
    /**
     * 60,000 ms; the timeout and time-to-live spinners show minutes, and every getter and setter
     * for them converts through this factor.
     */
    private static final long MILLIS_PER_MINUTE = 60 * 1000;

    private final ClipboardMenuController clipboardMenu;
    /**
     * Bundle named by STRINGS[18]; it supplies every widget text and the display name.
     */
    final Resources resources;

    private final JPanel mainPanel;

    private final JLabel nameLabel;
    private final JTextField nameField;
    private final JLabel hostLabel;
    private final JTextField hostField;
    private final JLabel portLabel;
    private final PortSpinner portSpinner;
    private final JLabel timeoutLabel;
    private final IntegerSpinner timeoutSpinner;

    private final JLabel securityModeHintLabel;
    private final JLabel securityModeLabel;
    private final JComboBox securityModeCombo;

    private final JRadioButton credentialsRadio;
    private final JTextField usernameField;
    private final JLabel passwordLabel;
    private final JPasswordField passwordField;
    private final JRadioButton anonymousRadio;

    private final JLabel keyFileLabel;
    private final JTextField keyFileField;
    private final JButton keyFileBrowseButton;
    private final JLabel keyFilePasswordLabel;
    private final JPasswordField keyFilePasswordField;
    private final JCheckBox keyFileRequiredCheckBox;

    private final JCheckBox logDirCheckBox;
    private final JTextField logDirField;
    private final JButton logDirBrowseButton;
    private final JCheckBox timeToLiveCheckBox;
    private final IntegerSpinner timeToLiveSpinner;
    private final JLabel timeToLiveLabel;

    /**
     * Null until setListener is called; run, onCancel, configure and both browse handlers
     * dereference it, so the listener must be set before the form is used.
     */
    private AftpReverseProxyPanelListener listener;

    /**
     * Supplied by setSecurityModes and null before that; updateKeyFileControls looks up the
     * selected mode in it.
     */
    private Map<SecurityMode, Boolean> keyUsage;

    /**
     * Built once at class load by passing each entry through toXorChars and then decodeString.
     * Entries are used by index as resource keys, as the bundle name, as the card name and as
     * layout constraints, so changing the order here changes which text or constraint each use
     * site gets.
     */
    private final static String[] STRINGS = new String[]{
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
                      decodeString(toXorChars("")),
                      decodeString(toXorChars("")),
                      decodeString(toXorChars("")),
                      decodeString(toXorChars("")),
                      decodeString(toXorChars("")),
                      decodeString(toXorChars("")),
                      decodeString(toXorChars("")),
                      decodeString(toXorChars("")),
                      decodeString(toXorChars("")),
                      decodeString(toXorChars(""))
    };

    /**
     * Rejects a null clipboard controller, creates every widget and only then calls
     * initComponents, which needs all the final fields to be assigned.
     */
    public AftpReverseProxyPanel(ClipboardMenuController clipboardMenuController) {
        Parameters.assertNotNull(clipboardMenuController);
        this.clipboardMenu = clipboardMenuController;

        this.resources = new Resources(STRINGS[18]);

        this.mainPanel = new JPanel();

        this.nameLabel = new JLabel();
        this.nameField = new JTextField();
        this.hostLabel = new JLabel();
        this.hostField = new JTextField();
        this.portLabel = new JLabel();
        this.portSpinner = new PortSpinner(DEFAULT_PORT);
        this.timeoutLabel = new JLabel();
        // The timeout spinner counts minutes; resetFields puts it back to 1.
        this.timeoutSpinner = new IntegerSpinner(1L, 60L, 1L, 1L);

        this.securityModeHintLabel = new JLabel();
        this.securityModeLabel = new JLabel();
        this.securityModeCombo = new JComboBox();

        this.credentialsRadio = new JRadioButton();
        this.usernameField = new JTextField();
        this.passwordLabel = new JLabel();
        this.passwordField = new JPasswordField();
        this.anonymousRadio = new JRadioButton();

        this.keyFileLabel = new JLabel();
        this.keyFileField = new JTextField();
        this.keyFilePasswordLabel = new JLabel();
        this.keyFilePasswordField = new JPasswordField();
        this.keyFileBrowseButton = new JButton();
        this.keyFileRequiredCheckBox = new JCheckBox();

        this.logDirCheckBox = new JCheckBox();
        this.logDirField = new JTextField();
        this.logDirBrowseButton = new JButton();

        this.timeToLiveCheckBox = new JCheckBox();
        // The time-to-live spinner also counts minutes; resetFields sets it to 10.
        this.timeToLiveSpinner = new IntegerSpinner(1L, 1000L, 1L, 10L);
        this.timeToLiveLabel = new JLabel();

        // Must stay last, since layout, texts and listeners all touch the widgets created above.
        initComponents();
    }

    public void setListener(AftpReverseProxyPanelListener listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
    }

    // Dialog API

    @Override
    public String getCardName() {
        return STRINGS[16];
    }

    @Override
    public String getDisplayName() {
        return resources.getString(STRINGS[17]);
    }

    @Override
    public JComponent getPanel() {
        return mainPanel;
    }

    @Override
    public void run() {
        // Both run and configure pass straight to the listener (accept and apply); the panel does
        // no validation of its own.
        listener.accept();
    }

    public void onCancel() {
        listener.onCancel();
    }

    @Override
    public void configure() {
        listener.apply();
    }

    // Presenter API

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

    public long getTimeoutMillis() {
        // Minutes to milliseconds: a spinner value of 5 gives 5 * 60000 = 300000.
        return timeoutSpinner.getLongValue() * MILLIS_PER_MINUTE;
    }

    public void setTimeoutMillis(long timeoutMillis) {
        // Integer division truncates: 90000 ms gives 1 minute, so the sub-minute part is lost on a
        // round trip.
        timeoutSpinner.setLongValue(timeoutMillis / MILLIS_PER_MINUTE);
    }

    @SuppressWarnings("unchecked")
    public void setSecurityModes(SecurityMode[] securityModes, Map<SecurityMode, Boolean> keyUsage) {
        // Stored before the combo is refilled because updateKeyFileControls, called below, reads
        // this map.
        this.keyUsage = keyUsage;

        // Clearing first means repeated calls replace the list instead of appending duplicate
        // modes.
        securityModeCombo.removeAllItems();
        for (SecurityMode securityMode : securityModes) {
            securityModeCombo.addItem(securityMode);
        }
        updateKeyFileControls();
    }

    public SecurityMode getSecurityMode() {
        // Null when the combo has no items.
        return (SecurityMode) securityModeCombo.getSelectedItem();
    }

    public void setSecurityMode(SecurityMode securityMode) {
        securityModeCombo.setSelectedItem(securityMode);
    }

    public String getUsername() {
        // Null means anonymous access; the text in the username field is ignored while the
        // anonymous radio is selected.
        return credentialsRadio.isSelected() ? usernameField.getText() : null;
    }

    public void setUsername(String username) {
        // A null username selects anonymous mode and leaves the previous text in the username
        // field untouched.
        if (username != null) {
            usernameField.setText(username);
            credentialsRadio.setSelected(true);
        } else {
            anonymousRadio.setSelected(true);
        }
    }

    public String getPassword() {
        // Copies the password characters into a String, or returns null in anonymous mode.
        return credentialsRadio.isSelected() ? new String(passwordField.getPassword()) : null;
    }

    public void setPassword(String password) {
        // Only sets the text; which radio is selected is decided by setUsername alone.
        passwordField.setText(password);
    }

    public String getKeyFile() {
        return keyFileField.getText();
    }

    public void setKeyFile(String keyFilePath) {
        keyFileField.setText(keyFilePath);
    }

    public String getKeyFilePassword() {
        return new String(keyFilePasswordField.getPassword());
    }

    public void setKeyFilePassword(String password) {
        keyFilePasswordField.setText(password);
    }

    public boolean isKeyFileRequired() {
        return keyFileRequiredCheckBox.isSelected();
    }

    public void setKeyFileRequired(boolean keyFileRequired) {
        keyFileRequiredCheckBox.setSelected(keyFileRequired);
    }

    public String getLogDirectory() {
        // Null when the log directory checkbox is cleared, whatever the text field holds.
        return logDirCheckBox.isSelected() ? logDirField.getText() : null;
    }

    public void setLogDirectory(String logDirectory) {
        // A null directory only clears the checkbox; the old path stays in the field and comes
        // back if the box is checked again.
        if (logDirectory != null) {
            logDirField.setText(logDirectory);
            logDirCheckBox.setSelected(true);
        } else {
            logDirCheckBox.setSelected(false);
        }
    }

    public Long getTimeToLive() {
        // Boxed milliseconds when enabled, for example 10 minutes gives 600000; null when the
        // checkbox is cleared.
        return timeToLiveCheckBox.isSelected() ? Long.valueOf(timeToLiveSpinner.getLongValue() * MILLIS_PER_MINUTE) : null;
    }

    public void setTimeToLive(Long timeToLive) {
        if (timeToLive != null) {
            // Truncates to whole minutes: 150000 ms becomes 2 minutes.
            timeToLiveSpinner.setLongValue(timeToLive / MILLIS_PER_MINUTE);
            timeToLiveCheckBox.setSelected(true);
        } else {
            timeToLiveCheckBox.setSelected(false);
        }
    }

    /**
     * Restores the form defaults: credentials mode, port DEFAULT_PORT, a 1-minute timeout, no log
     * directory and time-to-live enabled at 10 minutes. The security mode selection is left as it
     * is.
     */
    public void resetFields() {
        nameField.setText("");
        hostField.setText("");
        portSpinner.setIntValue(DEFAULT_PORT);
        timeoutSpinner.setLongValue(1L);
        credentialsRadio.setSelected(true);
        usernameField.setText("");
        passwordField.setText("");
        keyFileField.setText("");
        keyFilePasswordField.setText("");
        keyFileRequiredCheckBox.setSelected(false);
        logDirCheckBox.setSelected(false);
        logDirField.setText("");
        timeToLiveCheckBox.setSelected(true);
        timeToLiveSpinner.setIntValue(10);
    }

    // Listeners

    protected void onSecurityModeChanged() {
        // Re-evaluates the key-file controls for the newly selected mode.
        updateKeyFileControls();
    }

    protected void browseKeyFile() {
        listener.onFileBrowse(this);
    }

    protected void browseDirectory() {
        listener.onDirectoryBrowse(this);
    }

    // Helpers

    private void initComponents() {
        // Layout comes before texts and listeners, so all widgets are already on the form panel
        // when they are labelled and wired.
        initDialog();
        createContentPane();
        initTexts();
        initListeners();
    }

    private void initDialog() {
        // The renderer gets this panel so it can reach panel state while drawing the mode entries.
        securityModeCombo.setRenderer(new SecurityModeCellRenderer(this));
    }

    private void createContentPane() {
        mainPanel.setLayout(new BorderLayout(0, 12));
        // The form sits inside a scroll pane and is added to the BorderLayout with the constraint
        // held in STRINGS[28].
        mainPanel.add(new JScrollPane(createFormPanel()), STRINGS[28]);
    }

    private void initTexts() {
        nameLabel.setText(resources.getString(STRINGS[13]));
        hostLabel.setText(resources.getString(STRINGS[15]));
        portLabel.setText(resources.getString(STRINGS[4]));
        timeoutLabel.setText(resources.getString(STRINGS[2]));

        securityModeHintLabel.setText(resources.getString(STRINGS[10]));
        securityModeLabel.setText(resources.getString(STRINGS[5]));

        credentialsRadio.setText(resources.getString(STRINGS[1]));
        passwordLabel.setText(resources.getString(STRINGS[9]));
        anonymousRadio.setText(resources.getString(STRINGS[11]));

        keyFileLabel.setText(resources.getString(STRINGS[12]));
        keyFilePasswordLabel.setText(resources.getString(STRINGS[14]));
        keyFileRequiredCheckBox.setText(resources.getString(STRINGS[6]));

        logDirCheckBox.setText(resources.getString(STRINGS[3]));

        timeToLiveCheckBox.setText(resources.getString(STRINGS[7]));
        timeToLiveLabel.setText(resources.getString(STRINGS[8]));

        // Both browse buttons use the same resource key, so they always show the same label.
        keyFileBrowseButton.setText(resources.getString(STRINGS[0]));
        logDirBrowseButton.setText(resources.getString(STRINGS[0]));
    }

    private void initListeners() {
        // Groups the two radios, so choosing one clears the other.
        UITools.group(credentialsRadio, anonymousRadio);

        Enabler.bind(credentialsRadio, usernameField, passwordField);
        Enabler.bind(logDirCheckBox, logDirField, logDirBrowseButton);
        Enabler.bind(timeToLiveCheckBox, timeToLiveSpinner);

        // Each listener object receives this panel, and browse clicks reach the presenter through
        // browseKeyFile and browseDirectory.
        securityModeCombo.addItemListener(new SecurityModeItemListener(this));
        keyFileBrowseButton.addActionListener(new KeyFileBrowseListener(this));
        logDirBrowseButton.addActionListener(new LogDirectoryBrowseListener(this));

        // The clipboard menu is bound to the six free-text and password fields; the log directory
        // field is not bound.
        clipboardMenu.bind(nameField);
        clipboardMenu.bind(hostField);
        clipboardMenu.bind(usernameField);
        clipboardMenu.bind(passwordField);
        clipboardMenu.bind(keyFileField);
        clipboardMenu.bind(keyFilePasswordField);
    }

    private JPanel createFormPanel() {
        // MigLayout places components in the order they are added, so these calls define the
        // visual order. Constraints are reused by index, for example STRINGS[19] for every leading
        // label.
        JPanel formPanel = new JPanel(new MigLayout(STRINGS[26], STRINGS[21], STRINGS[23]));
        formPanel.add(nameLabel, STRINGS[19]);
        formPanel.add(nameField, STRINGS[20]);
        formPanel.add(hostLabel, STRINGS[19]);
        formPanel.add(hostField, STRINGS[20]);
        formPanel.add(portLabel, STRINGS[19]);
        formPanel.add(portSpinner, STRINGS[27]);
        formPanel.add(timeoutLabel, STRINGS[19]);
        formPanel.add(timeoutSpinner, STRINGS[25]);
        formPanel.add(securityModeHintLabel, STRINGS[20]);
        formPanel.add(securityModeLabel, STRINGS[19]);
        formPanel.add(securityModeCombo, STRINGS[27]);
        formPanel.add(keyFileLabel, STRINGS[19]);
        formPanel.add(keyFileField, STRINGS[22]);
        formPanel.add(keyFileBrowseButton, STRINGS[27]);
        formPanel.add(keyFilePasswordLabel, STRINGS[19]);
        formPanel.add(keyFilePasswordField, STRINGS[20]);
        // Added with no constraint, so the layout's defaults apply.
        formPanel.add(credentialsRadio);
        formPanel.add(usernameField, STRINGS[20]);
        formPanel.add(passwordLabel, STRINGS[19]);
        formPanel.add(passwordField, STRINGS[20]);
        formPanel.add(anonymousRadio, STRINGS[24]);
        formPanel.add(keyFileRequiredCheckBox, STRINGS[24]);
        formPanel.add(logDirCheckBox);
        formPanel.add(logDirField, STRINGS[22]);
        formPanel.add(logDirBrowseButton, STRINGS[27]);
        formPanel.add(timeToLiveCheckBox);
        formPanel.add(timeToLiveSpinner, STRINGS[25]);
        formPanel.add(timeToLiveLabel, STRINGS[20]);

        formPanel.setBorder(UITools.createRecommendedBorder());
        return formPanel;
    }

    private void updateKeyFileControls() {
        // Throws if setSecurityModes has not yet supplied the map. A mode with no entry in the map
        // leaves the key-file controls as they were.
        Boolean keyFileEnabled = keyUsage.get(getSecurityMode());
        if (keyFileEnabled == null) {
            return;
        }
        // Only the path field, the browse button and the passphrase field are toggled; their
        // labels and the required checkbox stay enabled.
        keyFileField.setEnabled(keyFileEnabled);
        keyFileBrowseButton.setEnabled(keyFileEnabled);
        keyFilePasswordField.setEnabled(keyFileEnabled);
    }

    private static char[] toXorChars(String input) {
        // A one-character input has its first char XORed with 9; inputs of two or more characters
        // come back as their chars unchanged.
        char[] chars = input.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 9;
        }
        return chars;
    }

    // Reverses the XOR encoding of the string table entries.
    private static String decodeString(char[] xored) {
        int xoredLength = xored.length;
        // The XOR key cycles by index modulo 5, so index 7 uses key 126 (7 % 5 = 2). The array is
        // changed in place, and intern returns the canonical String instance.
        for (int i = 0; xoredLength > i; i++) {
            char xorChar = xored[i];
            int xor;
            switch (i % 5) {
                case 0:
                    xor = 83;
                    break;
                case 1:
                    xor = 37;
                    break;
                case 2:
                    xor = 126;
                    break;
                case 3:
                    xor = 59;
                    break;
                default:
                    xor = 9;
                    break;
            }
            xored[i] = (char) (xorChar ^ xor);
        }

        return new String(xored).intern();
    }
}
