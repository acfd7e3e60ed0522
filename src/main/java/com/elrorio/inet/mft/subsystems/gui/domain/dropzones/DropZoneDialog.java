/*
 * Builds and holds a modal Swing form for a drop zone: a name, a read-only description, a zone, a
 * path, two option check boxes, and optional branding and owner choices, each gated by a check
 * box. The constructor creates the components, then lays them out, labels them from a resource
 * bundle and binds listeners. A presenter fills the form through setters, shows it with an
 * observer and reads values back through getters. User actions reach the observer only after show
 * has stored it. Resource keys, layout constraints and the bundle name are taken by position from
 * the STRINGS table.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.dropzones;

import com.elrorio.util.Assert;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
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

public class DropZoneDialog {

    /**
     * Initial width and height in pixels, 400 by 420, applied in configureDialog.
     */
    private static final Dimension DEFAULT_SIZE = new Dimension(400, 420);

    private final ClipboardMenuController clipboard;
    private final Resources resources;

    private final JDialog dialog;
    private final JLabel headerLabel;
    private final JLabel nameLabel;
    private final JTextField nameField;
    private final JLabel descriptionLabel;
    private final JTextField descriptionField;
    private final JLabel zoneLabel;
    private final JComboBox zoneCombo;
    private final JLabel pathLabel;
    private final JTextField pathField;
    private final JCheckBox createDirectoryCheck;
    private final JCheckBox overwriteCheck;
    private final JCheckBox brandingCheck;
    private final JComboBox brandingCombo;
    private final JCheckBox ownerCheck;
    private final JComboBox ownerCombo;
    private final JButton okButton;
    private final JButton cancelButton;

    /**
     * Set only by show; the fire methods call it directly, so they depend on show having run
     * first.
     */
    private DropZoneDialogObserver listener;

    /**
     * Filled once at class load. Entries are picked by index throughout the class, so inserting or
     * reordering entries shifts every label, key binding and layout constraint that reads them.
     */
    private static final String[] STRINGS = {decode(toChars("")),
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
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

    /**
     * resources must exist before initialize because applyLabels reads it. Every component must be
     * created first because initialize adds them to panels and binds listeners to them.
     */
    public DropZoneDialog(Component parent, ClipboardMenuController clipboard) {
        int mode = DropZoneFlags.mode;
        Parameters.assertNotNull(clipboard);
        this.clipboard = clipboard;
        resources = new Resources(STRINGS[17]);

        dialog = UITools.createDialog(parent);
        headerLabel = new JLabel();
        nameLabel = new JLabel();
        nameField = new JTextField();
        descriptionLabel = new JLabel();
        descriptionField = new LabelField();
        zoneLabel = new JLabel();
        zoneCombo = new JComboBox();
        pathLabel = new JLabel();
        pathField = new JTextField();
        createDirectoryCheck = new JCheckBox();
        overwriteCheck = new JCheckBox();
        brandingCheck = new JCheckBox();
        brandingCombo = new JComboBox();
        ownerCheck = new JCheckBox();
        ownerCombo = new JComboBox();
        okButton = new JButton();
        cancelButton = new JButton();

        initialize();
        if(mode != 0) {
            AbstractEvent.counter++;
        }
    }

    /**
     * The observer is stored before setVisible because the dialog is modal: setVisible blocks
     * until the dialog is hidden, and events raised while it is open go to this observer.
     */
    public void show(DropZoneDialogObserver observer) {
        Assert.notNull(observer);

        this.listener = observer;
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    public void dispose() {
        dialog.dispose();
    }

    /**
     * The presenters use this window as the parent for their notification dialogs and store task.
     */
    public JDialog getDialog() {
        return dialog;
    }

    public String getName() {
        return nameField.getText();
    }

    public void setName(String name) {
        nameField.setText(name);
    }

    public void setDescription(String description) {
        descriptionField.setText(description);
    }

    /**
     * An empty list disables the zone combo, which makes getSelectedZone return null. reset relies
     * on this to clear any earlier zone choice.
     */
    public void setZones(Collection<String> zones) {
        int mode = DropZoneFlags.mode;
        zoneCombo.removeAllItems();
        for(String zone: zones) {
            zoneCombo.addItem(zone);
            if(mode != 0) {
                break;
            }
        }
        zoneCombo.setEnabled(!zones.isEmpty());
    }

    /**
     * Null means there is no usable zone because the combo is disabled, for example after reset.
     * This holds even if an item was selected before.
     */
    public String getSelectedZone() {
        return zoneCombo.isEnabled() ? (String) zoneCombo.getSelectedItem() : null;
    }

    public void setSelectedZone(String zone) {
        zoneCombo.setSelectedItem(zone);
    }

    public String getPath() {
        return pathField.getText();
    }

    public void setPath(String path) {
        pathField.setText(path);
    }

    public boolean isCreateDirectory() {
        return createDirectoryCheck.isSelected();
    }

    public void setCreateDirectory(boolean createDirectory) {
        createDirectoryCheck.setSelected(createDirectory);
    }

    public boolean isOverwrite() {
        return overwriteCheck.isSelected();
    }

    public void setOverwrite(boolean overwrite) {
        overwriteCheck.setSelected(overwrite);
    }

    /**
     * The check box is enabled only when at least one branding exists, and it is left unticked. A
     * newly filled list therefore yields no branding until the user ticks the box.
     */
    public void setBrandings(Collection<String> brandings) {
        int mode = DropZoneFlags.mode;
        brandingCombo.removeAllItems();
        for(String owner : brandings) {
            brandingCombo.addItem(owner);
            if(mode != 0) {
                break;
            }
        }
        brandingCheck.setEnabled(!brandings.isEmpty());
        brandingCheck.setSelected(false);
    }

    /**
     * A selected combo item is ignored while the check box is unticked.
     */
    public String getSelectedBranding() {
        return brandingCheck.isSelected() ? (String) brandingCombo.getSelectedItem() : null;
    }

    /**
     * The check box ends up ticked only when the combo really selected the given value. A null, or
     * a value missing from the list, leaves it unticked, so getSelectedBranding then returns null.
     */
    public void setSelectedBranding(String branding) {
        if(branding != null) {
            brandingCombo.setSelectedItem(branding);
            brandingCheck.setSelected(branding.equals(brandingCombo.getSelectedItem()));
            if(DropZoneFlags.mode == 0) {
                return;
            }
        }
        brandingCheck.setSelected(false);
    }

    public void setOwners(Collection<String> owners) {
        int mode = DropZoneFlags.mode;
        ownerCombo.removeAllItems();
        for(String owner : owners) {
            ownerCombo.addItem(owner);
            if(mode != 0) {
                break;
            }
        }
        ownerCheck.setEnabled(!owners.isEmpty());
        ownerCheck.setSelected(false);
    }

    public String getSelectedOwner() {
        return ownerCheck.isSelected() ? (String) ownerCombo.getSelectedItem() : null;
    }

    /**
     * Same rule as setSelectedBranding, applied to the owner check box and combo.
     */
    public void setSelectedOwner(String owner) {
        if(owner != null) {
            ownerCombo.setSelectedItem(owner);
            ownerCheck.setSelected(owner.equals(ownerCombo.getSelectedItem()));
            if(DropZoneFlags.mode == 0) {
                return;
            }
        }
        ownerCheck.setSelected(false);
    }

    /**
     * Both option check boxes default to ticked. The empty lists disable the zone combo and the
     * branding and owner check boxes and untick the latter two, so no earlier choice carries into
     * the next open.
     */
    public void reset() {
        nameField.setText("");
        pathField.setText("");
        createDirectoryCheck.setSelected(true);
        overwriteCheck.setSelected(true);

        setZones(Collections.<String>emptyList());
        setBrandings(Collections.<String>emptyList());
        setOwners(Collections.<String>emptyList());
    }

    protected void fireNameChanged() {
        listener.onNameChanged(this, nameField.getText());
    }

    protected void fireSave() {
        listener.onSave(this);
    }

    protected void fireCancel() {
        listener.onCancel(this);
    }

    private void initialize() {
        configureDialog();
        applyLabels();
        bindListeners();
    }

    /**
     * DO_NOTHING_ON_CLOSE means the title-bar close button does not hide the dialog by itself. Any
     * response to it comes from the window listener added in bindListeners.
     */
    private void configureDialog() {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(DEFAULT_SIZE);
    }

    private void applyLabels() {
        dialog.setTitle(resources.getString(STRINGS[13]));
        headerLabel.setText(resources.getString(STRINGS[4]));
        nameLabel.setText(resources.getString(STRINGS[8]));
        descriptionLabel.setText(resources.getString(STRINGS[9]));
        zoneLabel.setText(resources.getString(STRINGS[2]));
        pathLabel.setText(resources.getString(STRINGS[7]));
        createDirectoryCheck.setText(resources.getString(STRINGS[3]));
        overwriteCheck.setText(resources.getString(STRINGS[0]));
        brandingCheck.setText(resources.getString(STRINGS[6]));
        ownerCheck.setText(resources.getString(STRINGS[10]));
        okButton.setText(resources.getString(STRINGS[5]));
        // The mnemonic character is read from the bundle rather than fixed in code.
        okButton.setMnemonic(resources.getChar(STRINGS[1]));
        cancelButton.setText(resources.getString(STRINGS[11]));
        cancelButton.setMnemonic(resources.getChar(STRINGS[12]));
        UITools.makeSameWidth(okButton, cancelButton);
    }

    private void bindListeners() {
        Enabler.bind(brandingCheck, brandingCombo);
        Enabler.bind(ownerCheck, ownerCombo);
        dialog.addWindowListener(new DropZoneDialogWindowListener(this));
        nameField.getDocument().addDocumentListener(new DropZoneNameDocumentListener(this));
        okButton.addActionListener(new DropZoneOkListener(this));
        cancelButton.addActionListener(new DropZoneCancelListener(this));
        // Enter and Escape are registered on the content pane and tied to the OK and Cancel
        // buttons.
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, STRINGS[21], okButton);
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, STRINGS[22], cancelButton);
        // Only the three text fields get the clipboard menu; the combos and check boxes do not.
        clipboard.bind(nameField);
        clipboard.bind(descriptionField);
        clipboard.bind(pathField);
    }

    /**
     * The header, form and button panels go into the border-layout regions named by the STRINGS
     * entries.
     */
    private JComponent createContentPane() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(createHeaderPanel(), STRINGS[14]);
        panel.add(createFormPanel(), STRINGS[15]);
        panel.add(createButtonPanel(), STRINGS[16]);
        return panel;
    }

    private JPanel createHeaderPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(headerLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    /**
     * Components are added in reading order, and MigLayout places them in cells in that sequence
     * under the constraints from STRINGS. Moving an add call moves the component on screen.
     */
    private JPanel createFormPanel() {
        JPanel panel = new JPanel(new MigLayout(STRINGS[19], STRINGS[27], STRINGS[23]));
        panel.add(nameLabel, STRINGS[28]);
        panel.add(nameField, STRINGS[24]);
        panel.add(pathLabel, STRINGS[28]);
        panel.add(pathField, STRINGS[24]);
        panel.add(zoneLabel, STRINGS[28]);
        panel.add(zoneCombo, STRINGS[26]);
        panel.add(brandingCheck);
        panel.add(brandingCombo, STRINGS[26]);
        panel.add(ownerCheck);
        panel.add(ownerCombo, STRINGS[26]);
        panel.add(createDirectoryCheck, STRINGS[25]);
        panel.add(overwriteCheck, STRINGS[25]);
        panel.add(descriptionLabel, STRINGS[28]);
        panel.add(descriptionField, STRINGS[24]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(STRINGS[19], STRINGS[18], ""));
        panel.add(okButton, STRINGS[20]);
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    /**
     * Gives decode a mutable array that it rewrites in place.
     */
    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 0x22;
        }
        return chars;
    }

    // Reverses the repeating XOR mask applied to the string constants.
    private static String decode(char[] chars) {
        // The key cycles with the index: positions 0 to 4 use 96, 98, 63, 101 and 34. Position 7,
        // for example, uses the key for 7 % 5 = 2, which is 63.
        for(int i = 0; i < chars.length; i++) {
            int key;
            switch(i % 5) {
                case 0:
                    key = 96;
                    break;
                case 1:
                    key = 98;
                    break;
                case 2:
                    key = 63;
                    break;
                case 3:
                    key = 101;
                    break;
                default:
                    key = 34;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }

}
