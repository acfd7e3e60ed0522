/*
 * Builds and holds the Swing form for one domain's LDAP connection settings, offered to its
 * container as a DomainTab. The constructor creates every control, then buildUi lays them out,
 * sets their texts from Resources, wires listeners and resets the proxy checkbox. A presenter set
 * through setPresenter reads and writes the form through the getters and setters, and it receives
 * tab activation, save and test events. It must be set before activate, deactivate or either
 * button fires. Layout constraints and resource keys come from the static resourceKeys table,
 * which is filled once when the class loads.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication.ldap;

import com.elrorio.inet.mft.subsystems.gui.domain.DomainTab;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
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
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.text.JTextComponent;

import net.miginfocom.swing.MigLayout;

public class LdapSettingsPanel implements DomainTab {

    // Loop guard read by the classes of this package.
    public static int flag;

    /**
     * 389 is the standard LDAP port; both the server port spinner and the proxy port spinner start
     * at it.
     */
    private static final int DEFAULT_PORT = 389;
    /**
     * The timeout spinner shows whole seconds, while getTimeout and setTimeout take and return
     * milliseconds; this factor converts between the two.
     */
    private static final long MILLIS_PER_SECOND = 1000L;

    private final ClipboardMenuController clipboardMenu;
    private final Resources resources;
    private final JPanel panel;
    private final JLabel hostLabel;
    private final JTextField hostField;
    private final JLabel portLabel;
    private final PortSpinner portSpinner;
    private final JLabel timeoutLabel;
    private final IntegerSpinner timeoutSpinner;
    private final JLabel bindDnLabel;
    private final JLabel passwordLabel;
    private final JTextField bindDnField;
    private final JCheckBox sslCheckBox;
    private final JCheckBox startTlsCheckBox;
    private final JCheckBox baseDnCheckBox;
    private final JComboBox baseDnCombo;
    private final JCheckBox proxyCheckBox;
    private final TitledBorder titledBorder;
    private final JLabel proxyHostLabel;
    private final JTextField proxyHostField;
    private final JLabel proxyPortLabel;
    private final PortSpinner proxyPortSpinner;
    private final JButton saveButton;
    private final JButton testButton;
    /**
     * Target of insertText. It starts as a NullElement and trackFocusTarget only ever replaces it
     * with another element, so it is never null.
     */
    private TextElement focusedTextElement;
    /**
     * Stays null until setPresenter is called; activate, deactivate, fireSave and fireTest all
     * dereference it without a check.
     */
    private LdapAuthenticationListener presenter;
    public static int controlFlag;
    /**
     * Every other member reads this table by position, so reordering or removing an entry changes
     * what each lookup gets. Each entry goes through prepare and decode once, during class
     * initialization.
     */
    private static final String[] resourceKeys = {decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare(""))};

    public LdapSettingsPanel(ClipboardMenuController clipboardMenu) {
        int i = controlFlag;
        Parameters.assertNotNull(clipboardMenu);
        this.clipboardMenu = clipboardMenu;
        // Every label text and mnemonic set in applyLabels is looked up through this Resources
        // instance, so it has to exist before buildUi runs.
        resources = new Resources(resourceKeys[28]);
        panel = new JPanel();
        hostLabel = new JLabel();
        hostField = new JTextField();
        portLabel = new JLabel();
        portSpinner = new PortSpinner(DEFAULT_PORT);
        timeoutLabel = new JLabel();
        timeoutSpinner = new IntegerSpinner(1L, 999L, 1L, 30L);
        bindDnLabel = new JLabel();
        passwordLabel = new JLabel();
        bindDnField = new JTextField();
        sslCheckBox = new JCheckBox();
        startTlsCheckBox = new JCheckBox();
        baseDnCheckBox = new JCheckBox();
        baseDnCombo = new JComboBox();
        proxyCheckBox = new JCheckBox();
        titledBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "");
        proxyHostLabel = new JLabel();
        proxyHostField = new JTextField();
        proxyPortLabel = new JLabel();
        proxyPortSpinner = new PortSpinner(DEFAULT_PORT);
        saveButton = new JButton();
        testButton = new JButton();
        focusedTextElement = new TextElement.NullElement();
        // buildUi comes after all final fields are assigned, because it adds those controls to
        // panels and attaches listeners to them.
        buildUi();
        if (i != 0) {
            int num = AbstractEvent.breakRequested;
            num++;
            AbstractEvent.breakRequested = num;
        }
    }

    /**
     * Parameters.assertNotNull rejects a null presenter; a later call replaces the previous
     * presenter.
     */
    public void setPresenter(LdapAuthenticationListener presenter) {
        Parameters.assertNotNull(presenter);
        this.presenter = presenter;
    }

    public String getTitle() {
        // Returns the table entry itself, whereas getDescription looks its entry up through
        // resources.
        return resourceKeys[8];
    }

    public String getDescription() {
        return resources.getString(resourceKeys[5]);
    }

    public JComponent getComponent() {
        return this.panel;
    }

    /**
     * The tab container drives these two: activation forwards to presenter.onSubmit and
     * deactivation forwards to presenter.refresh.
     */
    public void activate() {
        presenter.onSubmit();
    }

    public void deactivate() {
        presenter.refresh();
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

    public long getTimeout() {
        // Seconds become milliseconds; a spinner value of 30 returns 30000.
        return timeoutSpinner.getLongValue() * MILLIS_PER_SECOND;
    }

    public void setTimeout(long timeout) {
        // Integer division drops the remainder, so 1500 ms shows as 1 and reads back as 1000.
        timeoutSpinner.setLongValue(timeout / MILLIS_PER_SECOND);
    }

    public String getBindDn() {
        return bindDnField.getText();
    }

    public void setBindDn(String bindDn) {
        bindDnField.setText(bindDn);
    }

    public boolean isSslEnabled() {
        return sslCheckBox.isSelected();
    }

    public void setSslEnabled(boolean enabled) {
        sslCheckBox.setSelected(enabled);
    }

    public boolean isStartTlsEnabled() {
        return startTlsCheckBox.isSelected();
    }

    public void setStartTlsEnabled(boolean enabled) {
        startTlsCheckBox.setSelected(enabled);
    }

    /**
     * Clears the combo and refills it in the collection's iteration order, and a null collection
     * throws NullPointerException in the loop. An empty collection leaves the checkbox disabled.
     * The checkbox always ends unchecked, so a caller that wants a choice shown calls
     * setSelectedBaseDn afterwards.
     */
    public void setBaseDns(Collection<String> baseDns) {
        int i = controlFlag;
        baseDnCombo.removeAllItems();
        for (String baseDn : baseDns) {
            baseDnCombo.addItem(baseDn);
            if (i != 0) {
                break;
            }
        }
        baseDnCheckBox.setEnabled(!baseDns.isEmpty());
        baseDnCheckBox.setSelected(false);
    }

    /**
     * A null result means no base DN is chosen. That happens when the checkbox is unchecked, and
     * also when it is checked while the combo is empty, because getSelectedItem then returns null.
     */
    public String getSelectedBaseDn() {
        if (baseDnCheckBox.isSelected()) {
            return (String) baseDnCombo.getSelectedItem();
        }
        return null;
    }

    /**
     * The combo is not made editable here, so setSelectedItem ignores a value that is not in its
     * list and the equals check then leaves the checkbox unchecked. For example, after setBaseDns
     * of "dc=a" and "dc=b", a call with "dc=c" keeps "dc=a" shown and the checkbox off. A null
     * argument only clears the checkbox.
     */
    public void setSelectedBaseDn(String baseDn) {
        if (baseDn != null) {
            baseDnCombo.setSelectedItem(baseDn);
            baseDnCheckBox.setSelected(baseDn.equals(baseDnCombo.getSelectedItem()));
            if (controlFlag == 0) {
                return;
            }
        }
        baseDnCheckBox.setSelected(false);
    }

    public boolean isProxyEnabled() {
        return proxyCheckBox.isSelected();
    }

    public void setProxyEnabled(boolean enabled) {
        proxyCheckBox.setSelected(enabled);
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
     * Inserts into the text component recorded by the latest trackFocusTarget call, or into the
     * placeholder element if none was recorded.
     */
    public void insertText(String text) {
        focusedTextElement.insertText(text);
    }

    protected void fireSave() {
        presenter.onSave();
    }

    /**
     * getOppositeComponent can be null, for example when focus moves from another window;
     * instanceof is then false and the placeholder element is used.
     */
    protected void trackFocusTarget(FocusEvent event) {
        Component oppositeComponent = event.getOppositeComponent();
        focusedTextElement = oppositeComponent instanceof JTextComponent ? new TextElement.JTextComponentElement((JTextComponent) oppositeComponent) : new TextElement.NullElement();
    }

    protected void fireTest() {
        presenter.onTest();
    }

    /**
     * layoutMain creates the panels that hold the controls, applyLabels fills in their texts,
     * bindListeners attaches behaviour, and resetDefaults runs last, once the Enabler bindings
     * exist.
     */
    private void buildUi() {
        layoutMain();
        applyLabels();
        bindListeners();
        resetDefaults();
    }

    private void layoutMain() {
        panel.setLayout(new BorderLayout(0, 12));
        // The settings form sits inside a scroll pane so it stays reachable when the tab is
        // smaller than the form. Both placement constraints come from the table.
        panel.add(new JScrollPane(createSettingsPanel()), resourceKeys[7]);
        panel.add(createButtonPanel(), resourceKeys[6]);
    }

    private void applyLabels() {
        hostLabel.setText(resources.getString(resourceKeys[12]));
        portLabel.setText(resources.getString(resourceKeys[20]));
        timeoutLabel.setText(resources.getString(resourceKeys[11]));
        bindDnLabel.setText(resources.getString(resourceKeys[18]));
        passwordLabel.setText(resources.getString(resourceKeys[21]));
        sslCheckBox.setText(resources.getString(resourceKeys[10]));
        startTlsCheckBox.setText(resources.getString(resourceKeys[14]));
        baseDnCheckBox.setText(resources.getString(resourceKeys[15]));
        proxyCheckBox.setText(resources.getString(resourceKeys[16]));
        titledBorder.setTitle(resources.getString(resourceKeys[19]));
        proxyHostLabel.setText(resources.getString(resourceKeys[22]));
        proxyPortLabel.setText(resources.getString(resourceKeys[13]));
        saveButton.setText(resources.getString(resourceKeys[23]));
        saveButton.setMnemonic(resources.getChar(resourceKeys[17]));
        testButton.setText(resources.getString(resourceKeys[24]));
        testButton.setMnemonic(resources.getChar(resourceKeys[9]));
    }

    private void resetDefaults() {
        proxyCheckBox.setSelected(false);
    }

    private void bindListeners() {
        // Each checkbox is handed to Enabler.bind together with the controls listed after it: the
        // base DN combo, and the proxy host field and proxy port spinner.
        Enabler.bind(baseDnCheckBox, baseDnCombo);
        Enabler.bind(proxyCheckBox, proxyHostField, proxyPortSpinner);
        // Focus events of the save button go to SpaceKeyClearAdapter. Save and test clicks reach
        // fireSave and fireTest through adapters that each hold this panel.
        saveButton.addFocusListener(new SpaceKeyClearAdapter(this));
        saveButton.addActionListener(new SaveActionAdapter(this));
        testButton.addActionListener(new TestActionAdapter(this));
        // Only the three free-text fields get the clipboard menu; the spinners and the combo do
        // not.
        clipboardMenu.bind(hostField);
        clipboardMenu.bind(bindDnField);
        clipboardMenu.bind(proxyHostField);
    }

    private JPanel createSettingsPanel() {
        // This local panel shadows the field of the same name; it becomes the scrolled settings
        // form that layoutMain places in the main panel.
        JPanel panel = new JPanel(new MigLayout(resourceKeys[2], resourceKeys[33], resourceKeys[4]));
        panel.add(hostLabel, resourceKeys[30]);
        panel.add(hostField, resourceKeys[29]);
        panel.add(portLabel, resourceKeys[30]);
        panel.add(portSpinner, resourceKeys[1]);
        panel.add(timeoutLabel, resourceKeys[30]);
        panel.add(timeoutSpinner, resourceKeys[32]);
        panel.add(bindDnLabel, resourceKeys[0]);
        panel.add(passwordLabel, resourceKeys[30]);
        panel.add(bindDnField, resourceKeys[29]);
        panel.add(sslCheckBox, resourceKeys[31]);
        panel.add(startTlsCheckBox, resourceKeys[31]);
        panel.add(baseDnCheckBox, resourceKeys[34]);
        panel.add(baseDnCombo, resourceKeys[0]);
        panel.add(proxyCheckBox, resourceKeys[31]);
        // The proxy controls are built as a nested panel and added as a single cell of the
        // settings form.
        panel.add(createProxyPanel(), resourceKeys[29]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private JComponent createProxyPanel() {
        JPanel panel = new JPanel(new MigLayout(resourceKeys[2], resourceKeys[3], resourceKeys[4]));
        panel.add(proxyHostLabel);
        panel.add(proxyHostField, resourceKeys[1]);
        panel.add(proxyPortLabel);
        panel.add(proxyPortSpinner, resourceKeys[0]);
        // The shared titledBorder instance is placed outermost, so the title that applyLabels sets
        // on it afterwards shows on this panel.
        panel.setBorder(BorderFactory.createCompoundBorder(titledBorder, UITools.createRecommendedBorder()));
        return panel;
    }

    private JPanel createButtonPanel() {
        // Holds only the save and test buttons; the third MigLayout argument is passed as a
        // literal empty string rather than a table entry.
        JPanel panel = new JPanel(new MigLayout(resourceKeys[2], resourceKeys[25], ""));
        panel.add(saveButton, resourceKeys[26]);
        panel.add(testButton, resourceKeys[27]);
        return panel;
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x76;
        }
        return chars;
    }

    // XOR-decodes an obfuscated string constant with a repeating five-value key.
    private static String decode(char[] chars) {
        int length = chars.length;
        char[] buffer = chars;
        // The array is changed in place because buffer is the same array as chars. The key cycles
        // with index % 5, so indexes 0, 5 and 10 share the first key and index 7 uses the third.
        for (int index = 0; length > index; index++) {
            char c = buffer[index];
            int key;
            switch (index % 5) {
                case 0:
                    key = 125;
                    break;
                case 1:
                    key = 30;
                    break;
                case 2:
                    key = 102;
                    break;
                case 3:
                    key = 45;
                    break;
                default:
                    key = 118;
                    break;
            }
            buffer[index] = (char) (c ^ key);
        }
        // Interning means equal decoded strings share one instance.
        return new String(buffer).intern();
    }
}
