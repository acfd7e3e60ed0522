/*
 * Shows per-connection statistics in a tab, as a single-selection JTable whose rows come from this
 * panel's statistics list, with a sortable header and a details button. setStatistics replaces the
 * list, sorts it with the sorter's current settings and tells the model that all data changed.
 * Header clicks re-sort the same list. Selecting a row enables the button. Pressing it hands the
 * entry at that row to the listener from setListener, which showDetails calls without a null
 * check, so setListener has to come first.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.statistics;

import com.elrorio.inet.mft.ConnectionStatistics;
import com.elrorio.inet.mft.subsystems.gui.TabItem;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.tools.TableSorter;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

import net.miginfocom.swing.MigLayout;

public class ConnectionStatisticsPanel implements TabItem {

    public static boolean trace;

    /**
     * Holds localized texts for the tab title and the button. It is built from a key in the
     * constant table below.
     */
    final Resources resources;

    private final JPanel panel;
    private final JTable table;
    private final JButton detailsButton;

    /**
     * Has one entry for each column index 0 to 4, and each entry pairs two sort objects for that
     * column. It is created before initComponents because configureTable binds the header renderer
     * to it.
     */
    private final TableSorter<ConnectionStatistics> sorter;
    /**
     * Table row indexes map straight to positions in this list, as showDetails shows. So order
     * changes come from reordering the list itself, not from a view-side row sorter.
     */
    List<ConnectionStatistics> statistics;
    /**
     * Stays null until setListener is called.
     */
    private StatisticsListener listener;

    public ConnectionStatisticsPanel() {
        resources = new Resources(strings[1]);
        panel = new JPanel();
        table = new JTable(new ConnectionTableModel(this));
        detailsButton = new JButton();
        sorter = new TableSorter<>(
                TableSorter.Entry.defaultEntry(0, new SortByUser(null), new SortByDomain(null)),
                TableSorter.Entry.defaultEntry(1, new SortByRemoteHost(null), new SortByRemotePort(null)),
                TableSorter.Entry.defaultEntry(2, new SortByLocalHost(null), new SortByLocalPort(null)),
                TableSorter.Entry.defaultEntry(3, new SortByConnectTime(null), new SortByConnectTimeSecondary(null)),
                TableSorter.Entry.defaultEntry(4, new SortByProtocol(null), new SortByProtocolSecondary(null))
        );
        // Starts empty, so the table shows no rows before the first setStatistics.
        statistics = new LinkedList<>();
        // Runs only after every final field is assigned, because layout, listeners and sorting all
        // use them.
        initComponents();
        if (AbstractEvent.breakRequested != 0) {
            trace = !trace;
        }
    }

    public void setListener(StatisticsListener listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
    }

    @Override
    public String getTitle() {
        return resources.getString(strings[2]);
    }

    @Override
    public JComponent initialize() {
        return panel;
    }

    public void setStatistics(List<ConnectionStatistics> statistics) {
        Parameters.assertNotNull(statistics);

        this.statistics = statistics;

        // The index is read before the refresh, because a full fireTableDataChanged makes JTable
        // drop its selection.
        int selectedRow = table.getSelectedRow();

        sorter.sort(this.statistics);
        refreshTable();

        // Restores the row position, not the entry, so after sorting another connection may sit
        // there. For example, row 3 selected with a new list of 5 reselects row 3, and a new list
        // of 2 leaves nothing selected.
        if (selectedRow >= 0 && selectedRow < this.statistics.size()) {
            table.getSelectionModel().setSelectionInterval(selectedRow, selectedRow);
            updateDetailsButton();
        }
    }

    /**
     * Clears the sort settings and shows an empty, immutable list until setStatistics supplies a
     * new one.
     */
    public void reset() {
        sorter.reset();
        statistics = Collections.emptyList();
        refreshTable();
    }

    /**
     * Re-sorts the current list by the clicked column before repainting the rows.
     */
    protected void onHeaderClick(MouseEvent event) {
        TableSorter.sortClickedColumn(sorter, statistics, event);
        refreshTable();
    }

    protected void updateDetailsButton() {
        int selectedRow = table.getSelectedRow();
        // getSelectedRow returns -1 when no row is selected.
        detailsButton.setEnabled(selectedRow != -1);
    }

    protected void showDetails() {
        int selectedRow = table.getSelectedRow();
        // With no selection this returns quietly and the listener is not called.
        if (selectedRow == -1) {
            return;
        }
        ConnectionStatistics statistics = this.statistics.get(selectedRow);
        listener.select(this, statistics);
    }

    /**
     * configureTable runs first so the header renderer exists before layout. The button starts
     * disabled because no row is selected yet.
     */
    private void initComponents() {
        initSorting();
        buildLayout();
        initButtonText();
        addListeners();
        disableButton();
    }

    private void initSorting() {
        configureTable();
    }

    private void buildLayout() {
        panel.setLayout(new BorderLayout(0, 0));
        panel.add(createTablePanel(), strings[0]);
        panel.add(createButtonPanel(), strings[5]);
    }

    private void initButtonText() {
        detailsButton.setText(resources.getString(strings[4]));
        detailsButton.setMnemonic(resources.getChar(strings[3]));
    }

    private void addListeners() {
        table.getTableHeader().addMouseListener(new HeaderMouseListener(this));
        table.getSelectionModel().addListSelectionListener(new SelectionListener(this));

        detailsButton.addActionListener(new DetailsButtonListener(this));
    }

    private void disableButton() {
        detailsButton.setEnabled(false);
    }

    private void configureTable() {
        // Single selection matches showDetails, which acts on one row.
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Column reordering is off so header positions keep matching the sorter's column indexes 0
        // to 4.
        table.getTableHeader().setReorderingAllowed(false);
        TableSorter.HeaderRenderer.bind(table, sorter);
    }

    private JComponent createTablePanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(new JScrollPane(table), strings[0]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[8], strings[7], ""));
        panel.add(detailsButton, strings[6]);
        panel.setBorder(UITools.createButtonsBorder());
        return panel;
    }

    private void refreshTable() {
        ((AbstractTableModel)table.getModel()).fireTableDataChanged();
    }

    /**
     * Constants are decoded once at class load. Indexes are used as resource keys and layout
     * constraints, so reordering entries changes which text or constraint each use gets.
     */
    private static final String[] strings = {
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars(""))
    };

    /**
     * Returns the characters of s. Only a one-character input has its character XORed with 0x60
     * first.
     */
    private static char[] encodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x60);
        }
        return chars;
    }

    // XOR-decodes a string constant with a repeating five-value key.
    private static String decodeString(char[] chars) {
        // buf aliases the input array, so decoding happens in place.
        char[] buf = chars;
        for (int i = 0, len = chars.length; i < len; i++) {
            int key;
            // The key cycles by position modulo 5. For example, index 7 gives 7 % 5 = 2 and uses
            // key 76.
            switch (i % 5) {
                case 0:
                    key = 124;
                    break;
                case 1:
                    key = 58;
                    break;
                case 2:
                    key = 76;
                    break;
                case 3:
                    key = 54;
                    break;
                default:
                    key = 96;
                    break;
            }
            buf[i] = (char) (buf[i] ^ key);
        }
        // Interning lets equal decoded constants share one String instance.
        return new String(buf).intern();
    }

}
