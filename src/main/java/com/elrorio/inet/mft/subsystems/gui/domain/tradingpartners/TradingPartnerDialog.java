/*
 * Builds a modal Swing dialog for editing one trading partner's connection, protocol,
 * authentication and comment fields, spread over four tabs, and gives each field a get/set pair so
 * a caller can fill and read it. The constructor creates every component and then sets up tabs,
 * layout, labels and listeners in a fixed order. Buttons and the protocol combo call back through
 * small listener classes into this dialog's on-methods, which pass the dialog itself to the
 * PartnerActionListener given to open. Protocol-keyed maps from setProtocols drive the port
 * spinner and the comment field's enabled state whenever the selected protocol changes.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import com.elrorio.util.Assert;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.elements.PortSpinner;
import com.elrorio.util.gui.tools.Enabler;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class TradingPartnerDialog {

    /**
     * Filled once when the class loads, through decode. The entries serve as the resource bundle
     * name, resource keys, MigLayout constraints, BorderLayout positions and keystroke action
     * names, so indices must stay fixed while code refers to them.
     */
    private static final String[] encodedStrings = {
        decode(""), // 0
        decode(""), // 1
        decode(""), // 2
        decode(""), // 3
        decode(""), // 4
        decode(""), // 5
        decode(""), // 6
        decode(""), // 7
        decode(""), // 8
        decode(""), // 9
        decode(""), // 10
        decode(""), // 11
        decode(""), // 12
        decode(""), // 13
        decode(""), // 14
        decode(""), // 15
        decode(""), // 16
        decode(""), // 17
        decode(""), // 18
        decode(""), // 19
        decode(""), // 20
        decode(""), // 21
        decode(""), // 22
        decode(""), // 23
        decode(""), // 24
        decode(""), // 25
        decode(""), // 26
        decode(""), // 27
        decode(""), // 28
        decode(""), // 29
        decode(""), // 30
        decode(""), // 31
        decode(""), // 32
        decode(""), // 33
        decode(""), // 34
        decode(""), // 35
        decode(""), // 36
        decode(""), // 37
        decode(""), // 38
        decode(""), // 39
        decode(""), // 40
        decode(""), // 41
        decode(""), // 42
        decode(""), // 43
        decode(""), // 44
        decode(""), // 45
        decode(""), // 46
    };

    /**
     * The timeout spinner shows whole seconds, while callers of getTimeoutMillis and
     * setTimeoutMillis use milliseconds. This factor converts between the two.
     */
    private static final long MILLIS_PER_SECOND = 1000;

    /**
     * Applied once in initLayout; the dialog opens at 550 by 430 pixels.
     */
    private static final Dimension DIALOG_SIZE = new Dimension(550, 430);

    /**
     * Shared with the caller. bindListeners attaches it to each text and password field so those
     * fields get its clipboard menu.
     */
    private final ClipboardMenuController clipboardController;

    /**
     * Gives every label, title and mnemonic set in setLabels; it is built from the bundle name
     * stored at encodedStrings[43].
     */
    private final Resources resources;
    private final JDialog dialog;
    private final JLabel headerLabel;
    private final JTabbedPane tabbedPane;

    private final JPanel connectionPanel;
    private final JLabel hostLabel;
    private final JTextField hostField;
    private final JLabel userLabel;
    private final JTextField userField;
    private final JLabel directoryLabel;
    private final JTextField directoryField;

    private final JPanel protocolPanel;
    private final JLabel protocolLabel;
    private final JComboBox protocolCombo;
    private final JLabel remoteDirLabel;
    private final JTextField remoteDirField;
    private final JLabel portLabel;
    private final PortSpinner portSpinner;
    private final JLabel timeoutLabel;
    private final IntegerSpinner timeoutSpinner;
    private final JLabel proxyLabel;
    private final JLabel passphraseLabel;
    private final JTextField passphraseField;
    private final JLabel passwordLabel;
    private final JPasswordField passwordField;

    private final JPanel authPanel;
    private final JLabel keyPathLabel;
    private final JTextField keyPathField;
    private final JButton browseButton;
    private final JLabel secretLabel;
    private final JPasswordField secretField;
    private final JCheckBox useSecretCheckBox;
    private final JComboBox secretCombo;

    private final JPanel extraPanel;
    private final JLabel commentLabel;
    private final JTextField commentField;

    private final JButton newButton;
    private final JButton okButton;
    private final JButton cancelButton;

    /**
     * Null until setProtocols runs; maps a protocol name to the value updateTimeoutFromProtocol
     * writes into portSpinner.
     */
    private Map<String,Integer> intervalsByProtocol;
    /**
     * Set by setProtocols; maps a protocol name to whether the comment label and field are
     * enabled.
     */
    private Map<String,Boolean> enabledByProtocol;

    /**
     * Null until open is called; every on-method forwards to it, so none of them may run before
     * open.
     */
    private PartnerActionListener handler;

    /**
     * The clipboard controller must not be null. The parent may be whatever UITools.createDialog
     * accepts.
     */
    public TradingPartnerDialog(Component parent, ClipboardMenuController clipboardController) {
        Parameters.assertNotNull(clipboardController);
        this.clipboardController = clipboardController;
        resources = new Resources(encodedStrings[43]);
        dialog = UITools.createDialog(parent);
        headerLabel = new JLabel();
        tabbedPane = new JTabbedPane();
        connectionPanel = new JPanel();
        hostLabel = new JLabel();
        hostField = new JTextField();
        userLabel = new JLabel();
        userField = new JTextField();
        directoryLabel = new JLabel();
        directoryField = new JTextField();
        protocolPanel = new JPanel();
        protocolLabel = new JLabel();
        protocolCombo = new JComboBox();
        remoteDirLabel = new JLabel();
        remoteDirField = new JTextField();
        portLabel = new JLabel();
        portSpinner = new PortSpinner();
        timeoutLabel = new JLabel();
        timeoutSpinner = new IntegerSpinner(1L, 600L, 10L, 30L);
        proxyLabel = new JLabel();
        passphraseLabel = new JLabel();
        passphraseField = new JTextField();
        passwordLabel = new JLabel();
        passwordField = new JPasswordField();
        authPanel = new JPanel();
        keyPathLabel = new JLabel();
        keyPathField = new JTextField();
        browseButton = new JButton();
        secretLabel = new JLabel();
        secretField = new JPasswordField();
        useSecretCheckBox = new JCheckBox();
        secretCombo = new JComboBox();
        extraPanel = new JPanel();
        commentLabel = new JLabel();
        commentField = new JTextField();
        newButton = new JButton();
        okButton = new JButton();
        cancelButton = new JButton();
        // Runs only after every final component exists, because the init steps lay out, label and
        // wire all of them.
        initComponents();
    }

    /**
     * The handler is required and replaces any earlier one, so one dialog instance can be reopened
     * with a different handler.
     */
    public void open(PartnerActionListener handler) {
        Assert.notNull(handler);
        // Stored before setVisible. Because the dialog is modal, setVisible(true) blocks, and
        // button events arriving during that call already need the handler.
        this.handler = handler;
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    /**
     * Disposing hides the modal dialog, so a blocked setVisible call in open returns to its
     * caller.
     */
    public void close() {
        dialog.dispose();
    }

    public JDialog getDialog() {
        return dialog;
    }

    public String getHost() {
        return hostField.getText();
    }

    public void setHost(String host) {
        hostField.setText(host);
    }

    public String getUser() {
        return userField.getText();
    }

    public void setUser(String user) {
        userField.setText(user);
    }

    public String getDirectory() {
        return directoryField.getText();
    }

    public void setDirectory(String directory) {
        directoryField.setText(directory);
    }

    /**
     * Returns an empty string when the combo has no selection, for example while it is empty. The
     * protocol map lookups then use "" as the key.
     */
    public String getProtocol() {
        Object item = protocolCombo.getSelectedItem();
        return item != null ? item.toString() : "";
    }

    public void setProtocol(String protocol) {
        protocolCombo.setSelectedItem(protocol);
    }

    /**
     * The protocols array must not be null, or the for-each throws a NullPointerException. The
     * maps are stored before the combo is refilled. removeAllItems and addItem fire item events,
     * which reach onProtocolChanged and read these maps.
     */
    public void setProtocols(String[] protocols, Map<String,Integer> intervalsByProtocol, Map<String,Boolean> enabledByProtocol) {
        this.intervalsByProtocol = intervalsByProtocol;
        this.enabledByProtocol = enabledByProtocol;
        protocolCombo.removeAllItems();
        for (String protocol : protocols) {
            protocolCombo.addItem(protocol);
        }
        // Called directly as well, so the first protocol's settings apply even if the combo's own
        // events did not run the updates.
        updateTimeoutFromProtocol();
        updateEnabledForProtocol();
    }

    public String getRemoteDir() {
        return remoteDirField.getText();
    }

    public void setRemoteDir(String remoteDir) {
        remoteDirField.setText(remoteDir);
    }

    public int getPort() {
        return portSpinner.getIntValue();
    }

    public void setPort(int port) {
        portSpinner.setIntValue(port);
    }

    /**
     * Seconds times 1000 is computed as a long and then narrowed to int. For example, a spinner
     * value of 30 gives 30000.
     */
    public int getTimeoutMillis() {
        return (int)(timeoutSpinner.getIntValue() * MILLIS_PER_SECOND);
    }

    /**
     * Integer division drops the remainder. For example, 1500 ms shows as 1 second and 999 ms
     * shows as 0.
     */
    public void setTimeoutMillis(int timeoutMillis) {
        timeoutSpinner.setLongValue(timeoutMillis / MILLIS_PER_SECOND);
    }

    public String getPassphrase() {
        return passphraseField.getText();
    }

    public void setPassphrase(String passphrase) {
        passphraseField.setText(passphrase);
    }

    /**
     * Copies the field's char array into a new String each call; the field keeps its own copy.
     */
    public String getPassword() {
        return new String(passwordField.getPassword());
    }

    public void setPassword(String password) {
        passwordField.setText(password);
    }

    public String getKeyPath() {
        return keyPathField.getText();
    }

    public void setKeyPath(String keyPath) {
        keyPathField.setText(keyPath);
    }

    public String getSecret() {
        return new String(secretField.getPassword());
    }

    public void setSecret(String secret) {
        secretField.setText(secret);
    }

    /**
     * The names array must not be null. The use-secret checkbox is enabled only when at least one
     * name is given, and it is cleared every time, so callers must call setSelectedSecret after
     * this to restore a choice.
     */
    public void setSecretNames(String[] secretNames) {
        secretCombo.removeAllItems();
        for (String secretName : secretNames) {
            secretCombo.addItem(secretName);
        }
        useSecretCheckBox.setEnabled(secretNames.length > 0);
        useSecretCheckBox.setSelected(false);
    }

    /**
     * Returns null whenever the checkbox is unticked, whatever the combo shows. When it is ticked,
     * it returns the combo's current item, which is null if the combo is empty.
     */
    public String getSelectedSecret() {
        return useSecretCheckBox.isSelected() ? (String) secretCombo.getSelectedItem() : null;
    }

    /**
     * A non-editable JComboBox ignores setSelectedItem for an item that is not in its list. The
     * equals check therefore ticks the box only when the name really got selected. With names
     * {"a","b"}, setSelectedSecret("c") leaves "a" selected and the box unticked.
     */
    public void setSelectedSecret(String secretName) {
        if (secretName != null) {
            secretCombo.setSelectedItem(secretName);
            useSecretCheckBox.setSelected(secretName.equals(secretCombo.getSelectedItem()));
        } else {
            useSecretCheckBox.setSelected(false);
        }
    }

    public String getComment() {
        return commentField.getText();
    }

    public void setComment(String comment) {
        commentField.setText(comment);
    }

    /**
     * Clears the text, password and comment fields and the secret choice. Port and timeout are not
     * cleared directly; only updateTimeoutFromProtocol may change the port spinner, by applying
     * the first protocol's mapped value.
     */
    public void reset() {
        hostField.setText("");
        directoryField.setText("");
        userField.setText("");
        userField.setText("");
        // The guard avoids setSelectedIndex(0) on an empty combo. When the selection changes, item
        // events also run onProtocolChanged.
        if (protocolCombo.getItemCount() > 0) {
            protocolCombo.setSelectedIndex(0);
        }
        remoteDirField.setText("");
        updateTimeoutFromProtocol();
        passphraseField.setText("");
        passwordField.setText("");
        keyPathField.setText("");
        secretField.setText("");
        useSecretCheckBox.setSelected(false);
        if (secretCombo.getItemCount() > 0) {
            secretCombo.setSelectedIndex(0);
        }
        commentField.setText("");
    }

    /**
     * Reached from browseButton through SaveActionListener; it passes the dialog itself so the
     * handler can read all fields through the getters.
     */
    protected void onSave() {
        handler.onCreate(this);
    }

    /**
     * Runs for every item event from protocolCombo, so both map-driven updates follow the current
     * selection.
     */
    protected void onProtocolChanged() {
        updateTimeoutFromProtocol();
        updateEnabledForProtocol();
    }

    /**
     * Reached from newButton through AddActionListener.
     */
    protected void onAdd() {
        handler.onCopy(this);
    }

    /**
     * Reached from okButton through DeleteActionListener.
     */
    protected void onDelete() {
        handler.onEdit(this);
    }

    /**
     * Not wired to any component in bindListeners; it forwards the dialog to the handler's
     * onDelete.
     */
    protected void onClone() {
        handler.onDelete(this);
    }

    /**
     * Order matters. setLabels renames tabs 0 to 3, which initTabs must add first, and
     * bindListeners casts the content pane that initLayout installs.
     */
    private void initComponents() {
        this.initTabs();
        this.initLayout();
        this.setLabels();
        this.bindListeners();
    }

    /**
     * addTabs runs first so that each panel's place in tabbedPane is fixed before its content is
     * laid out.
     */
    private void initTabs() {
        addTabs();
        layoutConnectionPanel();
        layoutProtocolPanel();
        layoutAuthPanel();
        layoutExtraPanel();
    }

    /**
     * The content pane is a JPanel from createContentPane, which makes the JComponent cast in
     * bindListeners valid.
     */
    private void initLayout() {
        dialog.setContentPane(createContentPane());
        // Closing the window does nothing by itself; TradingPartnerDialogWindowListener, added in
        // bindListeners, receives the close request instead.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        // Being modal is what makes open block until close disposes the dialog.
        dialog.setModal(true);
        dialog.setSize(DIALOG_SIZE);
    }

    /**
     * All visible text and mnemonics come from resources, keyed by entries of encodedStrings.
     */
    private void setLabels() {
        dialog.setTitle(resources.getString(encodedStrings[20]));

        headerLabel.setText(resources.getString(encodedStrings[29]));

        // The indices follow the order in addTabs: connection, protocol, authentication and then
        // extra panel.
        tabbedPane.setTitleAt(0, resources.getString(encodedStrings[39]));
        tabbedPane.setTitleAt(1, resources.getString(encodedStrings[13]));
        tabbedPane.setTitleAt(2, resources.getString(encodedStrings[17]));
        tabbedPane.setTitleAt(3, resources.getString(encodedStrings[16]));

        hostLabel.setText(resources.getString(encodedStrings[23]));
        userLabel.setText(resources.getString(encodedStrings[34]));
        directoryLabel.setText(resources.getString(encodedStrings[25]));
        protocolLabel.setText(resources.getString(encodedStrings[19]));
        remoteDirLabel.setText(resources.getString(encodedStrings[14]));
        portLabel.setText(resources.getString(encodedStrings[21]));
        timeoutLabel.setText(resources.getString(encodedStrings[31]));
        proxyLabel.setText(resources.getString(encodedStrings[12]));
        passphraseLabel.setText(resources.getString(encodedStrings[15]));
        passwordLabel.setText(resources.getString(encodedStrings[27]));
        keyPathLabel.setText(resources.getString(encodedStrings[35]));
        browseButton.setText(resources.getString(encodedStrings[36]));
        browseButton.setMnemonic(resources.getChar(encodedStrings[24]));
        secretLabel.setText(resources.getString(encodedStrings[30]));
        useSecretCheckBox.setText(resources.getString(encodedStrings[26]));
        commentLabel.setText(resources.getString(encodedStrings[37]));

        okButton.setText(resources.getString(encodedStrings[32]));
        okButton.setMnemonic(resources.getChar(encodedStrings[18]));
        cancelButton.setText(resources.getString(encodedStrings[33]));
        cancelButton.setMnemonic(resources.getChar(encodedStrings[28]));
        // Run after both texts are set, so the shared width fits the longer of the two translated
        // captions.
        UITools.makeSameWidth(okButton, cancelButton);

        newButton.setText(resources.getString(encodedStrings[22]));
        newButton.setMnemonic(resources.getChar(encodedStrings[38]));
    }

    /**
     * Couples use-secret checkbox and secret combo through Enabler, then registers the window,
     * item and button listeners and keystrokes, and attaches the clipboard controller to each
     * editable field.
     */
    private void bindListeners() {

        Enabler.bind(useSecretCheckBox, secretCombo);

        dialog.addWindowListener(new TradingPartnerDialogWindowListener(this));
        protocolCombo.addItemListener(new PartnerTypeItemListener(this));

        // Each button's listener forwards to a different on-method: browse to onSave, new to
        // onAdd, OK to onDelete, and cancel to ActionDelegate.
        browseButton.addActionListener(new SaveActionListener(this));
        newButton.addActionListener(new AddActionListener(this));
        okButton.addActionListener(new DeleteActionListener(this));
        cancelButton.addActionListener(new ActionDelegate(this));
        // Enter and Escape are bound on the content pane under names from encodedStrings and are
        // tied to the actions that okButton and cancelButton return.
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, encodedStrings[45], okButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, encodedStrings[44], cancelButton.getAction());

        // Both password fields are bound like the plain text fields, so they get the same
        // clipboard menu.
        clipboardController.bind(hostField);
        clipboardController.bind(userField);
        clipboardController.bind(directoryField);
        clipboardController.bind(remoteDirField);
        clipboardController.bind(passphraseField);
        clipboardController.bind(keyPathField);
        clipboardController.bind(commentField);
        clipboardController.bind(passwordField);
        clipboardController.bind(secretField);
    }

    /**
     * Tabs get empty titles here; setLabels fills them in later by index.
     */
    private void addTabs() {
        tabbedPane.addTab("", connectionPanel);
        tabbedPane.addTab("", protocolPanel);
        tabbedPane.addTab("", authPanel);
        tabbedPane.addTab("", extraPanel);
    }

    /**
     * All four tab panels use the same three MigLayout constraint entries. Each field after its
     * label takes the same component constraint, encodedStrings[2].
     */
    private void layoutConnectionPanel() {
        connectionPanel.setLayout(new MigLayout(encodedStrings[1], encodedStrings[0], encodedStrings[3]));
        connectionPanel.add(hostLabel);
        connectionPanel.add(hostField, encodedStrings[2]);
        connectionPanel.add(userLabel);
        connectionPanel.add(userField, encodedStrings[2]);
        connectionPanel.add(directoryLabel);
        connectionPanel.add(directoryField, encodedStrings[2]);
        connectionPanel.setBorder(UITools.createRecommendedBorder());
    }

    /**
     * The combo and port spinner share constraint 10, the timeout spinner uses 46, and the proxy
     * label takes the field constraint 2 with no field of its own.
     */
    private void layoutProtocolPanel() {
        protocolPanel.setLayout(new MigLayout(encodedStrings[1], encodedStrings[0], encodedStrings[3]));
        protocolPanel.add(protocolLabel);
        protocolPanel.add(protocolCombo, encodedStrings[10]);
        protocolPanel.add(remoteDirLabel);
        protocolPanel.add(remoteDirField, encodedStrings[2]);
        protocolPanel.add(portLabel);
        protocolPanel.add(portSpinner, encodedStrings[10]);
        protocolPanel.add(timeoutLabel);
        protocolPanel.add(timeoutSpinner, encodedStrings[46]);
        protocolPanel.add(proxyLabel, encodedStrings[2]);
        protocolPanel.add(passphraseLabel);
        protocolPanel.add(passphraseField, encodedStrings[2]);
        protocolPanel.add(passwordLabel);
        protocolPanel.add(passwordField, encodedStrings[2]);
        protocolPanel.setBorder(UITools.createRecommendedBorder());
    }

    /**
     * The key path row puts label, field and browse button under constraints 9, 8 and 11. The
     * secret rows pair the field with its label and the checkbox with the secret combo.
     */
    private void layoutAuthPanel() {
        authPanel.setLayout(new MigLayout(encodedStrings[1], encodedStrings[0], encodedStrings[3]));
        authPanel.add(keyPathLabel, encodedStrings[9]);
        authPanel.add(keyPathField, encodedStrings[8]);
        authPanel.add(browseButton, encodedStrings[11]);
        authPanel.add(secretLabel, encodedStrings[9]);
        authPanel.add(secretField, encodedStrings[2]);
        authPanel.add(useSecretCheckBox);
        authPanel.add(secretCombo, encodedStrings[10]);
        authPanel.setBorder(UITools.createRecommendedBorder());
    }

    /**
     * Holds only the comment row, whose enabled state updateEnabledForProtocol switches per
     * protocol.
     */
    private void layoutExtraPanel() {
        extraPanel.setLayout(new MigLayout(encodedStrings[1], encodedStrings[0], encodedStrings[3]));
        extraPanel.add(commentLabel);
        extraPanel.add(commentField, encodedStrings[2]);
        extraPanel.setBorder(UITools.createRecommendedBorder());
    }

    /**
     * Stacks header, tabs and buttons in one BorderLayout panel. The positions come from
     * encodedStrings entries 41, 42 and 40.
     */
    private JComponent createContentPane() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(createHeaderPanel(), encodedStrings[41]);
        panel.add(createTabPanel(), encodedStrings[42]);
        panel.add(createButtonPanel(), encodedStrings[40]);
        return panel;
    }

    /**
     * A white strip, left-aligned with 12-pixel gaps and a ButtomEtchedBorder, that holds the
     * header label.
     */
    private JPanel createHeaderPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(headerLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    /**
     * Wraps tabbedPane so that a data border surrounds it; it uses the same position entry as the
     * tab panel in createContentPane.
     */
    private JComponent createTabPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(tabbedPane, encodedStrings[42]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    /**
     * New, OK and cancel sit in one MigLayout row with an empty row constraint. newButton and
     * okButton take their own cell constraints, 7 and 4.
     */
    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(encodedStrings[5], encodedStrings[6], ""));
        panel.add(newButton, encodedStrings[7]);
        panel.add(okButton, encodedStrings[4]);
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    /**
     * Does nothing until setProtocols has supplied the map. A protocol missing from the map leaves
     * the spinner's current value unchanged.
     */
    private void updateTimeoutFromProtocol() {
        if (intervalsByProtocol == null) {
            return;
        }
        // The value found for the selected protocol is written into portSpinner; timeoutSpinner is
        // not touched here.
        Integer interval = intervalsByProtocol.get(getProtocol());
        if (interval != null) {
            portSpinner.setIntValue(interval);
        }
    }

    /**
     * Enables or disables only the comment label and field. A protocol missing from the map leaves
     * both as they were.
     */
    private void updateEnabledForProtocol() {
        Boolean enabled = enabledByProtocol.get(getProtocol());
        if (enabled == null) {
            return;
        }
        commentLabel.setEnabled(enabled);
        commentField.setEnabled(enabled);
    }

    // XOR-decodes an obfuscated string constant
    private static String decode(String val) {
        // Works on a char copy of the input and returns a new string built from it, so the
        // argument itself is never changed.
        char[] chars = val.toCharArray();
        // A one-character input gets an extra XOR before the loop, so its single character is
        // XORed twice.
        if (chars.length < 2) {
           chars[0] = (char)(chars[0] ^ 125);
        }
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            char c = chars[i];
            // The position modulo 5 picks one of five fixed keys, so the same key repeats every
            // five characters.
            int j = i % 5;
            char decodeChar;
            switch (j) {
                case 0:
                    decodeChar = 38;
                    break;
                case 1:
                    decodeChar = 99;
                    break;
                case 2:
                    decodeChar = 58;
                    break;
                case 3:
                    decodeChar = 84;
                    break;
                default:
                    decodeChar = 125;
                    break;
            }

            chars[i] = (char)(c ^ decodeChar);
        }
        // Interning makes equal decoded values share one String instance.
        return (new String(chars)).intern();
    }
}
