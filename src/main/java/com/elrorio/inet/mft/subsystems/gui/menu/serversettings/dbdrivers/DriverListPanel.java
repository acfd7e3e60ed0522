/*
 * Shows an ordered list of driver names in a single-selection table, with move up, move down,
 * edit, remove and clear buttons whose actions are forwarded to a DriverListController. The
 * controller must be set through setController before any action handler runs, because the
 * handlers call it without a null check. New data arrives through setDriverNames, which stores the
 * list, tells the table model its data changed and turns the row-dependent buttons off. Button
 * enablement then follows the selected row through updateButtons, and moveUp and moveDown shift
 * the selection along with the moved entry. Labels, mnemonics and layout constraints come from a
 * Resources bundle and a static string table.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.dbdrivers;

import com.elrorio.inet.mft.subsystems.gui.TabItem;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import net.miginfocom.swing.MigLayout;

/**
 * <code>DriverListPanel</code> shows the list of database drivers in a table
 * together with buttons acting on the list and on the selected entry.
 */
public class DriverListPanel implements TabItem {
    final Resources resources;
    private final JPanel panel;
    private final JTable table;
    private final JButton moveUpButton;
    private final JButton moveDownButton;
    private final JButton editButton;
    private final JButton removeButton;
    private final JButton clearButton;

    /**
     * Package-private, so classes in this package can read it; starts as an empty list so size()
     * works in updateButtons and moveDown before setDriverNames is called.
     */
    List<String> driverNames;
    /**
     * Stays null until setController is called.
     */
    private DriverListController controller;

    public static boolean initialized;

