/*
 * Builds and runs a modal dialog for entering a contact's name, company, email and an optional
 * owner chosen from a list. The constructor creates every widget and then lays them out, sets
 * their texts and mnemonics from a resource bundle, and wires the listeners; the bundle name,
 * resource keys, layout constraints and action names all come from a table of encoded strings
 * decoded when the class loads. Callers fill the fields through setters, call show with a
 * listener, and read the fields back after the dialog reports OK or Cancel through that listener.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.contacts;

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

/**
 * Wraps a JDialog rather than extending it; callers reach the window itself through getDialog.
 */
public class AddContactDialog {
    // constants

    private static final Dimension DIALOG_SIZE = new Dimension(400, 300);

    // internal state

    private final ClipboardMenuController clipboardController;
    /**
     * Bundle named by a decoded table entry; it supplies every visible text and both button
     * mnemonics.
     */
    private final Resources resources;

    // UI bits

    private final JDialog dialog;
    private final JLabel headerLabel;
    private final JLabel nameLabel;
    private final JTextField nameField;
    private final JLabel companyLabel;
    private final JTextField companyField;
    private final JLabel emailLabel;
    private final JTextField emailField;
    private final JCheckBox ownerCheckBox;
    /**
     * Raw combo box whose items are owner names added as Strings, which is why getOwner can cast
     * the selected item back to String.
     */
    private final JComboBox ownerComboBox;
    private final JButton okButton;
    private final JButton cancelButton;

    // event management

    private ContactsDialogListener listener;

    /**
     * Only the clipboard controller is checked for null; the parent goes to UITools.createDialog
     * unchecked. Every widget must exist before initialize runs, because the layout, label and
     * binding steps all read these final fields.
     */
    public AddContactDialog(Component parent, ClipboardMenuController clipboardController) {
        Parameters.assertNotNull(clipboardController);
        this.clipboardController = clipboardController;

        // The bundle is created before initialize, since applyLabels reads every text from it.
        resources = new Resources(strings[9]);
        this.dialog = UITools.createDialog(parent);
        headerLabel = new JLabel();
        nameLabel = new JLabel();
        nameField = new JTextField();
        companyLabel = new JLabel();
        companyField = new JTextField();
        emailLabel = new JLabel();
        emailField = new JTextField();
        ownerCheckBox = new JCheckBox();
        ownerComboBox = new JComboBox();
        okButton = new JButton();
        cancelButton = new JButton();

        initialize();
    }

    // public API

