/*
 * Modal Swing dialog for a drop zone's settings. The caller fills it through the setters, then
 * calls show with a DropZoneDialogListener, and reads the getters when okPressed or cancelPressed
 * arrives. The Cancel button and window closing both reach onCancel through this package's
 * listener classes, and the OK button gets an OkActionListener. onOk and onCancel only forward to
 * the listener and never hide the dialog, so closing it is left to the caller, for example through
 * dispose. All visible text, layout constraints and key names come from the strings array,
 * resolved through a Resources instance.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.dropzones;

import com.elrorio.util.Assert;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.elements.LabelField;
import com.elrorio.util.gui.tools.Enabler;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;
import java.util.Collection;
import java.util.Collections;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class EditDropZoneDialog {

    /**
     * Applied once in configureDialog. Later user resizing is not reset.
     */
    private static final Dimension DEFAULT_SIZE = new Dimension(400, 400);

    private final ClipboardMenuController clipboardController;
    private final Resources resources;

    private final JDialog dialog;
    private final JLabel headerLabel;
    private final JLabel nameLabel;
    /**
     * Declared as a JTextField but built as a LabelField. Like directoryField, it is bound to the
     * clipboard controller.
     */
    private final JTextField zoneNameField;
    private final JLabel accountLabel;
    /**
     * Its enabled state doubles as the "accounts available" flag that getAccountName reads.
     */
    private final JComboBox accountCombo;
    private final JLabel directoryLabel;
    private final JTextField directoryField;
    private final JCheckBox subdirectoriesCheck;
    private final JCheckBox hiddenFilesCheck;
    private final JCheckBox ownerCheck;
    private final JComboBox ownerCombo;
    private final JCheckBox brandingCheck;
    private final JComboBox brandingCombo;
    private final JButton okButton;
    private final JButton cancelButton;

    /**
     * Stays null until show runs. onOk and onCancel dereference it.
     */
    private DropZoneDialogListener listener;

    /**
     * Every component is created before initialize, because building the content panel, the labels
     * and the listener wiring all read these final fields.
     */
    public EditDropZoneDialog(Component parent, ClipboardMenuController clipboardController) {
        Parameters.assertNotNull(clipboardController);
        this.clipboardController = clipboardController;
        resources = new Resources(strings[24]);
        dialog = UITools.createDialog(parent);
        headerLabel = new JLabel();
        nameLabel = new JLabel();
        zoneNameField = new LabelField();
        accountLabel = new JLabel();
        accountCombo = new JComboBox();
        directoryLabel = new JLabel();
        directoryField = new JTextField();
        subdirectoriesCheck = new JCheckBox();
        hiddenFilesCheck = new JCheckBox();
        ownerCheck = new JCheckBox();
        ownerCombo = new JComboBox();
        brandingCheck = new JCheckBox();
        brandingCombo = new JComboBox();
        okButton = new JButton();
        cancelButton = new JButton();
        initialize();
    }

    /**
     * The listener is stored before setVisible. Because the dialog is modal, setVisible(true)
     * blocks the caller until the dialog is hidden, so all setters must be called before show.
     */
    public void show(DropZoneDialogListener listener) {
        Assert.notNull(listener);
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

    public void setTitle(String title) {
        // Fetches the resource under strings[27] with the caller's title passed as an argument, so
        // the window title is a resource template around that text.
        dialog.setTitle(resources.getString(strings[27], title));
    }

    public void setZoneName(String zoneName) {
        zoneNameField.setText(zoneName);
    }

    /**
     * An empty collection disables the combo, and getAccountName then returns null. Otherwise the
     * default combo model auto-selects the first name added, e.g. [a, b] yields a.
     */
    public void setAccountNames(Collection<String> accountNames) {
        accountCombo.removeAllItems();
        for (String accountName : accountNames) {
            accountCombo.addItem(accountName);
        }
        accountCombo.setEnabled(!accountNames.isEmpty());
    }

    public String getAccountName() {
        return accountCombo.isEnabled() ? (String) accountCombo.getSelectedItem() : null;
    }

    /**
     * A non-editable JComboBox ignores a value not among its items, so an unknown name keeps the
     * previous selection.
     */
    public void setAccountName(String accountName) {
        accountCombo.setSelectedItem(accountName);
    }

    public String getVirtualZoneDirectory() {
        return directoryField.getText();
    }

    public void setVirtualZoneDirectory(String directory) {
        directoryField.setText(directory);
    }

    public boolean isSubdirectoriesIncluded() {
        return subdirectoriesCheck.isSelected();
    }

    public void setSubdirectoriesIncluded(boolean subdirectoriesIncluded) {
        subdirectoriesCheck.setSelected(subdirectoriesIncluded);
    }

    public boolean isHiddenFilesIncluded() {
        return hiddenFilesCheck.isSelected();
    }

    public void setHiddenFilesIncluded(boolean hiddenFilesIncluded) {
        hiddenFilesCheck.setSelected(hiddenFilesIncluded);
    }

    /**
     * The check box is enabled only when there are names, and it is always cleared. setOwner must
     * therefore come after this call, or its effect is undone.
     */
    public void setOwnerNames(Collection<String> ownerNames) {
        ownerCombo.removeAllItems();
        for (String ownerName : ownerNames) {
            ownerCombo.addItem(ownerName);
        }
        ownerCheck.setEnabled(!ownerNames.isEmpty());
        ownerCheck.setSelected(false);
    }

    /**
     * Returns null whenever the check box is clear, whatever the combo shows.
     */
    public String getOwner() {
        return ownerCheck.isSelected() ? (String) ownerCombo.getSelectedItem() : null;
    }

    /**
     * Null only clears the check box and leaves the combo selection untouched. With owner names
     * [x, y], setOwner("y") selects y and ticks the box, so getOwner returns y. setOwner("z")
     * leaves the earlier selection in place, the equals test fails, the box stays clear and
     * getOwner returns null.
     */
    public void setOwner(String owner) {
        if (owner != null) {
            ownerCombo.setSelectedItem(owner);
            ownerCheck.setSelected(owner.equals(ownerCombo.getSelectedItem()));
            return;
        }
        ownerCheck.setSelected(false);

    }

    /**
     * Mirrors setOwnerNames: the list is refilled, the check box is enabled only for a non-empty
     * list and is always cleared.
     */
    public void setBrandingNames(Collection<String> brandingNames) {
        brandingCombo.removeAllItems();
        for (String brandingName : brandingNames) {
            brandingCombo.addItem(brandingName);
        }
        brandingCheck.setEnabled(!brandingNames.isEmpty());
        brandingCheck.setSelected(false);
    }

    public String getUrlBrandingName() {
        return brandingCheck.isSelected() ? (String) brandingCombo.getSelectedItem() : null;
    }

    /**
     * Same rule as setOwner: the box is ticked only if the combo actually ends up on the requested
     * name, so an unknown name makes getUrlBrandingName return null.
     */
    public void setUrlBrandingName(String urlBrandingName) {
        if (urlBrandingName != null) {
            brandingCombo.setSelectedItem(urlBrandingName);
            brandingCheck.setSelected(urlBrandingName.equals(brandingCombo.getSelectedItem()));
            return;
        }
        brandingCheck.setSelected(false);
    }

    /**
     * Restores defaults: an empty directory, both inclusion boxes ticked, the account combo
     * disabled, and the owner and branding boxes cleared and disabled. The zone name field is left
     * unchanged, so callers set it separately.
     */
    public void reset() {
        directoryField.setText("");
        subdirectoriesCheck.setSelected(true);
        hiddenFilesCheck.setSelected(true);
        setAccountNames(Collections.emptyList());
        setOwnerNames(Collections.emptyList());
        setBrandingNames(Collections.emptyList());
    }

    /**
     * Forwards to the listener stored by show, with no validation and no hiding of the dialog.
     */
    protected void onOk() {
        listener.okPressed(this);
    }

    /**
     * Reached from the Cancel button through CancelActionListener and from window closing through
     * DialogWindowListener.
     */
    protected void onCancel() {
        listener.cancelPressed(this);
    }

    /**
     * configureDialog installs the content panel built from the fields. initLabels then sets texts
     * and mnemonics, and bindListeners wires the events last.
     */
    private void initialize() {
        configureDialog();
        initLabels();
        bindListeners();
    }

    private void configureDialog() {
        dialog.setContentPane(createContentPanel());
        // The frame's close button does nothing by itself. Its windowClosing event reaches
        // DialogWindowListener, which turns it into onCancel.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(DEFAULT_SIZE);
    }

    private void initLabels() {
        headerLabel.setText(resources.getString(strings[11]));
        accountLabel.setText(resources.getString(strings[13]));
        directoryLabel.setText(resources.getString(strings[14]));
        subdirectoriesCheck.setText(resources.getString(strings[3]));
        hiddenFilesCheck.setText(resources.getString(strings[8]));
        ownerCheck.setText(resources.getString(strings[10]));
        brandingCheck.setText(resources.getString(strings[5]));
        nameLabel.setText(resources.getString(strings[4]));
        okButton.setText(resources.getString(strings[7]));
        // Mnemonics are single characters read from the resources, under the keys in strings[6]
        // and strings[12].
        okButton.setMnemonic(resources.getChar(strings[6]));
        cancelButton.setText(resources.getString(strings[9]));
        cancelButton.setMnemonic(resources.getChar(strings[12]));
        // Called after both button texts are set, so the widths are matched against the final
        // labels.
        UITools.makeSameWidth(okButton, cancelButton);
    }

    private void bindListeners() {
        Enabler.bind(ownerCheck, ownerCombo);
        Enabler.bind(brandingCheck, brandingCombo);
        dialog.addWindowListener(new DialogWindowListener(this));
        okButton.addActionListener(new OkActionListener(this));
        cancelButton.addActionListener(new CancelActionListener(this));
        // Enter and Escape on the content pane are bound, under the names held in strings[26] and
        // strings[25], to the OK and Cancel buttons' actions.
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, strings[26], okButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[25], cancelButton.getAction());
        // Only the two text fields get clipboard support, not the combos.
        clipboardController.bind(zoneNameField);
        clipboardController.bind(directoryField);
    }

    private JComponent createContentPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        // The header, form and button panels are placed into the BorderLayout under the
        // constraints held in strings[0], strings[2] and strings[1].
        panel.add(createHeaderPanel(), strings[0]);
        panel.add(createFormPanel(), strings[2]);
        panel.add(createButtonPanel(), strings[1]);
        return panel;
    }

    private JPanel createHeaderPanel() {
        // Left-aligned with 12-pixel horizontal and vertical gaps, a white background and a
        // ButtomEtchedBorder.
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(headerLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private JPanel createFormPanel() {
        // MigLayout reads its layout, column and row constraints from strings[15], strings[18] and
        // strings[16]. Components flow into cells in the order they are added, so moving an add
        // call moves the field. Labels use strings[17], combos strings[19], text fields
        // strings[21] and the two inclusion boxes strings[20], while the owner and branding check
        // boxes sit without constraints beside their combos.
        JPanel panel = new JPanel(new MigLayout(strings[15], strings[18], strings[16]));
        panel.add(directoryLabel, strings[17]);
        panel.add(directoryField, strings[21]);
        panel.add(accountLabel, strings[17]);
        panel.add(accountCombo, strings[19]);
        panel.add(ownerCheck);
        panel.add(ownerCombo, strings[19]);
        panel.add(brandingCheck);
        panel.add(brandingCombo, strings[19]);
        panel.add(subdirectoriesCheck, strings[20]);
        panel.add(hiddenFilesCheck, strings[20]);
        panel.add(nameLabel, strings[17]);
        panel.add(zoneNameField, strings[21]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel createButtonPanel() {
        // Same layout constraints as the form, column constraints from strings[22] and no row
        // constraints. strings[23] applies to the OK button only.
        JPanel panel = new JPanel(new MigLayout(strings[15], strings[22], ""));
        panel.add(okButton, strings[23]);
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    /**
     * Resource keys, layout constraints and key-binding names. Each is built once at class
     * initialization by running toChars and then decode on a literal. Within this class the
     * entries are referred to only by index.
     */
    private static final String[] strings = {
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
    };

    /**
     * Returns the literal's characters as a new array. Only a one-character literal gets its
     * single character XORed with 39 here, before decode applies its own key.
     */
    static private char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] = (char) (chars[0] ^ 39);
        return chars;
    }

    // Reverses the XOR masking of a string constant.
    static private String decode(char[] s) {
        int value;
        char[] chars = s;
        int length = chars.length;
        // The key depends on index % 5 and repeats every five characters, so indexes 0 and 5 both
        // use 106. For a one-character literal the net effect with toChars is an XOR with 106 ^
        // 39, which is 77.
        for (int index = 0; length > index; index++) {
            value = chars[index] ^
                    ((index % 5 == 0) ? 106 : (index % 5 == 1) ? 9 :
                            (index % 5 == 2) ? 104 : (index % 5 == 3) ? 13 : 39);
            chars[index] = (char) value;
        }
        // Interning returns the pooled instance, so equal constants share one String object.
        return new String(chars).intern();
    }
}
