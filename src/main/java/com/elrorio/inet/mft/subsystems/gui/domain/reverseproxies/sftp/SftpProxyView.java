/*
 * Builds the modal Swing dialog for editing an SFTP reverse proxy and gives the presenter typed
 * getters and setters over its widgets. Timeout and time-to-live are shown in minutes but read and
 * written in milliseconds. Optional values come back as null while their checkbox or radio button
 * is off. The constructor creates every widget and then lays them out, binds listeners and sets
 * texts. setPresenter must run before any fire method, and its setVisible call blocks while the
 * dialog is open. Labels, layout constraints and action names are all taken by index from one
 * static string table.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.sftp;

import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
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

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class SftpProxyView {

    // Loop guard read by the classes of this package.
    public static boolean skipNotify;

    /**
     * Read only by index, as resource keys, MigLayout constraints, BorderLayout regions and
     * input-map action names. Reordering the entries changes what every one of those uses
     * receives.
     */
    private static final String[] ENCODED_LABELS;

    public static boolean SILENT_MODE;

    static {
        // Filled once when the class loads, before any view is built, by running each literal
        // through decodeChars and then decodeString.
        ENCODED_LABELS = new String[] {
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
        };
    }

    /**
     * The window keeps this fixed size; buildFormPanel puts the fields in a scroll pane so they
     * still fit.
     */
    private static final Dimension WINDOW_SIZE = new Dimension(550, 600);

    /**
     * Used both at construction and by resetFields.
     */
    private static final int DEFAULT_PORT = 22;

    /**
     * Converts minute spinners to descriptor milliseconds; for example, 5 minutes gives 5 * 60000
     * = 300000.
     */
    private static final long MILLIS_PER_MINUTE = 1000L * 60;

    private final ClipboardMenuController clipboardController;
    private final Resources resources;

    private final JDialog dialog;

    private final JLabel nameLabel;
    private final JLabel hostLabel;
    private final JTextField nameField;
    private final JLabel portLabel;
    private final PortSpinner portSpinner;
    private final JLabel timeoutLabel;
    private final IntegerSpinner timeoutSpinner;
    private final JLabel usernameLabel;
    private final JRadioButton passwordAuthButton;
    private final JTextField usernameField;
    private final JLabel passwordLabel;
    private final JPasswordField passwordField;
    private final JRadioButton keyAuthButton;
    private final JLabel keyFileLabel;
    private final JTextField keyFileField;
    private final JButton keyFileBrowseButton;
    private final JLabel keyPassphraseLabel;
    private final JPasswordField keyPassphraseField;
    private final JCheckBox adaptiveConnectionBox;
    private final JCheckBox startSubsystemReplyBox;
    private final JCheckBox nameDirectoryBox;
    private final JCheckBox logDirectoryBox;
    private final JTextField logDirectoryField;
    private final JButton logDirectoryBrowseButton;
    private final JCheckBox timeToLiveBox;
    private final IntegerSpinner timeToLiveSpinner;
    private final JLabel descriptionLabel;
    private final JButton connectButton;
    private final JButton okButton;
    private final JButton cancelButton;

    /**
     * Null until setPresenter is called; every fire method dereferences it.
     */
    private SftpProxyViewListener presenter;

    public SftpProxyView(Component parent, ClipboardMenuController clipboardController) {

        Parameters.assertNotNull(clipboardController);
        this.clipboardController = clipboardController;
        // Entry 37 is passed to Resources, and every later getString and getChar call goes through
        // this instance.
        resources = new Resources(ENCODED_LABELS[37]);
        dialog = UITools.createDialog(parent);
        nameLabel = new JLabel();
        hostLabel = new JLabel();
        nameField = new JTextField();
        portLabel = new JLabel();
        portSpinner = new PortSpinner(DEFAULT_PORT);
        timeoutLabel = new JLabel();
        timeoutSpinner = new IntegerSpinner(1L, 60L, 1L, 1L);
        usernameLabel = new JLabel();
        passwordAuthButton = new JRadioButton();
        usernameField = new JTextField();
        passwordLabel = new JLabel();
        passwordField = new JPasswordField();
        keyAuthButton = new JRadioButton();
        keyFileLabel = new JLabel();
        keyFileField = new JTextField();
        keyPassphraseLabel = new JLabel();
        keyPassphraseField = new JPasswordField();
        keyFileBrowseButton = new JButton();
        adaptiveConnectionBox = new JCheckBox();
        startSubsystemReplyBox = new JCheckBox();
        nameDirectoryBox = new JCheckBox();
        logDirectoryBox = new JCheckBox();
        logDirectoryField = new JTextField();
        logDirectoryBrowseButton = new JButton();
        timeToLiveBox = new JCheckBox();
        timeToLiveSpinner = new IntegerSpinner(1L, 1000L, 1L, 10L);
        descriptionLabel = new JLabel();
        connectButton = new JButton();
        okButton = new JButton();
        cancelButton = new JButton();

        // Runs only after every widget field is assigned, because it lays out, binds and labels
        // all of them.
        initComponents();
        if (SftpProxyView.SILENT_MODE) {
            AbstractEvent.breakRequested++;
        }
    }

    /**
     * The presenter is stored before the dialog is shown because the dialog is modal.
     * setVisible(true) then blocks until close disposes it, and any event raised while it is open
     * must find a presenter.
     */
    public void setPresenter(SftpProxyViewListener presenter) {
        Parameters.assertNotNull(presenter);
        this.presenter = presenter;
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    /**
     * Disposing the dialog also ends the blocking setVisible call in setPresenter.
     */
    public void close() {
        dialog.dispose();
    }

    public JDialog getDialog() {
        return dialog;
    }

    /**
     * The given name is passed as an argument to the resource lookup for the title.
     */
    public void setDialogTitle(String input) {
        dialog.setTitle(resources.getString(ENCODED_LABELS[36], input));
    }

    public String getName() {
        return nameField.getText();
    }

    /**
     * The host is written to nameField, which getName reads.
     */
    public void setHost(String input) {
        nameField.setText(input);
    }

    public int getPort() {
        return portSpinner.getIntValue();
    }

    public void setPort(int input) {
        portSpinner.setIntValue(input);
    }

    public long getTimeoutMillis() {
        return timeoutSpinner.getLongValue() * MILLIS_PER_MINUTE;
    }

    /**
     * Integer division drops the seconds: 90000 ms shows 1 minute and 30000 ms gives 0. A null
     * input shows 1.
     */
    public void setTimeout(Long input) {
        timeoutSpinner.setLongValue(input != null ? input / MILLIS_PER_MINUTE : 1);
    }

    /**
     * Returns the usernameField text only while passwordAuthButton is selected, otherwise null;
     * the presenter reads null as key auth.
     */
    public String getPassword() {
        return passwordAuthButton.isSelected() ? usernameField.getText() : null;
    }

    /**
     * A null or empty input selects keyAuthButton and leaves usernameField as it was.
     */
    public void setPassword(String input) {
        if (input != null && input.length() > 0) {
            usernameField.setText(input);
            passwordAuthButton.setSelected(true);
        } else {
            keyAuthButton.setSelected(true);
        }
    }

    /**
     * Null under key auth; otherwise a new String built from the field's char array, empty if
     * nothing was typed.
     */
    public String getPasswordText() {
        return passwordAuthButton.isSelected() ? new String(passwordField.getPassword()) : null;
    }

    public void setPasswordText(String input) {
        passwordField.setText(input);
    }

    public String getUsername() {
        return keyFileField.getText();
    }

    public void setUsername(String input) {
        keyFileField.setText(input);
    }

    /**
     * Never null: a String is built from the field's char array whether or not a key file is set.
     */
    public String getKeyPassphrase() {
        return new String(keyPassphraseField.getPassword());
    }

    public void setKeyPassphrase(String input) {
        keyPassphraseField.setText(input);
    }

    /**
     * isNameDirectory and setNameDirectory both use adaptiveConnectionBox. The next two pairs use
     * startSubsystemReplyBox and nameDirectoryBox the same way, so each getter reads the box its
     * setter writes.
     */
    public boolean isNameDirectory() {
        return adaptiveConnectionBox.isSelected();
    }

    public void setNameDirectory(boolean input) {
        adaptiveConnectionBox.setSelected(input);
    }

    public boolean isAdaptiveConnection() {
        return startSubsystemReplyBox.isSelected();
    }

    public void setAdaptiveConnection(boolean input) {
        startSubsystemReplyBox.setSelected(input);
    }

    public boolean isStartSubsystemReplyRequired() {
        return nameDirectoryBox.isSelected();
    }

    public void setStartSubsystemReplyRequired(boolean input) {
        nameDirectoryBox.setSelected(input);
    }

    /**
     * Null whenever the box is unticked, even if the field holds text. A ticked box with an empty
     * field gives an empty string.
     */
    public String getLogDirectory() {
        return logDirectoryBox.isSelected() ? logDirectoryField.getText() : null;
    }

    /**
     * A null input unticks the box but leaves the previous path in the field.
     */
    public void setLogDirectory(String input) {
        if (input != null) {
            logDirectoryField.setText(input);
            logDirectoryBox.setSelected(true);
        } else {
            logDirectoryBox.setSelected(false);
        }
    }

    /**
     * For example, a ticked box with the spinner at 10 gives 600000 ms; an unticked box gives
     * null.
     */
    public Long getTimeToLive() {
        return timeToLiveBox.isSelected() ? timeToLiveSpinner.getLongValue() * MILLIS_PER_MINUTE : null;
    }

    /**
     * A non-null input is shown in whole minutes and ticks the box; null unticks it and keeps the
     * spinner value.
     */
    public void setTimeToLive(Long input) {
        if (input != null) {
            timeToLiveSpinner.setLongValue(input / MILLIS_PER_MINUTE);
            timeToLiveBox.setSelected(true);
        } else {
            timeToLiveBox.setSelected(false);
        }
    }

    /**
     * handle calls this before filling the view, so anything the descriptor does not set keeps
     * these defaults. The defaults are port 22, a 1-minute timeout, password auth, every option
     * off, no log directory, and time-to-live on at 10 minutes.
     */
    public void resetFields() {
        nameField.setText("");
        portSpinner.setIntValue(DEFAULT_PORT);
        timeoutSpinner.setLongValue(1L);
        passwordAuthButton.setSelected(true);
        usernameField.setText("");
        passwordField.setText("");
        keyFileField.setText("");
        keyPassphraseField.setText("");
        startSubsystemReplyBox.setSelected(false);
        nameDirectoryBox.setSelected(false);
        adaptiveConnectionBox.setSelected(false);
        logDirectoryBox.setSelected(false);
        logDirectoryField.setText("");
        timeToLiveBox.setSelected(true);
        timeToLiveSpinner.setIntValue(10);
    }

    /**
     * Each fire method forwards to one presenter callback: fireConnect to onShown, fireTest to
     * onHidden, fireOk to onConnect, fireBrowseKeyFile to onTest and fireBrowseLogDirectory to
     * onCancel. Calling any of them before setPresenter throws NullPointerException.
     */
    protected void fireConnect() {
        presenter.onShown(this);
    }

    protected void fireTest() {
        presenter.onHidden(this);
    }

    protected void fireOk() {
        presenter.onConnect(this);
    }

    protected void fireBrowseKeyFile() {
        presenter.onTest(this);
    }

    protected void fireBrowseLogDirectory() {
        presenter.onCancel(this);
    }

    /**
     * initDialog must come before initBindings, because the Enter and Escape strokes are
     * registered on dialog.getContentPane(). Registered earlier, they would land on the default
     * pane that initDialog replaces.
     */
    private void initComponents() {
        initDialog();
        initBindings();
        initTexts();
    }

    /**
     * With DO_NOTHING_ON_CLOSE the title-bar button does not dispose the dialog; a window listener
     * for it is added in initBindings.
     */
    private void initDialog() {
        dialog.setContentPane(buildContentPanel());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(WINDOW_SIZE);
    }

    /**
     * Both browse buttons share one resource key. Each button reads its text and its mnemonic from
     * separate keys.
     */
    private void initTexts() {
        nameLabel.setText(resources.getString(ENCODED_LABELS[28]));
        hostLabel.setText(resources.getString(ENCODED_LABELS[27]));
        portLabel.setText(resources.getString(ENCODED_LABELS[16]));
        timeoutLabel.setText(resources.getString(ENCODED_LABELS[18]));
        usernameLabel.setText(resources.getString(ENCODED_LABELS[31]));
        passwordAuthButton.setText(resources.getString(ENCODED_LABELS[32]));
        passwordLabel.setText(resources.getString(ENCODED_LABELS[33]));
        keyAuthButton.setText(resources.getString(ENCODED_LABELS[35]));
        keyFileLabel.setText(resources.getString(ENCODED_LABELS[26]));
        keyPassphraseLabel.setText(resources.getString(ENCODED_LABELS[19]));
        adaptiveConnectionBox.setText(resources.getString(ENCODED_LABELS[24]));
        startSubsystemReplyBox.setText(resources.getString(ENCODED_LABELS[14]));
        nameDirectoryBox.setText(resources.getString(ENCODED_LABELS[22]));
        logDirectoryBox.setText(resources.getString(ENCODED_LABELS[34]));
        timeToLiveBox.setText(resources.getString(ENCODED_LABELS[29]));
        descriptionLabel.setText(resources.getString(ENCODED_LABELS[21]));
        keyFileBrowseButton.setText(resources.getString(ENCODED_LABELS[13]));
        logDirectoryBrowseButton.setText(resources.getString(ENCODED_LABELS[13]));
        connectButton.setText(resources.getString(ENCODED_LABELS[17]));
        connectButton.setMnemonic(resources.getChar(ENCODED_LABELS[25]));
        okButton.setText(resources.getString(ENCODED_LABELS[30]));
        okButton.setMnemonic(resources.getChar(ENCODED_LABELS[15]));
        cancelButton.setText(resources.getString(ENCODED_LABELS[23]));
        cancelButton.setMnemonic(resources.getChar(ENCODED_LABELS[20]));
        // Runs only after okButton and cancelButton have their texts.
        UITools.makeSameWidth(okButton, cancelButton);
    }

    /**
     * Each Enabler.bind call links the control named first to the widgets after it. The password
     * radio button goes with the username and password fields, the log-directory box with its
     * field and browse button, and the time-to-live box with its spinner.
     */
    private void initBindings() {
        UITools.group(passwordAuthButton, keyAuthButton);
        Enabler.bind(passwordAuthButton, usernameField, passwordField);
        Enabler.bind(logDirectoryBox, logDirectoryField, logDirectoryBrowseButton);
        Enabler.bind(timeToLiveBox, timeToLiveSpinner);
        dialog.addWindowListener(new DialogCloseListener(this));
        keyFileBrowseButton.addActionListener(new KeyFileBrowseListener(this));
        logDirectoryBrowseButton.addActionListener(new StartDirectoryBrowseListener(this));
        connectButton.addActionListener(new ConnectListener(this));
        okButton.addActionListener(new OkListener(this));
        cancelButton.addActionListener(new CancelListener(this));
        UITools.setupStroke((JComponent) dialog.getContentPane(),
                KeyEvent.VK_ENTER, ENCODED_LABELS[39], okButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(),
                KeyEvent.VK_ESCAPE, ENCODED_LABELS[38], cancelButton.getAction());
        clipboardController.bind(nameField);
        clipboardController.bind(usernameField);
        clipboardController.bind(passwordField);
        clipboardController.bind(keyFileField);
        clipboardController.bind(keyPassphraseField);
    }

    /**
     * The header, the scrolling form and the button row go into BorderLayout regions named by
     * table entries.
     */
    private JComponent buildContentPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(buildHeaderPanel(), ENCODED_LABELS[40]);
        panel.add(buildFormPanel(), ENCODED_LABELS[0]);
        panel.add(buildButtonPanel(), ENCODED_LABELS[41]);
        return panel;
    }

    /**
     * Shows only nameLabel, on a white strip with an etched bottom border.
     */
    private JPanel buildHeaderPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(nameLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    /**
     * Wrapping the fields in a JScrollPane lets the rows be scrolled to when they overflow the
     * fixed 550x600 window.
     */
    private JComponent buildFormPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(new JScrollPane(buildFieldsPanel()), ENCODED_LABELS[0]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    /**
     * MigLayout fills cells in add order, guided by each constraint string, so moving an add call
     * moves its widget on the form. Calls without a constraint use the layout's default cell.
     */
    private Component buildFieldsPanel() {
        JPanel panel = new JPanel(new MigLayout(ENCODED_LABELS[7], ENCODED_LABELS[9], ENCODED_LABELS[6]));
        panel.add(hostLabel, ENCODED_LABELS[3]);
        panel.add(nameField, ENCODED_LABELS[4]);
        panel.add(portLabel, ENCODED_LABELS[3]);
        panel.add(portSpinner, ENCODED_LABELS[5]);
        panel.add(timeoutLabel, ENCODED_LABELS[3]);
        panel.add(timeoutSpinner, ENCODED_LABELS[8]);
        panel.add(usernameLabel, ENCODED_LABELS[4]);
        panel.add(keyFileLabel, ENCODED_LABELS[3]);
        panel.add(keyFileField, ENCODED_LABELS[2]);
        panel.add(keyFileBrowseButton, ENCODED_LABELS[5]);
        panel.add(keyPassphraseLabel, ENCODED_LABELS[3]);
        panel.add(keyPassphraseField, ENCODED_LABELS[4]);
        panel.add(passwordAuthButton);
        panel.add(usernameField, ENCODED_LABELS[4]);
        panel.add(passwordLabel, ENCODED_LABELS[3]);
        panel.add(passwordField, ENCODED_LABELS[4]);
        panel.add(keyAuthButton, ENCODED_LABELS[1]);
        panel.add(startSubsystemReplyBox, ENCODED_LABELS[1]);
        panel.add(nameDirectoryBox, ENCODED_LABELS[1]);
        panel.add(adaptiveConnectionBox, ENCODED_LABELS[1]);
        panel.add(logDirectoryBox);
        panel.add(logDirectoryField, ENCODED_LABELS[2]);
        panel.add(logDirectoryBrowseButton, ENCODED_LABELS[5]);
        panel.add(timeToLiveBox);
        panel.add(timeToLiveSpinner, ENCODED_LABELS[8]);
        panel.add(descriptionLabel, ENCODED_LABELS[4]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    /**
     * The buttons are placed in add order, each with its own constraint entry.
     */
    private JPanel buildButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(ENCODED_LABELS[7], ENCODED_LABELS[11], ""));
        panel.add(connectButton, ENCODED_LABELS[12]);
        panel.add(okButton, ENCODED_LABELS[10]);
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    /**
     * Only inputs shorter than two chars are changed, by XORing the first char with 71; longer
     * inputs pass through to decodeString unchanged.
     */
    private static char[] decodeChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 71;
        }
        return chars;
    }

    // XORs each char with a key that repeats every five positions
    private static String decodeString(char[] inputChars) {
        // The key is chosen by i % 5, so positions 0, 5, 10 and so on share one value; the array
        // is changed in place.
        for (int i = 0, length = inputChars.length; length > i; i++) {
            inputChars[i] ^= i % 5 == 0 ? 123 :
                    i % 5 == 1 ? 35 :
                    i % 5 == 2 ? 30 :
                    i % 5 == 3 ? 118 : 71;
        }
        // intern returns the canonical instance, so equal labels share one String.
        return new String(inputChars).intern();
    }
}
