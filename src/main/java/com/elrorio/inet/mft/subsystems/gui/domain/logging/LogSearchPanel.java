/*
 * Lists log searches in a sortable, single-selection table with a button row. setSearches installs
 * and sorts a list, and the table model reads rows from searches; because the sorter reorders that
 * same list, a selected view row is used directly as an index into it. Events from the table, its
 * header and the buttons reach this panel through listener objects built with this panel, and the
 * on* handlers act on the selected row, passing its LogSearch to the listener set by setListener,
 * which must be set before any button is used.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import com.elrorio.inet.mft.LogSearch;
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

public class LogSearchPanel implements TabItem {

    // Loop guard read by the classes of this package.
    public static boolean checkFirstOnly;

	final Resources						resources	= new Resources(strings[16]);

	private final JPanel				panel		= new JPanel();
	private final JTable				table		= new JTable(new SearchTableModel(this));
	private final JButton				clearButton	= new JButton();
	private final JButton				viewButton	= new JButton();
	private final JButton				deleteButton	= new JButton();
	private final JButton				exportButton	= new JButton();
	private final JButton				stopButton	= new JButton();

	/**
	 * Column 0 and column 1 each register two comparators through TableSorter.Entry.defaultEntry;
	 * the header renderer bound in configureTable shows this sorter's state.
	 */
	private final TableSorter<LogSearch>	sorter		= new TableSorter<LogSearch>(TableSorter.Entry.defaultEntry(0, new StartTimeAscComparator(null), new TriggerNameDescComparator(null)), TableSorter.Entry.defaultEntry(1, new NameAscComparator(null), new StartTimeOrderComparator(null)));
	/**
	 * Starts as the immutable empty list so the table and the handlers have rows to read before
	 * setSearches is first called.
	 */
	List<LogSearch>				searches	= Collections.emptyList();

	private StartTimeDescComparator					listener;

	public LogSearchPanel() {
		boolean loaded = LogSearchPanel.loaded;
		initComponents();
		if (AbstractEvent.state != 0) {
			LogSearchPanel.loaded = !loaded;
		}
	}

	@Override
	public String getTitle() {
		return resources.getString(strings[3]);
	}

	@Override
	public JComponent initialize() {
		return panel;
	}

	public void setListener(StartTimeDescComparator listener) {
		Parameters.assertNotNull(listener);
		this.listener = listener;
	}

	/**
	 * The previous selection no longer matches a row of the new list, so the four selection
	 * buttons are disabled until a row is picked again; the clear button stays enabled.
	 */
	public void setSearches(List<LogSearch> searches) {
		Parameters.assertNotNull(searches);
		this.searches = searches;
		// Sorted with the current column state before refreshing, so a new list keeps the order
		// the user chose.
		sorter.sort(this.searches);
		refreshTable();
		viewButton.setEnabled(false);
		deleteButton.setEnabled(false);
		exportButton.setEnabled(false);
		stopButton.setEnabled(false);
	}

	public void clearSearches() {
		sorter.reset();
		searches = Collections.emptyList();
		refreshTable();
	}

	// implementation
	protected void onHeaderClick(MouseEvent e) {
		// The list itself is re-sorted for the clicked header, then the table is told to reread
		// every row so rows and list indexes match again.
		TableSorter.sortClickedColumn(sorter, searches, e);
		refreshTable();
	}

	protected void onSelectionChanged() {
		int selectedRow = table.getSelectedRow();
		if (selectedRow != -1) {
			LogSearch search = searches.get(selectedRow);
			// View, delete and export need a completed search; stop is enabled for any selected
			// one.
			viewButton.setEnabled(search.completed());
			deleteButton.setEnabled(search.completed());
			exportButton.setEnabled(search.completed());
			stopButton.setEnabled(true);
		}
	}

	protected void onRefresh() {
		listener.refreshSearches();
	}

	protected void onView() {
		// Same pattern in onView, onDelete, onExport and onStop: with no selected row (-1) the
		// handler does nothing.
		int selectedRow = table.getSelectedRow();
		if (selectedRow != -1) {
			LogSearch search = searches.get(selectedRow);
			listener.viewSearch(search);
		}
	}

	protected void onDelete() {
		int selectedRow = table.getSelectedRow();
		if (selectedRow != -1) {
			LogSearch search = searches.get(selectedRow);
			listener.removeSearch(search);
		}
	}

	protected void onExport() {
		int selectedRow = table.getSelectedRow();
		if (selectedRow != -1) {
			LogSearch search = searches.get(selectedRow);
			listener.exportSearch(search);
		}
	}

	protected void onStop() {
		int selectedRow = table.getSelectedRow();
		if (selectedRow != -1) {
			LogSearch search = searches.get(selectedRow);
			listener.stopSearch(search);
		}
	}

	/**
	 * The table is configured before initLayout wraps it in a scroll pane, and disableButtons runs
	 * last so the selection buttons start disabled until a row is selected.
	 */
	private void initComponents() {
		initTable();
		initLayout();
		initButtons();
		initListeners();
		disableButtons();
	}

	private void initTable() {
		configureTable();
	}

	private void initLayout() {
		// Vertical gap of 12 pixels between the table and the button row.
		panel.setLayout(new BorderLayout(0, 12));
		panel.add(new JScrollPane(table), strings[4]);
		panel.add(createButtonPanel(), strings[5]);
		panel.setBorder(UITools.createRecommendedBorder());
	}

	private void initButtons() {
		clearButton.setText(resources.getString(strings[10]));
		clearButton.setMnemonic(resources.getChar(strings[8]));
		viewButton.setText(resources.getString(strings[9]));
		viewButton.setMnemonic(resources.getChar(strings[15]));
		deleteButton.setText(resources.getString(strings[12]));
		deleteButton.setMnemonic(resources.getChar(strings[14]));
		exportButton.setText(resources.getString(strings[13]));
		exportButton.setMnemonic(resources.getChar(strings[6]));
		stopButton.setText(resources.getString(strings[11]));
		stopButton.setMnemonic(resources.getChar(strings[7]));
		// The clear button is left out, so only the four selection buttons share one width.
		UITools.makeSameWidth(viewButton, deleteButton, exportButton, stopButton);
	}

	private void initListeners() {
		table.getTableHeader().addMouseListener(new SpaceKeyTriggerAdapter(this));
		table.getSelectionModel().addListSelectionListener(new SelectionChangeListener(this));
		table.addMouseListener(new TableClickListener(this));
		table.addKeyListener(new SpaceKeyClearAdapter(this));
		clearButton.addActionListener(new RefreshButtonListener(this));
		viewButton.addActionListener(new ViewButtonListener(this));
		deleteButton.addActionListener(new DeleteButtonListener(this));
		exportButton.addActionListener(new ExportButtonListener(this));
		stopButton.addActionListener(new StopButtonListener(this));
	}

	private void disableButtons() {
		viewButton.setEnabled(false);
		deleteButton.setEnabled(false);
		exportButton.setEnabled(false);
		stopButton.setEnabled(false);
	}

	private void configureTable() {
		// Single selection guarantees getSelectedRow names the one search each handler acts on.
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Columns cannot be dragged, so header positions stay at the 0 and 1 indexes the sorter
		// entries use.
		table.getTableHeader().setReorderingAllowed(false);
		TableSorter.HeaderRenderer.bind(table, sorter);
	}

	private JPanel createButtonPanel() {
		// MigLayout layout and column constraints come from strings; the view button carries its
		// own component constraint.
		JPanel buttonPanel = new JPanel(new MigLayout(strings[2], strings[0], ""));
		buttonPanel.add(clearButton);
		buttonPanel.add(viewButton, strings[1]);
		buttonPanel.add(deleteButton);
		buttonPanel.add(exportButton);
		buttonPanel.add(stopButton);
		return buttonPanel;
	}

	/**
	 * The model is told all data changed, since the list may have been replaced or reordered as a
	 * whole.
	 */
	private void refreshTable() {
		((SearchTableModel) table.getModel()).fireTableDataChanged();
	}

	public static boolean loaded;

	private static final String[]		strings	= { xorChars(toCharKey("")), xorChars(toCharKey("")), xorChars(toCharKey("")), xorChars(toCharKey("")), xorChars(toCharKey("")), xorChars(toCharKey("")), xorChars(toCharKey("")), xorChars(toCharKey("")), xorChars(toCharKey("")), xorChars(toCharKey("")), xorChars(toCharKey("")), xorChars(toCharKey("")), xorChars(toCharKey("")), xorChars(toCharKey("")), xorChars(toCharKey("")), xorChars(toCharKey("")), xorChars(toCharKey("")) };

	private static char[] toCharKey(String key) {
		char chars[] = key.toCharArray();
		if (chars.length < 2) {
			// A single-character input has its first char XORed with 0x25 before xorChars runs.
			chars[0] ^= 0x25;
		}
		return chars;
	}

	private static String xorChars(char chars[]) {
		int keyLength = 5;
		int keyChars[] = { 0x43 , 0x46 , 20 , 0x2a , 0x25};
		for (int i = 0, len = chars.length; i < len; i++) {
			// Index 8 uses key entry 3; the array is changed in place and the interned String is
			// returned.
			chars[i] = (char) (chars[i] ^ keyChars[i % keyLength]);
		}
		return new String(chars).intern();
	}
}
