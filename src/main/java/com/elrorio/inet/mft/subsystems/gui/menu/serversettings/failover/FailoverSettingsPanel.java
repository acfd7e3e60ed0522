/*
 * Builds a settings tab that edits a host, port, timeout, user name, password and two options, and
 * shows an action button. The constructor creates every widget and then lays them out, sets their
 * texts and binds their actions, in that order. Values move only through the getter and setter
 * pairs, which read or write the widgets directly and keep no copy of their own. The timeout is
 * shown in whole seconds but is exchanged in milliseconds. A click on the button is forwarded to
 * the listener set through setListener.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.failover;

import com.elrorio.inet.mft.subsystems.gui.TabItem;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.elements.PortSpinner;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class FailoverSettingsPanel implements TabItem
{

    /**
     * Factor between the spinner's seconds and the milliseconds used by the getter and setter.
     */
    private static final long MILLIS_PER_SECOND = 1000L;

    private final ClipboardMenuController clipboardController;

    private final Resources resources;
    private final JPanel panel;
    private final TitledBorder border;
    private final JLabel hostLabel;
    private final JTextField hostField;
    private final JLabel portLabel;
    private final PortSpinner portSpinner;
    private final JLabel timeoutLabel;
    private final IntegerSpinner timeoutSpinner;
    private final JLabel userLabel;
    private final JTextField userField;
    private final JLabel passwordLabel;
    private final JPasswordField passwordField;
    private final JCheckBox optionCheckBox;
    private final JCheckBox secondaryCheckBox;
    private final JButton actionButton;

    /**
     * Null until setListener is called. fireAction needs it to be set first.
     */
    private FailoverSettingsListener listener;

    public FailoverSettingsPanel(ClipboardMenuController clipboardController) {
        Parameters.assertNotNull(clipboardController);
        this.clipboardController = clipboardController;
        // Resource bundle key taken from the static table, which is filled when the class loads,
        // before any instance exists.
        resources = new Resources(strings[13]);
        panel = new JPanel();
        border = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "");
        hostLabel = new JLabel();
        hostField = new JTextField();
        portLabel = new JLabel();
        portSpinner = new PortSpinner();
        timeoutLabel = new JLabel();
        // Spinner for the timeout in whole seconds, built with the arguments 1, 999 and 1.
        timeoutSpinner = new IntegerSpinner(1L, 999L, 1L);
        userLabel = new JLabel();
        userField = new JTextField();
        passwordLabel = new JLabel();
        passwordField = new JPasswordField();
        optionCheckBox = new JCheckBox();
        secondaryCheckBox = new JCheckBox();
        actionButton = new JButton();
        initLayout();
    }

    public void setListener(FailoverSettingsListener listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
    }

    public String getTitle() {
        return resources.getString(strings[23]);
    }

    public JComponent initialize() {
        return panel;
    }

    public String getHost() {
        return hostField.getText();
    }

    public void setHost(String host) {
        hostField.setText(host);
    }

    public int getPort() {
        return portSpinner.getIntValue();
    }

    public void setPort(int port) {
        portSpinner.setIntValue(port);
    }

    public long getTimeoutMillis() {
        // Example: a spinner value of 30 returns 30000 milliseconds.
        return timeoutSpinner.getLongValue() * MILLIS_PER_SECOND;
    }

    public void setTimeoutMillis(long millis) {
        // Integer division drops any fraction of a second, so 2500 ms shows as 2 and is read back
        // as 2000.
        timeoutSpinner.setLongValue(millis / MILLIS_PER_SECOND);
    }

    public String getUser() {
        return userField.getText();
    }

    public void setUser(String user) {
        userField.setText(user);
    }

    public String getPassword() {
        // Builds a new String from the field's character array each time it is called.
        return new String(passwordField.getPassword());
    }

    public void setPassword(String password) {
        passwordField.setText(password);
    }

    public boolean isOptionSelected() {
        return optionCheckBox.isSelected();
    }

    public void setOptionSelected(boolean selected) {
        optionCheckBox.setSelected(selected);
    }

    public boolean isSecondarySelected() {
        return secondaryCheckBox.isSelected();
    }

    public void setSecondarySelected(boolean selected) {
        secondaryCheckBox.setSelected(selected);
    }


    /**
     * Called from the button's action listener. It passes the click on to the registered listener
     * without checking any field values.
     */
    protected void fireAction() {
        listener.onAction();
    }

    private void initLayout() {
        // The widgets must be placed before texts are applied. The shared titled border is created
        // empty and gets its title only in applyTexts.
        layoutPanels();
        applyTexts();
        bindActions();
    }

    private void layoutPanels() {
        panel.setLayout(new BorderLayout(0, 0));
        // The two constraints from the table choose the BorderLayout regions for the settings area
        // and the button area.
        panel.add(createSettingsPanel(), strings[14]);
        panel.add(createButtonPanel(), strings[15]);
    }

    private void applyTexts() {
        optionCheckBox.setText(resources.getString(strings[7]));
        // This border object is the same one that wraps the fields panel, so setting its title
        // here changes the title already on screen.
        border.setTitle(resources.getString(strings[2]));
        hostLabel.setText(resources.getString(strings[3]));
        portLabel.setText(resources.getString(strings[1]));
        timeoutLabel.setText(resources.getString(strings[6]));
        userLabel.setText(resources.getString(strings[8]));
        passwordLabel.setText(resources.getString(strings[4]));
        secondaryCheckBox.setText(resources.getString(strings[0]));
        actionButton.setText(resources.getString(strings[9]));
        // The mnemonic is read as a single character from the resource bundle.
        actionButton.setMnemonic(resources.getChar(strings[5]));
    }

    private void bindActions() {
        actionButton.addActionListener(new ActionButtonListener(this));
        // Only the three text fields get the clipboard menu. The spinners and checkboxes are not
        // bound.
        clipboardController.bind(hostField);
        clipboardController.bind(userField);
        clipboardController.bind(passwordField);
    }

    private JPanel createSettingsPanel() {
        // Both checkboxes sit below the fields panel. The two add calls with the same constraint
        // share one placement rule.
        JPanel panel = new JPanel(new MigLayout(strings[12], strings[16], strings[20]));
        panel.add(createFieldsPanel(), strings[21]);
        panel.add(secondaryCheckBox, strings[21]);
        panel.add(optionCheckBox, strings[22]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JComponent createFieldsPanel() {
        // Every label uses one constraint, and the text fields and spinners each use their own,
        // which sets the sizing of each kind of row.
        JPanel panel = new JPanel(new MigLayout(strings[12], strings[16], strings[20]));
        panel.add(hostLabel, strings[17]);
        panel.add(hostField, strings[19]);
        panel.add(portLabel, strings[17]);
        panel.add(portSpinner, strings[18]);
        panel.add(timeoutLabel, strings[17]);
        panel.add(timeoutSpinner, strings[18]);
        panel.add(userLabel, strings[17]);
        panel.add(userField, strings[19]);
        panel.add(passwordLabel, strings[17]);
        panel.add(passwordField, strings[19]);
        // The titled border goes outside the standard spacing border, so the title frames the
        // padded fields.
        panel.setBorder(BorderFactory.createCompoundBorder(border, UITools.createRecommendedBorder()));
        return panel;
    }

    private JPanel createButtonPanel() {
        // The column constraint here differs from the other two panels. It controls where the
        // single button sits.
        JPanel panel = new JPanel(new MigLayout(strings[12], strings[11], ""));
        panel.add(actionButton, strings[10]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    /**
     * Resource keys and layout constraints, each decoded once when the class initializes and
     * referred to by index above.
     */
    private static final String[] strings = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    // Reverses the XOR encoding of the string constants above.
    private static char[] decodeChars(String s) {
        // Copies the literal into a new array. An input shorter than two characters gets its first
        // character XORed with a fixed value.
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x63;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            // Each character is XORed with one of five values chosen by its position modulo 5. For
            // example, index 7 gives 7 % 5 = 2, so that character is XORed with 18. The result is
            // interned.
            chars[i] ^= i % 5 == 0 ? 118
                    : i % 5 == 1 ? 19
                    : i % 5 == 2 ? 18
                    : i % 5 == 3 ? 38
                    : 99;
        }
        return new String(chars).intern();
    }
}
