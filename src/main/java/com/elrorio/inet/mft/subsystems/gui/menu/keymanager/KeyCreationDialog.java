/*
 * Modal Swing form that collects the settings for a new key: alias, algorithm, key size, validity
 * in days and the distinguished-name parts. Callers fill the combo boxes with setAlgorithms and
 * setKeySizes, may prefill fields, then call display with a KeyDialogListener; accept and cancel
 * forward to that listener. Reads after closing go through the getters. Every label text, resource
 * bundle name, layout constraint and shortcut key comes from the static strings table, which is
 * decoded once when the class loads. The constructor therefore depends on that table already being
 * filled.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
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
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class KeyCreationDialog {

    private final static Dimension DIALOG_SIZE = new Dimension(400, 500);
    /**
     * Computed in int arithmetic as 86,400,000, which fits in an int before it is widened to long.
     */
    private final static long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;

    private final ClipboardMenuController clipboardController;
    private final Resources resources;
    private final JDialog dialog;

    private final JLabel headerLabel;
    private final JLabel aliasLabel;
    private final JTextField aliasField;
    private final JLabel algorithmLabel;
    private final JComboBox algorithmCombo;
    private final JLabel keySizeLabel;
    private final JComboBox keySizeCombo;
    private final JLabel validityLabel;
    private final IntegerSpinner validitySpinner;
    private final JLabel validityHintLabel;
    private final JLabel commonNameLabel;
    private final JTextField commonNameField;
    private final JLabel organizationLabel;
    private final JTextField organizationField;
    private final JLabel orgUnitLabel;
    private final JTextField orgUnitField;
    private final JLabel localityLabel;
    private final JTextField localityField;
    private final JLabel stateLabel;
    private final JTextField stateField;
    private final JLabel countryLabel;
    private final JTextField countryField;
    private final JButton okButton;
    private final JButton cancelButton;
    /**
     * Set only by display; accept and cancel dereference it, so display must run before either is
     * triggered.
     */
    private KeyDialogListener presenter;

    public KeyCreationDialog(Component parent, ClipboardMenuController clipboardController) {
        Parameters.assertNotNull(clipboardController);
        this.clipboardController = clipboardController;
        // Reads strings[0], which is safe here because the static initializer has already filled
        // the table before any constructor runs.
        resources = new Resources(strings[0]);
        dialog = UITools.createDialog(parent);

        headerLabel = new JLabel();
        aliasLabel = new JLabel();
        aliasField = new JTextField();
        keySizeLabel = new JLabel();
        keySizeCombo = new JComboBox();
        algorithmLabel = new JLabel();
        algorithmCombo = new JComboBox();
        validityLabel = new JLabel();
        validitySpinner = new IntegerSpinner(1L, 10000L, 10L);
        validityHintLabel = new JLabel();
        commonNameLabel = new JLabel();
        commonNameField = new JTextField();
        organizationLabel = new JLabel();
        organizationField = new JTextField();
        orgUnitLabel = new JLabel();
        orgUnitField = new JTextField();
        localityLabel = new JLabel();
        localityField = new JTextField();
        stateLabel = new JLabel();
        stateField = new JTextField();
        countryLabel = new JLabel();
        countryField = new JTextField();
        okButton = new JButton();
        cancelButton = new JButton();
        // Runs after every component exists, because the layout and listener steps reference all
        // of them.
        initialize();
    }

    public void display(KeyDialogListener listener) {
        Parameters.assertNotNull(listener);
        presenter = listener;
        // Centres the dialog on the parent given to UITools.createDialog on each showing. Because
        // the dialog is modal, setVisible(true) blocks the caller until the dialog is hidden or
        // disposed.
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    public void closeDialog() {
        // Closing goes only through this call, since the window's own close button is set to do
        // nothing.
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

    public void setAlgorithms(String[] algorithms) {
        algorithmCombo.removeAllItems();
        for (String algorithm : algorithms) {
            algorithmCombo.addItem(algorithm);
        }
    }

    public String getAlgorithm() {
        // Needs a selected item, so setAlgorithms must have supplied at least one entry.
        return algorithmCombo.getSelectedItem().toString();
    }

    public void setAlgorithm(String algorithm) {
        algorithmCombo.setSelectedItem(algorithm);
    }

    public void setKeySizes(Integer[] keySizes) {
        keySizeCombo.removeAllItems();
        for (Integer keySize : keySizes) {
            keySizeCombo.addItem(keySize);
        }
    }

    public int getKeySize() {
        // Unboxes the selected Integer, so a key size must be selected; the items are Integers
        // added by setKeySizes.
        return (Integer) keySizeCombo.getSelectedItem();
    }

    public void setKeySize(int keySize) {
        // Autoboxes to Integer, so selection matches the Integer items by equals; a size not in
        // the list leaves the selection unchanged.
        keySizeCombo.setSelectedItem(keySize);
    }

    public long getValidityMillis() {
        // Converts whole days to milliseconds. For example, 365 days gives 365 × 86,400,000 =
        // 31,536,000,000.
        return validitySpinner.getLongValue() * ONE_DAY_MILLIS;
    }

    public void setValidityMillis(long validityMillis) {
        // Integer division truncates to whole days, so 1.5 days of milliseconds (129,600,000)
        // shows as 1.
        validitySpinner.setLongValue(validityMillis / ONE_DAY_MILLIS);
    }

    public String getCommonName() {
        return commonNameField.getText();
    }

    public void setCommonName(String commonName) {
        commonNameField.setText(commonName);
    }

    public String getOrganization() {
        return organizationField.getText();
    }

    public void setOrganization(String organization) {
        organizationField.setText(organization);
    }

    public String getOrgUnit() {
        return orgUnitField.getText();
    }

    public void setOrgUnit(String orgUnit) {
        orgUnitField.setText(orgUnit);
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

    /**
     * Clears the text fields and sets validity to 365 days. It leaves the algorithm and key-size
     * selections as they are.
     */
    public void reset() {
        aliasField.setText("");
        validitySpinner.setIntValue(365);
        commonNameField.setText("");
        organizationField.setText("");
        orgUnitField.setText("");
        localityField.setText("");
        stateField.setText("");
        countryField.setText("");
    }

    /**
     * Hands the whole dialog to the listener, which reads the values back through the getters.
     */
    protected void accept() {
        presenter.onAccepted(this);
    }

    protected void cancel() {
        presenter.onCancelled(this);
    }

    private void initialize() {
        // The order matters: setupShortcuts in addListeners casts the content pane to JComponent,
        // so configureDialog must install the JPanel content pane first.
        configureDialog();
        applyText();
        addListeners();
    }

    private void configureDialog() {
        dialog.setContentPane(createContentPane());
        // A window-close click does not hide the dialog by itself; the WindowCloseListener added
        // in addListeners is the hook that reacts to it.
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        // Modality is what makes display block until the dialog is disposed.
        dialog.setModal(true);
        dialog.setSize(DIALOG_SIZE);

    }

    private void applyText() {
        dialog.setTitle(resources.getString(strings[21]));
        headerLabel.setText(resources.getString(strings[17]));
        aliasLabel.setText(resources.getString(strings[28]));
        algorithmLabel.setText(resources.getString(strings[29]));
        keySizeLabel.setText(resources.getString(strings[15]));
        validityLabel.setText(resources.getString(strings[16]));
        validityHintLabel.setText(resources.getString(strings[30]));
        commonNameLabel.setText(resources.getString(strings[27]));
        organizationLabel.setText(resources.getString(strings[18]));
        orgUnitLabel.setText(resources.getString(strings[14]));
        localityLabel.setText(resources.getString(strings[19]));
        stateLabel.setText(resources.getString(strings[24]));
        countryLabel.setText(resources.getString(strings[26]));
        okButton.setText(resources.getString(strings[20]));
        okButton.setMnemonic(resources.getChar(strings[25]));
        cancelButton.setText(resources.getString(strings[22]));
        cancelButton.setMnemonic(resources.getChar(strings[23]));
        // Runs after both button texts are set, so the shared width accounts for the final labels.
        UITools.makeSameWidth(okButton, cancelButton);
    }

    private void addListeners() {
        dialog.addWindowListener(new WindowCloseListener(this));
        okButton.addActionListener(new DelegatingActionListener(this));
        cancelButton.addActionListener(new KeyCreationCancelListener(this));
        setupShortcuts();
        // Attaches the clipboard context menu to each free-text field; the combo boxes and spinner
        // are not bound.
        clipboardController.bind(aliasField);
        clipboardController.bind(commonNameField);
        clipboardController.bind(organizationField);
        clipboardController.bind(orgUnitField);
        clipboardController.bind(localityField);
        clipboardController.bind(stateField);
        clipboardController.bind(countryField);
    }

    private Container createContentPane() {
        JPanel contentPane = new JPanel(new BorderLayout(0, 0));
        // The BorderLayout position for each panel comes from the strings table rather than the
        // BorderLayout constants.
        contentPane.add(createHeaderPanel(), strings[11]);
        contentPane.add(createFormPanel(), strings[13]);
        contentPane.add(createButtonPanel(), strings[12]);
        return contentPane;
    }

    private JComponent createHeaderPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(headerLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private Component createFormPanel() {
        // The MigLayout layout, column and row constraints are taken from the strings table.
        // Label/field pairs are added in sequence, so changing the add order changes the rows.
        JPanel panel = new JPanel(new MigLayout(strings[5], strings[2], strings[4]));
        panel.add(aliasLabel);
        panel.add(aliasField, strings[6]);
        panel.add(algorithmLabel);
        panel.add(algorithmCombo, strings[1]);
        panel.add(keySizeLabel);
        panel.add(keySizeCombo, strings[1]);
        panel.add(validityLabel);
        // The spinner and the hint label take separate constraints, so the validity row holds
        // three components.
        panel.add(validitySpinner, strings[3]);
        panel.add(validityHintLabel, strings[6]);
        panel.add(commonNameLabel);
        panel.add(commonNameField, strings[6]);
        panel.add(organizationLabel);
        panel.add(organizationField, strings[6]);
        panel.add(orgUnitLabel);
        panel.add(orgUnitField, strings[6]);
        panel.add(localityLabel);
        panel.add(localityField, strings[6]);
        panel.add(stateLabel);
        panel.add(stateField, strings[6]);
        panel.add(countryLabel);
        panel.add(countryField, strings[6]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel(new MigLayout(strings[5], strings[9], ""));
        buttonPanel.add(okButton, strings[10]);
        buttonPanel.add(cancelButton);
        buttonPanel.setBorder(UITools.createRecommendedBorder());
        return buttonPanel;
    }

    private void setupShortcuts() {
        // Binds Enter and Escape on the content pane to the OK and Cancel buttons' actions, under
        // input-map keys from the strings table.
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, strings[7], okButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[8], cancelButton.getAction());
    }

    /**
     * Holds 31 decoded entries; every literal used by the dialog is looked up here by index.
     */
    private final static String[] strings;

    static {
        // Slots are filled out of order, but every index from 0 to 30 gets assigned before the
        // table is published.
        String[] raw = new String[31];
        raw[24] = decodeString(toXoredChars(""));
        raw[5] = decodeString(toXoredChars(""));
        raw[15] = decodeString(toXoredChars(""));
        raw[6] = decodeString(toXoredChars(""));
        raw[9] = decodeString(toXoredChars(""));
        raw[21] = decodeString(toXoredChars(""));
        raw[11] = decodeString(toXoredChars(""));
        raw[26] = decodeString(toXoredChars(""));
        raw[14] = decodeString(toXoredChars(""));
        raw[12] = decodeString(toXoredChars(""));
        raw[7] = decodeString(toXoredChars(""));
        raw[17] = decodeString(toXoredChars(""));
        raw[23] = decodeString(toXoredChars(""));
        raw[25] = decodeString(toXoredChars(""));
        raw[27] = decodeString(toXoredChars(""));
        raw[13] = decodeString(toXoredChars(""));
        raw[22] = decodeString(toXoredChars(""));
        raw[30] = decodeString(toXoredChars(""));
        raw[16] = decodeString(toXoredChars(""));
        raw[20] = decodeString(toXoredChars(""));
        raw[29] = decodeString(toXoredChars(""));
        raw[2] = decodeString(toXoredChars(""));
        raw[28] = decodeString(toXoredChars(""));
        raw[0] = decodeString(toXoredChars(""));
        raw[19] = decodeString(toXoredChars(""));
        raw[18] = decodeString(toXoredChars(""));
        raw[4] = decodeString(toXoredChars(""));
        raw[8] = decodeString(toXoredChars(""));
        raw[10] = decodeString(toXoredChars(""));
        raw[3] = decodeString(toXoredChars(""));
        raw[1] = decodeString(toXoredChars(""));
        strings = raw;
    }

    // First stage of the XOR string decoding: single-character strings get an extra mask.
    private static char[] toXoredChars(String strResource) {

        // Arrays of two or more characters pass through unchanged. A one-character array has its
        // first char XORed with 0x5f, and decodeString later XORs position 0 with 0x0f, for a net
        // mask of 0x50.
        char[] charArray = strResource.toCharArray();

        if (charArray.length >= 2) {
            // Do nothing
        } else
            charArray[0] ^= 0x5f;

        return charArray;
    }

    // Second stage: XORs each character with a key cycling over five values.
    private static String decodeString(char[] input) {
        // The array is modified in place. Position i uses the key chosen by i % 5; for example,
        // index 7 gives 7 % 5 = 2, so the key is 0x19.
        for (int i = 0, length; (length = input.length) > i; i++) {
            input[i] ^= ((i % 5) == 0) ? 0x0f :
                    ((i % 5) == 1) ? 0x1a :
                            ((i % 5) == 2) ? 0x19 :
                                    ((i % 5) == 3) ? 0x03 : 0x5f;
        }
        // Interned so that equal decoded strings share one instance.
        return new String(input).intern();
    }
}
