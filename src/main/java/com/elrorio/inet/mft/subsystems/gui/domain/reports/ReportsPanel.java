/*
 * Provides the reports tab: a single-selection table over a ReportTableModel, plus buttons for
 * load, export, edit, view, copy and delete that forward to a ReportsListener. setReports takes
 * the caller's list, sorts it with the TableSorter, refreshes the table and disables the buttons
 * that need a selection. Selecting a row enables those buttons again according to the selected
 * report's state. The handlers use the table's selected row directly as an index into reports, so
 * the list order must match the row order. The sorter therefore works on the list itself.
 * setListener must be called before any button fires, because the handlers dereference the
 * listener.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reports;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.subsystems.gui.TabItem;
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

import net.miginfocom.swing.MigLayout;

public class ReportsPanel implements TabItem {
    final Resources resources = new Resources(strings[19]);
    private final JPanel panel = new JPanel();
    private final JTable table = new JTable(new ReportTableModel(this, null));
    private final JButton loadButton = new JButton();
    private final JButton exportButton = new JButton();
    private final JButton editButton = new JButton();
    private final JButton viewButton = new JButton();
    private final JButton copyButton = new JButton();
    private final JButton deleteButton = new JButton();
    /**
     * Only columns 0, 1 and 3 are registered as sortable, each with its own value extractor and
     * comparator.
     */
    private final TableSorter<Report> sorter = new TableSorter<Report>(
            TableSorter.Entry.defaultEntry(0, new FirstColumnValue(), new FirstColumnComparator()),
            TableSorter.Entry.defaultEntry(1, new SecondColumnValue(), new SecondColumnComparator()),
            TableSorter.Entry.defaultEntry(3, new FourthColumnValue(), new FourthColumnComparator())
    );

    /**
     * Starts as the immutable empty list, so the table shows no rows before the first setReports
     * and again after reset.
     */
    List<Report> reports = Collections.emptyList();
    private ReportsListener listener;

    /**
     * This flag is static, so it is shared by every panel. ReportsController and
     * ReportDeleteConfirmer read it as well.
     */
    public static boolean trackingEnabled;

    public ReportsPanel() {
        init();
        if (trackingEnabled) {
            int requested = AbstractEvent.breakRequested;
            requested++;
            AbstractEvent.breakRequested = requested;
        }
    }

    public String getTitle() {
        return resources.getString(strings[18]);
    }

    public JComponent initialize() {
        return panel;
    }

    public void setListener(ReportsListener listener) {
        Parameters.assertNotNull(listener);

        this.listener = listener;
    }

    /**
     * The caller's list is kept by reference, not copied, so changes the caller makes later appear
     * on the next refresh. fireTableDataChanged clears the table's selection, but
     * onSelectionChanged ignores an empty selection, so the buttons are disabled here explicitly.
     */
    public void setReports(List<Report> reports) {
        Parameters.assertNotNull(reports);

        this.reports = reports;
        sorter.sort(this.reports);
        refreshTable();

        editButton.setEnabled(false);
        viewButton.setEnabled(false);
        copyButton.setEnabled(false);
        deleteButton.setEnabled(false);
    }

    /**
     * Clears the sort state and shows an empty table. The immutable empty list means no report can
     * be acted on until setReports is called again.
     */
    public void reset() {
        sorter.reset();
        reports = Collections.emptyList();
        refreshTable();
    }

    protected void onHeaderClick(MouseEvent event) {
        // Sorts the list itself by the clicked column, then refreshes, so row indexes keep
        // matching list positions.
        TableSorter.sortClickedColumn(sorter, reports, event);
        refreshTable();
    }

    /**
     * Edit, copy and delete are enabled when the report has completed or an error occurred. View
     * is enabled only for a completed report. For example, a report with an error that did not
     * complete can be edited, copied or deleted but not viewed, and a report with neither state
     * disables all four. An empty selection (-1) leaves the buttons as they are.
     */
    protected void onSelectionChanged() {
        int selectedRow = table.getSelectedRow();
        if (selectedRow != -1) {
            Report report = reports.get(selectedRow);
            boolean completed = report.completed();
            boolean operatesOnExportedReport = completed || report.errorOccurred();

            editButton.setEnabled(operatesOnExportedReport);
            viewButton.setEnabled(completed);
            copyButton.setEnabled(operatesOnExportedReport);
            deleteButton.setEnabled(operatesOnExportedReport);
        }
    }

    protected void onLoadClicked() {
        listener.reloadReports();
    }

    protected void onExportClicked() {
        listener.exportReport();
    }

    protected void onEditClicked() {
        // Does nothing when no row is selected. The same guard is used in the view, copy and
        // delete handlers.
        int selectedRow = table.getSelectedRow();
        if (selectedRow != -1) {
            Report report = reports.get(selectedRow);

            listener.editReport(report);
        }
    }

    final void onViewClicked() {
        int selectedRow = table.getSelectedRow();
        if (selectedRow != -1) {
            Report report = reports.get(selectedRow);

            listener.viewReport(report);
        }
    }

    final void onCopyClicked() {
        int selectedRow = table.getSelectedRow();
        if (selectedRow != -1) {
            Report report = reports.get(selectedRow);

            listener.copyReport(report);
        }
    }

    protected void onDeleteClicked() {
        int selectedRow = table.getSelectedRow();
        if (selectedRow != -1) {
            Report report = reports.get(selectedRow);

            listener.requestDelete(report);
        }
    }

    private void init() {
        initSorting();
        layoutTable();
        setupButtons();
        attachListeners();

        disableActions();
    }

    private void initSorting() {
        configureTable();
    }

    private void layoutTable()  {
        // Leaves a 12-pixel vertical gap between the table and the button row, with no horizontal
        // gap.
        panel.setLayout(new BorderLayout(0, 12));
        panel.add(new JScrollPane(table), strings[13]);
        panel.add(createButtonPanel(), strings[12]);
        panel.setBorder(UITools.createRecommendedBorder());
    }

    private void setupButtons() {
        loadButton.setText(resources.getString(strings[4]));
        loadButton.setMnemonic(resources.getChar(strings[8]));

        exportButton.setText(resources.getString(strings[1]));
        exportButton.setMnemonic(resources.getChar(strings[2]));

        editButton.setText(resources.getString(strings[6]));
        editButton.setMnemonic(resources.getChar(strings[0]));

        viewButton.setText(resources.getString(strings[10]));
        viewButton.setMnemonic(resources.getChar(strings[3]));

        copyButton.setText(resources.getString(strings[9]));
        copyButton.setMnemonic(resources.getChar(strings[5]));

        deleteButton.setText(resources.getString(strings[11]));
        deleteButton.setMnemonic(resources.getChar(strings[7]));

        // The load and copy buttons are not part of this group and keep their own widths.
        UITools.makeSameWidth(exportButton, editButton, viewButton, deleteButton);
    }

    private void attachListeners() {
        table.getTableHeader().addMouseListener(new TableHeaderListener(this));
        table.getSelectionModel().addListSelectionListener(new TableSelectionListener(this));
        table.addMouseListener(new TableMouseListener(this));
        table.addKeyListener(new TableKeyListener(this));

        loadButton.addActionListener(new LoadButtonListener(this));
        exportButton.addActionListener(new ExportButtonListener(this));
        editButton.addActionListener(new EditButtonListener(this));
        viewButton.addActionListener(new ViewButtonListener(this));
        copyButton.addActionListener(new CopyButtonListener(this));
        deleteButton.addActionListener(new DeleteButtonListener(this));
    }

    private void disableActions() {
        // All four start disabled because nothing is selected yet.
        editButton.setEnabled(false);
        viewButton.setEnabled(false);
        copyButton.setEnabled(false);
        deleteButton.setEnabled(false);
    }

    private void configureTable() {
        // Single selection guarantees that getSelectedRow identifies the one report each action
        // works on.
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Reordering is turned off, so each header stays at the column index under which sorter
        // entries 0, 1 and 3 were registered.
        table.getTableHeader().setReorderingAllowed(false);
        TableSorter.HeaderRenderer.bind(table, sorter);
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[14], strings[16], ""));

        panel.add(loadButton, strings[17]);
        panel.add(exportButton, strings[15]);
        panel.add(editButton);
        panel.add(viewButton);
        panel.add(copyButton);
        panel.add(deleteButton);

        return panel;
    }

    private void refreshTable() {
        ((ReportTableModel) table.getModel()).fireTableDataChanged();
    }

    private static final String[] strings = { decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")) };

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x45;
        }
        return chars;
    }

    // Decodes an entry of the obfuscated string table.
    private static String decode(char[] chars) {
        // Uses the same position-modulo-5 XOR scheme as the other string tables, with this class's
        // own keys, and interns each result.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 110;
                    break;
                case 1:
                    key = 93;
                    break;
                case 2:
                    key = 91;
                    break;
                case 3:
                    key = 8;
                    break;
                default:
                    key = 69;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
