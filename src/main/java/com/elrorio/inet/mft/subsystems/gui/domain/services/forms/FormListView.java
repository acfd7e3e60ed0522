/*
 * Builds and runs the modal dialog that lists forms in a table, with buttons to reorder, add,
 * edit, remove, save and cancel. Each button reads the current table selection and forwards it to
 * the FormListListener given to show. The listener changes the list and hands it back through
 * setForms, which redraws the table. The forms field holds that same list, and the table model is
 * constructed with this view. Titles, labels, mnemonics and layout constraints come from entries
 * of a string table that is unmasked when the class loads.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services.forms;

import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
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
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import net.miginfocom.swing.MigLayout;

public class FormListView {

    /**
     * Fixed dialog size in pixels, 500 wide and 600 high, applied in configureDialog.
     */
    private static final Dimension DIALOG_SIZE = new Dimension(500, 600);

    final Resources resources = new Resources(strings[3]);
    private final JDialog dialog;
    private final JLabel headerLabel;
    private final JTable formTable;
    private final JButton moveUpButton;
    private final JButton moveDownButton;
    private final JButton addButton;
    private final JButton editButton;
    private final JButton removeButton;
    private final JButton saveButton;
    private final JButton cancelButton;

    /**
     * Set by show and called by every button handler, so show must precede any user action.
     */
    private FormListListener listener;
    List<Form> forms;

    /**
     * All components are created before initialize, because layout, text and listener setup all
     * read these final fields.
     */
    public FormListView(Component parent) {
        dialog = UITools.createDialog(parent);
        headerLabel = new JLabel();
        formTable = new JTable(new FormTableModel(this));
        moveUpButton = new JButton();
        moveDownButton = new JButton();
        addButton = new JButton();
        editButton = new JButton();
        removeButton = new JButton();
        saveButton = new JButton();
        cancelButton = new JButton();

        initialize();
    }

    /**
     * The dialog is modal, so setVisible(true) blocks the caller until dispose hides the dialog.
     */
    public void show(FormListListener listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    public void dispose() {
        dialog.dispose();
    }

    public JDialog getDialog() {
        return dialog;
    }

    /**
     * The list is kept by reference, not copied, so the table shows whatever changes the presenter
     * makes to it once refreshed.
     */
    public void setForms(List<Form> forms) {
        this.forms = forms;
        refreshTable();
    }

    /**
     * With no selection the buttons keep their last state. Otherwise up is enabled from row 1 on
     * and down up to the next-to-last row: with three forms and row 2 selected, up is on and down
     * is off.
     */
    protected void updateButtons() {
        int selectedIndex = formTable.getSelectedRow();
        if (selectedIndex == -1) {
            return;
        }

        moveUpButton.setEnabled(selectedIndex > 0);
        moveDownButton.setEnabled(selectedIndex < forms.size() - 1);
        editButton.setEnabled(true);
        removeButton.setEnabled(true);
    }

    /**
     * A full table refresh clears the JTable selection, so after the listener moves the row the
     * selection is set to its new index. Moving from row 1 lands on row 0 and disables the up
     * button.
     */
    protected void moveUp() {
        int selectedIndex = formTable.getSelectedRow();
        if (selectedIndex > 0) {
            listener.moveUp(this, selectedIndex);
            formTable.getSelectionModel().setSelectionInterval(selectedIndex - 1, selectedIndex - 1);
            moveUpButton.setEnabled(selectedIndex - 1 > 0);
        }
    }

    /**
     * The guard rejects no selection and the last row. With four forms, row 2 moves to row 3; then
     * 3 < 3 is false, so the down button is disabled.
     */
    protected void moveDown() {
        int selectedIndex = formTable.getSelectedRow();
        if (!(selectedIndex == -1 || selectedIndex >= forms.size() - 1)) {
            listener.moveDown(this, selectedIndex);
            formTable.getSelectionModel().setSelectionInterval(selectedIndex + 1, selectedIndex + 1);
            moveDownButton.setEnabled(selectedIndex + 1 < forms.size() - 1);
        }
    }

    protected void add() {
        listener.addForm(this);
    }

    /**
     * The form is looked up in the same list the listener owns, so the index passed along with it
     * matches its position there.
     */
    protected void edit() {
        int selectedIndex = formTable.getSelectedRow();
        if (selectedIndex == -1) {
            return;
        }
        Form selected = forms.get(selectedIndex);
        listener.editForm(this, selected, selectedIndex);
    }

    /**
     * Only asks the listener; nothing leaves the list until the listener acts on the request.
     */
    protected void remove() {
        int selectedIndex = formTable.getSelectedRow();
        if (selectedIndex == -1) {
            return;
        }
        Form selected = forms.get(selectedIndex);
        listener.removeForm(this, selected, selectedIndex);
    }

    protected void save() {
        listener.save(this);
    }

    protected void cancel() {
        listener.cancel(this);
    }

    /**
     * disableActions runs last, so only add, save and cancel are usable until a row is selected.
     */
    private void initialize() {
        configureDialog();
        configureText();
        addListeners();
        disableActions();
    }

    private void configureDialog() {
        dialog.setContentPane(createContentPane());
        // The window's close button does nothing by itself; closing is left to the window listener
        // added in addListeners.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(DIALOG_SIZE);
    }

    private void configureText() {
        dialog.setTitle(resources.getString(strings[12]));

        headerLabel.setText(resources.getString(strings[24]));

        moveUpButton.setText(resources.getString(strings[15]));
        moveUpButton.setMnemonic(resources.getChar(strings[11]));
        moveDownButton.setText(resources.getString(strings[18]));
        moveDownButton.setMnemonic(resources.getChar(strings[22]));
        // Each button group is given one common width so its buttons line up regardless of label
        // length.
        UITools.makeSameWidth(moveUpButton, moveDownButton);

        addButton.setText(resources.getString(strings[20]));
        addButton.setMnemonic(resources.getChar(strings[21]));
        editButton.setText(resources.getString(strings[23]));
        editButton.setMnemonic(resources.getChar(strings[17]));
        removeButton.setText(resources.getString(strings[10]));
        removeButton.setMnemonic(resources.getChar(strings[25]));
        UITools.makeSameWidth(addButton, editButton, removeButton);

        saveButton.setText(resources.getString(strings[14]));
        saveButton.setMnemonic(resources.getChar(strings[19]));
        cancelButton.setText(resources.getString(strings[13]));
        cancelButton.setMnemonic(resources.getChar(strings[16]));
        UITools.makeSameWidth(saveButton, cancelButton);
    }

    private void addListeners() {
        dialog.addWindowListener(new FormListWindowListener(this));
        formTable.getSelectionModel().addListSelectionListener(new FormListSelectionListener(this));
        moveUpButton.addActionListener(new MoveUpListener(this));
        moveDownButton.addActionListener(new MoveDownListener(this));
        addButton.addActionListener(new AddListener(this));
        editButton.addActionListener(new EditListener(this));
        removeButton.addActionListener(new RemoveListener(this));
        saveButton.addActionListener(new SaveListener(this));
        cancelButton.addActionListener(new CancelListener(this));

        // Enter and Escape are bound on the content pane through UITools, each under its own
        // action key from the string table.
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, strings[9], saveButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[8], cancelButton.getAction());
    }

    private void disableActions() {
        moveUpButton.setEnabled(false);
        moveDownButton.setEnabled(false);
        editButton.setEnabled(false);
        removeButton.setEnabled(false);
    }

    /**
     * The header, table area and bottom buttons go into a BorderLayout, with region constraints
     * taken from the string table.
     */
    private JComponent createContentPane() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(createHeaderPanel(), strings[2]);
        panel.add(createTablePanel(), strings[1]);
        panel.add(createButtonPanel(), strings[0]);
        return panel;
    }

    /**
     * White header strip with 12-pixel gaps around the label and a bottom edge drawn by
     * ButtomEtchedBorder.
     */
    private JPanel createHeaderPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(headerLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    /**
     * configureTable runs before the table is wrapped in its scroll pane; the 12-pixel vertical
     * gap separates the table from its buttons.
     */
    private JComponent createTablePanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 12));
        configureTable();
        panel.add(new JScrollPane(formTable), strings[1]);
        panel.add(createTableButtonPanel(), strings[0]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel createButtonPanel() {
        // MigLayout gets layout and column constraints from the string table and an empty row
        // constraint.
        JPanel panel = new JPanel(new MigLayout(strings[4], strings[6], ""));
        panel.add(saveButton, strings[26]);
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    /**
     * Column 1 is held to 15 pixels minimum and preferred width. Single selection makes
     * getSelectedRow name the one form that every button acts on.
     */
    private void configureTable() {
        formTable.getTableHeader().setReorderingAllowed(false);
        formTable.getColumnModel().getColumn(1).setMinWidth(15);
        formTable.getColumnModel().getColumn(1).setPreferredWidth(15);
        formTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    /**
     * The move buttons share this panel with add, edit and remove; the constraints on the up and
     * add buttons come from the string table.
     */
    private JPanel createTableButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[4], strings[6], ""));
        panel.add(moveUpButton, strings[7]);
        panel.add(moveDownButton);
        panel.add(addButton, strings[5]);
        panel.add(editButton);
        panel.add(removeButton);
        return panel;
    }

    /**
     * fireTableDataChanged makes the table re-read every row from its model.
     */
    private void refreshTable() {
        ((FormTableModel) formTable.getModel()).fireTableDataChanged();
    }

    private static final String[] strings = {decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars(""))};

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x54;
        }
        return chars;
    }

    // Unmasks an entry of the XOR-encoded string table.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 6;
                    break;
                case 1:
                    key = 36;
                    break;
                case 2:
                    key = 87;
                    break;
                case 3:
                    key = 44;
                    break;
                default:
                    key = 84;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
