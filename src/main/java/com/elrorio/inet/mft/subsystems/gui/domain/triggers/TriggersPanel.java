/*
 * Shows a list of triggers in a single-selection Swing table with two rows of buttons, and turns
 * button, mouse, key and selection events into calls on protected methods. Most of those methods
 * read the selected row, look up the trigger at that index in the shared triggers list and hand it
 * to the TriggerPanelListener. The table model is built with this panel, and refreshTable makes
 * the table re-read it after the list or a trigger changes. setListener must be called before any
 * action that reaches the listener. Buttons that need a selection start disabled and are
 * re-enabled by updateButtons.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import com.elrorio.inet.mft.common.CurrentTimeEvent;
import com.elrorio.inet.mft.subsystems.gui.TabItem;
import com.elrorio.inet.mft.workflow.Trigger;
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
import javax.swing.table.AbstractTableModel;

import net.miginfocom.swing.MigLayout;

/**
 * Panel for triggers definition tab
 */
public class TriggersPanel
    implements TabItem {

    /**
     * Uses the static strings table, which is filled during class initialization and so is ready
     * before this instance field is set.
     */
    final Resources resources = new Resources(strings[19]);

    private final JPanel panel = new JPanel();

    /**
     * refreshTable casts this model to AbstractTableModel, so any replacement model must extend
     * it.
     */
    private final JTable table = new JTable(new TriggerTableModel(this, null));

    private final JButton moveUpButton = new JButton();

    private final JButton moveDownButton = new JButton();

    private final JButton addButton = new JButton();

    private final JButton insertButton = new JButton();

    private final JButton editButton = new JButton();

    private final JButton removeButton = new JButton();

    private final JButton copyButton = new JButton();

    private final JButton pasteButton = new JButton();

    private final JButton clearButton = new JButton();

    /**
     * Starts as an immutable empty list. setTriggers stores the caller's list itself, so enabling
     * a trigger here changes the caller's objects.
     */
    List<Trigger> triggers = Collections.emptyList();

    /**
     * Stays null until setListener is called. Every action method except the enable toggles
     * dereferences it.
     */
    private TriggerPanelListener listener;

    /**
     * Decoded once when the class loads. Each index is used as a resource key or a layout
     * constraint below.
     */
    private static final String[] strings = {
        decodeString(toChars( "" )),
        decodeString(toChars( "" )),
        decodeString(toChars( "" )),
        decodeString(toChars( "" )),
        decodeString(toChars( "" )),
        decodeString(toChars( "" )),
        decodeString(toChars( "" )),
        decodeString(toChars( "" )),
        decodeString(toChars( "" )),
        decodeString(toChars( "" )),
        decodeString(toChars( "" )),
        decodeString(toChars( "" )),
        decodeString(toChars( "" )),
        decodeString(toChars( "" )),
        decodeString(toChars( "" )),
        decodeString(toChars( "" )),
        decodeString(toChars( "" )),
        decodeString(toChars( "" )),
        decodeString(toChars( "" )),
        decodeString(toChars( "" )),
        decodeString(toChars( "" )),
        decodeString(toChars( "" )),
        decodeString(toChars( "" )),
        decodeString(toChars( "" )),
        decodeString(toChars( "" )),
        decodeString(toChars( "" )),
        decodeString(toChars( "" ))
      };

    /**
     * Creates a new TriggersPanel object.
     */
    public TriggersPanel() {
        initComponents();
    }

    /**
     * Returns tab title.
     *
     * @return the tab title.
     */
    @Override
    public String getTitle() {
        return resources.getString(strings[0]);
    }

    /**
     * Returns the tab component.
     *
     * @return the tab component.
     */
    @Override
    public JComponent initialize() {
        return panel;
    }

    /**
     * Sets listener to trigger options event.
     * 
     * @param l the trigger panel listener.
     */
    public void setListener(TriggerPanelListener l) {
        Parameters.assertNotNull(l);
        this.listener = l;
    }

    /**
     * Sets triggers listed
     *
     * @param triggers the list of triggers.
     */
    public void setTriggers(List<Trigger> triggers) {
        // The old selection index may not fit the new list, so every button that acts on a
        // selection is turned off. Add, paste and clear stay enabled.
        this.triggers = triggers;
        moveUpButton.setEnabled(false);
        moveDownButton.setEnabled(false);
        insertButton.setEnabled(false);
        editButton.setEnabled(false);
        removeButton.setEnabled(false);
        copyButton.setEnabled(false);
        refreshTable();
    }

    /**
     * Clears interface.
     */
    public void reset() {
        // Unlike setTriggers, this leaves the button states as they are.
        triggers = Collections.emptyList();
        refreshTable();
    }

    /**
     * Update button status.
     */
    protected void updateButtons() {
        // With no selection (-1) nothing changes. With 3 triggers, row 0 disables up and enables
        // down, and row 2 does the reverse. Remove is enabled only for triggers whose event class
        // is CurrentTimeEvent.
        int i = table.getSelectedRow();
        if (i != -1) {
            moveUpButton.setEnabled(i > 0);
            moveDownButton.setEnabled(i < triggers.size() - 1);
            insertButton.setEnabled(true);
            editButton.setEnabled(true);
            removeButton.setEnabled(triggers.get(i).getEventClass() == CurrentTimeEvent.class);
            copyButton.setEnabled(true);
        }
    }

    protected void handleClick() {
        // A click in column 2 flips the trigger's enabled flag. It stops there only when
        // AbstractInfoDialog.instanceCount is 0; otherwise it goes on to insert.
        if (table.getSelectedColumn() == 2) {
            toggleEnabled();
            if (AbstractInfoDialog.instanceCount == 0) {
                return;
            }
        }
        insert();
    }

    protected void moveUp() {
        int i = table.getSelectedRow();
        if (i > 0) {
            // The listener is told the old index before the selection moves. For example, i = 1
            // selects row 0 and disables the up button, since 0 > 0 is false.
            listener.onRowSelected(this, i);
            table.getSelectionModel().setSelectionInterval(i - 1, i - 1);
            moveUpButton.setEnabled(i - 1 > 0);
        }
    }

    protected void moveDown() {
        int i = table.getSelectedRow();
        if (i != -1 && i < triggers.size() - 1) {
            // With 3 triggers and i = 1, the listener gets onRowDeselected(1), row 2 is selected,
            // and down is disabled because 2 < 2 is false.
            listener.onRowDeselected(this, i);
            table.getSelectionModel().setSelectionInterval(i + 1, i + 1);
            moveDownButton.setEnabled(i + 1 < triggers.size() - 1);
        }
    }

    protected void add() {
        listener.onAdd(this);
    }

    protected void insert() {
        int i = table.getSelectedRow();
        if (i != -1) {
            Trigger trigger = triggers.get(i);
            // Unlike edit, remove and copy, insert also passes the row index so the listener knows
            // the position.
            listener.onInsert(this, trigger, i);
        }
    }

    protected void edit() {
        int i = table.getSelectedRow();
        if (i != -1) {
            Trigger trigger = triggers.get(i);
            listener.onEdit(this, trigger);
        }
    }

    protected void remove() {
        int i = table.getSelectedRow();
        if (i != -1) {
            Trigger trigger = triggers.get(i);
            listener.onRemove(this, trigger);
        }
    }

    protected void copy() {
        int i = table.getSelectedRow();
        if (i != -1) {
            Trigger trigger = triggers.get(i);
            listener.onCopy(this, trigger);
        }
    }

    protected void paste() {
        listener.onPaste(this);
    }

    protected void clear() {
        listener.onClear(this);
    }

    /** add button's action: a new trigger */
    protected void onAdd() {
        add();
    }

    /** opens the selected trigger in the trigger editor */
    protected void onEdit() {
        // Goes through insert, so the listener receives onInsert with the selected trigger and its
        // index.
        insert();
    }

    /** the name is edited in the trigger editor */
    protected void onRename() {
        insert();
    }

    /** deletes the selected trigger: edit() asks the controller to confirm the removal; remove() runs the trigger */
    protected void onDelete() {
        // Goes through edit, so the listener receives onEdit for the selected trigger.
        edit();
    }

    protected void onRefresh() {
        refreshTable();
    }

    protected void onEnable() {
        setSelectedEnabled(true);
    }

    protected void onDisable() {
        setSelectedEnabled(false);
    }

    private void setSelectedEnabled(boolean enabled) {
        int i = table.getSelectedRow();
        if (i != -1) {
            // Changes the trigger object in the shared list, then refreshes so the table shows the
            // new state.
            triggers.get(i).setEnabled(enabled);
            refreshTable();
        }
    }

    private void initComponents() {
        // The table must be configured before initPanel wraps it in a scroll pane. Listeners are
        // attached after the buttons exist, and disableButtons runs last so nothing that needs a
        // selection is active at startup.
        initTable();
        initPanel();
        initButtons();
        initListeners();
        disableButtons();
    }

    private void initTable() {
        configureTable();
    }

    private void initPanel() {
        // Keeps a 12-pixel vertical gap between the table area and the paste/clear row.
        panel.setLayout( new BorderLayout(0, 12));
        panel.add(createTablePanel(), strings[21]);
        panel.add(createRemoveButtonsPanel(), strings[20]);
    }

    private void initButtons() {
        moveUpButton.setText(resources.getString(strings[7]));
        moveUpButton.setMnemonic(resources.getChar(strings[2]));
        moveDownButton.setText(resources.getString(strings[18]));
        moveDownButton.setMnemonic(resources.getChar(strings[6]));
        // Each group of buttons gets a common width after its texts are set, since the width
        // depends on the label.
        UITools.makeSameWidth(moveUpButton, moveDownButton);

        addButton.setText(resources.getString(strings[16]));
        addButton.setMnemonic(resources.getChar(strings[11]));
        insertButton.setText(resources.getString(strings[13]));
        insertButton.setMnemonic(resources.getChar(strings[1]));
        editButton.setText(resources.getString(strings[3]));
        editButton.setMnemonic(resources.getChar(strings[12]));
        removeButton.setText(resources.getString(strings[9]));
        removeButton.setMnemonic(resources.getChar(strings[4]));
        copyButton.setText(resources.getString(strings[14]));
        copyButton.setMnemonic(resources.getChar(strings[17]));
        UITools.makeSameWidth(addButton, insertButton, editButton, removeButton, copyButton);

        pasteButton.setText(resources.getString(strings[5]));
        pasteButton.setMnemonic(resources.getChar(strings[15]));
        clearButton.setText(resources.getString(strings[8]));
        clearButton.setMnemonic(resources.getChar(strings[10]));
        UITools.makeSameWidth(pasteButton, clearButton);
    }

    private void initListeners() {
        // Each button has its own listener object holding this panel, which calls back into the
        // matching protected method.
        table.getSelectionModel().addListSelectionListener(new SelectionChangeListener(this));
        table.addMouseListener(new TriggerTableMouseListener(this));
        table.addKeyListener(new SpaceKeyTriggerAdapter(this));
        moveUpButton.addActionListener(new TriggerButtonEListener(this));
        moveDownButton.addActionListener(new TriggerButtonFListener(this));
        addButton.addActionListener(new TriggerButtonGListener(this));
        insertButton.addActionListener(new TriggerButtonHListener(this));
        editButton.addActionListener(new FirstButtonListener(this));
        removeButton.addActionListener(new SecondButtonListener(this));
        copyButton.addActionListener(new TriggerButtonKListener(this));
        pasteButton.addActionListener(new TriggerButtonLListener(this));
        clearButton.addActionListener(new TriggerButtonMListener(this));
    }

    private void disableButtons() {
        moveUpButton.setEnabled(false);
        moveDownButton.setEnabled(false);
        insertButton.setEnabled(false);
        editButton.setEnabled(false);
        removeButton.setEnabled(false);
        copyButton.setEnabled(false);
    }

    private void configureTable() {
        // Single selection means getSelectedRow names exactly one trigger. Fixed column order
        // keeps the view index equal to the model index, which the column 2 check in handleClick
        // relies on.
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getTableHeader().setReorderingAllowed(false);
        table.getColumnModel().getColumn(0).setMinWidth(10);
        table.getColumnModel().getColumn(0).setPreferredWidth(10);
        table.getColumnModel().getColumn(2).setMinWidth(10);
        table.getColumnModel().getColumn(2).setPreferredWidth(10);
    }

    private JComponent createTablePanel() {
        JPanel p = new JPanel(new BorderLayout(0, 12));
        p.add(new JScrollPane(table), strings[21]);
        p.add(createMoveButtonsPanel(), strings[20]);
        p.setBorder(UITools.createDataBorder());
        return p;
    }

    private JPanel createMoveButtonsPanel() {
        // Both button rows use the same MigLayout settings. strings[22] and strings[23] are the
        // constraints for the first button of each group.
        JPanel p = new JPanel(new MigLayout(strings[24], strings[25], ""));
        p.add(moveUpButton, strings[22]);
        p.add(moveDownButton);
        p.add(addButton, strings[23]);
        p.add(insertButton);
        p.add(editButton);
        p.add(removeButton);
        p.add(copyButton);
        return p;
    }

    private JPanel createRemoveButtonsPanel() {
        JPanel p = new JPanel(new MigLayout(strings[24], strings[25], ""));
        p.add(pasteButton, strings[26]);
        p.add(clearButton);
        p.setBorder(UITools.createButtonsBorder());
        return p;
    }

    private void toggleEnabled() {
        int i = table.getSelectedRow();
        if (i != -1) {
            Trigger trigger = triggers.get(i);
            // Flips the flag in place. Changes reach the table only through the refresh that
            // follows.
            trigger.setEnabled(!trigger.isEnabled());
            refreshTable();
        }
    }

    private void refreshTable() {
        ( (AbstractTableModel) table.getModel()).fireTableDataChanged();
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // A one-character input gets this extra XOR on its first char before decodeString
            // applies its own key.
            chars[0] ^= 0xa;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        // The mask depends on position modulo 5. For example, index 7 gives 7 % 5 = 2, so that
        // char is XORed with 0x5b. The array is changed in place before it becomes an interned
        // String.
        for (int i = 0, count = chars.length; i < count; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 0x77;
                    break;
                case 1:
                    chars[i] ^= 0x38;
                    break;
                case 2:
                    chars[i] ^= 0x5b;
                    break;
                case 3:
                    chars[i] ^= 0x3a;
                    break;
                default:
                    chars[i] ^= 0xa;
                    break;
            }
        }
        return new String(chars).intern();
    }

}
