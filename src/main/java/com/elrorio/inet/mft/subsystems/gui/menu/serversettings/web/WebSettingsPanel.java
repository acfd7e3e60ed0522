/*
 * Builds a tab for HTTP and HTTPS endpoint settings and certificate options, above a button bar,
 * and exposes getters and setters that read the controls directly. The constructor creates the
 * controls and then initComponents makes the address combos editable, builds the layout, applies
 * texts and attaches listeners. Button clicks travel through SaveActionListener and
 * CancelButtonListener into onSave and onCancel, which call the WebSettingsPanelListener given
 * through setListener. That listener must be set before any click, since nothing else assigns it.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.web;

import com.elrorio.inet.mft.subsystems.gui.TabItem;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.PortSpinner;
import com.elrorio.util.gui.tools.Enabler;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class WebSettingsPanel implements TabItem {

  private final Resources resources;

  private final JPanel panel;
  private final TitledBorder connectionBorder;
  private final JCheckBox httpEnabledCheckBox;
  private final JComboBox httpAddressCombo;
  private final JLabel httpAddressLabel;
  private final PortSpinner httpPortSpinner;
  private final JCheckBox httpsEnabledCheckBox;
  private final JComboBox httpsAddressCombo;
  private final JLabel httpsAddressLabel;
  private final PortSpinner httpsPortSpinner;
  private final TitledBorder certificateBorder;
  private final JLabel certificateLabel;
  private final JComboBox certificateCombo;
  private final JCheckBox clientAuthCheckBox;
  private final JCheckBox sslCheckBox;
  private final JButton saveButton;
  private final JButton cancelButton;

  /**
   * Not final because it is supplied after construction. It stays null until setListener is
   * called, and onSave and onCancel dereference it without checking.
   */
  private WebSettingsPanelListener listener;

  /**
   * String table read by index: the resource base name, resource keys, BorderLayout constraints
   * and MigLayout constraint strings. Each entry is decoded once during class initialization, so
   * the indices used below depend on this order.
   */
  private static final String[] labelKeys = {
          xorDecode(toXorChars("")), xorDecode(toXorChars("")),
          xorDecode(toXorChars("")),
          xorDecode(toXorChars("")),
          xorDecode(toXorChars("")),
          xorDecode(toXorChars("")),
          xorDecode(toXorChars("")),
          xorDecode(toXorChars("")),
          xorDecode(toXorChars("")),
          xorDecode(toXorChars("")),
          xorDecode(toXorChars("")),
          xorDecode(toXorChars("")),
          xorDecode(toXorChars("")),
          xorDecode(toXorChars("")),
          xorDecode(toXorChars("")), xorDecode(toXorChars("")),
          xorDecode(toXorChars("")), xorDecode(toXorChars("")),
          xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
          xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
          xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))
  };

  public WebSettingsPanel() {
    // Created first because applyTexts, which runs inside initComponents, and getTitle both read
    // from it.
    resources = new Resources(labelKeys[14]);

    panel = new JPanel();
    connectionBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "");
    httpEnabledCheckBox = new JCheckBox();
    httpAddressCombo = new JComboBox();
    httpAddressLabel = new JLabel();
    httpPortSpinner = new PortSpinner();
    httpsEnabledCheckBox = new JCheckBox();
    httpsAddressCombo = new JComboBox();
    httpsAddressLabel = new JLabel();
    httpsPortSpinner = new PortSpinner();
    certificateBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "");
    certificateLabel = new JLabel();
    certificateCombo = new JComboBox();
    clientAuthCheckBox = new JCheckBox();
    sslCheckBox = new JCheckBox();
    saveButton = new JButton();
    cancelButton = new JButton();

    initComponents();
  }

  public void setListener(WebSettingsPanelListener listener) {
    // Rejects null, so once set, the listener is always usable by onSave and onCancel.
    Parameters.assertNotNull(listener);
    this.listener = listener;
  }

  public String getTitle() {
    return resources.getString(labelKeys[13]);
  }

  public JComponent initialize() {
    return panel;
  }

  public boolean isHttpEnabled() {
    return httpEnabledCheckBox.isSelected();
  }

  public void setHttpEnabled(boolean value) {
    httpEnabledCheckBox.setSelected(value);
  }

  public void setHttpAddresses(String[] addresses) {
    // Clears before refilling so repeated calls replace the list rather than extend it.
    httpAddressCombo.removeAllItems();
    for (String address : addresses) {
      httpAddressCombo.addItem(address);
    }
  }

  public String getHttpAddress() {
    // The combo is editable, so the selected item may be text the user typed rather than one of
    // the supplied addresses.
    return (String) httpAddressCombo.getSelectedItem();
  }

  public void setHttpAddress(String address) {
    // The combo is editable, so an address that is not in the list is still accepted as the
    // selection.
    httpAddressCombo.setSelectedItem(address);
  }

  public int getHttpPort() {
    return httpPortSpinner.getIntValue();
  }

  public void setHttpPort(int port) {
    httpPortSpinner.setIntValue(port);
  }

  public boolean isHttpsEnabled() {
    return httpsEnabledCheckBox.isSelected();
  }

  public void setHttpsEnabled(boolean value) {
    httpsEnabledCheckBox.setSelected(value);
  }

  public void setHttpsAddresses(String[] addresses) {
    httpsAddressCombo.removeAllItems();
    for (String address : addresses) {
      httpsAddressCombo.addItem(address);
    }
  }

  public String getHttpsAddress() {
    return (String) httpsAddressCombo.getSelectedItem();
  }

  public void setHttpsAddress(String address) {
    httpsAddressCombo.setSelectedItem(address);
  }

  public int getHttpsPort() {
    return httpsPortSpinner.getIntValue();
  }

  public void setHttpsPort(int port) {
    httpsPortSpinner.setIntValue(port);
  }

  public void setCertificates(String[] certificates) {
    certificateCombo.removeAllItems();
    for (String certificate : certificates) {
      certificateCombo.addItem(certificate);
    }
  }

  public void setCertificate(String certificate) {
    // A null argument is ignored and the current selection is kept; after setCertificates that is
    // usually the first entry added.
    if (certificate != null) {
      certificateCombo.setSelectedItem(certificate);
    }
  }

  public String getCertificate() {
    // This combo is not editable, so the result is one of the setCertificates entries, or null
    // when the list is empty.
    return (String) certificateCombo.getSelectedItem();
  }

  public boolean isClientAuthRequired() {
    return clientAuthCheckBox.isSelected();
  }

  public void setClientAuthRequired(boolean value) {
    clientAuthCheckBox.setSelected(value);
  }

  public boolean isSslEnabled() {
    return sslCheckBox.isSelected();
  }

  public void setSslEnabled(boolean value) {
    sslCheckBox.setSelected(value);
  }

  protected void onSave() {
    // Clicking saveButton ends here and calls chooseCiphers on the listener set through
    // setListener.
    listener.chooseCiphers();
  }

  protected void onCancel() {
    // Clicking cancelButton ends here and calls chooseProtocols on the listener.
    listener.chooseProtocols();
  }

  private void initComponents() {
    // The editors are configured before layout, and texts are applied before the listeners are
    // attached; the listeners need every control already constructed.
    configureEditors();
    buildLayout();
    applyTexts();
    bindListeners();
  }

  private void configureEditors() {
    // Editable so that an address outside the supplied list can be typed in.
    httpAddressCombo.setEditable(true);
    httpsAddressCombo.setEditable(true);
  }

  private void buildLayout() {
    panel.setLayout(new BorderLayout(0, 0));

    // Main content and the button bar are placed using BorderLayout constraint strings taken from
    // the table.
    panel.add(createMainPanel(), labelKeys[0]);
    panel.add(createButtonPanel(), labelKeys[1]);
  }

  private void applyTexts() {
    connectionBorder.setTitle(resources.getString(labelKeys[8]));
    httpEnabledCheckBox.setText(resources.getString(labelKeys[7]));
    httpAddressLabel.setText(resources.getString(labelKeys[4]));
    httpsEnabledCheckBox.setText(resources.getString(labelKeys[6]));
    httpsAddressLabel.setText(resources.getString(labelKeys[10]));
    certificateBorder.setTitle(resources.getString(labelKeys[11]));
    certificateLabel.setText(resources.getString(labelKeys[2]));
    clientAuthCheckBox.setText(resources.getString(labelKeys[3]));
    sslCheckBox.setText(resources.getString(labelKeys[9]));
    saveButton.setText(resources.getString(labelKeys[12]));
    cancelButton.setText(resources.getString(labelKeys[5]));
  }

  private void bindListeners() {
    // Passes each protocol checkbox to Enabler.bind together with the address combo and port
    // spinner of its own row.
    Enabler.bind(httpEnabledCheckBox, httpAddressCombo, httpPortSpinner);
    Enabler.bind(httpsEnabledCheckBox, httpsAddressCombo, httpsPortSpinner);
    // Each button gets a small listener object that calls back into this panel.
    saveButton.addActionListener(new SaveActionListener(this));
    cancelButton.addActionListener(new CancelButtonListener(this));
  }

  private JPanel createMainPanel() {
    // Stacks the connection group above the certificate group; both are added with the same
    // constraint (index 20).
    JPanel panel = new JPanel(new MigLayout(labelKeys[16], labelKeys[24], labelKeys[18]));

    panel.add(createHttpPanel(), labelKeys[20]);
    panel.add(createCertificatePanel(), labelKeys[20]);
    panel.setBorder(UITools.createDataBorder());

    return panel;
  }

  private JComponent createHttpPanel() {
    // Each protocol row is laid out in the same sequence: checkbox, address combo, label, port
    // spinner. The HTTP and HTTPS rows use matching constraints, 25 for combos and 26 for
    // spinners.
    JPanel panel = new JPanel(new MigLayout(labelKeys[23], labelKeys[19], labelKeys[18]));

    panel.add(httpEnabledCheckBox);
    panel.add(httpAddressCombo, labelKeys[25]);
    panel.add(httpAddressLabel);
    panel.add(httpPortSpinner, labelKeys[26]);

    panel.add(httpsEnabledCheckBox);
    panel.add(httpsAddressCombo, labelKeys[25]);
    panel.add(httpsAddressLabel);
    panel.add(httpsPortSpinner, labelKeys[26]);

    panel.setBorder(BorderFactory.createCompoundBorder(connectionBorder, UITools.createRecommendedBorder()));

    return panel;
  }

  private JComponent createCertificatePanel() {
    // Uses the same MigLayout constraints as createHttpPanel. The label takes constraint 22, the
    // combo 20, and each checkbox 21.
    JPanel panel = new JPanel(new MigLayout(labelKeys[23], labelKeys[19], labelKeys[18]));

    panel.add(certificateLabel, labelKeys[22]);
    panel.add(certificateCombo, labelKeys[20]);
    panel.add(clientAuthCheckBox, labelKeys[21]);
    panel.add(sslCheckBox, labelKeys[21]);

    panel.setBorder(BorderFactory.createCompoundBorder(certificateBorder, UITools.createRecommendedBorder()));

    return panel;
  }

  private JPanel createButtonPanel() {
    // Uses an empty row constraint, and only saveButton is added, with constraint 15.
    JPanel panel = new JPanel(new MigLayout(labelKeys[16], labelKeys[17], ""));

    panel.add(saveButton, labelKeys[15]);
    panel.setBorder(UITools.createRecommendedBorder());

    return panel;
  }

  private static char[] toXorChars(String s1) {
    // A single-character string additionally has its one char XORed with 'k' before xorDecode
    // applies the positional key. Longer strings pass through unchanged.
    char[] cs = s1.toCharArray();
    if (cs.length < 2) cs[0] = (char) (cs[0] ^ 'k');
    return cs;
  }

  // Reverses the per-position XOR applied to the string table.
  private static String xorDecode(char[] cs) {
    // Each char is XORed with a key chosen by its position. For example, position 8 gives 8 % 5 =
    // 3, so the key is 87.
    for (int i = 0, length = cs.length; length > i; ++i) {
      cs[i]  = (char) (cs[i] ^ xorKey(i));
    }
    // Interned so that equal decoded strings share one instance.
    return new String(cs).intern();
  }

  private static char xorKey(int position) {
    // The five keys repeat in a cycle; positions are never negative here, so the remainder always
    // falls in 0..4.
    switch (position % 5) {
      case 0:
        return 24;
      case 1:
        return 4;
      case 2:
        return 12;
      case 3:
        return 87;
      default:
        return 107;
    }
  }
}
