/*
 * Builds and holds the Swing dialog for editing one FTP connection: host, port, timeout, key type
 * and key file, username/password or key-file mode, passive mode, name directory, log directory
 * and time to live. The controller fills the form with setters and reads it back with getters.
 * Getters return null for options that are switched off, and timeout and time to live are kept in
 * minutes in the spinners but exchanged in milliseconds. Button and key events go to the
 * ReverseProxyViewListener given to show, so show must be called before any fire method can run.
 * Labels, resource keys and layout constraints are taken by index from the static strings table.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.ftp;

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
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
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

public class FtpReverseProxyView {

  /**
   * Initial dialog size in pixels, applied in buildFrame.
   */
  private static final Dimension DEFAULT_SIZE = new Dimension(550, 600);
  /**
   * Standard FTP control port, used by the constructor and by reset.
   */
  private static final int DEFAULT_PORT = 21;
  /**
   * Converts the minute values shown in the timeout and time-to-live spinners to and from
   * milliseconds.
   */
  private static final long ONE_MINUTE_MILLIS = 60 * 1000;

  private final ClipboardMenuController clipboardController;
  private final Resources resources;

  private final JDialog dialog;
  private final JLabel headerLabel;
  private final JLabel hostLabel;
  private final JTextField hostField;
  private final JLabel portLabel;
  private final PortSpinner portSpinner;
  private final JLabel timeoutLabel;
  private final IntegerSpinner timeoutSpinner;
  private final JLabel usernameLabel;
  private final JLabel keyTypeLabel;
  private final JComboBox keyTypeCombo;
  private final JRadioButton passwordRadio;
  private final JTextField usernameField;
  private final JLabel passwordLabel;
  private final JPasswordField passwordField;
  private final JRadioButton keyFileRadio;
  private final JLabel keyFileLabel;
  private final JTextField keyFileField;
  private final JButton browseKeyButton;
  private final JLabel keyPasswordLabel;
  private final JPasswordField keyPasswordField;
  private final JCheckBox nameDirectoryCheck;
  private final JCheckBox passiveCheck;
  private final JCheckBox logDirectoryCheck;
  private final JTextField logDirectoryField;
  private final JButton browseLogDirectoryButton;
  private final JCheckBox timeToLiveCheck;
  private final IntegerSpinner timeToLiveSpinner;
  private final JLabel timeToLiveLabel;
  private final JButton okButton;
  private final JButton connectButton;
  private final JButton cancelButton;

  private ReverseProxyViewListener listener;
  /**
   * Maps each key type to whether it uses a key file; set by populateKeyTypes and read by
   * updateKeyFields.
   */
  private Map<String, Boolean> keyUsage;

  /**
   * All components are created before buildLayout, which places them, binds their events and sets
   * their texts. When flag is set, each construction also increments AbstractEvent.counter.
   */
  public FtpReverseProxyView(Component parent, ClipboardMenuController clipboardController) {
    boolean theFlag = flag;
    Parameters.assertNotNull(clipboardController);
    this.clipboardController = clipboardController;
    resources = new Resources(strings[32]);
    dialog = UITools.createDialog(parent);
    headerLabel = new JLabel();
    hostLabel = new JLabel();
    hostField = new JTextField();
    portLabel = new JLabel();
    portSpinner = new PortSpinner(DEFAULT_PORT);
    timeoutLabel = new JLabel();
    timeoutSpinner = new IntegerSpinner(1L, 60L, 1L, 1L);
    usernameLabel = new JLabel();
    keyTypeLabel = new JLabel();
    keyTypeCombo = new JComboBox();
    passwordRadio = new JRadioButton();
    usernameField = new JTextField();
    passwordLabel = new JLabel();
    passwordField = new JPasswordField();
    keyFileRadio = new JRadioButton();
    keyFileLabel = new JLabel();
    keyFileField = new JTextField();
    keyPasswordLabel = new JLabel();
    keyPasswordField = new JPasswordField();
    browseKeyButton = new JButton();
    nameDirectoryCheck = new JCheckBox();
    passiveCheck = new JCheckBox();
    logDirectoryCheck = new JCheckBox();
    logDirectoryField = new JTextField();
    browseLogDirectoryButton = new JButton();
    timeToLiveCheck = new JCheckBox();
    timeToLiveSpinner = new IntegerSpinner(1L, 1000L, 1L, 10L);
    timeToLiveLabel = new JLabel();
    okButton = new JButton();
    connectButton = new JButton();
    cancelButton = new JButton();
    buildLayout();
    if (theFlag) {
      int count = AbstractEvent.counter;
      count++;
      AbstractEvent.counter = count;
    }
  }

  /**
   * The listener is stored before the dialog becomes visible; because the dialog is modal,
   * setVisible blocks until close disposes it.
   */
  public void show(ReverseProxyViewListener listener) {
    Parameters.assertNotNull(listener);
    this.listener = listener;
    dialog.setLocationRelativeTo(dialog.getParent());
    dialog.setVisible(true);
  }

  public void close() {
    dialog.dispose();
  }

  public JDialog getDialog() {
    return dialog;
  }

  public void setTitle(String name) {
    dialog.setTitle(resources.getString(strings[41], name));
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
   * The spinner holds minutes, so a value of 5 yields 5 * 60000 = 300000 ms.
   */
  public long getTimeoutMillis() {
    return timeoutSpinner.getLongValue() * ONE_MINUTE_MILLIS;
  }

  /**
   * Integer division truncates: 90000 ms shows as 1 minute. A null timeout shows 1.
   */
  public void setTimeout(Long timeout) {
    timeoutSpinner.setLongValue(timeout != null ? timeout / ONE_MINUTE_MILLIS : 1L);
  }

  /**
   * keyUsage is assigned before the combo is refilled and before updateKeyFields, which looks
   * types up in it. When flag is set, only the first type is added.
   */
  public void populateKeyTypes(String[] keyTypes, Map<String, Boolean> keyUsage) {
    boolean theFlag = flag;
    this.keyUsage = keyUsage;
    keyTypeCombo.removeAllItems();
    for (String type : keyTypes) {
      keyTypeCombo.addItem(type);
      if (theFlag) break;
    }
    updateKeyFields();
  }

  public String getKeyType() {
    return (String) keyTypeCombo.getSelectedItem();
  }

  public void setKeyType(String connectionType) {
    keyTypeCombo.setSelectedItem(connectionType);
  }

  /**
   * Returns null in key-file mode; the controller uses that null both to build the descriptor and
   * to skip the username check.
   */
  public String getUsername() {
    return passwordRadio.isSelected() ? usernameField.getText() : null;
  }

  /**
   * A non-empty username fills the field and selects password mode, then returns unless flag is
   * set. A null or empty username selects key-file mode instead.
   */
  public void setUsername(String username) {
    if (username != null && username.length() > 0) {
      usernameField.setText(username);
      passwordRadio.setSelected(true);
      if (!flag) return;
    }
    keyFileRadio.setSelected(true);
  }

  /**
   * Returns null in key-file mode, matching getUsername.
   */
  public String getPassword() {
    return passwordRadio.isSelected() ? new String(passwordField.getPassword()) : null;
  }

  public void setPassword(String password) {
    passwordField.setText(password);
  }

  public String getKeyFile() {
    return keyFileField.getText();
  }

  public void setKeyFile(String keyFile) {
    keyFileField.setText(keyFile);
  }

  public String getKeyPassword() {
    return new String(keyPasswordField.getPassword());
  }

  public void setKeyPassword(String password) {
    keyPasswordField.setText(password);
  }

  public boolean isPassive() {
    return passiveCheck.isSelected();
  }

  public void setPassiveEnabled(boolean status) {
    passiveCheck.setSelected(status);
  }

  public boolean isNameDirectory() {
    return nameDirectoryCheck.isSelected();
  }

  public void setNameDirectory(boolean selected) {
    nameDirectoryCheck.setSelected(selected);
  }

  /**
   * Returns null when the log-directory box is unticked, whatever text the field holds.
   */
  public String getLogDirectory() {
    return logDirectoryCheck.isSelected() ? logDirectoryField.getText() : null;
  }

  /**
   * A non-null directory fills the field and ticks the box, returning unless flag is set; null
   * unticks the box and leaves the old text in place.
   */
  public void setLogDirectory(String directory) {
    if (directory != null) {
      logDirectoryField.setText(directory);
      logDirectoryCheck.setSelected(true);
      if (!flag) return;
    }
    logDirectoryCheck.setSelected(false);
  }

  /**
   * Converts minutes to milliseconds only when ticked: 10 gives 600000 ms; unticked gives null.
   */
  public Long getTimeToLive() {
    return timeToLiveCheck.isSelected() ? Long.valueOf(timeToLiveSpinner.getLongValue() * ONE_MINUTE_MILLIS) : null;
  }

  /**
   * A non-null value sets the spinner in whole minutes and ticks the box, returning unless flag is
   * set; null unticks it.
   */
  public void setTimeToLive(Long timeout) {
    if (timeout != null) {
      timeToLiveSpinner.setLongValue(timeout / ONE_MINUTE_MILLIS);
      timeToLiveCheck.setSelected(true);
      if (!flag) return;
    }
    timeToLiveCheck.setSelected(false);
  }

  /**
   * Defaults: port 21, timeout 1 minute, password mode, passive on, time to live on at 10 minutes.
   * The key type is selected only when the combo has items, because index 0 is invalid on an empty
   * combo.
   */
  public void reset() {
    hostField.setText("");
    portSpinner.setIntValue(DEFAULT_PORT);
    timeoutSpinner.setLongValue(1L);
    if (keyTypeCombo.getItemCount() > 0) keyTypeCombo.setSelectedIndex(0);
    passwordRadio.setSelected(true);
    usernameField.setText("");
    passwordField.setText("");
    keyFileField.setText("");
    keyPasswordField.setText("");
    passiveCheck.setSelected(true);
    nameDirectoryCheck.setSelected(false);
    logDirectoryCheck.setSelected(false);
    logDirectoryField.setText("");
    timeToLiveCheck.setSelected(true);
    timeToLiveSpinner.setIntValue(10);
  }

  protected void onKeyTypeChanged() {
    updateKeyFields();
  }

  /**
   * Each fire method forwards to the listener set by show, so calling one before show throws
   * NullPointerException. The mapping is OK to onSave, cancel to onTest, connect to connect,
   * browse to browse, and update to cancel.
   */
  protected void fireOk() {
    listener.onSave(this);
  }

  protected void fireCancel() {
    listener.onTest(this);
  }

  protected void fireConnect() {
    listener.connect(this);
  }

  protected void fireBrowse() {
    listener.browse(this);
  }

  protected void fireUpdate() {
    listener.cancel(this);
  }

  private void buildLayout() {
    buildFrame();
    bindEvents();
    setLabels();
  }

  /**
   * With DO_NOTHING_ON_CLOSE, the window's close button does not dispose the dialog by itself;
   * closing goes through the WindowCloseListener that bindEvents adds.
   */
  private void buildFrame() {
    dialog.setContentPane(buildContent());
    dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    dialog.setModal(true);
    dialog.setSize(DEFAULT_SIZE);
  }

  /**
   * Both browse buttons use the same text key. The connect and cancel buttons are made the same
   * width after their texts are set.
   */
  private void setLabels() {
    headerLabel.setText(resources.getString(strings[19]));
    hostLabel.setText(resources.getString(strings[21]));
    portLabel.setText(resources.getString(strings[2]));
    timeoutLabel.setText(resources.getString(strings[8]));
    usernameLabel.setText(resources.getString(strings[22]));
    keyTypeLabel.setText(resources.getString(strings[15]));
    passwordRadio.setText(resources.getString(strings[5]));
    passwordLabel.setText(resources.getString(strings[12]));
    keyFileRadio.setText(resources.getString(strings[18]));
    keyFileLabel.setText(resources.getString(strings[3]));
    keyPasswordLabel.setText(resources.getString(strings[10]));
    nameDirectoryCheck.setText(resources.getString(strings[0]));
    passiveCheck.setText(resources.getString(strings[16]));
    logDirectoryCheck.setText(resources.getString(strings[20]));
    timeToLiveCheck.setText(resources.getString(strings[6]));
    timeToLiveLabel.setText(resources.getString(strings[1]));
    browseKeyButton.setText(resources.getString(strings[17]));
    browseLogDirectoryButton.setText(resources.getString(strings[17]));
    okButton.setText(resources.getString(strings[7]));
    okButton.setMnemonic(resources.getChar(strings[4]));
    connectButton.setText(resources.getString(strings[11]));
    connectButton.setMnemonic(resources.getChar(strings[14]));
    cancelButton.setText(resources.getString(strings[13]));
    cancelButton.setMnemonic(resources.getChar(strings[9]));
    UITools.makeSameWidth(connectButton, cancelButton);
  }

  /**
   * Must run after the components exist and after buildFrame has set the content pane, because the
   * Enter and Escape strokes are installed on that pane. Enter is tied to the connect button and
   * Escape to the cancel button. The clipboard menu is attached only to the host, username,
   * password, key-file and key-password fields.
   */
  private void bindEvents() {
    UITools.group(passwordRadio, keyFileRadio);
    Enabler.bind(passwordRadio, usernameField, passwordField);
    Enabler.bind(logDirectoryCheck, logDirectoryField, browseLogDirectoryButton);
    Enabler.bind(timeToLiveCheck, timeToLiveSpinner);
    dialog.addWindowListener(new WindowCloseListener(this));
    keyTypeCombo.addItemListener(new KeyTypeItemListener(this));
    browseKeyButton.addActionListener(new BrowseKeyActionListener(this));
    browseLogDirectoryButton.addActionListener(new BrowseLogActionListener(this));
    okButton.addActionListener(new OkActionListener(this));
    connectButton.addActionListener(new ConnectActionListener(this));
    cancelButton.addActionListener(new CancelActionListener(this));
    UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, strings[33],
      connectButton);
    UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[34],
      cancelButton);
    clipboardController.bind(hostField);
    clipboardController.bind(usernameField);
    clipboardController.bind(passwordField);
    clipboardController.bind(keyFileField);
    clipboardController.bind(keyPasswordField);
  }

  private JComponent buildContent() {
    JPanel panel = new JPanel(new BorderLayout(0, 0));
    panel.add(buildHeader(), strings[37]);
    panel.add(buildBodyPanel(), strings[36]);
    panel.add(buildButtonPanel(), strings[35]);
    return panel;
  }

  private JPanel buildHeader() {
    JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
    panel.setBackground(Color.WHITE);
    panel.add(headerLabel);
    panel.setBorder(new ButtomEtchedBorder());
    return panel;
  }

  private JComponent buildBodyPanel() {
    JPanel panel = new JPanel(new BorderLayout(0, 0));
    panel.add(new JScrollPane(buildFormPanel()), strings[36]);
    panel.setBorder(UITools.createDataBorder());
    return panel;
  }

  /**
   * Components are added in row order, and each constraint string from the table decides its cell,
   * span and line breaks.
   */
  private Component buildFormPanel() {
    JPanel p = new JPanel(new MigLayout(strings[30], strings[24], strings[26]));
    p.add(hostLabel, strings[25]);
    p.add(hostField, strings[23]);
    p.add(portLabel, strings[25]);
    p.add(portSpinner, strings[29]);
    p.add(timeoutLabel, strings[25]);
    p.add(timeoutSpinner, strings[31]);
    p.add(usernameLabel, strings[23]);
    p.add(keyTypeLabel, strings[25]);
    p.add(keyTypeCombo, strings[29]);
    p.add(keyFileLabel, strings[25]);
    p.add(keyFileField, strings[28]);
    p.add(browseKeyButton, strings[29]);
    p.add(keyPasswordLabel, strings[25]);
    p.add(keyPasswordField, strings[23]);
    p.add(passwordRadio);
    p.add(usernameField, strings[23]);
    p.add(passwordLabel, strings[25]);
    p.add(passwordField, strings[23]);
    p.add(keyFileRadio, strings[27]);
    p.add(passiveCheck, strings[27]);
    p.add(nameDirectoryCheck, strings[27]);
    p.add(logDirectoryCheck);
    p.add(logDirectoryField, strings[28]);
    p.add(browseLogDirectoryButton, strings[29]);
    p.add(timeToLiveCheck);
    p.add(timeToLiveSpinner, strings[31]);
    p.add(timeToLiveLabel, strings[23]);
    p.setBorder(UITools.createRecommendedBorder());
    return p;
  }

  /**
   * OK, connect and cancel are laid out left to right in one row.
   */
  private JPanel buildButtonPanel() {
    JPanel panel = new JPanel(new MigLayout(strings[30], strings[38], ""));
    panel.add(okButton, strings[40]);
    panel.add(connectButton, strings[39]);
    panel.add(cancelButton);
    panel.setBorder(UITools.createRecommendedBorder());
    return panel;
  }

  /**
   * A key type missing from keyUsage leaves the three key-file controls unchanged. Otherwise they
   * are all enabled or all disabled together.
   */
  private void updateKeyFields() {
    Boolean usingProvider = keyUsage.get(getKeyType());
    if (usingProvider == null) return;
    keyFileField.setEnabled(usingProvider);
    browseKeyButton.setEnabled(usingProvider);
    keyPasswordField.setEnabled(usingProvider);
  }

  /**
   * Every label key, resource bundle name and layout constraint in this view is looked up by index
   * in this table, so entries must keep their positions.
   */
  private static final String[] strings = new String[] {
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
  };

  /**
   * When true, it changes several setters to fall through to their second branch, makes
   * populateKeyTypes add only the first type, counts constructions in AbstractEvent.counter, and
   * makes the controller's connect start the test without waiting for the credentials prompt.
   */
  public static boolean flag = false;

  private static char[] xorChars(String s) {
    final char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char) (chars[0] ^ 60);
    }
    return chars;
  }

  /**
   * Rewrites each character in place by XOR with one of five values, chosen by its index modulo 5,
   * then returns the interned string.
   */
  private static String decodeString(char[] chars) {
    for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
      char c = chars[i];
      switch (i % 5) {
        case 0:
          c = (char) (c ^ 63);
          break;
        case 1:
          c = (char) (c ^ 40);
          break;
        case 2:
          c = (char) (c ^ 50);
          break;
        case 3:
          c = (char) (c ^ 121);
          break;
        default:
          c = (char) (c ^ 60);
      }
      chars[i] = c;
    }
    return new String(chars).intern();
  }
}
