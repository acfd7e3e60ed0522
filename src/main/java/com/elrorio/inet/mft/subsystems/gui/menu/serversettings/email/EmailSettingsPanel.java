/*
 * Builds the email server settings tab, which has an authentication check box, a server group and
 * a reply-to group. The server group holds host, port, protocol, user name, password and
 * recipient, with Apply and Cancel buttons. The groups are laid out with MigLayout inside a
 * BorderLayout root. Label and button texts come from a Resources bundle named by an entry of the
 * static string table, and each entry of that table is built at class load by two XOR passes.
 * Callers fill and read the form through the getters and setters. The buttons reach the listener
 * given to setListener through fireApply and fireCancel.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.email;

import com.elrorio.inet.mft.subsystems.gui.TabItem;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.gui.elements.PortSpinner;
import com.elrorio.util.gui.tools.Enabler;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

/**
 * Implements TabItem: getTitle gives the tab title from the bundle, and initialize hands out the
 * root panel that the constructor has already built.
 */
public class EmailSettingsPanel implements TabItem {

    /**
     * Adds the clipboard menu to the five text fields in initListeners; a null value is rejected
     * in the constructor.
     */
    private final ClipboardMenuController clipboardController;

    // data members

    final Resources resources;

    /**
     * Root component handed out by initialize; initLayout places the main panel in one
     * BorderLayout region and the button panel in another.
     */
    private final JPanel panel;

    /**
     * Passed first to Enabler.bind in initListeners, ahead of every other input and both buttons.
     */
    private final JCheckBox authCheckBox;

    /**
     * Created with an empty title; initText sets the localized title once the bundle exists.
     */
    private final TitledBorder serverBorder;
    private final JLabel hostLabel;
    private final JTextField hostField;
    private final JLabel portLabel;
    private final PortSpinner portSpinner;
    private final JLabel protocolLabel;
    /**
     * Raw combo box whose items are the protocol strings from setProtocols, drawn by
     * ProtocolListRenderer and read back as String by getProtocol.
     */
    private final JComboBox protocolCombo;
    private final JLabel usernameLabel;
    private final JTextField usernameField;
    private final JLabel passwordLabel;
    private final JPasswordField passwordField;
    private final JLabel recipientLabel;
    private final JTextField recipientField;
    private final JButton applyButton;
    private final JButton cancelButton;

    /**
     * Title border of the reply-to group, filled in by initText like serverBorder.
     */
    private final TitledBorder addressBorder;
    private final JLabel replyToLabel;
    private final JTextField replyToField;

    /**
     * Set by setListener; fireApply and fireCancel call it directly, so it must be set before
     * either button is pressed.
     */
    private EmailSettingsListener listener;

    // string constants

