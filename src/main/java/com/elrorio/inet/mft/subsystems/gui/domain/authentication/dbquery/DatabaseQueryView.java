/*
 * Builds the Swing panel for database authentication settings: URL, username, password, a wrapping
 * SQL area, a hasher class name, an optional account template (checkbox plus combo), and login and
 * variable buttons. The presenter reads and writes each field through getters and setters. Tab
 * activation, deactivation and button presses are forwarded to the registered listener, which must
 * be set before any of them fire. Resource keys, the bundle name and layout constraint strings all
 * come from the static labels table by position. A focus tracker records the last text component
 * so insertText can place variable text where the user was typing.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication.dbquery;

import com.elrorio.inet.mft.subsystems.gui.domain.DomainTab;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.gui.elements.TextElement;
import com.elrorio.util.gui.tools.Enabler;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.FocusEvent;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import net.miginfocom.swing.MigLayout;

public class DatabaseQueryView implements DomainTab {

  private final ClipboardMenuController clipboardController;
  /**
   * Resource bundle named by labels[0]; the other label keys are looked up in it.
   */
  private final Resources resources;

  private final JPanel panel;
  private final JLabel urlLabel;
  private final JTextField urlField;
  private final JLabel usernameLabel;
  private final JTextField usernameField;
  private final JLabel passwordLabel;
  private final JPasswordField passwordField;
  private final JLabel sqlLabel;
  private final JTextArea sqlArea;
  private final JLabel hasherLabel;
  private final JTextField hasherField;
  private final JCheckBox templateCheckBox;
  private final JComboBox templateCombo;
  private final JButton loginButton;
  private final JButton variableButton;

  /**
   * Starts as a NullElement, so text inserted before any focus change goes to that element and not
   * to a field.
   */
  private TextElement focusedElement;
  /**
   * Null until setListener; every forwarding method dereferences it.
   */
  private DatabaseQueryViewListener listener;

  /**
   * Every component is created before initComponents, which configures, lays out, labels and binds
   * them.
   */
  public DatabaseQueryView(ClipboardMenuController clipboardController) {
    boolean flagValue = flag;
    Parameters.assertNotNull(clipboardController);
    this.clipboardController = clipboardController;
    this.resources = new Resources(labels[0]);
    this.panel = new JPanel();
    this.urlLabel = new JLabel();
    this.urlField = new JTextField();
    this.usernameLabel = new JLabel();
    this.usernameField = new JTextField();
    this.passwordLabel = new JLabel();
    this.passwordField = new JPasswordField();
    this.sqlLabel = new JLabel();
    this.sqlArea = new JTextArea(3, 20);
    this.hasherLabel = new JLabel();
    this.hasherField = new JTextField();
    this.templateCheckBox = new JCheckBox();
    this.templateCombo = new JComboBox();
    this.loginButton = new JButton();
    this.variableButton = new JButton();
    this.focusedElement = new TextElement.NullElement();
    initComponents();
    if (flagValue) {
      AbstractEvent.counter++;
    }
  }

  public void setListener(DatabaseQueryViewListener listener) {
    Parameters.assertNotNull(listener);
    this.listener = listener;
  }

  public String getTitle() {
    // Returned directly from the table, unlike the description, which goes through the resource
    // bundle.
    return this.labels[3];
  }

  public String getDescription() {
    return this.resources.getString(this.labels[25]);
  }

  public JComponent getComponent() {
    return this.panel;
  }

  public void activate() {
    listener.onActivate();
  }

  public void deactivate() {
    listener.onDeactivate();
  }

  public String getUrl() {
    return urlField.getText();
  }

  public void setUrl(String url) {
    urlField.setText(url);
  }

  public String getUsername() {
    return usernameField.getText();
  }

  public void setUsername(String username) {
    usernameField.setText(username);
  }

  public String getPassword() {
    // Copies the password field's char array into a String.
    return new String(passwordField.getPassword());
  }

  public void setPassword(String password) {
    passwordField.setText(password);
  }

  public String getSql() {
    return sqlArea.getText();
  }

  public void setSql(String query) {
    sqlArea.setText(query);
  }

  public String getHasherClassName() {
    return hasherField.getText();
  }

  public void setHasherClassName(String hasherClassName) {
    hasherField.setText(hasherClassName);
  }

  public void setAccountTemplateNames(Collection<String> names) {
    // The combo is emptied and filled from names. The checkbox is enabled only when names is
    // non-empty and is always left unchecked, so callers must reselect a template afterwards.
    templateCombo.removeAllItems();
    for (String name : names) {
      templateCombo.addItem(name);
      if (flag) break;
    }
    templateCheckBox.setEnabled(!names.isEmpty());
    templateCheckBox.setSelected(false);
  }

  public String getAccountTemplate() {
    // Null when the checkbox is unchecked, so a descriptor built from the form then carries no
    // template.
    return templateCheckBox.isSelected() ? (String) templateCombo.getSelectedItem() : null;
  }

  public void selectAccountTemplate(String templateName) {
    if (templateName != null) {
      // A non-editable JComboBox keeps its current selection when the name is not among its items.
      // The checkbox is therefore checked only if the combo actually ends on that name; for
      // example, a template missing from the list leaves it unchecked.
      templateCombo.setSelectedItem(templateName);
      templateCheckBox.setSelected(templateName.equals(templateCombo.getSelectedItem()));
      if (!flag) return;
    }
    templateCheckBox.setSelected(false);
  }

  public void insertText(String text) {
    // Delegates to whatever element onFocusChanged last recorded.
    focusedElement.insertText(text);
  }

  protected void onVariableSelect() {
    listener.onVariableSelect();
  }

  protected void onFocusChanged(FocusEvent evt) {
    // For a focus-gained event the opposite component is the one focus came from, so moving from a
    // text field to the button remembers that field; a non-text origin resets to a NullElement.
    Component oppositeComponent = evt.getOppositeComponent();
    focusedElement = oppositeComponent instanceof JTextComponent
        ? new TextElement.JTextComponentElement((JTextComponent) oppositeComponent)
        : new TextElement.NullElement();
  }

  protected void onLogin() {
    listener.onLogin();
  }

  private void initComponents() {
    configureTextArea();
    layoutPanels();
    setLabels();
    bindListeners();
  }

  private void configureTextArea() {
    this.sqlArea.setLineWrap(true);
  }

  /**
   * The field panel sits in a scroll pane, with a 12-pixel vertical gap to the button panel; both
   * BorderLayout positions come from the table.
   */
  private void layoutPanels() {
    this.panel.setLayout(new BorderLayout(0, 12));
    this.panel.add(new JScrollPane(createFieldPanel()), labels[2]);
    this.panel.add(createButtonPanel(), labels[1]);
  }

  private void setLabels() {
    this.urlLabel.setText(resources.getString(labels[13]));
    this.usernameLabel.setText(resources.getString(labels[4]));
    this.passwordLabel.setText(resources.getString(labels[12]));
    this.sqlLabel.setText(resources.getString(labels[5]));
    this.hasherLabel.setText(resources.getString(labels[9]));
    this.templateCheckBox.setText(resources.getString(labels[6]));
    this.loginButton.setText(resources.getString(labels[10]));
    // Mnemonic characters are read from the bundle with getChar, not derived from the button text.
    this.loginButton.setMnemonic(resources.getChar(labels[11]));
    this.variableButton.setText(resources.getString(labels[7]));
    this.variableButton.setMnemonic(resources.getChar(labels[8]));
  }

  private void bindListeners() {
    // The checkbox is bound to the template combo through Enabler; the focus tracker is attached
    // only to the login button.
    Enabler.bind(templateCheckBox, templateCombo);
    this.loginButton.addFocusListener(new FocusTracker(this));
    this.loginButton.addActionListener(new LoginButtonListener(this));
    this.variableButton.addActionListener(new VariableButtonListener(this));
    this.clipboardController.bind(urlField);
    this.clipboardController.bind(usernameField);
    this.clipboardController.bind(passwordField);
    this.clipboardController.bind(sqlArea);
    this.clipboardController.bind(hasherField);
  }

  /**
   * Labels and fields are added in pairs, with MigLayout layout, column and row constraints taken
   * from the table; the SQL area gets its own scroll pane.
   */
  private JPanel createFieldPanel() {
    JPanel panel = new JPanel(new MigLayout(labels[17], labels[21], labels[19]));
    panel.add(this.urlLabel, labels[20]);
    panel.add(this.urlField, labels[24]);
    panel.add(this.usernameLabel, labels[20]);
    panel.add(this.usernameField, labels[24]);
    panel.add(this.passwordLabel, labels[20]);
    panel.add(this.passwordField, labels[24]);
    panel.add(this.sqlLabel, labels[18]);
    panel.add(new JScrollPane(this.sqlArea), labels[24]);
    panel.add(this.hasherLabel, labels[20]);
    panel.add(this.hasherField, labels[24]);
    panel.add(this.templateCheckBox, labels[22]);
    panel.add(this.templateCombo, labels[23]);
    panel.setBorder(UITools.createRecommendedBorder());
    return panel;
  }

  private JPanel createButtonPanel() {
    JPanel panel = new JPanel(new MigLayout(labels[17], labels[16], ""));
    panel.add(this.loginButton, labels[14]);
    panel.add(this.variableButton, labels[15]);
    return panel;
  }

  public static boolean flag;

  /**
   * Entries are referenced by index throughout the class, so inserting or reordering one shifts
   * every later lookup.
   */
  private static final String[] labels = {
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
  };

  private static char[] toChars(String value) {
    char[] chars = value.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x22;
    }
    return chars;
  }

  // Decodes an obfuscated string constant with a repeating five-value XOR key.
  private static String decode(char[] chars) {
    for (int index = 0; index < chars.length; index++) {
      int key;
      switch (index % 5) {
        case 0:
          key = 24;
          break;
        case 1:
          key = 104;
          break;
        case 2:
          key = 11;
          break;
        case 3:
          key = 110;
          break;
        default:
          key = 34;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
    }
    return new String(chars).intern();
  }
}
