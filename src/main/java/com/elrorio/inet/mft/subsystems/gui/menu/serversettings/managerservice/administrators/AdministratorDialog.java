/*
 * Holds a modal form for entering a new administrator: name, username, password twice and an
 * enabled checkbox. It is built once in the constructor and reused; callers clear it and then show
 * it with a DialogListener. The OK button, the Cancel button and closing the window reach that
 * listener as onAddConfirmed or onAddCancelled. The dialog neither validates nor closes itself;
 * the listener does both through the getters and dispose. All visible texts and mnemonics are
 * looked up through Resources with keys from the strings table.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.managerservice.administrators;

import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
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
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class AdministratorDialog {

    private final ClipboardMenuController clipboardController;
    private final Resources resources;

    private final JDialog dialog;
    private final JLabel headerLabel;
    private final JLabel nameLabel;
    private final JTextField nameField;
    private final JLabel usernameLabel;
    private final JTextField usernameField;
    private final JLabel passwordLabel;
    private final JPasswordField passwordField;
    private final JLabel confirmPasswordLabel;
    private final JPasswordField confirmPasswordField;
    private final JCheckBox enabledCheckBox;
    private final JButton okButton;
    private final JButton cancelButton;

    /**
     * Fixed size applied in initDialog; the data and button panels must fit inside it.
     */
    private static final Dimension dialogSize = new Dimension(400, 330);

    public AdministratorDialog(Component parent, ClipboardMenuController clipboardController) {
        Parameters.assertNotNull(clipboardController);
        this.clipboardController = clipboardController;

        // The Resources instance is built from a table entry, and every text and mnemonic lookup
        // in initTexts goes through it.
        resources = new Resources(strings[21]);

        dialog = UITools.createDialog(parent);

        headerLabel = new JLabel();
        nameLabel = new JLabel();
        nameField = new JTextField();
        usernameLabel = new JLabel();
        usernameField = new JTextField();
        passwordLabel = new JLabel();
        passwordField = new JPasswordField();
        confirmPasswordLabel = new JLabel();
        confirmPasswordField = new JPasswordField();
        enabledCheckBox = new JCheckBox();
        okButton = new JButton();
        cancelButton = new JButton();

        // Runs after all components exist, because the panel builders add these final fields.
        initialize();
    }

    /**
     * Null until show; the callback methods rely on show having set it first.
     */
    private DialogListener listener;

    public void show(DialogListener listener) {
        Parameters.assertNotNull(listener);

        this.listener = listener;

        // Centred on its parent each time it opens. Because the dialog is modal, setVisible blocks
        // until dispose hides it, and listener callbacks run during that wait.
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    public void dispose() {
        dialog.dispose();
    }

    public JDialog getDialog() {
        return dialog;
    }

    public String getName() {
        return nameField.getText();
    }

    public String getUsername() {
        return usernameField.getText();
    }

    /**
     * Converts the char array to a String so the controller can compare it with equals.
     */
    public String getPassword() {
        return new String(passwordField.getPassword());
    }

    public String getConfirmPassword() {
        return new String(confirmPasswordField.getPassword());
    }

    public boolean isAdministratorEnabled() {
        return enabledCheckBox.isSelected();
    }

    public void setAdministratorEnabled(boolean value) {
        enabledCheckBox.setSelected(value);
    }

    public void clear() {
        nameField.setText("");
        usernameField.setText("");
        passwordField.setText("");
        confirmPasswordField.setText("");
        // New administrators default to enabled.
        enabledCheckBox.setSelected(true);
    }

    // Closing the window is handled like a cancel.
    protected void onClose() {
        onCancel();
    }

    protected void onOk() {
        listener.onAddConfirmed(this);
    }

    protected void onCancel() {
        listener.onAddCancelled(this);
    }

    private void initialize() {
        initDialog();
        initListeners();
        initTexts();
    }

    private void initDialog() {
        dialog.setContentPane(createContentPanel());
        // The window's close button does nothing by itself; the window listener routes it through
        // onClose, so the listener decides whether the dialog closes.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(dialogSize);
    }

    private void initListeners() {
        dialog.addWindowListener(new AdministratorDialogWindowListener(this));

        okButton.addActionListener(new AdministratorDialogOkListener(this));
        cancelButton.addActionListener(new AdministratorDialogCancelListener(this));

        // Keystrokes on the content pane for Enter and Escape, named by table entries, are set up
        // with the OK and Cancel buttons' actions.
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, strings[0], okButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[1], cancelButton.getAction());

        // The clipboard menu is bound to the four text inputs; the checkbox gets none.
        clipboardController.bind(nameField);
        clipboardController.bind(usernameField);
        clipboardController.bind(passwordField);
        clipboardController.bind(confirmPasswordField);
    }

    private void initTexts() {
        dialog.setTitle(resources.getString(strings[16]));
        headerLabel.setText(resources.getString(strings[14]));
        nameLabel.setText(resources.getString(strings[17]));
        usernameLabel.setText(resources.getString(strings[10]));
        passwordLabel.setText(resources.getString(strings[20]));
        confirmPasswordLabel.setText(resources.getString(strings[18]));
        enabledCheckBox.setText(resources.getString(strings[15]));
        okButton.setText(resources.getString(strings[12]));
        okButton.setMnemonic(resources.getChar(strings[19]));
        cancelButton.setText(resources.getString(strings[11]));
        cancelButton.setMnemonic(resources.getChar(strings[13]));

        UITools.makeSameWidth(okButton, cancelButton);
    }

    private JComponent createContentPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));

        // The three sections go into the BorderLayout using constraints taken from the table.
        panel.add(createHeaderPanel(), strings[4]);
        panel.add(createDataPanel(), strings[2]);
        panel.add(createButtonPanel(), strings[3]);

        return panel;
    }

    private JPanel createHeaderPanel() {
        JPanel header = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        header.setBackground(Color.WHITE);
        header.add(headerLabel);

        header.setBorder(new ButtomEtchedBorder());

        return header;
    }

    private JPanel createDataPanel() {
        // MigLayout constraints come from the table. Every label shares one component constraint,
        // and every input, including the checkbox, shares another.
        JPanel panel = new JPanel(new MigLayout(strings[7], strings[5], strings[8]));

        panel.add(nameLabel, strings[9]);
        panel.add(nameField, strings[6]);
        panel.add(usernameLabel, strings[9]);
        panel.add(usernameField, strings[6]);
        panel.add(passwordLabel, strings[9]);
        panel.add(passwordField, strings[6]);
        panel.add(confirmPasswordLabel, strings[9]);
        panel.add(confirmPasswordField, strings[6]);
        panel.add(enabledCheckBox, strings[6]);

        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[7], strings[22], ""));

        panel.add(okButton, strings[23]);
        panel.add(cancelButton);

        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    /**
     * Static table of resource keys and layout constraints used throughout this class, filled in
     * the static block below.
     */
    private static final String[] strings = new String[24];
    static {
        strings[5] = "";
        strings[8] = "";
        strings[7] = "";
        strings[18] = "";
        strings[16] = "";
        strings[6] = "";
        strings[19] = "";
        strings[1] = "";
        strings[23] = "";
        strings[17] = "";
        strings[4] = "";
        strings[13] = "";
        strings[15] = "";
        strings[0] = "";
        strings[9] = "";
        strings[11] = "";
        strings[21] = "";
        strings[3] = "";
        strings[22] = "";
        strings[10] = "";
        strings[12] = "";
        strings[20] = "";
        strings[2] = "";
        strings[14] = "";
    }
}
