/*
 * Shows a list of contacts in a single-selection table with Add, Remove, Edit and Details buttons,
 * and hands every button action to a ContactsHandler set through setHandler. The list passed to
 * setContacts is sorted by the TableSorter and then shown through the table model, which is built
 * with a reference to this panel. Clicking a header re-sorts that same list, so a table row number
 * is always the contact's position in the list. Remove and Edit start disabled, are enabled once a
 * row is selected, and are disabled again whenever a new list is set.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.contacts;

import com.elrorio.inet.mft.Contact;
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

import net.miginfocom.swing.MigLayout;

public class ContactsPanel implements TabItem {

    // Loop guard read by the classes of this package.
    public static int initCounter;

    final Resources resources;

    private final JPanel panel;
    private final JTable table;
    private final JButton addButton;
    private final JButton removeButton;
    private final JButton editButton;
    private final JButton detailsButton;

    /**
     * Keeps the sort column and direction. It sorts the contacts list itself rather than the
     * table's view, so no view-to-model row conversion is needed anywhere in this class.
     */
    private final TableSorter<Contact> sorter;

    /**
     * Shared with the table model created in the constructor, so replacing this reference and then
     * firing a data change is how the table gets new rows.
     */
    List<Contact> contacts;
    private ContactsHandler handler;

    public static int state;

    // string constants are stored encoded and decoded on class load
    private static final String[] strings = {decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

    public ContactsPanel() {
        int currentState = ContactsPanel.state;
        resources = new Resources(strings[15]);
        panel = new JPanel();
        table = new JTable(new ContactsTableModel(this, null));
        addButton = new JButton();
        removeButton = new JButton();
        editButton = new JButton();
        detailsButton = new JButton();

        // Sort entries exist only for columns 0, 1 and 3, so column 2 has no comparator here.
        sorter = new TableSorter<Contact>(
                TableSorter.Entry.defaultEntry(0, new ContactNameComparator(), new ContactNameColumn()),
                TableSorter.Entry.defaultEntry(1, new ContactEmailComparator(), new ContactEmailColumn()),
                TableSorter.Entry.defaultEntry(3, new ContactTypeComparator(), new ContactTypeColumn())
        );
        // Starts as an empty immutable list, so the table has zero rows until setContacts is
        // called.
        contacts = Collections.emptyList();

        // Must run after every field is assigned, because the setup steps use the table, the
        // sorter and all four buttons.
        initComponents();
        if (currentState != 0) {
            int eventState = AbstractEvent.state;
            eventState++;
            AbstractEvent.state = eventState;
        }
    }

    public String getTitle() {
        return resources.getString(strings[2]);
    }

    public JComponent initialize() {
        return panel;
    }

    /**
     * The handler is required before any button is clicked, because the click methods call it with
     * no null check.
     */
    public void setHandler(ContactsHandler handler) {
        Parameters.assertNotNull(handler);
        this.handler = handler;
    }

    /**
     * Keeps the caller's list by reference, sorts it with the current sort settings, and redraws
     * the table.
     */
    public void setContacts(List<Contact> contacts) {
        Parameters.assertNotNull(contacts);

        this.contacts = contacts;

        sorter.sort(this.contacts);

        refreshTable();

        // The full data-change refresh drops the old row selection, so Remove and Edit are
        // disabled until onSelectionChanged sees a new row.
        removeButton.setEnabled(false);
        editButton.setEnabled(false);
    }

    public void clearContacts() {
        // Resetting the sorter means the next setContacts sorts without the previous column
        // choice.
        sorter.reset();
        contacts = Collections.emptyList();
        refreshTable();
    }

    /**
     * The sorter uses the mouse event to pick the column, reorders the list, and the refresh
     * redraws rows in that new order.
     */
    protected void onHeaderClicked(MouseEvent event) {
        TableSorter.sortClickedColumn(sorter, contacts, event);
        refreshTable();
    }

    /**
     * This only enables buttons. Disabling happens in setContacts and disableActions.
     */
    protected void onSelectionChanged() {
        if (table.getSelectedRow() != -1) {
            removeButton.setEnabled(true);
            editButton.setEnabled(true);
        }
    }

    protected void onAddClicked() {
        handler.add(this);
    }

    protected void onRemoveClicked() {
        handler.remove(this);
    }

    /**
     * Because the list and the table share one row order, the selected row indexes the contact
     * directly. For example, row 2 is contacts.get(2), and that index is passed on to the handler
     * too.
     */
    protected void onEditClicked() {
        int selectedRow = table.getSelectedRow();
        if (selectedRow != -1) {
            Contact contact = contacts.get(selectedRow);
            handler.edit(this, contact, selectedRow);
        }
    }

    protected void onDetailsClicked() {
        int selectedRow = table.getSelectedRow();
        if (selectedRow != -1) {
            Contact contact = contacts.get(selectedRow);
            handler.details(this, contact);
        }
    }

    /**
     * Button texts are set before listeners are attached and before the buttons are disabled. The
     * table's header renderer is bound first, inside configureSelection.
     */
    private void initComponents() {
        configureSelection();
        layoutPanel();
        configureButtons();
        addListeners();
        disableActions();
    }

    private void configureTable() {
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getTableHeader().setReorderingAllowed(false);

        TableSorter.HeaderRenderer.bind(table, sorter);
    }

    private void layoutPanel() {
        panel.setLayout(new BorderLayout(0, 0));
        panel.add(createTablePanel(), strings[0]);
        panel.add(createButtonPanel(), strings[1]);
    }

    private void configureButtons() {
        addButton.setText(resources.getString(strings[4]));
        addButton.setMnemonic(resources.getChar(strings[6]));

        removeButton.setText(resources.getString(strings[7]));
        removeButton.setMnemonic(resources.getChar(strings[10]));

        editButton.setText(resources.getString(strings[8]));
        editButton.setMnemonic(resources.getChar(strings[9]));

        // Runs after the three texts are set, since the common width comes from the widest label.
        // The Details button is left out of this sizing.
        UITools.makeSameWidth(addButton, removeButton, editButton);

        detailsButton.setText(resources.getString(strings[3]));
        detailsButton.setMnemonic(resources.getChar(strings[5]));
    }

    private void addListeners() {
        table.getTableHeader().addMouseListener(new HeaderMouseListener(this));
        table.getSelectionModel().addListSelectionListener(new TableSelectionListener(this));
        table.addMouseListener(new TableMouseListener(this));
        table.addKeyListener(new TableKeyListener(this));
        detailsButton.addActionListener(new DetailsActionListener(this));
        addButton.addActionListener(new AddActionListener(this));
        removeButton.addActionListener(new RemoveActionListener(this));
        editButton.addActionListener(new EditActionListener(this));
    }

    private void disableActions() {
        removeButton.setEnabled(false);
        editButton.setEnabled(false);
    }

    private void configureSelection() {
        configureTable();
    }

    private JComponent createTablePanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(new JScrollPane(table), strings[0]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private JPanel createButtonPanel() {
        // The three MigLayout arguments are the layout, column and row constraints. Row
        // constraints are left empty.
        MigLayout layout = new MigLayout(strings[11], strings[14], "");
        JPanel panel = new JPanel(layout);
        panel.add(detailsButton, strings[13]);
        panel.add(addButton, strings[12]);
        panel.add(removeButton);
        panel.add(editButton);
        panel.setBorder(UITools.createButtonsBorder());
        return panel;
    }

    /**
     * Assumes the model set in the constructor is an AbstractTableModel; any other model type
     * would fail this cast.
     */
    private void refreshTable() {
        ((AbstractTableModel) table.getModel()).fireTableDataChanged();
    }

    /**
     * For a one-character text, that character is XORed with 0x77 first. Longer texts pass through
     * unchanged.
     */
    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x77;
        }
        return chars;
    }

    /**
     * Each character is XORed with a key chosen by its index modulo 5. For example, index 6 gives
     * 6 % 5 = 1, so key 81. The result is interned.
     */
    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 106;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 100;
                    break;
                case 3:
                    key = 53;
                    break;
                default:
                    key = 119;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

}
