/*
 * Builds and drives a modal Swing dialog that defines one virtual file entry: a name, a choice
 * between a typed file path and an item from an existing list, and a set of option checkboxes. The
 * constructor creates every component and then calls init, which lays them out, applies localized
 * labels from a resource bundle, sets the starting enable states and wires the listeners. show
 * stores a FileActionHandler and makes the dialog visible. Because the dialog is modal, that call
 * blocks until the dialog is hidden, and meanwhile button events reach the handler through the
 * protected on... methods. The getters and setters read and write the controls directly, so the
 * widgets themselves hold the entry's data.
 */
package com.elrorio.inet.mft.subsystems.gui.vfs;

import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.elements.TextElement;
import com.elrorio.util.gui.tools.Enabler;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.text.JTextComponent;

import net.miginfocom.swing.MigLayout;

public class SelectionDialog {

    /**
     * This fixed size is applied in configureDialog. The dialog is never packed, so the layout
     * must fit inside 500 by 530 pixels.
     */
    private static final Dimension DIALOG_SIZE = new Dimension(500, 530);
    private final ClipboardMenuController clipboardMenu;
    private final Resources resources;
    private final JDialog dialog;
    private final JLabel headerLabel;
    private final JLabel nameLabel;
    private final JTextField nameField;
    private final JRadioButton fileRadio;
    private final JTextField pathField;
    private final JButton browseButton;
    private final JRadioButton existingRadio;
    private final JComboBox existingCombo;
    private final JCheckBox overwriteCheck;
    private final JCheckBox recursiveCheck;
    private final JCheckBox preserveCheck;
    private final JButton preserveButton;
    private final JCheckBox renameCheck;
    private final JButton renameButton;
    private final JCheckBox hiddenCheck;
    private final JCheckBox readOnlyCheck;
    private final JButton insertButton;
    private final JButton okButton;
    private final JButton applyButton;
    private final JButton cancelButton;
    /**
     * Assigned by show, and dereferenced by every on... forwarding method, so those methods may
     * only run after show has been called.
     */
    private FileActionHandler listener;
    /**
     * Target for insertText. It starts as a NullElement so there is a target before any focus
     * change, and trackFocus replaces it.
     */
    private TextElement focusElement;
    /**
     * These flags remember whether the preserve and rename options are allowed. setInputEnabled
     * combines each flag with its own argument, so enabling the inputs again does not enable an
     * option that is not allowed.
     */
    boolean preserveEnabled;
    boolean renameEnabled;
    /**
     * Table of bundle, resource keys, layout constraints and action names, filled when the class
     * loads and so before any constructor runs. The code uses the entries by index, so reordering
     * or removing one shifts every later lookup.
     */
    private static final String[] strings = {
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")), decodeXor(toXorChars("")),
        decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")), decodeXor(toXorChars("")),
        decodeXor(toXorChars("")), decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")), decodeXor(toXorChars("")),
        decodeXor(toXorChars("")), decodeXor(toXorChars(""))
    };

    /**
     * The components are created empty and filled only by init, which runs last so that every
     * final field is assigned before it is used.
     */
    public SelectionDialog(Component parent, ClipboardMenuController clipboardMenu) {
        Parameters.assertNotNull(clipboardMenu);
        this.clipboardMenu = clipboardMenu;
        this.resources = new Resources(strings[3]);
        this.dialog = UITools.createDialog(parent);
        this.headerLabel = new JLabel();
        this.nameLabel = new JLabel();
        this.nameField = new JTextField();
        this.fileRadio = new JRadioButton();
        this.pathField = new JTextField();
        this.browseButton = new JButton();
        this.existingRadio = new JRadioButton();
        this.existingCombo = new JComboBox();
        this.overwriteCheck = new JCheckBox();
        this.recursiveCheck = new JCheckBox();
        this.preserveCheck = new JCheckBox();
        this.preserveButton = new JButton();
        this.renameCheck = new JCheckBox();
        this.renameButton = new JButton();
        this.hiddenCheck = new JCheckBox();
        this.readOnlyCheck = new JCheckBox();
        this.insertButton = new JButton();
        this.okButton = new JButton();
        this.applyButton = new JButton();
        this.cancelButton = new JButton();
        this.focusElement = new TextElement.NullElement();
        init();
    }

    public JDialog getDialog() {
        return dialog;
    }

