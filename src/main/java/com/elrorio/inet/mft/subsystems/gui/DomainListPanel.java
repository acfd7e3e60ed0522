/*
 * Shows one table row per domain's statistics and a group of buttons that act on the selected
 * domain. The table model reads domains.get(row), so a table row index is also a list index, and
 * sorting reorders the list itself through the TableSorter rather than the view. Mutating methods
 * change the list, then sort and fire a data-changed event. Button clicks and table events come
 * back through small listener classes into the protected methods, which look up the selected row
 * and forward that domain's name to the BaseEventHandler set with setActions.
 */
package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.inet.mft.DomainStatistics;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.tools.TableSorter;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumnModel;

import net.miginfocom.swing.MigLayout;

public class DomainListPanel implements NamedPanel {

    final Resources resources;
    private final JPanel panel;
    private final JTable table;

    private final JButton startButton;
    private final JButton stopButton;
    private final JButton pauseButton;
    private final JButton resumeButton;
    private final JButton exportButton;
    private final JButton refreshButton;
    private final JButton restartButton;
    private final JButton deleteButton;

    /**
     * Only columns 0 and 1 are registered, each with its own pair of comparators; the header
     * renderer bound in configureColumns and onHeaderClick both use this sorter.
     */
    private final TableSorter<DomainStatistics> sorter;
    /**
     * Backing list for the table model, indexed the same as the table rows; setDomains and clear
     * replace the whole list object rather than emptying it.
     */
    List<DomainStatistics> domains;

    /**
     * Receives every domain command. It stays null until setActions runs, and the command methods
     * call it without a check, so setActions must come before any button can fire.
     */
    private BaseEventHandler actions;

    /**
     * Every field is created before initialize runs, because initialize lays out and wires the
     * table and all eight buttons.
     */
    public DomainListPanel() {
        resources = new Resources(strings[7]);
        panel = new JPanel();
        table = new JTable(new DomainTableModel());
        startButton = new JButton();
        stopButton = new JButton();
        pauseButton = new JButton();
        resumeButton = new JButton();
        exportButton = new JButton();
        refreshButton = new JButton();
        restartButton = new JButton();
        deleteButton = new JButton();
        sorter = new TableSorter<DomainStatistics>(
                TableSorter.Entry.defaultEntry(0, new DomainNameComparator(), new ReverseDomainNameComparator()),
                TableSorter.Entry.defaultEntry(1, new DomainStateComparator(), new StatusComparator())
        );
        domains = new LinkedList<DomainStatistics>();
        initialize();
    }

    public void setActions(BaseEventHandler actions) {
        Parameters.assertNotNull(actions);
        this.actions = actions;
    }

    @Override
    public String getTitle() {
        return resources.getString(strings[0]);
    }

    @Override
    public JComponent getComponent() {
        return panel;
    }

    /**
     * Appends without looking for an entry with the same name, so adding a name twice gives two
     * rows; the list is then sorted and the table redrawn.
     */
    public void addDomain(DomainStatistics item) {
        domains.add(item);
        sortAndRefresh();
    }

    /**
     * Removes only the first entry whose name equals the argument and stops; an unknown or null
     * name changes nothing and fires no event. No re-sort is needed because removing one entry
     * keeps the others in order.
     */
    public void removeDomain(String name) {
        for (Iterator<DomainStatistics> itr = domains.iterator(); itr.hasNext(); ) {
            DomainStatistics domain = itr.next();
            if (domain.getDomainName().equals(name)) {
                itr.remove();
                fireDataChanged();
                return;
            }
        }
    }

    /**
     * The caller's list object itself is kept and handed to the sorter, so later changes the
     * caller makes to that list reach the table's rows at the next redraw.
     */
    public void setDomains(List<DomainStatistics> items) {
        Parameters.assertNotNull(items);
        this.domains = items;
        sortAndRefresh();
    }

    /**
     * Matches by domain name, overwrites that entry in place and re-sorts, since a changed state
     * may move it; a name not present is ignored rather than added. With [a, b, c] and an update
     * for b, index 1 is replaced before sorting.
     */
    public void updateDomain(DomainStatistics item) {
        for (int i = 0, len = domains.size(); i < len; i++) {
            DomainStatistics domain = domains.get(i);
            if (domain.getDomainName().equals(item.getDomainName())) {
                domains.set(i, item);
                sortAndRefresh();
                return;
            }
        }
    }

    /**
     * Unlike setDomains, starts a fresh empty list and leaves any list given earlier untouched;
     * the sorter is reset too and the table redrawn without sorting.
     */
    public void clear() {
        sorter.reset();
        domains = new LinkedList<DomainStatistics>();
        fireDataChanged();
    }

