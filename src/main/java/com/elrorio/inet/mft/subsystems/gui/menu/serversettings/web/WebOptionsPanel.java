/*
 * Builds a settings tab that stacks three titled groups (session, general, logging) inside a
 * scroll pane, and exposes getters and setters that read and write the controls directly, so the
 * panel keeps no copy of the values. The constructor creates every control and then initComponents
 * sets the combo renderer, builds the layout, applies resource texts, attaches listeners and
 * computes the first auto-copy enablement, in that order. Two listeners keep enablement in step:
 * toggling keep-alive switches the details box, and edits to the username enable auto-copy.
 * Callers take the component from initialize and fill the type combo with setTypes before reading
 * or selecting a type.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.web;

import com.elrorio.inet.mft.subsystems.gui.TabItem;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;

import net.miginfocom.swing.MigLayout;

public class WebOptionsPanel implements TabItem {

  /**
   * Milliseconds in one minute: the timeout spinner works in minutes while callers exchange
   * milliseconds.
   */
  private static final long MILLIS_PER_MINUTE = 60000;

  private final ClipboardMenuController clipboardMenuController;

  /**
   * Package-visible, unlike the other fields; every text lookup in this class, including getTitle,
   * goes through it.
   */
  final Resources resources;

  private final JPanel panel;
  private final TitledBorder generalBorder;
  private final JLabel typeLabel;
  private final JComboBox typeCombo;
  private final JLabel hostLabel;
  private final JTextField hostField;
  private final JCheckBox keepAliveCheckBox;
  private final JCheckBox keepAliveDetailsCheckBox;
  private final JCheckBox passiveModeCheckBox;
  private final TitledBorder sessionBorder;
  private final JLabel usernameLabel;
  private final JTextField usernameField;
  private final JCheckBox autoCopyCheckBox;
  private final JLabel timeoutLabel;
  private final IntegerSpinner timeoutSpinner;
  private final JLabel unitsLabel;
  private final JCheckBox retryCheckBox;
  private final TitledBorder loggingBorder;
  private final JCheckBox verboseCheckBox;
  private final JCheckBox traceCheckBox;

  /**
   * String table read by index: the resource base name, resource keys for texts, MigLayout
   * constraint strings and a BorderLayout constraint. Each entry is decoded once during class
   * initialization by toXorChars and then xorDecode, so the indices used below depend on this
   * exact order.
   */
  private static final String[] labelKeys = {
          xorDecode(toXorChars("")), xorDecode(toXorChars("")),
          xorDecode(toXorChars("")),
          xorDecode(toXorChars("")), xorDecode(toXorChars("")),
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
          xorDecode(toXorChars("")),
          xorDecode(toXorChars("")),
          xorDecode(toXorChars("")), xorDecode(toXorChars("")),
          xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
          xorDecode(toXorChars("")), xorDecode(toXorChars("")),
          xorDecode(toXorChars("")),
          xorDecode(toXorChars("")),
          xorDecode(toXorChars(""))
  };

  public WebOptionsPanel(ClipboardMenuController clipboardMenuController) {
    // Rejects a null controller before it is stored, because bindListeners later calls bind on it
    // for the host and username fields.
    Parameters.assertNotNull(clipboardMenuController);

    this.clipboardMenuController = clipboardMenuController;

    // Created before initComponents because applyTexts and getTitle both read from it.
    resources = new Resources(labelKeys[29]);

    panel = new JPanel();
    generalBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "");
    typeLabel = new JLabel();
    typeCombo = new JComboBox();
    hostLabel = new JLabel();
    hostField = new JTextField();
    usernameLabel = new JLabel();
    usernameField = new JTextField();
    autoCopyCheckBox = new JCheckBox();
    unitsLabel = new JLabel();
    timeoutSpinner = new IntegerSpinner(1L, 999L, 1L, 30L);
    timeoutLabel = new JLabel();
    keepAliveCheckBox = new JCheckBox();
    keepAliveDetailsCheckBox = new JCheckBox();
    retryCheckBox = new JCheckBox();
    passiveModeCheckBox = new JCheckBox();
    sessionBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "");
    loggingBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "");
    verboseCheckBox = new JCheckBox();
    traceCheckBox = new JCheckBox();

    // Runs only after every final control above has been assigned, since its steps touch all of
    // them.
    initComponents();
  }

  public String getTitle() {
    return resources.getString(labelKeys[28]);
  }

  public JComponent initialize() {
    return panel;
  }

  /**
   * Clears the combo first, so repeated calls replace the list instead of appending duplicates.
   */
  public void setTypes(Integer[] types) {
		typeCombo.removeAllItems();
		for (Integer type : types) {
		  typeCombo.addItem(type);
		}
  }

  /**
   * Casts and unboxes the selected item, so a selection must exist; setTypes is the only place
   * that adds items, and it adds only Integers.
   */
  public int getSelectedType() {
    return (Integer) typeCombo.getSelectedItem();
  }

  public void setSelectedType(int type) {
    // The int is autoboxed to an Integer that equals a stored item; a value that is not in the
    // list leaves the current selection unchanged, because this combo is not editable.
    typeCombo.setSelectedItem(type);
  }

  public String getHost() {
    // Returns trimmed text, so input of "  host  " comes back as "host" and whitespace-only input
    // comes back as "".
    return hostField.getText().trim();
  }

  public void setHost(String host) {
    hostField.setText(host);
  }

  public String getUsername() {
    return usernameField.getText().trim();
  }

  public void setUsername(String username) {
    usernameField.setText(username);
  }

  public boolean isAutoCopyEnabled() {
    return autoCopyCheckBox.isSelected();
  }

  public void setAutoCopyEnabled(boolean value) {
    autoCopyCheckBox.setSelected(value);
  }

  public long getTimeoutMillis() {
    // Converts minutes to milliseconds, for example 30 minutes gives 30 * 60000 = 1,800,000.
    return timeoutSpinner.getLongValue() * MILLIS_PER_MINUTE;
  }

  public void setTimeoutMillis(long millis) {
    // Integer division drops the remainder: 90,000 ms shows as 1 minute, and any value under
    // 60,000 shows as 0.
    timeoutSpinner.setLongValue(millis / MILLIS_PER_MINUTE);
  }

  public boolean isKeepAliveEnabled() {
    return keepAliveCheckBox.isSelected();
  }

  public void setKeepAliveEnabled(boolean value) {
    keepAliveCheckBox.setSelected(value);
  }

  public boolean isKeepAliveDetailsEnabled() {
    return keepAliveDetailsCheckBox.isSelected();
  }

  public void setKeepAliveDetailsEnabled(boolean value) {
    keepAliveDetailsCheckBox.setSelected(value);
  }

  public boolean isRetryEnabled() {
    return retryCheckBox.isSelected();
  }

  public void setRetryEnabled(boolean value) {
    retryCheckBox.setSelected(value);
  }

  public boolean isPassiveModeEnabled() {
    return passiveModeCheckBox.isSelected();
  }

  public void setPassiveModeEnabled(boolean value) {
    passiveModeCheckBox.setSelected(value);
  }

  public boolean isVerboseEnabled() {
    return verboseCheckBox.isSelected();
  }

  public void setVerboseEnabled(boolean value) {
    verboseCheckBox.setSelected(value);
  }

  public boolean isTraceEnabled() {
    return traceCheckBox.isSelected();
  }

  public void setTraceEnabled(boolean value) {
    traceCheckBox.setSelected(value);
  }

  /**
   * The layout is built before texts are applied to the borders and labels. updateAutoCopyState
   * runs last so the auto-copy box starts in the state that matches the username field. The field
   * is empty at this point, so the box starts disabled.
   */
  private void initComponents() {
    configureRenderer();
    buildLayout();
    applyTexts();
    bindListeners();
    updateAutoCopyState();
  }

  private void configureRenderer() {
    // The renderer receives this panel; the second argument is passed as null.
    typeCombo.setRenderer(new LabelCellRenderer(this, null));
  }

  private void buildLayout() {
    panel.setLayout(new BorderLayout(0, 0));
    // The content is wrapped in a scroll pane so that all three groups stay reachable when the tab
    // is smaller than the content.
    panel.add(new JScrollPane(createContentPanel()), labelKeys[25]);
    panel.setBorder(UITools.createRecommendedBorder());
  }

  private JPanel createContentPanel() {
    // The order of the add calls sets the visual order from top to bottom: session, general,
    // logging.
    JPanel panel = new JPanel(new MigLayout(labelKeys[24], labelKeys[22], labelKeys[4]));
    panel.add(createSessionPanel(), labelKeys[23]);
    panel.add(createGeneralPanel(), labelKeys[23]);
    panel.add(createLoggingPanel(), labelKeys[23]);
    panel.setBorder(UITools.createRecommendedBorder());

    return panel;
  }

  private void applyTexts() {
    generalBorder.setTitle(resources.getString(labelKeys[12]));
    typeLabel.setText(resources.getString(labelKeys[11]));
    hostLabel.setText(resources.getString(labelKeys[9]));
    usernameLabel.setText(resources.getString(labelKeys[19]));
    autoCopyCheckBox.setText(resources.getString(labelKeys[14]));
    timeoutLabel.setText(resources.getString(labelKeys[8]));
    unitsLabel.setText(resources.getString(labelKeys[18]));
    keepAliveCheckBox.setText(resources.getString(labelKeys[15]));
    sessionBorder.setTitle(resources.getString(labelKeys[7]));
    keepAliveDetailsCheckBox.setText(resources.getString(labelKeys[17]));
    retryCheckBox.setText(resources.getString(labelKeys[21]));
    passiveModeCheckBox.setText(resources.getString(labelKeys[13]));
    loggingBorder.setTitle(resources.getString(labelKeys[10]));
    verboseCheckBox.setText(resources.getString(labelKeys[16]));
    traceCheckBox.setText(resources.getString(labelKeys[20]));
  }

	private void bindListeners() {
		keepAliveCheckBox.addItemListener(new WebOptionsItemListener(this));
		usernameField.getDocument().addDocumentListener(new UsernameDocumentListener(this));
		clipboardMenuController.bind(hostField);
		clipboardMenuController.bind(usernameField);
	}

	private void updateAutoCopyState() {
		// Uses the trimmed username, so whitespace-only text counts as empty here.
		// onUsernameChanged checks the raw document length instead.
		autoCopyCheckBox.setEnabled(getUsername().length() != 0);
	}

	// The details option is only enabled while keep-alive is unchecked.
	void onKeepAliveToggled(ItemEvent event) {
    // The new state is taken from the event rather than read back from the checkbox.
    keepAliveDetailsCheckBox.setEnabled(ItemEvent.DESELECTED == event.getStateChange());
  }

  void onUsernameChanged(DocumentEvent event) {
    // Called by UsernameDocumentListener on each edit and uses the raw document length, so typing
    // a single space enables auto-copy.
    autoCopyCheckBox.setEnabled(event.getDocument().getLength() != 0);
  }

  private JPanel createGeneralPanel() {
    // Uses the same three MigLayout constraint strings (indices 2, 6 and 4) as createSessionPanel.
    // Labels are added with constraint 0 and the checkboxes with constraint 1.
    JPanel panel = new JPanel(new MigLayout(labelKeys[2], labelKeys[6], labelKeys[4]));
    panel.add(typeLabel, labelKeys[0]);
    panel.add(typeCombo, labelKeys[5]);
    panel.add(hostLabel, labelKeys[0]);
    panel.add(hostField, labelKeys[3]);
    panel.add(keepAliveCheckBox, labelKeys[1]);
    panel.add(keepAliveDetailsCheckBox, labelKeys[1]);
    panel.add(passiveModeCheckBox, labelKeys[1]);
    // A compound border places the titled etched border outside and the recommended padding
    // inside.
    panel.setBorder(BorderFactory.createCompoundBorder(generalBorder, UITools.createRecommendedBorder()));

    return panel;
  }

  private JPanel createSessionPanel() {
    JPanel panel = new JPanel(new MigLayout(labelKeys[2], labelKeys[6], labelKeys[4]));
    panel.add(usernameLabel, labelKeys[0]);
    panel.add(usernameField, labelKeys[1]);
    panel.add(timeoutLabel, labelKeys[0]);
    // The timeout spinner and its units label share the timeout row, taking constraints 30 and 23.
    panel.add(timeoutSpinner, labelKeys[30]);
    panel.add(unitsLabel, labelKeys[23]);
    panel.add(retryCheckBox, labelKeys[1]);
    panel.add(autoCopyCheckBox, labelKeys[1]);
    panel.setBorder(BorderFactory.createCompoundBorder(sessionBorder, UITools.createRecommendedBorder()));

    return panel;
  }

  private JPanel createLoggingPanel() {
    // The logging group uses its own column and layout constraints (indices 27 and 26) and holds
    // only the two checkboxes.
    JPanel panel = new JPanel(new MigLayout(labelKeys[27], labelKeys[26], labelKeys[4]));
    panel.add(verboseCheckBox, labelKeys[23]);
    panel.add(traceCheckBox, labelKeys[23]);
    panel.setBorder(BorderFactory.createCompoundBorder(loggingBorder, UITools.createRecommendedBorder()));

    return panel;
  }

  private static char[] toXorChars(String s) {
    // A single-character string additionally has its one char XORed with '5' before xorDecode
    // applies the positional key. Longer strings pass through unchanged.
    char[] cs = s.toCharArray();
    if (cs.length < 2) cs[0] = (char) (cs[0] ^ '5');
    return cs;
  }

  // Reverses the per-position XOR applied to the string table.
  private static String xorDecode(char[] cs) {
    // Each char is XORed with a key chosen by its position. For example, position 7 gives 7 % 5 =
    // 2, so the key is 126.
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
        return 37;
      case 1:
        return 39;
      case 2:
        return 126;
      case 3:
        return 60;
      default:
        return 53;
    }
  }
}
