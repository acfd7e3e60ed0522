/*
 * Owns a dialog with name and email text fields and key type and size combo boxes, all laid out
 * once by initialize from the constructor. A caller fills the combos with setKeyTypes and
 * setKeySizes, then calls open with a KeyManagerViewListener. OK calls that listener's submit, and
 * both Cancel and the window's close box call its cancel, through three small listener classes.
 * The listener reads the entries through the getters and ends the dialog with close. open must
 * come before any button press, because onOk and onCancel call the listener that open stores.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.inet.mft.subsystems.gui.OkCancelLayout;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.gui.tools.UITools;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * The dialog that asks for a new PGP key: the user's name and email address (its user id), the key
 * type and the key size.
 */
public class KeyManagerContext {

    /**
     * Size passed to OkCancelLayout.layOut for the dialog: 400 wide and 220 high.
     */
    private static final Dimension DIALOG_SIZE = new Dimension(400, 220);

    private final ClipboardMenuController clipboardController;
    private final Resources resources;
    private final JDialog dialog;
    private final JLabel nameLabel;
    private final JTextField nameField;
    private final JLabel emailLabel;
    private final JTextField emailField;
    private final JLabel typeLabel;
    private final JComboBox typeCombo;
    private final JLabel sizeLabel;
    private final JComboBox sizeCombo;
    private final JButton okButton;
    private final JButton cancelButton;
    private KeyManagerViewListener listener;

    public KeyManagerContext(Component parent, ClipboardMenuController clipboardController) {
        Parameters.assertNotNull(clipboardController);
        this.clipboardController = clipboardController;
        // The title, label and button texts are looked up by key under this class's name.
        resources = new Resources(KeyManagerContext.class.getName());
        dialog = UITools.createDialog(parent);
        nameLabel = new JLabel();
        // 25 columns sets the field's base width; the MigLayout column can still grow it to fill
        // the row.
        nameField = new JTextField(25);
        emailLabel = new JLabel();
        emailField = new JTextField(25);
        typeLabel = new JLabel();
        typeCombo = new JComboBox();
        sizeLabel = new JLabel();
        sizeCombo = new JComboBox();
        okButton = new JButton();
        cancelButton = new JButton();
        initialize();
    }

    public Component getComponent() {
        return dialog;
    }

    /**
     * Stores the listener before the dialog becomes visible, since OK, Cancel and closing the
     * window all call it. The dialog is centred on its parent window.
     */
    public void open(KeyManagerViewListener listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    /**
     * Disposes the dialog but leaves the name and email text in place; reset clears them.
     */
    public void close() {
        dialog.dispose();
    }

    /**
     * Clears only the two text fields; the combo items and their selections are left for
     * setKeyTypes and setKeySizes.
     */
    public void reset() {
        nameField.setText("");
        emailField.setText("");
    }

    /**
     * Replaces all type choices, keeping the given order; a default JComboBox selects the first
     * item added. An empty array leaves nothing selected, so getKeyType then returns null.
     */
    public void setKeyTypes(String[] types) {
        typeCombo.removeAllItems();
        for (String type : types) {
            typeCombo.addItem(type);
        }
    }

    /**
     * Replaces all size choices in the given order; with an empty array nothing is selected.
     */
    public void setKeySizes(Integer[] sizes) {
        sizeCombo.removeAllItems();
        for (Integer size : sizes) {
            sizeCombo.addItem(size);
        }
    }

    public String getUserName() {
        return nameField.getText();
    }

    public String getEmail() {
        return emailField.getText();
    }

    public String getKeyType() {
        return (String) typeCombo.getSelectedItem();
    }

    /**
     * Unboxes the selected Integer, so it throws NullPointerException when no size is selected,
     * for example after setKeySizes with an empty array.
     */
    public int getKeySize() {
        return (Integer) sizeCombo.getSelectedItem();
    }

    /**
     * Called by the OK listener. It hands this object to the listener so it can read the fields,
     * and does not close the dialog itself.
     */
    protected void onOk() {
        listener.submit(this);
    }

    /**
     * Shared by the Cancel button and the window's close box, so both end in the listener's
     * cancel.
     */
    protected void onCancel() {
        listener.cancel(this);
    }

    private void initialize() {
        dialog.setTitle(resources.getString("title"));
        nameLabel.setText(resources.getString("name"));
        emailLabel.setText(resources.getString("email"));
        typeLabel.setText(resources.getString("type"));
        sizeLabel.setText(resources.getString("size"));
        okButton.setText(resources.getString("ok"));
        cancelButton.setText(resources.getString("cancel"));
        // Gives OK and Cancel the same width.
        UITools.makeSameWidth(okButton, cancelButton);

        // Two columns: the labels at their natural width and the inputs growing to fill. "wrap"
        // ends a row, so the four label and input pairs form four rows.
        JPanel fields = new JPanel(new MigLayout("", "[][grow,fill]", ""));
        fields.add(nameLabel);
        fields.add(nameField, "wrap");
        fields.add(emailLabel);
        fields.add(emailField, "wrap");
        fields.add(typeLabel);
        fields.add(typeCombo, "wrap");
        fields.add(sizeLabel);
        fields.add(sizeCombo);
        fields.setBorder(UITools.createDataBorder());
        // OkCancelLayout puts the fields panel and both buttons into the dialog at DIALOG_SIZE.
        OkCancelLayout.layOut(dialog, fields, okButton, cancelButton, UITools.createRecommendedBorder(), DIALOG_SIZE);

        // Closing the window is routed to onCancel, the same path as the Cancel button.
        dialog.addWindowListener(new KeyManagerContextCloseListener(this));
        okButton.addActionListener(new KeyManagerContextOkListener(this));
        cancelButton.addActionListener(new KeyManagerContextCancelListener(this));
        // Only the two text fields get the clipboard menu; the combos get none.
        clipboardController.bind(nameField);
        clipboardController.bind(emailField);
    }
}
