/*
 * Builds a Swing tab with an enable check box above a single-selection table of regular-expression
 * file rules, add, edit and remove buttons below the table, and a lower panel with two more
 * buttons. Package-level listener classes turn button clicks and selection changes into the
 * protected on* methods. Those methods read the selected row from the table, look up the rule at
 * that index in the rules list, and pass it to the controller. setController must be called before
 * any button is used, because each on* method calls the controller directly. setRules and
 * clearRules replace the list, and refreshTable then makes the table model reload.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.bannedfiles;

import com.elrorio.inet.mft.RegularExpressionFileOperationRule;
import com.elrorio.inet.mft.subsystems.gui.TabItem;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.tools.Enabler;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

import net.miginfocom.swing.MigLayout;

public class BannedFilesView implements TabItem
{

    // Loop guard read by the classes of this package.
    public static boolean stateFlag;
    /**
     * Provides the tab title, button labels and mnemonics by key, and is itself created from an
     * entry of encodedStrings.
     */
    final Resources resources;
    private final JPanel panel;
    private final JCheckBox enabledCheckBox;
    /**
     * Its row indexes are used directly as indexes into the rules list by onEdit and onRemove.
     */
    final JTable table;
    private final JButton addButton;
    private final JButton editButton;
    private final JButton removeButton;
    private final JButton exportButton;
    private final JButton importButton;
    /**
     * Null until setController is called, and every on* delegate calls it without a check.
     */
    private BannedFilesController2 controller;
    /**
     * The field is replaced as a whole and never changed in place here. It starts as the immutable
     * empty list so the table has something to read before setRules is called.
     */
    List<RegularExpressionFileOperationRule> rules;

    /**
     * When true, each constructed view increments the shared AbstractEvent.breakRequested counter
     * once.
     */
    public static boolean countingEnabled;
    private static final String[] encodedStrings;

    public BannedFilesView()
    {
        // Created first because initComponents reaches setTexts, which reads every label from it.
        resources = new Resources(encodedStrings[7]);

        this.panel = new JPanel();
        this.enabledCheckBox = new JCheckBox();
        this.table = new JTable(new RuleTableModel(this, null));
        this.addButton = new JButton();
        this.editButton = new JButton();
        this.removeButton = new JButton();
        this.exportButton = new JButton();
        this.importButton = new JButton();
        this.rules = Collections.emptyList();
        // Runs only after every component field is assigned, because each init step uses the table
        // or the buttons.
        initComponents();

        if (countingEnabled)
        {
            AbstractEvent.breakRequested++;
        }
    }

    /**
     * The title text is read from resources under a fixed key taken from encodedStrings.
     */
    public String getTitle()
    {
        return resources.getString(encodedStrings[6]);
    }

    /**
     * Returns the same panel on every call; all components were assembled in the constructor.
     */
    public JComponent initialize()
    {
        return panel;
    }

    public void setController(BannedFilesController2 controller)
    {
        Parameters.assertNotNull(controller);
        this.controller = controller;
    }

    public boolean isCheckBoxSelected()
    {
        return enabledCheckBox.isSelected();
    }

    public void setCheckBoxSelected(boolean selected)
    {
        enabledCheckBox.setSelected(selected);
    }

    /**
     * Keeps the caller's list by reference and disables edit and remove, because a full data
     * reload clears the JTable selection. onSelectionChanged enables them again once a row is
     * picked.
     */
    public void setRules(List<RegularExpressionFileOperationRule> rules)
    {
        this.rules = rules;
        editButton.setEnabled(false);
        removeButton.setEnabled(false);
        refreshTable();
    }

    /**
     * Puts the empty list back and reloads the table. Unlike setRules, it leaves the enabled state
     * of the edit and remove buttons unchanged.
     */
    public void clearRules()
    {
        this.rules = Collections.emptyList();
        refreshTable();
    }

    /**
     * Only ever enables edit and remove and never disables them, so onEdit and onRemove still
     * check for the -1 "no row" value themselves.
     */
    protected void onSelectionChanged()
    {
        if (table.getSelectedRow() != -1)
        {
            editButton.setEnabled(true);
            removeButton.setEnabled(true);
        }
    }

    protected void onAdd()
    {
        controller.onAdd(this);
    }

    protected void onEdit()
    {
        // The selected view row is used unchanged as the list index, so selecting row 2 passes
        // rules.get(2) and 2 to the controller. With nothing selected (-1), the method does
        // nothing.
        int selectedRow = table.getSelectedRow();
        if (selectedRow != -1)
        {
            RegularExpressionFileOperationRule rule = rules.get(selectedRow);
            controller.onEdit(this, rule, selectedRow);
        }
    }

    protected void onRemove()
    {
        // Same lookup as onEdit, but only the rule, not its index, is passed to the controller.
        int selectedRow = table.getSelectedRow();
        if (selectedRow != -1)
        {
            RegularExpressionFileOperationRule rule = rules.get(selectedRow);
            controller.onRemove(this, rule);
        }
    }

    protected void onClearAll()
    {
        controller.onClearAll(this);
    }

    protected void onImport()
    {
        controller.onImport(this);
    }

    /**
     * setTexts sets each label before sizing the buttons as groups. disableButtons runs last, so
     * add, edit and remove are disabled when construction ends.
     */
    private void initComponents()
    {
        initTable();
        initPanels();
        setTexts();
        initListeners();
        disableButtons();
    }

    private void initTable()
    {
        configureTableSelection();
    }

    private void initPanels()
    {
        panel.setLayout(new BorderLayout(0, 0));
        // The BorderLayout region names come from encodedStrings, and the table panel and the
        // button panel go into two different regions.
        panel.add(createTablePanel(), encodedStrings[2]);
        panel.add(createImportPanel(), encodedStrings[1]);
    }

    private void setTexts()
    {
        enabledCheckBox.setText(resources.getString(encodedStrings[11]));
        addButton.setText(resources.getString(encodedStrings[13]));
        addButton.setMnemonic(resources.getChar(encodedStrings[12]));
        editButton.setText(resources.getString(encodedStrings[20]));
        editButton.setMnemonic(resources.getChar(encodedStrings[14]));
        removeButton.setText(resources.getString(encodedStrings[21]));
        removeButton.setMnemonic(resources.getChar(encodedStrings[19]));
        // The add, edit and remove buttons are sized as one group; the two lower buttons are sized
        // as a separate group below.
        UITools.makeSameWidth(addButton, editButton, removeButton);
        exportButton.setText(resources.getString(encodedStrings[16]));
        exportButton.setMnemonic(resources.getChar(encodedStrings[17]));
        importButton.setText(resources.getString(encodedStrings[18]));
        importButton.setMnemonic(resources.getChar(encodedStrings[15]));
        UITools.makeSameWidth(exportButton, importButton);
    }

    private void initListeners()
    {
        // Binds the table and add button to the check box. Edit and remove are also bound to it,
        // together with a RowSelectedCondition built on this view.
        Enabler.bind(enabledCheckBox, table, addButton);
        Enabler.bindWithCondition(enabledCheckBox, new RowSelectedCondition(this), editButton, removeButton);

        // Selection changes and mouse and key events on the table are all routed back into this
        // view through small package classes.
        table.getSelectionModel().addListSelectionListener(new SelectionListener(this));
        table.addMouseListener(new RowMouseListener(this));
        table.addKeyListener(new RowKeyListener(this));

        addButton.addActionListener(new AddListener(this));
        editButton.addActionListener(new EditListener(this));
        removeButton.addActionListener(new RemoveListener(this));
        exportButton.addActionListener(new ClearAllListener(this));
        importButton.addActionListener(new ImportListener(this));
    }

    private void disableButtons()
    {
        addButton.setEnabled(false);
        editButton.setEnabled(false);
        removeButton.setEnabled(false);
    }

    private void configureTableSelection()
    {
        // Single selection means getSelectedRow names the one rule that onEdit and onRemove act
        // on. Turning off reordering keeps the view column order equal to the model column order.
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getTableHeader().setReorderingAllowed(false);
    }

    private JComponent createTablePanel()
    {
        // A 12-pixel vertical gap separates the check box row, the scrolling table and the button
        // row.
        JPanel p = new JPanel(new BorderLayout(0, 12));
        p.add(createCheckBoxPanel(), encodedStrings[0]);
        p.add(new JScrollPane(table), encodedStrings[2]);
        p.add(createButtonPanel(), encodedStrings[1]);

        p.setBorder(UITools.createDataBorder());
        return p;
    }

    private JPanel createCheckBoxPanel()
    {
        JPanel p = new JPanel(new MigLayout(encodedStrings[4], encodedStrings[9], encodedStrings[10]));
        p.add(enabledCheckBox, encodedStrings[8]);
        return p;
    }

    private JPanel createButtonPanel()
    {
        // The layout constraint strings here are also used by the lower panel, and only the first
        // button gets its own component constraint.
        JPanel p = new JPanel(new MigLayout(encodedStrings[4], encodedStrings[5], ""));
        p.add(addButton, encodedStrings[3]);
        p.add(editButton);
        p.add(removeButton);
        return p;
    }

    private JPanel createImportPanel()
    {
        JPanel p = new JPanel(new MigLayout(encodedStrings[4], encodedStrings[5], ""));
        p.add(exportButton, encodedStrings[22]);
        p.add(importButton);

        // Only the lower panel gets the recommended border; the table panel uses the data border.
        p.setBorder(UITools.createRecommendedBorder());
        return p;
    }

    private void refreshTable()
    {
        // The cast requires the model installed in the constructor to be an AbstractTableModel.
        // fireTableDataChanged then makes the table reread all rows from it.
        AbstractTableModel model = (AbstractTableModel)table.getModel();
        model.fireTableDataChanged();
    }

    static
    {
        // Every label key, layout constraint and region name above is read from this array by
        // index, so the entries must keep their positions 0 to 22.
        encodedStrings = new String[]{
                toString(toChars("")),
                toString(toChars("")),
                toString(toChars("")),
                toString(toChars("")),
                toString(toChars("")),
                toString(toChars("")),
                toString(toChars("")),
                toString(toChars("")),
                toString(toChars("")),
                toString(toChars("")),
                toString(toChars("")),
                toString(toChars("")),
                toString(toChars("")),
                toString(toChars("")),
                toString(toChars("")),
                toString(toChars("")),
                toString(toChars("")),
                toString(toChars("")),
                toString(toChars("")),
                toString(toChars("")),
                toString(toChars("")),
                toString(toChars("")),
                toString(toChars(""))
        };
    }

    // First decoding step for the encoded string constants
    private static char[] toChars(String s)
    {
        // For a single character, that character is XORed with 43 before the shared keyed pass;
        // longer input is returned unchanged.
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 43;
        }
        return chars;
    }

    // Second decoding step: XOR with a repeating five-value key
    private static String toString(char[] chars)
    {
        // The key used at position i is chosen by i mod 5: positions 0 to 4 use 55, 83, 44, 81 and
        // 43, so the sixth character (i = 5) uses 55 again.
        for (int i = 0, length = chars.length; i < length; i++)
        {
            char c;
            switch (i % 5)
            {
                case 0:
                    c = 55;
                    break;
                case 1:
                    c = 83;
                    break;
                case 2:
                    c = 44;
                    break;
                case 3:
                    c = 81;
                    break;
                default:
                    c = 43;
                    break;
            }
            chars[i] ^= c;
        }
        // intern returns the pooled instance, so equal results share one String object.
        return new String(chars).intern();
    }
}