    public void show(ContactsDialogListener listener) {
        // The listener is stored before the dialog becomes visible: on a modal dialog setVisible
        // blocks until the dialog is hidden or disposed, and any OK or Cancel handled during that
        // time already needs the listener.
        Parameters.assertNotNull(listener);
        this.listener = listener;

        // Centres the dialog relative to its owner window, or on the screen when there is no
        // owner.
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    public void close() {
        // Disposing hides the dialog and releases its window resources, which also ends the
        // blocking setVisible call inside show.
        dialog.dispose();
    }

    public JDialog getDialog() {
        return dialog;
    }

    /**
     * Returns the text exactly as typed, untrimmed; an empty field gives an empty string, never
     * null.
     */
    public String getName() {
        return nameField.getText();
    }

    public void setName(String name) {
        nameField.setText(name);
    }

    public String getCompany() {
        return companyField.getText();
    }

    public void setCompany(String company) {
        companyField.setText(company);
    }

    public String getEmail() {
        return emailField.getText();
    }

    public void setEmail(String email) {
        emailField.setText(email);
    }

    /**
     * Replaces the combo contents and always unticks the check box, disabling it when the list is
     * empty. Because of that untick, call setOwners before setOwner, or a preset owner is lost.
     */
    public void setOwners(Collection<String> owners) {
        ownerComboBox.removeAllItems();
        for (String owner : owners) {
            ownerComboBox.addItem(owner);
        }
        ownerCheckBox.setEnabled(!owners.isEmpty());
        ownerCheckBox.setSelected(false);
    }

    public String getOwner() {
        // With the box unticked this returns null even when the combo shows a selection.
        return ownerCheckBox.isSelected() ? (String) ownerComboBox.getSelectedItem() : null;
    }

    public void setOwner(String owner) {
        if (owner != null) {
            // A non-editable JComboBox ignores a value that is not among its items, so the
            // equality check ticks the box only for a known owner: with owners [a, b],
            // setOwner("c") leaves the selection as it was and the box unticked.
            ownerComboBox.setSelectedItem(owner);
            ownerCheckBox.setSelected(owner.equals(ownerComboBox.getSelectedItem()));
        } else {
            ownerCheckBox.setSelected(false);
        }
    }

    /**
     * Emptying the owner list through setOwners also disables and unticks the owner check box.
     */
    public void clear() {
        nameField.setText("");
        companyField.setText("");
        emailField.setText("");
        setOwners(Collections.<String>emptyList());
    }

    //listener management

    protected void onOk() {
        // Passes this dialog so the listener can read the fields and close it; show must have set
        // the listener first.
        listener.save(this);
    }

    protected void onCancel() {
        listener.cancel(this);
    }

    // private API

    private void initialize() {
        // Order matters: configureDialog installs the content pane that bindActions later casts
        // and registers key strokes on.
        configureDialog();
        applyLabels();
        bindActions();
    }

    private void configureDialog() {
        dialog.setContentPane(createContentPane());
        // The close button does not hide or dispose the window by itself; closing happens only
        // through close(), while the window event goes to the listener registered in bindActions.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        // Being modal makes setVisible in show block the caller until the dialog is closed.
        dialog.setModal(true);
        dialog.setSize(DIALOG_SIZE);
    }

    private void applyLabels() {
        dialog.setTitle(resources.getString(strings[12]));

        headerLabel.setText(resources.getString(strings[13]));

        nameLabel.setText(resources.getString(strings[10]));

        companyLabel.setText(resources.getString(strings[17]));

        emailLabel.setText(resources.getString(strings[19]));

        ownerCheckBox.setText(resources.getString(strings[18]));
        
        okButton.setText(resources.getString(strings[14]));
        // Mnemonics are read as single characters from the bundle, separately from the button
        // texts.
        okButton.setMnemonic(resources.getChar(strings[11]));

        cancelButton.setText(resources.getString(strings[15]));
        cancelButton.setMnemonic(resources.getChar(strings[16]));

        UITools.makeSameWidth(okButton, cancelButton);
    }

    private void bindActions() {
        // Enabler links the combo box to the owner check box.
        Enabler.bind(ownerCheckBox, ownerComboBox);

        // Together with DO_NOTHING_ON_CLOSE, this listener receives the user's attempt to close
        // the window.
        dialog.addWindowListener(new ContactDialogWindowListener(this));

        okButton.addActionListener(new OkButtonListener(this));
        cancelButton.addActionListener(new CancelButtonListener(this));

        // Clipboard support is bound to the three text fields only; the owner combo box gets none.
        this.clipboardController.bind(nameField);
        this.clipboardController.bind(companyField);
        this.clipboardController.bind(emailField);

        // Enter and Escape key strokes
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, strings[20], okButton);
        // The cast holds because createContentPane returns a JPanel, which configureDialog set as
        // the content pane.
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[21], cancelButton);
    }

    private JComponent createContentPane() {
        JPanel contentPane = new JPanel(new BorderLayout(0, 0));

        // BorderLayout constraints for header, form and buttons come from the decoded table, not
        // from BorderLayout constants.
        contentPane.add(createHeaderPanel(), strings[6]);
        contentPane.add(createFormPanel(), strings[7]);
        contentPane.add(createButtonPanel(), strings[8]);

        return contentPane;
    }

    private JPanel createHeaderPanel() {
        // Left-aligned flow with 12-pixel gaps on a white background, separated from the form by
        // the etched border.
        JPanel headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        headerPanel.setBackground(Color.WHITE);
        headerPanel.add(headerLabel);
        headerPanel.setBorder(new ButtomEtchedBorder());

        return headerPanel;
    }

    private JPanel createFormPanel() {
        // Layout, column and row constraints come from the decoded table; each label and field
        // pair reuses the same two cell constraints, one row per pair.
        JPanel formPanel = new JPanel(new MigLayout(strings[1], strings[4], strings[3]));

        formPanel.add(nameLabel, strings[0]);
        formPanel.add(nameField, strings[5]);

        formPanel.add(companyLabel, strings[0]);
        formPanel.add(companyField, strings[5]);

        formPanel.add(emailLabel, strings[0]);
        formPanel.add(emailField, strings[5]);

        // The check box sits where the row labels go, and the combo box takes its own table
        // constraint in the field position.
        formPanel.add(ownerCheckBox);
        formPanel.add(ownerComboBox, strings[2]);

        formPanel.setBorder(UITools.createDataBorder());
        return formPanel;
    }

    private JPanel createButtonPanel() {
        // The empty row constraint leaves rows at the MigLayout defaults, while column constraints
        // come from the table.
        JPanel buttonPanel = new JPanel(new MigLayout(strings[1], strings[23], ""));

        buttonPanel.add(okButton, strings[22]);
        buttonPanel.add(cancelButton);
        buttonPanel.setBorder(UITools.createRecommendedBorder());

        return buttonPanel;
    }

    /**
     * Holds the 24 decoded entries used as the bundle name, resource keys, layout constraints and
     * key-stroke action names; the static block fills it before any instance can be built.
     */
    private static final String[] strings = new String[24];

    static {
    	// Each entry is decoded once, at class initialisation, and shared by all dialogs.
    	strings[0] = decodeString(stringToChars(""));
    	strings[1] = decodeString(stringToChars(""));
    	strings[2] = decodeString(stringToChars(""));
    	strings[3] = decodeString(stringToChars(""));
    	strings[4] = decodeString(stringToChars(""));
    	strings[5] = decodeString(stringToChars(""));
    	strings[6] = decodeString(stringToChars(""));
    	strings[7] = decodeString(stringToChars(""));
    	strings[8] = decodeString(stringToChars(""));
    	strings[9] = decodeString(stringToChars(""));
    	strings[10] = decodeString(stringToChars(""));
    	strings[11] = decodeString(stringToChars(""));
    	strings[12] = decodeString(stringToChars(""));
    	strings[13] = decodeString(stringToChars(""));
    	strings[14] = decodeString(stringToChars(""));
    	strings[15] = decodeString(stringToChars(""));
    	strings[16] = decodeString(stringToChars(""));
    	strings[17] = decodeString(stringToChars(""));
    	strings[18] = decodeString(stringToChars(""));
    	strings[19] = decodeString(stringToChars(""));
    	strings[20] = decodeString(stringToChars(""));
    	strings[21] = decodeString(stringToChars(""));
    	strings[22] = decodeString(stringToChars(""));
    	strings[23] = decodeString(stringToChars(""));
    }

    /**
     * Converts the string to a char array; for a one-character input the first character is also
     * XORed with 2 before the positional pass.
     */
    private static char[] stringToChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 2;
        return chars;
    }

    /**
     * Works in place on the array passed in: each character is XORed with one of five keys picked
     * by its index modulo 5, so index 7 takes the case 2 key. The result is interned, so equal
     * decoded strings share one instance.
     */
    private static String decodeString(char[] encoded) {
        for (int i = 0, n = encoded.length; i < n; i++) {
            switch (i % 5) {
                case 0:
                	encoded[i] ^= 86;
                	break;
                case 1:
                	encoded[i] ^= 46;
                	break;
                case 2:
                	encoded[i] ^= 31;
                	break;
                case 3:
                	encoded[i] ^= 110;
                	break;
                default:
                	encoded[i] ^= 2;
                	break;
            }
        }
        return new String(encoded).intern();
    }
}