    /**
     * Leaves refresh as the only enabled button; disableAllButtons below differs only in turning
     * refresh off as well.
     */
    public void setIdleState() {
        startButton.setEnabled(false);
        stopButton.setEnabled(false);
        pauseButton.setEnabled(false);
        resumeButton.setEnabled(false);
        exportButton.setEnabled(false);
        refreshButton.setEnabled(true);
        restartButton.setEnabled(false);
        deleteButton.setEnabled(false);
    }

    public void disableAllButtons() {
        startButton.setEnabled(false);
        stopButton.setEnabled(false);
        pauseButton.setEnabled(false);
        resumeButton.setEnabled(false);
        exportButton.setEnabled(false);
        refreshButton.setEnabled(false);
        restartButton.setEnabled(false);
        deleteButton.setEnabled(false);
    }

    /**
     * The sorter works out the clicked column from the event and reorders domains, and the
     * data-changed event redraws the rows in that order. The selection is not restored here,
     * unlike in sortAndRefresh.
     */
    protected void onHeaderClick(MouseEvent event) {
        TableSorter.sortClickedColumn(sorter, domains, event);
        fireDataChanged();
    }

    /**
     * With no selected row, returns and leaves every button as it was. Otherwise the selected
     * domain's state decides: start only when STOPPED, stop in any other state, pause only when
     * RUNNING, resume only when PAUSED; export, restart and delete are on in any state and refresh
     * is not touched. A PAUSED domain gives start off, stop on, pause off, resume on.
     */
    protected void updateButtonStates() {
        int index = table.getSelectedRow();
        if (index == -1) return;

        DomainStatistics selectedDomain = domains.get(index);
        DomainState state = DomainState.stateFor(selectedDomain);

        startButton.setEnabled(state == DomainState.STOPPED);
        stopButton.setEnabled(state != DomainState.STOPPED);
        pauseButton.setEnabled(state == DomainState.RUNNING);
        resumeButton.setEnabled(state == DomainState.PAUSED);
        exportButton.setEnabled(true);
        restartButton.setEnabled(true);
        deleteButton.setEnabled(true);
    }

    /**
     * Like each per-domain command below, takes the selected row as the list index, does nothing
     * when no row is selected, and sends only the domain's name.
     */
    protected void startDomain() {
        int index = table.getSelectedRow();
        if (index == -1) return;
        DomainStatistics domain = domains.get(index);
        actions.startDomain(domain.getDomainName());
    }

    protected void stopDomain() {
        int index = table.getSelectedRow();
        if (index == -1) return;
        DomainStatistics domain = domains.get(index);
        actions.stopDomain(domain.getDomainName());
    }

    protected void pauseDomain() {
        int index = table.getSelectedRow();
        if (index == -1) return;
        DomainStatistics domain = domains.get(index);
        actions.pauseDomain(domain.getDomainName());
    }

    protected void resumeDomain() {
        int index = table.getSelectedRow();
        if (index == -1) return;
        DomainStatistics domain = domains.get(index);
        actions.resumeDomain(domain.getDomainName());
    }

    protected void exportDomain() {
        int index = table.getSelectedRow();
        if (index == -1) return;
        DomainStatistics domain = domains.get(index);
        actions.exportDomain(domain.getDomainName());
    }

    /**
     * The only command that runs without a selected row.
     */
    protected void refreshDomains() {
        actions.refreshDomains();
    }

    protected void restartDomain() {
        int index = table.getSelectedRow();
        if (index == -1) return;
        DomainStatistics domain = domains.get(index);
        actions.restartDomain(domain.getDomainName());
    }

    protected void deleteDomain() {
        int index = table.getSelectedRow();
        if (index == -1) return;
        DomainStatistics domain = domains.get(index);
        actions.deleteDomain(domain.getDomainName());
    }

    /**
     * disableButtons runs last, so the panel starts with every button off, refresh included, until
     * setIdleState or a row selection turns some on.
     */
    private void initialize() {
        setupTable();
        layoutPanel();
        configureButtons();
        addListeners();
        disableButtons();
    }

    private void setupTable() {
        configureColumns();
    }

    private void layoutPanel() {
        // Twelve pixels of vertical gap separate the table's scroll pane from the button panel.
        panel.setLayout(new BorderLayout(0, 12));
        panel.add(new JScrollPane(table), strings[5]);
        panel.add(createButtonPanel(), strings[6]);

        panel.setBorder(UITools.createRecommendedBorder());

    }

