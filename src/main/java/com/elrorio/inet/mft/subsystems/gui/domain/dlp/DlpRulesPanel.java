/*
 * Builds a tab that lists rules in a single-selection table with add, edit and delete buttons
 * below it, and passes each action to a RuleEventListener. setRules sorts the given list by name
 * and keeps it as the list whose positions selected rows are read from. Edit and delete start
 * disabled and are disabled again whenever a new list is set; updateButtonStates enables them once
 * a row is selected. Button text and mnemonics come from a Resources bundle and are looked up
 * through keys in the strings table.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.dlp;

import com.elrorio.inet.mft.DlpRule;
import com.elrorio.inet.mft.subsystems.gui.TabItem;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

import net.miginfocom.swing.MigLayout;

public class DlpRulesPanel implements TabItem {

    private static final int TABLE_SELECT_MODE = ListSelectionModel.SINGLE_SELECTION;
    private static final int BUTTON_VGAP = 12;

    final Resources resources = new Resources(DlpRulesPanel.strings[12]);
    private final JPanel panel;
    private final JTable table;
    private final JButton addButton;
    private final JButton editButton;
    private final JButton deleteButton;
    /**
     * Package-visible and read by row position; it holds an immutable empty list until setRules is
     * called and again after clearRules.
     */
    List<DlpRule> rules;
    private RuleEventListener listener;
    public static int counter;
    private static final String[] strings={xorToString(xorToChars("")),xorToString(xorToChars("")),xorToString(xorToChars("")),xorToString(xorToChars("")),xorToString(xorToChars("")),xorToString(xorToChars("")),xorToString(xorToChars("")),xorToString(xorToChars("")),xorToString(xorToChars("")),xorToString(xorToChars("")),xorToString(xorToChars("")),xorToString(xorToChars("")),xorToString(xorToChars(""))};

    /**
     * All fields are assigned before initComponents, which reads the table and all three buttons.
     */
    public DlpRulesPanel() {
        this.panel = new JPanel();
        this.table = new JTable(new RuleTableModel(this, null));
        this.addButton = new JButton();
        this.editButton = new JButton();
        this.deleteButton = new JButton();
        this.rules = Collections.emptyList();
        initComponents();
    }

    public String getTitle() {
        return resources.getString(strings[3]);
    }

    public JComponent initialize() {
        return panel;
    }

    public void setListener(RuleEventListener listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
    }

    /**
     * Collections.sort reorders the caller's list in place, so the list must be mutable and the
     * caller sees the new order. Both row actions are disabled because a previous selection may
     * point at a different rule after sorting.
     */
    public void setRules(List<DlpRule> rules) {
        Parameters.assertNotNull(rules);

        Collections.sort(rules, new DlpRule.NameComparator());
        this.rules = rules;
        refreshTable();

        editButton.setEnabled(false);
        deleteButton.setEnabled(false);
    }

    /**
     * Unlike setRules, this leaves the edit and delete buttons in whatever state they had.
     */
    public void clearRules() {
        this.rules = Collections.emptyList();
        refreshTable();
    }

    /**
     * Only enables: an empty selection (-1) leaves the buttons as they are, and they are disabled
     * only in setRules and disableActions.
     */
    protected void updateButtonStates() {
        if (table.getSelectedRow() != -1) {
            editButton.setEnabled(true);
            deleteButton.setEnabled(true);
        }
    }

    /**
     * listener is used without a null check, so setListener must have been called before any
     * button click.
     */
    protected void onAddClicked() {
        listener.addRule();
    }

    /**
     * The row index is used directly as a position in rules with no view-to-model conversion, so
     * the table must show rules in list order.
     */
    protected void onEditClicked() {
        int selected = table.getSelectedRow();
        if (selected != -1) {
            DlpRule rule = rules.get(selected);
            listener.editRule(rule);
        }
    }

    protected void onDeleteClicked() {
        int selected = table.getSelectedRow();
        if (selected != -1) {
            DlpRule rule = rules.get(selected);
            listener.deleteRule(rule);
        }
    }

    /**
     * The buttons are laid out before they get their text and mnemonics, and the edit and delete
     * actions are disabled last, so the panel opens with only add active.
     */
    private void initComponents() {
        initTable();
        layoutPanel();
        configureButtons();
        addListeners();
        disableActions();
    }

    private void initTable() {
        configureTable();
    }

    private void layoutPanel() {
        // The BorderLayout vertical gap puts BUTTON_VGAP, 12 pixels, between the scrolled table
        // and the button row.
        panel.setLayout(new BorderLayout(0, BUTTON_VGAP));
        panel.add(new JScrollPane(table), strings[10]);
        panel.add(createButtonPanel(), strings[11]);
        panel.setBorder(UITools.createRecommendedBorder());
    }

    /**
     * Each button takes its label and mnemonic character from the resource bundle; makeSameWidth
     * then gives all three buttons a common width.
     */
    private void configureButtons() {
        addButton.setText(resources.getString(strings[5]));
        addButton.setMnemonic(resources.getChar(strings[6]));

        editButton.setText(resources.getString(strings[8]));
        editButton.setMnemonic(resources.getChar(strings[9]));

        deleteButton.setText(resources.getString(strings[4]));
        deleteButton.setMnemonic(resources.getChar(strings[7]));

        UITools.makeSameWidth(addButton, editButton, deleteButton);
    }

    /**
     * Selection changes, mouse and key events on the table, and each button's clicks are routed
     * through small adapter classes that each hold this panel.
     */
    private void addListeners() {
        table.getSelectionModel().addListSelectionListener(new RuleViewAdapter(this));
        table.addMouseListener(new SpaceKeyTriggerAdapter(this));
        table.addKeyListener(new SpaceKeyClearAdapter(this));

        addButton.addActionListener(new AddButtonListener(this));
        editButton.addActionListener(new EditButtonListener(this));
        deleteButton.addActionListener(new DeleteButtonListener(this));
    }

    private void disableActions() {
        editButton.setEnabled(false);
        deleteButton.setEnabled(false);
    }

    /**
     * Single selection keeps at most one row selected, which matches the edit and delete handlers
     * reading a single row; header reordering is turned off so column positions never change.
     */
    private void configureTable() {
        table.getSelectionModel().setSelectionMode(TABLE_SELECT_MODE);
        table.getTableHeader().setReorderingAllowed(false);
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[2], strings[0], ""));

        panel.add(addButton, strings[1]);
        panel.add(editButton);
        panel.add(deleteButton);

        return panel;
    }

    /**
     * Tells the table that the whole model changed, so it reads its rows again after the list is
     * replaced.
     */
    private void refreshTable() {
        ((AbstractTableModel) table.getModel()).fireTableDataChanged();
    }

    private static char[] xorToChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x59;
        }
        return chars;
    }

    // Reverses the repeating five-key XOR mask applied to the stored string constants.
    private static String xorToString(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 57;
                    break;
                case 2:
                    key = 60;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 89;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
