package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.email;

import com.elrorio.inet.mft.subsystems.gui.TabItem;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.StringTools;
import com.elrorio.util.gui.tools.Enabler;
import com.elrorio.util.gui.tools.UITools;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

/**
 * Display for specifying the key aliases to use for the PGP encryption and signing operations.
 *
 */

public class KeyAliasPanel implements TabItem {

    private final Resources resources;
    private final JPanel panel;
    private final TitledBorder titledBorder;
    private final JCheckBox encryptionKeyCheck;
    private final JComboBox encryptionKeyCombo;
    private final JCheckBox signingKeyCheck;
    private final JComboBox signingKeyCombo;
    private KeyAliasListener listener;

    public KeyAliasPanel() {
        resources = new Resources(strings[1]);
        panel = new JPanel();
        titledBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "");
        encryptionKeyCheck = new JCheckBox();
        encryptionKeyCombo = new JComboBox();
        signingKeyCheck = new JCheckBox();
        signingKeyCombo = new JComboBox();
        initComponents();
    }

    public void setListener(KeyAliasListener listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
    }

    public String getTitle() {
        return resources.getString(strings[0]);
    }

    public JComponent initialize() {
        return panel;
    }

    /**
     * Sets the keys that can be used for encryption in the encryption key list.
     *
     * @param values the encryption keys to display.
     */
    public void setEncryptionKeyAliases(String[] values) {
        encryptionKeyCombo.removeAllItems();
        for (String value : values) encryptionKeyCombo.addItem(value);
        encryptionKeyCheck.setEnabled(values.length > 0);
    }

    /**
     * Sets the keys that can be used for signing in the signing key list.
     *
     * @param values the signing keys to display.
     */
    public void setSigningKeyAliases(String[] values) {
        signingKeyCombo.removeAllItems();
        for (String value : values) signingKeyCombo.addItem(value);
        signingKeyCheck.setEnabled(values.length > 0);
    }

    /**
     * Gets the current alias of the key to use for encryption.
     *
     * @return Alias of the key to use for encryption.
     */
    public String getEncryptionKeyAlias() {
        return encryptionKeyCheck.isSelected() ? (String) encryptionKeyCombo.getSelectedItem() : "";
    }

    /**
     * Sets the current alias of the key to use for encryption.
     *
     * @param value the encryption key to select.
     */
    public void setEncryptionKeyAlias(String value) {
        encryptionKeyCheck.setSelected(StringTools.isValidString(value) && (encryptionKeyCombo.getItemCount() > 0));
        encryptionKeyCombo.setSelectedItem(value);
    }

    /**
     * Gets the current alias of the key to use for signing.
     *
     * @return Alias of the key to use for signing.
     */
    public String getSigningKeyAlias() {
        return signingKeyCheck.isSelected() ? (String) signingKeyCombo.getSelectedItem() : "";
    }

    /**
     * Sets the current alias of the key to use for signing.
     *
     * @param value the signing key to select.
     */
    public void setSigningKeyAlias(String value) {
        signingKeyCheck.setSelected(StringTools.isValidString(value) && (signingKeyCombo.getItemCount() > 0));
        signingKeyCombo.setSelectedItem(value);
    }

    /**
     * This method is called from within the constructor to initialize the components.
     */
    private void initComponents() {
        layoutPanel();
        setLabels();
        bindEnablers();
    }

    private void layoutPanel() {
        panel.setLayout(new MigLayout(strings[7], strings[6]));
        panel.add(createKeyPanel(), strings[5]);
        panel.setBorder(UITools.createRecommendedBorder());
    }

    private void setLabels() {
        titledBorder.setTitle(resources.getString(strings[2]));
        encryptionKeyCheck.setText(resources.getString(strings[4]));
        signingKeyCheck.setText(resources.getString(strings[3]));
    }

    private void bindEnablers() {
        Enabler.bind(encryptionKeyCheck, encryptionKeyCombo);
        Enabler.bind(signingKeyCheck, signingKeyCombo);
    }

    private JPanel createKeyPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[10], strings[11], strings[9]));
        panel.add(encryptionKeyCheck);
        panel.add(encryptionKeyCombo, strings[8]);
        panel.add(signingKeyCheck);
        panel.add(signingKeyCombo, strings[8]);
        panel.setBorder(BorderFactory.createCompoundBorder(titledBorder, UITools.createRecommendedBorder()));
        return panel;
    }

    private static final String[] strings = {xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),};

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) chars[0] ^= 24;
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int xori = 0, COUNT = chars.length; COUNT > xori; xori++) {
            int mask;
            switch (xori % 5) {
                case 0:
                    mask = 105;
                    break;
                case 1:
                    mask = 36;
                    break;
                case 2:
                    mask = 105;
                    break;
                case 3:
                    mask = 89;
                    break;
                default:
                    mask = 24;
                    break;
            }
            chars[xori] ^= mask;
        }
        return new String(chars).intern();
    }

}