    private void configureButtons() {
        startButton.setText(resources.getString(strings[23]));
        startButton.setMnemonic(resources.getChar(strings[9]));
        stopButton.setText(resources.getString(strings[17]));
        stopButton.setMnemonic(resources.getChar(strings[14]));
        pauseButton.setText(resources.getString(strings[16]));
        pauseButton.setMnemonic(resources.getChar(strings[11]));
        resumeButton.setText(resources.getString(strings[8]));
        resumeButton.setMnemonic(resources.getChar(strings[21]));
        // Start, stop, pause and resume share one width, and refresh, restart, export and delete
        // another, matching the two groups placed in createButtonPanel.
        UITools.makeSameWidth(startButton, stopButton, pauseButton, resumeButton);

        refreshButton.setText(resources.getString(strings[12]));
        refreshButton.setMnemonic(resources.getChar(strings[10]));
        restartButton.setText(resources.getString(strings[18]));
        restartButton.setMnemonic(resources.getChar(strings[13]));
        exportButton.setText(resources.getString(strings[15]));
        exportButton.setMnemonic(resources.getChar(strings[22]));
        deleteButton.setText(resources.getString(strings[20]));
        deleteButton.setMnemonic(resources.getChar(strings[19]));
        UITools.makeSameWidth(refreshButton, restartButton, exportButton, deleteButton);
    }

    /**
     * Each listener is given this panel as its owner; header clicks, selection changes, table
     * mouse and key events and all eight buttons are routed through them.
     */
    private void addListeners() {
        table.getTableHeader().addMouseListener(new DomainListMouseAdapter(this));
        table.getSelectionModel().addListSelectionListener(new ListPanelSelectionListener(this));
        table.addMouseListener(new TableMouseListener(this));
        table.addKeyListener(new DomainListSpaceKeyAdapter(this));
        startButton.addActionListener(new ListPanelFActionListener(this));
        stopButton.addActionListener(new ListPanelGActionListener(this));
        pauseButton.addActionListener(new DomainListPauseActionListener(this));
        resumeButton.addActionListener(new DomainListResumeActionListener(this));
        exportButton.addActionListener(new DomainListExportActionListener(this));
        refreshButton.addActionListener(new RefreshActionListener(this));
        restartButton.addActionListener(new RestartActionListener(this));
        deleteButton.addActionListener(new ListPanelMActionListener(this));
    }

    private void disableButtons() {
        startButton.setEnabled(false);
        stopButton.setEnabled(false);
        pauseButton.setEnabled(false);
        resumeButton.setEnabled(false);
        exportButton.setEnabled(false);
        refreshButton.setEnabled(false);
        restartButton.setEnabled(false);
        deleteButton.setEnabled(false);
    }

    private void configureColumns() {
        // Single selection is needed because every command reads only getSelectedRow.
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // With reordering off, view column indexes stay equal to model indexes, which the fixed
        // getColumn calls below and getValueAt's switch rely on.
        table.getTableHeader().setReorderingAllowed(false);
        // Auto-resize off keeps the preferred widths below and lets the scroll pane scroll
        // sideways instead of squeezing all fourteen columns into the visible width.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        TableSorter.HeaderRenderer.bind(table, sorter);

        // Widths and renderers are set by index up to 13, so getColumnCount must return at least
        // 14 or these lookups fail.
        TableColumnModel model = table.getColumnModel();

        model.getColumn(0).setPreferredWidth(175);
        model.getColumn(1).setPreferredWidth(90);

        model.getColumn(2).setPreferredWidth(130);
        model.getColumn(3).setPreferredWidth(130);
        model.getColumn(4).setPreferredWidth(130);

        model.getColumn(5).setPreferredWidth(150);
        model.getColumn(6).setPreferredWidth(120);
        model.getColumn(7).setPreferredWidth(150);
        model.getColumn(8).setPreferredWidth(120);
        model.getColumn(9).setPreferredWidth(150);

        model.getColumn(10).setPreferredWidth(150);
        model.getColumn(11).setPreferredWidth(150);
        model.getColumn(12).setPreferredWidth(150);
        model.getColumn(13).setPreferredWidth(150);

        // One shared renderer centres columns 1 to 13; column 0, the domain name, keeps the
        // table's default alignment.
        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
        renderer.setHorizontalAlignment(SwingConstants.CENTER);
        model.getColumn(1).setCellRenderer(renderer);
        model.getColumn(2).setCellRenderer(renderer);
        model.getColumn(3).setCellRenderer(renderer);
        model.getColumn(4).setCellRenderer(renderer);
        model.getColumn(5).setCellRenderer(renderer);
        model.getColumn(6).setCellRenderer(renderer);
        model.getColumn(7).setCellRenderer(renderer);
        model.getColumn(8).setCellRenderer(renderer);
        model.getColumn(9).setCellRenderer(renderer);
        model.getColumn(10).setCellRenderer(renderer);
        model.getColumn(11).setCellRenderer(renderer);
        model.getColumn(12).setCellRenderer(renderer);
        model.getColumn(13).setCellRenderer(renderer);

    }

