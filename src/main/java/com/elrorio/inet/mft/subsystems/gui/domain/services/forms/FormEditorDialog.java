/*
 * Shows a modal Swing dialog for editing one upload-form element (name, value, required flag,
 * optional dropdown value, enabled flag) above a table of the form's elements with move, add, edit
 * and remove buttons. The dialog only gathers input and reports user actions. Each button calls
 * back into this class, which forwards the action with the selected row index to the
 * FormEditorListener passed to show. The caller fills and reads the fields through the getters and
 * setters, and replaces the element list with setElements. The constructor creates every component
 * first and then runs setup, which lays them out, labels them, wires listeners and sets the
 * initial enabled states.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services.forms;

import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.FormElement;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.Enabler;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class FormEditorDialog {

    /**
     * Fixed size applied in configureDialog; the dialog is not packed to fit its contents.
     */
    private static final Dimension dialogSize = new Dimension(600, 600);

    private final ClipboardMenuController clipboardMenuController;
    final Resources resources;
    private final JDialog dialog;
    private final JLabel headerLabel;
    private final JLabel nameLabel;
    private final JTextField nameField;
    private final JLabel valueLabel;
    private final JTextField valueField;
    private final JLabel requiredLabel;
    private final JRadioButton yesRadio;
    private final JRadioButton noRadio;
    private final JCheckBox dropdownCheck;
    private final JComboBox dropdownCombo;
    private final JCheckBox enabledCheck;
    private final TitledBorder tableBorder;
    private final JTable elementTable;
    private final JButton upButton;
    private final JButton downButton;
    private final JButton addButton;
    private final JButton editButton;
    private final JButton removeButton;
    private final JButton okButton;
    private final JButton cancelButton;
    /**
     * updateButtons, moveDown, edit and remove use the selected table row as an index into this
     * list.
     */
    List<FormElement> elements;

    /**
     * Null until show is called; moveUp, moveDown, add, edit, remove, ok and cancel call it
     * without a check, so show must come before any user action.
     */
    private FormEditorListener listener;

    /**
     * Every component is created before setup runs, because setup adds them to panels and binds
     * listeners to them.
     */
    public FormEditorDialog(Component parent, ClipboardMenuController clipboardMenuController) {
        int mode = ControlFlags.mode;
        Parameters.assertNotNull(clipboardMenuController);
        this.clipboardMenuController = clipboardMenuController;
        resources = new Resources(resourceKeys[32]);
        dialog = UITools.createDialog(parent);
        headerLabel = new JLabel();
        nameLabel = new JLabel();
        nameField = new JTextField();
        valueLabel = new JLabel();
        valueField = new JTextField();
        requiredLabel = new JLabel();
        yesRadio = new JRadioButton();
        noRadio = new JRadioButton();
        dropdownCheck = new JCheckBox();
        dropdownCombo = new JComboBox();
        enabledCheck = new JCheckBox();
        tableBorder = new TitledBorder(BorderFactory.createEtchedBorder(), "");
        elementTable = new JTable(new FormElementTableModel2(this));
        upButton = new JButton();
        downButton = new JButton();
        addButton = new JButton();
        editButton = new JButton();
        removeButton = new JButton();
        okButton = new JButton();
        cancelButton = new JButton();
        elements = new LinkedList<>();

        setup();
        if (mode != 0) {
            int count = AbstractEvent.counter;
            count++;
            AbstractEvent.counter = count;
        }
    }

    /**
     * The listener is stored before the dialog is made visible. The dialog is modal, so
     * setVisible(true) blocks here until close disposes it, and all button handling during that
     * time needs the listener.
     */
    public void show(FormEditorListener listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    /**
     * Disposing ends the modal loop, so the pending show call returns.
     */
    public void close() {
        dialog.dispose();
    }

    public JDialog getDialog() {
        return dialog;
    }

    public String getName() {
        return nameField.getText();
    }

    public void setName(String name) {
        nameField.setText(name);
    }

    public String getValue() {
        return valueField.getText();
    }

    public void setValue(String value) {
        valueField.setText(value);
    }

    /**
     * Only yesRadio is read; the two radios are grouped in bindListeners and setRequired sets
     * both, so noRadio holds the opposite state.
     */
    public boolean isRequired() {
        return yesRadio.isSelected();
    }

    public void setRequired(boolean required) {
        yesRadio.setSelected(required);
        noRadio.setSelected(!required);
    }

    /**
     * Replaces the combo items, selects the first one when there are any, and leaves the check box
     * unticked. With no values the check box is also disabled. Example: values a, b give items a
     * and b with a selected and an enabled, unticked check box.
     */
    public void setDropdownValues(Collection<String> values) {
        int mode = ControlFlags.mode;
        dropdownCombo.removeAllItems();
        for (String value : values) {
            dropdownCombo.addItem(value);
            if (mode != 0) {
                break;
            }
        }
        if (!values.isEmpty()) {
            dropdownCombo.setSelectedIndex(0);
        }
        dropdownCheck.setEnabled(!values.isEmpty());
        dropdownCheck.setSelected(false);
    }

    /**
     * Null unless the check box is ticked; when it is ticked, returns the combo's current
     * selection as text.
     */
    public String getDropdownValue() {
        return dropdownCheck.isSelected() ? dropdownCombo.getSelectedItem().toString() : null;
    }

    /**
     * The combo is not editable, so setSelectedItem ignores a value that is not among its items,
     * and the equals test ticks the box only when the value was found. Example: items a, b and
     * value c leave the selection unchanged and the box unticked. A null value goes straight to
     * the line that unticks it.
     */
    public void setDropdownValue(String value) {
        if (value != null) {
            dropdownCombo.setSelectedItem(value);
            dropdownCheck.setSelected(value.equals(dropdownCombo.getSelectedItem()));
            if (ControlFlags.mode == 0) {
                return;
            }
        }
        dropdownCheck.setSelected(false);
    }

    public boolean isEnabled() {
        return enabledCheck.isSelected();
    }

    public void setEnabled(boolean enabled) {
        enabledCheck.setSelected(enabled);
    }

    /**
     * Keeps the given list itself, not a copy, then reports a data change so the table re-reads
     * its rows.
     */
    public void setElements(List<FormElement> elements) {
        this.elements = elements;
        refreshTable();
    }

    /**
     * Resets the fields for a new element: empty name and value, required set to yes, enabled
     * ticked. The dropdown items and tick are left as they are.
     */
    public void clearFields() {
        nameField.setText("");
        valueField.setText("");
        yesRadio.setSelected(true);
        enabledCheck.setSelected(true);
    }

    /**
     * Sets the buttons from the selected row's position. With no selection (-1) nothing changes
     * here, so the buttons keep their previous state. Example: with three elements and row 2
     * selected, up, edit and remove are enabled and down is disabled, since 2 < 2 is false.
     */
    protected void updateButtons() {
        int index = elementTable.getSelectedRow();
        if (index != -1) {
            upButton.setEnabled(index > 0);
            downButton.setEnabled(index < elements.size() - 1);
            editButton.setEnabled(true);
            removeButton.setEnabled(true);
        }
    }

    /**
     * Asks the listener to move the selected element, then moves the selection to index - 1 so it
     * stays on that element; up is disabled once the selection is row 0. Example: starting at row
     * 1 ends with row 0 selected and up disabled.
     */
    protected void moveUp() {
        int index = elementTable.getSelectedRow();
        if (index > 0) {
            listener.moveElementUp(this, index);
            elementTable.getSelectionModel().setSelectionInterval(index - 1, index - 1);
            upButton.setEnabled(index - 1 > 0);
        }
    }

    /**
     * Works like moveUp in the other direction, and the bound check keeps the last row from
     * moving. Example: with three elements, row 1 moves to row 2 and down is disabled, since 2 < 2
     * is false.
     */
    protected void moveDown() {
        int index = elementTable.getSelectedRow();
        if (index != -1 && index < elements.size() - 1) {
            listener.moveElementDown(this, index);
            elementTable.getSelectionModel().setSelectionInterval(index + 1, index + 1);
            downButton.setEnabled(index + 1 < elements.size() - 1);
        }
    }

    protected void add() {
        listener.addElement(this);
    }

    /**
     * edit and remove pass both the element and its row index to the listener, and both do nothing
     * when no row is selected.
     */
    protected void edit() {
        int index = elementTable.getSelectedRow();
        if (index != -1) {
            FormElement element = elements.get(index);
            listener.editElement(this, element, index);
        }
    }

    protected void remove() {
        int index = elementTable.getSelectedRow();
        if (index != -1) {
            FormElement element = elements.get(index);
            listener.removeElement(this, element, index);
        }
    }

    protected void ok() {
        listener.okClicked(this);
    }

    protected void cancel() {
        listener.cancelClicked(this);
    }

    /**
     * Order matters: configureDropdown also configures the table columns, and configureDialog
     * builds the content pane that bindListeners later registers keystrokes on. setDefaults runs
     * last to set the initial enabled states.
     */
    private void setup() {
        configureDropdown();
        configureDialog();
        applyTexts();
        bindListeners();
        setDefaults();
    }

    /**
     * Besides making the combo non-editable, which setDropdownValue relies on, this also calls
     * configureTable.
     */
    private void configureDropdown() {
        dropdownCombo.setEditable(false);

        configureTable();
    }

    private void configureDialog() {
        dialog.setContentPane(createContentPane());
        // Swing does nothing itself when the window is closed; closing is left to the window
        // listener added in bindListeners, and to close().
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(dialogSize);
    }

    /**
     * Every caption, title and mnemonic is looked up in resources by key. makeSameWidth is called
     * only after the texts of its button group are set, since the widths depend on the text.
     */
    private void applyTexts() {
        dialog.setTitle(resources.getString(resourceKeys[10]));
        headerLabel.setText(resources.getString(resourceKeys[14]));
        nameLabel.setText(resources.getString(resourceKeys[25]));
        valueLabel.setText(resources.getString(resourceKeys[3]));
        requiredLabel.setText(resources.getString(resourceKeys[19]));
        yesRadio.setText(resources.getString(resourceKeys[12]));
        noRadio.setText(resources.getString(resourceKeys[6]));
        dropdownCheck.setText(resources.getString(resourceKeys[20]));
        enabledCheck.setText(resources.getString(resourceKeys[4]));
        tableBorder.setTitle(resources.getString(resourceKeys[15]));
        upButton.setText(resources.getString(resourceKeys[13]));
        upButton.setMnemonic(resources.getChar(resourceKeys[7]));
        downButton.setText(resources.getString(resourceKeys[18]));
        downButton.setMnemonic(resources.getChar(resourceKeys[16]));
        UITools.makeSameWidth(upButton, downButton);
        addButton.setText(resources.getString(resourceKeys[22]));
        addButton.setMnemonic(resources.getChar(resourceKeys[9]));
        editButton.setText(resources.getString(resourceKeys[23]));
        editButton.setMnemonic(resources.getChar(resourceKeys[21]));
        removeButton.setText(resources.getString(resourceKeys[11]));
        removeButton.setMnemonic(resources.getChar(resourceKeys[5]));
        UITools.makeSameWidth(addButton, editButton, removeButton);
        okButton.setText(resources.getString(resourceKeys[24]));
        okButton.setMnemonic(resources.getChar(resourceKeys[17]));
        cancelButton.setText(resources.getString(resourceKeys[2]));
        cancelButton.setMnemonic(resources.getChar(resourceKeys[8]));
        UITools.makeSameWidth(okButton, cancelButton);
    }

    /**
     * Grouping the radios makes them mutually exclusive. Each handler object is given this dialog
     * so that it can call back into it.
     */
    private void bindListeners() {
        UITools.group(yesRadio, noRadio);
        Enabler.bind(dropdownCheck, dropdownCombo);
        dialog.addWindowListener(new FormEditorWindowListener(this));
        dropdownCheck.addItemListener(new DropdownCheckListener(this));
        elementTable.getSelectionModel().addListSelectionListener(new ElementSelectionListener(this));
        upButton.addActionListener(new MoveUpListener(this));
        downButton.addActionListener(new MoveDownListener(this));
        addButton.addActionListener(new AddListener(this));
        editButton.addActionListener(new EditListener(this));
        removeButton.addActionListener(new RemoveListener(this));
        okButton.addActionListener(new OkListener(this));
        cancelButton.addActionListener(new CancelListener(this));
        // Enter and Escape on the content pane are tied to the OK and Cancel buttons' actions
        // under the given keys.
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, resourceKeys[39], okButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, resourceKeys[40], cancelButton.getAction());
        clipboardMenuController.bind(nameField);
        clipboardMenuController.bind(valueField);
    }

    /**
     * Starts with required set to yes, the dropdown combo disabled, and all table buttons disabled
     * until updateButtons enables them for a selected row.
     */
    private void setDefaults() {
        yesRadio.setSelected(true);
        dropdownCombo.setEnabled(false);
        upButton.setEnabled(false);
        downButton.setEnabled(false);
        editButton.setEnabled(false);
        removeButton.setEnabled(false);
    }

    /**
     * The header, body and button panels are placed with layout constraints taken from
     * resourceKeys; createBodyPanel and createTablePanel reuse the same constraint keys.
     */
    private JComponent createContentPane() {
        JPanel contentPane = new JPanel(new BorderLayout(0, 0));
        contentPane.add(createHeaderPanel(), resourceKeys[26]);
        contentPane.add(createBodyPanel(), resourceKeys[0]);
        contentPane.add(createButtonPanel(), resourceKeys[1]);
        return contentPane;
    }

    private JPanel createHeaderPanel() {
        JPanel headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        headerPanel.setBackground(Color.WHITE);
        headerPanel.add(headerLabel);
        headerPanel.setBorder(new ButtomEtchedBorder());
        return headerPanel;
    }

    private JPanel createBodyPanel() {
        JPanel bodyPanel = new JPanel(new BorderLayout(0, 12));
        bodyPanel.add(createFormPanel(), resourceKeys[26]);
        bodyPanel.add(createTablePanel(), resourceKeys[0]);
        bodyPanel.setBorder(UITools.createDataBorder());
        return bodyPanel;
    }

    /**
     * The MigLayout's layout, column and row constraints and each component's cell constraint come
     * from resourceKeys; dropdownCheck is added with none.
     */
    private JPanel createFormPanel() {
        JPanel formPanel = new JPanel(new MigLayout(resourceKeys[29], resourceKeys[36], resourceKeys[35]));
        formPanel.add(nameLabel, resourceKeys[34]);
        formPanel.add(nameField, resourceKeys[33]);
        formPanel.add(valueLabel, resourceKeys[34]);
        formPanel.add(valueField, resourceKeys[33]);
        formPanel.add(requiredLabel, resourceKeys[34]);
        formPanel.add(yesRadio, resourceKeys[38]);
        formPanel.add(noRadio, resourceKeys[37]);
        formPanel.add(dropdownCheck);
        formPanel.add(dropdownCombo, resourceKeys[37]);
        formPanel.add(enabledCheck, resourceKeys[37]);
        return formPanel;
    }

    private void setDropdownEnabled(boolean enabled) {
        dropdownCombo.setEnabled(enabled);
    }

    private JComponent createTablePanel() {
        JPanel tablePanel = new JPanel(new BorderLayout(0, 12));
        tablePanel.add(new JScrollPane(elementTable), resourceKeys[0]);
        tablePanel.add(createTableButtonPanel(), resourceKeys[1]);
        tablePanel.setBorder(BorderFactory.createCompoundBorder(tableBorder, UITools.createRecommendedBorder()));
        return tablePanel;
    }

    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel(new MigLayout(resourceKeys[29], resourceKeys[28], ""));
        buttonPanel.add(okButton, resourceKeys[27]);
        buttonPanel.add(cancelButton);
        buttonPanel.setBorder(UITools.createRecommendedBorder());
        return buttonPanel;
    }

    /**
     * getColumn(3) needs the table model to have at least four columns; setting both the minimum
     * and preferred width keeps that column narrow. Single selection lets getSelectedRow stand for
     * the one chosen element.
     */
    private void configureTable() {
        elementTable.getTableHeader().setReorderingAllowed(false);
        elementTable.getColumnModel().getColumn(3).setMinWidth(15);
        elementTable.getColumnModel().getColumn(3).setPreferredWidth(15);
        elementTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    private JPanel createTableButtonPanel() {
        JPanel tableButtonPanel = new JPanel(new MigLayout(resourceKeys[29], resourceKeys[28], ""));
        tableButtonPanel.add(upButton, resourceKeys[30]);
        tableButtonPanel.add(downButton);
        tableButtonPanel.add(addButton, resourceKeys[31]);
        tableButtonPanel.add(editButton);
        tableButtonPanel.add(removeButton);
        return tableButtonPanel;
    }

    /**
     * The cast relies on the model set in the constructor still being the table's model.
     */
    private void refreshTable() {
        ((FormElementTableModel2) elementTable.getModel()).fireTableDataChanged();
    }
    /**
     * The array is static, so it is filled when the class is initialized, before any constructor
     * or method here reads it. Each entry is a literal run through scramble and then unscramble.
     */
    private static final String[] resourceKeys = {
        unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")),
        unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")),
        unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")),
        unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")),
        unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")),
        unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")),
        unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")),
        unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")),
        unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")),
        unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")),
        unscramble(scramble("")),
    };

    /**
     * Turns the text into a char array and XORs the first char with 4 when the array is shorter
     * than two chars; longer text passes through unchanged.
     */
    private static char[] scramble(String val) {
        char[] chars = val.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 4;
        }
        return chars;
    }

    /**
     * XORs each char in place with a key picked by its position modulo 5, so the five keys repeat
     * in a cycle; for example, the char at position 7 uses the key for 2, which is 118. The result
     * is interned, so equal keys share one String instance.
     */
    private static String unscramble(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 36;
                    break;
                case 1:
                    key = 37;
                    break;
                case 2:
                    key = 118;
                    break;
                case 3:
                    key = 111;
                    break;
                default:
                    key = 4;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
