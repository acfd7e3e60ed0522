/*
 * Builds a modal username-and-password dialog that reports the user's choice to a
 * CredentialsListener instead of closing itself. The constructor creates every widget and then
 * runs initComponents, which lays out a header, a form and a button row, loads texts and mnemonics
 * from a Resources bundle, and wires the listeners. open stores the listener and shows the dialog,
 * and because the dialog is modal that call blocks until the dialog is hidden or disposed. The OK
 * and Cancel buttons reach confirm and cancel, which hand this dialog to the listener so it can
 * read the fields and decide whether to call close. open must run before either button fires,
 * since the listener is unset until then.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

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
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class CredentialsDialog {

    /**
     * Fixed pixel size applied with setSize in initDialog, so the dialog is not packed to fit its
     * content.
     */
    private static final Dimension dialogSize = new Dimension(400, 225);
    /**
     * Shared clipboard context menu, bound only to the name and password fields in initListeners.
     */
    private final ClipboardMenuController clipboardMenu;
    private final Resources resources;
    private final JDialog dialog;
    private final JLabel headerLabel;
    private final JLabel nameLabel;
    private final JTextField nameField;
    private final JLabel passwordLabel;
    private final JPasswordField passwordField;
    private final JButton okButton;
    private final JButton cancelButton;
    /**
     * Set by open and read by confirm and cancel; it stays null until open is first called, so
     * confirm or cancel before that throws a NullPointerException.
     */
    private CredentialsListener listener;

    public CredentialsDialog(Component parent, ClipboardMenuController clipboardMenu) {
        // The menu is checked here because initListeners binds both input fields to it during
        // construction.
        Parameters.assertNotNull(clipboardMenu);

        this.clipboardMenu = clipboardMenu;
        // Bundle named by table entry 7; initTexts looks up every label text and mnemonic through
        // it.
        resources = new Resources(strings[7]);
        dialog = UITools.createDialog(parent);
        headerLabel = new JLabel();
        nameLabel = new JLabel();
        nameField = new JTextField();
        passwordLabel = new JLabel();
        passwordField = new JPasswordField();
        okButton = new JButton();
        cancelButton = new JButton();

        // Runs last, after every final field has been assigned, because the init methods read all
        // of them.
        initComponents();
    }

    public void open(CredentialsListener credentialsListener) {
        Parameters.assertNotNull(credentialsListener);

        listener = credentialsListener;
        // Centres the dialog relative to its parent window each time it opens.
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    public void close() {
        // dispose releases the native window but leaves the widgets and their values in this
        // object, so a later open can show the dialog again with the old input unless clearFields
        // runs first.
        dialog.dispose();
    }

    public String getUsername() {
        return nameField.getText();
    }

    public void setUsername(String name) {
        nameField.setText(name);
    }

    public String getPassword() {
        // Copies the field's char array into a new String on each call.
        return new String(passwordField.getPassword());
    }

    public void setPassword(String password) {
        passwordField.setText(password);
    }

    /**
     * Nothing in this class calls this, so wiping input between uses is up to the caller.
     */
    public void clearFields() {
        nameField.setText("");
        passwordField.setText("");
    }

    /**
     * Reached from CredentialsOkListener; it only notifies, and closing the dialog is left to the
     * listener.
     */
    protected void confirm() {
        listener.onConfirm(this);
    }

    /**
     * Reached from CredentialsCancelListener; like confirm, it leaves closing to the listener.
     */
    protected void cancel() {
        listener.onCancel(this);
    }

    /**
     * initDialog must run before initListeners, because initListeners registers key strokes on the
     * content pane that initDialog installs.
     */
    private void initComponents() {
        initDialog();
        initTexts();
        initListeners();
    }

    private void initDialog() {
        dialog.setContentPane(createContentPane());
        // The window's close button does nothing on its own; the request only reaches the
        // WindowCloseAdapter added in initListeners.
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        // Modal, so the setVisible call in open blocks the caller until the dialog goes away.
        dialog.setModal(true);
        dialog.setSize(dialogSize);
    }

    private void initTexts() {
        dialog.setTitle(resources.getString(strings[17]));
        headerLabel.setText(resources.getString(strings[12]));
        nameLabel.setText(resources.getString(strings[11]));
        passwordLabel.setText(resources.getString(strings[14]));
        okButton.setText(resources.getString(strings[16]));
        okButton.setMnemonic(resources.getChar(strings[13]));
        cancelButton.setText(resources.getString(strings[15]));
        cancelButton.setMnemonic(resources.getChar(strings[10]));
        // Called after both button texts are set so that the matched width reflects the final
        // labels.
        UITools.makeSameWidth(okButton, cancelButton);
    }

    private void initListeners() {
        dialog.addWindowListener(new WindowCloseAdapter(this));
        okButton.addActionListener(new CredentialsOkListener(this));
        cancelButton.addActionListener(new CredentialsCancelListener(this));
        clipboardMenu.bind(nameField);
        clipboardMenu.bind(passwordField);
        // Enter and Escape are registered on the content pane, using table entries 8 and 9 as
        // their action names.
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, strings[8], okButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[9], cancelButton.getAction());
    }

    private JComponent createContentPane() {
        JPanel content = new JPanel(new BorderLayout(0, 0));

        // The header, form and buttons go into the BorderLayout regions named by entries 4, 6 and
        // 5.
        content.add(createHeaderPanel(), strings[4]);
        content.add(createFormPanel(), strings[6]);
        content.add(createButtonPanel(), strings[5]);

        return content;
    }

    private JPanel createHeaderPanel() {
        // Left-aligned header with 12-pixel horizontal and vertical gaps on a white background.
        JPanel header = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        header.setBackground(Color.WHITE);
        header.add(headerLabel);
        header.setBorder(new ButtomEtchedBorder());

        return header;
    }

    private JPanel createFormPanel() {
        // MigLayout takes layout, column and row constraints in that order, here from entries 1, 0
        // and 3; entry 2 is the cell constraint shared by both input fields.
        JPanel formPanel = new JPanel(new MigLayout(strings[1], strings[0], strings[3]));

        formPanel.add(nameLabel);
        formPanel.add(nameField, strings[2]);
        formPanel.add(passwordLabel);
        formPanel.add(passwordField, strings[2]);
        formPanel.setBorder(UITools.createDataBorder());

        return formPanel;
    }

    private JPanel createButtonPanel() {
        // Uses the same layout constraints as the form, with entry 18 for the columns and no row
        // constraints; OK takes the cell constraint from entry 19, and Cancel follows with none.
        JPanel buttonsPanel = new JPanel(new MigLayout(strings[1], strings[18], ""));

        buttonsPanel.add(okButton, strings[19]);
        buttonsPanel.add(cancelButton);
        buttonsPanel.setBorder(UITools.createRecommendedBorder());

        return buttonsPanel;
    }

    /**
     * Built once when the class loads, by passing each literal through toXorChars and then
     * decodeString. Call sites index the array directly, so reordering entries changes what each
     * of them receives.
     */
    private static final String[] strings = {
            decodeString(toXorChars("")),    //0
            decodeString(toXorChars("")),    //1
            decodeString(toXorChars("")),    //2
            decodeString(toXorChars("")),    //3
            decodeString(toXorChars("")),    //4
            decodeString(toXorChars("")),    //5
            decodeString(toXorChars("")),    //6
            decodeString(toXorChars("")),    //7
            decodeString(toXorChars("")),    //8
            decodeString(toXorChars("")),    //9
            decodeString(toXorChars("")),    //10
            decodeString(toXorChars("")),    //11
            decodeString(toXorChars("")),    //12
            decodeString(toXorChars("")),    //13
            decodeString(toXorChars("")),    //14
            decodeString(toXorChars("")),    //15
            decodeString(toXorChars("")),    //16
            decodeString(toXorChars("")),    //17
            decodeString(toXorChars("")),    //18
            decodeString(toXorChars("")),    //19
    };

    /**
     * Turns the literal into a char array and, for an array shorter than two chars, also XORs the
     * first char with 71, the same key decodeString uses where i % 5 is 4.
     */
    private static char[] toXorChars(String str) {
        char[] data = str.toCharArray();
        if (data.length < 2)
            data[0] ^= (char) 71;
        return data;
    }

    /**
     * XORs each char in place with a key chosen by its index modulo 5, cycling through 66, 91, 41,
     * 38 and 71; for example, index 7 gives 7 % 5 = 2 and key 41. Because XOR undoes itself,
     * running the same pass twice restores the input. The result is interned, so equal values
     * share one String instance.
     */
    private static String decodeString(char[] data) {
        for (int i = 0, len = data.length; i < len; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 66;
                    break;
                case 1:
                    key = 91;
                    break;
                case 2:
                    key = 41;
                    break;
                case 3:
                    key = 38;
                    break;
                default:
                    key = 71;
                    break;
            }
            data[i] = (char) (data[i] ^ key);
        }

        return new String(data).intern();
    }
}
