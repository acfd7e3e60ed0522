/*
 * Tab that lists IP masks in a single-selection table with buttons to reorder, clear, edit and
 * delete entries. The panel never edits the list itself: each button handler passes the selected
 * row or mask to the registered IpAccessListener. setMasks and clearMasks replace the list and
 * fire a full table refresh. MaskTableModel and the selection, mouse and key handlers all receive
 * this panel, and the model reads the package-visible masks field to draw its rows. setListener
 * has to be called before any button is used, because every action calls the listener without a
 * null check.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users.ipaccess;

import com.elrorio.inet.mft.MaskIPAccessVerifier;
import com.elrorio.inet.mft.subsystems.gui.TabItem;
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

import net.miginfocom.swing.MigLayout;

public class IpAccessPanel implements TabItem {

    /**
     * Package-visible so that helper classes in this package, which are given this panel, can
     * reach the same bundle.
     */
    final Resources resources = new Resources(IpAccessPanel.STRINGS[5]);
    private final JPanel panel = new JPanel();
    private final JTable table = new JTable(new MaskTableModel(this));
    private final JButton moveUpButton = new JButton();
    private final JButton moveDownButton = new JButton();
    private final JButton clearButton = new JButton();
    private final JButton editButton = new JButton();
    private final JButton deleteButton = new JButton();
    /**
     * Starts as an empty immutable list so that size() and the row checks work before the first
     * setMasks call; the list passed to setMasks is stored as given, without a copy.
     */
    List<MaskIPAccessVerifier.IPMask> masks = Collections.emptyList();
    private IpAccessListener listener;
    // Control-flow flag checked after a confirmed removal
    public static int flowState;
    private static final String[] STRINGS = {decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare(""))};

    public IpAccessPanel() {
        initComponents();
    }

    public String getTitle() {
        return resources.getString(STRINGS[4]);
    }

    public JComponent initialize() {
        return panel;
    }

    public void setListener(IpAccessListener listener) {
        // A null listener is rejected here, because every button action calls the listener
        // directly.
        Parameters.assertNotNull(listener);
        this.listener = listener;
    }

    public void setMasks(List<MaskIPAccessVerifier.IPMask> masks) {
        // The model reads masks straight from this field, so the refresh that follows is what
        // makes the new list appear.
        this.masks = masks;
        refreshTable();
    }

    public void clearMasks() {
        masks = Collections.emptyList();
        refreshTable();
    }

    /**
     * Up is disabled on the first row and down on the last; with three masks and row 2 selected,
     * up is enabled and down is not.
     */
    protected void updateButtonStates() {
        int selectedRow = table.getSelectedRow();
        if (selectedRow != -1) {
            moveUpButton.setEnabled(selectedRow > 0);
            moveDownButton.setEnabled(selectedRow < masks.size() - 1);
            editButton.setEnabled(true);
            deleteButton.setEnabled(true);
        }
    }

    protected void moveUp() {
        int selectedRow = table.getSelectedRow();
        // Row 0 is excluded here, and so is -1 for no selection, because there is no row above
        // either.
        if (selectedRow > 0) {
            listener.moveUp(selectedRow);
            // The selection is moved after the listener call, so even if the listener refreshes
            // the table during the call, the selection ends up on the moved row one position
            // higher.
            table.getSelectionModel().setSelectionInterval(selectedRow - 1, selectedRow - 1);
        }
    }

    protected void moveDown() {
        int selectedRow = table.getSelectedRow();
        // The -1 check is needed because with no selection and three masks, -1 < 2 would otherwise
        // pass and send a move request for a row that doesn't exist.
        if (selectedRow != -1 && selectedRow < masks.size() - 1) {
            listener.moveDown(selectedRow);
            table.getSelectionModel().setSelectionInterval(selectedRow + 1, selectedRow + 1);
        }
    }

    protected void clearAll() {
        listener.clearAll();
    }

    protected void editSelected() {
        int selectedRow = table.getSelectedRow();
        if (selectedRow != -1) {
            // The row index maps directly into masks because the model builds its rows from that
            // same list.
            MaskIPAccessVerifier.IPMask mask = masks.get(selectedRow);
            // The listener gets both the mask and its row index.
            listener.editMask(mask, selectedRow);
        }
    }

    protected void deleteSelected() {
        int selectedRow = table.getSelectedRow();
        if (selectedRow != -1) {
            MaskIPAccessVerifier.IPMask mask = masks.get(selectedRow);
            // Unlike edit, only the mask is passed, not its row index.
            listener.deleteMask(mask);
        }
    }

    /**
     * The table must be configured before layoutPanel wraps it in a scroll pane, and the buttons
     * are disabled last, so the panel starts with only the clear button usable.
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
        // BorderLayout with a 12-pixel vertical gap between the table and the button row.
        panel.setLayout(new BorderLayout(0, 12));
        panel.add(new JScrollPane(table), STRINGS[17]);
        panel.add(createButtonPanel(), STRINGS[16]);
        panel.setBorder(UITools.createRecommendedBorder());
    }

    private void initButtons() {
        moveUpButton.setText(resources.getString(STRINGS[15]));
        moveUpButton.setMnemonic(resources.getChar(STRINGS[8]));
        moveDownButton.setText(resources.getString(STRINGS[13]));
        moveDownButton.setMnemonic(resources.getChar(STRINGS[7]));
        UITools.makeSameWidth(moveUpButton, moveDownButton);
        clearButton.setText(resources.getString(STRINGS[14]));
        clearButton.setMnemonic(resources.getChar(STRINGS[6]));
        editButton.setText(resources.getString(STRINGS[10]));
        editButton.setMnemonic(resources.getChar(STRINGS[11]));
        deleteButton.setText(resources.getString(STRINGS[12]));
        deleteButton.setMnemonic(resources.getChar(STRINGS[9]));
        UITools.makeSameWidth(clearButton, editButton, deleteButton);
    }

    private void addListeners() {
        table.getSelectionModel().addListSelectionListener(new SelectionHandler(this));
        table.addMouseListener(new MouseHandler(this));
        table.addKeyListener(new KeyHandler(this));
        moveUpButton.addActionListener(new AddAction(this));
        moveDownButton.addActionListener(new MoveDownAction(this));
        clearButton.addActionListener(new ClearAction(this));
        editButton.addActionListener(new EditAction(this));
        deleteButton.addActionListener(new DeleteAction(this));
    }

    private void disableButtons() {
        moveUpButton.setEnabled(false);
        moveDownButton.setEnabled(false);
        editButton.setEnabled(false);
        deleteButton.setEnabled(false);
    }

    /**
     * Accessing column 2 requires the model to report at least three columns; getColumn throws
     * otherwise.
     */
    private void configureTable() {
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getTableHeader().setReorderingAllowed(false);
        // Columns 0 and 2 get small minimum and preferred widths, so the table's auto-resize gives
        // most of the width to the remaining columns.
        table.getColumnModel().getColumn(0).setMinWidth(10);
        table.getColumnModel().getColumn(0).setPreferredWidth(10);
        table.getColumnModel().getColumn(2).setMinWidth(10);
        table.getColumnModel().getColumn(2).setPreferredWidth(10);
    }

    private JPanel createButtonPanel() {
        // The MigLayout layout and column constraints come from the string table; the row
        // constraint is left empty.
        JPanel buttonPanel = new JPanel(new MigLayout(STRINGS[3], STRINGS[2], ""));
        buttonPanel.add(moveUpButton, STRINGS[1]);
        buttonPanel.add(moveDownButton);
        buttonPanel.add(clearButton, STRINGS[0]);
        buttonPanel.add(editButton);
        buttonPanel.add(deleteButton);
        return buttonPanel;
    }

    /**
     * A full data-changed event makes JTable re-read the row count and all cells from the model,
     * and it clears the current selection.
     */
    private void refreshTable() {
        ((MaskTableModel) table.getModel()).fireTableDataChanged();
    }

    private static char[] prepare(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x51;
        }
        return chars;
    }

    // XOR-decodes an entry of the string table
    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 12;
                    break;
                case 1:
                    key = 13;
                    break;
                case 2:
                    key = 7;
                    break;
                case 3:
                    key = 82;
                    break;
                default:
                    key = 81;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
