/*
 * Builds and runs a modal Swing dialog for editing one form: a name field, an enabled/disabled
 * radio pair, a choice combo gated by a checkbox, an option checkbox, and a table of FormElement
 * rows with move, add, edit and remove buttons, plus OK and Cancel. The constructor creates every
 * component, then initialize configures, lays out, labels and wires them and sets their starting
 * enablement, in that order. show stores the FormEditView and displays the dialog. Each button
 * handler passes this view and the selected row to that controller. The table shows whatever list
 * setElements last supplied.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services.forms;

import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.FormElement;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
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
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

@SuppressWarnings("WeakerAccess")
public class DialogView {

    /**
     * Applied as a fixed 600 by 600 pixel size in configureDialog.
     */
    private static final Dimension DIALOG_SIZE = new Dimension(600, 600);
    /**
     * Bound to the name field in registerListeners.
     */
    private final ClipboardMenuController clipboardMenu;

    /**
     * Supplies every label, mnemonic and the dialog title; package-visible.
     */
    final Resources resources;
    private final JDialog dialog;
    private final JLabel headerLabel;
    private final JLabel nameLabel;
    private final JTextField nameField;
    private final JLabel typeLabel;
    private final JRadioButton enabledRadio;
    private final JRadioButton disabledRadio;
    private final JCheckBox choiceEnabledBox;
    private final JComboBox choiceCombo;
    private final JCheckBox optionCheckBox;
    /**
     * Frame around the element table panel, created with an empty title that applyLabels fills in.
     */
    private final TitledBorder titledBorder;
    private final JTable elementTable;
    private final JButton moveUpButton;
    private final JButton moveDownButton;
    private final JButton addButton;
    private final JButton editButton;
    private final JButton removeButton;
    private final JButton okButton;
    private final JButton cancelButton;
    /**
     * Rows in table order, so a selected row index is also an index here; setElements replaces
     * this reference rather than copying the list.
     */
    List<FormElement> elements;
    /**
     * Null until show runs; every delegating handler dereferences it, so show must come before any
     * user action.
     */
    private FormEditView controller;

    public DialogView(Component parent, ClipboardMenuController clipboardMenu) {
        Parameters.assertNotNull(clipboardMenu);
        this.clipboardMenu = clipboardMenu;

        // Must be set before initialize, since applyLabels reads all text through it.
        resources = new Resources(strings[39]);

        dialog = UITools.createDialog(parent);
        headerLabel = new JLabel();
        nameLabel = new JLabel();
        nameField = new JTextField();
        typeLabel = new JLabel();
        enabledRadio = new JRadioButton();
        disabledRadio = new JRadioButton();
        choiceEnabledBox = new JCheckBox();
        choiceCombo = new JComboBox();
        optionCheckBox = new JCheckBox();
        titledBorder = new TitledBorder(BorderFactory.createEtchedBorder(), "");
        // configureTable later sizes column 3 of this model, so it must report at least four
        // columns.
        elementTable = new JTable(new FormElementTableModel(this));
        moveUpButton = new JButton();
        moveDownButton = new JButton();
        addButton = new JButton();
        editButton = new JButton();
        removeButton = new JButton();
        okButton = new JButton();
        cancelButton = new JButton();
        elements = new LinkedList<FormElement>();

        // Runs last so every final field above is already assigned when layout and listeners use
        // it.
        initialize();

    }

    public void show(FormEditView controller) {
        Parameters.assertNotNull(controller);
        this.controller = controller;

        // Centres over the owner; because the dialog is modal, setVisible blocks the caller until
        // the dialog is hidden or disposed.
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    public void close() {
        // Disposing releases the window, but the components keep their values for a later show.
        dialog.dispose();
    }

    public void setDialogTitle(String name) {
        // The form name is passed along with the title key so the resource text can include it.
        dialog.setTitle(resources.getString(strings[38], name));
    }

    public JDialog getDialog() {
        return dialog;
    }

    public String getNameText() {
        return nameField.getText();
    }

    public void setNameText(String text) {
        nameField.setText(text);
    }

    public boolean isEnabledSelected() {
        return enabledRadio.isSelected();
    }

    public void setEnabledSelected(boolean enabled) {
        // Both radios are set so the result holds even inside a ButtonGroup, where deselecting a
        // button is ignored and only selecting the other one moves the selection.
        enabledRadio.setSelected(enabled);
        disabledRadio.setSelected(!enabled);
    }

    /**
     * Replaces the combo's items in iteration order, preselects the first, and always leaves the
     * gate checkbox unchecked, enabled only if there is at least one choice. Example: an empty
     * collection gives an empty combo, a disabled unchecked box, and getSelectedChoice returning
     * null.
     */
    public void setChoices(Collection<String> choices) {
        choiceCombo.removeAllItems();

        for (String choice : choices) {
            choiceCombo.addItem(choice);
        }

        if (!choices.isEmpty()) {
            choiceCombo.setSelectedIndex(0);
        }

        choiceEnabledBox.setEnabled(!choices.isEmpty());
        choiceEnabledBox.setSelected(false);
    }

    public String getSelectedChoice() {
        // Null means no choice; the combo's value counts only while the gate box is checked,
        // whatever the combo shows.
        return choiceEnabledBox.isSelected() ? choiceCombo.getSelectedItem().toString() : null;
    }

    public void setSelectedChoice(String choice) {
        boolean selected = false;
        if (choice != null) {
            choiceCombo.setSelectedItem(choice);
            // A non-editable JComboBox ignores setSelectedItem for a value not in its list, so
            // this test tells whether the choice exists. Example: items a and b with choice c
            // leaves a selected, the test fails, and the box ends unchecked; a null choice also
            // unchecks it.
            selected = choice.equals(choiceCombo.getSelectedItem());
        }

        choiceEnabledBox.setSelected(selected);
    }

    public boolean isOptionSelected() {
        return optionCheckBox.isSelected();
    }

    public void setOptionSelected(boolean option) {
        optionCheckBox.setSelected(option);
    }

    public void setElements(List<FormElement> elements) {
        // Kept by reference; edits the caller makes to the list appear only after the next
        // refresh.
        this.elements = elements;
        refreshTable();
    }

    /**
     * Enables movement by position. With three rows, row 0 turns up off and down on, row 2 does
     * the reverse, and row 1 turns both on. Edit and remove need only a selection. When nothing is
     * selected, no button is changed.
     */
    protected void updateButtons() {
        int selectedRow = elementTable.getSelectedRow();
        if (selectedRow != -1) {
            moveUpButton.setEnabled(selectedRow > 0);

            moveDownButton.setEnabled(selectedRow < elements.size() - 1);

            editButton.setEnabled(true);
            removeButton.setEnabled(true);
        }
    }

    protected void moveUp() {
        int selectedRow = elementTable.getSelectedRow();
        if (selectedRow > 0) {
            controller.moveElementUp(this, selectedRow);
            // Reselects the moved element at its new row, because a full refresh such as
            // setElements triggers clears the JTable selection.
            elementTable.getSelectionModel().setSelectionInterval(selectedRow - 1, selectedRow - 1);
            // Example: moving row 1 selects row 0, and 0 > 0 is false, so up is disabled.
            moveUpButton.setEnabled(selectedRow - 1 > 0);
        }
    }

    protected void moveDown() {
        int selectedRow = elementTable.getSelectedRow();
        if (selectedRow != -1) {
            if (selectedRow < elements.size() - 1) {
                controller.moveElementDown(this, selectedRow);
                elementTable.getSelectionModel().setSelectionInterval(selectedRow + 1, selectedRow + 1);
                // Example with four rows: moving row 2 selects row 3, and 3 < 3 is false, so down
                // is disabled.
                moveDownButton.setEnabled(selectedRow + 1 < elements.size() - 1);
            }
        }
    }

    protected void add() {
        controller.addElement(this);
    }

    protected void edit() {
        int selectedRow = elementTable.getSelectedRow();
        if (selectedRow != -1) {
            // Both the element and its row go to the controller, so the entry at that position can
            // be replaced.
            FormElement element = elements.get(selectedRow);
            controller.editElement(this, element, selectedRow);
        }
    }

    protected void remove() {
        int selectedRow = elementTable.getSelectedRow();
        if (selectedRow != -1) {
            // Both the element and its row go to the controller; the list itself is not changed
            // here.
            FormElement element = elements.get(selectedRow);
            controller.removeElement(this, element, selectedRow);
        }
    }

    protected void ok() {
        // The dialog stays open here; only close disposes it.
        controller.save(this);
    }

    protected void cancel() {
        controller.cancel(this);
    }

    /**
     * Order matters: configureDialog installs the content pane that registerListeners casts and
     * binds keys on, and setInitialState runs after grouping and binding so its selections and
     * enablement are the ones left in place.
     */
    private void initialize() {

        configureComponents();
        configureDialog();
        applyLabels();
        registerListeners();
        setInitialState();
    }

    private void configureComponents() {
        choiceCombo.setEditable(false);

        configureTable();
    }

    private void configureDialog() {
        dialog.setContentPane(buildContentPane());

        // The title-bar close does nothing by itself; the WindowCloseListener added in
        // registerListeners handles it.
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);

        dialog.setSize(DIALOG_SIZE);
    }

    private void applyLabels() {
        headerLabel.setText(resources.getString(strings[15]));
        nameLabel.setText(resources.getString(strings[22]));
        typeLabel.setText(resources.getString(strings[20]));
        enabledRadio.setText(resources.getString(strings[31]));
        disabledRadio.setText(resources.getString(strings[14]));
        choiceEnabledBox.setText(resources.getString(strings[26]));
        optionCheckBox.setText(resources.getString(strings[29]));
        titledBorder.setTitle(resources.getString(strings[18]));
        moveUpButton.setText(resources.getString(strings[19]));
        moveUpButton.setMnemonic(resources.getChar(strings[17]));
        moveDownButton.setText(resources.getString(strings[27]));
        moveDownButton.setMnemonic(resources.getChar(strings[23]));
        UITools.makeSameWidth(moveUpButton, moveDownButton);
        addButton.setText(resources.getString(strings[24]));
        addButton.setMnemonic(resources.getChar(strings[12]));
        editButton.setText(resources.getString(strings[11]));
        editButton.setMnemonic(resources.getChar(strings[25]));
        removeButton.setText(resources.getString(strings[21]));
        removeButton.setMnemonic(resources.getChar(strings[30]));
        UITools.makeSameWidth(addButton, editButton, removeButton);
        okButton.setText(resources.getString(strings[16]));
        okButton.setMnemonic(resources.getChar(strings[13]));
        cancelButton.setText(resources.getString(strings[10]));
        cancelButton.setMnemonic(resources.getChar(strings[28]));
        UITools.makeSameWidth(okButton, cancelButton);
    }

    private void registerListeners() {
        UITools.group(enabledRadio, disabledRadio);

        Enabler.bind(choiceEnabledBox, choiceCombo);

        dialog.addWindowListener(new WindowCloseListener(this));

        choiceEnabledBox.addItemListener(new ChoiceEnabledItemListener(this));

        elementTable.getSelectionModel().addListSelectionListener(new ElementSelectionListener(this));

        moveUpButton.addActionListener(new MoveUpListener(this));
        moveDownButton.addActionListener(new MoveDownListener(this));

        addButton.addActionListener(new AddListener(this));
        editButton.addActionListener(new EditListener(this));
        removeButton.addActionListener(new RemoveListener(this));

        okButton.addActionListener(new OkListener(this));
        cancelButton.addActionListener(new CancelListener(this));

        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, strings[8], okButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[9], cancelButton.getAction());

        clipboardMenu.bind(nameField);
    }

    private void setInitialState() {
        // Enabled is the default type, and the combo starts disabled to match the unchecked gate
        // box.
        enabledRadio.setSelected(true);
        choiceCombo.setEnabled(false);

        // Row-dependent buttons stay off until updateButtons sees a selection.
        moveUpButton.setEnabled(false);
        moveDownButton.setEnabled(false);

        editButton.setEnabled(false);
        removeButton.setEnabled(false);
    }

    private JComponent buildContentPane() {
        // Header, center and footer are placed using BorderLayout constraint names from the
        // strings table.
        JPanel contentPane = new JPanel(new BorderLayout(0, 0));

        contentPane.add(buildHeaderPanel(), strings[6]);
        contentPane.add(buildCenterPanel(), strings[4]);
        contentPane.add(buildFooterPanel(), strings[5]);

        return contentPane;
    }

    private JPanel buildHeaderPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));

        panel.setBackground(Color.WHITE);
        panel.add(headerLabel);
        panel.setBorder(new ButtomEtchedBorder());

        return panel;
    }

    private JPanel buildCenterPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 12));

        panel.add(buildFormPanel(), strings[6]);
        panel.add(buildTablePanel(), strings[4]);

        panel.setBorder(UITools.createDataBorder());

        return panel;
    }

    private JPanel buildFormPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[2], strings[33], strings[37]));

        panel.add(nameLabel, strings[36]);
        panel.add(nameField, strings[35]);

        panel.add(typeLabel, strings[36]);
        panel.add(enabledRadio, strings[34]);
        panel.add(disabledRadio, strings[32]);

        panel.add(choiceEnabledBox);
        panel.add(choiceCombo, strings[32]);

        panel.add(optionCheckBox, strings[32]);

        return panel;
    }

    private void setChoiceEnabled(boolean enabled) {
        choiceCombo.setEnabled(enabled);
    }

    private JComponent buildTablePanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 12));

        panel.add(new JScrollPane(elementTable), strings[4]);
        panel.add(buildTableButtonPanel(), strings[5]);

        panel.setBorder(BorderFactory.createCompoundBorder(titledBorder, UITools.createRecommendedBorder()));

        return panel;
    }

    private JPanel buildFooterPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[2], strings[0], ""));

        panel.add(okButton, strings[7]);
        panel.add(cancelButton);

        panel.setBorder(UITools.createRecommendedBorder());

        return panel;
    }

    private void configureTable() {
        elementTable.getTableHeader().setReorderingAllowed(false);

        // Holds column 3 to a 15 pixel minimum and preferred width; with fewer than four columns,
        // getColumn throws.
        elementTable.getColumnModel().getColumn(3).setMinWidth(15);
        elementTable.getColumnModel().getColumn(3).setPreferredWidth(15);

        // Single selection makes getSelectedRow the only selected row, which every row handler
        // relies on.
        elementTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    private JPanel buildTableButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[2], strings[0], ""));

        panel.add(moveUpButton, strings[1]);
        panel.add(moveDownButton);

        panel.add(addButton, strings[3]);
        panel.add(editButton);
        panel.add(removeButton);

        return panel;
    }

    /**
     * Signals that every row may have changed, so the table re-reads the row count and values from
     * its model; JTable clears its selection on this event.
     */
    private void refreshTable() {
        ((FormElementTableModel) elementTable.getModel()).fireTableDataChanged();
    }

    /**
     * Fixed texts used by index throughout the class as the bundle name, resource keys, layout
     * constraints and keystroke action names; built once at class load.
     */
    private static final String[] strings = {decodeString(toCharArray("")),
            decodeString(toCharArray("")), decodeString(toCharArray("")),
            decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
            decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
            decodeString(toCharArray("")), decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")), decodeString(toCharArray("")),
            decodeString(toCharArray("")), decodeString(toCharArray("")),
            decodeString(toCharArray("")), decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray(""))};

    /**
     * Input shorter than two characters has its first char XORed with 10 before use; longer input
     * passes through unchanged.
     */
    private static char[] toCharArray(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 10;
        return chars;
    }

    // Reverses the XOR encoding of the string constants.
    private static String decodeString(char[] chars) {
        int len;
        char[] cs = chars;
        int res = (len = cs.length);
        for ( int j = 0; (res = len) > j; j++) {
            char c1 = cs[j];
            char c2;
            // The key char is chosen by position modulo 5, so indexes 0 and 5 share one key and
            // index 7 takes the third case.
            switch (j % 5) {
            case 0:
                c2 = 'X';
                break;
            case 1:
                c2 = 'r';
                break;
            case 2:
                c2 = '\017';
                break;
            case 3:
                c2 = 'r';
                break;
            default:
                c2 = '\n';
            }
            cs[j] = (char) (c1 ^ c2);
        }
        // The input array has been overwritten in place; interning makes equal entries share one
        // String instance.
        return new String(cs).intern();
    }
}
