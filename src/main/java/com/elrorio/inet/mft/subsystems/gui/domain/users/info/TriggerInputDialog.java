/*
 * A scrollable form panel, shown as a tab, for editing one user account: identity, phone, keys,
 * groups, login redirection, owner, expiration and several yes/no flags. The constructor creates
 * every widget and then calls initUi, which sets the renderer, layout, label texts and bindings.
 * Callers fill and read the form through paired getters and setters that go straight to the
 * widgets. The owner and expiration values are gated by checkboxes, so their getters return null
 * unless the box is ticked. reset puts every field back to its default, and setOwners must run
 * before setOwner because it clears the owner tick.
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
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;

import net.miginfocom.swing.MigLayout;

public class TriggerInputDialog implements TabItem {
    private final ClipboardMenuController clipboardMenuController;
    /**
     * Package-private rather than private, so other classes in this package that are handed this
     * instance, such as the renderer built in initRenderers, can reach it; getTitle and initTexts
     * also look up all their display strings through it.
     */
    final Resources resources;
    private final JPanel panel;
    private final JLabel usernameLabel;
    private final JTextField usernameField;
    private final JLabel emailLabel;
    private final JTextField emailField;
    private final JLabel companyLabel;
    private final JTextField companyField;
    private final JLabel phoneLabel;
    private final JTextField phoneCodeField;
    private final JTextField phoneNumberField;
    private final JLabel extensionLabel;
    private final JTextField phoneExtensionField;
    private final JLabel keysLabel;
    private final SelectableList<String> keysList;
    private final JLabel groupsLabel;
    private final SelectableList<String> groupsList;
    private final JCheckBox ownerCheckBox;
    private final JComboBox ownerBox;
    private final JCheckBox expirationCheckBox;
    private final JSpinner expirationSpinner;
    private final JLabel expirationLabel;
    private final JLabel loginRedirectionLabel;
    private final JComboBox loginRedirectionBox;
    private final JCheckBox enabledCheckBox;
    private final JCheckBox securedCheckBox;
    private final JCheckBox usePhoneAuthCheckBox;
    private final JCheckBox emailFileTransferCheckBox;
    private final JCheckBox passwordChangingCheckBox;
    private final JCheckBox ignorePasswordAgingCheckBox;
    /**
     * Pattern handed to the spinner's DateEditor, so it controls how the expiration date is shown
     * and parsed; it is built once when the class loads.
     */
    private static final String dateFormat = decode(toChars(""));
    /**
     * Keys are looked up by fixed index: index 1 names the bundle given to Resources, index 0 is
     * the tab title, and the rest are label keys or layout constraint strings. Reordering entries
     * silently changes which text or constraint each widget gets.
     */
    private static final String[] messageKeys = new String[]{
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))
    };

    /**
     * The controller must be non-null because initBindings attaches its clipboard menu to the text
     * fields. Every final field is assigned before initUi runs, since the init steps reach all the
     * widgets.
     */
    public TriggerInputDialog(ClipboardMenuController clipboardMenuController) {
        Parameters.assertNotNull(clipboardMenuController);
        this.clipboardMenuController = clipboardMenuController;
        this.resources = new Resources(messageKeys[1]);
        panel = new JPanel();
        usernameLabel = new JLabel();
        usernameField = new JTextField();
        emailLabel = new JLabel();
        emailField = new JTextField();
        companyLabel = new JLabel();
        companyField = new JTextField();
        phoneLabel = new JLabel();
        // The numbers are column counts, the preferred widths used for the short code, longer
        // number and extension fields of the phone row.
        phoneCodeField = new JTextField(4);
        phoneNumberField = new JTextField(11);
        extensionLabel = new JLabel();
        phoneExtensionField = new JTextField(7);
        keysLabel = new JLabel();
        keysList = new SelectableList<>();
        groupsLabel = new JLabel();
        groupsList = new SelectableList<>();
        ownerCheckBox = new JCheckBox();
        ownerBox = new JComboBox();
        expirationCheckBox = new JCheckBox();
        // Starts at the current time with no lower or upper bound; the spinner arrows step the
        // date by one day of the year.
        expirationSpinner = new JSpinner(new SpinnerDateModel(new Date(), null, null, Calendar.DAY_OF_YEAR));
        // The editor is set after the model exists because DateEditor formats the spinner's own
        // SpinnerDateModel.
        expirationSpinner.setEditor(new JSpinner.DateEditor(expirationSpinner, dateFormat));
        expirationLabel = new JLabel();
        loginRedirectionLabel = new JLabel();
        loginRedirectionBox = new JComboBox();
        enabledCheckBox = new JCheckBox();
        securedCheckBox = new JCheckBox();
        passwordChangingCheckBox = new JCheckBox();
        emailFileTransferCheckBox = new JCheckBox();
        usePhoneAuthCheckBox = new JCheckBox();
        ignorePasswordAgingCheckBox = new JCheckBox();

        initUi();
    }

    public String getTitle() {
        return resources.getString(messageKeys[0]);
    }

    /**
     * Returns the same panel instance on every call; all widgets were already built and laid out
     * in the constructor.
     */
    public JComponent initialize() {
        return panel;
    }

    public String getUsername() {
        return usernameField.getText();
    }

    public void setUsername(String username) {
        usernameField.setText(username);
    }

    public String getEmail() {
        return emailField.getText();
    }

    public void setEmail(String email) {
        emailField.setText(email);
    }

    public String getCompany() {
        return companyField.getText();
    }

    public void setCompany(String company) {
        companyField.setText(company);
    }

    public String getPhoneCode() {
        return phoneCodeField.getText();
    }

    public void setPhoneCode(String code) {
        phoneCodeField.setText(code);
    }

    public String getPhoneNumber() {
        return phoneNumberField.getText();
    }

    public void setPhoneNumber(String number) {
        phoneNumberField.setText(number);
    }

    public String getPhoneExtension() {
        return phoneExtensionField.getText();
    }

    public void setPhoneExtension(String extension) {
        phoneExtensionField.setText(extension);
    }

    /**
     * Arrays.sort reorders the caller's array in place, so the caller sees its own array sorted
     * afterwards; a null array throws before the list is touched.
     */
    public void setAvailableKeys(String[] keys) {
        Arrays.sort(keys);
        keysList.setElements(false, keys);
    }

    public String[] getSelectedKeys() {
        return keysList.getSelectedElements();
    }

    public void setSelectedKeys(String[] selectedKeys) {
        keysList.setSelectedElements(selectedKeys);
    }

    /**
     * Unlike setAvailableKeys, groups are not sorted and keep the order of the given list.
     */
    public void setAvailableGroups(List<String> groups) {
        groupsList.setElements(false, groups.toArray(new String[groups.size()]));
    }

    public String[] getSelectedGroups() {
        return groupsList.getSelectedElements();
    }

    public void setSelectedGroups(String[] selectedGroups) {
          groupsList.setSelectedElements(selectedGroups);
    }

    /**
     * Removes every earlier choice first, so a previous selection is lost until
     * setLoginRedirection is called.
     */
    public void setLoginRedirectionChoices(LoginRedirection[] loginRedirections) {
        loginRedirectionBox.removeAllItems();
        for (LoginRedirection redirection : loginRedirections) {
            loginRedirectionBox.addItem(redirection);
        }
    }

    /**
     * The cast holds because setLoginRedirectionChoices adds only LoginRedirection items; an empty
     * box gives null.
     */
    public LoginRedirection getLoginRedirection() {
        return (LoginRedirection) loginRedirectionBox.getSelectedItem();
    }

    public void setLoginRedirection(LoginRedirection loginRedirection) {
        loginRedirectionBox.setSelectedItem(loginRedirection);
    }

    /**
     * Replaces the owner choices, disables the owner checkbox when the list is empty and always
     * clears the tick. Calling it after setOwner therefore undoes that owner.
     */
    public void setOwners(List<String> owners) {
        ownerBox.removeAllItems();
        for (String owner : owners) {
            ownerBox.addItem(owner);
        }
        ownerCheckBox.setEnabled(!owners.isEmpty());
        ownerCheckBox.setSelected(false);
    }

    public String getOwner() {
        return ownerCheckBox.isSelected() ? (String)ownerBox.getSelectedItem() : null;
    }

    /**
     * The tick is set only when the box really selected the owner. Example: with owners a and b
     * and a selected, setOwner of c leaves a selected because c is not in the box, the equality
     * check fails, and the checkbox stays unticked, so getOwner returns null.
     */
    public void setOwner(String owner) {
        if (owner != null) {
            ownerBox.setSelectedItem(owner);
            ownerCheckBox.setSelected(owner.equals(ownerBox.getSelectedItem()));
        } else {
            ownerCheckBox.setSelected(false);
        }
    }

    /**
     * Returns null unless the expiration checkbox is ticked, whatever date the spinner holds.
     */
    public Date getExpirationDate() {
        return expirationCheckBox.isSelected() ? (Date) expirationSpinner.getValue() : null;
    }

    /**
     * On null the spinner is reset to the current time, so ticking the box later starts from today
     * and not from an older date.
     */
    public void setExpirationDate(Date expirationDate) {
        if (expirationDate != null) {
            expirationCheckBox.setSelected(true);
            expirationSpinner.setValue(expirationDate);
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

    public boolean isSecured() {
        return securedCheckBox.isSelected();
    }

    public void setSecured(boolean secured) {
        securedCheckBox.setSelected(secured);
    }

    public boolean isUsePhoneAuthentication() {
        return usePhoneAuthCheckBox.isSelected();
    }

    public void setUsePhoneAuthentication(boolean usePhoneAuth) {
        usePhoneAuthCheckBox.setSelected(usePhoneAuth);
    }

    public boolean isEmailFileTransferAllowed() {
        return emailFileTransferCheckBox.isSelected();
    }

    public void setEmailFileTransferAllowed(boolean allow) {
        emailFileTransferCheckBox.setSelected(allow);
    }

    public boolean isPasswordChangingAllowed() {
        return passwordChangingCheckBox.isSelected();
    }

    public void setPasswordChangingAllowed(boolean allow) {
        passwordChangingCheckBox.setSelected(allow);
    }

    public boolean isIgnorePasswordAgingRules() {
        return ignorePasswordAgingCheckBox.isSelected();
    }

    public void setIgnorePasswordAgingRules(boolean ignore) {
        ignorePasswordAgingCheckBox.setSelected(ignore);
    }

    /**
     * Defaults are enabled, e-mail file transfer and password changing ticked, and everything else
     * cleared or emptied. The owner and redirection choice lists are emptied too, so they must be
     * filled again before use.
     */
    public void reset() {
        usernameField.setText("");
        emailField.setText("");
        companyField.setText("");
        phoneCodeField.setText("");
        phoneNumberField.setText("");
        phoneExtensionField.setText("");
        keysList.setElements(false, new String[0]);
        groupsList.setElements(false, new String[0]);
        loginRedirectionBox.removeAllItems();
        ownerCheckBox.setSelected(false);
        ownerBox.removeAllItems();
        expirationCheckBox.setSelected(false);
        expirationSpinner.setValue(new Date());
        enabledCheckBox.setSelected(true);
        securedCheckBox.setSelected(false);
        usePhoneAuthCheckBox.setSelected(false);
        emailFileTransferCheckBox.setSelected(true);
        passwordChangingCheckBox.setSelected(true);
        ignorePasswordAgingCheckBox.setSelected(false);
    }

    /**
     * Runs the steps in this order: renderer, then layout, which builds the form, then label
     * texts, then bindings.
     */
    private void initUi() {
        initRenderers();
        initLayout();
        initTexts();
        initBindings();
    }

    private void initRenderers() {
        // The renderer receives this dialog itself, which is how it can reach the package-visible
        // resources.
        loginRedirectionBox.setRenderer(new DomainCellRenderer(this));
    }

    private void initLayout() {
        panel.setLayout(new BorderLayout(0, 0));
        // The form sits in a scroll pane so a small tab can still show every row; messageKeys[16]
        // is passed as the BorderLayout constraint.
        panel.add(new JScrollPane(createFormPanel()), messageKeys[16]);
        panel.setBorder(UITools.createRecommendedBorder());
    }

    private void initTexts() {
        usernameLabel.setText(resources.getString(messageKeys[20]));
        emailLabel.setText(resources.getString(messageKeys[24]));
        companyLabel.setText(resources.getString(messageKeys[25]));
        phoneLabel.setText(resources.getString(messageKeys[26]));
        extensionLabel.setText(resources.getString(messageKeys[17]));
        keysLabel.setText(resources.getString(messageKeys[31]));
        groupsLabel.setText(resources.getString(messageKeys[18]));
        loginRedirectionLabel.setText(resources.getString(messageKeys[30]));
        ownerCheckBox.setText(resources.getString(messageKeys[28]));
        expirationCheckBox.setText(resources.getString(messageKeys[22]));
        expirationLabel.setText(resources.getString(messageKeys[23]));
        enabledCheckBox.setText(resources.getString(messageKeys[32]));
        securedCheckBox.setText(resources.getString(messageKeys[19]));
        usePhoneAuthCheckBox.setText(resources.getString(messageKeys[27]));
        emailFileTransferCheckBox.setText(resources.getString(messageKeys[33]));
        passwordChangingCheckBox.setText(resources.getString(messageKeys[29]));
        ignorePasswordAgingCheckBox.setText(resources.getString(messageKeys[21]));
    }

    /**
     * Each pair links a gating checkbox to the control whose value getOwner or getExpirationDate
     * reads only while that checkbox is ticked.
     */
    private void initBindings() {
        Enabler.bind(ownerCheckBox, ownerBox);
        Enabler.bind(expirationCheckBox, expirationSpinner);

        SelectableListListener.bind(keysList);
        SelectableListListener.bind(groupsList);

        // The clipboard menu is attached only to the six free-text fields, not to the lists, combo
        // boxes or spinner.
        clipboardMenuController.bind(usernameField);
        clipboardMenuController.bind(emailField);
        clipboardMenuController.bind(companyField);
        clipboardMenuController.bind(phoneCodeField);
        clipboardMenuController.bind(phoneNumberField);
        clipboardMenuController.bind(phoneExtensionField);
    }

    private Component createFormPanel() {
        // The three MigLayout arguments are the layout, column and row constraints, and each
        // form.add call supplies a per-component constraint. The adds run in visual order, so
        // moving one moves that widget on the form.
        JPanel form = new JPanel(new MigLayout(messageKeys[14], messageKeys[9], messageKeys[13]));
        form.add(usernameLabel, messageKeys[5]);
        form.add(usernameField, messageKeys[3]);
        form.add(emailLabel, messageKeys[5]);
        form.add(emailField, messageKeys[3]);
        form.add(companyLabel, messageKeys[5]);
        form.add(companyField, messageKeys[3]);
        form.add(phoneLabel, messageKeys[5]);
        // The phone row holds the code, number, extension label and extension field in sequence.
        form.add(phoneCodeField, messageKeys[15]);
        form.add(phoneNumberField, messageKeys[4]);
        // Added with no constraint, so MigLayout places it in the next cell with default settings;
        // the owner and expiration checkboxes below work the same way.
        form.add(extensionLabel);
        form.add(phoneExtensionField, messageKeys[11]);
        form.add(keysLabel, messageKeys[2]);
        // The key and group lists are wrapped in scroll panes through asJList, which exposes the
        // underlying Swing list.
        form.add(new JScrollPane(keysList.asJList()), messageKeys[8]);
        form.add(groupsLabel, messageKeys[2]);
        form.add(new JScrollPane(groupsList.asJList()), messageKeys[8]);
        form.add(loginRedirectionLabel, messageKeys[5]);
        form.add(loginRedirectionBox, messageKeys[7]);
        form.add(ownerCheckBox);
        form.add(ownerBox, messageKeys[7]);
        form.add(expirationCheckBox);
        form.add(expirationSpinner, messageKeys[6]);
        form.add(expirationLabel, messageKeys[10]);
        form.add(enabledCheckBox, messageKeys[12]);
        form.add(securedCheckBox, messageKeys[12]);
        form.add(usePhoneAuthCheckBox, messageKeys[12]);
        form.add(emailFileTransferCheckBox, messageKeys[12]);
        form.add(passwordChangingCheckBox, messageKeys[12]);
        form.add(ignorePasswordAgingCheckBox, messageKeys[12]);
        form.setBorder(UITools.createRecommendedBorder());
        return form;
    }

    // Decodes an encoded string constant.
    private static char[] toChars(String s) {
        // Only a one-character input gets its single character XORed with an extra constant here
        // before decode applies its own per-index key.
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7a;
        }
        return chars;
    }

    /**
     * XORs each character with one of five keys chosen by the index mod 5: index 7 gives 7 % 5 =
     * 2, so the key is 4. The result is interned, so equal strings share one instance.
     */
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 27;
                    break;
                case 1:
                    key = 1;
                    break;
                case 2:
                    key = 4;
                    break;
                case 3:
                    key = 81;
                    break;
                default:
                    key = 122;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
