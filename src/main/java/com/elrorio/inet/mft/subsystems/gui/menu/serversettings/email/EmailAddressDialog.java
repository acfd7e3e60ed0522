/*
 * Shows a modal dialog that asks for a single address, with a white message header, a labelled
 * text field and OK and Cancel buttons. The constructor creates every component, then initialize
 * lays them out, attaches listeners and key strokes, and fills in texts from the Resources object.
 * A caller passes a RangeChangeListener to show, which blocks while the dialog is open. fireOk and
 * fireCancel hand this dialog to that listener's addDomain or cancelAddDomain.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.email;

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

public class EmailAddressDialog {

    /**
     * Checked non-null at construction and bound to the address field in initListeners.
     */
    private final ClipboardMenuController clipboardController;

    // data members

    private final Resources resources;

    private final JDialog dialog;

    private final JLabel messageLabel;

    private final JLabel addressLabel;
    private final JTextField addressField;

    private final JButton okButton;
    private final JButton cancelButton;

    /**
     * Set on every show call and used by fireOk and fireCancel, so it stays null until the first
     * show.
     */
    private RangeChangeListener listener;

    private static final Dimension size = new Dimension(400, 200);

    // string constants

    private static final String[] strings = {
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars(""))
    };

    // instance construction

    public EmailAddressDialog(Component component, ClipboardMenuController clipboardController) {
        Parameters.assertNotNull(clipboardController);

        this.clipboardController = clipboardController;

        // initText looks up each text and mnemonic through this object, which is built from the
        // first table entry.
        resources = new Resources(strings[0]);

        dialog = UITools.createDialog(component);
        messageLabel = new JLabel();
        addressLabel = new JLabel();
        addressField = new JTextField();
        okButton = new JButton();
        cancelButton = new JButton();

        initialize();
    }

    // public

    public void show(RangeChangeListener listener) {
        Parameters.assertNotNull(listener);

        // Stored before setVisible, because setVisible(true) on a modal dialog does not return
        // until the dialog is hidden, and callbacks during that time need the listener.
        this.listener = listener;

        // Centres the dialog over its parent window, or on the screen if it has none.
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    public void close() {
        dialog.dispose();
    }

    public JDialog getDialog() {
        return dialog;
    }

    public String getAddress() {
        return addressField.getText();
    }

    public void setAddress(String address) {
        addressField.setText(address);
    }

    public void clearAddress() {
        addressField.setText("");
    }

    // protected

    protected void fireOk() {
        // Needs an earlier show call, because until then listener is still null.
        listener.addDomain(this);
    }

    protected void fireCancel() {
        listener.cancelAddDomain(this);
    }

    // private

    private void initialize() {
        // The order matters: initListeners binds key strokes on the content pane, which initDialog
        // must install first.
        initDialog();
        initListeners();
        initText();
    }

    private void initDialog() {
        dialog.setContentPane(createContentPane());
        // The window close button does nothing by itself; the window listener added in
        // initListeners gets the event instead.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(size);
    }

    private void initListeners() {
        dialog.addWindowListener(new LoadWindowCloseAdapter(this));
        okButton.addActionListener(new RulesPanelRefreshListener(this));
        cancelButton.addActionListener(new RulesPanelApplyListener(this));

        // Enter on the content pane triggers the OK button's action, and on the next line Escape
        // triggers the Cancel button's.
        UITools.setupStroke((JComponent)dialog.getContentPane(), KeyEvent.VK_ENTER, strings[18], okButton.getAction());
        UITools.setupStroke((JComponent)dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[17], cancelButton.getAction());

        clipboardController.bind(addressField);
    }

    private void initText() {
        dialog.setTitle(resources.getString(strings[5]));
        messageLabel.setText(resources.getString(strings[4]));
        addressLabel.setText(resources.getString(strings[2]));
        okButton.setText(resources.getString(strings[7]));
        okButton.setMnemonic(resources.getChar(strings[3]));
        cancelButton.setText(resources.getString(strings[1]));
        cancelButton.setMnemonic(resources.getChar(strings[6]));

        UITools.makeSameWidth(okButton, cancelButton);
    }

    private JComponent createContentPane() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));

        // Three panels share one BorderLayout with no gaps, and each panel's region comes from the
        // string table.
        panel.add(createHeaderPanel(), strings[14]);
        panel.add(createAddressPanel(), strings[12]);
        panel.add(createButtonPanel(), strings[13]);

        return panel;
    }

    private JPanel createHeaderPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(messageLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private JPanel createAddressPanel() {
        // The layout, column and row constraints for MigLayout all come from the string table, and
        // the field gets a constraint of its own.
        JPanel panel = new JPanel(new MigLayout(strings[8], strings[10], strings[11]));

        panel.add(addressLabel);
        panel.add(addressField, strings[9]);
        panel.setBorder(UITools.createDataBorder());
        
        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[8], strings[15], ""));

        panel.add(okButton, strings[16]);
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        
        return panel;
    }

    // first pass of the string table decoding
    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // Only a one-character input changes here, flipped with the same character that
            // decodeString uses at every fifth position; longer input passes through unchanged.
            chars[0] ^= 'L';
        }
        return chars;
    }

    // second pass: xor with a five character key
    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            // The key repeats every five characters, so index 7 gives 7 % 5 = 2 and uses the third
            // key character.
            chars[i] ^= i % 5 == 0 ? 'I' :
                i % 5 == 1 ? '*' :
                    i % 5 == 2 ? '\030' :
                        i % 5 == 3 ? '7' :
                            'L';
        }
        // Interning returns the pooled instance, so equal decoded texts share one String object.
        return new String(chars).intern();
    }

}
