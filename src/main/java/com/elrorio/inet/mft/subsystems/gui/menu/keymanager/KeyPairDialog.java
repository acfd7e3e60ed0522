/*
 * Modal Swing dialog with an alias field, a password field and its confirmation, and a combo of
 * NamedWriter entries. Button presses are forwarded to the ExportWizardStep passed to show. The
 * constructor creates every widget and then runs initialize, which builds the layout, sets the
 * localized text and attaches the listeners. All resource keys and MigLayout constraints come from
 * a table of XOR-encoded strings decoded when the class loads. Callers set and read the fields
 * through the getters and setters, and close disposes the dialog.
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
import java.security.PrivateKey;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class KeyPairDialog {

    /**
     * Fixed size of 450 by 300 pixels, applied in initDialog.
     */
    private static final Dimension dialogSize = new Dimension(450, 300);

    private final JDialog dialog;
    private final JLabel descriptionLabel;
    private final JLabel aliasLabel;
    private final JTextField aliasField;
    private final JButton confirmButton;
    private final JLabel passwordLabel;
    private final JPasswordField passwordField;
    private final JLabel confirmPasswordLabel;
    private final JPasswordField confirmPasswordField;
    private final JLabel keyPairLabel;
    private final JComboBox keyPairCombo;
    private final JButton okButton;
    private final JButton cancelButton;
    private final ClipboardMenuController clipboardController;

    /**
     * Null until show runs; onConfirm, onDelete and onCancel call it directly, so those must not
     * fire before show.
     */
    private ExportWizardStep presenter;
    /**
     * Package-visible so the cell renderer and other helpers can use the same bundle.
     */
    final Resources resources;

    /**
     * All components must exist before initialize runs, because its steps lay them out and attach
     * listeners to them.
     */
    public KeyPairDialog(Component component, ClipboardMenuController clipboardController) {
        Parameters.assertNotNull(clipboardController);
        this.clipboardController = clipboardController;
        resources = new Resources(encodedStrings[0]);
        dialog = UITools.createDialog(component);
        descriptionLabel = new JLabel();
        aliasLabel = new JLabel();
        aliasField = new JTextField();
        confirmButton = new JButton();
        passwordLabel = new JLabel();
        passwordField = new JPasswordField();
        confirmPasswordLabel = new JLabel();
        confirmPasswordField = new JPasswordField();
        keyPairLabel = new JLabel();
        keyPairCombo = new JComboBox();
        okButton = new JButton();
        cancelButton = new JButton();
        initialize();
    }

    /**
     * The presenter is stored before setVisible because the dialog is modal: setVisible(true)
     * blocks, and button events arrive while it is open.
     */
    public void show(ExportWizardStep presenter) {
        Parameters.assertNotNull(presenter);
        this.presenter = presenter;
        // Centers on the parent the dialog was created with.
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    public void close() {
        dialog.dispose();
    }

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
     * Copies the field's char array into a new String on each call; an empty field gives "".
     */
    public String getPassword() {
        return new String(passwordField.getPassword());
    }

    public void setPassword(String password) {
        passwordField.setText(password);
    }

    public String getConfirmPassword() {
        return new String(confirmPasswordField.getPassword());
    }

    public void setConfirmPassword(String confirmPassword) {
        confirmPasswordField.setText(confirmPassword);
    }

    /**
     * Clears the combo before adding, so each call replaces the list rather than appending to it.
     * When KeyManagerPanel.abortAfterFirst is true, only the first entry is added; for example,
     * three keys leave one item.
     */
    public void setKeyPairs(Collection<NamedWriter> keys) {
        // Read once into a local, so the loop uses a single value throughout.
        boolean _abortAfterFirst = KeyManagerPanel.abortAfterFirst;
        keyPairCombo.removeAllItems();
        for (Iterator iterator = keys.iterator(); iterator.hasNext();) {
            NamedWriter key = (NamedWriter) iterator.next();
            keyPairCombo.addItem(key);
            if (_abortAfterFirst) {
                break;
            }
        }
    }

    public NamedWriter getSelectedKeyPair() {
        return (NamedWriter) keyPairCombo.getSelectedItem();
    }

    public void setSelectedKeyPair(NamedWriter<PrivateKey> keyPair) {
        keyPairCombo.setSelectedItem(keyPair);
    }

    /**
     * Only the text fields are cleared; the combo selection is left as it is.
     */
    public void clearFields() {
        aliasField.setText("");
        passwordField.setText("");
        confirmPasswordField.setText("");
    }

    /**
     * Called from the confirm button's listener; it reports to the presenter's onShow.
     */
    protected void onConfirm() {
        presenter.onShow(this);
    }

    /**
     * Called from the listener on okButton; it reports to the presenter's onSave.
     */
    protected void onDelete() {
        presenter.onSave(this);
    }

    protected void onCancel() {
        presenter.onCancel(this);
    }

    /**
     * The order matters: setupShortcuts, reached through initListeners, casts the content pane,
     * which initDialog creates, and the renderer is in place before any items are added.
     */
    private void initialize() {
        initRenderer();
        initDialog();
        initText();
        initListeners();
    }

    private void initRenderer() {
        keyPairCombo.setRenderer(new KeyPairCellRenderer(this));
    }

    private void initDialog() {
        dialog.setContentPane(createContentPane());
        // The window's close button does not hide the dialog by itself; closing is handled by the
        // window listener added in initListeners.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        // Being modal makes show block until the dialog is hidden or disposed.
        dialog.setModal(true);
        dialog.setSize(dialogSize);
    }

    private void initText() {
        dialog.setTitle(resources.getString(encodedStrings[17]));
        descriptionLabel.setText(resources.getString(encodedStrings[9]));
        aliasLabel.setText(resources.getString(encodedStrings[10]));
        passwordLabel.setText(resources.getString(encodedStrings[14]));
        confirmPasswordLabel.setText(resources.getString(encodedStrings[12]));
        confirmButton.setText(resources.getString(encodedStrings[20]));
        confirmButton.setMnemonic(resources.getChar(encodedStrings[18]));
        keyPairLabel.setText(resources.getString(encodedStrings[19]));
        okButton.setText(resources.getString(encodedStrings[16]));
        okButton.setMnemonic(resources.getChar(encodedStrings[15]));
        cancelButton.setText(resources.getString(encodedStrings[13]));
        cancelButton.setMnemonic(resources.getChar(encodedStrings[11]));
        // Comes after both button labels are set, since a button's size depends on its text.
        UITools.makeSameWidth(okButton, cancelButton);
    }

    private void initListeners() {
        // Each listener receives this dialog so it can call back into onConfirm, onDelete or
        // onCancel.
        dialog.addWindowListener(new KeyPairDialogWindowListener(this));
        confirmButton.addActionListener(new KeyPairDialogOkListener(this));
        okButton.addActionListener(new KeyPairDeleteButtonListener(this));
        cancelButton.addActionListener(new KeyPairDialogCancelListener(this));
        // Attaches the clipboard menu to the alias field only; the password fields are not bound.
        clipboardController.bind(aliasField);
        setupShortcuts();
    }

    /**
     * Three regions of a BorderLayout: the description banner, the form and the button row, each
     * placed by a decoded constraint string.
     */
    private JComponent createContentPane() {
        JPanel contentPane = new JPanel(new BorderLayout(0, 0));
        contentPane.add(createTopPanel(), encodedStrings[21]);
        contentPane.add(createFormPanel(), encodedStrings[23]);
        contentPane.add(createButtonPanel(), encodedStrings[22]);
        return contentPane;
    }

    private JPanel createTopPanel() {
        JPanel topPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        topPanel.setBackground(Color.WHITE);
        topPanel.add(descriptionLabel);
        topPanel.setBorder(new ButtomEtchedBorder());
        return topPanel;
    }

    /**
     * MigLayout gets its layout, column and row constraints from decoded strings. The component
     * constraints passed to add control where each label and field is placed.
     */
    private JPanel createFormPanel() {
        JPanel formPanel = new JPanel(new MigLayout(encodedStrings[6], encodedStrings[2], encodedStrings[5]));
        formPanel.add(aliasLabel);
        formPanel.add(aliasField);
        formPanel.add(confirmButton, encodedStrings[3]);
        formPanel.add(passwordLabel);
        formPanel.add(passwordField, encodedStrings[4]);
        formPanel.add(confirmPasswordLabel);
        formPanel.add(confirmPasswordField, encodedStrings[4]);
        formPanel.add(keyPairLabel);
        formPanel.add(keyPairCombo, encodedStrings[1]);
        formPanel.setBorder(UITools.createDataBorder());
        return formPanel;
    }

    /**
     * Same layout constraint as the form panel, but with empty row constraints.
     */
    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel(new MigLayout(encodedStrings[6], encodedStrings[25], ""));
        buttonPanel.add(okButton, encodedStrings[24]);
        buttonPanel.add(cancelButton);
        buttonPanel.setBorder(UITools.createRecommendedBorder());
        return buttonPanel;
    }

    /**
     * Binds Enter and Escape on the content pane to okButton's action, each under its own decoded
     * action name.
     */
    private void setupShortcuts() {
        JComponent contentPane = (JComponent) dialog.getContentPane();
        UITools.setupStroke(contentPane, KeyEvent.VK_ENTER, encodedStrings[7], okButton.getAction());
        UITools.setupStroke(contentPane, KeyEvent.VK_ESCAPE, encodedStrings[8], okButton.getAction());
    }

    private static final String encodedStrings[] = {
            decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars(""))
            , decode(toXorChars("")), decode(toXorChars(""))
            , decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars(""))
    };

    /**
     * An input shorter than two characters also has its first char XORed with 0x28.
     */
    private static char[] toXorChars(String input) {
        char[] chars = input.toCharArray();
        if(chars.length < 2) {
            chars[0]^=0x28;
        }
        return chars;
    }

    /**
     * Decodes in place: index mod 5 selects the XOR key, for example index 3 gives key 'x'. The
     * result is interned so equal strings share one instance.
     */
    private static String decode(char[] chars) {
        for(int i=0, iLength = chars.length; i<iLength; i++) {
            char c = chars[i];
            int xorCode;
            switch(i%5) {
                case 2: xorCode = '5'; break;
                case 1: xorCode = ')'; break;
                case 3: xorCode = 'x'; break;
                case 0: xorCode = 'S'; break;
                default:xorCode = '(';
            }
            chars[i] = (char)(c^xorCode);
        }
        return new String(chars).intern();
    }

}
