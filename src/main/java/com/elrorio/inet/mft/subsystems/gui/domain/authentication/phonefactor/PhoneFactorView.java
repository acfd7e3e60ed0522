/*
 * Builds a settings tab with a directory field and Browse button, a password field, a check box
 * and a Variables button, and exposes their values through getters and setters. The constructor
 * creates every widget, then initialize lays them out, fills their texts from the Resources bundle
 * and attaches listeners. Browse and Variables clicks and the tab's activate/deactivate calls go
 * straight to the PhoneFactorDialogListener, so setListener must run before any of them. Focus
 * changes on the Variables button record the text field last in use, and insertText writes into
 * it. Layout constraints and resource keys are read by index from the static keys table.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication.phonefactor;

import com.elrorio.inet.mft.subsystems.gui.domain.DomainTab;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.gui.elements.TextElement;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.FocusEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import net.miginfocom.swing.MigLayout;

public class PhoneFactorView implements DomainTab {

    // Loop guard read by the classes of this package.
    public static int state;


    private final ClipboardMenuController clipboardController;
    private final Resources resources;
    private final JPanel rootPanel;
    private final JLabel licenseDirectoryLabel;
    private final JTextField licenseDirectoryField;
    private final JButton browseButton;
    private final JLabel passwordLabel;
    private final JPasswordField passwordField;
    private final JCheckBox checkBox;
    private final JButton variablesButton;


    /**
     * Null until setListener is called; activate, deactivate, onBrowse and onVariables dereference
     * it without a check, so calling any of them earlier throws NullPointerException.
     */
    private PhoneFactorDialogListener listener;

    /**
     * Target of insertText; it is assigned a non-null element in the constructor and on every
     * rememberFocusedElement call, so it is never null.
     */
    private TextElement focusedElement;

    public PhoneFactorView(ClipboardMenuController clipboardController) {
        // Reads the shared constructionCount before anything is built; when it was nonzero,
        // AbstractEvent.counter is incremented once after initialize finishes.
        int count = constructionCount;
        Parameters.assertNotNull(clipboardController);

        this.clipboardController = clipboardController;
        // Created before initialize because setTexts reads every label and mnemonic from this
        // bundle.
        resources = new Resources(keys[9]);
        rootPanel = new JPanel();
        licenseDirectoryLabel = new JLabel();
        licenseDirectoryField = new JTextField();
        browseButton = new JButton();
        passwordLabel = new JLabel();
        passwordField = new JPasswordField();
        checkBox = new JCheckBox();
        variablesButton = new JButton();
        // Gives insertText a non-null target before any focus change has been recorded.
        focusedElement = new  TextElement.NullElement();


        // Runs last, because the layout and listener code reads every final widget field assigned
        // above.
        initialize();
        if (count != 0) {
            AbstractEvent.counter++;
        }
    }

    
    public void setListener(PhoneFactorDialogListener listener) {
        Parameters.assertNotNull(listener);
        
        this.listener = listener;
    }

    public String getTitle() {
        return keys[11];
    }

    public String getDescription() {
        return resources.getString(keys[12]);
    }

    public JComponent getComponent() {
        return rootPanel;
    }

    /**
     * The tab lifecycle hooks delegate directly to the listener: activate calls onFinish, and
     * deactivate calls reloadFields.
     */
    public void activate() {
        listener.onFinish();
    }

    public void deactivate() {
        this.listener.reloadFields();

    }

    
    public String getLicenseDirectory() {
        return licenseDirectoryField.getText();
    }

    public void setLicenseDirectory(String licenseDirectory) {
        licenseDirectoryField.setText(licenseDirectory);
    }

    /**
     * Copies the field's char array into a new String on each call.
     */
    public String getPassword() {
        return new String(passwordField.getPassword());
    }

    public void setPassword(String password) {
        passwordField.setText(password);
    }

    public boolean isCheckBoxSelected() {
        return checkBox.isSelected();
    }

    public void setCheckBoxSelected(boolean selected) {
        checkBox.setSelected(selected);
    }

    public void insertText(String text) {
        this.focusedElement.insertText(text);
    }

    
    protected void onBrowse() {

        listener.browseLicenseDirectory();

    }

    protected void onVariables() {

        listener.showVariables();

    }

    
    
    /**
     * For a focus-gained event on the Variables button, the opposite component is the one that
     * just lost focus, which is the field the user was typing in. Any other component, or null
     * when focus came from another window, fails the instanceof test and yields a NullElement.
     */
    protected void rememberFocusedElement(FocusEvent focusEvent) {

        Component focused = focusEvent.getOppositeComponent();
        
        focusedElement = focused instanceof JTextComponent ? new TextElement.JTextComponentElement((JTextComponent) focused) : new  TextElement.NullElement();
    }

    private void initialize() {

        buildRootPanel();

        setTexts();

        bindListeners();

    }

    private void buildRootPanel() {
        // Uses a 12-pixel vertical gap between the scrolling form in one region and the button bar
        // in another.
        rootPanel.setLayout(new BorderLayout(0, 12));
        // Wraps the form in a scroll pane so it stays reachable when the tab is smaller than the
        // form.
        rootPanel.add(new JScrollPane(buildForm()), keys[8]);
        rootPanel.add(buildButtons(), keys[7]);
    }

    private void setTexts() {
        licenseDirectoryLabel.setText(resources.getString(keys[15]));
        passwordLabel.setText(resources.getString(keys[18]));
        checkBox.setText(resources.getString(keys[19]));
        browseButton.setText(resources.getString(keys[17]));
        browseButton.setMnemonic(resources.getChar(keys[13]));
        variablesButton.setText(resources.getString(keys[14]));
        variablesButton.setMnemonic(resources.getChar(keys[16]));
    }

    private void bindListeners() {

        // The Variables button gets both a focus listener and an action listener, so focus is
        // recorded before the click reaches onVariables.
        browseButton.addActionListener(new BrowseActionListener(this));

        variablesButton.addFocusListener(new VariablesFocusListener(this));

        variablesButton.addActionListener(new VariablesActionListener(this));

        // Only the directory and password fields get the clipboard menu.
        clipboardController.bind(licenseDirectoryField);
        clipboardController.bind(passwordField);
    }

    private JPanel buildForm() {
        // Layout, column and row constraints come from the keys table, and several components also
        // take a per-component constraint.
        JPanel form = new JPanel(new MigLayout(keys[5], keys[0], keys[6]));
        form.add(licenseDirectoryLabel, keys[3]);
        form.add(licenseDirectoryField);
        form.add(browseButton, keys[2]);
        form.add(passwordLabel,keys[3]);
        form.add(passwordField,keys[1]);
        form.add(checkBox,keys[4]);

        form.setBorder(UITools.createRecommendedBorder());
        return form;
    }

    private JPanel buildButtons() {
        // Uses the same layout constraint as the form and has no row constraints.
        JPanel buttons = new JPanel(new MigLayout(keys[5], keys[10], ""));
        buttons.add(variablesButton);

        return buttons;
    }

    /**
     * Returns the characters of s; for a one-character input, that character is also XORed with
     * 11.
     */
    private static char[] decodeChars(String s) {
        char[] carr = s.toCharArray();
        if (carr.length < 2) carr[0] ^= 11;
        return carr;
    }

    /**
     * XORs each character in place with one of five values chosen by its index mod 5, so index 7
     * (7 % 5 = 2) uses 123, and then interns the result.
     */
    private static String decode(char[] carr) {

        for (int i = 0, length = carr.length; i < length; ++i) {
            carr[i] = (char) (carr[i] ^ (
                    i % 5 == 3 ? 85 :
                            i % 5 == 4 ? 11 :
                                    i % 5 == 0 ? 12 :
                                            i % 5 == 2 ? 123 :
                                                    118
            ));
        }
        return new String(carr).intern();
    }
    /**
     * Public, mutable and shared by every instance; the constructor reads it on each construction.
     */
    public static int constructionCount;
    /**
     * Built once when the class loads; every resource key and layout constraint above is looked up
     * here by index.
     */
    private static final String[] keys = {decode(decodeChars("")),
            decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")),
            decode(decodeChars("")), decode(decodeChars("")),
            decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")), decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars(""))};
}
