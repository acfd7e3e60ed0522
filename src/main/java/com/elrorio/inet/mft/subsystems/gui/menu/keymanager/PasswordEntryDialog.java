/*
 * Builds a modal Swing form with a name field, a masked password field and three buttons, and
 * passes button presses on to a KeyManagerListener2. The constructor creates every component, then
 * initialize lays out the header, data and button panels. It also loads texts and mnemonics from a
 * Resources bundle and wires listeners, clipboard support and keystrokes. Callers set values, call
 * show with a listener, and read the values back through getName and getPassword when a callback
 * receives this dialog. The OK button sits in the data panel beside the name field, while the
 * other two buttons sit in the bottom panel.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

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

import net.miginfocom.swing.MigLayout;

/**
 * <p/>
 * Modal dialog with a name field and a password field.
 * <p/>
 */

public class PasswordEntryDialog {

    //------------------------------------------------------------ constants

    private static final Dimension DIALOG_SIZE = new Dimension(450, 250);

    //------------------------------------------------------------ members

    private final ClipboardMenuController clipboardController;

    private final Resources resources;
    private final JDialog dialog;
    private final JLabel headerLabel;
    private final JLabel nameLabel;
    private final JTextField nameField;
    private final JButton okButton;
    private final JLabel passwordLabel;
    private final JPasswordField passwordField;
    private final JButton cancelButton;
    private final JButton helpButton;
    /**
     * Assigned by show before the dialog becomes visible. All three button callbacks dereference
     * it, so show has to run before any button is pressed.
     */
    private KeyManagerListener2 listener;

    //------------------------------------------------------------ construction

    public PasswordEntryDialog(Component owner, ClipboardMenuController clipboardController) {
        Parameters.assertNotNull(clipboardController);
        this.clipboardController = clipboardController;

        // Components are created before initialize because its layout, label and listener steps
        // use these final fields.
        resources = new Resources(STRINGS[20]);
        dialog = UITools.createDialog(owner);
        headerLabel = new JLabel();
        nameLabel = new JLabel();
        nameField = new JTextField();
        okButton = new JButton();
        passwordLabel = new JLabel();
        passwordField = new JPasswordField();
        cancelButton = new JButton();
        helpButton = new JButton();
        initialize();
    }

    //------------------------------------------------------------ public methods

    public void show(KeyManagerListener2 listener) {
        // Stores the listener, then centres and shows the dialog. setVisible(true) blocks until
        // the modal dialog is hidden or disposed.
        Parameters.assertNotNull(listener);

        this.listener = listener;
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    public void close() {
        dialog.dispose();
    }

    public JDialog getDialog() {
        return dialog;
    }

    //------------------------------------------------------------ accessors & mutators

    public String getName() {
        return nameField.getText();
    }

    public void setName(String name) {
        nameField.setText(name);
    }

    public String getPassword() {
        // Copies the field's char array into a new String on each call.
        return new String(passwordField.getPassword());
    }

    public void setPassword(String password) {
        passwordField.setText(password);
    }

    //------------------------------------------------------------ public methods

    public void reset() {
        // Clears both fields. The listener from the last show stays assigned.
        nameField.setText("");
        passwordField.setText("");
    }

    //------------------------------------------------------------ protected methods

    protected void onOk() {
        // The OK press maps to onCreate, the cancel button to onUpdate and the help button to
        // onDelete. Each passes this dialog, and none of them closes it.
        listener.onCreate(this);
    }

    protected void onCancel() {
        listener.onUpdate(this);
    }

    protected void onHelp() {
        listener.onDelete(this);
    }

    //------------------------------------------------------------ private methods

    private void initialize() {
        // initDialog has to come first, because it sets the content pane that initKeyStrokes,
        // called last in initListeners, casts to JComponent.
        initDialog();
        initLabels();
        initListeners();
    }

    private void initDialog() {
        dialog.setContentPane(createContentPane());
        // The window's close button does nothing on its own; closing is left to the window
        // listener added in initListeners and to close.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(DIALOG_SIZE);
    }

    private void initLabels() {
        dialog.setTitle(resources.getString(STRINGS[5]));
        headerLabel.setText(resources.getString(STRINGS[3]));
        nameLabel.setText(resources.getString(STRINGS[6]));
        passwordLabel.setText(resources.getString(STRINGS[4]));
        okButton.setText(resources.getString(STRINGS[9]));
        okButton.setMnemonic(resources.getChar(STRINGS[0]));
        cancelButton.setText(resources.getString(STRINGS[2]));
        cancelButton.setMnemonic(resources.getChar(STRINGS[1]));
        helpButton.setText(resources.getString(STRINGS[8]));
        helpButton.setMnemonic(resources.getChar(STRINGS[7]));
        // Only the cancel and help buttons are made the same width; the OK button lives in the
        // data panel instead.
        UITools.makeSameWidth(cancelButton, helpButton);
    }

    private void initListeners() {
        dialog.addWindowListener(new PasswordEntryWindowListener(this));
        okButton.addActionListener(new ButtonActionListener(this));
        cancelButton.addActionListener(new PasswordCancelListener(this));
        // Each button listener receives this dialog, so presses reach onOk, onCancel and onHelp on
        // this instance.
        helpButton.addActionListener(new ActionForwarder(this));

        clipboardController.bind(nameField);
        // The password field gets the same clipboard support as the name field.
        clipboardController.bind(passwordField);

        initKeyStrokes();
    }

    private JComponent createContentPane() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(createHeaderPanel(), STRINGS[13]);
        panel.add(createDataPanel(), STRINGS[15]);
        panel.add(createButtonPanel(), STRINGS[14]);
        return panel;
    }

