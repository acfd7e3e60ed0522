/*
 * Builds a modal Swing dialog with a text field, a select button and a combo box of named public
 * keys, and forwards user actions to a PublicKeyPickerController. Construction creates the widgets
 * and does all wiring once. show() stores the controller and opens the dialog, and close()
 * disposes it. The select button reaches the controller's onShown through ConfirmActionListener
 * and onSelect, while onApply and onDismiss map to onSaveClicked and onCancelClicked. The getters
 * and setters let the controller read the typed text and the selected key and refill the combo.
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
import java.security.PublicKey;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class PublicKeyPickerDialog {

    /**
     * Fixed dialog size applied by initDialog; the dialog is not packed, so the field and button
     * panels must fit within it.
     */
    private final static Dimension DIALOG_SIZE = new Dimension(450, 250);

    private final ClipboardMenuController clipboard;
    final Resources resources;

    private final JDialog dialog;
    private final JLabel headerLabel;
    private final JLabel dataLabel;
    private final JTextField textField;
    private final JButton selectButton;
    private final JLabel keyLabel;
    private final JComboBox keyCombo;
    private final JButton okButton;
    private final JButton cancelButton;
    /**
     * Assigned only in show(), and dereferenced by each of the three on* methods.
     */
    private PublicKeyPickerController controller;

    /**
     * The clipboard is checked eagerly because initListeners, run from this constructor, binds it
     * to the text field.
     */
    public PublicKeyPickerDialog(Component parent, ClipboardMenuController clipboard) {
        Parameters.assertNotNull(clipboard);
        this.clipboard = clipboard;
        resources = new Resources(STRINGS[22]);
        dialog = UITools.createDialog(parent);
        headerLabel = new JLabel();
        dataLabel = new JLabel();
        textField = new JTextField();
        selectButton = new JButton();
        keyLabel = new JLabel();
        keyCombo = new JComboBox();
        okButton = new JButton();
        cancelButton = new JButton();
        initComponents();
    }

    public void show(PublicKeyPickerController controller) {
        Parameters.assertNotNull(controller);
        // The controller must be set before setVisible: on a modal dialog that call does not
        // return until the dialog is hidden, and every event handled meanwhile needs the
        // controller.
        this.controller = controller;
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    public void close() {
        dialog.dispose();
    }

    public JDialog getDialog() {
        return dialog;
    }

    public String getText() {
        return textField.getText();
    }

    public void setText(String text) {
        textField.setText(text);
    }

    /**
     * Clears the combo and refills it in the collection's iteration order. With
     * KeyManagerPanel.abortAfterFirst set, only the first key is added, and an empty collection
     * leaves no selection.
     */
    public void setKeys(Collection<NamedWriter<PublicKey>> keys) {
        boolean abortAfterFirst = KeyManagerPanel.abortAfterFirst;
        keyCombo.removeAllItems();
        for (NamedWriter<PublicKey> key : keys) {
            keyCombo.addItem(key);
            if (abortAfterFirst)
                break;
        }
    }

    /**
     * Returns null when nothing is selected. The unchecked cast holds as long as items arrive only
     * through setKeys.
     */
    public NamedWriter<PublicKey> getSelectedKey() {
        return (NamedWriter) keyCombo.getSelectedItem();
    }

    public void setSelectedKey(NamedWriter<PublicKey> key) {
        keyCombo.setSelectedItem(key);
    }

    public void clearText() {
        textField.setText("");
    }

    /**
     * The select action reaches the controller as onShown, not as a select callback.
     */
    protected void onSelect() {
        controller.onShown(this);
    }

    protected void onApply() {
        controller.onSaveClicked(this);
    }

    protected void onDismiss() {
        controller.onCancelClicked(this);
    }

    /**
     * initDialog must run before initListeners because bindShortcuts casts the content pane that
     * initDialog installs.
     */
    private void initComponents() {
        initRenderer();
        initDialog();
        initTexts();
        initListeners();
    }

    private void initRenderer() {
        keyCombo.setRenderer(new PublicKeyRenderer(this));
    }

    private void initDialog() {
        dialog.setContentPane(buildContentPane());
        // With this close operation, a title-bar close leaves the window open;
        // PublicKeyPickerWindowListener receives the windowClosing event instead.
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(DIALOG_SIZE);
    }

    /**
     * The title, label texts and mnemonics are all resolved by key from the bundle created in the
     * constructor.
     */
    private void initTexts() {
        dialog.setTitle(resources.getString(STRINGS[7]));
        headerLabel.setText(resources.getString(STRINGS[13]));
        dataLabel.setText(resources.getString(STRINGS[11]));
        selectButton.setText(resources.getString(STRINGS[9]));
        selectButton.setMnemonic(resources.getChar(STRINGS[12]));
        keyLabel.setText(resources.getString(STRINGS[5]));
        okButton.setText(resources.getString(STRINGS[14]));
        okButton.setMnemonic(resources.getChar(STRINGS[6]));
        cancelButton.setText(resources.getString(STRINGS[10]));
        cancelButton.setMnemonic(resources.getChar(STRINGS[8]));
        UITools.makeSameWidth(okButton, cancelButton);
    }

    /**
     * Each button gets a separate listener that holds this dialog; the OK button uses
     * DeleteActionListener and the cancel button uses CancelActionListener.
     */
    private void initListeners() {
        dialog.addWindowListener(new PublicKeyPickerWindowListener(this));
        selectButton.addActionListener(new ConfirmActionListener(this));
        okButton.addActionListener(new DeleteActionListener(this));
        cancelButton.addActionListener(new CancelActionListener(this));
        clipboard.bind(textField);
        bindShortcuts();
    }

    private JComponent buildContentPane() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(buildHeaderPanel(), STRINGS[1]);
        panel.add(buildFieldPanel(), STRINGS[2]);
        panel.add(buildButtonPanel(), STRINGS[0]);
        return panel;
    }

    private JPanel buildHeaderPanel() {
        // Left-aligned header with 12-pixel gaps on a white background, closed off by the etched
        // border.
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(headerLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private JPanel buildFieldPanel() {
        // MigLayout assigns cells in the order components are added, so the label, field, button,
        // label, combo sequence and the constraint strings together define the grid.
        JPanel panel = new JPanel(new MigLayout(STRINGS[17], STRINGS[20], STRINGS[19]));
        panel.add(dataLabel);
        panel.add(textField);
        panel.add(selectButton, STRINGS[21]);
        panel.add(keyLabel);
        panel.add(keyCombo, STRINGS[18]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel buildButtonPanel() {
        // The row constraints are empty, and only the OK button carries a component constraint.
        JPanel panel = new JPanel(new MigLayout(STRINGS[17], STRINGS[16], ""));
        panel.add(okButton, STRINGS[15]);
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private void bindShortcuts() {
        // The cast is valid because initDialog installed the JPanel returned by buildContentPane
        // as the content pane.
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, STRINGS[3], okButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, STRINGS[4], okButton.getAction());
    }

    private static char[] xorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 76;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            switch(i % 5) {
                case 0:
                    chars[i] ^= 121;
                    continue;
                case 1:
                    chars[i] ^= 22;
                    continue;
                case 2:
                    chars[i] ^= 58;
                    continue;
                case 3:
                    chars[i] ^= 6;
                    continue;
                default:
                    chars[i] ^= 76;
            }
        }
        return new String(chars).intern();
    }

    /**
     * Indexed table that supplies the bundle name, text keys, BorderLayout regions, MigLayout
     * constraints and action keys used above.
     */
    private static final String[] STRINGS = {
        decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
        decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
        decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
        decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
        decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
        decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars(""))

    };
}
