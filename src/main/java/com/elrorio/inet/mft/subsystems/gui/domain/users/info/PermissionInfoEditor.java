/*
 * Builds a scrollable Swing form tab for one user account and gives a presenter a getter and
 * setter per field to load and read it. The constructor creates every component, then
 * initComponents sets the combo renderer, the layout, the label texts and the bindings. Owner and
 * expiration are optional: each is paired with a check box, and its getter returns null while that
 * box is unticked. reset empties texts, lists and combo boxes and restores fixed check box
 * defaults, so the choice setters must run again before owners or redirections can be selected.
 * Label texts, layout constraints and the date pattern all come from the statically filled
 * messageKeys and dateFormat.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users.info;

import com.elrorio.inet.mft.subsystems.gui.TabItem;
import com.elrorio.inet.vfs.LoginRedirection;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.gui.elements.SelectableList;
import com.elrorio.util.gui.elements.SelectableListListener;
import com.elrorio.util.gui.tools.Enabler;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Arrays;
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

public class PermissionInfoEditor implements TabItem {
    private final ClipboardMenuController clipboardMenuController;
    /**
     * Package-visible, unlike the other fields. It is built from messageKeys[16] and supplies the
     * tab title and every label text.
     */
    final Resources resources;
    private final JPanel panel;
    private final JLabel usernameLabel;
    private final JTextField usernameField;
    private final JLabel emailLabel;
    private final JTextField emailField;
    private final JLabel companyLabel;
    private final JTextField companyField;
    private final JLabel phoneCodeLabel;
    private final JTextField phoneCodeField;
    private final JLabel phoneNumberLabel;
    private final JTextField phoneNumberField;
    private final JTextField phoneExtensionField;
    private final JLabel phoneAreaCodeLabel;
    private final JTextField phoneAreaCodeField;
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
    private final JCheckBox securedCheckBox;
    private final JCheckBox usePhoneAuthCheckBox;
    private final JCheckBox emailFileTransferCheckBox;
    private final JCheckBox passwordChangingCheckBox;
    private final JCheckBox ignorePasswordAgingCheckBox;
    private final JCheckBox enabledCheckBox;
    /**
     * Filled once by the static initializer with 35 entries. Index 16 is passed to the Resources
     * constructor, 1 and 17 to 34 are text keys, and 0 and 2 to 15 are layout constraints.
     */
    private static final String[] messageKeys;

    public PermissionInfoEditor(ClipboardMenuController clipboardMenuController) {
        int flag = AccountEditor.breakRequested;
        Parameters.assertNotNull(clipboardMenuController);
        this.clipboardMenuController = clipboardMenuController;
        // messageKeys is already filled here, because Java runs the static initializer before any
        // constructor.
        this.resources = new Resources(messageKeys[16]);
        this.panel = new JPanel();
        this.usernameLabel = new JLabel();
        this.usernameField = new JTextField();
        this.emailLabel = new JLabel();
        this.emailField = new JTextField();
        this.companyLabel = new JLabel();
        this.companyField = new JTextField();
        this.phoneCodeLabel = new JLabel();
        this.phoneCodeField = new JTextField();
        this.phoneNumberLabel = new JLabel();
        // The int argument is the preferred width in columns: 4 for the number, 11 for the
        // extension and 7 for the area code.
        this.phoneNumberField = new JTextField(4);
        this.phoneExtensionField = new JTextField(11);
        this.phoneAreaCodeLabel = new JLabel();
        this.phoneAreaCodeField = new JTextField(7);
        this.keysLabel = new JLabel();
        this.keysList = new SelectableList<>();
        this.groupsLabel = new JLabel();
        this.groupsList = new SelectableList<>();
        this.ownerCheckBox = new JCheckBox();
        this.ownerBox = new JComboBox<>();
        this.expirationCheckBox = new JCheckBox();
        // Starts at the current time with no minimum or maximum. The last argument, 6, is
        // java.util.Calendar.DAY_OF_YEAR, the field the model steps by.
        this.expirationSpinner = new JSpinner(new SpinnerDateModel(new Date(), null, null, 6));
        // dateFormat comes from the static initializer, so every instance uses the same editor
        // pattern.
        this.expirationSpinner.setEditor(new JSpinner.DateEditor(this.expirationSpinner, dateFormat));
        this.expirationLabel = new JLabel();
        this.loginRedirectionLabel = new JLabel();
        this.loginRedirectionBox = new JComboBox<>();
        this.securedCheckBox = new JCheckBox();
        this.usePhoneAuthCheckBox = new JCheckBox();
        this.ignorePasswordAgingCheckBox = new JCheckBox();
        this.passwordChangingCheckBox = new JCheckBox();
        this.emailFileTransferCheckBox = new JCheckBox();
        this.enabledCheckBox = new JCheckBox();
        // Runs only after every final component field is assigned, since each init step reads
        // them.
        initComponents();
        if (AbstractEvent.breakRequested != 0) {
            flag++;
            AccountEditor.breakRequested = flag;
        }
    }

    @Override // com.elrorio.inet.mft.subsystems.gui.TabItem
    public String getTitle() {
        // The tab label is looked up in the resources on every call.
        return this.resources.getString(messageKeys[1]);
    }

    @Override // com.elrorio.inet.mft.subsystems.gui.TabItem
    public JComponent initialize() {
        // Returns the panel built in the constructor. Repeated calls return the same instance and
        // build nothing.
        return this.panel;
    }

    public String getUsername() {
        return this.usernameField.getText();
    }

    public void setUsername(String cstring) {
        this.usernameField.setText(cstring);
    }

    public String getEmail() {
        return this.emailField.getText();
    }

    public void setEmail(String cstring) {
        this.emailField.setText(cstring);
    }

    public String getCompany() {
        return this.companyField.getText();
    }

    public void setCompany(String cstring) {
        this.companyField.setText(cstring);
    }

    public String getPhoneCode() {
        return this.phoneCodeField.getText();
    }

    public void setPhoneCode(String cstring) {
        this.phoneCodeField.setText(cstring);
    }

    public String getPhoneNumber() {
        return this.phoneNumberField.getText();
    }

    public void setPhoneNumber(String cstring) {
        this.phoneNumberField.setText(cstring);
    }

    public String getPhoneExtension() {
        return this.phoneExtensionField.getText();
    }

    public void setPhoneExtension(String cstring) {
        this.phoneExtensionField.setText(cstring);
    }

    public String getPhoneAreaCode() {
        return this.phoneAreaCodeField.getText();
    }

    public void setPhoneAreaCode(String cstring) {
        this.phoneAreaCodeField.setText(cstring);
    }

    public void setAvailableKeys(String[] strArr) {
        // Sorts the caller's array in place in natural String order, so the caller also sees it
        // reordered; for example {"b","a"} becomes {"a","b"} before display.
        Arrays.sort(strArr);
        this.keysList.setElements(false, strArr);
    }

    public String[] getSelectedKeys() {
        return this.keysList.getSelectedElements();
    }

    public void setSelectedKeys(String[] strArr) {
        this.keysList.setSelectedElements(strArr);
    }

    public void setAvailableGroups(List<String> list) {
        // Unlike keys, groups are shown in the list's own order without sorting.
        this.groupsList.setElements(false, list.toArray(new String[list.size()]));
    }

    public String[] getSelectedGroups() {
        return this.groupsList.getSelectedElements();
    }

    public void setSelectedGroups(String[] strArr) {
        this.groupsList.setSelectedElements(strArr);
    }

    public void setLoginRedirectionChoices(LoginRedirection[] redirections) {
        int flag = AccountEditor.breakRequested;
        // Clearing first keeps repeated loads from appending duplicate entries.
        this.loginRedirectionBox.removeAllItems();
        for (LoginRedirection loginRedirection : redirections) {
            this.loginRedirectionBox.addItem(loginRedirection);
            if (flag != 0) {
                break;
            }
        }
    }

    public LoginRedirection getLoginRedirection() {
        return (LoginRedirection) this.loginRedirectionBox.getSelectedItem();
    }

    public void setLoginRedirection(LoginRedirection loginRedirection) {
        this.loginRedirectionBox.setSelectedItem(loginRedirection);
    }

    public void setOwners(List<String> list) {
        int flag = AccountEditor.breakRequested;
        // Cleared for the same reason as the redirection choices.
        this.ownerBox.removeAllItems();
        for (String str : list) {
            this.ownerBox.addItem(str);
            if (flag != 0) {
                break;
            }
        }
        // An empty owner list disables the check box. Either way the box is unticked, so getOwner
        // returns null until setOwner finds a matching owner.
        this.ownerCheckBox.setEnabled(!list.isEmpty());
        this.ownerCheckBox.setSelected(false);
    }

    public String getOwner() {
        // The combo selection is ignored while the box is unticked, so a leftover selection never
        // reaches the result.
        return this.ownerCheckBox.isSelected() ? (String) this.ownerBox.getSelectedItem() : null;
    }

    public void setOwner(String str) {
        if (str != null) {
            this.ownerBox.setSelectedItem(str);
            // setSelectedItem on this non-editable combo box ignores values that are not listed,
            // so the box is ticked only when the selection really became str. With owners
            // {"a","b"}, setOwner("c") leaves "a" selected and the box unticked.
            this.ownerCheckBox.setSelected(str.equals(this.ownerBox.getSelectedItem()));
            if (AccountEditor.breakRequested == 0) {
                return;
            }
        }
        // A null owner unticks the box.
        this.ownerCheckBox.setSelected(false);
    }

    public Date getExpirationDate() {
        // Returns null while the box is unticked, whatever the spinner shows.
        return this.expirationCheckBox.isSelected() ? (Date) this.expirationSpinner.getValue() : null;
    }

    public void setExpirationDate(Date date) {
        if (date != null) {
            // A non-null date ticks the box and shows that date.
            this.expirationCheckBox.setSelected(true);
            this.expirationSpinner.setValue(date);
            if (AccountEditor.breakRequested == 0) {
                return;
            }
        }
        // For null the box is unticked and the spinner goes back to the current time, so no
        // earlier date stays visible.
        this.expirationCheckBox.setSelected(false);
        this.expirationSpinner.setValue(new Date());
    }

    public boolean isSecured() {
        return this.securedCheckBox.isSelected();
    }

    public void setSecured(boolean selected) {
        this.securedCheckBox.setSelected(selected);
    }

    public boolean isUsePhoneAuthentication() {
        return this.usePhoneAuthCheckBox.isSelected();
    }

    public void setUsePhoneAuthentication(boolean selected) {
        this.usePhoneAuthCheckBox.setSelected(selected);
    }

    public boolean isEmailFileTransferAllowed() {
        return this.emailFileTransferCheckBox.isSelected();
    }

    public void setEmailFileTransferAllowed(boolean selected) {
        this.emailFileTransferCheckBox.setSelected(selected);
    }

    public boolean isPasswordChangingAllowed() {
        return this.passwordChangingCheckBox.isSelected();
    }

    public void setPasswordChangingAllowed(boolean selected) {
        this.passwordChangingCheckBox.setSelected(selected);
    }

    public boolean isIgnorePasswordAgingRules() {
        return this.ignorePasswordAgingCheckBox.isSelected();
    }

    public void setIgnorePasswordAgingRules(boolean selected) {
        this.ignorePasswordAgingCheckBox.setSelected(selected);
    }

    public boolean isEnabled() {
        return this.enabledCheckBox.isSelected();
    }

    public void setEnabled(boolean selected) {
        this.enabledCheckBox.setSelected(selected);
    }

    /**
     * After reset, secured, password changing and ignore password aging are ticked; phone
     * authentication, email transfer, enabled, owner and expiration are unticked. Both combo boxes
     * and both lists are emptied, so their choice setters must run before any selection setter.
     */
    public void reset() {
        this.usernameField.setText("");
        this.emailField.setText("");
        this.companyField.setText("");
        this.phoneCodeField.setText("");
        this.phoneNumberField.setText("");
        this.phoneExtensionField.setText("");
        this.phoneAreaCodeField.setText("");
        this.keysList.setElements(false, new String[0]);
        this.groupsList.setElements(false, new String[0]);
        this.loginRedirectionBox.removeAllItems();
        this.ownerCheckBox.setSelected(false);
        this.ownerBox.removeAllItems();
        this.expirationCheckBox.setSelected(false);
        this.expirationSpinner.setValue(new Date());
        this.securedCheckBox.setSelected(true);
        this.usePhoneAuthCheckBox.setSelected(false);
        this.emailFileTransferCheckBox.setSelected(false);
        this.passwordChangingCheckBox.setSelected(true);
        this.ignorePasswordAgingCheckBox.setSelected(true);
        this.enabledCheckBox.setSelected(false);
    }

    /**
     * Called once from the constructor. Texts are set after the layout has added the components,
     * and the bindings come last, on fully built controls.
     */
    private void initComponents() {
        initRenderers();
        initLayout();
        initTexts();
        initBindings();
    }

    private void initRenderers() {
        // Only the redirection combo gets a custom renderer, and that renderer receives this
        // editor.
        this.loginRedirectionBox.setRenderer(new ItemTypeRenderer(this));
    }

    private void initLayout() {
        this.panel.setLayout(new BorderLayout(0, 0));
        // The whole form sits in a scroll pane, added to the BorderLayout with constraint
        // messageKeys[0].
        this.panel.add(new JScrollPane(createFormPanel()), messageKeys[0]);
        this.panel.setBorder(UITools.createRecommendedBorder());
    }

    private void initTexts() {
        this.usernameLabel.setText(this.resources.getString(messageKeys[31]));
        this.emailLabel.setText(this.resources.getString(messageKeys[29]));
        this.companyLabel.setText(this.resources.getString(messageKeys[23]));
        this.phoneCodeLabel.setText(this.resources.getString(messageKeys[20]));
        this.phoneNumberLabel.setText(this.resources.getString(messageKeys[19]));
        this.phoneAreaCodeLabel.setText(this.resources.getString(messageKeys[33]));
        this.keysLabel.setText(this.resources.getString(messageKeys[30]));
        this.groupsLabel.setText(this.resources.getString(messageKeys[28]));
        this.loginRedirectionLabel.setText(this.resources.getString(messageKeys[21]));
        this.ownerCheckBox.setText(this.resources.getString(messageKeys[24]));
        this.expirationCheckBox.setText(this.resources.getString(messageKeys[18]));
        this.expirationLabel.setText(this.resources.getString(messageKeys[32]));
        this.securedCheckBox.setText(this.resources.getString(messageKeys[27]));
        this.usePhoneAuthCheckBox.setText(this.resources.getString(messageKeys[26]));
        this.emailFileTransferCheckBox.setText(this.resources.getString(messageKeys[22]));
        this.passwordChangingCheckBox.setText(this.resources.getString(messageKeys[34]));
        this.ignorePasswordAgingCheckBox.setText(this.resources.getString(messageKeys[25]));
        this.enabledCheckBox.setText(this.resources.getString(messageKeys[17]));
    }

    private void initBindings() {
        // Each check box is paired with the control it qualifies, the owner combo and the
        // expiration spinner. This matches the null checks in getOwner and getExpirationDate.
        Enabler.bind(this.ownerCheckBox, this.ownerBox);
        Enabler.bind(this.expirationCheckBox, this.expirationSpinner);
        SelectableListListener.bind(this.keysList);
        SelectableListListener.bind(this.groupsList);
        // Only the seven text fields get the clipboard menu; the lists, combos and spinner do not.
        this.clipboardMenuController.bind(this.usernameField);
        this.clipboardMenuController.bind(this.emailField);
        this.clipboardMenuController.bind(this.companyField);
        this.clipboardMenuController.bind(this.phoneCodeField);
        this.clipboardMenuController.bind(this.phoneNumberField);
        this.clipboardMenuController.bind(this.phoneExtensionField);
        this.clipboardMenuController.bind(this.phoneAreaCodeField);
    }

    private Component createFormPanel() {
        // The three MigLayout arguments are layout, column and row constraints. Add order sets the
        // order on screen, and the constraint index follows the component's role: 3 for most
        // labels, 12 for single text fields, 14 and 7 for the list labels and their scroll panes,
        // 6 for both combo boxes, and 13 for each option check box.
        JPanel jPanel = new JPanel(new MigLayout(messageKeys[2], messageKeys[15], messageKeys[4]));
        jPanel.add(this.usernameLabel, messageKeys[3]);
        jPanel.add(this.usernameField, messageKeys[12]);
        jPanel.add(this.emailLabel, messageKeys[3]);
        jPanel.add(this.emailField, messageKeys[12]);
        jPanel.add(this.companyLabel, messageKeys[3]);
        jPanel.add(this.companyField, messageKeys[12]);
        jPanel.add(this.phoneCodeLabel, messageKeys[3]);
        jPanel.add(this.phoneCodeField, messageKeys[12]);
        jPanel.add(this.phoneNumberLabel, messageKeys[3]);
        jPanel.add(this.phoneNumberField, messageKeys[8]);
        jPanel.add(this.phoneExtensionField, messageKeys[5]);
        // Added without a constraint, like the two check boxes placed before the owner combo and
        // the spinner.
        jPanel.add(this.phoneAreaCodeLabel);
        jPanel.add(this.phoneAreaCodeField, messageKeys[11]);
        jPanel.add(this.keysLabel, messageKeys[14]);
        jPanel.add(new JScrollPane(this.keysList.asJList()), messageKeys[7]);
        jPanel.add(this.groupsLabel, messageKeys[14]);
        jPanel.add(new JScrollPane(this.groupsList.asJList()), messageKeys[7]);
        jPanel.add(this.loginRedirectionLabel, messageKeys[3]);
        jPanel.add(this.loginRedirectionBox, messageKeys[6]);
        jPanel.add(this.ownerCheckBox);
        jPanel.add(this.ownerBox, messageKeys[6]);
        jPanel.add(this.expirationCheckBox);
        jPanel.add(this.expirationSpinner, messageKeys[9]);
        jPanel.add(this.expirationLabel, messageKeys[10]);
        jPanel.add(this.securedCheckBox, messageKeys[13]);
        jPanel.add(this.usePhoneAuthCheckBox, messageKeys[13]);
        jPanel.add(this.emailFileTransferCheckBox, messageKeys[13]);
        jPanel.add(this.passwordChangingCheckBox, messageKeys[13]);
        jPanel.add(this.ignorePasswordAgingCheckBox, messageKeys[13]);
        jPanel.add(this.enabledCheckBox, messageKeys[13]);
        jPanel.setBorder(UITools.createRecommendedBorder());
        return jPanel;
    }

    // Unmasks the first character of constants shorter than two characters.
    private static char[] toXorChars(String cstring) {
        char[] charArray = cstring.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= '!';
        }
        return charArray;
    }

    // Decodes a string constant with a repeating five-value XOR key.
    private static String xorDecode(char[] chars) {
        int length = chars.length;
        char[] cArr = chars;
        for (int i = 0; (length = length) > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 48;
                    break;
                case 1:
                    key = 94;
                    break;
                case 2:
                    key = 104;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 33;
                    break;
            }
            cArr[i] = (char) (cArr[i] ^ key);
        }
        return new String(cArr).intern();
    }

    private static final String dateFormat;

    static {
        // Fills all 35 entries before assigning messageKeys and dateFormat, both of which the
        // constructor reads. Every index used above, 0 to 34, is assigned here.
        String[] strArr = new String[35];
        strArr[0] = xorDecode(toXorChars(""));
        strArr[1] = xorDecode(toXorChars(""));
        strArr[2] = xorDecode(toXorChars(""));
        strArr[3] = xorDecode(toXorChars(""));
        strArr[4] = xorDecode(toXorChars(""));
        strArr[5] = xorDecode(toXorChars(""));
        strArr[6] = xorDecode(toXorChars(""));
        strArr[7] = xorDecode(toXorChars(""));
        strArr[8] = xorDecode(toXorChars(""));
        strArr[9] = xorDecode(toXorChars(""));
        strArr[10] = xorDecode(toXorChars(""));
        strArr[11] = xorDecode(toXorChars(""));
        strArr[12] = xorDecode(toXorChars(""));
        strArr[13] = xorDecode(toXorChars(""));
        strArr[14] = xorDecode(toXorChars(""));
        strArr[15] = xorDecode(toXorChars(""));
        strArr[16] = xorDecode(toXorChars(""));
        strArr[17] = xorDecode(toXorChars(""));
        strArr[18] = xorDecode(toXorChars(""));
        strArr[19] = xorDecode(toXorChars(""));
        strArr[20] = xorDecode(toXorChars(""));
        strArr[21] = xorDecode(toXorChars(""));
        strArr[22] = xorDecode(toXorChars(""));
        strArr[23] = xorDecode(toXorChars(""));
        strArr[24] = xorDecode(toXorChars(""));
        strArr[25] = xorDecode(toXorChars(""));
        strArr[26] = xorDecode(toXorChars(""));
        strArr[27] = xorDecode(toXorChars(""));
        strArr[28] = xorDecode(toXorChars(""));
        strArr[29] = xorDecode(toXorChars(""));
        strArr[30] = xorDecode(toXorChars(""));
        strArr[31] = xorDecode(toXorChars(""));
        strArr[32] = xorDecode(toXorChars(""));
        strArr[33] = xorDecode(toXorChars(""));
        strArr[34] = xorDecode(toXorChars(""));
        messageKeys = strArr;
        dateFormat = xorDecode(toXorChars(""));
    }
}
