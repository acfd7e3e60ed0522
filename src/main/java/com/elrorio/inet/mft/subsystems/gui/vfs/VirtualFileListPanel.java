/*
 * Builds a Swing panel with a single-selection table of virtual file descriptors and a row of up,
 * down, add, edit and remove buttons. The table model is constructed with this panel, and setFiles
 * and clear replace the files list and then fire a full data change. Each button press reaches a
 * small listener class that calls back into this panel, which reads the selected row and forwards
 * the request to the FileEventHandler set by setController. Selection changes set the button
 * states by row position, and setController must be called before any button is used.
 */
package com.elrorio.inet.mft.subsystems.gui.vfs;

import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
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
import javax.swing.table.JTableHeader;

import net.miginfocom.swing.MigLayout;

public class VirtualFileListPanel {

    /**
     * This per-instance initializer reads strings[16], which the static initializer has already
     * filled at class load.
     */
    final Resources resources = new Resources(strings[16]);

    private final JPanel panel = new JPanel();
    /**
     * The model receives this panel before the constructor body runs, and configureColumns needs
     * the model to have at least three columns.
     */
    private final JTable table = new JTable(new VirtualFileTableModel(this));

    private final JButton upButton = new JButton();
    private final JButton downButton = new JButton();
    private final JButton addButton = new JButton();
    private final JButton editButton = new JButton();
    private final JButton removeButton = new JButton();

    /**
     * Starts as an immutable empty list, so the table is empty until setFiles; the panel stores
     * the list it is given without copying or changing it.
     */
    List<VirtualFileDescriptor> files = Collections.emptyList();

    /**
     * Null until setController runs; add, edit, remove, moveUp and moveDown all call it.
     */
    private FileEventHandler controller;

    public VirtualFileListPanel() {
        buildUi();
    }

    public JComponent getComponent() {
        return panel;
    }

    public void setController(FileEventHandler controller) {
        Parameters.assertNotNull(controller);
        this.controller = controller;
    }

    /**
     * The old selection index may not fit the new list, so the four row-dependent buttons are
     * disabled and only add stays enabled.
     */
    public void setFiles(List<VirtualFileDescriptor> files) {
        Parameters.assertNotNull(files);
        this.files = files;
        refreshTable();
        upButton.setEnabled(false);
        downButton.setEnabled(false);
        editButton.setEnabled(false);
        removeButton.setEnabled(false);
    }

    /**
     * Unlike setFiles, this leaves the button states as they are.
     */
    public void clear() {
        files = Collections.emptyList();
        refreshTable();
    }

    protected void updateButtons() {
        // With no selection nothing changes; for row 0 of 3 files, up is off and down, edit and
        // remove are on, and remove needs more than one file.
        int selectedRow = table.getSelectedRow();
        if (selectedRow != -1) {
            upButton.setEnabled(selectedRow > 0);
            downButton.setEnabled(selectedRow < files.size() - 1);
            editButton.setEnabled(true);
            removeButton.setEnabled(files.size() > 1);
        }
    }

    protected void moveUp() {
        // Acts only past row 0, calls controller.deleteAt with the row and selects the row above;
        // the selection change refreshes the buttons through SelectionChangeListener.
        int selectedRow = table.getSelectedRow();
        if (selectedRow > 0) {
            controller.deleteAt(selectedRow);
            table.getSelectionModel().setSelectionInterval(selectedRow - 1, selectedRow - 1);
        }
    }

    protected void moveDown() {
        // Acts only when a row exists below, calls controller.moveAt and selects the next row, so
        // selected row 1 of 3 becomes row 2.
        int selectedRow = table.getSelectedRow();
        if (selectedRow != -1) {
            if (selectedRow < files.size() - 1) {
                controller.moveAt(selectedRow);
                table.getSelectionModel().setSelectionInterval(selectedRow + 1, selectedRow + 1);
            }
        }
    }

    protected void add() {
        // Needs no selection; it only calls the controller's refresh.
        controller.refresh();
    }

    protected void edit() {
        // Indexes files by the selected table row and passes that descriptor to selectFile.
        int selectedRow = table.getSelectedRow();
        if (selectedRow != -1) {
            VirtualFileDescriptor descriptor = files.get(selectedRow);
            controller.selectFile(descriptor);
        }
    }

    protected void remove() {
        // Passes the selected row's descriptor to controller.openFile and does nothing when no row
        // is selected.
        int selectedRow = table.getSelectedRow();
        if (selectedRow != -1) {
            VirtualFileDescriptor descriptor = files.get(selectedRow);
            controller.openFile(descriptor);
        }
    }

    private void buildUi() {
        // Runs once from the constructor, and its last step leaves only the add button enabled.
        configureTable();
        layoutComponents();
        configureButtons();
        attachListeners();
        disableButtons();
    }

    private void configureTable() {
        configureColumns();
    }

    private void layoutComponents() {
        panel.setLayout(new BorderLayout(0, 12));
        // The BorderLayout region names come from strings[14] and strings[15], and the layout puts
        // a vertical gap of 12 pixels between the regions.
        panel.add(new JScrollPane(table), strings[14]);
        panel.add(createButtonPanel(), strings[15]);
        panel.setBorder(UITools.createRecommendedBorder());
    }