    private static final String[] strings = {
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars(""))
    };

    // instance construction

    public EmailSettingsPanel(ClipboardMenuController clipboardController) {
        // Snapshot of the shared ControlFlags.state; it is written back, incremented, at the end,
        // and only when AbstractEvent.flag is non-zero.
        int flag = ControlFlags.state;
        // Rejects a null controller before any field is assigned.
        Parameters.assertNotNull(clipboardController);

        this.clipboardController = clipboardController;

        // The bundle name is entry 28 of the string table, and every label and button text below
        // is looked up in this bundle.
        resources = new Resources(strings[28]);

        panel = new JPanel();
        authCheckBox = new JCheckBox();
        serverBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "");
        hostLabel = new JLabel();
        // Thirty columns sets the preferred width of each text field; it does not limit the length
        // of the text.
        hostField = new JTextField(30);
        portLabel = new JLabel();
        // Port range is 1 to 65535, with 25 preselected until setPort is called.
        portSpinner = new PortSpinner(1L, 65535L, 25);
        protocolLabel = new JLabel();
        protocolCombo = new JComboBox();
        usernameLabel = new JLabel();
        usernameField = new JTextField(30);
        passwordLabel = new JLabel();
        passwordField = new JPasswordField(30);
        recipientLabel = new JLabel();
        recipientField = new JTextField(30);
        applyButton = new JButton();
        cancelButton = new JButton();
        addressBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "");
        replyToLabel = new JLabel();
        replyToField = new JTextField(30);

        // Runs last because the four init steps use every component created above; calling it
        // earlier would meet null fields.
        initView();

        // shared control flag update
        if (AbstractEvent.flag != 0) {
            // For example, a snapshot of 3 is stored back as 4; with AbstractEvent.flag at zero
            // the shared state is left alone.
            flag++;
            ControlFlags.state = flag;
        }
    }

    // public

    public void setListener(EmailSettingsListener listener) {
        // Rejects null; a later call replaces the earlier listener.
        Parameters.assertNotNull(listener);

        this.listener = listener;
    }

    public String getTitle() {
        // Tab title is the bundle text under the key held in entry 29 of the string table.
        return resources.getString(strings[29]);
    }

    public JComponent initialize() {
        // Returns the same panel on every call; all building was done in the constructor.
        return panel;
    }

    public void setProtocols(String[] protocols) {
        int flag = ControlFlags.state;
        // Clears the old items first, so a repeated call replaces the list instead of appending to
        // it.
        protocolCombo.removeAllItems();
        for (String protocol : protocols) {
            protocolCombo.addItem(protocol);
            // When the ControlFlags snapshot is non-zero, only the first protocol is added. When
            // it is zero, all protocols are added in array order. An empty array leaves the box
            // empty.
            if (flag != 0) {
                break;
            }
        }
    }

    public boolean isAuthEnabled() {
        return authCheckBox.isSelected();
    }

    public void setAuthEnabled(boolean enabled) {
        authCheckBox.setSelected(enabled);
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

    public String getProtocol() {
        // The cast holds because setProtocols adds only String items; the result is null when
        // nothing is selected.
        return (String)protocolCombo.getSelectedItem();
    }

    public void setProtocol(String protocol) {
        protocolCombo.setSelectedItem(protocol);
    }

    public String getUsername() {
        return usernameField.getText();
    }

    public void setUsername(String username) {
        usernameField.setText(username);
    }

    public String getPassword() {
        // JPasswordField hands out a char array, which is turned into a String for the caller.
        return new String(passwordField.getPassword());
    }

    public void setPassword(String password) {
        passwordField.setText(password);
    }

    public String getRecipient() {
        return recipientField.getText();
    }

    public void setRecipient(String recipient) {
        recipientField.setText(recipient);
    }

    public String getReplyTo() {
        return replyToField.getText();
    }

    public void setReplyTo(String replyTo) {
        replyToField.setText(replyTo);
    }

    // protected

    protected void fireApply() {
        // Apply path: ApplyActionListener calls this, and the listener's browseDebugFile gets this
        // panel to read the fields from.
        listener.browseDebugFile(this);
    }

    protected void fireCancel() {
        // Cancel path: CancelActionListener calls this, and the listener's saveGeneral gets this
        // panel.
        listener.saveGeneral(this);
    }

    // private

    private void initView() {
        // Each step works only on components created in the constructor; layout runs before the
        // texts, so initText sets the border titles on borders that are already installed.
        initRenderer();
        initLayout();
        initText();
        initListeners();
    }

    private void initRenderer() {
        // The second argument is ignored by the ProtocolListRenderer constructor, which forwards
        // to its one-argument form.
        protocolCombo.setRenderer(new ProtocolListRenderer(this, null));
    }

    private void initLayout() {
        panel.setLayout(new BorderLayout(0, 0));
        // Entries 5 and 4 of the string table are the BorderLayout positions of the main panel and
        // the button panel.
        panel.add(createMainPanel(), strings[5]);
        panel.add(createButtonPanel(), strings[4]);
    }

    private void initText() {
        // Each text is looked up under a key taken from the string table; the index differs from
        // one control to the next, so indices must not be shifted.
        authCheckBox.setText(resources.getString(strings[21]));
        
        serverBorder.setTitle(resources.getString(strings[10]));
        hostLabel.setText(resources.getString(strings[17]));
        portLabel.setText(resources.getString(strings[19]));
        protocolLabel.setText(resources.getString(strings[16]));
        usernameLabel.setText(resources.getString(strings[14]));
        passwordLabel.setText(resources.getString(strings[13]));
        recipientLabel.setText(resources.getString(strings[12]));

        applyButton.setText(resources.getString(strings[9]));
        // getChar reads the mnemonic from the bundle, so each locale can choose its own underlined
        // letter.
        applyButton.setMnemonic(resources.getChar(strings[11]));
        cancelButton.setText(resources.getString(strings[20]));
        cancelButton.setMnemonic(resources.getChar(strings[22]));
        
        addressBorder.setTitle(resources.getString(strings[18]));
        replyToLabel.setText(resources.getString(strings[15]));
    }

    private void initListeners() {
        // Every other input and both buttons are handed to Enabler together with the
        // authentication check box.
        Enabler.bind(authCheckBox, hostField, portSpinner, protocolCombo,
            usernameField, passwordField, recipientField, applyButton, cancelButton, replyToField);

        // The button listeners call back into fireApply and fireCancel on this panel.
        applyButton.addActionListener(new ApplyActionListener(this));
        cancelButton.addActionListener(new CancelActionListener(this));

        // All five text fields, the password field included, get the clipboard menu.
        clipboardController.bind(hostField);
        clipboardController.bind(usernameField);
        clipboardController.bind(passwordField);
        clipboardController.bind(recipientField);
        clipboardController.bind(replyToField);
    }

    private JPanel createMainPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[23], strings[25]));

        panel.add(authCheckBox);
        // Server and reply-to groups both take constraint entry 24 and sit below the check box.
        panel.add(createServerPanel(), strings[24]);
        panel.add(createReplyToPanel(), strings[24]);
        panel.setBorder(UITools.createDataBorder());
        
        return panel;
    }
    
    private JPanel createServerPanel(){
        // The reply-to group uses the same three constraint entries (3, 2, 1), so both groups lay
        // out their rows alike.
        JPanel panel = new JPanel(new MigLayout(strings[3], strings[2], strings[1]));
        
        panel.add(hostLabel);
        panel.add(hostField, strings[0]);
        panel.add(portLabel);
        panel.add(portSpinner, strings[8]);
        panel.add(protocolLabel);
        panel.add(protocolCombo, strings[8]);
        panel.add(usernameLabel);
        panel.add(usernameField, strings[0]);
        panel.add(passwordLabel);
        panel.add(passwordField, strings[0]);
        panel.add(recipientLabel);
        panel.add(recipientField, strings[7]);
        panel.add(applyButton, strings[0]);
        panel.add(cancelButton, strings[6]);
        
        // Compound border: the titled etched border outside and the recommended spacing inside.
        panel.setBorder(BorderFactory.createCompoundBorder(serverBorder, UITools.createRecommendedBorder()));
        
        return panel;
    }

    private JPanel createReplyToPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[3], strings[2], strings[1]));
        
        panel.add(replyToLabel);
        panel.add(replyToField, strings[0]);
        
        panel.setBorder(BorderFactory.createCompoundBorder(addressBorder, UITools.createRecommendedBorder()));
        
        return panel;
    }

    private JPanel createButtonPanel() {
        // Shares layout entry 3 with the group panels but takes its column constraints from entry
        // 26 and has no row constraints.
        JPanel panel = new JPanel(new MigLayout(strings[3], strings[26], ""));

        // A Swing component has one parent, so this add moves cancelButton out of the server group
        // where createServerPanel put it. Because initLayout builds the main panel first, the
        // button ends up here.
        panel.add(cancelButton, strings[27]);
        panel.setBorder(UITools.createRecommendedBorder());
        
        return panel;
    }

    // first pass of the string table decoding
    private static char[] xorChars(String s) {
        // toCharArray gives a new array, so decodeString can change it in place without touching
        // the input string.
        char[] chars = s.toCharArray();
        // Only input shorter than two characters has its first character XORed with 'y'; longer
        // input passes through this step unchanged.
        if (chars.length < 2) {
            chars[0] ^= 'y';
        }
        return chars;
    }

    // second pass: xor with a five character key
    private static String decodeString(char[] chars) {
        // Key character by index modulo 5 is 0 '(', 1 '%', 2 'X', 3 '"' and 4 'y'. For example,
        // index 7 gives 7 % 5 = 2, so 'X'. XOR with the same key again gives back the input.
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= i % 5 == 0 ? '(' :
                i % 5 == 1 ? '%' :
                    i % 5 == 2 ? 'X' :
                        i % 5 == 3 ? '\"' :
                            'y';
        }
        // Interned, so equal entries share one String instance.
        return new String(chars).intern();
    }

}
