/*
 * Builds and drives a modal Swing form that collects a key name, algorithm, key size, validity
 * period and several identity fields for key generation. The constructor creates every component
 * and then runs initialize. initialize lays out the content pane, loads texts and mnemonics from a
 * Resources bundle, and wires listeners, keystrokes and clipboard support. Callers fill the form
 * through the setters and call show with a KeyGenerationListener2, then read values back through
 * the getters when onOk or onCancel passes this dialog to that listener. Validity is held in whole
 * days in the spinner but exposed in milliseconds.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class KeyGenerationDialog {

    //------------------------------------------------------------ constants

    private static final Dimension DIALOG_SIZE = new Dimension(400, 500);
    /**
     * Equals 86,400,000 ms. The product is computed in int arithmetic and stays below
     * Integer.MAX_VALUE, so it does not overflow before widening to long.
     */
    private static final long MILLIS_PER_DAY = 1000 * 60 * 60 * 24;

    //------------------------------------------------------------ members

    private final ClipboardMenuController clipboardController;

    private final Resources resources;
    private final JDialog dialog;
    private final JLabel headerLabel;
    private final JLabel nameLabel;
    private final JTextField nameField;
    private final JLabel algorithmLabel;
    private final JComboBox algorithmCombo;
    private final JLabel keySizeLabel;
    private final JComboBox keySizeCombo;
    private final JLabel validityLabel;
    private final IntegerSpinner validitySpinner;
    private final JLabel validityUnitLabel;
    private final JLabel organizationLabel;
    private final JTextField organizationField;
    private final JLabel organizationalUnitLabel;
    private final JTextField organizationalUnitField;
    private final JLabel localityLabel;
    private final JTextField localityField;
    private final JLabel stateLabel;
    private final JTextField stateField;
    private final JLabel countryLabel;
    private final JTextField countryField;
    private final JLabel emailLabel;
    private final JTextField emailField;
    private final JButton okButton;
    private final JButton cancelButton;
    /**
     * Assigned by show before the dialog becomes visible. onOk and onCancel dereference it, so
     * they rely on show having run first.
     */
    private KeyGenerationListener2 listener;

    //------------------------------------------------------------ construction & initialization

    public  KeyGenerationDialog(Component owner, ClipboardMenuController clipboardController) {

        // Captures the shared breakAfterFirst flag before any components are built; the value is
        // only used at the end of the constructor.
        boolean savedFlag = KeyManagerPanel.breakAfterFirst;

        Parameters.assertNotNull(clipboardController);
        this.clipboardController = clipboardController;

        // Every component is created here, before initialize, because the layout, label and
        // listener steps it runs add and configure these final fields.
        resources = new Resources(STRINGS[30]);
        dialog = UITools.createDialog(owner);
        headerLabel = new JLabel();
        nameLabel = new JLabel();
        nameField = new JTextField();
        keySizeLabel = new JLabel();
        keySizeCombo = new JComboBox<>();
        algorithmLabel = new JLabel();
        algorithmCombo = new JComboBox<>();
        validityLabel = new JLabel();
        validitySpinner = new IntegerSpinner(1L, 10000L, 10L);
        validityUnitLabel = new JLabel();
        organizationLabel = new JLabel();
        organizationField = new JTextField();
        organizationalUnitLabel = new JLabel();
        organizationalUnitField = new JTextField();
        localityLabel = new JLabel();
        localityField = new JTextField();
        stateLabel = new JLabel();
        stateField = new JTextField();
        countryLabel = new JLabel();
        countryField = new JTextField();
        emailLabel = new JLabel();
        emailField = new JTextField();
        okButton = new JButton();
        cancelButton = new JButton();
        initialize();

        // When AbstractEvent.breakRequested is nonzero, the shared breakAfterFirst flag is set to
        // the opposite of the value captured at the start. That changes how setAlgorithms,
        // setKeySizes and KeyFileBrowser.browse behave afterwards.
        if (AbstractEvent.breakRequested != 0){ KeyManagerPanel.breakAfterFirst = !savedFlag; }

    }

    /**
     * Stores the listener and centres the dialog on its parent. Because the dialog is modal,
     * setVisible(true) blocks until it is hidden or disposed, so the listener has to be stored
     * before that call.
     */
    public void show(KeyGenerationListener2 listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    /**
     * Disposing the modal dialog also ends the blocking setVisible call inside show.
     */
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

    /**
     * Replaces the combo's items with the given names in order. If breakAfterFirst is set at call
     * time, only the first name is added; an empty array leaves the combo empty.
     */
    public void setAlgorithms(String[] algorithms) {

        boolean branch = KeyManagerPanel.breakAfterFirst;

        algorithmCombo.removeAllItems();
        for (String algorithm : algorithms) {
            algorithmCombo.addItem(algorithm);
            if (branch) { break; }
        }
    }

    /**
     * Needs a selection: with an empty combo, getSelectedItem returns null and this throws
     * NullPointerException.
     */
    public String getAlgorithm() {
        return algorithmCombo.getSelectedItem().toString();
    }

    public void setAlgorithm(String algorithm) {
        algorithmCombo.setSelectedItem(algorithm);
    }

    /**
     * Follows the same rules as setAlgorithms: items are replaced, and only the first size is
     * added when breakAfterFirst is set.
     */
    public void setKeySizes(Integer[] keySizes) {

        boolean mask = KeyManagerPanel.breakAfterFirst;

        keySizeCombo.removeAllItems();
        for (Integer keySize : keySizes) {
            keySizeCombo.addItem(keySize);
            if (mask) { break; }
        }
    }

    /**
     * Casts and unboxes the selected item, so an empty combo makes this throw
     * NullPointerException.
     */
    public int getKeySize() {
        return ((Integer) keySizeCombo.getSelectedItem()).intValue();
    }

    /**
     * The int is boxed to Integer, and the combo selects it only if an equal Integer is among its
     * items.
     */
    public void setKeySize(int keySize) {
        keySizeCombo.setSelectedItem(keySize);
    }

    public long getValidityMillis() {
        // Converts the spinner's day count to milliseconds. For example, 365 days gives 365 ×
        // 86,400,000 = 31,536,000,000 ms, and the long multiply keeps this from overflowing int.
        return validitySpinner.getLongValue() * MILLIS_PER_DAY;
    }

    public void setValidityMillis(long millis) {
        // Integer division drops partial days, so 129,600,000 ms (1.5 days) is shown as 1.
        validitySpinner.setLongValue(millis / MILLIS_PER_DAY);
    }

    public String getOrganization() {
        return organizationField.getText();
    }

    public void setOrganization(String organization) {
        organizationField.setText(organization);
    }

    public String getOrganizationalUnit() {
        return organizationalUnitField.getText();
    }

    public void setOrganizationalUnit(String organizationalUnit) {
        organizationalUnitField.setText(organizationalUnit);
    }

    public String getLocality() {
        return localityField.getText();
    }

    public void setLocality(String locality) {
        localityField.setText(locality);
    }

    public String getState() {
        return stateField.getText();
    }

    public void setState(String state) {
        stateField.setText(state);
    }

    public String getCountry() {
        return countryField.getText();
    }

    public void setCountry(String country) {
        countryField.setText(country);
    }

    public String getEmail() {
        return emailField.getText();
    }

    public void setEmail(String email) {
        emailField.setText(email);
    }

    //------------------------------------------------------------ public methods

    public void reset() {
        // Clears the text fields and sets validity to 365 days. The algorithm and key-size
        // selections are left as they are.
        nameField.setText("");
        validitySpinner.setIntValue(365);
        organizationField.setText("");
        organizationalUnitField.setText("");
        localityField.setText("");
        stateField.setText("");
        countryField.setText("");
        emailField.setText("");
    }

    //------------------------------------------------------------ protected methods

    protected void onOk() {
        // Hands this dialog to the listener, which can read the entered values through the
        // getters. Nothing here closes the dialog; that takes a call to close.
        listener.onOk(this);
    }

    protected void onCancel() {
        listener.onCancel(this);
    }

    //------------------------------------------------------------ private methods

    private void initialize() {
        // Order matters: initDialog installs the content pane that initKeyStrokes, reached through
        // initListeners, later casts to JComponent.
        initDialog();
        initLabels();
        initListeners();
    }

    private void initDialog() {
        dialog.setContentPane(createContentPane());
        // The window's close button does nothing on its own. Closing goes through the window
        // listener added in initListeners and through close.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(DIALOG_SIZE);
    }

    private void initLabels() {
        // Title, labels, button texts and mnemonics are looked up in the Resources bundle under
        // keys from the string table. makeSameWidth is called only after both button texts are
        // set.
        dialog.setTitle(resources.getString(STRINGS[28]));
        headerLabel.setText(resources.getString(STRINGS[24]));
        nameLabel.setText(resources.getString(STRINGS[13]));
        algorithmLabel.setText(resources.getString(STRINGS[29]));
        keySizeLabel.setText(resources.getString(STRINGS[27]));
        validityLabel.setText(resources.getString(STRINGS[19]));
        validityUnitLabel.setText(resources.getString(STRINGS[20]));
        organizationLabel.setText(resources.getString(STRINGS[16]));
        organizationalUnitLabel.setText(resources.getString(STRINGS[26]));
        localityLabel.setText(resources.getString(STRINGS[22]));
        stateLabel.setText(resources.getString(STRINGS[18]));
        countryLabel.setText(resources.getString(STRINGS[17]));
        emailLabel.setText(resources.getString(STRINGS[25]));
        okButton.setText(resources.getString(STRINGS[15]));
        okButton.setMnemonic(resources.getChar(STRINGS[14]));
        cancelButton.setText(resources.getString(STRINGS[21]));
        cancelButton.setMnemonic(resources.getChar(STRINGS[23]));
        UITools.makeSameWidth(okButton, cancelButton);
    }

    private void initListeners() {
        // The window listener and both button listeners each receive this dialog, so their
        // callbacks reach onOk and onCancel on this instance.
        dialog.addWindowListener(new KeyGenerationWindowListener(this));
        okButton.addActionListener(new DialogActionListener2(this));
        cancelButton.addActionListener(new GenerateCancelListener(this));
        initKeyStrokes();

        // Each editable text field gets clipboard menu support from the shared controller; the
        // combos and the spinner are not bound.
        clipboardController.bind(nameField);
        clipboardController.bind(organizationField);
        clipboardController.bind(organizationalUnitField);
        clipboardController.bind(localityField);
        clipboardController.bind(stateField);
        clipboardController.bind(countryField);
        clipboardController.bind(emailField);
    }

    private Container createContentPane() {

        // BorderLayout with no gaps that holds the header, data and button panels; their position
        // constraints come from the string table.
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(createHeaderPanel(), STRINGS[11]);
        panel.add(createDataPanel(),STRINGS[10]);
        panel.add(createButtonPanel(),STRINGS[12]);
        return panel;
    }

    private JComponent createHeaderPanel() {
        // A white, left-aligned strip with 12-pixel gaps that holds only the header label, with an
        // etched border applied.
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.white);
        panel.add(headerLabel);

        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private Component createDataPanel() {
        // MigLayout with layout, column and row constraints from the string table. Labels are
        // added without constraints, and each field, combo, spinner or unit label takes a
        // component constraint entry from the same table.
        JPanel panel = new JPanel(new MigLayout(STRINGS[2], STRINGS[6], STRINGS[9]));
        panel.add(nameLabel);
        panel.add(nameField, STRINGS[8]);
        panel.add(algorithmLabel);
        panel.add(algorithmCombo, STRINGS[5]);
        panel.add(keySizeLabel);
        panel.add(keySizeCombo, STRINGS[5]);
        panel.add(validityLabel);
        panel.add(validitySpinner, STRINGS[7]);
        panel.add(validityUnitLabel, STRINGS[8]);
        panel.add(organizationLabel);
        panel.add(organizationField, STRINGS[8]);
        panel.add(organizationalUnitLabel);
        panel.add(organizationalUnitField, STRINGS[8]);
        panel.add(localityLabel);
        panel.add(localityField, STRINGS[8]);
        panel.add(stateLabel);
        panel.add(stateField, STRINGS[8]);
        panel.add(countryLabel);
        panel.add(countryField, STRINGS[8]);
        panel.add(emailLabel);
        panel.add(emailField, STRINGS[8]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel createButtonPanel() {
        // Reuses the data panel's layout constraint entry and adds its own column entry. The OK
        // button gets a component constraint; cancel gets none.
        JPanel panel = new JPanel(new MigLayout(STRINGS[2], STRINGS[1], ""));
        panel.add(okButton, STRINGS[0]);
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private void initKeyStrokes(){
        // Binds Enter on the content pane to the OK button's action and Escape to the cancel
        // button's action. The cast holds because createContentPane built the pane as a JPanel.
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, STRINGS[4], okButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, STRINGS[3], cancelButton.getAction());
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
/*R:22*/  decode(toChars("")),
/*R:23*/  decode(toChars("")),
/*R:24*/  decode(toChars("")),
/*R:25*/  decode(toChars("")),
/*R:26*/  decode(toChars("")),
/*R:27*/  decode(toChars("")),
/*R:28*/  decode(toChars("")),
/*R:29*/  decode(toChars("")),
/*R:30*/  decode(toChars(""))
    };

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            // A one-character entry gets one extra XOR on its only char before decode applies this
            // class's key.
            chars[0] ^= 0x70;
        }
        return chars;
    }

    // XOR-decodes an entry of the string table with a repeating five-value key
    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 32;
                    break;
                case 1:
                    key = 74;
                    break;
                case 2:
                    key = 27;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 112;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
