/*
 * Shows a list of TriggerState values as a sortable single-selection table above edit and delete
 * buttons, and hands add and edit requests to a TriggerEventListener. Each change to the list,
 * whether from setTriggers, clear or a header click, is followed by a full table refresh. The
 * table model is built with this panel as its argument. setHandler must be called before onAdd or
 * onEdit can run, because both call the handler directly. UI text, mnemonics and layout
 * constraints come from Resources, keyed by a static string table.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import com.elrorio.inet.mft.TriggerState;
import com.elrorio.inet.mft.subsystems.gui.TabItem;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.tools.TableSorter;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;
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

public class TriggerListPanel implements TabItem {

    /**
     * Static, so it is filled before any constructor runs; index 3 names the Resources, 0 is the
     * tab title, 4 to 7 are button text and mnemonics, and 1, 2 and 8 to 11 are layout
     * constraints.
     */
    private static final String[] strings = {
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
    };

    final Resources resources;
    private final JPanel panel;
    private final JTable table;
    private final JButton deleteButton;
    private final JButton editButton;
    private final TableSorter<TriggerState> sorter;

    /**
     * Holds the caller's own list object after setTriggers; it starts as an immutable empty list.
     */
    List<TriggerState> triggers;

    /**
     * Null until setHandler is called; onAdd and onEdit both dereference it.
     */
    private TriggerEventListener handler;

    public TriggerListPanel() {
        resources = new Resources(strings[3]);

        panel = new JPanel();
        table = new JTable(new TriggerStateTableModel(this));
        deleteButton = new JButton();
        editButton = new JButton();
        // Sort entries exist only for columns 0, 1 and 5, each with an ascending and a descending
        // comparator.
        sorter = new TableSorter<TriggerState>(TableSorter.Entry.defaultEntry(0, new TriggerNameAscComparator(null),
                new TriggerNameDescComparator()), TableSorter.Entry.defaultEntry(1, new StartTimeAscComparator(),
                new StartTimeDescComparator()), TableSorter.Entry.defaultEntry(5, new StartTimeOrderComparator(),
                new StatusDescComparator()));

        // Starts as an empty list, not null, so the table can render zero rows before setTriggers
        // is first called.
        triggers = Collections.emptyList();

        // Called last, because its steps use the table, the buttons and the sorter, which are all
        // assigned above.
        init();
    }

    public String getTitle() {
        return resources.getString(strings[0]);
    }

    public JComponent initialize() {
        return panel;
    }

    public void setHandler(TriggerEventListener handler) {
        Parameters.assertNotNull(handler);
        this.handler = handler;
    }

    public void setTriggers(List<TriggerState> triggers) {
        Parameters.assertNotNull(triggers);

        this.triggers = triggers;
        // Sorts with the sorter's current state before the refresh, so the new rows appear already
        // ordered.
        sorter.sort(this.triggers);
        refreshTable();
        // Delete stays disabled until onSelectionChanged next sees a selected row.
        deleteButton.setEnabled(false);
    }

    /**
     * Resets the sorter and drops the list; unlike setTriggers, it leaves the button states as
     * they are.
     */
    public void clear() {
        sorter.reset();
        triggers = Collections.emptyList();
        refreshTable();
    }

    protected void handleHeaderClick(MouseEvent e) {
        // TableSorter works out the column from the mouse event and reorders the list, then every
        // row is redrawn.
        TableSorter.sortClickedColumn(sorter, triggers, e);
        refreshTable();
    }

    protected void onSelectionChanged() {
        // Only ever enables delete; a cleared selection (-1) leaves the button as it was.
        if (table.getSelectedRow() != -1) {
            deleteButton.setEnabled(true);
        }
    }

    protected void onAdd() {
        handler.onAdd(this);
    }

    protected void onEdit() {
        // The selected row is used directly as the list index; -1 means no selection, and then
        // nothing happens.
        int index = table.getSelectedRow();
        if (index != -1) {
            TriggerState triggerState = triggers.get(index);
            handler.onEdit(this, triggerState);
        }
    }

    private void init() {
        // Table settings come before layout, and the buttons get their text before listeners are
        // attached; delete ends up disabled.
        configureTable();
        buildLayout();
        configureButtons();
        addListeners();
        disableDeleteButton();
    }

    private void configureButtons() {
        deleteButton.setText(resources.getString(strings[6]));
        deleteButton.setMnemonic(resources.getChar(strings[5]));
        editButton.setText(resources.getString(strings[4]));
        editButton.setMnemonic(resources.getChar(strings[7]));
    }

    private void addListeners() {
        table.getTableHeader().addMouseListener(new HeaderMouseListener(this));
        table.getSelectionModel().addListSelectionListener(new TriggerSelectionListener(this));
        editButton.addActionListener(new EditTriggerAction(this));
        // Actions on this button reach onEdit through EditButtonListener.
        deleteButton.addActionListener(new EditButtonListener(this));
    }

    private void disableDeleteButton() {
        deleteButton.setEnabled(false);
    }

    private void configureTable() {
        configureSelectionAndHeader();
    }

    private void buildLayout() {
        // No gaps; the two sub-panels are placed with constraints strings[1] and strings[2].
        panel.setLayout(new BorderLayout(0, 0));
        panel.add(createTablePanel(), strings[1]);
        panel.add(createButtonPanel(), strings[2]);
    }

    private void configureSelectionAndHeader() {
        // Single selection means getSelectedRow always names the one trigger that onEdit acts on.
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // With reordering off, header positions stay equal to the column indexes 0, 1 and 5 that
        // the sorter entries use.
        table.getTableHeader().setReorderingAllowed(false);
        TableSorter.HeaderRenderer.bind(table, sorter);
    }

    private JComponent createTablePanel() {
        JPanel tablePanel = new JPanel(new BorderLayout(0, 0));
        // The scroll pane provides the header row, which a JTable shows only when it sits inside a
        // JScrollPane.
        tablePanel.add(new JScrollPane(table), strings[1]);
        tablePanel.setBorder(UITools.createRecommendedBorder());

        return tablePanel;
    }

    private JPanel createButtonPanel() {
        // MigLayout takes layout, column and row constraints in that order; the row constraints
        // are empty here.
        JPanel buttonPanel = new JPanel(new MigLayout(strings[11], strings[10], ""));
        buttonPanel.add(editButton, strings[9]);
        buttonPanel.add(deleteButton, strings[8]);
        buttonPanel.setBorder(UITools.createButtonsBorder());
        return buttonPanel;
    }

    /**
     * Fires a full data-changed event, so the table reads the row count and every cell again; the
     * cast assumes the constructor's model extends AbstractTableModel.
     */
    private void refreshTable() {
        ((AbstractTableModel) table.getModel()).fireTableDataChanged();
    }

    // Strings are stored XOR-encoded; prepare and decode reverse that encoding.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'b';
        }

        return chars;
    }

    private static String decode(char[] v) {
        int vLength = v.length;

        for(int index = 0; vLength > index; ++index) {
            // Cycles through five key values by index % 5, so index 7 uses key(2).
            v[index] ^= (char)key(index % 5);
        }

        return (new String(v)).intern();
    }

    /**
     * Positions 0 to 3 have their own case, and every other value, in practice 4, falls to the
     * default.
     */
    private static int key(int v) {
        switch (v) {
            case 0:
                return 107;
            case 1:
                return 114;
            case 2:
                return 58;
            case 3:
                return 18;
            default:
                return 98;
        }
    }

}
