/*
 * Builds a scrollable Swing form that edits LDAP query settings (host, port, timeout, DNs,
 * password, filter, attributes, search base and proxy), with a button row below it, and exposes
 * the form as a DomainTab. The form is laid out and wired once in the constructor; getters and
 * setters then read and write the widgets directly, so the widgets hold all the state. Tab
 * activation and both buttons are forwarded to the Flags controller, which must be supplied
 * through setController before any of those calls. Text can be inserted into whichever text
 * component onFocusChanged last recorded.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication.ldapquery;

import com.elrorio.inet.mft.subsystems.gui.domain.DomainTab;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.elements.PortSpinner;
import com.elrorio.util.gui.elements.TextElement;
import com.elrorio.util.gui.tools.Enabler;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.FocusEvent;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.text.JTextComponent;

import net.miginfocom.swing.MigLayout;

public class LdapQueryPanel
        implements DomainTab {

    private static final int DEFAULT_PORT = 389;
    private static final long MILLIS_PER_SECOND = 1000L;

    /**
     * Adds the clipboard menu to the form's seven text components in bindEvents; spinners and the
     * combo box are not bound.
     */
    private final ClipboardMenuController clipboardController;
    private final Resources resources;

    private final JPanel mainPanel;
    private final JLabel hostLabel;
    private final JTextField hostField;
    private final JLabel portLabel;
    private final PortSpinner portSpinner;
    private final JLabel timeoutLabel;
    private final IntegerSpinner timeoutSpinner;
    private final JLabel unitLabel;
    private final JLabel baseDnLabel;
    private final JTextField baseDnField;
    private final JLabel bindDnLabel;
    private final JTextField bindDnField;
    private final JLabel passwordLabel;
    private final JPasswordField passwordField;
    private final JLabel filterLabel;
    private final JTextField filterField;
    private final JLabel attributesLabel;
    private final JTextArea attributesArea;
    private final JLabel displayLabel;
    private final JTextField displayField;
    private final JCheckBox secureCheckBox;
    private final JCheckBox searchBaseCheckBox;
    private final JComboBox searchBaseCombo;
    private final JCheckBox proxyCheckBox;
    /**
     * Kept as a field so applyLabelTexts can set its title after createProxyPanel has already
     * placed it in the proxy panel's compound border.
     */
    private final TitledBorder proxyBorder;
    private final JLabel proxyHostLabel;
    private final JTextField proxyHostField;
    private final JLabel proxyPortLabel;
    private final PortSpinner proxyPortSpinner;
    private final JButton primaryButton;

    private final JButton secondaryButton;
    /**
     * Target for insertText; starts as a NullElement and is replaced each time onFocusChanged
     * runs.
     */
    private TextElement activeTextElement;
    /**
     * Not set by the constructor; activate, deactivate and both button handlers dereference it, so
     * setController has to be called first.
     */
    private Flags controller;

    public LdapQueryPanel(ClipboardMenuController clipboardController) {
        Parameters.assertNotNull(clipboardController);
        this.clipboardController = clipboardController;

        // The static strings array is filled when the class loads, before any constructor runs, so
        // indexing it here is valid.
        resources =  new Resources(strings[10]);

        mainPanel =  new JPanel();
        hostLabel = new JLabel();
        hostField = new JTextField();
        portLabel =  new JLabel();

        // Both port spinners start at DEFAULT_PORT.
        portSpinner = new PortSpinner(DEFAULT_PORT);
        timeoutLabel = new JLabel();
        timeoutSpinner = new IntegerSpinner(1L, 999L, 1L, 30L);

        unitLabel =  new JLabel();
        baseDnLabel =  new JLabel();
        baseDnField =  new JTextField();

        bindDnLabel = new JLabel();
        bindDnField = new JTextField();
        passwordLabel = new JLabel();
        passwordField =  new JPasswordField();
        filterLabel = new JLabel();
        filterField = new JTextField();
        attributesLabel = new JLabel();
        attributesArea = new JTextArea(3, 20);
        displayLabel =  new JLabel();
        displayField = new JTextField();

        secureCheckBox =  new JCheckBox();
        searchBaseCheckBox = new JCheckBox();
        searchBaseCombo = new JComboBox();
        proxyCheckBox = new JCheckBox();
        proxyBorder  =  BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "");

        proxyHostLabel = new JLabel();
        proxyHostField =  new JTextField();
        proxyPortLabel = new JLabel();
        proxyPortSpinner =  new PortSpinner(DEFAULT_PORT);
        primaryButton =  new JButton();
        secondaryButton = new JButton();
        // Starts with a NullElement so that insertText called before any focus change still has an
        // element to delegate to.
        activeTextElement = new TextElement.NullElement();

        // Every widget must already exist here, because initialize lays out, labels and binds them
        // in a single pass.
        initialize();
    }

    public void setController(Flags controller) {
        Parameters.assertNotNull(controller);
        this.controller = controller;
    }

    public String getTitle() {
        return strings[1];
    }

    public String getDescription() {
        return resources.getString(strings[0]);
    }

    public JComponent getComponent() {
        return mainPanel;
    }

    public void activate() {
        controller.onActivate();
    }

    public void deactivate() {
        controller.onDeactivate();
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

    /**
     * Converts the spinner's whole seconds to milliseconds, e.g. 30 becomes 30000.
     */
    public long getTimeoutMillis() {
        return MILLIS_PER_SECOND * timeoutSpinner.getLongValue();
    }


    /**
     * Integer division drops the remainder, so 2500 ms becomes 2 seconds, and getTimeoutMillis
     * then returns 2000.
     */
    public void setTimeoutMillis(long millis) {
        timeoutSpinner.setLongValue(millis / MILLIS_PER_SECOND);
    }


    public String getBaseDn() {
        return baseDnField.getText();
    }

    public void setBaseDn(String baseDn) {
        baseDnField.setText(baseDn);
    }

    public String getBindDn() {
        return bindDnField.getText();
    }

    public void setBindDn(String bindDn) {
        bindDnField.setText(bindDn);
    }

    public String getPassword() {
        // JPasswordField returns a char array, which is copied into a new String here.
        return new String(passwordField.getPassword());
    }

    public void setPassword(String password) {
        passwordField.setText(password);
    }

    public String getFilter() {
        return filterField.getText();
    }

    public void setFilter(String filter) {
        filterField.setText(filter);
    }

    public String getAttributes() {
        return attributesArea.getText();
    }

    public void setAttributes(String attributes) {
        attributesArea.setText(attributes);
    }

    public String getDisplay() {
        return displayField.getText();
    }


    public void setDisplay(String display) {
        displayField.setText(display);
    }


    public boolean isSecure() {
        return secureCheckBox.isSelected();
    }


    public void setSecure(boolean secure) {
        secureCheckBox.setSelected(secure);
    }


    /**
     * Replaces the combo's contents in the collection's iteration order. The checkbox is enabled
     * only when at least one base was given, and it is always cleared, so a new list never starts
     * out selected.
     */
    public void setSearchBases(Collection<String> collection) {
        searchBaseCombo.removeAllItems();
        for (String searchBase : collection) {
            searchBaseCombo.addItem(searchBase);
        }
        searchBaseCheckBox.setEnabled(!collection.isEmpty());
        searchBaseCheckBox.setSelected(false);
    }


    public String getSelectedSearchBase() {
        // Returns the combo's current item only while the checkbox is ticked; otherwise it returns
        // null, even if the combo holds a selection.
        return ((String) (searchBaseCheckBox.isSelected() ? searchBaseCombo.getSelectedItem() : ((Object) (null))));
    }


    /**
     * A non-editable JComboBox ignores a value that is not in its list. The checkbox is therefore
     * ticked only when the combo really took the value. A null or unknown value clears it.
     */
    public void setSelectedSearchBase(String string) {
        if (string != null) {
            searchBaseCombo.setSelectedItem(string);
            searchBaseCheckBox.setSelected(string.equals(searchBaseCombo.getSelectedItem()));
        } else {
            searchBaseCheckBox.setSelected(false);
        }
    }


    public boolean isProxyEnabled() {
        return proxyCheckBox.isSelected();
    }


    public void setProxyEnabled(boolean proxyEnabled) {
        proxyCheckBox.setSelected(proxyEnabled);
    }


    public String getProxyHost() {
        return proxyHostField.getText();
    }


    public void setProxyHost(String host) {
        proxyHostField.setText(host);
    }


    public int getProxyPort() {
        return proxyPortSpinner.getIntValue();
    }


    public void setProxyPort(int port) {
        proxyPortSpinner.setIntValue(port);
    }


    /**
     * Forwards to the element recorded by the latest onFocusChanged call.
     */
    public void insertText(String string) {
        activeTextElement.insertText(string);
    }


    protected void handlePrimaryButton() {
        controller.onPrimaryAction();
    }


    // Remembers the text component that held focus before the primary button, so text can be inserted into it.
    protected void onFocusChanged(FocusEvent event) {
        // For a focus event, the opposite component is the other party in the focus transfer; only
        // a JTextComponent is wrapped, and any other component, or null, gives a NullElement.
        Component component = event.getOppositeComponent();
        activeTextElement = component instanceof JTextComponent
                ? new TextElement.JTextComponentElement((JTextComponent) component)
                : new TextElement.NullElement();
    }


    protected void handleSecondaryButton() {
        controller.onSecondaryAction();
    }

    /**
     * Lays out the panels before applyLabelTexts and bindEvents run, so the widgets are placed,
     * then labelled, then wired.
     */
    private void initialize() {
        configureLineWrap();
        layoutMainPanel();
        applyLabelTexts();
        bindEvents();
        resetCheckBoxes();
    }


    private void configureLineWrap() {
        attributesArea.setLineWrap(true);
    }

    private void layoutMainPanel() {
        // Vertical gap of 12 pixels between the scrollable form and the button row.
        mainPanel.setLayout(new BorderLayout(0, 12));
        // Both strings entries used here serve as BorderLayout constraints, one for the wrapped
        // form and one for the button panel.
        mainPanel.add(new JScrollPane(createMainPanel()), strings[37]);
        mainPanel.add(createButtonPanel(), strings[38]);
    }

    private void applyLabelTexts() {
        hostLabel.setText(resources.getString(strings[24]));
        portLabel.setText(resources.getString(strings[11]));
        timeoutLabel.setText(resources.getString(strings[16]));
        unitLabel.setText(resources.getString(strings[19]));
        baseDnLabel.setText(resources.getString(strings[12]));
        bindDnLabel.setText(resources.getString(strings[27]));
        passwordLabel.setText(resources.getString(strings[23]));
        filterLabel.setText(resources.getString(strings[25]));
        attributesLabel.setText(resources.getString(strings[21]));
        secureCheckBox.setText(resources.getString(strings[26]));
        searchBaseCheckBox.setText(resources.getString(strings[15]));
        proxyCheckBox.setText(resources.getString(strings[18]));
        proxyBorder.setTitle(resources.getString(strings[29]));
        proxyHostLabel.setText(resources.getString(strings[28]));
        proxyPortLabel.setText(resources.getString(strings[17]));
        primaryButton.setText(resources.getString(strings[14]));
        // Each button's mnemonic character is read from the same resource bundle as its text.
        primaryButton.setMnemonic(resources.getChar(strings[13]));
        secondaryButton.setText(resources.getString(strings[22]));
        secondaryButton.setMnemonic(resources.getChar(strings[20]));
    }

    private void resetCheckBoxes() {
        // The proxy checkbox always starts cleared, whatever the widget's own default is.
        proxyCheckBox.setSelected(false);
    }

    private void bindEvents() {
        // The search-base checkbox is tied to its combo, and the proxy checkbox to the proxy host
        // field and port spinner.
        Enabler.bind(searchBaseCheckBox, searchBaseCombo);
        Enabler.bind(proxyCheckBox, proxyHostField, proxyPortSpinner);
        // Focus, action and clipboard wiring each happen once here, so calling bindEvents again
        // would add duplicate listeners.
        primaryButton.addFocusListener(new SpaceKeyClearAdapter(this));
        primaryButton.addActionListener(new PrimaryButtonListener(this));
        secondaryButton.addActionListener(new SecondaryButtonListener(this));
        clipboardController.bind(hostField);
        clipboardController.bind(baseDnField);
        clipboardController.bind(bindDnField);
        clipboardController.bind(passwordField);
        clipboardController.bind(filterField);
        clipboardController.bind(attributesArea);
        clipboardController.bind(proxyHostField);
    }

    private JPanel createMainPanel() {
        // The three MigLayout arguments are layout, column and row constraints; strings[3] is
        // shared with the proxy and button panels.
        JPanel panel = new JPanel(new MigLayout(strings[3], strings[34], strings[7]));
        panel.add(hostLabel, strings[31]);
        panel.add(hostField, strings[32]);
        panel.add(portLabel, strings[31]);
        panel.add(portSpinner, strings[9]);
        panel.add(timeoutLabel, strings[31]);
        panel.add(timeoutSpinner, strings[36]);
        panel.add(unitLabel, strings[6]);
        panel.add(baseDnLabel, strings[31]);
        panel.add(baseDnField, strings[32]);
        panel.add(bindDnLabel, strings[31]);
        panel.add(bindDnField, strings[32]);
        panel.add(passwordLabel, strings[31]);
        panel.add(passwordField, strings[32]);
        panel.add(filterLabel, strings[31]);
        panel.add(filterField, strings[32]);
        panel.add(attributesLabel, strings[33]);
        // The attributes area is wrapped in its own scroll pane so that wrapped lines beyond its
        // three visible rows stay reachable.
        panel.add(new JScrollPane(attributesArea), strings[32]);
        panel.add(secureCheckBox, strings[30]);
        panel.add(searchBaseCheckBox, strings[35]);
        panel.add(searchBaseCombo, strings[6]);
        panel.add(proxyCheckBox, strings[30]);
        // The proxy host and port are grouped in a nested panel that takes a form cell of its own.
        panel.add(createProxyPanel(), strings[32]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }


    private JComponent createProxyPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[3], strings[8], strings[7]));
        panel.add(proxyHostLabel);
        panel.add(proxyHostField, strings[9]);
        panel.add(proxyPortLabel);
        panel.add(proxyPortSpinner, strings[6]);
        // The titled etched border sits outside, and the recommended border adds the inner
        // spacing.
        panel.setBorder(BorderFactory.createCompoundBorder(proxyBorder, UITools.createRecommendedBorder()));
        return panel;
    }


    private JPanel createButtonPanel() {
        // The row constraint here is the empty string rather than a strings entry.
        JPanel panel = new JPanel(new MigLayout(strings[3], strings[2], ""));
        panel.add(primaryButton, strings[5]);
        panel.add(secondaryButton, strings[4]);
        return panel;
    }

    /**
     * Each entry passes through toXorChars and then xorDecode when the class loads; the panel
     * reads these entries as resource keys, the title and layout constraints.
     */
    private static final String strings[] = {
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };

    // Single-character strings get an extra XOR before the rolling key is applied.
    private static char[] toXorChars(String string) {
        char[] characters = string.toCharArray();

        if (characters.length < 2) {
            // Applied to the first character before xorDecode, so a one-character entry is XORed
            // twice at index 0.
            characters[0] ^= 82;
        }

        return characters;
    }

    // XORs each character with a five-value rolling key.
    private static String xorDecode(char[] xoredChars) {
        for (int index = 0, length = xoredChars.length; index < length; index++) {
            // The key is chosen by index modulo 5, so index 7 gives 7 % 5 = 2 and is XORed with
            // 107. The array passed in is changed in place.
            xoredChars[index] ^= switch (index % 5) {
                case 0 -> 18;
                case 1 -> 53;
                case 2 -> 107;
                case 3 -> 41;
                default -> 82;
            };
        }

        // intern returns the canonical pooled instance of the decoded text.
        return new String(xoredChars).intern();
    }

}
