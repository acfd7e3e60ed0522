/*
 * Builds a tab that shows directory monitors in a sortable single-selection table with add, edit,
 * remove and copy buttons, and passes each action to a DirectoryMonitorHostListener. A TableSorter
 * holds the sort state for the name column (0) and the owner column (4). setMonitors and header
 * clicks sort the monitors list and then refresh the table, and clearMonitors resets the sorter.
 * Selected row indexes are used directly as positions in monitors, so the table must show the list
 * in its current order.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.drectorymonitors;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;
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
import javax.swing.table.TableColumnModel;

import net.miginfocom.swing.MigLayout;

public class DirectoryMonitorListPanel implements TabItem {

    private static final long MILLIS_PER_SECOND = 1000L;
    private static final long BYTES_PER_MEGABYTE = 1048576L;
    final Resources resources = new Resources(DirectoryMonitorListPanel.strings[6]);
    private final JPanel panel;
    private final JTable table;
    private final JButton addButton;
    private final JButton editButton;
    private final JButton removeButton;
    private final JButton copyButton;
    /**
     * Each entry pairs a column index with an ascending and a descending comparator; entries exist
     * only for columns 0 and 4.
     */
    private final TableSorter<DirectoryMonitor> sorter;
    /**
     * Holds an immutable empty list at first; setMonitors assigns the caller's list to this field
     * directly.
     */
    List<DirectoryMonitor> monitors;
    private DirectoryMonitorHostListener controller;
    public static int counter;
    private static final String[] strings={xorToString(xorToChars("")),xorToString(xorToChars("")),xorToString(xorToChars("")),xorToString(xorToChars("")),xorToString(xorToChars("")),xorToString(xorToChars("")),xorToString(xorToChars("")),xorToString(xorToChars("")),xorToString(xorToChars("")),xorToString(xorToChars("")),xorToString(xorToChars("")),xorToString(xorToChars("")),xorToString(xorToChars("")),xorToString(xorToChars("")),xorToString(xorToChars("")),xorToString(xorToChars(""))};

    public DirectoryMonitorListPanel() {
        this.panel = new JPanel();
        this.table = new JTable(new DirectoryMonitorTableModel(this));
        this.addButton = new JButton();
        this.editButton = new JButton();
        this.removeButton = new JButton();
        this.copyButton = new JButton();
        this.sorter = new TableSorter<DirectoryMonitor>(
            TableSorter.Entry.defaultEntry(
                0,
                new MonitorNameComparator(null),
                new MonitorNameDescendingComparator(null)
            ),
            TableSorter.Entry.defaultEntry(
                4,
                new MonitorOwnerComparator(null),
                new MonitorOwnerDescendingComparator(null)
            )
        );
        this.monitors = Collections.emptyList();
        initComponents();
    }

    /**
     * controller is used without a null check by every button handler, so it must be set before
     * any click.
     */
    public void setController(DirectoryMonitorHostListener controller) {
        Parameters.assertNotNull(controller);
        this.controller = controller;
    }

    public String getTitle() {
        return resources.getString(strings[7]);
    }

    public JComponent initialize() {
        return panel;
    }

    /**
     * The list is stored before it is sorted, so sorter.sort receives the same list object that
     * rows are read from. Remove and copy are disabled because a previous selection no longer
     * matches the new list.
     */
    public void setMonitors(List<DirectoryMonitor> monitors) {
        Parameters.assertNotNull(monitors);
        this.monitors = monitors;
        sorter.sort(this.monitors);
        refreshTable();

        removeButton.setEnabled(false);
        copyButton.setEnabled(false);
    }

    /**
     * Unlike setMonitors, this calls sorter.reset and leaves the buttons' enabled state unchanged.
     */
    public void clearMonitors() {
        sorter.reset();
        this.monitors = Collections.emptyList();
        refreshTable();
    }

    /**
     * Sorts the current monitors list by the clicked header's column and then refreshes, so the
     * table rows and the list stay in the same order.
     */
    protected void onHeaderClick(MouseEvent event) {
        TableSorter.sortClickedColumn(sorter, monitors, event);
        refreshTable();
    }

    /**
     * Only enables remove and copy; this class never disables the edit button.
     */
    protected void updateButtonStates() {
        if (table.getSelectedRow() != -1) {
            removeButton.setEnabled(true);
            copyButton.setEnabled(true);
        }
    }

    /**
     * The add button forwards to the controller's onCancel with this panel.
     */
    protected void onAddClicked() {
        controller.onCancel(this);
    }

    /**
     * Forwards to the controller's onSave with this panel.
     */
    protected void onRefreshClicked() {
        controller.onSave(this);
    }

    /**
     * Passes the monitor and its row index; the index is a position in monitors and is valid only
     * while the order stays unchanged.
     */
    protected void onEditClicked() {
        int selected = table.getSelectedRow();
        if (selected != -1) {
            DirectoryMonitor monitor = monitors.get(selected);
            controller.onMonitorSaved(this, monitor, selected);
        }
    }

    /**
     * Copy hands the selected monitor to the controller's onMonitorAdded; with no selection
     * nothing happens.
     */
    protected void onCopyClicked() {
        int selected = table.getSelectedRow();
        if (selected != -1) {
            DirectoryMonitor monitor = monitors.get(selected);
            controller.onMonitorAdded(this, monitor);
        }
    }

    private void initComponents() {
        initTable();
        layoutPanel();
        configureButtons();
        addListeners();
        disableButtons();
    }

    private void initTable() {
        configureTable();
    }

    private void layoutPanel() {
        panel.setLayout(new BorderLayout(0, 0));
        panel.add(createTablePanel(), strings[1]);
        panel.add(createButtonPanel(), strings[0]);
    }

    private void configureButtons() {
        addButton.setText(resources.getString(strings[14]));
        addButton.setMnemonic(resources.getChar(strings[10]));

        editButton.setText(resources.getString(strings[9]));
        editButton.setMnemonic(resources.getChar(strings[12]));

        removeButton.setText(resources.getString(strings[11]));
        removeButton.setMnemonic(resources.getChar(strings[13]));

        copyButton.setText(resources.getString(strings[8]));
        copyButton.setMnemonic(resources.getChar(strings[15]));

        // The add button is left out, so only edit, remove and copy share a common width.
        UITools.makeSameWidth(editButton, removeButton, copyButton);
    }

    private void addListeners() {
        // Listeners go on the header as well as on the table; each adapter holds this panel so it
        // can call back into it.
        table.getTableHeader().addMouseListener(new SpaceKeyTriggerAdapter(this));
        table.getSelectionModel().addListSelectionListener(new RowSelectionListener(this));
        table.addMouseListener(new TableMouseAdapter(this));
        table.addKeyListener(new SpaceKeyClearAdapter(this));

        addButton.addActionListener(new AddButtonListener(this));
        editButton.addActionListener(new EditButtonListener(this));
        removeButton.addActionListener(new RemoveButtonListener(this));
        copyButton.addActionListener(new CopyButtonListener(this));
    }

    private void disableButtons() {
        removeButton.setEnabled(false);
        copyButton.setEnabled(false);
    }

    private void configureTable() {
        TableColumnModel columnModel;

        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getTableHeader().setReorderingAllowed(false);
        // With auto-resize off the columns keep the preferred widths set below, 120+170+90+150+130
        // = 660 pixels in total, and the scroll pane scrolls sideways when its view is narrower.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        TableSorter.HeaderRenderer.bind(table, sorter);

        columnModel = table.getColumnModel();

        // Columns 0 to 4 must exist in the table's column model, or getColumn throws.
        columnModel.getColumn(0).setPreferredWidth(120);
        columnModel.getColumn(1).setPreferredWidth(170);
        columnModel.getColumn(2).setPreferredWidth(90);
        columnModel.getColumn(3).setPreferredWidth(150);
        columnModel.getColumn(4).setPreferredWidth(130);
    }

    private JPanel createTablePanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));

        panel.add(new JScrollPane(table), strings[1]);
        panel.setBorder(UITools.createDataBorder());

        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[3], strings[5], ""));

        panel.add(addButton, strings[2]);
        panel.add(editButton, strings[4]);
        panel.add(removeButton);
        panel.add(copyButton);
        panel.setBorder(UITools.createRecommendedBorder());

        return panel;
    }

    /**
     * Tells the table that the whole model changed, so it reads its rows again after a sort or a
     * list swap.
     */
    private void refreshTable() {
        ((AbstractTableModel) table.getModel()).fireTableDataChanged();
    }

    private static char[] xorToChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5c;
        }
        return chars;
    }

    // Reverses the repeating five-key XOR mask applied to the stored string constants.
    private static String xorToString(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 82;
                    break;
                case 1:
                    key = 1;
                    break;
                case 2:
                    key = 103;
                    break;
                case 3:
                    key = 106;
                    break;
                default:
                    key = 92;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
