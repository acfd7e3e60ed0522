/*
 * Builds the Swing tab where log search criteria are entered: a name, a result count, an optional
 * date range, seven text filters, two port filters and two size filters, each filter row being a
 * checkbox, an operator combo and a value control. The constructor creates every control, then
 * initComponents installs editors and renderers, lays the controls out, fills their captions and
 * binds listeners. A static block fills the shared labels table once, and its entries serve as
 * resource keys, MigLayout constraints and BorderLayout positions. Callers read the current state
 * through the getters, and fireApply forwards to whatever TriggerInputPresenter was registered
 * with setListener.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import com.elrorio.inet.mft.subsystems.gui.TabItem;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.functor.BinaryFunction;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.elements.PortSpinner;
import com.elrorio.util.gui.tools.Enabler;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.workflow.operators.NumberEqualsOperator;
import com.elrorio.util.workflow.operators.NumberGreaterOperator;
import com.elrorio.util.workflow.operators.NumberGreaterOrEqualOperator;
import com.elrorio.util.workflow.operators.NumberLessOperator;
import com.elrorio.util.workflow.operators.NumberLessOrEqualOperator;
import com.elrorio.util.workflow.operators.NumberNotEqualOperator;
import com.elrorio.util.workflow.operators.StringContainsOperator;
import com.elrorio.util.workflow.operators.StringEqualsOperator;
import com.elrorio.util.workflow.operators.StringMatchesOperator;
import com.elrorio.util.workflow.operators.StringNotContainOperator;
import com.elrorio.util.workflow.operators.StringNotEqualOperator;
import com.elrorio.util.workflow.operators.StringNotMatchOperator;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class LogFilterPanel
  implements TabItem
{
  /**
   * Pattern given to the DateEditor of both date spinners, so start and end dates are shown and
   * parsed in the same format.
   */
  private static final String dateFormat;
  private static final int maxCount = 100000;
  /**
   * Multipliers offered by both size unit combos: 1, 1024 and 1048576 (1024 × 1024); the chosen
   * entry scales the spinner value in getSizeFilterBytes and getSizeFilter2Bytes.
   */
  private static final Long[] sizeUnits;
  
  private final ClipboardMenuController clipboardMenu;
  /**
   * Package-visible, not private, and built from labels[12]; getTitle and setLabels look up every
   * visible caption through it.
   */
  final Resources resources;
  private final JPanel panel;
  private final JLabel nameLabel;
  private final JTextField nameField;
  private final JLabel countLabel;
  private final IntegerSpinner countSpinner;
  private final JLabel limitLabel;
  /**
   * Created with an empty title and placed around the options panel during layout; setLabels later
   * sets its title on this same object, and the new caption shows because the panel holds this
   * border instance.
   */
  private final TitledBorder border;
  private final JCheckBox startDateCheck;
  private final JSpinner startDateSpinner;
  private final JLabel startDateLabel;
  private final JSpinner endDateSpinner;
  private final JLabel endDateLabel;
  private final JCheckBox textFilter1Check;
  /**
   * Six string operators in a fixed order; every text filter combo lists these same instances, and
   * each combo starts on the first entry, the equals operator.
   */
  private static final BinaryFunction<Object, Object, Object>[] textOperators;
  private final JComboBox textFilter1Operator;
  private final JTextField textFilter1Value;
  private final JCheckBox portFilter1Check;
  /**
   * Six numeric operators in a fixed order, used by both port rows and both size rows; each combo
   * starts on the equals operator.
   */
  private static final BinaryFunction<Object, Object, Object>[] numberOperators;
  private final JComboBox portFilter1Operator;
  private final IntegerSpinner portFilter1Value;
  private final JCheckBox textFilter2Check;
  private final JComboBox textFilter2Operator;
  private final JTextField textFilter2Value;
  private final JCheckBox portFilter2Check;
  private final JComboBox portFilter2Operator;
  private final IntegerSpinner portFilter2Value;
  private final JCheckBox textFilter3Check;
  private final JComboBox textFilter3Operator;
  private final JTextField textFilter3Value;
  private final JCheckBox textFilter4Check;
  private final JComboBox textFilter4Operator;
  private final JTextField textFilter4Value;
  private final JCheckBox textFilter5Check;
  private final JComboBox textFilter5Operator;
  private final JTextField textFilter5Value;
  private final JCheckBox textFilter6Check;
  private final JComboBox textFilter6Operator;
  private final JTextField textFilter6Value;
  private final JCheckBox textFilter7Check;
  private final JComboBox textFilter7Operator;
  private final JTextField textFilter7Value;
  private final JCheckBox sizeFilterCheck;
  private final JComboBox sizeFilterOperator;
  private final IntegerSpinner sizeFilterValue;
  private final JComboBox sizeFilterUnit;
  private final JCheckBox sizeFilter2Check;
  private final JComboBox sizeFilter2Operator;
  private final IntegerSpinner sizeFilter2Value;
  private final JComboBox sizeFilter2Unit;
  private final JButton applyButton;
  /**
   * Not final and null until setListener is called; fireApply dereferences it, so a listener must
   * be registered before the apply path runs.
   */
  private TriggerInputPresenter listener;
  /**
   * Holds the 36 strings filled by the static block; code refers to them only by index, so
   * changing an entry changes every resource key or layout constraint that uses that index.
   */
  private static final String[] labels;
  
  static
  {
    // Sized 36 so that indexes 0 to 35 are each assigned exactly once below before the array is
    // published as labels.
    String[] strings = new String[36];
    dateFormat = xorString(xorChars(""));
    strings[0] = xorString(xorChars(""));
    strings[1] = xorString(xorChars(""));
    strings[2] = xorString(xorChars(""));
    strings[3] = xorString(xorChars(""));
    strings[4] = xorString(xorChars(""));
    strings[5] = xorString(xorChars(""));
    strings[6] = xorString(xorChars(""));
    strings[7] = xorString(xorChars(""));
    strings[8] = xorString(xorChars(""));
    strings[9] = xorString(xorChars(""));
    strings[10] = xorString(xorChars(""));
    strings[11] = xorString(xorChars(""));
    strings[12] = xorString(xorChars(""));
    strings[13] = xorString(xorChars(""));
    strings[14] = xorString(xorChars(""));
    strings[15] = xorString(xorChars(""));
    strings[16] = xorString(xorChars(""));
    strings[17] = xorString(xorChars(""));
    strings[18] = xorString(xorChars(""));
    strings[19] = xorString(xorChars(""));
    strings[20] = xorString(xorChars(""));
    strings[21] = xorString(xorChars(""));
    strings[22] = xorString(xorChars(""));
    strings[23] = xorString(xorChars(""));
    strings[24] = xorString(xorChars(""));
    strings[25] = xorString(xorChars(""));
    strings[26] = xorString(xorChars(""));
    strings[27] = xorString(xorChars(""));
    strings[28] = xorString(xorChars(""));
    strings[29] = xorString(xorChars(""));
    strings[30] = xorString(xorChars(""));
    strings[31] = xorString(xorChars(""));
    strings[32] = xorString(xorChars(""));
    strings[33] = xorString(xorChars(""));
    strings[34] = xorString(xorChars(""));
    strings[35] = xorString(xorChars(""));
    labels = strings;
    
    // Both operator tables are built here, after labels, so they exist before any instance's
    // constructor passes them to a JComboBox.
    textOperators = CollectionTools.array(new BinaryFunction[] { new StringEqualsOperator(), new StringNotEqualOperator(), new StringContainsOperator(), new StringNotContainOperator(), new StringMatchesOperator(), new StringNotMatchOperator() });
    
    numberOperators = CollectionTools.array(new BinaryFunction[] { new NumberEqualsOperator(), new NumberNotEqualOperator(), new NumberGreaterOperator(), new NumberGreaterOrEqualOperator(), new NumberLessOperator(), new NumberLessOrEqualOperator() });
    sizeUnits = new Long[] { Long.valueOf(1L), Long.valueOf(1024L), Long.valueOf(1048576L) };
  }
  
  /**
   * Creates every control before calling initComponents, because layout and listener binding add
   * and reference these fields and would meet null components if the order were changed.
   */
  public LogFilterPanel(ClipboardMenuController clipboardMenu) {
    boolean bool = LogSearchPanel.loaded;
    // Rejects a null clipboard menu at once, since bindListeners calls bind on it for the name
    // field and all seven text value fields.
    Parameters.assertNotNull(clipboardMenu);
    this.clipboardMenu = clipboardMenu;
    this.resources = new Resources(labels[12]);
    this.panel = new JPanel();
    this.nameLabel = new JLabel();
    this.nameField = new JTextField();
    this.countLabel = new JLabel();
    this.countSpinner = new IntegerSpinner(1L, 100000L, 10L, 1000L);
    this.limitLabel = new JLabel();
    
    // The empty title here is temporary; setLabels supplies the localized text from resources.
    this.border = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "");
    
    this.startDateCheck = new JCheckBox();
    // Starts at the current date with no lower or upper bound; field 6 is Calendar.DAY_OF_YEAR, so
    // the arrows step one day at a time.
    this.startDateSpinner = new JSpinner(new SpinnerDateModel(new Date(), null, null, 6));
    this.startDateLabel = new JLabel();
    this.endDateSpinner = new JSpinner(new SpinnerDateModel(new Date(), null, null, 6));
    this.endDateLabel = new JLabel();
    
    this.textFilter1Check = new JCheckBox();
    this.textFilter1Operator = new JComboBox(textOperators);
    this.textFilter1Value = new JTextField();
    this.portFilter1Check = new JCheckBox();
    this.portFilter1Operator = new JComboBox(numberOperators);
    // The two port rows use PortSpinner for their values, while the size rows use plain
    // IntegerSpinner instances.
    this.portFilter1Value = new PortSpinner();
    
    this.textFilter2Check = new JCheckBox();
    this.textFilter2Operator = new JComboBox(textOperators);
    this.textFilter2Value = new JTextField();
    this.portFilter2Check = new JCheckBox();
    this.portFilter2Operator = new JComboBox(numberOperators);
    this.portFilter2Value = new PortSpinner();
    
    this.textFilter3Check = new JCheckBox();
    this.textFilter3Operator = new JComboBox(textOperators);
    this.textFilter3Value = new JTextField();
    this.textFilter4Check = new JCheckBox();
    this.textFilter4Operator = new JComboBox(textOperators);
    this.textFilter4Value = new JTextField();
    this.textFilter5Check = new JCheckBox();
    this.textFilter5Operator = new JComboBox(textOperators);
    this.textFilter5Value = new JTextField();
    this.textFilter6Check = new JCheckBox();
    this.textFilter6Operator = new JComboBox(textOperators);
    this.textFilter6Value = new JTextField();
    this.textFilter7Check = new JCheckBox();
    this.textFilter7Operator = new JComboBox(textOperators);
    this.textFilter7Value = new JTextField();
    
    this.sizeFilterCheck = new JCheckBox();
    this.sizeFilterOperator = new JComboBox(numberOperators);
    this.sizeFilterValue = new IntegerSpinner(1L, 1000000L, 10L);
    // A JComboBox built from an array selects its first item, so both unit combos start at 1 and a
    // fresh size value is read as plain bytes.
    this.sizeFilterUnit = new JComboBox(sizeUnits);
    this.sizeFilter2Check = new JCheckBox();
    this.sizeFilter2Operator = new JComboBox(numberOperators);
    this.sizeFilter2Value = new IntegerSpinner(1L, 1000000L, 10L);
    this.sizeFilter2Unit = new JComboBox(sizeUnits);
    
    this.applyButton = new JButton();
    
    // Runs last so that every field assigned above is already in place when it is laid out and
    // bound.
    initComponents();
    if (bool) {
      int count = AbstractEvent.counter;AbstractEvent.counter = count + 1;
    }
  }
  
  /**
   * Tab caption taken from resources under key labels[13], so it follows the same lookup as the
   * other captions.
   */
  public String getTitle() {
    return this.resources.getString(labels[13]);
  }
  
  /**
   * Returns the panel already built by the constructor; repeated calls return the same instance
   * rather than building a new one.
   */
  public JComponent initialize()
  {
    return this.panel;
  }
  
  /**
   * Refuses null, so once a listener is set fireApply always has a target; a later call replaces
   * the earlier listener.
   */
  public void setListener(TriggerInputPresenter listener)
  {
    Parameters.assertNotNull(listener);
    this.listener = listener;
  }
  
  public String getName()
  {
    return this.nameField.getText();
  }
  
  public int getCount()
  {
    return this.countSpinner.getIntValue();
  }
  
  public boolean isStartDateEnabled()
  {
    return this.startDateCheck.isSelected();
  }
  
  /**
   * Clears hour, minute and second (Calendar fields 11, 12 and 13) so the range starts at the
   * beginning of the chosen day; for example 14:35:20 on a day becomes 00:00:00 on that same day.
   */
  public Date getStartDate()
  {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime((Date)this.startDateSpinner.getValue());
    calendar.set(11, 0);
    calendar.set(12, 0);
    calendar.set(13, 0);
    return calendar.getTime();
  }
  
  /**
   * Moves the chosen day to 23:59:59 so the end bound covers that whole day; a spinner showing
   * 08:10:00 yields 23:59:59 on the same date.
   */
  public Date getEndDate()
  {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime((Date)this.endDateSpinner.getValue());
    calendar.set(11, 23);
    calendar.set(12, 59);
    calendar.set(13, 59);
    return calendar.getTime();
  }
  
  /**
   * Hands the apply request to the registered presenter; this throws if setListener has not been
   * called first.
   */
  protected void fireApply() {
    this.listener.apply();
  }
  
  public boolean isTextFilter1Enabled()
  {
    return this.textFilter1Check.isSelected();
  }
  
  /**
   * The combo only holds entries from textOperators, so the cast to BinaryFunction matches every
   * selectable item; the same holds for the other operator getters.
   */
  public BinaryFunction<Object, Object, Object> getTextFilter1Operator()
  {
    return (BinaryFunction)this.textFilter1Operator.getSelectedItem();
  }
  
  public String getTextFilter1Value()
  {
    return this.textFilter1Value.getText();
  }
  
  public boolean isPortFilter1Enabled()
  {
    return this.portFilter1Check.isSelected();
  }
  
  public BinaryFunction<Object, Object, Object> getPortFilter1Operator()
  {
    return (BinaryFunction)this.portFilter1Operator.getSelectedItem();
  }
  
  public int getPortFilter1Value()
  {
    return this.portFilter1Value.getIntValue();
  }
  
  public boolean isTextFilter2Enabled()
  {
    return this.textFilter2Check.isSelected();
  }
  
  public BinaryFunction<Object, Object, Object> getTextFilter2Operator()
  {
    return (BinaryFunction)this.textFilter2Operator.getSelectedItem();
  }
  
  public String getTextFilter2Value()
  {
    return this.textFilter2Value.getText();
  }
  
  public boolean isPortFilter2Enabled()
  {
    return this.portFilter2Check.isSelected();
  }
  
  public BinaryFunction<Object, Object, Object> getPortFilter2Operator()
  {
    return (BinaryFunction)this.portFilter2Operator.getSelectedItem();
  }
  
  public int getPortFilter2Value()
  {
    return this.portFilter2Value.getIntValue();
  }
  
  public boolean isTextFilter3Enabled()
  {
    return this.textFilter3Check.isSelected();
  }
  
  public BinaryFunction<Object, Object, Object> getTextFilter3Operator()
  {
    return (BinaryFunction)this.textFilter3Operator.getSelectedItem();
  }
  
  public String getTextFilter3Value()
  {
    return this.textFilter3Value.getText();
  }
  
  public boolean isTextFilter4Enabled()
  {
    return this.textFilter4Check.isSelected();
  }
  
  public BinaryFunction<Object, Object, Object> getTextFilter4Operator()
  {
    return (BinaryFunction)this.textFilter4Operator.getSelectedItem();
  }
  
  public String getTextFilter4Value()
  {
    return this.textFilter4Value.getText();
  }
  
  public boolean isTextFilter5Enabled()
  {
    return this.textFilter5Check.isSelected();
  }
  
  public BinaryFunction<Object, Object, Object> getTextFilter5Operator()
  {
    return (BinaryFunction)this.textFilter5Operator.getSelectedItem();
  }
  
  public String getTextFilter5Value()
  {
    return this.textFilter5Value.getText();
  }
  
  public boolean isTextFilter6Enabled()
  {
    return this.textFilter6Check.isSelected();
  }
  
  public BinaryFunction<Object, Object, Object> getTextFilter6Operator()
  {
    return (BinaryFunction)this.textFilter6Operator.getSelectedItem();
  }
  
  public String getTextFilter6Value()
  {
    return this.textFilter6Value.getText();
  }
  
  public boolean isTextFilter7Enabled()
  {
    return this.textFilter7Check.isSelected();
  }
  
  public BinaryFunction<Object, Object, Object> getTextFilter7Operator()
  {
    return (BinaryFunction)this.textFilter7Operator.getSelectedItem();
  }
  
  public String getTextFilter7Value()
  {
    return this.textFilter7Value.getText();
  }
  
  public boolean isSizeFilterEnabled()
  {
    return this.sizeFilterCheck.isSelected();
  }
  
  public BinaryFunction<Object, Object, Object> getSizeFilterOperator()
  {
    return (BinaryFunction)this.sizeFilterOperator.getSelectedItem();
  }
  
  /**
   * Converts the spinner value to bytes by multiplying by the selected unit in long arithmetic;
   * for example a value of 5 with unit 1024 gives 5120, and with unit 1 gives 5.
   */
  public long getSizeFilterBytes()
  {
    Long unit = (Long)this.sizeFilterUnit.getSelectedItem();
    return this.sizeFilterValue.getLongValue() * unit.longValue();
  }
  
  public boolean isSizeFilter2Enabled()
  {
    return this.sizeFilter2Check.isSelected();
  }
  
  public BinaryFunction<Object, Object, Object> getSizeFilter2Operator()
  {
    return (BinaryFunction)this.sizeFilter2Operator.getSelectedItem();
  }
  
  public long getSizeFilter2Bytes()
  {
    Long unit = (Long)this.sizeFilter2Unit.getSelectedItem();
    return this.sizeFilter2Value.getLongValue() * unit.longValue();
  }
  
  /**
   * Empties only the name field; the count, dates and filter settings stay as they are.
   */
  public void clearName()
  {
    this.nameField.setText("");
  }
  
  /**
   * Renderers and editors go in first, then the layout is built, then captions are filled, and
   * listeners are attached last once all controls are in their containers.
   */
  private void initComponents() {
    installRenderers();
    layoutRoot();
    setLabels();
    bindListeners();
  }
  
  /**
   * The date spinners get editors using dateFormat, the seven text operator combos get
   * ClassCellRenderer and both unit combos get StringCellRenderer; each combo receives its own
   * renderer instance built with this panel.
   */
  private void installRenderers() {
    this.startDateSpinner.setEditor(new JSpinner.DateEditor(this.startDateSpinner, dateFormat));
    this.endDateSpinner.setEditor(new JSpinner.DateEditor(this.endDateSpinner, dateFormat));
    
    this.textFilter1Operator.setRenderer(new ClassCellRenderer(this));
    this.textFilter2Operator.setRenderer(new ClassCellRenderer(this));
    this.textFilter3Operator.setRenderer(new ClassCellRenderer(this));
    this.textFilter4Operator.setRenderer(new ClassCellRenderer(this));
    this.textFilter5Operator.setRenderer(new ClassCellRenderer(this));
    this.textFilter6Operator.setRenderer(new ClassCellRenderer(this));
    this.textFilter7Operator.setRenderer(new ClassCellRenderer(this));
    
    this.sizeFilterUnit.setRenderer(new StringCellRenderer(this));
    this.sizeFilter2Unit.setRenderer(new StringCellRenderer(this));
  }
  
  /**
   * The main area and the button bar are added with labels[4] and labels[3] as their BorderLayout
   * positions.
   */
  private void layoutRoot() {
    this.panel.setLayout(new BorderLayout(0, 0));
    this.panel.add(createMainPanel(), labels[4]);
    this.panel.add(createButtonPanel(), labels[3]);
  }
  
  /**
   * Every caption, the border title and the apply button text are looked up in resources by label
   * index, so the keys must exist in whatever resources resolves for labels[12].
   */
  private void setLabels() {
    this.nameLabel.setText(this.resources.getString(labels[29]));
    this.countLabel.setText(this.resources.getString(labels[19]));
    this.limitLabel.setText(this.resources.getString(labels[33]));
    this.border.setTitle(this.resources.getString(labels[16]));
    this.startDateCheck.setText(this.resources.getString(labels[31]));
    this.startDateLabel.setText(this.resources.getString(labels[26]));
    this.endDateLabel.setText(this.resources.getString(labels[24]));
    this.textFilter1Check.setText(this.resources.getString(labels[22]));
    this.portFilter1Check.setText(this.resources.getString(labels[32]));
    this.textFilter2Check.setText(this.resources.getString(labels[35]));
    this.portFilter2Check.setText(this.resources.getString(labels[21]));
    this.textFilter3Check.setText(this.resources.getString(labels[18]));
    this.textFilter4Check.setText(this.resources.getString(labels[25]));
    this.textFilter5Check.setText(this.resources.getString(labels[30]));
    this.textFilter6Check.setText(this.resources.getString(labels[28]));
    this.textFilter7Check.setText(this.resources.getString(labels[20]));
    this.sizeFilterCheck.setText(this.resources.getString(labels[17]));
    this.sizeFilter2Check.setText(this.resources.getString(labels[34]));
    this.applyButton.setText(this.resources.getString(labels[27]));
    // The mnemonic is read as a single character from resources under its own key, separate from
    // the button text key.
    this.applyButton.setMnemonic(this.resources.getChar(labels[23]));
  }
  
  /**
   * The apply button gets a TriggerCancelListener built with this panel, and each checkbox is
   * passed to Enabler.bind together with the controls of its own row.
   */
  private void bindListeners() {
    this.applyButton.addActionListener(new TriggerCancelListener(this));
    
    // One checkbox covers both date spinners, so the start and end dates are handled as a single
    // range setting.
    Enabler.bind(this.startDateCheck, this.startDateSpinner, this.endDateSpinner);
    
    Enabler.bind(this.textFilter1Check, this.textFilter1Operator, this.textFilter1Value);
    Enabler.bind(this.portFilter1Check, this.portFilter1Operator, this.portFilter1Value);
    Enabler.bind(this.textFilter2Check, this.textFilter2Operator, this.textFilter2Value);
    Enabler.bind(this.portFilter2Check, this.portFilter2Operator, this.portFilter2Value);
    Enabler.bind(this.textFilter3Check, this.textFilter3Operator, this.textFilter3Value);
    Enabler.bind(this.textFilter4Check, this.textFilter4Operator, this.textFilter4Value);
    Enabler.bind(this.textFilter5Check, this.textFilter5Operator, this.textFilter5Value);
    Enabler.bind(this.textFilter6Check, this.textFilter6Operator, this.textFilter6Value);
    Enabler.bind(this.textFilter7Check, this.textFilter7Operator, this.textFilter7Value);
    
    // The size rows pass four controls, since the unit combo belongs to the row alongside the
    // operator and the value.
    Enabler.bind(this.sizeFilterCheck, this.sizeFilterOperator, this.sizeFilterValue, this.sizeFilterUnit);
    Enabler.bind(this.sizeFilter2Check, this.sizeFilter2Operator, this.sizeFilter2Value, this.sizeFilter2Unit);
    
    // The clipboard menu is attached to the name field and the seven text value fields; the
    // spinners are not bound to it.
    this.clipboardMenu.bind(this.nameField);
    this.clipboardMenu.bind(this.textFilter1Value);
    this.clipboardMenu.bind(this.textFilter2Value);
    this.clipboardMenu.bind(this.textFilter3Value);
    this.clipboardMenu.bind(this.textFilter4Value);
    this.clipboardMenu.bind(this.textFilter5Value);
    this.clipboardMenu.bind(this.textFilter6Value);
    this.clipboardMenu.bind(this.textFilter7Value);
  }
  
  /**
   * Stacks the name row, the count row with its limit caption and the options panel in one
   * MigLayout panel, then wraps it in a scroll pane so a small tab can still reach every row.
   */
  private JComponent createMainPanel() {
    // MigLayout takes layout, column and row constraints in that order; here they come from
    // labels[0], labels[15] and labels[7].
    JPanel controls = new JPanel(new MigLayout(labels[0], labels[15], labels[7]));
    
    controls.add(this.nameLabel);
    controls.add(this.nameField, labels[5]);
    
    controls.add(this.countLabel);
    controls.add(this.countSpinner);
    controls.add(this.limitLabel, labels[14]);
    
    controls.add(createOptionsPanel(), labels[5]);
    
    controls.setBorder(UITools.createRecommendedBorder());
    
    JPanel result = new JPanel(new BorderLayout(0, 0));
    // Added without a constraint, so BorderLayout places the scroll pane in the center and it
    // fills the result panel.
    result.add(new JScrollPane(controls));
    result.setBorder(UITools.createDataBorder());
    
    return result;
  }
  
  /**
   * Holds only the apply button; the empty row constraint leaves row sizing to MigLayout defaults.
   */
  private JPanel createButtonPanel() {
    JPanel panel = new JPanel(new MigLayout(labels[0], labels[2], ""));
    panel.add(this.applyButton, labels[1]);
    panel.setBorder(UITools.createRecommendedBorder());
    return panel;
  }
  
  /**
   * Adds controls strictly row by row in the order they appear on screen, with per-component
   * constraints from labels deciding spans and line ends, so reordering these calls reorders the
   * grid.
   */
  private JComponent createOptionsPanel() {
    JPanel panel = new JPanel(new MigLayout(labels[0], labels[11], labels[7]));
    panel.add(this.startDateCheck);
    panel.add(this.startDateSpinner, labels[9]);
    panel.add(this.startDateLabel, labels[8]);
    panel.add(this.endDateSpinner, labels[8]);
    panel.add(this.endDateLabel, labels[10]);
    panel.add(this.textFilter1Check);
    panel.add(this.textFilter1Operator);
    panel.add(this.textFilter1Value, labels[5]);
    panel.add(this.portFilter1Check);
    panel.add(this.portFilter1Operator);
    panel.add(this.portFilter1Value, labels[10]);
    panel.add(this.textFilter2Check);
    panel.add(this.textFilter2Operator);
    panel.add(this.textFilter2Value, labels[5]);
    panel.add(this.portFilter2Check);
    panel.add(this.portFilter2Operator);
    panel.add(this.portFilter2Value, labels[10]);
    panel.add(this.textFilter3Check);
    panel.add(this.textFilter3Operator);
    panel.add(this.textFilter3Value, labels[5]);
    panel.add(this.textFilter4Check);
    panel.add(this.textFilter4Operator);
    panel.add(this.textFilter4Value, labels[5]);
    panel.add(this.textFilter5Check);
    panel.add(this.textFilter5Operator);
    panel.add(this.textFilter5Value, labels[5]);
    panel.add(this.textFilter6Check);
    panel.add(this.textFilter6Operator);
    panel.add(this.textFilter6Value, labels[5]);
    panel.add(this.textFilter7Check);
    panel.add(this.textFilter7Operator);
    panel.add(this.textFilter7Value, labels[5]);
    panel.add(this.sizeFilterCheck);
    panel.add(this.sizeFilterOperator);
    panel.add(this.sizeFilterValue, labels[6]);
    panel.add(this.sizeFilterUnit, labels[10]);
    panel.add(this.sizeFilter2Check);
    panel.add(this.sizeFilter2Operator);
    panel.add(this.sizeFilter2Value, labels[6]);
    panel.add(this.sizeFilter2Unit, labels[10]);
    
    // The titled border sits outside and the recommended padding inside, so the title frames the
    // padded filter grid.
    panel.setBorder(BorderFactory.createCompoundBorder(this.border, UITools.createRecommendedBorder()));
    
    return panel;
  }
  
  // First stage of the string decoding: flips the first char of single-char strings
  private static char[] xorChars(String s) {
    // A one-character input has bit 0x20 of its only character toggled; longer input is returned
    // as its own char array unchanged.
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x20;
    }
    return chars;
  }
  
  // Second stage of the string decoding: XORs each char with a rotating 5-byte key
  private static String xorString(char[] src) {
    // Walks the array once and writes each result back into src, so the caller's array is changed
    // in place before the String is built.
    char[] chars = src;int i = 0; for (int len = chars.length; i < len; i++) {
      char ch = chars[i];
      // The key byte depends on the position modulo 5, so positions 0, 5, 10 share one key; for
      // example index 7 gives 7 % 5 = 2 and uses 0x6C.
      int ind = i % 5;
      switch (ind) { case 0: 
        ch = (char)(ch ^ 0x7B);
        break;
      case 1: 
        ch = (char)(ch ^ 0x26);
        break;
      case 2: 
        ch = (char)(ch ^ 0x6C);
        break;
      case 3: 
        ch = (char)(ch ^ 0x4F);
        break;
      default: 
        ch = (char)(ch ^ 0x20);
      }
      
      src[i] = ch;
    }
    // Interning the result means equal outputs produced here share one String instance.
    return new String(src).intern();
  }
}
