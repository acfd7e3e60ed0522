/*
 * Builds the trigger settings tab: an enable checkbox with thread-count and queue-size spinners, a
 * single-selection table of trigger entries, and add, edit, remove, import and export buttons.
 * Table and button events reach the on* methods through small listener objects. Those methods hand
 * the work to the TriggersController together with this panel, so setController must run before
 * the first user action. The triggers list is shared with TriggerTableModel through the
 * package-visible field, and refreshTable must follow any change to it. Null execution parameters
 * stand for triggers being disabled.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import com.elrorio.inet.mft.TriggerServiceConfiguration;
import com.elrorio.inet.mft.subsystems.gui.TabItem;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.tools.Enabler;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

import net.miginfocom.swing.MigLayout;

public class TriggersConfigPanel implements TabItem {

    //region Fields
    private static final int DEFAULT_MAX_THREADS = 50;
    /**
     * Used at construction, by reset, and by setExecutionParameters when given null. Both values
     * lie inside the spinners' range of 1 to 1000.
     */
    private static final int DEFAULT_QUEUE_SIZE = 100;

    final Resources resources;
    private final JPanel panel;
    private final JCheckBox enableCheckBox;
    private final IntegerSpinner threadCountSpinner;
    private final JLabel queueSizeLabel;
    private final IntegerSpinner queueSizeSpinner;
    private final JTable triggersTable;
    private final JButton addButton;
    private final JButton editButton;
    private final JButton removeButton;
    private final JButton importButton;
    private final JButton exportButton;

    /**
     * Null until setController; every on* action dereferences it.
     */
    private TriggersController controller;

    /**
     * Not copied: setTriggers keeps the caller's list and sorts it in place, so a non-empty list
     * passed there must be mutable. Row i of the table is element i here, which onEdit and
     * onRemove rely on.
     */
    List<TriggerEntry> triggers;
    //endregion

    //region Constructor
    public TriggersConfigPanel() {
        resources = new Resources(strings[3]);
        panel = new JPanel();
        enableCheckBox = new JCheckBox();
        threadCountSpinner = new IntegerSpinner(1L, 1000L, 1L, DEFAULT_MAX_THREADS);
        queueSizeLabel = new JLabel();
        queueSizeSpinner = new IntegerSpinner(1L, 1000L, 1L, DEFAULT_QUEUE_SIZE);
        triggersTable = new JTable(new TriggerTableModel(this, null));
        addButton = new JButton();
        editButton = new JButton();
        removeButton = new JButton();
        importButton = new JButton();
        exportButton = new JButton();
        // An empty list until setTriggers, and reset returns it to one.
        triggers = Collections.emptyList();

        initUI();
    }
    //endregion

    //region TabItem overrides
    public String getTitle() {
        return resources.getString(strings[24]);
    }

    public JComponent initialize() {
        return panel;
    }
    //endregion

    //region Setters
    public void setController(final TriggersController controller) {
        Parameters.assertNotNull(controller);
        this.controller = controller;
    }
    //endregion

    //region Properties
    public TriggerServiceConfiguration.TriggersExecutionParameters getExecutionParameters() {
        // Returns null whenever the checkbox is cleared, whatever the spinners show. Otherwise,
        // for example, spinners at 8 and 200 give parameters with 8 threads and a queue size of
        // 200.
        return enableCheckBox.isSelected()? new TriggerServiceConfiguration.TriggersExecutionParameters(threadCountSpinner.getIntValue(), queueSizeSpinner.getIntValue()) : null;
    }

    public void setExecutionParameters(final TriggerServiceConfiguration.TriggersExecutionParameters parameters) {
        // Null is the disabled state: the checkbox is cleared and both spinners go back to 50 and
        // 100.
        boolean enabled = parameters != null;
        enableCheckBox.setSelected(enabled);
        threadCountSpinner.setIntValue(enabled? parameters.getMaxThreadCount() : DEFAULT_MAX_THREADS);
        queueSizeSpinner.setIntValue(enabled ? parameters.getMaxEventQueueSize() : DEFAULT_QUEUE_SIZE);
    }

    public void setTriggers(final List<TriggerEntry> triggers) {
        this.triggers = triggers;
        // After sorting, an old selection index would point at a different entry, so edit and
        // remove stay disabled until a row is picked again.
        Collections.sort(this.triggers, new TriggerNameComparator());
        editButton.setEnabled(false);
        removeButton.setEnabled(false);
        refreshTable();
    }

    public void reset() {
        enableCheckBox.setSelected(false);
        threadCountSpinner.setIntValue(DEFAULT_MAX_THREADS);
        queueSizeSpinner.setIntValue(DEFAULT_QUEUE_SIZE);
        this.triggers = Collections.emptyList();
        refreshTable();
    }
    //endregion

    //region Table Actions
    protected void onSelectionChanged() {
        // -1 means no row is selected. The buttons are switched off only in setTriggers and during
        // initialization.
        if (triggersTable.getSelectedRow() != -1) {
            editButton.setEnabled(true);
            removeButton.setEnabled(true);
        }
    }

    protected void onAdd() {
        // Delegates to the controller with this panel as argument; nothing here touches triggers.
        controller.addTrigger(this);
    }

    protected void onEdit() {
        // The view row is used directly as the list index. This holds because no row sorter is
        // installed and triggers is kept in table order. The row is passed along with the entry.
        int row = triggersTable.getSelectedRow();
        if (row != -1) {
            TriggerEntry trigger = triggers.get(row);
            controller.editTrigger(this, trigger, row);
        }
    }

    protected void onRemove() {
        int row = triggersTable.getSelectedRow();
        if (row != -1) {
            // Unlike onEdit, only the entry is passed, not its row.
            TriggerEntry trigger = triggers.get(row);
            controller.removeTrigger(this, trigger);
        }
    }
    //endregion

    //region Import/Export Actions
    protected void onImport() {
        controller.importTriggers(this);
    }

    protected void onExport() {
        controller.exportTriggers(this);
    }
    //endregion

    //region Initialization
    private void initUI() {
        // Listeners are bound after layout and labels. The edit and remove buttons are disabled
        // last, so the panel opens with nothing selected to act on.
        configureComponents();
        layoutPanel();
        setLabels();
        bindListeners();
        disableActionButtons();
    }

    private void configureComponents() {
        configureTable();
    }

    private void layoutPanel() {
        panel.setLayout(new BorderLayout(0, 0));
        panel.add(createTablePanel(), strings[10]);
        panel.add(createImportExportPanel(), strings[9]);
    }

    private void setLabels() {
        enableCheckBox.setText(resources.getString(strings[20]));
        queueSizeLabel.setText(resources.getString(strings[16]));
        addButton.setText(resources.getString(strings[15]));
        // Each mnemonic comes from its own resource key, separate from the key for the button
        // text.
        addButton.setMnemonic(resources.getChar(strings[14]));
        editButton.setText(resources.getString(strings[22]));
        editButton.setMnemonic(resources.getChar(strings[19]));
        removeButton.setText(resources.getString(strings[21]));
        removeButton.setMnemonic(resources.getChar(strings[13]));
        // Widths are matched after the texts are set, because a button's preferred width depends
        // on its text.
        UITools.makeSameWidth(addButton, editButton, removeButton);
        importButton.setText(resources.getString(strings[17]));
        importButton.setMnemonic(resources.getChar(strings[18]));
        exportButton.setText(resources.getString(strings[12]));
        exportButton.setMnemonic(resources.getChar(strings[23]));
        UITools.makeSameWidth(importButton, exportButton);
    }

    private void bindListeners() {
        // Enabler.bind links the checkbox to both spinners.
        Enabler.bind(enableCheckBox, threadCountSpinner, queueSizeSpinner);

        // Selection changes, mouse events and key events on the table all report back to this
        // panel.
        triggersTable.getSelectionModel().addListSelectionListener(new SelectionListener(this));
        triggersTable.addMouseListener(new TriggerMouseListener(this));
        triggersTable.addKeyListener(new TriggerKeyListener(this));

        addButton.addActionListener(new AddActionListener(this));
        editButton.addActionListener(new EditActionListener(this));
        // Remove and import use PanelPrimaryActionListener and PanelSecondaryActionListener, and
        // each gets this panel.
        removeButton.addActionListener(new PanelPrimaryActionListener(this));

        importButton.addActionListener(new PanelSecondaryActionListener(this));
        exportButton.addActionListener(new ExportActionListener(this));
    }

    private void disableActionButtons() {
        editButton.setEnabled(false);
        removeButton.setEnabled(false);
    }

    private void configureTable() {
        triggersTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        triggersTable.getTableHeader().setReorderingAllowed(false);
    }

    private JComponent createTablePanel() {
        // BorderLayout with no horizontal gap and a 12-pixel vertical gap between its regions.
        JPanel tablePanel = new JPanel(new BorderLayout(0, 12));
        tablePanel.add(createSettingsPanel(), strings[8]);
        tablePanel.add(new JScrollPane(triggersTable), strings[10]);
        tablePanel.add(createButtonPanel(), strings[9]);
        tablePanel.setBorder(UITools.createDataBorder());
        return tablePanel;
    }

    private JPanel createSettingsPanel() {
        // MigLayout takes layout, column and row constraints in that order. The two spinners also
        // get their own component constraints.
        JPanel settingsPanel = new JPanel(new MigLayout(strings[0], strings[5], strings[4]));
        settingsPanel.add(enableCheckBox);
        settingsPanel.add(threadCountSpinner, strings[7]);
        settingsPanel.add(queueSizeLabel);
        settingsPanel.add(queueSizeSpinner, strings[6]);
        return settingsPanel;
    }

    private JPanel createButtonPanel() {
        // Shares layout constraints strings[0] and column constraints strings[2] with the
        // import/export panel. Only addButton gets a component constraint.
        JPanel buttonPanel = new JPanel(new MigLayout(strings[0], strings[2], ""));
        buttonPanel.add(addButton, strings[11]);
        buttonPanel.add(editButton);
        buttonPanel.add(removeButton);
        return buttonPanel;
    }

    private JPanel createImportExportPanel() {
        JPanel importExportPanel = new JPanel(new MigLayout(strings[0], strings[2], ""));
        importExportPanel.add(importButton, strings[1]);
        importExportPanel.add(exportButton);
        // Uses the recommended border, while the table panel uses the data border.
        importExportPanel.setBorder(UITools.createRecommendedBorder());
        return importExportPanel;
    }
    //endregion

    //region Util
    private void refreshTable() {
        ((AbstractTableModel) triggersTable.getModel()).fireTableDataChanged();
    }

    /**
     * Twenty-five entries, indexes 0 to 24, filled at class initialization. The resource keys and
     * layout constraints above are picked from here by index.
     */
    private static final String[] strings = new String[] {
            decode(toKey("")), decode(toKey("")), decode(toKey("")), decode(toKey("")),
            decode(toKey("")), decode(toKey("")), decode(toKey("")), decode(toKey("")),
            decode(toKey("")), decode(toKey("")), decode(toKey("")), decode(toKey("")),
            decode(toKey("")), decode(toKey("")), decode(toKey("")), decode(toKey("")),
            decode(toKey("")), decode(toKey("")), decode(toKey("")), decode(toKey("")),
            decode(toKey("")), decode(toKey("")), decode(toKey("")), decode(toKey("")),
            decode(toKey("")),
    };
    //endregion

    //region Deobfuscation
    private static char[] toKey(String str) {
        // Only a one-character string has its first char XORed with ENCRYPTION_KEY; longer strings
        // are returned as plain char arrays.
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= ENCRYPTION_KEY;
        }
        return chars;
    }

    /**
     * Position modulo 5 picks the fragment; for example position 12 gives 12 % 5 = 2, which
     * selects BASE_KEY_FRAGMENT_3.
     */
    private static int index(int start) {
        switch ((start % BASE_KEY_LENGTH)) {
            case 0:
                return BASE_KEY_FRAGMENT_1;
            case 1:
                return BASE_KEY_FRAGMENT_2;
            case 2:
                return BASE_KEY_FRAGMENT_3;
            case 3:
                return BASE_KEY_FRAGMENT_4;
            default:
                return BASE_KEY_FRAGMENT_5;
        }
    }

    private static String decode(char[] chars) {
        // Reads the length once, then XORs each char in place with its positional fragment and
        // interns the result.
        int maxLength = chars.length;
        for (int i = 0; maxLength > i; i++) {
            chars[i] ^= index(i);
        }
        return new String(chars).intern();
    }

    private static final int ENCRYPTION_KEY = 0xb;
    private static final int BASE_KEY_LENGTH = 5;

    private static final int BASE_KEY_FRAGMENT_1 = 73;
    private static final int BASE_KEY_FRAGMENT_2 = 59;
    private static final int BASE_KEY_FRAGMENT_3 = 46;
    private static final int BASE_KEY_FRAGMENT_4 = 56;
    private static final int BASE_KEY_FRAGMENT_5 = ENCRYPTION_KEY;
    //endregion
}
