/*
 * Builds the Swing panel for file-log settings: a directory field with a browse button, four
 * strategy radios, a megabyte size spinner tied to the monthly radio, and a confirm button. Texts,
 * layout constraints, strategy names and the bundle name all come from resourceKeys, looked up
 * through Resources where they are display text. The controller reads and writes values through
 * the getters and setters, while button, activation and focus events go to the FileLogPresenter
 * given to setPresenter. setPresenter must be called before any of these events arrive. The last
 * text component seen in a focus change becomes the target of insertText. The public static
 * reentryGuard is shared with the controller and the chooser and changes how setStrategyName and
 * applyDescriptor fall through.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.logging.file;

import com.elrorio.inet.mft.subsystems.gui.domain.DomainTab;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.elements.TextElement;
import com.elrorio.util.gui.tools.Enabler;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.FocusEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import net.miginfocom.swing.MigLayout;

public class FileLogView implements DomainTab {

  /**
   * 1024 × 1024. getFileSize multiplies by it and setFileSize divides by it; for example, 5 in the
   * spinner gives 5242880 bytes.
   */
  private static final long BYTES_PER_MB = 1048576L;

  private final ClipboardMenuController clipboardMenu;
  private final Resources resources;
  private final JPanel panel;
  private final JLabel directoryLabel;
  private final JTextField directoryField;
  private final JButton browseButton;
  private final JLabel strategyLabel;
  private final JRadioButton singleFileRadio;
  private final JRadioButton dailyRadio;
  private final JRadioButton weeklyRadio;
  private final JRadioButton monthlyRadio;
  private final IntegerSpinner sizeSpinner;
  private final JLabel sizeLabel;
  private final JButton confirmButton;
  private TextElement textElement;
  private FileLogPresenter presenter;
  /**
   * Static, so one value is seen by every view, controller and chooser in the JVM.
   */
  public static boolean reentryGuard;
  /**
   * Roles by index: 0 and 1 are mnemonics, 2 to 10 label and button texts, 11 and 12 BorderLayout
   * positions, 13 to 16 strategy names, 17 the description, 18 to 23 and 25 MigLayout constraints,
   * 24 the bundle name, and 26 the title.
   */
  private static final String[] resourceKeys = {decodeString(encodeChars("")),
      decodeString(encodeChars("")),
      decodeString(encodeChars("")),
      decodeString(encodeChars("")),
      decodeString(encodeChars("")),
      decodeString(encodeChars("")),
      decodeString(encodeChars("")),
      decodeString(encodeChars("")),
      decodeString(encodeChars("")),
      decodeString(encodeChars("")),
      decodeString(encodeChars("")),
      decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
      decodeString(encodeChars("")), decodeString(encodeChars("")),
      decodeString(encodeChars("")),
      decodeString(encodeChars("")),
      decodeString(encodeChars("")),
      decodeString(encodeChars("")),
      decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
      decodeString(encodeChars("")),
      decodeString(encodeChars("")),
      decodeString(encodeChars(""))};

  /**
   * The guard is read before the components are built; if it was set, breakRequested is
   * incremented once the panel is complete.
   */
  public FileLogView(ClipboardMenuController aClipboardMenu) {
    boolean guard = FileLogView.reentryGuard;
    Parameters.assertNotNull(aClipboardMenu);
    clipboardMenu = aClipboardMenu;
    resources = new Resources(resourceKeys[24]);
    panel = new JPanel();
    directoryLabel = new JLabel();
    directoryField = new JTextField();
    browseButton = new JButton();
    strategyLabel = new JLabel();
    singleFileRadio = new JRadioButton();
    dailyRadio = new JRadioButton();
    weeklyRadio = new JRadioButton();
    monthlyRadio = new JRadioButton();
    sizeSpinner = new IntegerSpinner(1L, 1000L, 1L, 10L);
    sizeLabel = new JLabel();
    confirmButton = new JButton();
    // Starts with a NullElement until a focus change records a text component.
    textElement = new TextElement.NullElement();
    initialize();
    if (guard) {
      AbstractEvent.breakRequested += 1;
    }
  }

  public void setPresenter(FileLogPresenter aPresenter) {
    Parameters.assertNotNull(aPresenter);
    presenter = aPresenter;
  }

  /**
   * Returned as is, unlike the description, which is looked up in the bundle.
   */
  public String getTitle() {
    return resourceKeys[26];
  }

  public String getDescription() {
    return resources.getString(resourceKeys[17]);
  }

  public JComponent getComponent() {
    return panel;
  }

  /**
   * Activating the tab saves through the presenter, and deactivating it reloads the view from the
   * current descriptor.
   */
  public void activate() {
    presenter.save();
  }

  public void deactivate() {
    presenter.refresh();
  }

  public String getDirectory() {
    return directoryField.getText();
  }

  public void setDirectory(String aDirectory) {
    directoryField.setText(aDirectory);
  }

  /**
   * Radios are checked in a fixed order, and the monthly name is returned whenever none of the
   * first three is selected.
   */
  public String getStrategyName() {
    if (singleFileRadio.isSelected()) {
      return resourceKeys[13];
    }

    if (dailyRadio.isSelected()) {
      return resourceKeys[14];
    }

    if (weeklyRadio.isSelected()) {
      return resourceKeys[15];
    }

    return resourceKeys[16];
  }

  /**
   * With the guard clear, the first matching name selects its radio and returns, while a null or
   * unknown name falls through to single file. With the guard set, even a match falls through, so
   * the last line selects single file.
   */
  public void setStrategyName(String aStrategyName) {
    boolean guard = reentryGuard;
    if (resourceKeys[13].equals(aStrategyName)) {
      singleFileRadio.setSelected(true);
      if (!guard) {
        return;
      }
    }

    if (resourceKeys[14].equals(aStrategyName)) {
      dailyRadio.setSelected(true);
      if (!guard) {
        return;
      }
    }

    if (resourceKeys[15].equals(aStrategyName)) {
      weeklyRadio.setSelected(true);
      if (!guard) {
        return;
      }
    }

    if (resourceKeys[16].equals(aStrategyName)) {
      monthlyRadio.setSelected(true);
      if (!guard) {
        return;
      }
    }

    singleFileRadio.setSelected(true);
  }

  public long getFileSize() {
    return sizeSpinner.getLongValue() * BYTES_PER_MB;
  }

  /**
   * Integer division drops the remainder; for example, 1500000 bytes shows as 1.
   */
  public void setFileSize(long aFileSize) {
    sizeSpinner.setLongValue(aFileSize / BYTES_PER_MB);
  }

  public void insertText(String aContent) {
    textElement.insertText(aContent);
  }

  /**
   * The confirm and cancel handlers open the directory chooser and the variable selector
   * respectively.
   */
  protected void onSaveClicked() {
    presenter.browseDirectory();
  }

  protected void onCancelClicked() {
    presenter.subscribe();
  }

  /**
   * getOppositeComponent is the component on the other side of this focus change; a text component
   * becomes the insert target, and anything else, including null, resets it to a NullElement.
   */
  protected void trackFocus(FocusEvent aFocusEvent) {
    Component source = aFocusEvent.getOppositeComponent();
    textElement = source instanceof JTextComponent ? new TextElement.JTextComponentElement((JTextComponent) source) : new TextElement.NullElement();
  }

  /**
   * resetDefaults runs last, after the listeners and the spinner binding exist, so it leaves
   * single file selected and the spinner disabled.
   */
  private void initialize() {
    buildLayout();
    applyTexts();
    bindListeners();
    resetDefaults();
  }

  private void buildLayout() {
    panel.setLayout(new BorderLayout(0, 12));
    // The settings sit in a scroll pane so they stay reachable when the panel is smaller than its
    // content.
    panel.add(new JScrollPane(createSettingsPanel()), resourceKeys[12]);
    panel.add(createButtonPanel(), resourceKeys[11]);
  }

  private void applyTexts() {
    directoryLabel.setText(resources.getString(resourceKeys[7]));
    strategyLabel.setText(resources.getString(resourceKeys[10]));
    singleFileRadio.setText(resources.getString(resourceKeys[2]));
    dailyRadio.setText(resources.getString(resourceKeys[5]));
    weeklyRadio.setText(resources.getString(resourceKeys[4]));
    monthlyRadio.setText(resources.getString(resourceKeys[8]));
    sizeLabel.setText(resources.getString(resourceKeys[3]));
    browseButton.setText(resources.getString(resourceKeys[6]));
    browseButton.setMnemonic(resources.getChar(resourceKeys[1]));
    confirmButton.setText(resources.getString(resourceKeys[9]));
    confirmButton.setMnemonic(resources.getChar(resourceKeys[0]));
  }

  private void bindListeners() {
    UITools.group(singleFileRadio, dailyRadio, weeklyRadio, monthlyRadio);
    Enabler.bind(monthlyRadio, sizeSpinner);
    browseButton.addActionListener(new BrowseButtonListener(this));
    confirmButton.addFocusListener(new ConfirmButtonFocusListener(this));
    confirmButton.addActionListener(new ConfirmButtonListener(this));
    clipboardMenu.bind(directoryField);
  }

  /**
   * The spinner is disabled explicitly because monthly is not the starting selection.
   */
  private void resetDefaults() {
    singleFileRadio.setSelected(true);
    sizeSpinner.setEnabled(false);
  }

  private JPanel createSettingsPanel() {
    // MigLayout takes layout, column and row constraints in that order, here keys 23, 20 and 22.
    JPanel srvPanel = new JPanel(new MigLayout(resourceKeys[23], resourceKeys[20], resourceKeys[22]));
    srvPanel.add(directoryLabel);
    srvPanel.add(directoryField);
    srvPanel.add(browseButton, resourceKeys[21]);
    srvPanel.add(strategyLabel);
    srvPanel.add(singleFileRadio, resourceKeys[18]);
    srvPanel.add(dailyRadio, resourceKeys[19]);
    srvPanel.add(weeklyRadio, resourceKeys[19]);
    srvPanel.add(monthlyRadio, resourceKeys[19]);
    srvPanel.add(sizeSpinner, resourceKeys[19]);
    srvPanel.add(sizeLabel, resourceKeys[21]);
    srvPanel.setBorder(UITools.createRecommendedBorder());
    return srvPanel;
  }

  private JPanel createButtonPanel() {
    // Shares layout key 23 with the settings panel but uses its own column constraints and no row
    // constraints.
    JPanel buttonsPanel = new JPanel(new MigLayout(resourceKeys[23], resourceKeys[25], ""));
    buttonsPanel.add(confirmButton);
    return buttonsPanel;
  }

  private static char[] encodeChars(String string) {
    char[] chars = string.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 'Z';
    }
    return chars;
  }

  /**
   * Same in-place XOR decode as the other classes, with this class's own five-key cycle.
   */
  private static String decodeString(char[] chars) {
    int length = chars.length;
    char[] buffer = chars;

    for (int index = 0; length > index; ++index) {
      char[] target = buffer;
      int position = index;
      char current = buffer[index];
      byte key;
      switch (index % 5) {
        case 0:
          key = '3';
          break;
        case 1:
          key = 'C';
          break;
        case 2:
          key = 'w';
          break;
        case 3:
          key = 'v';
          break;
        default:
          key = 'Z';
      }

      target[position] = (char) (current ^ key);
    }

    return (new String(buffer)).intern();
  }
}
