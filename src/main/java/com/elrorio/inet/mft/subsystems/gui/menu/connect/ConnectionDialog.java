/*
 * Builds and shows a modal Swing dialog in which the user picks a ManagerConnection from a combo
 * box and may enter a user name and password. Each button press is forwarded to a
 * ConnectionDialogController. The constructor creates every widget and runs initComponents, which
 * installs the renderer, builds the layout, loads the label texts from a Resources bundle and
 * attaches the listeners. A caller fills the combo with setConnections, sets field visibility with
 * setFieldsVisible and calls show with a controller. The controller then reads the entries through
 * the getters and ends the dialog with dispose.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.connect;

import com.elrorio.inet.mft.subsystems.management.ManagerConnection;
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
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class ConnectionDialog {
    /**
     * Fixed size of 400 by 250 pixels, applied with setSize in initDialog.
     */
    private static final Dimension DIALOG_SIZE;
    private final ClipboardMenuController clipboardController;
    private final Resources resources;

    private final JDialog dialog;
    private final JLabel messageLabel;
    private final JLabel connectionLabel;
    private final JComboBox connectionCombo;
    private final JLabel usernameLabel;
    private final JTextField usernameField;
    private final JLabel passwordLabel;
    private final JPasswordField passwordField;
    private final JButton connectButton;
    private final JButton cancelButton;
    private final JButton helpButton;
    /**
     * Stays null until show is called, and onConnect, onCancel and onHelp dereference it, so show
     * must run before any button callback.
     */
    private ConnectionDialogController controller;

    static {
        DIALOG_SIZE = new Dimension(400, 250);
    }

    public ConnectionDialog(Component parent, ClipboardMenuController clipboardController) {
        // Reads ConnectPresenter.trackingCounter before any widget exists; after initComponents, a
        // nonzero value makes the constructor increment the shared AbstractEvent.counter.
        int trackingCounter = ConnectPresenter.trackingCounter;
        Parameters.assertNotNull(clipboardController);
        this.clipboardController = clipboardController;

        // Opens the bundle under the first table entry; initText takes every title, label text and
        // mnemonic from it.
        this.resources = new Resources(encodedStrings[0]);

        // Every widget is created before initComponents, because the panel builders and the
        // listener setup use these final fields.
        this.dialog = UITools.createDialog(parent);
        this.messageLabel = new JLabel();
        this.connectionLabel = new JLabel();
        this.connectionCombo = new JComboBox();
        this.usernameLabel = new JLabel();
        this.passwordField = new JPasswordField();
        this.passwordLabel = new JLabel();
        this.usernameField = new JTextField();
        this.connectButton = new JButton();
        this.cancelButton = new JButton();
        this.helpButton = new JButton();

        initComponents();

        if (trackingCounter != 0)
            AbstractEvent.counter++;
    }

    /**
     * Stores the controller before making the dialog visible. The dialog is modal, so setVisible
     * blocks until the dialog is hidden or disposed, and button callbacks during that time already
     * see the controller.
     */
    public void show(ConnectionDialogController controller) {
        Parameters.assertNotNull(controller);
        this.controller = controller;

        // Positions the dialog relative to its owner each time it is shown.
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    public void dispose() {
        dialog.dispose();
    }

    /**
     * Clears the combo first, so each call replaces the list instead of appending to it, and items
     * follow the collection's iteration order. An empty collection leaves the combo empty, and
     * getSelectedConnection then returns null. While ConnectPresenter.trackingCounter is nonzero,
     * the loop stops after adding the first connection.
     */
    public void setConnections(Collection<ManagerConnection> connections) {
        int trackingCounter = ConnectPresenter.trackingCounter;
        connectionCombo.removeAllItems();
        for (ManagerConnection connection : connections) {
            connectionCombo.addItem(connection);
            if (trackingCounter != 0)
                break;
        }
    }

    /**
     * Shows or hides both credential label and field pairs together; the flag controls visibility,
     * not enablement, and hidden fields keep their text.
     */
    public void setFieldsVisible(boolean enabled) {
        usernameLabel.setVisible(enabled);
        usernameField.setVisible(enabled);
        passwordLabel.setVisible(enabled);
        passwordField.setVisible(enabled);
    }

    public ManagerConnection getSelectedConnection() {
        // The cast relies on setConnections being the only code that adds items, since it adds
        // only ManagerConnection objects.
        return (ManagerConnection) connectionCombo.getSelectedItem();
    }

    public String getUsername() {
        return usernameField.getText();
    }

    public String getPassword() {
        // Builds a new String from the field's char array on each call.
        return new String(passwordField.getPassword());
    }

    /**
     * Button callbacks reached through the listener classes; each passes this dialog so the
     * controller can query its getters and dispose it.
     */
    protected void onConnect() {
        controller.onConfirmed(this);
    }

    protected void onCancel() {
        controller.onCancelled(this);
    }

    /**
     * The help button is routed to the controller's onAddRequested.
     */
    protected void onHelp() {
        controller.onAddRequested(this);
    }

    /**
     * The order is required: initDialog must install the content pane before initListeners,
     * because setupShortcuts casts dialog.getContentPane() to JComponent and registers keystrokes
     * on it.
     */
    private void initComponents() {
        initRenderer();
        initDialog();
        initText();
        initListeners();
    }

    private void initRenderer() {
        // Installs a ConnectionRenderer, built with a null argument, to draw each
        // ManagerConnection in the combo.
        connectionCombo.setRenderer(new ConnectionRenderer(null));
    }

    private void initDialog() {
        dialog.setContentPane(buildContentPane());
        // Closing the window does not hide it by itself; the close is left to the window listener
        // added in initListeners.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(DIALOG_SIZE);
    }

    private void initText() {
        dialog.setTitle(resources.getString(encodedStrings[9]));

        messageLabel.setText(resources.getString(encodedStrings[11]));
        connectionLabel.setText(resources.getString(encodedStrings[8]));
        usernameLabel.setText(resources.getString(encodedStrings[13]));
        passwordLabel.setText(resources.getString(encodedStrings[6]));

        connectButton.setText(resources.getString(encodedStrings[12]));
        connectButton.setMnemonic(resources.getChar(encodedStrings[7]));

        cancelButton.setText(resources.getString(encodedStrings[14]));
        cancelButton.setMnemonic(resources.getChar(encodedStrings[16]));

        helpButton.setText(resources.getString(encodedStrings[10]));
        helpButton.setMnemonic(resources.getChar(encodedStrings[15]));

        // Gives the cancel and help buttons a common width.
        UITools.makeSameWidth(cancelButton, helpButton);
    }

    private void initListeners() {
        dialog.addWindowListener(new DialogCloseListener(this));
        connectButton.addActionListener(new ConnectActionListener(this));
        cancelButton.addActionListener(new CancelActionListener(this));
        helpButton.addActionListener(new HelpActionListener(this));

        setupShortcuts();

        // Attaches the clipboard context menu to the password field only.
        clipboardController.bind(passwordField);
    }

    private JComponent buildContentPane() {
        // Stacks three panels in a gapless BorderLayout, placing them by the constraints in table
        // entries 23, 22 and 21.
        JPanel contentPane = new JPanel(new BorderLayout(0, 0));
        contentPane.add(buildHeaderPanel(), encodedStrings[23]);
        contentPane.add(buildFormPanel(), encodedStrings[22]);
        contentPane.add(buildButtonPanel(), encodedStrings[21]);

        return contentPane;
    }

    private JPanel buildHeaderPanel() {
        // White header that holds the message label with 12 pixel gaps and is set off by a
        // ButtomEtchedBorder.
        JPanel headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        headerPanel.setBackground(Color.WHITE);
        headerPanel.add(messageLabel);
        headerPanel.setBorder(new ButtomEtchedBorder());

        return headerPanel;
    }

    private JPanel buildFormPanel() {
        // Layout, column and row constraints come from the table; the combo and both credential
        // fields also get their own component constraints.
        JPanel formPanel = new JPanel(new MigLayout(encodedStrings[2], encodedStrings[19], encodedStrings[18]));
        formPanel.add(connectionLabel);
        formPanel.add(connectionCombo, encodedStrings[17]);
        formPanel.add(usernameLabel);
        formPanel.add(usernameField, encodedStrings[20]);
        formPanel.add(passwordLabel);
        formPanel.add(passwordField, encodedStrings[20]);
        formPanel.setBorder(UITools.createDataBorder());

        return formPanel;
    }

    private JPanel buildButtonPanel() {
        // Button row with an empty row constraint string; only the cancel button carries an extra
        // component constraint.
        JPanel buttonPanel = new JPanel(new MigLayout(encodedStrings[2], encodedStrings[3], ""));
        buttonPanel.add(connectButton);
        buttonPanel.add(cancelButton, encodedStrings[1]);
        buttonPanel.add(helpButton);
        buttonPanel.setBorder(UITools.createRecommendedBorder());

        return buttonPanel;
    }

    private void setupShortcuts() {
        // Binds Enter and Escape on the content pane through UITools.setupStroke, each under a key
        // name from the table and with one button's action.
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, encodedStrings[4], cancelButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, encodedStrings[5], helpButton.getAction());
    }

    /**
     * Decoded once at class initialization, after the DIALOG_SIZE static block. The entries serve
     * as resource keys, layout constraints and keystroke names.
     */
    private static final String[] encodedStrings = {
            decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars(""))
    };

    /**
     * Input shorter than two chars gets chars[0] XORed with 83 before decode applies its own
     * position mask.
     */
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) chars[0] ^= 83;
        return chars;
    }

    private static String decode(char[] encoded) {
        int len = encoded.length;
        // XORs each char with a mask chosen by its index modulo 5, then interns the result; for
        // example, index 7 gives 7 % 5 = 2 and mask 71.
        for (int counter = 0; counter < len; counter++) {
            encoded[counter] = (char) (encoded[counter] ^ getNextDecodingInt(counter% 5));
        }

        return (new String(encoded)).intern();
    }

    /**
     * Only 0 to 4 arrive here, so 0 falls to the default and yields 54, and case 5 is never
     * reached.
     */
    private static int getNextDecodingInt(int counter) {
        switch (counter) {
            case 1:
                return 42;
            case 2:
                return 71;
            case 3:
                return 14;
            case 4:
                return 83;
            case 5:
            default:
                return 54;
        }
    }
}
