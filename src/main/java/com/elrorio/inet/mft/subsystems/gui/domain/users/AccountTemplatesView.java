/*
 * Shows a sortable, single-selection table of AccountInfo rows with a row of action buttons, and
 * is placed as a tab through TabItem. The constructor builds the components and wires the
 * listeners. setAccounts replaces the shown list, hands it to the sorter and redraws, and header
 * clicks sort again through the same sorter. Each row handler takes the selected table row, uses
 * that index directly in accounts and passes the entry to the AccountListener given to
 * setController. setController must be called before any row or button action reaches the
 * controller.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

import com.elrorio.inet.mft.AccountInfo;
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
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

import net.miginfocom.swing.MigLayout;

public class AccountTemplatesView implements TabItem {

    final Resources resources;
    private final JPanel panel;
    private final JTable table;
    private final JButton addButton;
    private final JButton editButton;
    private final JButton removeButton;
    private final JButton copyButton;
    private final JButton exportButton;
    private final JButton moveButton;
    /**
     * One entry for each table column from 0 to 4. Each entry pairs two comparators, one for each
     * sort direction of that column, so the column numbers must match the table model's columns.
     */
    private final TableSorter<AccountInfo> sorter;
    /**
     * Rows in display order. The list starts as an immutable empty list, and setAccounts replaces
     * the reference rather than copying the contents.
     */
    List<AccountInfo> accounts;
    private AccountListener controller;

    public AccountTemplatesView() {
        boolean counting = eventCounting;
        this.resources = new Resources(strings[14]);
        this.panel = new JPanel();
        this.table = new JTable(new AccountTableModel(this, null));
        this.addButton = new JButton();
        this.editButton = new JButton();
        this.removeButton = new JButton();
        this.copyButton = new JButton();
        this.exportButton = new JButton();
        this.moveButton = new JButton();
        this.sorter = new TableSorter<AccountInfo>(TableSorter.Entry.defaultEntry(0, new AccountNameComparator(), new ReverseNameComparator()),
                TableSorter.Entry.defaultEntry(1, new LoginComparator(null), new LoginDescendingComparator()),
                TableSorter.Entry.defaultEntry(2, new AccountOwnerComparator(), new ReverseOwnerComparator()),
                TableSorter.Entry.defaultEntry(3, new ReverseCompanyComparator(null), new CompanyComparator()),
                TableSorter.Entry.defaultEntry(4, new ReverseAdministratorComparator(null), new AdministratorComparator()));

        this.accounts = Collections.emptyList();
        // Needs the table, the buttons and the sorter created above, because it binds the sorter
        // to the header and adds the buttons to panels.
        initComponents();
        if (counting) {
            int count = AbstractEvent.counter;
            count++;
            AbstractEvent.counter = count;
        }
    }

    public String getTitle() {
        return resources.getString(strings[13]);
    }

    public JComponent initialize() {
        return panel;
    }

    public void setController(AccountListener controller) {
        Parameters.assertNotNull(controller);
        this.controller = controller;
    }

    /**
     * Keeps the caller's list itself, so the table shows that list in whatever order the sorter
     * leaves it.
     */
    public void setAccounts(List<AccountInfo> accounts) {
        Parameters.assertNotNull(accounts);
        this.accounts = accounts;
        this.sorter.sort(this.accounts);

        refreshTable();

        // fireTableDataChanged makes JTable clear its selection, so the buttons that depend on a
        // selection are switched off to match.
        editButton.setEnabled(false);
        removeButton.setEnabled(false);
        exportButton.setEnabled(false);
    }

    /**
     * Returns the sorter to its starting state and shows no rows. Button enablement is left as it
     * was.
     */
    public void reset() {
        this.sorter.reset();
        this.accounts = Collections.emptyList();
        refreshTable();
    }

    //
    // Event handlers
    //

    protected void onHeaderClick(MouseEvent e) {
        // TableSorter works out the clicked column from the mouse event and sorts accounts with
        // that column's entry. The refresh then redraws the rows.
        TableSorter.sortClickedColumn(sorter, accounts, e);
        refreshTable();
    }

    /**
     * getSelectedRow returns -1 when nothing is selected, and any selection enables the four row
     * buttons. Nothing in this class ever disables the add and move buttons.
     */
    protected void onSelectionChanged() {
        if (table.getSelectedRow() != -1) {
            editButton.setEnabled(true);
            removeButton.setEnabled(true);
            copyButton.setEnabled(true);
            exportButton.setEnabled(true);
        }
    }

    protected void onAdd() {
        controller.onAccountsLoaded(this);
    }

    protected void onRefresh() {
        controller.onAccountsCleared(this);
    }

    /**
     * Unlike the other row actions, this one also passes the selected row index to the controller.
     */
    protected void onEdit() {
        // -1 means no row is selected, and the handler then does nothing. The view row is used as
        // the accounts index because no Swing row sorter reorders the table rows.
        int selected = table.getSelectedRow();
        if (selected != -1) {
            AccountInfo accountInfo = accounts.get(selected);
            controller.onAccountAddedAt(this, accountInfo, selected);
        }
    }

    protected void onRemove() {
        int selected = table.getSelectedRow();
        if (selected != -1) {
            AccountInfo accountInfo = accounts.get(selected);
            controller.onAccountAdded(this, accountInfo);
        }
    }

    protected void onCopy() {
        int selected = table.getSelectedRow();
        if (selected != -1) {
            AccountInfo accountInfo = accounts.get(selected);
            controller.onAccountUpdated(this, accountInfo);
        }
    }

    protected void onMove() {
        int selected = table.getSelectedRow();
        if (selected != -1) {
            AccountInfo accountInfo = accounts.get(selected);
            controller.onAccountRemoved(this, accountInfo);
        }
    }

    //
    // Helpers
    //

    private void initComponents() {
        // initTable runs before initLayout wraps the table in a scroll pane, and initButtonState
        // comes last so the row buttons start disabled.
        initTable();
        initLayout();
        initTexts();
        initListeners();
        initButtonState();
    }

    private void initTable() {
        configureTable();
    }

    private void initLayout() {
        // strings[0] and strings[15] serve as the BorderLayout constraints for the table area and
        // the button row.
        panel.setLayout(new BorderLayout(0, 0));
        panel.add(buildTablePanel(), strings[0]);
        panel.add(buildButtonPanel(), strings[15]);
    }

    private void initTexts() {
        addButton.setText(resources.getString(strings[12]));
        addButton.setMnemonic(resources.getChar(strings[10]));

        editButton.setText(resources.getString(strings[1]));
        editButton.setMnemonic(resources.getChar(strings[8]));

        removeButton.setText(resources.getString(strings[11]));
        removeButton.setMnemonic(resources.getChar(strings[2]));

        copyButton.setText(resources.getString(strings[9]));
        copyButton.setMnemonic(resources.getChar(strings[4]));

        exportButton.setText(resources.getString(strings[3]));
        exportButton.setMnemonic(resources.getChar(strings[6]));

        // Only the five row-related buttons are given the same width. moveButton gets its text
        // after this and keeps its own size.
        UITools.makeSameWidth(addButton, editButton, removeButton, copyButton, exportButton);

        moveButton.setText(resources.getString(strings[5]));
        moveButton.setMnemonic(resources.getChar(strings[7]));
    }

    private void initListeners() {
        table.getTableHeader().addMouseListener(new SyntheticAccessor(this));
        table.getSelectionModel().addListSelectionListener(new TableSelectionListener(this));
        table.addMouseListener(new TableMouseListener(this));
        table.addKeyListener(new SpaceKeyListener(this));
        moveButton.addActionListener(new MoveButtonListener(this));
        addButton.addActionListener(new AddButtonListener(this));
        editButton.addActionListener(new EditButtonListener(this));
        removeButton.addActionListener(new RemoveButtonListener(this));
        copyButton.addActionListener(new CopyButtonListener(this));
        exportButton.addActionListener(new ExportButtonListener(this));
    }

    /**
     * Nothing is selected at start, so the row actions begin disabled while add and move stay
     * enabled.
     */
    private void initButtonState() {
        editButton.setEnabled(false);
        removeButton.setEnabled(false);
        copyButton.setEnabled(false);
        exportButton.setEnabled(false);
    }

    private void configureTable() {
        // Single selection fits the handlers, which each act on one selected row.
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // With fixed column order, model columns 0 to 4 stay lined up with the sorter entries and
        // the widths below.
        table.getTableHeader().setReorderingAllowed(false);
        // With auto-resize off, the preferred widths below hold. The scroll pane scrolls sideways
        // when the columns, 760 pixels in total (170+150+150+170+120), are wider than the view.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        TableSorter.HeaderRenderer.bind(table, sorter);

        TableColumnModel columnModel = table.getColumnModel();
        columnModel.getColumn(0).setPreferredWidth(170);
        columnModel.getColumn(1).setPreferredWidth(150);
        columnModel.getColumn(2).setPreferredWidth(150);
        columnModel.getColumn(3).setPreferredWidth(170);
        columnModel.getColumn(4).setPreferredWidth(120);
    }

    private JComponent buildTablePanel() {
        JPanel tablePanel = new JPanel(new BorderLayout(0, 0));
        tablePanel.add(new JScrollPane(table), strings[0]);
        tablePanel.setBorder(UITools.createRecommendedBorder());
        return tablePanel;
    }

    private JPanel buildButtonPanel() {
        // MigLayout takes layout, column and row constraints in that order, and the row
        // constraints here are empty.
        JPanel buttonPanel = new JPanel(new MigLayout(strings[19], strings[17], ""));

        buttonPanel.add(moveButton, strings[18]);
        buttonPanel.add(addButton, strings[16]);
        buttonPanel.add(editButton);
        buttonPanel.add(removeButton);
        buttonPanel.add(copyButton);
        buttonPanel.add(exportButton);

        buttonPanel.setBorder(UITools.createButtonsBorder());

        return buttonPanel;
    }

    /**
     * Tells the JTable to read every row from its model again. This also clears the selection.
     */
    private void refreshTable() {
        ((AbstractTableModel) table.getModel()).fireTableDataChanged();
    }

    /**
     * Filled once when the class loads, before any constructor runs, so the constructor and the
     * init methods can index it even though it is declared here.
     */
    private static final String[] strings = {
            decryptString(toKeyChars("")),
            decryptString(toKeyChars("")),
            decryptString(toKeyChars("")),
            decryptString(toKeyChars("")),
            decryptString(toKeyChars("")),
            decryptString(toKeyChars("")),
            decryptString(toKeyChars("")),
            decryptString(toKeyChars("")),
            decryptString(toKeyChars("")),
            decryptString(toKeyChars("")),
            decryptString(toKeyChars("")),
            decryptString(toKeyChars("")),
            decryptString(toKeyChars("")),
            decryptString(toKeyChars("")),
            decryptString(toKeyChars("")),
            decryptString(toKeyChars("")),
            decryptString(toKeyChars("")),
            decryptString(toKeyChars("")),
            decryptString(toKeyChars("")),
            decryptString(toKeyChars(""))
    };

    /**
     * Returns the characters of str. When the input is a single character, that character is also
     * XORed with 0x14.
     */
    private static char[] toKeyChars(String str) {
        char[] key = str.toCharArray();
        if (key.length < 2) {
            key[0] ^= 0x14;
        }
        return key;
    }

    /**
     * Changes the array in place. Each character is XORed with one of five values chosen by its
     * position modulo 5, and the result is interned so equal texts share one String instance.
     */
    private static String decryptString(char[] enc) {
        for (int i = 0, len = enc.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 0x7c; break;
                case 1: key = 0x41; break;
                case 2: key = 0x7c; break;
                case 3: key = 0x21; break;
                default: key = 0x14; break;
            }
            enc[i] ^= key;
        }
        return new String(enc).intern();
    }

    /**
     * Public and static, so any class can read or set it. DeleteConfirmation reads it after a
     * confirmed delete.
     */
    public static boolean eventCounting;
}
