package com.elrorio.inet.mft.subsystems.gui.vfs;

import com.elrorio.inet.vfs.DataLossPrevention;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class DlpEntriesDialog {

    private static final Dimension DIALOG_SIZE = new Dimension(500, 400);

    private static final String[] stringKeys = {
        xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), xorDecode(toXorChars(""))
    };

    final Resources resources = new Resources(stringKeys[0]);

    private final JDialog dialog;
    private final JLabel descriptionLabel;
    private final JTable entryTable;
    private final JButton moveUpButton;
    private final JButton moveDownButton;
    private final JButton editButton;
    private final JButton deleteButton;
    private final JButton toggleButton;
    private final JButton applyButton;
    private final JButton cancelButton;
    List<DataLossPrevention.Entry> entries;
    private EntryListener callback;

    public DlpEntriesDialog(Component parent) {
        this.dialog = UITools.createDialog(parent);
        this.descriptionLabel = new JLabel();
        this.entryTable = new JTable(new EntryTableModel(this));
        this.moveUpButton = new JButton();
        this.moveDownButton = new JButton();
        this.editButton = new JButton();
        this.deleteButton = new JButton();
        this.toggleButton = new JButton();
        this.applyButton = new JButton();
        this.cancelButton = new JButton();
        this.entries = Collections.emptyList();
        initialize();
    }

    public JDialog getDialog() {
        return dialog;
    }

    public void show(EntryListener selectionCallback) {
        Parameters.assertNotNull(selectionCallback);
        this.callback = selectionCallback;
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    public void close() {
        dialog.dispose();
    }

    public void setEntries(List<DataLossPrevention.Entry> entries) {
        Parameters.assertNotNull(entries);
        this.entries = entries;
        refreshTable();
        moveUpButton.setEnabled(false);
        moveDownButton.setEnabled(false);
        deleteButton.setEnabled(false);
        toggleButton.setEnabled(false);
    }

    protected void updateButtons() {
        int row = entryTable.getSelectedRow();
        if (row == -1) {
            return;
        }
        moveUpButton.setEnabled(row > 0);
        moveDownButton.setEnabled(row < entries.size() - 1);
        deleteButton.setEnabled(true);
        toggleButton.setEnabled(true);
    }

    protected void toggleSelected() {
        int row = entryTable.getSelectedRow();
        if (row == -1) {
            return;
        }

        DataLossPrevention.Entry selectedEntry = entries.get(row);
        selectedEntry.setEnabled(!selectedEntry.isEnabled());

        refreshTable();

        entryTable.getSelectionModel()
                .setSelectionInterval(row, row);
    }

    protected void moveUp() {
        int row = entryTable.getSelectedRow();
        if (row <= 0) {
            return;
        }
        callback.onEntryRemoved(row);
        entryTable.getSelectionModel()
                .setSelectionInterval(row - 1, row - 1);
    }

    protected void moveDown() {
        int row = entryTable.getSelectedRow();
        if (row == -1 || row >= entries.size() - 1) {
            return;
        }
        callback.onEntryMoved(row);
        entryTable.getSelectionModel()
                .setSelectionInterval(row + 1, row + 1);
    }

    protected void dismiss() {
        callback.onRefresh();
    }

    protected void editSelected() {
        int row = entryTable.getSelectedRow();
        if (row == -1) {
            return;
        }
        DataLossPrevention.Entry selectedEntry = entries.get(row);
        callback.onEntryUpdated(selectedEntry, row);
    }

    protected void deleteSelected() {
        int row = entryTable.getSelectedRow();
        if (row == -1) {
            return;
        }
        DataLossPrevention.Entry selectedEntry = entries.get(row);
        callback.onEntryAdded(selectedEntry);
    }

    protected void apply() {
        callback.onEditorOpened(this);
    }

    protected void cancel() {
        callback.onEditorClosed(this);
    }

    private void initialize() {
        initTable();
        initDialog();
        initText();
        initListeners();
        initButtonState();
    }

    private void initTable() {
        initSelectionMode();
    }

    private void initDialog() {
        dialog.setContentPane(buildContentPane());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(DIALOG_SIZE);
    }

    private void initText() {
        dialog.setTitle(resources.getString(stringKeys[18]));
        descriptionLabel.setText(resources.getString(stringKeys[8]));
        moveUpButton.setText(resources.getString(stringKeys[7]));
        moveUpButton.setMnemonic(resources.getChar(stringKeys[12]));
        moveDownButton.setText(resources.getString(stringKeys[6]));
        moveDownButton.setMnemonic(resources.getChar(stringKeys[11]));
        UITools.makeSameWidth(moveUpButton, moveDownButton);
        editButton.setText(resources.getString(stringKeys[14]));
        editButton.setMnemonic(resources.getChar(stringKeys[19]));
        deleteButton.setText(resources.getString(stringKeys[13]));
        deleteButton.setMnemonic(resources.getChar(stringKeys[17]));
        toggleButton.setText(resources.getString(stringKeys[16]));
        toggleButton.setMnemonic(resources.getChar(stringKeys[4]));
        UITools.makeSameWidth(editButton, deleteButton, toggleButton);
        applyButton.setText(resources.getString(stringKeys[10]));
        applyButton.setMnemonic(resources.getChar(stringKeys[15]));
        cancelButton.setText(resources.getString(stringKeys[5]));
        cancelButton.setMnemonic(resources.getChar(stringKeys[9]));
        UITools.makeSameWidth(applyButton, cancelButton);
    }

    private void initListeners() {
        dialog.addWindowListener(new DlpEntriesDialogCloseListener(this));
        entryTable.getSelectionModel().addListSelectionListener(new DlpSelectionChangeListener(this));
        entryTable.addMouseListener(new EntryMouseListener(this));
        entryTable.addKeyListener(new SpaceKeyListener(this));
        moveUpButton.addActionListener(new DlpMoveUpActionListener(this));
        moveDownButton.addActionListener(new DlpMoveDownActionListener(this));
        editButton.addActionListener(new DlpEditActionListener(this));
        deleteButton.addActionListener(new DeleteActionListener(this));
        toggleButton.addActionListener(new InvokeActionListener(this));
        applyButton.addActionListener(new DlpApplyActionListener(this));
        cancelButton.addActionListener(new DlpCancelActionListener(this));
        initKeyStrokes();
    }

    private void initButtonState() {
        moveUpButton.setEnabled(false);
        moveDownButton.setEnabled(false);
        deleteButton.setEnabled(false);
        toggleButton.setEnabled(false);
    }

    private void initSelectionMode() {
        entryTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        entryTable.getTableHeader().setReorderingAllowed(false);
    }

    private JComponent buildContentPane() {
        JPanel contentPane = new JPanel(new BorderLayout(0, 0));
        contentPane.add(buildHeaderPanel(), stringKeys[3]);
        contentPane.add(buildTablePanel(), stringKeys[2]);
        contentPane.add(buildFooterButtons(), stringKeys[1]);
        return contentPane;
    }

    private JPanel buildHeaderPanel() {
        JPanel headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        headerPanel.setBackground(Color.WHITE);
        headerPanel.add(descriptionLabel);
        headerPanel.setBorder(new ButtomEtchedBorder());
        return headerPanel;
    }

    private JComponent buildTablePanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 12));
        panel.add(new JScrollPane(entryTable), stringKeys[2]);
        panel.add(buildEntryButtons(), stringKeys[1]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel buildEntryButtons() {
        JPanel buttons = new JPanel(new MigLayout(stringKeys[20], stringKeys[21], ""));
        buttons.add(moveUpButton, stringKeys[23]);
        buttons.add(moveDownButton);
        buttons.add(editButton, stringKeys[22]);
        buttons.add(deleteButton);
        buttons.add(toggleButton);
        return buttons;
    }

    private JPanel buildFooterButtons() {
        JPanel buttons = new JPanel(new MigLayout(stringKeys[20], stringKeys[21], ""));
        buttons.add(applyButton, stringKeys[24]);
        buttons.add(cancelButton);
        buttons.setBorder(UITools.createRecommendedBorder());
        return buttons;
    }

    private void initKeyStrokes() {
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, stringKeys[26], applyButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, stringKeys[25], cancelButton.getAction());
    }

    private void refreshTable() {
        ((EntryTableModel) entryTable.getModel()).fireTableDataChanged();
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 'z');
        }
        return chars;
    }

    // XOR-decodes a string constant with a five-character rotating key
    private static String xorDecode(char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            int keys = i % 5;
            chars[i] = (char) (chars[i] ^ (keys == 0 ? ',' : keys == 1 ? '\u0001' : keys == 2 ? 'O' : keys == 3 ? '8' : 'z'));
        }
        return new String(chars).intern();
    }

}