    private JPanel createButtonPanel() {
        // Start and refresh are the only buttons added with a constraint, one at the head of each
        // four-button group; the rest follow with the layout's defaults.
        JPanel panel = new JPanel(new MigLayout(strings[3], strings[1], ""));
        panel.add(startButton, strings[2]);
        panel.add(stopButton);
        panel.add(pauseButton);
        panel.add(resumeButton);
        panel.add(refreshButton, strings[4]);
        panel.add(restartButton);
        panel.add(exportButton);
        panel.add(deleteButton);
        return panel;
    }

    /**
     * The selected index is captured before sorting because the data-changed event clears the
     * table's selection. Afterwards the same index is selected again if it is still inside the
     * list, and the buttons are updated for it. This restores the position, not the domain: if
     * sorting moves the selected domain from row 2 to row 0, row 2 is re-selected and shows
     * whichever domain now sits there.
     */
    private void sortAndRefresh() {
        int index = table.getSelectedRow();
        sorter.sort(domains);
        fireDataChanged();

        if (index >= 0 && index < domains.size()) {
            table.getSelectionModel().setSelectionInterval(index, index);
            updateButtonStates();
        }
    }

    /**
     * The cast holds because the model is the DomainTableModel set in the constructor, and nothing
     * here replaces it.
     */
    private void fireDataChanged() {
        ((AbstractTableModel) table.getModel()).fireTableDataChanged();
    }

    /**
     * The rows of the table: one domain's statistics each, in the order of {@code domains}.
     */
    class DomainTableModel extends AbstractTableModel {

        private static final String COLUMN_KEY_PREFIX = "column";

        /**
         * Reads the current domains field on each call, so the count follows at once when
         * setDomains or clear swaps the list.
         */
        public int getRowCount() {
            return domains.size();
        }

        public int getColumnCount() {
            return 14;
        }

        /**
         * Header texts come from resource keys built from the index, such as column3 for the
         * fourth column.
         */
        public String getColumnName(int column) {
            return resources.getString(COLUMN_KEY_PREFIX + column);
        }

        /**
         * Column 1 shows a state derived from the statistics rather than a stored field. Any index
         * past 13 throws, with row and column joined in the message without a separator, so row 1,
         * column 14 reads 114.
         */
        public Object getValueAt(int row, int column) {
            DomainStatistics domain = domains.get(row);
            switch (column) {
                case 0:
                    return domain.getDomainName();
                case 1:
                    return DomainState.stateFor(domain);
                case 2:
                    return domain.getTotalSessions();
                case 3:
                    return domain.getCurrentSessions();
                case 4:
                    return domain.getCurrentTransfers();
                case 5:
                    return domain.getStartDate();
                case 6:
                    return domain.getFilesUploaded();
                case 7:
                    return domain.getBytesUploaded();
                case 8:
                    return domain.getFilesDownloaded();
                case 9:
                    return domain.getBytesDownloaded();
                case 10:
                    return domain.getFilesDeleted();
                case 11:
                    return domain.getUploadsQuota();
                case 12:
                    return domain.getDownloadsQuota();
                case 13:
                    return domain.getTransfersQuota();
                default:
                    throw new IndexOutOfBoundsException(row + "" + column);
            }
        }
    }

    private static final String[] strings = new String[]{
            decodeString(encodeXorChars("")),
            decodeString(encodeXorChars("")),
            decodeString(encodeXorChars("")),
            decodeString(encodeXorChars("")),
            decodeString(encodeXorChars("")),
            decodeString(encodeXorChars("")),
            decodeString(encodeXorChars("")),
            decodeString(encodeXorChars("")),
            decodeString(encodeXorChars("")),
            decodeString(encodeXorChars("")),
            decodeString(encodeXorChars("")),
            decodeString(encodeXorChars("")),
            decodeString(encodeXorChars("")),
            decodeString(encodeXorChars("")),
            decodeString(encodeXorChars("")),
            decodeString(encodeXorChars("")),
            decodeString(encodeXorChars("")),
            decodeString(encodeXorChars("")),
            decodeString(encodeXorChars("")),
            decodeString(encodeXorChars("")),
            decodeString(encodeXorChars("")),
            decodeString(encodeXorChars("")),
            decodeString(encodeXorChars("")),
            decodeString(encodeXorChars(""))
    };
    private static char[] encodeXorChars(String str) {
        char[] ch = str.toCharArray();
        if (ch.length < 2) {
            ch[0] = (char) (ch[0] ^ 0x24);
        }
        return ch;
    }

    // Reverses the XOR obfuscation of a string constant using a repeating 5-value key.
    private static String decodeString(char[] ch) {
        int len = ch.length;
        for (int i = 0; i < len; i++) {
            ch[i] = (char) (ch[i] ^ getXorChar(i));
        }
        return new String(ch).intern();
    }

    private static int getXorChar(int i) {
        switch (i % 5) {
            case 0:
                return 'o';
            case 1:
                return '\\';
            case 2:
                return 's';
            case 3:
                return 7;
            default:
                return 36;
        }
    }
}
