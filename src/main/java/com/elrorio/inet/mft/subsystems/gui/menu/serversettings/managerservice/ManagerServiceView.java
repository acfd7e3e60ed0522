/*
 * Swing panel with an editable host combo box, a port spinner and a timeout spinner, laid out by
 * MigLayout with labels from a resource bundle. The controller fills it through the setters and
 * reads it back through the getters. The spinner keeps the timeout in seconds, and the getter and
 * setter convert it to and from milliseconds. Layout constraints, resource keys and the bundle
 * name are all string constants restored when the class loads.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.managerservice;

import com.elrorio.inet.mft.subsystems.gui.TabItem;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.elements.PortSpinner;
import com.elrorio.util.gui.tools.UITools;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ManagerServiceView implements TabItem {

    /**
     * Conversion factor between the spinner's seconds and the milliseconds used by callers.
     */
    private static final long MILLIS_PER_SECOND = 1000;

    private final Resources resources;
    private final JPanel panel;
    private final JLabel hostLabel;
    private final JComboBox hostBox;
    private final JLabel portLabel;
    private final PortSpinner portSpinner;
    private final JLabel timeoutLabel;
    private final IntegerSpinner timeoutSpinner;

    private static final String[] encodedStrings = {xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

    public ManagerServiceView() {
        boolean isChanged = ManagerServiceController.changed;
        resources = new Resources(encodedStrings[0]);
        panel = new JPanel();
        hostLabel = new JLabel();
        hostBox = new JComboBox();
        portLabel = new JLabel();
        portSpinner = new PortSpinner();
        timeoutLabel = new JLabel();
        // Seconds spinner; getTimeoutMillis and setTimeoutMillis are the only places that read or
        // write its value.
        timeoutSpinner = new IntegerSpinner(1L, MILLIS_PER_SECOND, 1L, 30L);
        // All components must exist before initComponents, which adds, lays out and labels them.
        initComponents();
        if (isChanged) AbstractEvent.breakRequested++;
    }

    public String getTitle() {
        return resources.getString(encodedStrings[5]);
    }

    /**
     * Returns the same panel on every call; no components are built here.
     */
    public JComponent initialize() {
        return panel;
    }

    public void setHosts(String[] hosts) {
        boolean isChanged = ManagerServiceController.changed;
        // Clears old entries so a new host list replaces the previous one instead of extending it.
        hostBox.removeAllItems();
        for (String host : hosts) {
            hostBox.addItem(host);
            if (isChanged) break;
        }
    }

    public String getHost() {
        // Returns the combo box's selected item cast to String; the controller's validate checks
        // it for emptiness.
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

    public long getTimeoutMillis() {
        // Example: a spinner value of 30 returns 30000.
        return timeoutSpinner.getLongValue() * MILLIS_PER_SECOND;
    }

    public void setTimeoutMillis(long timeoutMillis) {
        // Integer division truncates: 1500 ms shows as 1 second and reads back as 1000.
        timeoutSpinner.setLongValue(timeoutMillis / MILLIS_PER_SECOND);
    }

    private void initComponents() {
        makeEditable();
        layoutComponents();
        setLabelTexts();
    }

    private void makeEditable() {
        // Editable so a host outside the supplied address list can be entered.
        hostBox.setEditable(true);
    }

    private void layoutComponents() {
        // MigLayout takes layout, column and row constraints in that order; the same component
        // constraint string is used for all three fields.
        panel.setLayout(new MigLayout(encodedStrings[2], encodedStrings[1], encodedStrings[4]));
        panel.add(hostLabel);
        panel.add(hostBox, encodedStrings[3]);
        panel.add(portLabel);
        panel.add(portSpinner, encodedStrings[3]);
        panel.add(timeoutLabel);
        panel.add(timeoutSpinner, encodedStrings[3]);
        panel.setBorder(UITools.createRecommendedBorder());
    }

    private void setLabelTexts() {
        hostLabel.setText(resources.getString(encodedStrings[7]));
        portLabel.setText(resources.getString(encodedStrings[8]));
        timeoutLabel.setText(resources.getString(encodedStrings[6]));
    }

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'N';
        }
        return chars;
    }

    // Reverses the position-dependent XOR applied to the string constants.
    private static String xorDecode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            chars[index] ^= switch (index % 5) {
                case 0 -> 31;
                case 1 -> 'y';
                case 2 -> '|';
                case 3 -> '\t';
                default -> 'N';
            };
        }

        return new String(chars).intern();
    }
}
