/*
 * Builds a modal Swing dialog for entering or browsing a key alias in one text field, and forwards
 * the OK, Cancel and Browse buttons to a KeyNameDialogListener. The constructor creates all
 * widgets and runs initComponents, which lays out the panels, loads texts from a Resources bundle
 * and attaches the listeners. Callers preset or clear the field, call show with a listener, read
 * the result with getAlias and end the dialog with dispose. getDialog exposes the window itself.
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
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class KeyNameDialog {
    /**
     * Fixed size of 450 by 200 pixels, applied with setSize in initDialog.
     */
    private static final Dimension DIALOG_SIZE;
    private final ClipboardMenuController clipboardController;
    private final Resources resources;
    private final JDialog dialog;
    private final JLabel messageLabel;
    private final JLabel aliasLabel;
    private final JTextField aliasField;
    private final JButton browseButton;
    private final JButton okButton;
    private final JButton cancelButton;

    /**
     * Stays null until show runs, and onOk, onCancel and onBrowse dereference it.
     */
    private KeyNameDialogListener listener;

    static {
        DIALOG_SIZE = new Dimension(450, 200);
    }

    public KeyNameDialog(Component parent, ClipboardMenuController clipboardController) {
        Parameters.assertNotNull(clipboardController);
        this.clipboardController = clipboardController;

        // Opens the bundle under table entry 12; initText reads every title, label and mnemonic
        // from it.
        this.resources = new Resources(encodedStrings[12]);
        this.dialog = UITools.createDialog(parent);
        this.messageLabel = new JLabel();
        this.aliasLabel = new JLabel();
        this.aliasField = new JTextField();
        this.browseButton = new JButton();
        this.okButton = new JButton();
        this.cancelButton = new JButton();

        initComponents();
    }

    /**
     * Stores the listener before setVisible, because the modal dialog blocks inside setVisible and
     * its buttons call the listener while it is open.
     */
    public void show(KeyNameDialogListener handler) {
        Parameters.assertNotNull(handler);
        this.listener = handler;
        
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    public void dispose() {
        dialog.dispose();
    }

    /**
     * Returns the same JDialog instance on every call, so callers act on the live window.
     */
    public JDialog getDialog() {
        return dialog;
    }

    public String getAlias() {
        return aliasField.getText();
    }

    public void setAlias(String alias) {
        aliasField.setText(alias);
    }
    
    /**
     * Resets the field to an empty string so that a reused dialog starts without the previous
     * alias.
     */
    public void clearAlias() {
        aliasField.setText("");
    }

    /**
     * Each callback passes this dialog so the listener can read getAlias and close it with
     * dispose.
     */
    protected void onOk() {
        listener.onAccepted(this);
    }

    protected void onCancel() {
        listener.onRejected(this);
    }

    /**
     * The browse button reports to the listener's onChanged.
     */
    protected void onBrowse() {
        listener.onChanged(this);
    }

    //----------------------------------------------
    // Private
    //----------------------------------------------
    private void initComponents() {
        // initDialog runs before initListeners because setupShortcuts casts the installed content
        // pane to JComponent.
        initDialog();
        initText();
        initListeners();
    }

    private void initDialog() {
        dialog.setContentPane(buildContentPane());
        // Closing the window is left to the WindowClosingAdapter added in initListeners.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(DIALOG_SIZE);
    }

    private void initText() {
        dialog.setTitle(resources.getString(encodedStrings[3]));

        messageLabel.setText(resources.getString(encodedStrings[7]));
        aliasLabel.setText(resources.getString(encodedStrings[1]));

        browseButton.setText(resources.getString(encodedStrings[5]));
        browseButton.setMnemonic(resources.getChar(encodedStrings[6]));

        okButton.setText(resources.getString(encodedStrings[2]));
        okButton.setMnemonic(resources.getChar(encodedStrings[0]));

        cancelButton.setText(resources.getString(encodedStrings[4]));
        cancelButton.setMnemonic(resources.getChar(encodedStrings[8]));

        // Gives the OK and Cancel buttons a common width.
        UITools.makeSameWidth(okButton, cancelButton);
    }

    private void initListeners() {
        dialog.addWindowListener(new WindowClosingAdapter(this));
        browseButton.addActionListener(new KeyActionHandler(this));
        okButton.addActionListener(new KeyNameDialogOkListener(this));
        cancelButton.addActionListener(new CancelButtonListener(this));

        // Attaches the clipboard context menu to the alias field.
        clipboardController.bind(aliasField);
        setupShortcuts();
    }

    private JComponent buildContentPane() {
        // Places the header, form and button panels in a gapless BorderLayout, using the
        // constraints in table entries 15, 13 and 14.
        JPanel contentPane = new JPanel(new BorderLayout(0, 0));
        contentPane.add(buildHeaderPanel(), encodedStrings[15]);
        contentPane.add(buildFormPanel(), encodedStrings[13]);
        contentPane.add(buildButtonPanel(), encodedStrings[14]);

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
        // One row of label, field and browse button; only the browse button takes its own
        // component constraint, and the layout constraint string from entry 9 is shared with the
        // button panel.
        JPanel formPanel = new JPanel(new MigLayout(encodedStrings[9], encodedStrings[18], encodedStrings[20]));
        formPanel.add(aliasLabel);
        formPanel.add(aliasField);
        formPanel.add(browseButton, encodedStrings[19]);
        formPanel.setBorder(UITools.createDataBorder());

        return formPanel;
    }

    private JPanel buildButtonPanel() {
        // Button row with an empty row constraint; only the OK button carries a component
        // constraint, taken from entry 10.
        JPanel buttonPanel = new JPanel(new MigLayout(encodedStrings[9], encodedStrings[11], ""));
        buttonPanel.add(okButton, encodedStrings[10]);
        buttonPanel.add(cancelButton);
        buttonPanel.setBorder(UITools.createRecommendedBorder());

        return buttonPanel;
    }

    private void setupShortcuts() {
        // Registers Enter and Escape on the content pane through UITools.setupStroke, each under a
        // key name from the table.
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, encodedStrings[17], okButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, encodedStrings[16], okButton.getAction());
    }

    /**
     * Decoded once when the class initializes, after the DIALOG_SIZE block. The entries serve as
     * resource keys, layout constraints and keystroke names.
     */
    private static final String[] encodedStrings = {
            decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars(""))
    };

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        // Input shorter than two chars gets chars[0] XORed with 3 before decode masks every char.
        if (chars.length < 2) chars[0] ^= 3;
        return chars;
    }

    private static String decode(char[] encoded) {
        int len = encoded.length;
        // Each char is XORed with the mask for its index modulo 5; for example, index 6 gives 6 %
        // 5 = 1 and mask 96.
        for (int counter = 0; counter < len; counter++) {
            encoded[counter] = (char) (encoded[counter] ^ getNextDecodingInt(counter% 5));
        }

        return (new String(encoded)).intern();
    }

    /**
     * Only 0 to 4 arrive here, so 0 takes the default 21 and case 5 is never reached.
     */
    private static int getNextDecodingInt(int counter) {
        switch (counter) {
            case 1:
                return 96;
            case 2:
                return 1;
            case 3:
                return 99;
            case 4:
                return 3;
            case 5:
            default:
                return 21;
        }
    }
}
