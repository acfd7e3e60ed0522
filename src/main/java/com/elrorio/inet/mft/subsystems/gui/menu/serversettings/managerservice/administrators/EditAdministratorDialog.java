/*
 * Modal dialog for editing an administrator, with a username field, a read-only password field, an
 * enabled check box and OK, cancel and help buttons. The constructor builds and wires every widget
 * once, and show must then supply a controller, because the buttons and the window close only pass
 * the dialog on to that controller. OK reports onEditConfirmed, cancel and the window close report
 * onEditCancelled, and help reports onEditPassword. The dialog never hides or disposes itself, so
 * the controller reads and writes the fields and calls dispose. All texts come from a resource
 * bundle, looked up with keys from the static strings table.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.managerservice.administrators;

import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class EditAdministratorDialog {

    /**
     * Fixed at 400 by 300 pixels in the static block and applied in configureDialog.
     */
    private static final Dimension dialogSize;
    private final ClipboardMenuController clipboardMenuController;
    private final Resources resources;
    private final JDialog dialog;
    private final JLabel headerLabel;
    private final JLabel usernameLabel;
    private final JTextField usernameField;
    private final JLabel passwordLabel;
    private final JTextField passwordField;
    private final JCheckBox enabledCheckBox;
    private final JButton okButton;
    private final JButton cancelButton;
    private final JButton helpButton;
    /**
     * Null until show is called; onOk, onCancel and onHelp use it without a check, so show must
     * precede any user action.
     */
    private AdministratorDialogController controller;
    /**
     * Bundle keys and layout constraints, built once when the class loads; the code below picks
     * each entry by its index.
     */
    private static final String[] strings = {decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars(""))};

    static {
        dialogSize = new Dimension(400, 300);
    }

    /**
     * A null clipboard controller is rejected before anything is built. All widgets are created
     * before initialize, because initialize lays out and wires these final fields.
     */
    public EditAdministratorDialog(Component owner, ClipboardMenuController aClipboardMenuController) {
        int flag = AdministratorListPanel.guard;
        Parameters.assertNotNull(aClipboardMenuController);
        clipboardMenuController = aClipboardMenuController;
        resources = new Resources(strings[13]);
        dialog = UITools.createDialog(owner);
        headerLabel = new JLabel();
        usernameLabel = new JLabel();
        usernameField = new JTextField();
        passwordLabel = new JLabel();
        passwordField = new JTextField();
        enabledCheckBox = new JCheckBox();
        okButton = new JButton();
        cancelButton = new JButton();
        helpButton = new JButton();
        initialize();
        if (AbstractEvent.guardFlag != 0) {
            flag++;
            AdministratorListPanel.guard = flag;
        }
    }

    /**
     * The controller is stored before the dialog is made visible. The dialog is modal, so
     * setVisible(true) blocks until it is hidden, and any button pressed meanwhile needs the
     * controller already in place.
     */
    public void show(AdministratorDialogController aController) {
        Parameters.assertNotNull(aController);
        controller = aController;
        // Centres over the dialog's parent window, or over the screen when it has none.
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    public void dispose() {
        dialog.dispose();
    }

    public JDialog getDialog() {
        return dialog;
    }

    public String getUsername() {
        return usernameField.getText();
    }

    public void setUsername(String aUsername) {
        usernameField.setText(aUsername);
    }

    /**
     * Returns the text of the password field, the one that setName fills.
     */
    public String getName() {
        return passwordField.getText();
    }

    /**
     * Writes into the password field. configureFields makes that field read-only for the user, so
     * its text changes only through calls like this one.
     */
    public void setName(String aPassword) {
        passwordField.setText(aPassword);
    }

    public boolean isAdministratorEnabled() {
        return enabledCheckBox.isSelected();
    }

    public void setAdministratorEnabled(boolean isEnabled) {
        enabledCheckBox.setSelected(isEnabled);
    }

    /**
     * Enables or disables the check box control itself, separately from the selected state that
     * setAdministratorEnabled sets.
     */
    public void setEnabledEditable(boolean isEnabled) {
        enabledCheckBox.setEnabled(isEnabled);
    }

    protected void onOk() {
        controller.onEditConfirmed(this);
    }

    protected void onCancel() {
        notifyClose();
    }

    /**
     * The help button reports onEditPassword; the controller gets this dialog and can write a new
     * value back through setName.
     */
    protected void onHelp() {
        controller.onEditPassword(this);
    }

    /**
     * Shared by the cancel button and WindowCloseListener, so both report onEditCancelled in the
     * same way.
     */
    protected void notifyClose() {
        controller.onEditCancelled(this);
    }

    private void initialize() {
        // configureDialog must come first: it installs the content pane that addListeners reads
        // through getContentPane for the key bindings.
        configureDialog();
        addListeners();
        configureFields();
        applyTexts();
    }

    private void configureFields() {
        passwordField.setEditable(false);
    }

    private void configureDialog() {
        dialog.setContentPane(buildContentPane());
        // A close request does nothing by itself; WindowCloseListener turns it into a cancellation
        // notice, and the controller decides whether to dispose.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(dialogSize);
    }

    private void addListeners() {
        dialog.addWindowListener(new WindowCloseListener(this));
        okButton.addActionListener(new OkActionListener(this));
        cancelButton.addActionListener(new CancelActionListener(this));
        helpButton.addActionListener(new HelpActionListener(this));
        // On the content pane, Enter is bound to the cancel button's action and Escape to the help
        // button's action, each under a key from the strings table.
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, strings[12], cancelButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[11], helpButton.getAction());
        // Only the username field gets the clipboard binding; the password field gets none.
        clipboardMenuController.bind(usernameField);
    }

    private void applyTexts() {
        dialog.setTitle(resources.getString(strings[16]));
        headerLabel.setText(resources.getString(strings[17]));
        usernameLabel.setText(resources.getString(strings[19]));
        passwordLabel.setText(resources.getString(strings[20]));
        enabledCheckBox.setText(resources.getString(strings[21]));
        okButton.setText(resources.getString(strings[24]));
        // Each mnemonic is a single character read from the bundle with getChar.
        okButton.setMnemonic(resources.getChar(strings[18]));
        cancelButton.setText(resources.getString(strings[14]));
        cancelButton.setMnemonic(resources.getChar(strings[23]));
        helpButton.setText(resources.getString(strings[22]));
        helpButton.setMnemonic(resources.getChar(strings[15]));
        // Cancel and help are given one common width; the OK button keeps its own size.
        UITools.makeSameWidth(cancelButton, helpButton);
    }

    private JComponent buildContentPane() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        // The header, fields and buttons sections are placed with BorderLayout constraints taken
        // from entries 7, 6 and 5 of the strings table.
        panel.add(buildHeaderPanel(), strings[7]);
        panel.add(buildFieldsPanel(), strings[6]);
        panel.add(buildButtonPanel(), strings[5]);
        return panel;
    }

    private JPanel buildHeaderPanel() {
        // Left-aligned with 12-pixel gaps, on white, with a ButtomEtchedBorder.
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(headerLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private JPanel buildFieldsPanel() {
        // MigLayout gets its layout, column and row constraints from the table. Labels are added
        // with entry 0 and fields with entry 2, and the check box also uses entry 2.
        JPanel panel = new JPanel(new MigLayout(strings[4], strings[1], strings[3]));
        panel.add(usernameLabel, strings[0]);
        panel.add(usernameField, strings[2]);
        panel.add(passwordLabel, strings[0]);
        panel.add(passwordField, strings[2]);
        panel.add(enabledCheckBox, strings[2]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel buildButtonPanel() {
        // Buttons are added in the order OK, cancel, help; help is added without a constraint.
        JPanel panel = new JPanel(new MigLayout(strings[4], strings[8], ""));
        panel.add(okButton, strings[9]);
        panel.add(cancelButton, strings[10]);
        panel.add(helpButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x44;
        }
        return chars;
    }

    // Masks each character with a key picked by its position.
    private static String decode(char[] chars) {
        // The key cycles with a period of five positions, so index 0 and index 5 both use 31, and
        // index 7 uses 40 because 7 % 5 = 2. XOR undoes itself, so applying the same keys twice
        // restores the input.
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 123;
                    break;
                case 2:
                    key = 40;
                    break;
                case 3:
                    key = 21;
                    break;
                default:
                    key = 68;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // intern returns the pooled instance, so equal results share one String object.
        return new String(chars).intern();
    }
}
