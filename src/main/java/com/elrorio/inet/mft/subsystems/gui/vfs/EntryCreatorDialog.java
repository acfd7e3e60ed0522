/*
 * Builds a Swing dialog with a rule combo, an access combo and an on/off check box, and lets a
 * caller fill, show, read and close it. The caller fills the choices with f() and the two a(...)
 * fillers, then shows the dialog with a(EntryCreateListener). The cancel button and window closing
 * reach the listener through cancel(), and the OK button is wired to an EntryCreatorOkListener.
 * c(), d() and e() give the current choices, and b() disposes the dialog.
 */
package com.elrorio.inet.mft.subsystems.gui.vfs;

import com.elrorio.inet.mft.subsystems.gui.OkCancelLayout;
import com.elrorio.inet.vfs.DataLossPrevention;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.tools.UITools;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * The dialog that adds a data loss prevention entry to a virtual folder: a rule, the access the
 * rule gives, and whether the entry is on.
 */
public class EntryCreatorDialog {

    private static final Dimension DIALOG_SIZE = new Dimension(400, 220);

    /**
     * Built from this class's full name; initialize() reads the title, labels and button texts
     * from it.
     */
    final Resources resources;
    private final JDialog dialog;
    private final JLabel nameLabel;
    private final JComboBox nameCombo;
    private final JLabel accessLabel;
    private final JComboBox accessCombo;
    private final JCheckBox enabledBox;
    private final JButton okButton;
    private final JButton cancelButton;
    /**
     * Null until a(EntryCreateListener) runs, and confirm() and cancel() call it directly, so the
     * dialog must be shown through that method first.
     */
    private EntryCreateListener listener;

    public EntryCreatorDialog(Component parent) {
        resources = new Resources(EntryCreatorDialog.class.getName());
        dialog = UITools.createDialog(parent);
        nameLabel = new JLabel();
        nameCombo = new JComboBox();
        accessLabel = new JLabel();
        accessCombo = new JComboBox();
        enabledBox = new JCheckBox();
        okButton = new JButton();
        cancelButton = new JButton();
        initialize();
    }

    /** Clears the choices: no rule, no access, the entry on. */
    public void f() {
        // With both combos empty, c() and d() return null until new items are added.
        nameCombo.removeAllItems();
        accessCombo.removeAllItems();
        enabledBox.setSelected(true);
    }

    /** Sets the rules to choose from. */
    public void a(Collection<String> ruleNames) {
        // Replaces rather than appends, adding names in the collection's iteration order,
        // duplicates included. Swing's default model selects the first item added to an empty
        // combo, so filling with r1 then r2 leaves c() returning r1. A null collection throws
        // after the old items are already gone.
        nameCombo.removeAllItems();
        for (String name : ruleNames) {
            nameCombo.addItem(name);
        }
    }

    /** Sets the accesses to choose from. */
    public void a(DataLossPrevention.Access[] accesses) {
        // Same replace-then-fill rule as the rule filler: array order is list order, and the first
        // access becomes the selection. An empty array leaves d() returning null.
        accessCombo.removeAllItems();
        for (DataLossPrevention.Access access : accesses) {
            accessCombo.addItem(access);
        }
    }

    /** Shows the dialog. */
    public void a(EntryCreateListener listener) {
        Parameters.assertNotNull(listener);
        // Stored before the dialog becomes visible, so it is in place before any button or window
        // event can reach confirm() or cancel().
        this.listener = listener;
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    /** Closes the dialog. */
    public void b() {
        // The only place the dialog is disposed; confirm() and cancel() leave closing to whoever
        // calls this.
        dialog.dispose();
    }

    /** The chosen rule. */
    public String c() {
        // The cast holds because only a(Collection) adds to this combo, and only Strings.
        return (String) nameCombo.getSelectedItem();
    }

    /** The chosen access. */
    public DataLossPrevention.Access d() {
        return (DataLossPrevention.Access) accessCombo.getSelectedItem();
    }

    /** Whether the entry is on. */
    public boolean e() {
        return enabledBox.isSelected();
    }

    protected void confirm() {
        // Passes the dialog itself, so the listener can read c(), d() and e(). If a combo is
        // empty, the matching getter gives null here.
        listener.onAddSave(this);
    }

    protected void cancel() {
        listener.onAddCancel(this);
    }

    private void initialize() {
        // Only the access combo gets a FileListCellRenderer built with this dialog; the rule combo
        // keeps the default renderer.
        accessCombo.setRenderer(new FileListCellRenderer(this));
        dialog.setTitle(resources.getString("title"));
        nameLabel.setText(resources.getString("rule"));
        accessLabel.setText(resources.getString("access"));
        enabledBox.setText(resources.getString("enabled"));
        okButton.setText(resources.getString("ok"));
        cancelButton.setText(resources.getString("cancel"));
        UITools.makeSameWidth(okButton, cancelButton);

        // Two columns: labels take their natural width, while the second column grows and fills,
        // so the combos stretch with the panel.
        JPanel fields = new JPanel(new MigLayout("", "[][grow,fill]", ""));
        fields.add(nameLabel);
        // wrap ends each combo's row; span lets the check box take both columns on the last row.
        fields.add(nameCombo, "wrap");
        fields.add(accessLabel);
        fields.add(accessCombo, "wrap");
        fields.add(enabledBox, "span");
        fields.setBorder(UITools.createDataBorder());
        OkCancelLayout.layOut(dialog, fields, okButton, cancelButton, UITools.createRecommendedBorder(), DIALOG_SIZE);

        // Window closing and the cancel button both end in cancel(); the OK button goes to an
        // EntryCreatorOkListener.
        dialog.addWindowListener(new EntryCreatorCloseListener(this));
        okButton.addActionListener(new EntryCreatorOkListener(this));
        cancelButton.addActionListener(new EntryCreatorCancelListener(this));
    }
}