    private void configureButtons() {
        // Each button's text and mnemonic are looked up in the bundle by keys held in strings; up
        // and down are sized as one group, and add, edit and remove as another.
        upButton.setText(resources.getString(strings[8]));
        upButton.setMnemonic(resources.getChar(strings[9]));

        downButton.setText(resources.getString(strings[6]));
        downButton.setMnemonic(resources.getChar(strings[3]));

        UITools.makeSameWidth(upButton, downButton);

        addButton.setText(resources.getString(strings[5]));
        addButton.setMnemonic(resources.getChar(strings[1]));

        editButton.setText(resources.getString(strings[7]));
        editButton.setMnemonic(resources.getChar(strings[2]));

        removeButton.setText(resources.getString(strings[0]));
        removeButton.setMnemonic(resources.getChar(strings[4]));

        UITools.makeSameWidth(addButton, editButton, removeButton);
    }

    private void attachListeners() {
        // Each listener holds this panel and calls back one protected method, so button states and
        // actions stay in this class.
        table.getSelectionModel().addListSelectionListener(new SelectionChangeListener(this));

        upButton.addActionListener(new MoveUpActionListener(this));

        downButton.addActionListener(new MoveDownActionListener(this));

        addButton.addActionListener(new AddActionListener(this));

        editButton.addActionListener(new EditActionListener(this));

        removeButton.addActionListener(new RemoveActionListener(this));
    }

    private void disableButtons() {
        upButton.setEnabled(false);
        downButton.setEnabled(false);
        editButton.setEnabled(false);
        removeButton.setEnabled(false);
    }

    private void configureColumns() {
        // With single selection, getSelectedRow names the one row that every action works on.
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        JTableHeader tableHeader = table.getTableHeader();
        tableHeader.setReorderingAllowed(false);

        // The third column, index 2, gets a minimum and preferred width of 15 pixels.
        table.getColumnModel().getColumn(2).setMinWidth(15);
        table.getColumnModel().getColumn(2).setPreferredWidth(15);
    }

    private JPanel createButtonPanel() {
        // MigLayout's layout and column constraints come from strings[10] and strings[13], with
        // empty row constraints; up gets strings[12] and add gets strings[11] as cell constraints.
        JPanel buttonPanel = new JPanel(new MigLayout(strings[10], strings[13], ""));

        buttonPanel.add(upButton, strings[12]);
        buttonPanel.add(downButton);
        buttonPanel.add(addButton, strings[11]);
        buttonPanel.add(editButton);
        buttonPanel.add(removeButton);

        return buttonPanel;
    }

    /**
     * The cast holds because the field initializer created the model as a VirtualFileTableModel,
     * and fireTableDataChanged makes the table read every row again.
     */
    private void refreshTable() {
        ((VirtualFileTableModel) table.getModel()).fireTableDataChanged();
    }

    static final com.elrorio.inet.vfs.VfsHelper helper = new com.elrorio.inet.vfs.VfsHelper();
    /**
     * DlpEntryController and FileChooserHelper read this flag to change their loop and return
     * paths; it is false by default and nothing in this class sets it.
     */
    public static boolean fastPath;
    /**
     * Filled during class initialization, which finishes before the instance field initializer
     * reads index 16.
     */
    private static final String[] strings;

    static {
        strings = new String[]{
                decodeString(encodeString("")),    // 0
                decodeString(encodeString("")),            // 1
                decodeString(encodeString("")),               // 2
                decodeString(encodeString("")),                // 3
                decodeString(encodeString("")),              // 4
                decodeString(encodeString("")),                 // 5
                decodeString(encodeString("")),  // 6
                decodeString(encodeString("")),                    // 7
                decodeString(encodeString("")),  // 8
                decodeString(encodeString("")),                       // 9
                decodeString(encodeString("")),                     // 10
                decodeString(encodeString("")),                     // 11
                decodeString(encodeString("")),                      // 12
                decodeString(encodeString("")),            // 13
                decodeString(encodeString("")),                 // 14
                decodeString(encodeString("")),                      // 15
                decodeString(encodeString(""))                    // 16
        };
    }

    // First pass of decoding the string constants
    private static char[] encodeString(String string) {
        // A one-char array has its char XORed with 27, and longer arrays are returned unchanged.
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 27);
        }
        return chars;
    }

    // XORs each char with a key that cycles every five positions
    private static String decodeString(char[] chars) {
        // Rewrites the passed array in place and returns an interned String; position 6, for
        // example, uses the case for 1 because 6 % 5 is 1.
        int len;
        char ch;
        char[] charArr = chars;
        for (int i = 0; (len = charArr.length) > i; i++) {
            ch = charArr[i];
            int key;
            switch (i % 5) {
                case 0:
                key = 36;
                break;
                case 1:
                key = 80;
                break;
                case 2:
                key = 115;
                break;
                case 3:
                key = 112;
                break;
                default:
                key = 27;
            }
            charArr[i] = (char) (ch ^ key);
        }

        return new String(charArr).intern();
    }
}