    /**
     * Built once when the class loads; its entries serve as resource keys and layout constraints
     * throughout this class.
     */
    private static final String[] encodedStrings = {decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars(""))};

    public DriverListPanel() {
        boolean b = com.elrorio.inet.mft.subsystems.gui.menu.serversettings.dbdrivers.DriverListPanel.initialized;

        resources = new Resources(encodedStrings[10]);
        panel = new JPanel();
        table = new JTable(new DriverTableModel(this));
        moveUpButton = new JButton();
        moveDownButton = new JButton();
        editButton = new JButton();
        removeButton = new JButton();
        clearButton = new JButton();
        driverNames = Collections.emptyList();
        // Runs last in the constructor because it uses the table, the buttons and the resources
        // assigned above.
        initComponents();

        if (b)
            AbstractEvent.breakRequested += 1;
    }

    public String getTitle() {
        return resources.getString(encodedStrings[13]);
    }

    public JComponent initialize() {
        return panel;
    }

    public void setController(DriverListController controller) {
        Parameters.assertNotNull(controller);
        this.controller = controller;
    }

    /**
     * Only the reference is stored, so the table shows whatever the list holds at the next
     * refresh.
     */
    public void setDriverNames(List<String> driverNames) {
        Parameters.assertNotNull(driverNames);
        this.driverNames = driverNames;
        refreshTable();
        // The row-dependent buttons stay off until updateButtons runs for a selected row; the edit
        // button is not touched.
        moveUpButton.setEnabled(false);
        moveDownButton.setEnabled(false);
        removeButton.setEnabled(false);
        clearButton.setEnabled(false);
    }

    /**
     * With three names, row 0 enables move down only, row 2 enables move up only, and row 1
     * enables both; remove and clear are enabled for any selected row.
     */
    protected void updateButtons() {
        int i = table.getSelectedRow();

        // With no selection (-1) nothing changes, so the buttons keep their previous state.
        if (i != -1) {
            moveUpButton.setEnabled(i > 0);
            moveDownButton.setEnabled(i < driverNames.size() - 1);
            removeButton.setEnabled(true);
            clearButton.setEnabled(true);
        }
    }

    protected void moveUp() {
        int i = table.getSelectedRow();
        // The test i > 0 rejects both "no selection" (-1) and the top row, which cannot move
        // higher.
        if (i > 0) {
            controller.moveUp(i);
            // Keeps the selection on the moved entry: with row 2 selected, the controller moves it
            // to row 1 and row 1 becomes selected.
            table.getSelectionModel().setSelectionInterval(i - 1, i - 1);
        }
    }

    protected void moveDown() {
        int i = table.getSelectedRow();
        // With three names, row 2 is the last row, so 2 < 2 fails and nothing is moved.
        if (i != -1 && i < driverNames.size() - 1) {
            controller.moveDown(i);
            table.getSelectionModel().setSelectionInterval(i + 1, i + 1);
        }
    }

    protected void clearAll() {
        controller.addDriver();
    }

    protected void editSelected() {
        int i = table.getSelectedRow();
        if (i != -1) {
            String s = driverNames.get(i);
            // Passes both the name and its row index to the controller.
            controller.editDriver(s, i);
        }
    }

    protected void removeSelected() {
        int i = table.getSelectedRow();
        if (i != -1) {
            String s = driverNames.get(i);
            // Only the name is passed; the removal itself is left to the controller's
            // confirmRemove.
            controller.confirmRemove(s);
        }
    }

    /**
     * The table is configured before layoutPanel wraps it in a scroll pane, listeners are attached
     * after the buttons are labelled, and disableButtons comes last so the row-dependent buttons
     * start off while the edit button stays enabled.
     */
    private void initComponents() {
        initTable();
        layoutPanel();
        initButtons();
        addListeners();
        disableButtons();
    }

    private void initTable() {
        configureTable();
    }

    private void layoutPanel() {
        // The 12-pixel vertical gap separates the table from the button panel.
        panel.setLayout(new BorderLayout(0, 12));
        panel.add(new JScrollPane(table), encodedStrings[12]);
        panel.add(createButtonPanel(), encodedStrings[11]);
        panel.setBorder(UITools.createRecommendedBorder());
    }

    private void initButtons() {
        moveUpButton.setText(resources.getString(encodedStrings[3]));
        moveUpButton.setMnemonic(resources.getChar(encodedStrings[2]));

        moveDownButton.setText(resources.getString(encodedStrings[0]));
        moveDownButton.setMnemonic(resources.getChar(encodedStrings[9]));

        // Equal widths are applied per group: the two move buttons here, and the three entry
        // buttons below.
        UITools.makeSameWidth(moveUpButton, moveDownButton);

        editButton.setText(resources.getString(encodedStrings[6]));
        editButton.setMnemonic(resources.getChar(encodedStrings[5]));

        removeButton.setText(resources.getString(encodedStrings[7]));
        removeButton.setMnemonic(resources.getChar(encodedStrings[1]));

        clearButton.setText(resources.getString(encodedStrings[8]));
        clearButton.setMnemonic(resources.getChar(encodedStrings[4]));

        UITools.makeSameWidth(editButton, removeButton, clearButton);
    }

    private void addListeners() {
        table.getSelectionModel().addListSelectionListener(new DriverSelectionListener(this));
        table.addMouseListener(new DriverTableMouseListener(this));
        table.addKeyListener(new DriverTableKeyListener(this));

        moveUpButton.addActionListener(new MoveUpActionListener(this));
        moveDownButton.addActionListener(new MoveDownActionListener(this));
        editButton.addActionListener(new EditActionListener(this));
        removeButton.addActionListener(new RemoveActionListener(this));
        clearButton.addActionListener(new ClearAllActionListener(this));
    }

    private void disableButtons() {
        moveUpButton.setEnabled(false);
        moveDownButton.setEnabled(false);
        removeButton.setEnabled(false);
        clearButton.setEnabled(false);
    }

    private void configureTable() {
        // Single selection means getSelectedRow is the only row each handler has to act on.
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getTableHeader().setReorderingAllowed(false);
    }

    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel(new MigLayout(encodedStrings[15], encodedStrings[16], ""));

        buttonPanel.add(moveUpButton, encodedStrings[14]);
        buttonPanel.add(moveDownButton);
        buttonPanel.add(editButton, encodedStrings[17]);
        buttonPanel.add(removeButton);
        buttonPanel.add(clearButton);

        return buttonPanel;
    }

    /**
     * fireTableDataChanged makes the JTable query the model again for every row.
     */
    private void refreshTable() {
        ((DriverTableModel) table.getModel()).fireTableDataChanged();
    }

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        // A one-character string is XORed with 77 once; a longer string is returned unchanged.
        return chars.length < 2 ? new char[]{(char) (chars[0] ^ 77)} : (chars);
    }

    private static String decodeString(char[] value) {
        char[] dvalue = value;
        // Each character is XORed in place with one of five keys chosen by its index modulo 5, and
        // the result is interned.
        for (int i = 0, len = dvalue.length; i < len; i++)
            dvalue[i] = (char) (dvalue[i] ^ (i % 5 != 0 ? (i % 5 != 1 ? (i % 5 != 2 ? (i % 5 != 3 ? 77 : 27) : (91)) : (29)) : 78));
        return new String(dvalue).intern();
    }
}
