/*
 * A tab that lists groups in a single-selection table, sorts them when a header is clicked, and
 * forwards open, add, edit, delete and duplicate requests for the selected row to a
 * GroupsPanelListener. The caller supplies the list with setGroups. The panel keeps that same list
 * object, sorts it, and tells the table model to reread it. The action handlers use the selected
 * row number directly as an index into groups. The buttons other than open are disabled at
 * construction and in setGroups, and they are enabled once a row is selected.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.groups;

import com.elrorio.inet.mft.subsystems.gui.TabItem;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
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

public class GroupsPanel implements TabItem {

    final Resources resources;

    private final JPanel panel;
    private final JTable table;
    private final JButton openButton;
    private final JButton addButton;
    private final JButton editButton;
    private final JButton deleteButton;
    private final JButton duplicateButton;

    private final TableSorter<Group> sorter;

    /**
     * The list the table shows. It starts as an immutable empty list, and setGroups replaces the
     * reference rather than copying, so sorting works on the caller's list object.
     */
    List<Group> groups;
    /**
     * Null until setListener is called. The action handlers call it without a check, so it must be
     * set before any button or table action fires.
     */
    private GroupsPanelListener listener;

    // Global switch read by loops and callbacks in this package.
    public static boolean flag;

    private static final String[] STRINGS = {decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars(""))};

    public GroupsPanel() {
        // The flag is read before the components are built. After initComponents it is set to the
        // inverse of this value, but only when AbstractEvent.a is non-zero.
        boolean current = GroupsPanel.flag;
        // STRINGS[3] names the bundle. The other entries are lookup keys or layout constraints.
        resources = new Resources(STRINGS[3]);
        panel = new JPanel();
        table = new JTable(new GroupTableModel(this, null));
        openButton = new JButton();
        addButton = new JButton();
        editButton = new JButton();
        deleteButton = new JButton();
        duplicateButton = new JButton();
        sorter = new TableSorter<Group>(
            TableSorter.Entry.defaultEntry(0, new FirstColumnEntry(null), new SecondColumnEntry(null)));
        groups = Collections.emptyList();

        initComponents();
        if (AbstractEvent.a != 0) {
            GroupsPanel.flag = !current;
        }
    }

    public String getTitle() {
        return resources.getString(STRINGS[6]);
    }

    public JComponent initialize() {
        return panel;
    }

    public void setListener(GroupsPanelListener listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
    }

    /**
     * Sorts the new list with the current sort state and redraws. fireTableDataChanged clears the
     * JTable selection, so the selection-driven buttons are disabled to match.
     */
    public void setGroups(List<Group> groups) {
        Parameters.assertNotNull(groups);
        this.groups = groups;
        sorter.sort(this.groups);
        refreshTable();
        duplicateButton.setEnabled(false);
        addButton.setEnabled(false);
        editButton.setEnabled(false);
        deleteButton.setEnabled(false);
    }

    /**
     * Drops the sort state and shows an empty list. Button states are left as they were.
     */
    public void reset() {
        sorter.reset();
        groups = Collections.emptyList();
        refreshTable();
    }

    /**
     * The sorter reorders groups for the clicked column, and the refresh then shows the new order.
     */
    protected void onHeaderClick(MouseEvent e) {
        TableSorter.sortClickedColumn(sorter, groups, e);
        refreshTable();
    }

    /**
     * This handler only enables buttons. A cleared selection (-1) leaves them as they were, and
     * the open button is never touched here.
     */
    protected void onSelectionChanged() {
        if (table.getSelectedRow() != -1) {
            duplicateButton.setEnabled(true);
            addButton.setEnabled(true);
            editButton.setEnabled(true);
            deleteButton.setEnabled(true);
        }
    }

    protected void onOpen() {
        int index = table.getSelectedRow();
        // -1 means no row is selected, in which case nothing is sent to the listener.
        if (index != -1) {
            Group group = groups.get(index);
            listener.openGroup(this, group);
        }
    }

    protected void onAdd() {
        listener.addGroup(this);
    }

    protected void onEdit() {
        int index = table.getSelectedRow();
        if (index != -1) {
            Group group = groups.get(index);
            // Edit also passes the row index, which is the same position in groups because rows
            // are read straight from that list.
            listener.editGroup(this, group, index);
        }
    }

    protected void onDelete() {
        int index = table.getSelectedRow();
        if (index != -1) {
            Group group = groups.get(index);
            listener.deleteGroup(this, group);
        }
    }

    protected void onDuplicate() {
        int index = table.getSelectedRow();
        if (index != -1) {
            Group group = groups.get(index);
            listener.duplicateGroup(this, group);
        }
    }

    /**
     * Buttons are disabled last, after their listeners are attached, because the table starts with
     * no selection.
     */
    private void initComponents() {
        setupTable();
        layoutPanels();
        setupButtons();
        addListeners();
        disableButtons();
    }

    private void setupTable() {
        configureTable();
    }

    private void layoutPanels() {
        panel.setLayout(new BorderLayout());
        // BorderLayout constraints taken from STRINGS place the table area and the button strip.
        panel.add(createTablePanel(), STRINGS[5]);
        panel.add(createButtonPanel(), STRINGS[4]);
    }

    private void setupButtons() {
        openButton.setText(resources.getString(STRINGS[15]));
        openButton.setMnemonic(resources.getChar(STRINGS[9]));
        addButton.setText(resources.getString(STRINGS[7]));
        addButton.setMnemonic(resources.getChar(STRINGS[12]));
        duplicateButton.setText(resources.getString(STRINGS[14]));
        duplicateButton.setMnemonic(resources.getChar(STRINGS[8]));
        editButton.setText(resources.getString(STRINGS[13]));
        editButton.setMnemonic(resources.getChar(STRINGS[16]));
        deleteButton.setText(resources.getString(STRINGS[10]));
        deleteButton.setMnemonic(resources.getChar(STRINGS[11]));
        // Runs after every button text is set, because the shared width depends on the final
        // labels.
        UITools.makeSameWidth(openButton, addButton, duplicateButton, editButton, deleteButton);
    }

    private void addListeners() {
        table.getTableHeader().addMouseListener(new TableHeaderMouseListener(this));
        table.getSelectionModel().addListSelectionListener(new TableSelectionListener(this));
        table.addMouseListener(new TableMouseListener(this));
        table.addKeyListener(new TableKeyListener(this));
        duplicateButton.addActionListener(new DuplicateActionListener(this));
        openButton.addActionListener(new OpenActionListener(this));
        addButton.addActionListener(new AddActionListener(this));
        editButton.addActionListener(new EditActionListener(this));
        deleteButton.addActionListener(new DeleteActionListener(this));
    }

    private void disableButtons() {
        duplicateButton.setEnabled(false);
        addButton.setEnabled(false);
        editButton.setEnabled(false);
        deleteButton.setEnabled(false);
    }

    private void configureTable() {
        // Single selection keeps getSelectedRow as the one group every handler acts on.
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // With column reordering off, the view column order always matches the model order that
        // the sorter works with.
        table.getTableHeader().setReorderingAllowed(false);
        TableSorter.HeaderRenderer.bind(table, sorter);
    }

    private JComponent createTablePanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JScrollPane(table), STRINGS[5]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private JPanel createButtonPanel() {
        // MigLayout arguments are layout constraints, column constraints, and an empty row
        // constraint.
        JPanel panel = new JPanel(new MigLayout(STRINGS[2], STRINGS[0], ""));
        panel.add(openButton, STRINGS[1]);
        panel.add(addButton);
        panel.add(duplicateButton);
        panel.add(editButton);
        panel.add(deleteButton);
        panel.setBorder(UITools.createButtonsBorder());
        return panel;
    }

    /**
     * Makes the JTable reread every row from the model. As a side effect, this also clears the
     * selection.
     */
    private void refreshTable() {
        ((AbstractTableModel) table.getModel()).fireTableDataChanged();
    }

    // Prepares a masked string for decoding.
    private static char[] toChars(String s) {
        // Arrays of two or more chars are returned untouched. Shorter ones get their first char
        // XORed with 1.
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 1;
        }
        return chars;
    }

    // Decodes a masked string with a repeating XOR key.
    private static String decode(char[] chars) {
        int length = chars.length;
        char[] buffer = chars;
        for (int i = 0; (length = length) > i; i++) {
            char[] target = buffer;
            int index = i;
            char ch = target[index];
            int key;
            // Keys repeat every five positions: 57, 37, 97, 55, 1. For example, index 9 gives 9 %
            // 5 = 4, which selects key 1.
            switch (i % 5) {
                case 0:
                    key = 57;
                    break;
                case 1:
                    key = 37;
                    break;
                case 2:
                    key = 97;
                    break;
                case 3:
                    key = 55;
                    break;
                default:
                    key = 1;
                    break;
            }
            target[index] = (char) (ch ^ key);
        }
        return new String(buffer).intern();
    }
}
