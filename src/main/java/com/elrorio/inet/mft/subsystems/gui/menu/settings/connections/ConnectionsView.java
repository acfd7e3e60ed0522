/*
 * Swing tab that lists connections in a single-selection table, with two option check boxes and
 * four buttons. The controller pushes data in through setConnections, setSelected and the option
 * setters, and gets user actions back through ConnectionListListener. The table model and the
 * listener classes are given this view and read the package-visible connections and
 * selectedConnection. The list is a name-sorted copy, and table rows index straight into it
 * because no row sorter is installed. setListener must be called before any user action, as the
 * action methods call the listener directly.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.settings.connections;

import com.elrorio.inet.mft.subsystems.gui.TabItem;
import com.elrorio.inet.mft.subsystems.management.ManagerConnection;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import net.miginfocom.swing.MigLayout;

public class ConnectionsView implements TabItem {

    /**
     * Instance field initialisers run after class initialisation, so strings is already filled
     * when its entry names the bundle here.
     */
    final Resources resources = new Resources(strings[9]);

    private final JPanel panel = new JPanel();
    /**
     * The model is given this view; refreshTable casts back to ConnectionTableModel, so the
     * table's model must stay of that type.
     */
    private final JTable table = new JTable(new ConnectionTableModel(this));
    private final JCheckBox firstOptionBox = new JCheckBox();
    private final JCheckBox secondOptionBox = new JCheckBox();
    private final JButton editButton = new JButton();
    private final JButton deleteButton = new JButton();
    private final JButton activateButton = new JButton();
    private final JButton addButton = new JButton();

    /**
     * Starts as an empty immutable list so the table model can report zero rows before the first
     * setConnections.
     */
    List<ManagerConnection> connections = Collections.emptyList();
    private ConnectionListListener listener;
    /**
     * The active connection as set by the controller, separate from the table's row selection.
     */
    ManagerConnection selectedConnection;

    private static final String[] strings = {decodeString(toXorChars("")),
                                             decodeString(toXorChars("")),
                                             decodeString(toXorChars("")),
                                             decodeString(toXorChars("")),
                                             decodeString(toXorChars("")),
                                             decodeString(toXorChars("")),
                                             decodeString(toXorChars("")),
                                             decodeString(toXorChars("")),
                                             decodeString(toXorChars("")),
                                             decodeString(toXorChars("")),
                                             decodeString(toXorChars("")),
                                             decodeString(toXorChars("")),
                                             decodeString(toXorChars("")),
                                             decodeString(toXorChars("")),
                                             decodeString(toXorChars("")),
                                             decodeString(toXorChars("")),
                                             decodeString(toXorChars("")),
                                             decodeString(toXorChars("")),
                                             decodeString(toXorChars("")),
                                             decodeString(toXorChars(""))};

    public ConnectionsView() {
        initComponents();
    }

    public void setListener(ConnectionListListener listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
    }

    public String getTitle() {
        return resources.getString(strings[6]);
    }

    public JComponent initialize() {
        return this.panel;
    }

    /**
     * Copies the set into a list sorted by name, so row order does not depend on the set's
     * iteration order; a set holding "b" and "a" shows "a" in row 0. The refresh drops the table's
     * row selection, so edit, activate and add are disabled again; delete is left as it was.
     */
    public void setConnections(Set<ManagerConnection> connections) {
        this.connections = new LinkedList<ManagerConnection>(connections);
        Collections.sort(this.connections, new ManagerConnection.NameComparator());
        refreshTable();
        this.editButton.setEnabled(false);
        this.activateButton.setEnabled(false);
        this.addButton.setEnabled(false);
    }

    public void setSelected(ManagerConnection connection) {
        this.selectedConnection = connection;
        refreshTable();
    }

    public boolean isFirstOptionSelected() {
        return firstOptionBox.isSelected();
    }

    public void setFirstOptionSelected(boolean selected) {
        firstOptionBox.setSelected(selected);
    }

    public boolean isSecondOptionSelected() {
        return secondOptionBox.isSelected();
    }

    public void setSecondOptionSelected(boolean selected) {
        secondOptionBox.setSelected(selected);
    }

    /**
     * Only ever enables. With a row selected, edit and activate turn on, and add needs more than
     * one entry: two connections enable it, one does not. With no row selected nothing changes.
     */
    protected void updateButtons() {
        if (table.getSelectedRow() != -1) {
            editButton.setEnabled(true);
            activateButton.setEnabled(true);
            addButton.setEnabled(connections.size() > 1);
        }
    }

    /**
     * The controller's onConnectionSelected calls setSelected, whose refresh clears the table's
     * row selection; selecting the row again afterwards keeps it highlighted.
     */
    protected void onActivate() {
        int row = table.getSelectedRow();
        if (row != -1) {
            ManagerConnection connection = connections.get(row);
            listener.onConnectionSelected(connection);
            table.getSelectionModel().setSelectionInterval(row, row);
        }
    }

    protected void onAdd() {
        listener.onAddConnection();
    }

    /**
     * getSelectedRow returns -1 when no row is selected, and then nothing is sent; the same holds
     * for onDelete.
     */
    protected void onEdit() {
        int row = table.getSelectedRow();
        if (row != -1) {
            ManagerConnection connection = connections.get(row);
            listener.onEditConnection(connection);
        }
    }

    protected void onDelete() {
        int row = table.getSelectedRow();
        if (row != -1) {
            ManagerConnection connection = connections.get(row);
            listener.onDeleteConnection(connection);
        }
    }


    /**
     * The table is configured before buildLayout places it. disableButtons runs last, so the panel
     * opens with edit, activate and add disabled until a row is chosen.
     */
    private void initComponents() {
        setupTable();
        buildLayout();
        configureButtons();
        registerListeners();
        disableButtons();
    }


    private void setupTable() {
        configureTable();
    }

    private void buildLayout() {
        // MigLayout takes layout, column and row constraints in that order; all three children get
        // the same component constraint.
        panel.setLayout(new MigLayout(strings[1], strings[4], strings[3]));

        panel.add(createTablePanel(), strings[5]);
        panel.add(firstOptionBox, strings[5]);
        panel.add(secondOptionBox, strings[5]);

        panel.setBorder(UITools.createRecommendedBorder());
    }

    /**
     * Labels and mnemonics are looked up by key in the bundle; makeSameWidth covers delete,
     * activate and add but not edit.
     */
    private void configureButtons() {
        editButton.setText(resources.getString(strings[11]));
        editButton.setMnemonic(resources.getChar(strings[13]));
        deleteButton.setText(resources.getString(strings[12]));
        deleteButton.setMnemonic(resources.getChar(strings[15]));
        activateButton.setText(resources.getString(strings[19]));
        activateButton.setMnemonic(resources.getChar(strings[18]));
        addButton.setText(resources.getString(strings[17]));
        addButton.setMnemonic(resources.getChar(strings[10]));
        UITools.makeSameWidth(deleteButton, activateButton, addButton);
        firstOptionBox.setText(resources.getString(strings[16]));
        secondOptionBox.setText(resources.getString(strings[14]));
    }

    /**
     * Each listener and action is built with this view so it can call back into it.
     */
    private void registerListeners() {
        table.getSelectionModel().addListSelectionListener(new TableSelectionListener(this));
        table.addMouseListener(new TableMouseListener(this));
        table.addKeyListener(new TableKeyListener(this));
        editButton.addActionListener(new EditConnectionAction(this));
        deleteButton.addActionListener(new DeleteConnectionAction(this));
        activateButton.addActionListener(new ActivateConnectionAction(this));
        addButton.addActionListener(new AddConnectionAction(this));
    }

    private void disableButtons() {
        editButton.setEnabled(false);
        activateButton.setEnabled(false);
        addButton.setEnabled(false);
    }

    private void configureTable() {
        // Single selection makes getSelectedRow the one chosen row; with column reordering off,
        // the displayed columns stay in model order.
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getTableHeader().setReorderingAllowed(false);
    }

    private JPanel createTablePanel() {
        // 0 horizontal and 12 vertical pixel gaps between the two regions that strings[7] and
        // strings[8] name.
        JPanel result = new JPanel(new BorderLayout(0, 12));
        result.add(new JScrollPane(table), strings[7]);
        result.add(createButtonPanel(), strings[8]);
        return result;
    }

    private JPanel createButtonPanel() {
        // Row constraints are empty; only deleteButton is added with a component constraint.
        JPanel result = new JPanel(new MigLayout(strings[1], strings[0], ""));
        result.add(editButton);
        result.add(deleteButton, strings[2]);
        result.add(activateButton);
        result.add(addButton);
        return result;
    }

    /**
     * JTable handles fireTableDataChanged by re-reading every row and clearing its selection.
     */
    private void refreshTable() {
        ((ConnectionTableModel) table.getModel()).fireTableDataChanged();
    }

    /**
     * Applies an extra XOR only to input shorter than two chars, using the same constant as
     * decodeString's default key.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'O';
        }
        return chars;
    }

    // Reverses the XOR encoding of the string constants.
    private static String decodeString(char[] data) {
        char[] chars = data;
        for (int i = 0, len = chars.length; i < len; i++) {
            // Each char is XORed in place with one of five constants chosen by its index modulo 5;
            // the result is interned.
            chars[i] ^= switch (i % 5) {
                case 0 -> '\024';
                case 1 -> 'G';
                case 2 -> '$';
                case 3 -> '\021';
                default -> 'O';
            };
        }
        return new String(chars).intern();
    }}