    private JPanel createHeaderPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(headerLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private JPanel createDataPanel() {
        // Lays out the name label, name field and OK button, then the password label and field.
        // Layout, column, row and component constraints come from the string table.
        JPanel panel = new JPanel(new MigLayout(STRINGS[12], STRINGS[19], STRINGS[18]));
        panel.add(nameLabel);
        panel.add(nameField);
        panel.add(okButton, STRINGS[17]);
        panel.add(passwordLabel);
        panel.add(passwordField, STRINGS[16]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel createButtonPanel() {
        // Reuses the data panel's layout constraint entry with its own column entry; only the
        // cancel button gets a component constraint.
        JPanel panel = new JPanel(new MigLayout(STRINGS[12], STRINGS[10], ""));
        panel.add(cancelButton, STRINGS[11]);
        panel.add(helpButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private void initKeyStrokes(){
        // Both Enter and Escape are bound to the cancel button's action on the content pane.
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, STRINGS[21], cancelButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, STRINGS[22], cancelButton.getAction());
    }

    private static final String[] STRINGS = {
/*R:0*/   decode(toChars("")),
/*R:1*/   decode(toChars("")),
/*R:2*/   decode(toChars("")),
/*R:3*/   decode(toChars("")),
/*R:4*/   decode(toChars("")),
/*R:5*/   decode(toChars("")),
/*R:6*/   decode(toChars("")),
/*R:7*/   decode(toChars("")),
/*R:8*/   decode(toChars("")),
/*R:9*/   decode(toChars("")),
/*R:10*/  decode(toChars("")),
/*R:11*/  decode(toChars("")),
/*R:12*/  decode(toChars("")),
/*R:13*/  decode(toChars("")),
/*R:14*/  decode(toChars("")),
/*R:15*/  decode(toChars("")),
/*R:16*/  decode(toChars("")),
/*R:17*/  decode(toChars("")),
/*R:18*/  decode(toChars("")),
/*R:19*/  decode(toChars("")),
/*R:20*/  decode(toChars("")),
/*R:21*/  decode(toChars("")),
/*R:22*/  decode(toChars(""))
    };

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            // A one-character entry gets one extra XOR on its only char before decode applies this
            // class's key.
            chars[0] ^= 0x19;
        }
        return chars;
    }

    // XOR-decodes an entry of the string table with a repeating five-value key
    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 34;
                    break;
                case 1:
                    key = 44;
                    break;
                case 2:
                    key = 77;
                    break;
                case 3:
                    key = 9;
                    break;
                default:
                    key = 25;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // Interning makes equal decoded entries share one String instance.
        return new String(chars).intern();
    }
}
