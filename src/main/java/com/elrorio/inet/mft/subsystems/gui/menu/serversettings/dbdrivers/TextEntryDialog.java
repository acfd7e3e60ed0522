package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.dbdrivers;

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
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * <code>TextEntryDialog</code> is a modal dialog used for reading text input
 * from the user.
 * <p/>
 * Dialog attributes are configured prior to showing the dialog. The user
 * clicks on <i>Ok</i> or <i>Cancel</i> to finish the input.
 */
public class TextEntryDialog {
    private static final Dimension DEFAULT_SIZE = new Dimension(400, 200);

    private final ClipboardMenuController clipboardController;
    private final Resources resources;
    private final JDialog dialog;
    private final JLabel headerLabel;
    private final JLabel fieldLabel;
    private final JTextField textField;
    private final JButton okButton;
    private final JButton cancelButton;

    private EntryDialogListener listener;

    private static final String[] encodedStrings = {decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))};

    /**
     * Constructor for <code>TextEntryDialog</code>
     * <p/>
     *
     * @param parent              <code>Component</code> used to determine the
     *                            parent window for the dialog.
     * @param clipboardController <code>ClipboardMenuController</code> used to
     *                            provide clipboard functionality on the dialog.
     */
    public TextEntryDialog(Component parent, ClipboardMenuController clipboardController) {
        boolean b = DriverListPanel.initialized;

        Parameters.assertNotNull(clipboardController);

        this.clipboardController = clipboardController;
        resources = new Resources(encodedStrings[0]);
        dialog = UITools.createDialog(parent);
        headerLabel = new JLabel();
        fieldLabel = new JLabel();
        textField = new JTextField();
        okButton = new JButton();
        cancelButton = new JButton();
        initComponents();

        if (AbstractEvent.breakRequested != 0)
            DriverListPanel.initialized = !b;
    }

    /**
     * Shows the dialog and monitors the user's input.
     * The specified <code>EntryDialogListener</code> is called when the user
     * either clicks on <i>Ok</i> or <i>Cancel</i>.
     * <p/>
     *
     * @param listener <code>EntryDialogListener</code> to notify when the
     *                 operation is complete.
     */
    public void showDialog(EntryDialogListener listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;

        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    /**
     * Method used to clean up resources held by components displayed on the
     * dialog.
     */
    public void dispose() {
        dialog.dispose();
    }

    /**
     * <code>JDialog</code> used for displaying input UI.
     * <p/>
     *
     * @return <code>JDialog</code> for the dialog window.
     */
    public JDialog getDialog() {
        return dialog;
    }

    /**
     * Returns the text entered in the text field.
     * <p/>
     *
     * @return <code>String</code> representing the text entered.
     */
    public String getText() {
        return textField.getText();
    }

    /**
     * Sets the text to display on the field.
     * <p/>
     *
     * @param text <code>String</code> representing the text to display.
     */
    public void setText(String text) {
        textField.setText(text);
    }

    /**
     * Clears all text on the text field.
     */
    public void clearText() {
        textField.setText("");
    }

    /**
     * Called when the user clicks on <i>Ok</i>.
     */
    protected void onOk() {
        listener.onEditConfirmed(this);
    }

    /**
     * Called when the user clicks on <i>Cancel</i>.
     */
    protected void onCancel() {
        listener.onEditCancelled(this);
    }

    private void initComponents() {
        configureDialog();
        addListeners();
        configureLabels();
    }

    private void configureDialog() {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(DEFAULT_SIZE);
    }

    private void addListeners() {
        dialog.addWindowListener(new DialogWindowListener(this));
        okButton.addActionListener(new OkActionListener(this));
        cancelButton.addActionListener(new CancelActionListener(this));
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, encodedStrings[11], okButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, encodedStrings[12], cancelButton.getAction());
        clipboardController.bind(textField);
    }

    private void configureLabels() {
        dialog.setTitle(resources.getString(encodedStrings[5]));
        headerLabel.setText(resources.getString(encodedStrings[9]));
        fieldLabel.setText(resources.getString(encodedStrings[7]));
        okButton.setText(resources.getString(encodedStrings[10]));
        okButton.setMnemonic(resources.getChar(encodedStrings[8]));
        cancelButton.setText(resources.getString(encodedStrings[6]));
        cancelButton.setMnemonic(resources.getChar(encodedStrings[4]));
        UITools.makeSameWidth(okButton, cancelButton);
    }

    private JComponent createContentPane() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(createHeaderPanel(), encodedStrings[1]);
        panel.add(createInputPanel(), encodedStrings[2]);
        panel.add(createButtonPanel(), encodedStrings[3]);
        return panel;
    }

    private JPanel createHeaderPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(headerLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private JPanel createInputPanel() {
        JPanel panel = new JPanel(new MigLayout(encodedStrings[15], encodedStrings[14], encodedStrings[16]));
        panel.add(fieldLabel);
        panel.add(textField, encodedStrings[13]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(encodedStrings[15], encodedStrings[18], ""));
        panel.add(okButton, encodedStrings[17]);
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        return chars.length < 2 ? new char[]{(char) (chars[0] ^ 127)} : (chars);
    }

    private static String decodeString(char[] value) {
        char[] dvalue = value;
        for (int i = 0, len = dvalue.length; i < len; i++)
            dvalue[i] = (char) (dvalue[i] ^ (i % 5 != 0 ? (i % 5 != 1 ? (i % 5 != 2 ? (i % 5 != 3 ? 127 : 34) : (95)) : (50)) : 63));
        return new String(dvalue).intern();
    }
}
