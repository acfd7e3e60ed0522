/*
 * Builds a modal dialog with a header label, one labelled text field and OK and Cancel buttons,
 * and reports which button was pressed to a TemplateEditListener. The caller sets the title or
 * field text and calls show, which blocks until the dialog is disposed. The listener callbacks can
 * read getNameText and decide when to call close. All components are created and laid out once, in
 * the constructor.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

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

public class TemplateEditDialog {

    /**
     * Fixed size of 400 by 200 pixels, applied in configureDialog whatever the content's preferred
     * size.
     */
    private static final Dimension size = new Dimension(400, 200);
    private final ClipboardMenuController clipboard;
    private final Resources resources;
    private final JDialog dialog;
    private final JLabel label;
    private final JLabel valueLabel;
    private final JTextField nameField;
    private final JButton okButton;
    private final JButton cancelButton;
    private TemplateEditListener listener;

    /**
     * strings is static and already filled when the class loads, so it can be indexed here even
     * though it is declared at the bottom.
     */
    public TemplateEditDialog(Component parent, ClipboardMenuController clipboard) {
        Parameters.assertNotNull(clipboard);
        this.clipboard = clipboard;
        this.resources = new Resources(strings[0]);
        this.dialog = UITools.createDialog(parent);
        this.label = new JLabel();
        this.valueLabel = new JLabel();
        this.nameField = new JTextField();
        this.okButton = new JButton();
        this.cancelButton = new JButton();
        // Runs only after every component exists, because the builders add the components to
        // panels and the listeners are bound to them.
        initialize();
    }

    /**
     * The listener is stored before setVisible because the dialog is modal. setVisible blocks
     * until close, and onOk and onCancel need the listener while the dialog is showing.
     */
    public void show(TemplateEditListener listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        // Centres the dialog over its owner each time it is shown.
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    public void close() {
        // dispose ends the modal loop, so the pending show call returns.
        dialog.dispose();
    }

    public JDialog getDialog() {
        return dialog;
    }

    public void setDialogTitle(String text) {
        // The given text is put into a resource pattern rather than used as the title directly.
        dialog.setTitle(resources.getString(strings[3], text));
    }

    public String getNameText() {
        return nameField.getText();
    }

    public void setNameText(String text) {
        nameField.setText(text);
    }

    public void clearName() {
        nameField.setText("");
    }

    //
    // Event handlers
    //

    protected void onOk() {
        // Only reports the click. The dialog stays open until close is called.
        listener.dialogConfirmed(this);
    }

    protected void onCancel() {
        listener.dialogCancelled(this);
    }

    //
    // Helpers
    //

    private void initialize() {
        // configureDialog must come first, because bindListeners registers key strokes on the
        // content pane that configureDialog installs.
        configureDialog();
        bindListeners();
        applyTexts();
    }

    private void configureDialog() {
        dialog.setContentPane(buildContent());

        // With DO_NOTHING_ON_CLOSE, the window's close button does not hide the dialog by itself.
        // That event goes to the DialogWindowListener added in bindListeners.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        // Modal, so show blocks the calling thread until the dialog is disposed.
        dialog.setModal(true);
        dialog.setSize(size);
    }

    private void bindListeners() {
        dialog.addWindowListener(new DialogWindowListener(this));
        okButton.addActionListener(new DialogCallback(this));
        cancelButton.addActionListener(new DialogCancelListener(this));

        // The cast holds because configureDialog installed a JPanel as the content pane. Enter and
        // Escape are registered on it through UITools.setupStroke.
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, strings[2], okButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[1], cancelButton.getAction());
        // Attaches the clipboard menu to the name field only.
        clipboard.bind(nameField);
    }

    private void applyTexts() {
        label.setText(resources.getString(strings[4]));
        valueLabel.setText(resources.getString(strings[5]));
        okButton.setText(resources.getString(strings[7]));
        okButton.setMnemonic(resources.getChar(strings[6]));
        cancelButton.setText(resources.getString(strings[9]));
        cancelButton.setMnemonic(resources.getChar(strings[8]));

        UITools.makeSameWidth(okButton, cancelButton);
    }

    private JComponent buildContent() {
        JPanel contentPanel = new JPanel(new BorderLayout(0, 0));

        // strings[10], strings[12] and strings[11] serve as the BorderLayout constraints for the
        // header, the input row and the button row.
        contentPanel.add(buildHeader(), strings[10]);
        contentPanel.add(buildInputPanel(), strings[12]);
        contentPanel.add(buildButtonPanel(), strings[11]);

        return contentPanel;
    }

    private JPanel buildHeader() {
        // Left-aligned with 12-pixel horizontal and vertical gaps on a white background. An etched
        // border separates it from the input area.
        JPanel headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        headerPanel.setBackground(Color.WHITE);
        headerPanel.add(label);
        headerPanel.setBorder(new ButtomEtchedBorder());
        return headerPanel;
    }

    private JPanel buildInputPanel() {
        // MigLayout constraints come in layout, column, row order, and the name field also gets
        // its own component constraint.
        JPanel panel = new JPanel(new MigLayout(strings[15], strings[14], strings[13]));
        panel.add(valueLabel);
        panel.add(nameField, strings[16]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel buildButtonPanel() {
        // Uses the same layout constraints as the input panel but its own column constraints and
        // no row constraints.
        JPanel panel = new JPanel(new MigLayout(strings[15], strings[17], ""));
        panel.add(okButton, strings[18]);
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    /**
     * Filled when the class loads, before the constructor reads strings[0] and the init methods
     * index the rest.
     */
    private static final String[] strings = {
            decryptString(toKeyChars("")),
            decryptString(toKeyChars("")),
            decryptString(toKeyChars("")),
            decryptString(toKeyChars("")),
            decryptString(toKeyChars("")),
            decryptString(toKeyChars("")),
            decryptString(toKeyChars("")),
            decryptString(toKeyChars("")),
            decryptString(toKeyChars("")),
            decryptString(toKeyChars("")),
            decryptString(toKeyChars("")),
            decryptString(toKeyChars("")),
            decryptString(toKeyChars("")),
            decryptString(toKeyChars("")),
            decryptString(toKeyChars("")),
            decryptString(toKeyChars("")),
            decryptString(toKeyChars("")),
            decryptString(toKeyChars("")),
            decryptString(toKeyChars(""))
    };

    /**
     * Returns the characters of str. When the input is a single character, that character is also
     * XORed with 0x3f.
     */
    private static char[] toKeyChars(String str) {
        char[] key = str.toCharArray();
        if (key.length < 2) {
            key[0] ^= 0x3f;
        }
        return key;
    }

    /**
     * Changes the array in place. Each character is XORed with one of five values chosen by its
     * position modulo 5, and the result is interned.
     */
    private static String decryptString(char[] enc) {
        for (int i = 0, len = enc.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 0x9; break;
                case 1: key = 0x78; break;
                case 2: key = 0x3d; break;
                case 3: key = 0x22; break;
                default: key = 0x3f; break;
            }
            enc[i] ^= key;
        }
        return new String(enc).intern();
    }

}
