/*
 * A tab of link-expiry settings. A master checkbox sits above two titled groups. The first group
 * holds lower, upper and step spinners, a count spinner, and a unit checkbox paired with a combo
 * offering 1 or 2. The second group holds two option checkboxes and a single-selection table of
 * strings with add, edit and remove buttons. Outside code reads and writes each control through
 * getter and setter pairs and supplies the table rows through setItems. Table and button events
 * reach the protected on* methods, which pass the selected string to the LinkListActionListener
 * registered through setListener.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.email;

import com.elrorio.inet.mft.management.common.LinkExpiresRange;
import com.elrorio.inet.mft.subsystems.gui.TabItem;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.tools.Enabler;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class LinkExpiresPanel implements TabItem {

    /**
     * These two Integers are the only items in intervalCombo. In a non-editable JComboBox,
     * setIntervalChoice with any other value leaves the current selection unchanged.
     */
    private static final Integer[] choices = new Integer[]{1, 2};

    final Resources resources = new Resources(strings[22]);

    private final JPanel panel;
    private final JCheckBox enabledBox;
    private final TitledBorder rangeBorder;
    private final JCheckBox unitBox;
    private final JComboBox intervalCombo;
    private final JLabel lowerLabel;
    private final IntegerSpinner lowerSpinner;
    private final JLabel middleLabel;
    private final IntegerSpinner upperSpinner;
    private final JLabel stepLabel;
    private final IntegerSpinner stepSpinner;
    private final JLabel countLabel;
    private final JLabel unitLabel;
    private final IntegerSpinner countSpinner;
    private final TitledBorder listBorder;
    private final JCheckBox removalBox;
    private final JCheckBox secondBox;
    private final JTable table;
    private final JButton addButton;
    private final JButton editButton;
    private final JButton removeButton;

    public LinkExpiresPanel() {
        int flag = counter;
        panel = new JPanel();
        enabledBox = new JCheckBox();
        rangeBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "");
        unitBox = new JCheckBox();
        intervalCombo = new JComboBox(choices);
        lowerLabel = new JLabel();
        lowerSpinner = new IntegerSpinner(1L, 90L, 1L, 5L);
        middleLabel = new JLabel();
        upperSpinner = new IntegerSpinner(1L, 90L, 1L, 90L);
        stepLabel = new JLabel();
        stepSpinner = new IntegerSpinner(1L, 90L, 1L, 5L);
        countLabel = new JLabel();
        unitLabel = new JLabel();
        countSpinner = new IntegerSpinner(1L, 10000L, 1L, 5L);
        listBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "");
        removalBox = new JCheckBox();
        secondBox = new JCheckBox();
        // The model receives this panel rather than a list, so it is built before items exists.
        table = new JTable(new LinkListTableModel(this));
        addButton = new JButton();
        editButton = new JButton();
        removeButton = new JButton();
        // Starting with an empty list gives onEdit, onRemove and the model a list before setItems
        // is ever called.
        items = new LinkedList<String>();
        initComponents();
        // flag is a copy of counter taken before any component was built.
        if (flag != 0) {
            AbstractEvent.counter++;
        }
    }

    /**
     * Must be called before any add, edit or remove action reaches the panel, since onAdd, onEdit
     * and onRemove call listener directly.
     */
    public void setListener(LinkListActionListener value) {
        Parameters.assertNotNull(value);
        listener = value;
    }

    public String getTitle() {
        return resources.getString(strings[34]);
    }

    public JComponent initialize() {
        return panel;
    }

    public boolean isEnabledChecked() {
        return enabledBox.isSelected();
    }

    public void setEnabledChecked(boolean value) {
        enabledBox.setSelected(value);
    }

    public boolean isUnitChecked() {
        return unitBox.isSelected();
    }

    public void setUnitChecked(boolean value) {
        unitBox.setSelected(value);
    }

    /**
     * The cast unboxes one of the Integers from choices, the only items the combo holds.
     */
    public int getIntervalChoice() {
        return (Integer) intervalCombo.getSelectedItem();
    }

    public void setIntervalChoice(int value) {
        intervalCombo.setSelectedItem(value);
    }

    /**
     * Builds the range from the three spinners in the order lower, upper, step.
     */
    public LinkExpiresRange getRange() {
        return new LinkExpiresRange(lowerSpinner.getIntValue(), upperSpinner.getIntValue(), stepSpinner.getIntValue());
    }
    /**
     * A null range leaves the spinners untouched. Otherwise all three values are set first and
     * clamped afterwards. For example, lower 30, upper 20 and step 15 end as lower 20, upper 20
     * and step 1.
     */
    public void setRange(LinkExpiresRange value) {
        if (value != null) {
            lowerSpinner.setIntValue(value.getLowerBound());
            upperSpinner.setIntValue(value.getUpperBound());
            stepSpinner.setIntValue(value.getStep());
            adjustSpinners();
        }
    }

    public int getCountValue() {
        return countSpinner.getIntValue();
    }
    public void setCountValue(int value) {
        countSpinner.setIntValue(value);
    }

    public boolean isRemovalChecked() {
        return removalBox.isSelected();
    }
    public void setRemovalChecked(boolean value) {
        removalBox.setSelected(value);
    }

    public boolean isSecondChecked() {
        return secondBox.isSelected();
    }
    public void setSecondChecked(boolean value) {
        secondBox.setSelected(value);
    }

    /**
     * The list is kept by reference, not copied, so later changes to it show up only after the
     * next refresh. Edit and remove are turned off because the caller's new rows start with
     * nothing chosen.
     */
    public void setItems(List<String> value) {
        Parameters.assertNotNull(value);
        items = value;
        refreshTable();
        editButton.setEnabled(false);
        removeButton.setEnabled(false);
    }

    /// Event handling.
    protected void onRowSelected() {
        // -1 means no row is selected. This handler only turns the buttons on; setItems and
        // disableButtons turn them off.
        if (table.getSelectedRow() != -1) {
            editButton.setEnabled(true);
            removeButton.setEnabled(true);
        }
    }

    protected void onAdd() {
        listener.startAddDomain();
    }

    protected void onEdit() {

        // The view row index is used directly as the index into items, and it matches because the
        // table has no sorter and its columns cannot be reordered.
        int i = table.getSelectedRow();
        if (i != -1) {
            String value = items.get(i);
            listener.editItem(value, i);
        }
    }

    protected void onRemove() {

        int i = table.getSelectedRow();
        if (i != -1) {
            // Unlike onEdit, only the value is handed on, not its row index.
            String value = items.get(i);
            listener.confirmRemove(value);
        }
    }

    /// Lifecycle.
    private void initComponents() {
        // The order matters: layoutPanels adds the components built in the constructor, applyText
        // sets the labels before makeSameWidth measures the buttons, and disableButtons runs last
        // so edit and remove start off.
        initRenderers();
        layoutPanels();
        applyText();
        bindListeners();
        disableButtons();
    }

    private void initRenderers() {
        intervalCombo.setRenderer(new LinkListCellRenderer(this));

        configureTable();
    }

    private void layoutPanels() {
        panel.setLayout(new MigLayout(strings[2], strings[0]));
        panel.add(enabledBox);
        panel.add(buildRangePanel(), strings[1]);
        panel.add(buildOptionsPanel(), strings[1]);
        panel.setBorder(UITools.createRecommendedBorder());
    }

    private void bindListeners() {

        // intervalCombo is bound twice, once to enabledBox with a condition on unitBox and once to
        // unitBox directly, so both checkboxes affect it.
        Enabler.bind(enabledBox, lowerSpinner, upperSpinner, stepSpinner, countSpinner, unitBox);
        Enabler.bindWithCondition(enabledBox, new Enabler.BoxSelectedCondition(unitBox), intervalCombo);
        Enabler.bind(unitBox, intervalCombo);

        // Only the lower and upper spinners get change listeners; the step spinner does not.
        lowerSpinner.addChangeListener(new LowerBoundListener(this));
        upperSpinner.addChangeListener(new UpperBoundListener(this));

        table.getSelectionModel().addListSelectionListener(new LinkListSelectionListener(this));
        table.addMouseListener(new LinkListMouseListener(this));
        table.addKeyListener(new SpaceKeyListener(this));

        addButton.addActionListener(new AddActionListener(this));
        editButton.addActionListener(new EditActionListener(this));
        removeButton.addActionListener(new RemoveActionListener(this));
    }

    private void applyText() {
        enabledBox.setText(resources.getString(strings[9]));
        rangeBorder.setTitle(resources.getString(strings[20]));
        unitBox.setText(resources.getString(strings[10]));
        lowerLabel.setText(resources.getString(strings[6]));
        middleLabel.setText(resources.getString(strings[7]));
        stepLabel.setText(resources.getString(strings[21]));
        countLabel.setText(resources.getString(strings[12]));
        unitLabel.setText(resources.getString(strings[16]));
        listBorder.setTitle(resources.getString(strings[14]));
        removalBox.setText(resources.getString(strings[5]));
        secondBox.setText(resources.getString(strings[13]));

        addButton.setText(resources.getString(strings[17]));
        addButton.setMnemonic(resources.getChar(strings[18]));

        editButton.setText(resources.getString(strings[15]));
        editButton.setMnemonic(resources.getChar(strings[8]));

        removeButton.setText(resources.getString(strings[11]));
        removeButton.setMnemonic(resources.getChar(strings[19]));

        UITools.makeSameWidth(addButton, editButton, removeButton);
    }

    private void disableButtons() {
        editButton.setEnabled(false);
        removeButton.setEnabled(false);
    }

    /// Helper methods.
    private void configureTable() {
        // Single selection means getSelectedRow names the one row that edit and remove act on.
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        table.getTableHeader().setReorderingAllowed(false);
    }

    /**
     * Enforces lower <= upper and step <= upper - lower by lowering the lower spinner's maximum
     * and value and the step spinner's maximum and value. The upper spinner is never changed. For
     * example, lower 10, upper 30 and step 25 gives a step maximum of 20, so step becomes 20.
     */
    final void adjustSpinners() {
        int min = lowerSpinner.getIntValue();
        int max = upperSpinner.getIntValue();
        int step = stepSpinner.getIntValue();

        lowerSpinner.setMaxValue(max);
        // This clamps a lower bound that was already above the new maximum. min is updated too, so
        // the step limit below uses the clamped value.
        if (min > max) {
            lowerSpinner.setIntValue(max);
            min = max;
        }

        // When the bounds are equal the range width is 0, so 1 is used and the step limit never
        // drops to 0. For example, lower 30 and upper 30 give a step maximum of 1.
        int maxStep = max != min ? max - min : 1;
        stepSpinner.setMaxValue(maxStep);
        if (step > maxStep)
            stepSpinner.setIntValue(maxStep);
    }

    private JPanel buildRangePanel() {
        JPanel panel = new JPanel(new MigLayout(strings[23], strings[29], strings[26]));
        panel.add(lowerLabel, strings[32]);
        panel.add(lowerSpinner, strings[30]);
        panel.add(middleLabel);
        panel.add(upperSpinner);
        panel.add(stepLabel);
        panel.add(stepSpinner);
        panel.add(countLabel, strings[31]);
        panel.add(unitLabel, strings[32]);
        panel.add(countSpinner, strings[33]);
        panel.add(unitBox);
        panel.add(intervalCombo, strings[33]);
        // The titled etched border sits outside and the recommended padding inside it.
        panel.setBorder(BorderFactory.createCompoundBorder(rangeBorder, UITools.createRecommendedBorder()));;
        return panel;
    }

    private JPanel buildOptionsPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[23], strings[29], strings[26]));
        panel.add(removalBox, strings[28]);
        panel.add(secondBox, strings[28]);
        panel.add(buildTablePanel(), strings[27]);
        panel.setBorder(BorderFactory.createCompoundBorder(listBorder, UITools.createRecommendedBorder()));
        return panel;
    }
    private JPanel buildTablePanel() {
        // A 12-pixel vertical gap separates the scrolled table from the button row.
        JPanel panel = new JPanel(new BorderLayout(0, 12));
        panel.add(new JScrollPane(table), strings[4]);
        panel.add(buildActionButtons(), strings[3]);
        return panel;
    }

    private JPanel buildActionButtons() {
        JPanel panel = new JPanel(new MigLayout(strings[23], strings[25], ""));
        // Only the add button takes a constraint; edit and remove follow with defaults.
        panel.add(addButton, strings[24]);
        panel.add(editButton);
        panel.add(removeButton);
        return panel;
    }

    /**
     * Signals that every row may have changed, so the table re-reads items through its model.
     */
    private void refreshTable() {
        ((LinkListTableModel)table.getModel()).fireTableDataChanged();
    }

    /**
     * Package-visible, with no private modifier, so code elsewhere in this package can reach the
     * current rows.
     */
    List<String> items;
    private LinkListActionListener listener;
    public static int counter;

    // -------------------- Begin string obfuscation code --------------------

    private static String xorDecode(final char as[])
    {
        // Each char of the given array is XORed in place with the key entry at index i modulo 5,
        // so the argument is overwritten. The resulting String is interned.
        for(int i = 0,
                j = as.length; i < j; i++)
            as[i] = (char)(as[i] ^ ((char []) new char[] {
                125, 51, 19, 93, 124
            })[i % 5]);

        return (new String(as)).intern();
    }

    private static char[] toXorChars(final String s) {
        char[] ac = s.toCharArray();
        // A one-character input is XORed once here with 124 before xorDecode applies its key.
        if (ac.length < 2)
            ac[0] = (char) (ac[0] ^ 124);
        return ac;
    }

    /**
     * Built once when the class loads, before any instance field such as resources uses it. Layout
     * constraints, resource keys and the Resources argument are all looked up here by index.
     */
    private static final String[] strings = new String[] {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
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
            xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };
    // -------------------- End string obfuscation code --------------------
}
