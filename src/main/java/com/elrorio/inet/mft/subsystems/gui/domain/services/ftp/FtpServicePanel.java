/*
 * Builds the FTP service tab from an editable address combo, a port spinner, a service type combo
 * and a key combo. The tab is laid out with MigLayout inside a scroll pane, and its labels come
 * from a resource bundle. The controller fills the three combos, passes in the port and usage
 * maps, and registers as listener; activate and deactivate forward to its submit and onCancel. The
 * selected type sets the spinner to that type's default port and enables or disables the key combo
 * from the usage map. The getters read the selections back for the controller's descriptor.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services.ftp;

import com.elrorio.inet.mft.subsystems.gui.domain.DomainTab;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.elements.PortSpinner;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

public class FtpServicePanel implements DomainTab {

    /**
     * Standard FTP control port. The spinner starts at 21 and returns to it on reset.
     */
    private static final int DEFAULT_PORT = 21;
    private final Resources resources;
    private final JPanel content;
    /**
     * Caption shown beside the address combo.
     */
    private final JLabel container;
    /**
     * Holds network addresses; it is made editable, so the user can also type an address not in
     * the list.
     */
    private final JComboBox addressCombo;
    private final JLabel portLabel;
    private final PortSpinner portSpinner;
    private final JLabel typeLabel;
    /**
     * Holds the service types; its selection decides the default port and whether the key combo is
     * enabled.
     */
    private final JComboBox typeCombo;
    private final JLabel keyLabel;
    /**
     * Holds server key aliases and may be empty.
     */
    private final JComboBox keyCombo;
    private FtpServiceListener listener;
    /**
     * Both maps stay null until setKeyAliases stores them.
     */
    private Map<String, Integer> defaultPorts;
    private Map<String, Boolean> keyUsage;
    /**
     * Public and static, so every panel shares it and the controller reads and writes it too.
     */
    public static boolean sharedFlag;
    private static final String[] KEYS = {decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

    public FtpServicePanel() {
        boolean flag = FtpServicePanel.sharedFlag;

        // The resource bundle name is one of the constants built at class load.
        this.resources = new Resources(FtpServicePanel.KEYS[1]);
        this.content = new JPanel();
        this.container = new JLabel();
        this.addressCombo = new JComboBox();
        this.portLabel = new JLabel();
        this.portSpinner = new PortSpinner(21);
        this.typeLabel = new JLabel();
        this.typeCombo = new JComboBox();
        this.keyLabel = new JLabel();
        this.keyCombo = new JComboBox();
        // Runs after every component field is assigned, because layout, labels and listeners touch
        // all of them.
        this.initComponents();
        if (flag) {
            int i = AbstractEvent.breakRequested;

            ++i;
            AbstractEvent.breakRequested = i;
        }

    }

    public void setController(FtpServiceListener listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
    }

    public String getTitle() {
        // The title is returned as the constant itself and is not looked up in the resources,
        // unlike the description.
        return FtpServicePanel.KEYS[6];
    }

    public String getDescription() {
        return this.resources.getString(FtpServicePanel.KEYS[7]);
    }

    public JComponent getComponent() {
        return this.content;
    }

    public void activate() {
        // Activating the tab submits the form through the controller, so setController must have
        // run first.
        this.listener.submit();
    }

    public void deactivate() {
        this.listener.onCancel();
    }

    public void setTypes(String[] types) {
        boolean flag = FtpServicePanel.sharedFlag;

        // The old items are removed before the new ones are added in array order.
        this.addressCombo.removeAllItems();
        String[] items = types;
        int typesLength = types.length;
        int i = 0;

        while (true) {
            if (i < typesLength) {
                String type = items[i];

                this.addressCombo.addItem(type);
                ++i;
                if (flag) {
                    return;
                }

                if (!flag) {
                    continue;
                }
            }

            return;
        }
    }

    public String getSelectedType() {
        return (String) this.addressCombo.getSelectedItem();
    }

    public void setSelectedType(String s) {
        this.addressCombo.setSelectedItem(s);
    }

    public int getPort() {
        return this.portSpinner.getIntValue();
    }

    public void setPort(int i) {
        this.portSpinner.setIntValue(i);
    }

    public void setKeyAliases(String[] aliases, Map<String, Integer> ports, Map<String, Boolean> usages) {
        boolean flag = FtpServicePanel.sharedFlag;

        // The maps are stored before the combo is refilled, so the later apply calls have them
        // available.
        this.defaultPorts = ports;
        this.keyUsage = usages;
        // With the default combo model, the first item added becomes the selection, which is the
        // type the apply calls below use.
        this.typeCombo.removeAllItems();
        String[] items = aliases;
        int aliasesLength = aliases.length;
        int i = 0;

        while (i < aliasesLength) {
            String alias = items[i];

            this.typeCombo.addItem(alias);
            ++i;
            if (flag) {
                break;
            }
        }

        // Sets the port and key state to match the type selected after refilling.
        this.applyDefaultPort();
        this.applyUsageEnabled();
    }

    public String getSelectedKeyAlias() {
        return (String) this.typeCombo.getSelectedItem();
    }

    public void setSelectedKeyAlias(String s) {
        this.typeCombo.setSelectedItem(s);
    }

    public void setUsages(String[] usages) {
        boolean flag = FtpServicePanel.sharedFlag;

        // The key combo is cleared first, so an empty array leaves it empty.
        this.keyCombo.removeAllItems();
        String[] items = usages;
        int usagesLength = usages.length;
        int j = 0;

        while (j < usagesLength) {
            String usage = items[j];

            this.keyCombo.addItem(usage);
            ++j;
            if (flag) {
                return;
            }

            if (flag) {
                break;
            }
        }

    }

    public String getSelectedUsage() {
        return (String) this.keyCombo.getSelectedItem();
    }

    public void setSelectedUsage(String s) {
        this.keyCombo.setSelectedItem(s);
    }

    public void resetDefaults() {
        // setSelectedIndex(0) rejects an empty combo, so the address and type combos must hold
        // items here. Only the key combo is guarded, because it may be empty.
        this.addressCombo.setSelectedIndex(0);
        // Resets the port to 21. A later type change may replace it with that type's default.
        this.portSpinner.setIntValue(21);
        this.typeCombo.setSelectedIndex(0);
        if (this.keyCombo.getItemCount() > 0) {
            this.keyCombo.setSelectedIndex(0);
        }

    }

    /**
     * Protected, so classes in this package can recompute port and key state after the type
     * changes.
     */
    protected void refresh() {
        this.applyDefaultPort();
        this.applyUsageEnabled();
    }

    private void initComponents() {
        // Order matters: layoutPanel builds the field panel from the components, the texts are
        // filled in next, and the type listener is attached last.
        this.configureTypeCombo();
        this.layoutPanel();
        this.fillLabels();
        this.addListeners();
    }

    private void configureTypeCombo() {
        this.addressCombo.setEditable(true);
    }

    private void layoutPanel() {
        // Adds a 12-pixel vertical gap between border layout regions.
        this.content.setLayout(new BorderLayout(0, 12));
        // The field panel is wrapped in a scroll pane and placed in the region named by the
        // constant.
        this.content.add(new JScrollPane(this.createFieldPanel()), FtpServicePanel.KEYS[0]);
    }

    private void fillLabels() {
        this.container.setText(this.resources.getString(FtpServicePanel.KEYS[5]));
        this.portLabel.setText(this.resources.getString(FtpServicePanel.KEYS[4]));
        this.typeLabel.setText(this.resources.getString(FtpServicePanel.KEYS[3]));
        this.keyLabel.setText(this.resources.getString(FtpServicePanel.KEYS[2]));
    }

    private void addListeners() {
        // The listener reacts to type selection changes; the maps it depends on arrive later
        // through setKeyAliases.
        this.typeCombo.addItemListener(new TypeSelectionListener(this));
    }

    private JPanel createFieldPanel() {
        // MigLayout takes layout constraints, then column constraints, then row constraints.
        JPanel panel = new JPanel(new MigLayout(FtpServicePanel.KEYS[11], FtpServicePanel.KEYS[10], FtpServicePanel.KEYS[8]));

        // Components are added as caption and field pairs, and every field gets the same
        // constraint string.
        panel.add(this.container);
        panel.add(this.addressCombo, FtpServicePanel.KEYS[9]);
        panel.add(this.portLabel);
        panel.add(this.portSpinner, FtpServicePanel.KEYS[9]);
        panel.add(this.typeLabel);
        panel.add(this.typeCombo, FtpServicePanel.KEYS[9]);
        panel.add(this.keyLabel);
        panel.add(this.keyCombo, FtpServicePanel.KEYS[9]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    // Sets the port to the default one of the selected type, if it has one.
    private void applyDefaultPort() {
        // Leaves the port unchanged until setKeyAliases has supplied the map.
        if (this.defaultPorts == null) {
            return;
        }

        // A type without an entry leaves the spinner as it is. If the map holds 21 for the
        // selected type, the spinner is set to 21.
        Integer ports = this.defaultPorts.get(this.getSelectedKeyAlias());

        if (ports != null) {
            this.portSpinner.setIntValue(ports);
        }

    }

    // Enables the key selection only for types that use a key.
    private void applyUsageEnabled() {
        // Depends on setKeyAliases having stored the usage map first.
        Boolean usage = this.keyUsage.get(this.getSelectedKeyAlias());

        if (usage == null) {
            // A type without an entry leaves the key combo's enabled state unchanged.
            return;
        }

        this.keyCombo.setEnabled(usage);
    }

    private static char[] toChars(String s) {
        // A one-character string is XORed with 21; longer strings are returned unchanged.
        char[] chars = s.toCharArray();

        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 21);
        }

        return chars;
    }

    // Removes the XOR mask from the stored string constants.
    private static String decode(char[] chars) {
        int length = chars.length;
        char[] source = chars;

        for (int i = 0; (length = length) > i; ++i) {
            char[] target = source;
            int j = i;
            char current = target[j];
            int key;

            // The key repeats every five characters as 102, 56, 40, 97 and 21; position 8
            // therefore uses 97.
            switch (i % 5) {
                case 0:
                    key = 102;
                    break;
                case 1:
                    key = 56;
                    break;
                case 2:
                    key = 40;
                    break;
                case 3:
                    key = 97;
                    break;
                default:
                    key = 21;
            }

            target[j] = (char) (current ^ key);
        }

        return (new String(source)).intern();
    }
}
