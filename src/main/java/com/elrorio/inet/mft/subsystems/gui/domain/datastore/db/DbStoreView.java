/*
 * Builds the Swing tab for the database store settings: URL, username and password fields, pool
 * size and idle TTL spinners, a hint and a test button. The settings are laid out with MigLayout
 * inside a scroll pane above the button panel. Plain getters and setters let the controller copy
 * values in and out, and the idle TTL is converted between spinner minutes and milliseconds. Tab
 * activation calls testConnection and deactivation calls refresh on the DbStoreListener given to
 * setListener, and the button gets a DbStoreButtonAction built with this view. The bundle name,
 * title, keys and layout constraints come from the static strings table filled at class load.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.datastore.db;

import com.elrorio.inet.mft.subsystems.gui.domain.DomainTab;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class DbStoreView implements DomainTab {

    /**
     * Sixty seconds of 1000 ms each, used in both directions, so whole minutes round-trip
     * unchanged.
     */
    private static final long MILLIS_PER_MINUTE = 60000L;

    private final ClipboardMenuController clipboardController;
    private final Resources resources;

    private final JPanel panel;

    private final JLabel urlLabel;
    private final JTextField urlField;
    private final JLabel usernameLabel;
    private final JTextField usernameField;
    private final JLabel passwordLabel;
    private final JPasswordField passwordField;
    private final JLabel poolSizeLabel;
    private final IntegerSpinner poolSizeSpinner;
    private final JLabel idleTtlLabel;
    private final JLabel idleTtlTitleLabel;
    private final IntegerSpinner idleTtlSpinner;
    private final JLabel hintLabel;

    private final JButton testButton;

    /**
     * Stays null until setListener runs; activate, deactivate and save dereference it, so it must
     * be set before any of them is called.
     */
    private DbStoreListener listener;

    /**
     * Index 9 names the resource bundle and index 7 is the title returned as is; the other indices
     * are resource keys or layout constraints.
     */
    private static final String[] strings;

    public DbStoreView(ClipboardMenuController clipboardController) {
        Parameters.assertNotNull(clipboardController);
        this.clipboardController = clipboardController;
        resources = new Resources(strings[9]);

        panel = new JPanel();
        urlLabel = new JLabel();
        urlField = new JTextField();
        usernameLabel = new JLabel();
        usernameField = new JTextField();
        passwordLabel = new JLabel();
        passwordField = new JPasswordField();
        poolSizeLabel = new JLabel();
        poolSizeSpinner = new IntegerSpinner(1L, 100L, 1L, 5L);
        idleTtlLabel = new JLabel();
        idleTtlTitleLabel = new JLabel();
        idleTtlSpinner = new IntegerSpinner(1L, 100L, 1L, 5L);
        hintLabel = new JLabel();
        testButton = new JButton();

        // Runs last because layout, labels and event binding all use the component fields assigned
        // above.
        initComponents();
    }

    public void setListener(DbStoreListener listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
    }

    public String getTitle() {
        // Returned directly, not looked up in resources as getDescription is.
        return strings[7];
    }

    public String getDescription() {
        return resources.getString(strings[8]);
    }

    public JComponent getComponent() {
        return panel;
    }

    /**
     * With DbStoreController as listener, activating the tab validates the current fields and
     * builds a descriptor from them.
     */
    public void activate() {
        listener.testConnection();
    }

    /**
     * With DbStoreController as listener, this reloads the fields from its stored descriptor,
     * overwriting any edits when that descriptor is a DBStoreServiceDescriptor.
     */
    public void deactivate() {
        listener.refresh();
    }

    public String getUrl() {
        return urlField.getText();
    }

    public void setUrl(String url) {
        urlField.setText(url);
    }

    public String getUsername() {
        return usernameField.getText();
    }

    public void setUsername(String username) {
        usernameField.setText(username);
    }

    public String getPassword() {
        // JPasswordField returns a char array, which is turned into a String here for the
        // descriptor.
        return new String(passwordField.getPassword());
    }

    public void setPassword(String password) {
        passwordField.setText(password);
    }

    public int getPoolSize() {
        return poolSizeSpinner.getIntValue();
    }

    public void setPoolSize(int poolSize) {
        poolSizeSpinner.setIntValue(poolSize);
    }
    
    // The spinner shows minutes, the descriptor holds milliseconds.
    public long getIdleConnectionTTL() {
        // Example: a spinner value of 5 gives 5 * 60000 = 300000 ms.
        return MILLIS_PER_MINUTE * idleTtlSpinner.getLongValue();
    }

    public void setIdleConnectionTTL(long milis) {
        // Integer division drops part-minutes: 90000 ms shows as 1 and reads back as 60000 ms.
        idleTtlSpinner.setLongValue(milis / MILLIS_PER_MINUTE);
    }

    /**
     * Protected, so classes in this package and subclasses can reach it.
     */
    protected void save() {
        listener.save();
    }

    private void initComponents() {
        // The components are added to panels first, then their texts and listeners are attached.
        layoutPanel();
        setLabels();
        bindEvents();
    }

    private void layoutPanel() {
        panel.setLayout(new BorderLayout(0, 12));

        // strings[5] and strings[6] serve as the BorderLayout constraints for the scrolled
        // settings panel and the button panel.
        panel.add(new JScrollPane(createSettingsPanel()), strings[5]);
        panel.add(createButtonPanel(), strings[6]);
    }

    private void setLabels() {
        urlLabel.setText(resources.getString(strings[14]));
        usernameLabel.setText(resources.getString(strings[12]));
        passwordLabel.setText(resources.getString(strings[13]));
        poolSizeLabel.setText(resources.getString(strings[15]));
        idleTtlLabel.setText(resources.getString(strings[11]));
        idleTtlTitleLabel.setText(resources.getString(strings[18]));
        hintLabel.setText(resources.getString(strings[10]));
        testButton.setText(resources.getString(strings[17]));
        // The mnemonic is read from resources as a single character.
        testButton.setMnemonic(resources.getChar(strings[16]));
    }

    private void bindEvents() {
        testButton.addActionListener(new DbStoreButtonAction(this));
        // Only the three text fields get the clipboard menu; the spinners do not.
        clipboardController.bind(urlField);
        clipboardController.bind(usernameField);
        clipboardController.bind(passwordField);
    }

    private JPanel createSettingsPanel() {
        // MigLayout takes layout, column and row constraints in that order, here strings 1, 3 and
        // 0. strings[2] is shared by the text fields, the idle TTL label and the hint, and
        // strings[4] by both spinners.
        JPanel panel = new JPanel(new MigLayout(strings[1], strings[3], strings[0]));

        panel.add(urlLabel);
        panel.add(urlField, strings[2]);

        panel.add(usernameLabel);
        panel.add(usernameField, strings[2]);

        panel.add(passwordLabel);
        panel.add(passwordField, strings[2]);

        panel.add(poolSizeLabel);
        panel.add(poolSizeSpinner, strings[4]);

        // The idle TTL label carries a constraint of its own, and the title label and spinner
        // follow it.
        panel.add(idleTtlLabel, strings[2]);
        panel.add(idleTtlTitleLabel);
        panel.add(idleTtlSpinner, strings[4]);

        panel.add(hintLabel, strings[2]);

        panel.setBorder(UITools.createRecommendedBorder());

        return panel;
    }

    private JPanel createButtonPanel() {
        // Reuses the layout constraint strings[1] with its own column constraint and empty row
        // constraints.
        JPanel panel = new JPanel(new MigLayout(strings[1], strings[19], ""));

        panel.add(testButton, strings[20]);

        return panel;
    }

    static {
        strings = new String[]{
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
        };
    }

    /**
     * XORs the first element with 57 only when the array has fewer than two elements, and returns
     * the same array.
     */
    private static char[] decodeChars(String s) {
        char[] cc = s.toCharArray();
        if (cc.length < 2) {
            cc[0] ^= 57;
        }
        return cc;
    }

    /**
     * XORs each character in place with a key chosen by its position modulo 5 (110, 9, 97, 71,
     * 57), so position 6 uses 9. The result is interned, so equal texts share one instance.
     */
    private static String decodeString(char[] cc) {
        for (int i = 0, l = cc.length; i < l; i++) {
            switch (i % 5) {
                case 0:
                    cc[i] ^= (char) 110;
                    break;
                case 1:
                    cc[i] ^= (char) 9;
                    break;
                case 2:
                    cc[i] ^= (char) 97;
                    break;
                case 3:
                    cc[i] ^= (char) 71;
                    break;
                default:
                    cc[i] ^= (char) 57;
            }
        }
        return new String(cc).intern();
    }
}
