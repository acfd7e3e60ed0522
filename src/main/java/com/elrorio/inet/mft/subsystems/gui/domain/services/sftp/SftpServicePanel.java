/*
 * Builds the Swing tab for SFTP service settings. It holds an editable host combo box, a port
 * spinner and combo boxes for key alias and algorithm, laid out as label and field pairs in a
 * MigLayout panel inside a scroll pane. Title, layout constraints and resource keys come from a
 * static string table; label and description text is read from a Resources bundle. The controller
 * fills the lists through the set methods, calls resetToDefaults, and reads the selections back on
 * save. Tab activation and deactivation go to the SftpPanelListener, which must be set first.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services.sftp;

import com.elrorio.inet.mft.subsystems.gui.domain.DomainTab;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.elements.PortSpinner;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

public class SftpServicePanel implements DomainTab {

    // ~ Static fields/initializers ------------------------------------------------------------------------------------


    private static final int DEFAULT_PORT = 22;

    // ~ Instance variables --------------------------------------------------------------------------------------------

    private final Resources resources;

    private final JPanel panel;
    private final JLabel hostLabel;
    /**
     * Made editable in init, so its selection can be a typed string that is not in the list.
     */
    private final JComboBox<String> hostBox;
    private final JLabel portLabel;
    private final PortSpinner portSpinner;
    private final JLabel keyLabel;
    private final JComboBox<String> keyBox;
    private final JLabel algorithmLabel;
    private final JComboBox<String> algorithmBox;

    private SftpPanelListener listener;

    public static boolean flag;
    /**
     * Entries are used by fixed index: 0 names the bundle, 1 is the title, 3 the description key,
     * 2 the BorderLayout constraint, 11, 9 and 10 the MigLayout layout, column and row
     * constraints, 8 the constraint for each field, and 5, 7, 4 and 6 the label keys for host,
     * port, key and algorithm.
     */
    private static final String[] strings = {
            decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars(""))};

    public SftpServicePanel() {
        boolean isFlag = flag;
        resources = new Resources(strings[0]);
        panel = new JPanel();
        hostLabel = new JLabel();
        hostBox = new JComboBox<>();
        portLabel = new JLabel();
        portSpinner = new PortSpinner(DEFAULT_PORT);
        keyLabel = new JLabel();
        keyBox = new JComboBox<>();
        algorithmLabel = new JLabel();
        algorithmBox = new JComboBox<>();

        // init runs after every component exists, because the layout adds them and setLabels sets
        // their text.
        init();
        if (isFlag) {
            AbstractEvent.counter = AbstractEvent.counter + 1;
        }
    }

    // ~ Interface methods ---------------------------------------------------------------------------------------------

    public void setListener(SftpPanelListener listener) {
        Parameters.assertNotNull(listener);

        this.listener = listener;
    }

    @Override
    public String getTitle() {
        return strings[1];
    }

    @Override
    public String getDescription() {
        return resources.getString(strings[3]);
    }

    @Override
    public JComponent getComponent() {
        return panel;
    }

    @Override
    public void activate() {
        // Activating the tab saves through the listener; the controller shows an error dialog if
        // the host is empty.
        listener.save();
    }

    @Override
    public void deactivate() {
        listener.onCancel();
    }

    // ~ Public methods ------------------------------------------------------------------------------------------------


    public void setHostAddresses(String[] addresses) {
        boolean isFlag = flag;
        // The list is cleared first, so each call replaces the earlier entries rather than adding
        // to them; duplicate addresses become separate entries.
        hostBox.removeAllItems();
        for (String address : addresses) {
            hostBox.addItem(address);
            if (isFlag) {
                return;
            }
        }
    }

    public String getHost() {
        // The cast holds because the box only contains strings and its editor yields typed text as
        // a String; the result is null when nothing is selected.
        return (String) hostBox.getSelectedItem();
    }

    public void setHost(String host) {
        hostBox.setSelectedItem(host);
    }

    public int getPort() {
        return portSpinner.getIntValue();
    }

    public void setPort(int port) {
        portSpinner.setIntValue(port);
    }

    public void setKeyAliases(String[] aliases) {
        boolean isFlag = flag;
        // Clears the earlier aliases first, as setHostAddresses does.
        keyBox.removeAllItems();
        for (String alias : aliases) {
            keyBox.addItem(alias);
            if (isFlag) {
                return;
            }
        }
    }

    public String getKeyAlias() {
        return (String) keyBox.getSelectedItem();
    }

    public void setKeyAlias(String key) {
        keyBox.setSelectedItem(key);
    }

    public void setAlgorithms(String[] algorithms) {
        boolean isFlag = flag;
        // Clears the earlier entries first, so reopening does not repeat algorithms.
        algorithmBox.removeAllItems();
        for (String algorithm : algorithms) {
            algorithmBox.addItem(algorithm);
            if (isFlag) {
                return;
            }
        }
    }

    public String getAlgorithm() {
        return (String) algorithmBox.getSelectedItem();
    }

    public void setAlgorithm(String algorithm) {
        algorithmBox.setSelectedItem(algorithm);
    }

    public void resetToDefaults() {
        // JComboBox.setSelectedIndex throws IllegalArgumentException for an index past the end, so
        // the host and algorithm lists must not be empty here. The key box is checked first
        // because its list can be empty.
        hostBox.setSelectedIndex(0);
        portSpinner.setIntValue(DEFAULT_PORT);
        if (keyBox.getItemCount() > 0)
            keyBox.setSelectedIndex(0);
        algorithmBox.setSelectedIndex(0);
    }

    // ~ Private methods -----------------------------------------------------------------------------------------------


    private void init() {
        enableHostEditing();
        buildLayout();
        setLabels();
    }

    private void enableHostEditing() {
        // Lets the user type a host that is not among the listed addresses.
        hostBox.setEditable(true);
    }

    private void buildLayout() {
        // The BorderLayout has no horizontal gap and a 12-pixel vertical gap.
        panel.setLayout(new BorderLayout(0, 12));
        panel.add(new JScrollPane(createContentPanel()), strings[2]);
    }

    private void setLabels() {
        hostLabel.setText(resources.getString(strings[5]));
        portLabel.setText(resources.getString(strings[7]));
        keyLabel.setText(resources.getString(strings[4]));
        algorithmLabel.setText(resources.getString(strings[6]));
    }

    private JPanel createContentPanel() {
        // The MigLayout takes its layout, column and row constraints from entries 11, 9 and 10, in
        // that order.
        JPanel parent = new JPanel(new MigLayout(strings[11], strings[9], strings[10]));

        // Each label is added without a constraint and its field with entry 8, so every row pairs
        // a label with its control.
        parent.add(hostLabel);
        parent.add(hostBox, strings[8]);

        parent.add(portLabel);
        parent.add(portSpinner, strings[8]);

        parent.add(keyLabel);
        parent.add(keyBox, strings[8]);

        parent.add(algorithmLabel);
        parent.add(algorithmBox, strings[8]);

        // The border is applied to the inner panel, inside the scroll pane.
        parent.setBorder(UITools.createRecommendedBorder());

        return parent;
    }

    /**
     * A one-character value gets its only character XORed here once before decode runs.
     */
    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 25;
        }
        return chars;
    }

    // XOR-decodes an entry of the string table
    private static String decode(char[] chars) {
        // Changes the array in place; the key cycles every five positions, so index 6 uses the
        // same key as index 1.
        int length = chars.length;
        for (int i = 0; length > i; ++i) {
            chars[i] = (char) (chars[i] ^ switch (i % 5) {
                case 0 -> 104;
                case 1 -> 126;
                case 2 -> 90;
                case 3 -> 38;
                default -> 25;
            });
        }
        return new String(chars).intern();
    }
}
