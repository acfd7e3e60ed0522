/*
 * Builds the Swing form where a user picks a host, a port, a key alias and whether to use key
 * authentication. It exposes the getters and setters the controller uses to fill and read that
 * form. The constructor creates the widgets, makes the host list editable, lays them out with
 * MigLayout inside a scroll pane and then sets their texts from Resources, with layout strings and
 * keys taken from a static table decoded at class load. activate and deactivate forward to the
 * registered AftpPanelListener, so setListener must run before the tab is activated.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services.aftp;

import com.elrorio.inet.mft.subsystems.gui.domain.DomainTab;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.elements.PortSpinner;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

public class AftpServicePanel
implements DomainTab {
    /**
     * Same value as the literal that the constructor and reset pass to the spinner.
     */
    private static final int defaultPort = 3000;
    private final Resources resources;
    private final JPanel panel;
    private final JLabel hostLabel;
    private final JComboBox hostCombo;
    private final JLabel portLabel;
    private final PortSpinner portSpinner;
    private final JLabel keyLabel;
    private final JComboBox keyCombo;
    private final JCheckBox keyAuthBox;
    /**
     * Null until setListener runs, and activate and deactivate dereference it without a check.
     */
    private AftpPanelListener listener;
    public static int eventCount = 0;

    public AftpServicePanel() {
        int count = eventCount;
        // Index 1 of the table names the resource set used for the labels and the description.
        this.resources = new Resources(encryptedStrings[1]);
        this.panel = new JPanel();
        this.hostLabel = new JLabel();
        this.hostCombo = new JComboBox<Object>();
        this.portLabel = new JLabel();
        this.portSpinner = new PortSpinner(3000);
        this.keyLabel = new JLabel();
        this.keyCombo = new JComboBox<Object>();
        this.keyAuthBox = new JCheckBox();
        // Runs only after every widget field is assigned, because layout and labelling read them.
        this.initComponents();
        if (count != 0) {
            int counter = AbstractEvent.counter;
            counter++;
            AbstractEvent.counter = counter;
        }
    }

    public void setListener(AftpPanelListener listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
    }

    @Override
    public String getTitle() {
        // The title comes straight from the table and is not looked up through Resources, unlike
        // the description.
        return encryptedStrings[0];
    }

    @Override
    public String getDescription() {
        return this.resources.getString(encryptedStrings[13]);
    }

    @Override
    public JComponent getComponent() {
        return this.panel;
    }

    @Override
    public void activate() {
        // Activating the tab is what triggers validation and descriptor creation in the
        // controller.
        this.listener.onConfirm();
    }

    @Override
    public void deactivate() {
        this.listener.onCancel();
    }

    public void setHosts(String[] hosts) {
        int count = eventCount;
        // Clears earlier entries so that repeated calls replace the host list rather than extend
        // it.
        this.hostCombo.removeAllItems();
        String[] stringArray = hosts;
        int length = stringArray.length;
        int index = 0;
        while (index < length) {
            String host = stringArray[index];
            this.hostCombo.addItem(host);
            ++index;
            if (count != 0) {
                break;
            }
        }
    }

    public String getHost() {
        // Because the combo is editable, this returns the text the user typed as well as a picked
        // entry.
        return (String)this.hostCombo.getSelectedItem();
    }

    public void setHost(String host) {
        this.hostCombo.setSelectedItem(host);
    }

    public int getPort() {
        return this.portSpinner.getIntValue();
    }

    public void setPort(int port) {
        this.portSpinner.setIntValue(port);
    }

    public void setKeyAliases(String[] aliases) {
        int count = eventCount;
        // Clears earlier aliases first, as setHosts does for hosts.
        this.keyCombo.removeAllItems();
        String[] stringArray = aliases;
        int length = stringArray.length;
        int index = 0;
        while (index < length) {
            String alias = stringArray[index];
            this.keyCombo.addItem(alias);
            ++index;
            if (count != 0) {
                break;
            }
        }
    }

    public String getKeyAlias() {
        return (String)this.keyCombo.getSelectedItem();
    }

    public void setKeyAlias(String alias) {
        this.keyCombo.setSelectedItem(alias);
    }

    public boolean isKeyAuthSelected() {
        return this.keyAuthBox.isSelected();
    }

    public void setKeyAuthEnabled(boolean enabled) {
        this.keyAuthBox.setEnabled(enabled);
    }

    public void reset() {
        // Index 0 is selected without checking the count, so the host list must hold at least one
        // entry here; the key list below is guarded because it can be empty.
        this.hostCombo.setSelectedIndex(0);
        this.portSpinner.setIntValue(3000);
        if (this.keyCombo.getItemCount() > 0) {
            this.keyCombo.setSelectedIndex(0);
        }
        // Key authentication starts unchecked, so an untouched form yields a descriptor with the
        // flag false.
        this.keyAuthBox.setSelected(false);
    }

    private void initComponents() {
        this.setHostEditable();
        this.layoutPanel();
        this.setLabels();
    }

    private void setHostEditable() {
        this.hostCombo.setEditable(true);
    }

    private void layoutPanel() {
        // Sets a 12-pixel vertical gap between BorderLayout regions.
        this.panel.setLayout(new BorderLayout(0, 12));
        // Wrapping the form in a scroll pane keeps every field reachable when the tab is smaller
        // than the form.
        this.panel.add(new JScrollPane(this.buildForm()), encryptedStrings[2]);
    }

    private void setLabels() {
        // Table indexes used here are 3 for host, 5 for port, 4 for key and 6 for the checkbox,
        // which is not field order.
        this.hostLabel.setText(this.resources.getString(encryptedStrings[3]));
        this.portLabel.setText(this.resources.getString(encryptedStrings[5]));
        this.keyLabel.setText(this.resources.getString(encryptedStrings[4]));
        this.keyAuthBox.setText(this.resources.getString(encryptedStrings[6]));
    }

    private JPanel buildForm() {
        // The three table entries are MigLayout's layout, column and row constraints, in that
        // order.
        JPanel container = new JPanel(new MigLayout(encryptedStrings[10], encryptedStrings[12], encryptedStrings[9]));
        // Each label takes the constraint at index 8 and each input the one at index 11, so every
        // row pairs a label with its field; the checkbox alone uses index 7.
        container.add(this.hostLabel, encryptedStrings[8]);
        container.add(this.hostCombo, encryptedStrings[11]);
        container.add(this.portLabel, encryptedStrings[8]);
        container.add(this.portSpinner, encryptedStrings[11]);
        container.add(this.keyLabel, encryptedStrings[8]);
        container.add(this.keyCombo, encryptedStrings[11]);
        container.add(this.keyAuthBox, encryptedStrings[7]);
        container.setBorder(UITools.createRecommendedBorder());
        return container;
    }

    private static final String[] encryptedStrings = new String[]{AftpServicePanel.decode(AftpServicePanel.toChars("")), AftpServicePanel.decode(AftpServicePanel.toChars("")), AftpServicePanel.decode(AftpServicePanel.toChars("")), AftpServicePanel.decode(AftpServicePanel.toChars("")), AftpServicePanel.decode(AftpServicePanel.toChars("")), AftpServicePanel.decode(AftpServicePanel.toChars("")), AftpServicePanel.decode(AftpServicePanel.toChars("")), AftpServicePanel.decode(AftpServicePanel.toChars("")), AftpServicePanel.decode(AftpServicePanel.toChars("")), AftpServicePanel.decode(AftpServicePanel.toChars("")), AftpServicePanel.decode(AftpServicePanel.toChars("")), AftpServicePanel.decode(AftpServicePanel.toChars("")), AftpServicePanel.decode(AftpServicePanel.toChars("")), AftpServicePanel.decode(AftpServicePanel.toChars(""))};

    /**
     * Same shape as the dialog's helper, but a one-character literal is XORed with 75 here.
     */
    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 75);
        }
        return chars;
    }

    // XORs each character with a repeating five-value key
    private static String decode(char[] chars) {
        int length = chars.length;
        int index = 0;
        while (index < length) {
            int key;
            switch (index % 5) {
                case 0: {
                    key = 60;
                    break;
                }
                case 1: {
                    key = 43;
                    break;
                }
                case 2: {
                    key = 69;
                    break;
                }
                case 3: {
                    key = 23;
                    break;
                }
                default: {
                    key = 75;
                }
            }
            // Key cycles by position, so for example index 6 gives 6 % 5 == 1 and so key 43.
            chars[index] = (char)(chars[index] ^ key);
            ++index;
        }
        // Interned, so decoded entries with equal text share one instance.
        return new String(chars).intern();
    }
}