    public void show(FileActionHandler listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        // Centres the dialog on its parent each time it is shown. Because the dialog is modal,
        // setVisible blocks the caller until the dialog closes.
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    public void dispose() {
        dialog.dispose();
    }

    public String getName() {
        return nameField.getText();
    }

    public void setName(String name) {
        // A null or empty name is replaced by the path separator string, so the field is never
        // blank; reset uses the same default.
        nameField.setText(name != null && name.length() > 0 ? name : com.elrorio.inet.vfs.PathUtils.separatorString());
    }

    public String getPath() {
        return pathField.getText();
    }

    public void setPath(String path) {
        pathField.setText(path);
    }

    public void setFileSelected(boolean fileSelected) {
        fileRadio.setSelected(fileSelected);
    }

    public boolean isFileSelected() {
        return fileRadio.isSelected();
    }

    public void setExistingItems(Collection<String> files) {
        // Replaces every combo entry and deselects the existing-item radio. With an empty
        // collection the radio is also disabled, so the user cannot choose from nothing. The files
        // argument must not be null.
        existingCombo.removeAllItems();
        for (String file : files) {
            existingCombo.addItem(file);
        }
        existingRadio.setEnabled(!files.isEmpty());
        existingRadio.setSelected(false);
    }

    public String getExistingSelection() {
        // Returns null unless the existing radio is selected, so a combo choice left over from
        // before is ignored while the file option is active.
        return existingRadio.isSelected() ? (String) existingCombo.getSelectedItem() : null;
    }

    public void setExistingSelection(String file) {
        // The combo is not editable (see setDefaultState), so setSelectedItem ignores a value that
        // is not in its list. The radio is therefore selected only when the selection now equals
        // the file; a name missing from the list normally leaves the radio cleared.
        if (file != null) {
            existingCombo.setSelectedItem(file);
            existingRadio.setSelected(file.equals(existingCombo.getSelectedItem()));
        } else {
            existingRadio.setSelected(false);
        }
    }

    public void setExistingSelected(boolean existingSelected) {
        existingRadio.setSelected(existingSelected);
    }

    public boolean isExistingSelected() {
        return existingRadio.isSelected();
    }

    public boolean isOverwrite() {
        return overwriteCheck.isSelected();
    }

    public void setOverwrite(boolean overwriteSelected) {
        overwriteCheck.setSelected(overwriteSelected);
    }

    public boolean isRecursive() {
        return recursiveCheck.isSelected();
    }

    public void setRecursive(boolean isRecursive) {
        recursiveCheck.setSelected(isRecursive);
    }

    public boolean isReadOnly() {
        return readOnlyCheck.isSelected();
    }

    public void setReadOnly(boolean isReadOnly) {
        readOnlyCheck.setSelected(isReadOnly);
    }

    public boolean isHidden() {
        return hiddenCheck.isSelected();
    }

    public void setHidden(boolean isHidden) {
        hiddenCheck.setSelected(isHidden);
    }

    public boolean isPreserve() {
        return preserveCheck.isSelected();
    }

    public void setPreserve(boolean isPreserve) {
        preserveCheck.setSelected(isPreserve);
    }

    public void setPreserveAllowed(boolean allowed) {
        // Stores the permission before enabling controls. The button is enabled only when the
        // option is allowed and the checkbox is already ticked; allowed but unticked leaves the
        // button disabled.
        preserveEnabled = allowed;
        preserveCheck.setEnabled(allowed);
        preserveButton.setEnabled(allowed && preserveCheck.isSelected());
    }

    public boolean isRename() {
        return renameCheck.isSelected();
    }

    public void setRename(boolean isRename) {
        renameCheck.setSelected(isRename);
    }

    public void setRenameAllowed(boolean allowed) {
        // Follows the same rule as setPreserveAllowed: the rename button needs both the permission
        // and a ticked rename checkbox.
        renameEnabled = allowed;
        renameCheck.setEnabled(allowed);
        renameButton.setEnabled(allowed && renameCheck.isSelected());
    }

    public void insertText(String text) {
        // Inserts into whatever focusElement currently wraps, which is a NullElement until
        // trackFocus has seen a text component.
        focusElement.insertText(text);
    }

    public void reset() {
        // Restores the defaults: the separator as the name, an empty path, the file option
        // selected with overwrite and recursive ticked, and every other option unticked. It leaves
        // the combo contents and all enable states as they are.
        nameField.setText(com.elrorio.inet.vfs.PathUtils.separatorString());
        pathField.setText("");
        fileRadio.setSelected(true);
        existingRadio.setSelected(false);
        overwriteCheck.setSelected(true);
        recursiveCheck.setSelected(true);
        preserveCheck.setSelected(false);
        renameCheck.setSelected(false);
        readOnlyCheck.setSelected(false);
        hiddenCheck.setSelected(false);
    }

    protected void setExistingEnabled(boolean enabled) {
        existingCombo.setEnabled(enabled);
    }

    protected void setInputEnabled(boolean enabled) {
        // Enables or disables the path inputs together. Preserve and rename also need their stored
        // permission; for example, enabled=true with rename not allowed keeps the rename checkbox
        // off. The preserve and rename buttons are not touched here.
        pathField.setEnabled(enabled);
        browseButton.setEnabled(enabled);
        overwriteCheck.setEnabled(enabled);
        recursiveCheck.setEnabled(enabled);
        preserveCheck.setEnabled(enabled && preserveEnabled);
        renameCheck.setEnabled(enabled && renameEnabled);
    }

    protected void onPreserve() {
        // Each on... method forwards to one fixed FileActionHandler callback and passes this
        // dialog so the handler can read its values. The pairings are set here, for example
        // onPreserve calls onOpen and onCancel calls onRename.
        listener.onOpen(this);
    }

    protected void onEdit() {
        listener.onDelete(this);
    }

    protected void onCancel() {
        listener.onRename(this);
    }

    protected void onBrowse() {
        listener.onSave(this);
    }

    protected void onRename() {
        listener.onPaste(this);
    }

    protected void onOk() {
        listener.onRefresh(this);
    }

    protected void onInsert() {
        listener.onCopy(this);
    }

    protected void trackFocus(FocusEvent event) {
        // Reads the opposite component of the focus change, not the event source. When focus
        // arrives at a button, that is the field that just lost focus, so text can still be
        // inserted there after the click. A component that is not a text component resets the
        // target to a NullElement.
        Component component = event.getOppositeComponent();
        this.focusElement = component instanceof JTextComponent
            ? new TextElement.JTextComponentElement((JTextComponent) component)
            : new TextElement.NullElement();
    }

    private void init() {
        // The order matters. configureDialog must install the content pane first, because
        // setupKeyStrokes, called inside bindListeners, casts dialog.getContentPane().
        // setDefaultState runs before bindListeners, so the initial selections already exist when
        // the Enabler links are created.
        configureDialog();
        applyLabels();
        setDefaultState();
        bindListeners();
    }

    private void configureDialog() {
        dialog.setContentPane(buildContentPane());
        // DO_NOTHING_ON_CLOSE stops Swing from hiding the window by itself, so closing depends on
        // the window listener added in bindListeners.
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        // Being modal is what makes the setVisible call in show block.
        dialog.setModal(true);
        dialog.setSize(DIALOG_SIZE);
    }

    private void applyLabels() {
        // Texts come from the bundle by key, and getChar supplies the mnemonic characters for the
        // browse, insert, OK, apply and cancel buttons.
        dialog.setTitle(resources.getString(strings[18]));
        headerLabel.setText(resources.getString(strings[21]));
        nameLabel.setText(resources.getString(strings[24]));
        fileRadio.setText(resources.getString(strings[19]));
        browseButton.setText(resources.getString(strings[9]));
        browseButton.setMnemonic(resources.getChar(strings[30]));
        existingRadio.setText(resources.getString(strings[16]));
        overwriteCheck.setText(resources.getString(strings[13]));
        recursiveCheck.setText(resources.getString(strings[27]));
        preserveCheck.setText(resources.getString(strings[14]));
        preserveButton.setText(resources.getString(strings[17]));
        renameCheck.setText(resources.getString(strings[28]));
        renameButton.setText(resources.getString(strings[26]));
        hiddenCheck.setText(resources.getString(strings[11]));
        readOnlyCheck.setText(resources.getString(strings[23]));
        insertButton.setText(resources.getString(strings[25]));
        insertButton.setMnemonic(resources.getChar(strings[22]));
        okButton.setText(resources.getString(strings[29]));
        okButton.setMnemonic(resources.getChar(strings[12]));
        applyButton.setText(resources.getString(strings[15]));
        applyButton.setMnemonic(resources.getChar(strings[31]));
        cancelButton.setText(resources.getString(strings[20]));
        cancelButton.setMnemonic(resources.getChar(strings[10]));
        // Done after the texts are set, so the common width reflects the longer of the apply and
        // cancel labels.
        UITools.makeSameWidth(applyButton, cancelButton);
    }

    private void bindListeners() {
        // The Enabler links make the path, browse, overwrite and recursive controls follow the
        // file radio. Preserve and rename also pass a condition object built on this dialog, and
        // the combo follows the existing radio only while it is not empty.
        UITools.group(fileRadio, existingRadio);
        Enabler.bind(fileRadio, pathField, browseButton, overwriteCheck, recursiveCheck);
        Enabler.bindWithCondition(fileRadio, new PreserveEnabledCondition(this), preserveCheck, preserveButton);
        Enabler.bindWithCondition(fileRadio, new RenameEnabledCondition(this), renameCheck, renameButton);
        Enabler.bindWithCondition(existingRadio, new Enabler.ComboNotEmptyCondition(existingCombo), existingCombo);
        // These links make each option button follow its own checkbox as well as the radio-based
        // links above.
        Enabler.bind(preserveCheck, preserveButton);
        Enabler.bind(renameCheck, renameButton);
        dialog.addWindowListener(new SelectionDialogCloseListener(this));
        // Each button gets its own listener object holding this dialog, and okButton also gets a
        // focus listener.
        browseButton.addActionListener(new PreserveActionListener(this));
        preserveButton.addActionListener(new PreserveButtonActionListener(this));
        renameButton.addActionListener(new ReloadActionListener(this));
        insertButton.addActionListener(new PasteActionListener(this));
        okButton.addActionListener(new RenameActionListener(this));
        okButton.addFocusListener(new FileDescriptorFocusListener(this));
        applyButton.addActionListener(new ApplyButtonActionListener(this));
        cancelButton.addActionListener(new CancelButtonActionListener(this));
        // Only pathField gets the clipboard context menu.
        clipboardMenu.bind(pathField);
        setupKeyStrokes();
    }

    private void setDefaultState() {
        // The name field is read-only to the user, so the name changes only through setName or
        // reset. A non-editable combo is what makes setExistingSelection ignore names that are not
        // in its list.
        nameField.setEnabled(false);
        fileRadio.setSelected(true);
        existingCombo.setEditable(false);
        preserveButton.setEnabled(false);
        renameButton.setEnabled(false);
    }

    private JComponent buildContentPane() {
        // The header, form and button panels go into BorderLayout regions named by table entries
        // 6, 8 and 7.
        JPanel contentPane = new JPanel(new BorderLayout(0, 0));
        contentPane.add(buildHeaderPanel(), strings[6]);
        contentPane.add(buildFormPanel(), strings[8]);
        contentPane.add(buildButtonPanel(), strings[7]);
        return contentPane;
    }

    private JPanel buildHeaderPanel() {
        // A white header strip with 12-pixel gaps and an etched border below the label.
        JPanel headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        headerPanel.setBackground(Color.WHITE);
        headerPanel.add(headerLabel);
        headerPanel.setBorder(new ButtomEtchedBorder());
        return headerPanel;
    }

    private JPanel buildFormPanel() {
        // The layout, column and row constraints and every cell constraint come from the string
        // table. Components are added in reading order, so a new control needs both its add call
        // in the right place and a matching constraint entry.
        JPanel formPanel = new JPanel(new MigLayout(strings[0], strings[37], strings[34]));
        formPanel.add(nameLabel, strings[39]);
        formPanel.add(nameField, strings[32]);
        formPanel.add(fileRadio);
        formPanel.add(pathField, strings[40]);
        formPanel.add(browseButton, strings[33]);
        formPanel.add(existingRadio);
        formPanel.add(existingCombo, strings[41]);
        formPanel.add(overwriteCheck, strings[38]);
        formPanel.add(recursiveCheck, strings[38]);
        formPanel.add(preserveCheck, strings[35]);
        formPanel.add(preserveButton, strings[41]);
        formPanel.add(renameCheck, strings[35]);
        formPanel.add(renameButton, strings[41]);
        formPanel.add(hiddenCheck, strings[32]);
        formPanel.add(readOnlyCheck, strings[32]);
        formPanel.add(insertButton, strings[36]);
        formPanel.setBorder(UITools.createDataBorder());
        return formPanel;
    }

    private JPanel buildButtonPanel() {
        // Builds one row holding OK, apply and cancel, with an empty row constraint; only
        // applyButton has its own cell constraint.
        JPanel buttonPanel = new JPanel(new MigLayout(strings[0], strings[2], ""));
        buttonPanel.add(okButton);
        buttonPanel.add(applyButton, strings[1]);
        buttonPanel.add(cancelButton);
        buttonPanel.setBorder(UITools.createRecommendedBorder());
        return buttonPanel;
    }

    private void setupKeyStrokes() {
        // Enter is mapped to the apply button's Action and Escape to the cancel button's. Both are
        // bound on the content pane under action names from the string table.
        UITools.setupStroke((JComponent) dialog.getContentPane(),
            KeyEvent.VK_ENTER, strings[4], applyButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(),
            KeyEvent.VK_ESCAPE, strings[5], cancelButton.getAction());
    }

    private static char[] toXorChars(String s) {
        char[] r = s.toCharArray();
        if (r.length < 2) {
            r[0] ^= 0x69;
        }
        return r;
    }

    // XOR-decodes a string table entry with a repeating five-value key
    private static String decodeXor(char[] s) {
        for (int m = 0; m < s.length; m++) {
            int key;
            switch (m % 5) {
                case 0:
                    key = 1;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 71;
                    break;
                case 3:
                    key = 63;
                    break;
                default:
                    key = 105;
                    break;
            }
            s[m] = (char) (s[m] ^ key);
        }
        // intern returns the pooled instance, so equal table entries share one String object.
        return new String(s).intern();
    }
}
