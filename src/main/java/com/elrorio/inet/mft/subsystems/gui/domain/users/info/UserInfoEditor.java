/*
 * Builds a Swing tab that edits one user account and keeps no model of its own: every getter and
 * setter reads or writes a widget directly. The constructor creates all widgets and then calls
 * initComponents, which sets the redirection renderer, lays the form out inside a scroll pane,
 * loads label texts from the Resources bundle, and binds checkbox couplings, list listeners and
 * clipboard menus. Callers should fill the choice lists with setAvailableGroups,
 * setAvailableHosts, setCompanies and setRedirections before selecting values. A non-editable
 * JComboBox ignores a selection that is not among its items. reset empties every field and list
 * and restores the default checkbox states. Resource keys and layout constraints come by index
 * from the static labels array, which is built when the class loads.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users.info;

import com.elrorio.inet.mft.subsystems.gui.TabItem;
import com.elrorio.inet.vfs.LoginRedirection;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.gui.elements.SelectableList;
import com.elrorio.util.gui.elements.SelectableListListener;
import com.elrorio.util.gui.tools.Enabler;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;

import net.miginfocom.swing.MigLayout;

public class UserInfoEditor implements TabItem {
    /**
     * Pattern for the expiration spinner's DateEditor. It is resolved once at class load, before
     * any instance builds its spinner.
     */
    private static final String dateFormat = decodeString(encodeChars(""));
    private final ClipboardMenuController clipboardController;

    /**
     * Package-visible. It is built in the constructor from the bundle name at labels[1], and every
     * visible text on the form is looked up through it.
     */
    final Resources resources;

    private final JPanel panel;
    private final JLabel usernameLabel;
    private final JTextField nameField;
    private final JLabel emailLabel;
    private final JTextField emailField;
    private final JLabel passwordLabel;
    private final JPasswordField passwordField;
    private final JLabel confirmLabel;
    private final JPasswordField confirmPasswordField;
    private final JLabel countryLabel;
    private final JTextField countryCodeField;
    private final JLabel areaLabel;
    private final JTextField areaCodeField;
    private final JLabel extensionLabel;
    private final JTextField extensionField;
    private final JTextField phoneNumberField;
    private final JLabel phoneLabel;
    private final JTextField zipField;
    private final JLabel groupsLabel;
    private final SelectableList<String> groupsList;
    private final JLabel hostsLabel;
    private final SelectableList<String> hostsList;
    private final JCheckBox companyCheckBox;
    private final JComboBox companyCombo;
    private final JCheckBox expirationCheckBox;
    private final JSpinner expirationSpinner;
    private final JLabel expirationLabel;
    private final JLabel redirectionLabel;
    private final JComboBox redirectionCombo;
    private final JCheckBox enabledCheckBox;
    private final JCheckBox passwordResetCheckBox;
    private final JCheckBox administratorCheckBox;
    private final JCheckBox secureLoginCheckBox;
    private final JCheckBox anonymousCheckBox;
    private final JCheckBox readOnlyCheckBox;

    /**
     * The clipboard controller must be non-null because bindListeners attaches it to every text
     * field. The numeric JTextField arguments are column counts, which act as preferred-width
     * hints: 4 for the extension, 11 for the phone number and 7 for the zip.
     */
    public UserInfoEditor(ClipboardMenuController clipboardController) {
        Parameters.assertNotNull(clipboardController);
        this.clipboardController = clipboardController;
        resources = new Resources(labels[1]);
        panel = new JPanel();
        usernameLabel = new JLabel();
        nameField = new JTextField();
        emailLabel = new JLabel();
        emailField = new JTextField();
        passwordLabel = new JLabel();
        passwordField = new JPasswordField();
        confirmLabel = new JLabel();
        confirmPasswordField = new JPasswordField();
        countryLabel = new JLabel();
        countryCodeField = new JTextField();
        areaLabel = new JLabel();
        areaCodeField = new JTextField();
        extensionLabel = new JLabel();
        extensionField = new JTextField(4);
        phoneNumberField = new JTextField(11);
        phoneLabel = new JLabel();
        zipField = new JTextField(7);
        groupsLabel = new JLabel();
        groupsList = new SelectableList<>();
        hostsLabel = new JLabel();
        hostsList = new SelectableList<>();
        companyCheckBox = new JCheckBox();
        companyCombo = new JComboBox<>();
        expirationCheckBox = new JCheckBox();
        // The date model has null start and end values, so it is unbounded. It starts at the
        // current time, and each arrow click moves the date by one Calendar.DAY_OF_YEAR step,
        // which is one day.
        expirationSpinner = new JSpinner(new SpinnerDateModel(new Date(), null, null, Calendar.DAY_OF_YEAR));
        expirationSpinner.setEditor(new JSpinner.DateEditor(expirationSpinner, UserInfoEditor.dateFormat));
        expirationLabel = new JLabel();
        redirectionLabel = new JLabel();
        redirectionCombo = new JComboBox<>();
        enabledCheckBox = new JCheckBox();
        passwordResetCheckBox = new JCheckBox();
        administratorCheckBox = new JCheckBox();
        secureLoginCheckBox = new JCheckBox();
        anonymousCheckBox = new JCheckBox();
        readOnlyCheckBox = new JCheckBox();
        // This must run last because it uses every final widget field assigned above.
        initComponents();
    }

    @Override
    public String getTitle() {
        return resources.getString(labels[0]);
    }

    @Override
    public JComponent initialize() {
        return panel;
    }

    public String getName() {
        return nameField.getText();
    }

    public void setName(String name) {
        nameField.setText(name);
    }

    public String getEmail() {
        return emailField.getText();
    }

    public void setEmail(String email) {
        emailField.setText(email);
    }

    public String getPassword() {
        // Copies the field's char array into a String. An empty field yields "", which the
        // presenter treats as "no password given".
        return new String(passwordField.getPassword());
    }

    public void setPassword(String password) {
        passwordField.setText(password);
    }

    public String getPasswordConfirmation() {
        return new String(confirmPasswordField.getPassword());
    }

    public void setPasswordConfirmation(String passwordConfirmation) {
        confirmPasswordField.setText(passwordConfirmation);
    }

    public String getCountryCode() {
        return countryCodeField.getText();
    }

    public void setCountryCode(String countryCode) {
        countryCodeField.setText(countryCode);
    }

    public String getAreaCode() {
        return areaCodeField.getText();
    }

    public void setAreaCode(String areaCode) {
        areaCodeField.setText(areaCode);
    }

    public String getExtension() {
        return extensionField.getText();
    }

    public void setExtension(String extension) {
        extensionField.setText(extension);
    }

    public String getPhoneNumber() {
        return phoneNumberField.getText();
    }

    public void setPhoneNumber(String phoneNumber) {
        phoneNumberField.setText(phoneNumber);
    }

    public String getZip() {
        return zipField.getText();
    }

    public void setZip(String zip) {
        zipField.setText(zip);
    }

    /**
     * Arrays.sort reorders the caller's array in place before it is handed to the list. For
     * example, {"ops", "admin"} becomes {"admin", "ops"} for the caller too. Hosts are not sorted
     * and keep the order they arrive in.
     */
    public void setAvailableGroups(String[] groups) {
        Arrays.sort(groups);
        groupsList.setElements(false, groups);
    }

    public String[] getSelectedGroups() {
        return groupsList.getSelectedElements();
    }

    public void setSelectedGroups(String[] groups) {
        groupsList.setSelectedElements(groups);
    }

    public void setAvailableHosts(List<String> hosts) {
        hostsList.setElements(false, hosts.toArray(new String[hosts.size()]));
    }

    public String[] getSelectedHosts() {
        return hostsList.getSelectedElements();
    }

    public void setSelectedHosts(String[] hosts) {
        hostsList.setSelectedElements(hosts);
    }

    /**
     * The combo is cleared first so that a repeated call replaces the items instead of appending
     * to them.
     */
    public void setRedirections(LoginRedirection[] redirections) {
        redirectionCombo.removeAllItems();

        for (LoginRedirection redirection : redirections) {
            redirectionCombo.addItem(redirection);
        }
    }

    public LoginRedirection getRedirection() {
        return (LoginRedirection) redirectionCombo.getSelectedItem();
    }

    public void setRedirection(LoginRedirection redirection) {
        redirectionCombo.setSelectedItem(redirection);
    }

    public void setCompanies(List<String> companies) {
        companyCombo.removeAllItems();
        for (String company : companies) {
            companyCombo.addItem(company);
        }

        // The checkbox is disabled when the list is empty. It is always left unticked, so
        // getCompany returns null until setCompany ticks it. Call this method before setCompany,
        // or it will undo that selection.
        companyCheckBox.setEnabled(!companies.isEmpty());
        companyCheckBox.setSelected(false);
    }

    public String getCompany() {
        // The combo's current selection is ignored unless the checkbox is ticked.
        return companyCheckBox.isSelected() ? (String) companyCombo.getSelectedItem() : null;
    }

    /**
     * On a non-editable combo, setSelectedItem leaves the selection unchanged for a name that is
     * not an item. The equality check then ticks the box only when the name was really found. For
     * example, with items "A" and "B", setCompany("C") leaves the box unticked.
     */
    public void setCompany(String companyName) {
        if (companyName != null) {
            companyCombo.setSelectedItem(companyName);
            companyCheckBox.setSelected(companyName.equals(companyCombo.getSelectedItem()));
        } else {
            companyCheckBox.setSelected(false);
        }
    }

    public Date getExpirationDate() {
        return expirationCheckBox.isSelected() ? (Date) expirationSpinner.getValue() : null;
    }

    /**
     * A null date unticks the box and resets the spinner to now, so re-ticking the box starts from
     * today instead of from a stale date.
     */
    public void setExpirationDate(Date date) {
        if (date != null) {
            expirationCheckBox.setSelected(true);
            expirationSpinner.setValue(date);
        } else {
            expirationCheckBox.setSelected(false);
            expirationSpinner.setValue(new Date());
        }
    }

    public boolean isEnabled() {
        return enabledCheckBox.isSelected();
    }

    public void setEnabled(boolean enabled) {
        enabledCheckBox.setSelected(enabled);
    }

    public boolean isPasswordResetRequired() {
        return passwordResetCheckBox.isSelected();
    }

    public void setPasswordResetRequired(boolean passwordResetRequired) {
        passwordResetCheckBox.setSelected(passwordResetRequired);
    }

    public boolean isAdministrator() {
        return administratorCheckBox.isSelected();
    }

    public void setAdministrator(boolean administrator) {
        administratorCheckBox.setSelected(administrator);
    }

    public boolean isSecureLogin() {
        return secureLoginCheckBox.isSelected();
    }

    public void setSecureLogin(boolean secureLogin) {
        secureLoginCheckBox.setSelected(secureLogin);
    }

    public boolean isAnonymous() {
        return anonymousCheckBox.isSelected();
    }

    public void setAnonymous(boolean anonymous) {
        anonymousCheckBox.setSelected(anonymous);
    }

    public boolean isReadOnly() {
        return readOnlyCheckBox.isSelected();
    }

    public void setReadOnly(boolean readOnly) {
        readOnlyCheckBox.setSelected(readOnly);
    }

    /**
     * Besides clearing the fields, this empties every choice list, so the view must be refilled
     * before it is used again. By default enabled, secure login and anonymous are ticked, and the
     * other three flags are cleared.
     */
    public void reset() {
        nameField.setText("");
        emailField.setText("");
        passwordField.setText("");
        confirmPasswordField.setText("");
        countryCodeField.setText("");
        areaCodeField.setText("");
        extensionField.setText("");
        phoneNumberField.setText("");
        zipField.setText("");
        groupsList.setElements(false, new String[0]);
        hostsList.setElements(false, new String[0]);
        redirectionCombo.removeAllItems();
        companyCheckBox.setSelected(false);
        companyCombo.removeAllItems();
        expirationCheckBox.setSelected(false);
        expirationSpinner.setValue(new Date());
        enabledCheckBox.setSelected(true);
        passwordResetCheckBox.setSelected(false);
        administratorCheckBox.setSelected(false);
        secureLoginCheckBox.setSelected(true);
        anonymousCheckBox.setSelected(true);
        readOnlyCheckBox.setSelected(false);
    }

    /**
     * Called once from the constructor after every widget exists.
     */
    private void initComponents() {
        initRedirectionRenderer();
        initPanelLayout();
        initLabels();
        bindListeners();
    }

    private void initRedirectionRenderer() {
        // LoginRedirection items in the combo are displayed by SessionTypeRenderer, which is given
        // this editor.
        redirectionCombo.setRenderer(new SessionTypeRenderer(this));
    }

    private void initPanelLayout() {
        panel.setLayout(new BorderLayout(0, 0));
        // The form is wrapped in a scroll pane so that it can scroll when the tab is small.
        // labels[36] is the BorderLayout position constraint.
        panel.add(new JScrollPane(buildFormPanel()), labels[36]);
        panel.setBorder(UITools.createRecommendedBorder());
    }

    /**
     * The only mapping from each widget to its resource key is here. Changing an index here
     * changes which text the widget shows.
     */
    private void initLabels() {
        usernameLabel.setText(resources.getString(labels[24]));
        emailLabel.setText(resources.getString(labels[29]));
        passwordLabel.setText(resources.getString(labels[23]));
        confirmLabel.setText(resources.getString(labels[16]));
        countryLabel.setText(resources.getString(labels[20]));
        areaLabel.setText(resources.getString(labels[21]));
        extensionLabel.setText(resources.getString(labels[17]));
        phoneLabel.setText(resources.getString(labels[22]));
        groupsLabel.setText(resources.getString(labels[34]));
        hostsLabel.setText(resources.getString(labels[19]));
        redirectionLabel.setText(resources.getString(labels[28]));
        companyCheckBox.setText(resources.getString(labels[25]));
        expirationCheckBox.setText(resources.getString(labels[27]));
        expirationLabel.setText(resources.getString(labels[18]));
        enabledCheckBox.setText(resources.getString(labels[30]));
        passwordResetCheckBox.setText(resources.getString(labels[31]));
        administratorCheckBox.setText(resources.getString(labels[33]));
        secureLoginCheckBox.setText(resources.getString(labels[32]));
        anonymousCheckBox.setText(resources.getString(labels[35]));
        readOnlyCheckBox.setText(resources.getString(labels[26]));
    }

    private void bindListeners() {
        // Each optional-value checkbox is coupled to the widget that holds its value. All nine
        // text and password fields share the single clipboard controller.
        Enabler.bind(companyCheckBox, companyCombo);
        Enabler.bind(expirationCheckBox, expirationSpinner);
        SelectableListListener.bind(groupsList);
        SelectableListListener.bind(hostsList);
        clipboardController.bind(nameField);
        clipboardController.bind(emailField);
        clipboardController.bind(passwordField);
        clipboardController.bind(confirmPasswordField);
        clipboardController.bind(countryCodeField);
        clipboardController.bind(areaCodeField);
        clipboardController.bind(extensionField);
        clipboardController.bind(phoneNumberField);
        clipboardController.bind(zipField);
    }

    private Component buildFormPanel() {
        // MigLayout takes the layout, column and row constraints in that order. The add order
        // below fixes the grid flow: labels[5] marks every field label and labels[4] marks the
        // field that follows it. phoneLabel and the company and expiration checkboxes are added
        // without constraints.
        JPanel formPanel = new JPanel(new MigLayout(labels[8], labels[15], labels[12]));
        formPanel.add(usernameLabel, labels[5]);
        formPanel.add(nameField, labels[4]);
        formPanel.add(emailLabel, labels[5]);
        formPanel.add(emailField, labels[4]);
        formPanel.add(passwordLabel, labels[5]);
        formPanel.add(passwordField, labels[4]);
        formPanel.add(confirmLabel, labels[5]);
        formPanel.add(confirmPasswordField, labels[4]);
        formPanel.add(countryLabel, labels[5]);
        formPanel.add(countryCodeField, labels[4]);
        formPanel.add(areaLabel, labels[5]);
        formPanel.add(areaCodeField, labels[4]);
        formPanel.add(extensionLabel, labels[5]);
        formPanel.add(extensionField, labels[2]);
        formPanel.add(phoneNumberField, labels[11]);
        formPanel.add(phoneLabel);
        formPanel.add(zipField, labels[13]);
        formPanel.add(groupsLabel, labels[14]);
        // The group and host lists are shown through their JList views inside scroll panes.
        formPanel.add(new JScrollPane(groupsList.asJList()), labels[10]);
        formPanel.add(hostsLabel, labels[14]);
        formPanel.add(new JScrollPane(hostsList.asJList()), labels[10]);
        formPanel.add(redirectionLabel, labels[5]);
        formPanel.add(redirectionCombo, labels[3]);
        formPanel.add(companyCheckBox);
        formPanel.add(companyCombo, labels[3]);
        formPanel.add(expirationCheckBox);
        formPanel.add(expirationSpinner, labels[6]);
        formPanel.add(expirationLabel, labels[7]);
        formPanel.add(enabledCheckBox, labels[9]);
        formPanel.add(passwordResetCheckBox, labels[9]);
        formPanel.add(administratorCheckBox, labels[9]);
        formPanel.add(secureLoginCheckBox, labels[9]);
        formPanel.add(anonymousCheckBox, labels[9]);
        formPanel.add(readOnlyCheckBox, labels[9]);
        formPanel.setBorder(UITools.createRecommendedBorder());
        return formPanel;
    }

    /**
     * Every resource key and layout constraint the form uses, addressed by position. It is filled
     * by the static block at class load, before any constructor runs.
     */
    private static final String[] labels;

    static {
        // Each entry is produced by passing its source through encodeChars and then decodeString.
        labels = new String[]{
                decodeString(encodeChars("")),
                decodeString(encodeChars("")),
                decodeString(encodeChars("")),
                decodeString(encodeChars("")),
                decodeString(encodeChars("")),
                decodeString(encodeChars("")),
                decodeString(encodeChars("")),
                decodeString(encodeChars("")),
                decodeString(encodeChars("")),
                decodeString(encodeChars("")),
                decodeString(encodeChars("")),
                decodeString(encodeChars("")),
                decodeString(encodeChars("")),
                decodeString(encodeChars("")),
                decodeString(encodeChars("")),
                decodeString(encodeChars("")),
                decodeString(encodeChars("")),
                decodeString(encodeChars("")),
                decodeString(encodeChars("")),
                decodeString(encodeChars("")),
                decodeString(encodeChars("")),
                decodeString(encodeChars("")),
                decodeString(encodeChars("")),
                decodeString(encodeChars("")),
                decodeString(encodeChars("")),
                decodeString(encodeChars("")),
                decodeString(encodeChars("")),
                decodeString(encodeChars("")),
                decodeString(encodeChars("")),
                decodeString(encodeChars("")),
                decodeString(encodeChars("")),
                decodeString(encodeChars("")),
                decodeString(encodeChars("")),
                decodeString(encodeChars("")),
                decodeString(encodeChars("")),
                decodeString(encodeChars("")),
                decodeString(encodeChars(""))
        };
    }

    /**
     * For a one-char value, the first char is XORed with 0x64 here and again with decodeString's
     * first key. Longer values pass through this method unchanged.
     */
    private static char[] encodeChars(String value) {
        char[] buckets = value.toCharArray();
        if (buckets.length < 2) {
            buckets[0] ^= 0x64;
        }
        return buckets;
    }

    // Restores a hidden string by XOR-ing each char with a key chosen by its position.
    private static String decodeString(char[] buckets) {
        // The five keys repeat by position. For example, index 7 gives 7 % 5 = 2 and so uses the
        // third key. XOR-ing with the same key a second time restores the original char.
        for (int i = 0; i < buckets.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 26;
                    break;
                case 1:
                    key = 11;
                    break;
                case 2:
                    key = 78;
                    break;
                case 3:
                    key = 59;
                    break;
                default:
                    key = 100;
                    break;
            }
            buckets[i] = (char) (buckets[i] ^ key);
        }
        // Interning returns the canonical String instance for the decoded value.
        return new String(buckets).intern();
    }

}
