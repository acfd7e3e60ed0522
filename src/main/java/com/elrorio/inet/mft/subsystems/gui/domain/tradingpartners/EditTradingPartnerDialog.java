/*
 * Builds and holds a modal Swing dialog for editing a trading partner, with four tabs holding name
 * and company, then protocol, host, port, timeout, user and password, then key file, passphrase
 * and proxy, then the filter text, and exposes plain getters and setters over those fields. The
 * constructor creates every component, then buildUi lays out tabs, installs the content pane,
 * fills labels from resources and wires listeners, in that order. A caller loads the protocol and
 * proxy lists with setProtocols and setProxies, fills fields, then calls show with a listener;
 * button, key and window events come back through the on* methods, which forward to that listener.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import com.elrorio.util.Assert;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.elements.PortSpinner;
import com.elrorio.util.gui.tools.Enabler;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class EditTradingPartnerDialog {

    /**
     * Fixed dialog size in pixels, applied in configureDialog.
     */
    private static final Dimension DIALOG_SIZE = new Dimension(550, 430);
    /**
     * Converts between the seconds shown by the timeout spinner and the milliseconds used by
     * getTimeout and setTimeout.
     */
    private static final long MILLIS_PER_SECOND = 1000L;

    private final Resources resources;
    private final JDialog dialog;
    /**
     * Shared controller bound to every text and password field in registerListeners; the
     * constructor requires it to be non-null.
     */
    private final ClipboardMenuController clipboardMenu;
    /**
     * Text shown in the white header strip, set once in setLabels.
     */
    private final JLabel headerLabel;
    private final JTabbedPane tabbedPane;
    private final JPanel generalPanel;
    private final JLabel nameLabel;
    private final JTextField nameField;
    private final JLabel companyLabel;
    private final JTextField companyField;
    private final JPanel connectionPanel;
    private final JLabel protocolLabel;
    private final JComboBox protocolCombo;
    private final JLabel hostLabel;
    private final JTextField hostField;
    private final JLabel portLabel;
    private final PortSpinner portSpinner;
    private final JLabel timeoutLabel;
    private final IntegerSpinner timeoutSpinner;
    private final JLabel userLabel;
    private final JLabel passwordLabel;
    private final JTextField userField;
    private final JLabel confirmPasswordLabel;
    private final JPasswordField passwordField;
    private final JPanel authPanel;
    private final JLabel keyFileLabel;
    private final JTextField keyFileField;
    private final JButton browseButton;
    private final JLabel passphraseLabel;
    private final JPasswordField passphraseField;
    private final JCheckBox proxyCheckBox;
    private final JComboBox proxyCombo;
    private final JPanel filterPanel;
    private final JLabel filterLabel;
    private final JTextField filterField;
    private final JButton testButton;
    private final JButton okButton;
    private final JButton cancelButton;
    /**
     * Default port per protocol name, supplied by setProtocols; null until then, which makes
     * updatePortFromProtocol return without doing anything.
     */
    private Map<String, Integer> defaultPorts;
    /**
     * Per-protocol flag that enables or disables the filter label and field; assigned by
     * setProtocols and read without a null check by updateFilterState, so it must be set before
     * that method runs.
     */
    private Map<String, Boolean> protocolFlags;
    /**
     * Receiver of all on* callbacks; null until show is called, so the handlers assume show has
     * already run.
     */
    private TradingPartnerDialogListener listener;

    /**
     * Every final component is created before buildUi, because buildUi's steps add, label and wire
     * these fields; the JDialog itself comes from UITools.createDialog for the given parent.
     */
    public EditTradingPartnerDialog(Component parent, ClipboardMenuController clipboardMenu) {
        int guard = TradingPartnerTablePanel.loopGuard;
        Parameters.assertNotNull(clipboardMenu);
        this.clipboardMenu = clipboardMenu;
        this.resources = new Resources(resourceKeys[13]);
        this.dialog = UITools.createDialog(parent);
        this.headerLabel = new JLabel();
        this.tabbedPane = new JTabbedPane();
        this.generalPanel = new JPanel();
        this.nameLabel = new JLabel();
        this.nameField = new JTextField();
        this.companyLabel = new JLabel();
        this.companyField = new JTextField();
        this.connectionPanel = new JPanel();
        this.protocolLabel = new JLabel();
        this.protocolCombo = new JComboBox();
        this.hostLabel = new JLabel();
        this.hostField = new JTextField();
        this.portLabel = new JLabel();
        this.portSpinner = new PortSpinner();
        this.timeoutLabel = new JLabel();
        this.timeoutSpinner = new IntegerSpinner(1L, 600L, 10L, 30L);
        this.userLabel = new JLabel();
        this.passwordLabel = new JLabel();
        this.userField = new JTextField();
        this.confirmPasswordLabel = new JLabel();
        this.passwordField = new JPasswordField();
        this.authPanel = new JPanel();
        this.keyFileLabel = new JLabel();
        this.keyFileField = new JTextField();
        this.browseButton = new JButton();
        this.passphraseLabel = new JLabel();
        this.passphraseField = new JPasswordField();
        this.proxyCheckBox = new JCheckBox();
        this.proxyCombo = new JComboBox();
        this.filterPanel = new JPanel();
        this.filterLabel = new JLabel();
        this.filterField = new JTextField();
        this.testButton = new JButton();
        this.okButton = new JButton();
        this.cancelButton = new JButton();
        buildUi();
        if (AbstractEvent.guardFlag != 0) {
            guard++;
            TradingPartnerTablePanel.loopGuard = guard;
        }
    }

    /**
     * The listener is stored before showing because the dialog is modal: setVisible(true) blocks
     * until the dialog is hidden or disposed, and every event handled meanwhile calls the
     * listener. The window is positioned relative to its parent.
     */
    public void show(TradingPartnerDialogListener listener) {
        Assert.notNull(listener);
        this.listener = listener;
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    /**
     * Releases the window; the presenter calls this and afterwards still clears the fields through
     * clear.
     */
    public void dispose() {
        dialog.dispose();
    }

    public JDialog getDialog() {
        return dialog;
    }

    /**
     * The title comes from a resource string that receives the given title as an argument.
     */
    public void setDialogTitle(String title) {
        dialog.setTitle(resources.getString(resourceKeys[12], title));
    }

    public String getName() {
        return nameField.getText();
    }

    public void setName(String name) {
        nameField.setText(name);
    }

    public String getCompany() {
        return companyField.getText();
    }

    public void setCompany(String company) {
        companyField.setText(company);
    }

    /**
     * Returns an empty string rather than null when nothing is selected, so map lookups on the
     * result need no null check.
     */
    public String getProtocol() {
        Object item = protocolCombo.getSelectedItem();
        return item != null ? item.toString() : "";
    }

    /**
     * Only selects the protocol; for a non-editable JComboBox a value not in the list leaves the
     * selection unchanged.
     */
    public void setProtocol(String protocol) {
        protocolCombo.setSelectedItem(protocol);
    }

    /**
     * Replaces the protocol list and keeps both maps by reference; the maps are assigned before
     * the combo is touched, so any change handling during the refill can already read them.
     */
    public void setProtocols(String[] protocols, Map<String, Integer> defaultPorts, Map<String, Boolean> filterEnabled) {
        int guard = TradingPartnerTablePanel.loopGuard;
        this.defaultPorts = defaultPorts;
        this.protocolFlags = filterEnabled;
        protocolCombo.removeAllItems();
        String[] protocolArray = protocols;
        int arrayLength = protocolArray.length;
        int i = 0;
        while (i < arrayLength) {
            String protocol = protocolArray[i];
            protocolCombo.addItem(protocol);
            i++;
            if (guard != 0) {
                break;
            }
        }
        // Explicit refresh after the refill, since the selected protocol may now differ from the
        // one before, or the list may be newly filled.
        updatePortFromProtocol();
        updateFilterState();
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
     * The spinner holds seconds; for example 30 becomes 30 * 1000 = 30000 milliseconds, multiplied
     * as a long before the int cast.
     */
    public int getTimeout() {
        return (int) (timeoutSpinner.getIntValue() * MILLIS_PER_SECOND);
    }

    /**
     * Integer division drops the remainder: 45500 ms shows as 45 seconds, so a round trip through
     * the dialog loses sub-second parts.
     */
    public void setTimeout(int millis) {
        timeoutSpinner.setLongValue(millis / MILLIS_PER_SECOND);
    }

    public String getUser() {
        return userField.getText();
    }

    public void setUser(String user) {
        userField.setText(user);
    }

    /**
     * Builds a new String from the char array returned by JPasswordField; an empty field gives an
     * empty string.
     */
    public String getPassword() {
        return new String(passwordField.getPassword());
    }

    public void setPassword(String password) {
        passwordField.setText(password);
    }

    public String getKeyFile() {
        return keyFileField.getText();
    }

    public void setKeyFile(String keyFile) {
        keyFileField.setText(keyFile);
    }

    public String getPassphrase() {
        return new String(passphraseField.getPassword());
    }

    public void setPassphrase(String passphrase) {
        passphraseField.setText(passphrase);
    }

    /**
     * Refills the proxy list; the check box is enabled only when at least one entry exists and
     * always starts unticked, so getProxy returns null until the user or setProxy ticks it.
     */
    public void setProxies(String[] proxies) {
        int guard = TradingPartnerTablePanel.loopGuard;
        proxyCombo.removeAllItems();
        String[] proxyArray = proxies;
        int arrayLength = proxyArray.length;
        int i = 0;
        while (i < arrayLength) {
            String proxy = proxyArray[i];
            proxyCombo.addItem(proxy);
            i++;
            if (guard != 0) {
                break;
            }
        }
        proxyCheckBox.setEnabled(proxies.length > 0);
        proxyCheckBox.setSelected(false);
    }

    /**
     * Null means no proxy: the combo's selection counts only while the check box is ticked.
     */
    public String getProxy() {
        return proxyCheckBox.isSelected() ? (String) proxyCombo.getSelectedItem() : null;
    }

    /**
     * The check box is ticked only if the combo actually took the value, so a name missing from
     * the list leaves it unticked; a null value always unticks it.
     */
    public void setProxy(String proxy) {
        if (proxy != null) {
            proxyCombo.setSelectedItem(proxy);
            proxyCheckBox.setSelected(proxy.equals(proxyCombo.getSelectedItem()));
            if (TradingPartnerTablePanel.loopGuard == 0) {
                return;
            }
        }
        proxyCheckBox.setSelected(false);
    }

    public String getFilter() {
        return filterField.getText();
    }

    public void setFilter(String filter) {
        filterField.setText(filter);
    }

    /**
     * Empties the text and password fields, unticks the check box and selects the first protocol
     * and proxy when their lists are filled; the timeout spinner is not touched and keeps its last
     * value.
     */
    public void clear() {
        companyField.setText("");
        nameField.setText("");
        nameField.setText("");
        if (protocolCombo.getItemCount() > 0) {
            protocolCombo.setSelectedIndex(0);
        }
        hostField.setText("");
        // The port is refreshed explicitly because index 0 may already have been selected, in
        // which case selecting it again changes nothing by itself.
        updatePortFromProtocol();
        userField.setText("");
        passwordField.setText("");
        keyFileField.setText("");
        passphraseField.setText("");
        proxyCheckBox.setSelected(false);
        if (proxyCombo.getItemCount() > 0) {
            proxyCombo.setSelectedIndex(0);
        }
        filterField.setText("");
    }

    /**
     * onSave, onBrowse, onCancel and onConfirm each pass this dialog to the listener set by show;
     * called before show, that listener is still null.
     */
    protected void onSave() {
        listener.onSave(this);
    }

    /**
     * Reapplies protocol-dependent state: the default port for the selected protocol overwrites
     * the port spinner, then the filter field is enabled or disabled for it.
     */
    protected void onProtocolChanged() {
        updatePortFromProtocol();
        updateFilterState();
    }

    protected void onBrowse() {
        listener.onBrowse(this);
    }

    protected void onCancel() {
        listener.onCancel(this);
    }

    protected void onConfirm() {
        listener.onConfirm(this);
    }

    /**
     * Order matters: setLabels names tabs by index, which exist only after buildPanels, and
     * registerListeners binds keys on the content pane that configureDialog installs.
     */
    private void buildUi() {
        buildPanels();
        configureDialog();
        setLabels();
        registerListeners();
    }

    private void buildPanels() {
        addTabs();
        buildGeneralTab();
        buildConnectionTab();
        buildAuthTab();
        buildFilterTab();
    }

    /**
     * DO_NOTHING_ON_CLOSE leaves closing to DialogCloseListener and the listener's onCancel; the
     * modal flag makes show block until the dialog goes away.
     */
    private void configureDialog() {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(DIALOG_SIZE);
    }

    /**
     * Tab titles are set by positions 0 to 3, matching the order of addTabs; reordering tabs there
     * means changing these indices too.
     */
    private void setLabels() {
        headerLabel.setText(resources.getString(resourceKeys[39]));
        tabbedPane.setTitleAt(0, resources.getString(resourceKeys[37]));
        tabbedPane.setTitleAt(1, resources.getString(resourceKeys[28]));
        tabbedPane.setTitleAt(2, resources.getString(resourceKeys[32]));
        tabbedPane.setTitleAt(3, resources.getString(resourceKeys[26]));
        nameLabel.setText(resources.getString(resourceKeys[19]));
        companyLabel.setText(resources.getString(resourceKeys[35]));
        protocolLabel.setText(resources.getString(resourceKeys[30]));
        hostLabel.setText(resources.getString(resourceKeys[27]));
        portLabel.setText(resources.getString(resourceKeys[33]));
        timeoutLabel.setText(resources.getString(resourceKeys[15]));
        userLabel.setText(resources.getString(resourceKeys[16]));
        passwordLabel.setText(resources.getString(resourceKeys[24]));
        confirmPasswordLabel.setText(resources.getString(resourceKeys[20]));
        keyFileLabel.setText(resources.getString(resourceKeys[14]));
        browseButton.setText(resources.getString(resourceKeys[34]));
        browseButton.setMnemonic(resources.getChar(resourceKeys[29]));
        passphraseLabel.setText(resources.getString(resourceKeys[22]));
        proxyCheckBox.setText(resources.getString(resourceKeys[38]));
        filterLabel.setText(resources.getString(resourceKeys[21]));
        okButton.setText(resources.getString(resourceKeys[18]));
        okButton.setMnemonic(resources.getChar(resourceKeys[23]));
        cancelButton.setText(resources.getString(resourceKeys[17]));
        cancelButton.setMnemonic(resources.getChar(resourceKeys[25]));
        UITools.makeSameWidth(okButton, cancelButton);
        testButton.setText(resources.getString(resourceKeys[36]));
        testButton.setMnemonic(resources.getChar(resourceKeys[31]));
    }

    /**
     * Wires components to this dialog: the check box is bound to the proxy combo, window closing
     * and the browse, test, OK and cancel buttons go to small forwarding listeners, and protocol
     * combo item events go to ItemChangeListener.
     */
    private void registerListeners() {
        Enabler.bind(proxyCheckBox, proxyCombo);
        dialog.addWindowListener(new DialogCloseListener(this));
        protocolCombo.addItemListener(new ItemChangeListener(this));
        browseButton.addActionListener(new BrowseButtonListener(this));
        testButton.addActionListener(new TestButtonListener(this));
        okButton.addActionListener(new OkButtonListener(this));
        cancelButton.addActionListener(new CancelButtonListener(this));
        // Enter and Escape are bound on the content pane, which must be the JComponent installed
        // by configureDialog for this cast to succeed.
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, resourceKeys[0], okButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, resourceKeys[1], cancelButton.getAction());
        // Each text and password field gets the same shared clipboard menu.
        clipboardMenu.bind(nameField);
        clipboardMenu.bind(companyField);
        clipboardMenu.bind(hostField);
        clipboardMenu.bind(userField);
        clipboardMenu.bind(keyFileField);
        clipboardMenu.bind(filterField);
        clipboardMenu.bind(passwordField);
        clipboardMenu.bind(passphraseField);
    }

    /**
     * Tabs are added with empty titles; setLabels fills them in by position.
     */
    private void addTabs() {
        tabbedPane.addTab("", generalPanel);
        tabbedPane.addTab("", connectionPanel);
        tabbedPane.addTab("", authPanel);
        tabbedPane.addTab("", filterPanel);
    }

    /**
     * Each tab panel uses a MigLayout built from the same three constraint strings and adds its
     * label and field pairs in reading order, so the order of add calls decides placement.
     */
    private void buildGeneralTab() {
        generalPanel.setLayout(new MigLayout(resourceKeys[5], resourceKeys[3], resourceKeys[4]));
        generalPanel.add(nameLabel);
        generalPanel.add(nameField, resourceKeys[2]);
        generalPanel.add(companyLabel);
        generalPanel.add(companyField, resourceKeys[2]);
        generalPanel.setBorder(UITools.createRecommendedBorder());
    }

    /**
     * Protocol, host, port, timeout, user and password widgets share one grid; moving an add call
     * moves that widget within the grid.
     */
    private void buildConnectionTab() {
        connectionPanel.setLayout(new MigLayout(resourceKeys[5], resourceKeys[3], resourceKeys[4]));
        connectionPanel.add(protocolLabel);
        connectionPanel.add(protocolCombo, resourceKeys[11]);
        connectionPanel.add(hostLabel);
        connectionPanel.add(hostField, resourceKeys[2]);
        connectionPanel.add(portLabel);
        connectionPanel.add(portSpinner, resourceKeys[11]);
        connectionPanel.add(timeoutLabel);
        connectionPanel.add(timeoutSpinner, resourceKeys[10]);
        connectionPanel.add(userLabel, resourceKeys[2]);
        connectionPanel.add(passwordLabel);
        connectionPanel.add(userField, resourceKeys[2]);
        connectionPanel.add(confirmPasswordLabel);
        connectionPanel.add(passwordField, resourceKeys[2]);
        connectionPanel.setBorder(UITools.createRecommendedBorder());
    }

    private void buildAuthTab() {
        authPanel.setLayout(new MigLayout(resourceKeys[5], resourceKeys[3], resourceKeys[4]));
        authPanel.add(keyFileLabel, resourceKeys[43]);
        authPanel.add(keyFileField, resourceKeys[45]);
        authPanel.add(browseButton, resourceKeys[44]);
        authPanel.add(passphraseLabel, resourceKeys[43]);
        authPanel.add(passphraseField, resourceKeys[2]);
        authPanel.add(proxyCheckBox);
        authPanel.add(proxyCombo, resourceKeys[11]);
        authPanel.setBorder(UITools.createRecommendedBorder());
    }

    private void buildFilterTab() {
        filterPanel.setLayout(new MigLayout(resourceKeys[5], resourceKeys[3], resourceKeys[4]));
        filterPanel.add(filterLabel);
        filterPanel.add(filterField, resourceKeys[2]);
        filterPanel.setBorder(UITools.createRecommendedBorder());
    }

    /**
     * Stacks header, tabbed body and button bar in a BorderLayout; the position constraints come
     * from the key table.
     */
    private JComponent createContentPane() {
        JPanel contentPane = new JPanel(new BorderLayout(0, 0));
        contentPane.add(createHeader(), resourceKeys[42]);
        contentPane.add(createBody(), resourceKeys[41]);
        contentPane.add(createButtonBar(), resourceKeys[40]);
        return contentPane;
    }

    /**
     * White strip with a left-aligned flow layout, 12-pixel gaps and an etched bottom border,
     * holding only the header label.
     */
    private JPanel createHeader() {
        JPanel header = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        header.setBackground(Color.WHITE);
        header.add(headerLabel);
        header.setBorder(new ButtomEtchedBorder());
        return header;
    }

    private JComponent createBody() {
        JPanel body = new JPanel(new BorderLayout(0, 0));
        body.add(tabbedPane, resourceKeys[41]);
        body.setBorder(UITools.createDataBorder());
        return body;
    }

    /**
     * Button bar with the test button first, then OK and cancel, placed by MigLayout constraints
     * from the key table.
     */
    private JPanel createButtonBar() {
        JPanel buttonBar = new JPanel(new MigLayout(resourceKeys[8], resourceKeys[6], ""));
        buttonBar.add(testButton, resourceKeys[7]);
        buttonBar.add(okButton, resourceKeys[9]);
        buttonBar.add(cancelButton);
        buttonBar.setBorder(UITools.createRecommendedBorder());
        return buttonBar;
    }

    /**
     * Returns at once until setProtocols supplies the map, and overwrites the port only when the
     * map has an entry for the selected protocol; with no selection the lookup key is the empty
     * string, and a missing entry keeps the current port.
     */
    private void updatePortFromProtocol() {
        if (defaultPorts == null) {
            return;
        }
        Integer port = defaultPorts.get(getProtocol());
        if (port != null) {
            portSpinner.setIntValue(port);
        }
    }

    /**
     * A missing flag leaves the label and field as they are; a present one enables or disables
     * both together. protocolFlags must already have been set by setProtocols.
     */
    private void updateFilterState() {
        Boolean flag = protocolFlags.get(getProtocol());
        if (flag == null) {
            return;
        }
        filterLabel.setEnabled(flag);
        filterField.setEnabled(flag);
    }

    /**
     * Rewrites the given array in place, XOR-ing each char with one of five masks chosen by its
     * position modulo 5 (index 7, for example, uses the mask for 7 % 5 = 2); the result is
     * interned, so equal strings share one instance.
     */
    private static String decodeString(char[] chars) {
        int length = chars.length;
        char[] decoded = chars;
        for (int i = 0; (length = length) > i; i++) {
            char[] buffer = decoded;
            int index = i;
            char value = buffer[index];
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 0x60;
                    break;

                case 1:
                    mask = 0x25;
                    break;

                case 2:
                    mask = 0x5F;
                    break;

                case 3:
                    mask = 0x34;
                    break;

                default:
                    mask = 0x79;
                    break;
            }
            buffer[index] = (char) (value ^ mask);
        }

        return (new String(decoded)).intern();
    }

    /**
     * Converts the text to a char array; an array shorter than two chars has its first char XOR-ed
     * with 0x79 before decodeString applies its position masks.
     */
    private static char[] toXorChars(String value) {
        char chars[] = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x79;
        }
        return chars;
    }

    /**
     * Table of strings indexed throughout the dialog for resource lookups, MigLayout and
     * BorderLayout constraints and key binding names; each index is tied to its uses, so entries
     * cannot be reordered without updating every caller.
     */
    private static final String resourceKeys[] = {
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };
}
