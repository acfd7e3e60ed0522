/*
 * A Swing form for the JMX settings: an enable checkbox, an editable host combo box, two port
 * spinners and a read-only summary field, laid out with MigLayout inside a titled border. It keeps
 * no settings of its own: the controller pushes values in through the setters and reads them back
 * through the getters. The checkbox is bound to the other fields through Enabler. A left click on
 * the summary field goes through SummaryFieldMouseListener to onSummaryClick and on to the
 * JmxSettingsViewListener, which setListener must supply first.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.jmx;

import com.elrorio.inet.mft.subsystems.gui.TabItem;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.gui.elements.LabelField;
import com.elrorio.util.gui.elements.PortSpinner;
import com.elrorio.util.gui.tools.Enabler;
import com.elrorio.util.gui.tools.UITools;

import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class JmxSettingsView implements TabItem {

    private static final String[] strings = {
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars(""))};

    private final ClipboardMenuController clipboard;
    private final Resources resources;
    private final JPanel panel;
    private final JCheckBox enabledBox;

    private final TitledBorder summaryBorder;

    private final JLabel hostLabel;
    private final JComboBox hostBox;

    private final JLabel serverPortLabel;
    private final PortSpinner serverPort;

    private final JLabel portLabel;
    private final PortSpinner port;

    private final JLabel summaryLabel;
    private final JTextField summaryField;
    private JmxSettingsViewListener listener;

    public JmxSettingsView(ClipboardMenuController clipboard) {
        int flag = counter;
        Parameters.assertNotNull(clipboard);
        this.clipboard = clipboard;
        // Loaded from the bundle named by strings[10].
        resources = new Resources(strings[10]);
        panel = new JPanel();
        enabledBox = new JCheckBox();
        // Created with an empty title; setLabelTexts fills it in from resources.
        summaryBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "");
        hostLabel = new JLabel();
        hostBox = new JComboBox();
        portLabel = new JLabel();
        // The spinners start at 30051 and 30050 until setPort and setServerPort replace those
        // values.
        port = new PortSpinner(30051);
        serverPortLabel = new JLabel();
        serverPort = new PortSpinner(30050);
        summaryLabel = new JLabel();
        summaryField = new LabelField();
        // Runs only after every field above is assigned, because the layout and listener steps use
        // all of them.
        initComponents();
        if (flag != 0) {
            int eventCounter = AbstractEvent.counter;
            eventCounter++;
            AbstractEvent.counter = eventCounter;
        }
    }

    public void setListener(JmxSettingsViewListener listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
    }

    public String getTitle() {
        return resources.getString(strings[6]);
    }

    public JComponent initialize() {
        return panel;
    }

    public void setHosts(String[] hosts) {
        int flag = counter;
        // Clears the old entries first, so a repeated call replaces the list instead of adding to
        // it.
        hostBox.removeAllItems();
        for (String host : hosts) {
            hostBox.addItem(host);
            if (flag != 0) {
                break;
            }
        }
    }

    public String getHost() {
        // Trimmed, so the controller's empty-host check treats a host made only of blanks as
        // empty.
        return ((String) hostBox.getSelectedItem()).trim();
    }

    public void setHost(String host) {
        // The combo box is editable, so a host that is not in the list can still be shown.
        hostBox.setSelectedItem(host);
    }

    public int getPort() {
        return port.getIntValue();
    }

    public void setPort(int localPort) {
        port.setIntValue(localPort);
    }

    public int getServerPort() {
        return serverPort.getIntValue();
    }

    public void setServerPort(int port) {
        serverPort.setIntValue(port);
    }

    public boolean isEnabled() {
        return enabledBox.isSelected();
    }

    public void setEnabled(boolean enabled) {
        enabledBox.setSelected(enabled);
    }

    public void setSummary(String text) {
        summaryField.setText(text);
    }

    protected void onSummaryClick(MouseEvent e) {
        // Reacts only to the primary button; listener must already be set, because it is used
        // without a null check.
        if (e.getButton() == MouseEvent.BUTTON1) {
            listener.showSummary(this);
        }
    }

    private void initComponents() {
        configureFields();
        layoutPanel();
        setLabelTexts();
        registerListeners();
    }

    private void configureFields() {
        hostBox.setEditable(true);
        summaryField.setEditable(false);
    }

    private void layoutPanel() {
        panel.setLayout(new MigLayout(strings[7], strings[8]));
        panel.add(enabledBox);
        panel.add(createConnectionPanel(), strings[9]);
        panel.setBorder(UITools.createRecommendedBorder());
    }

    private void setLabelTexts() {
        enabledBox.setText(resources.getString(strings[3]));
        summaryBorder.setTitle(resources.getString(strings[0]));
        hostLabel.setText(resources.getString(strings[2]));
        portLabel.setText(resources.getString(strings[4]));
        serverPortLabel.setText(resources.getString(strings[5]));
        summaryLabel.setText(resources.getString(strings[1]));
    }

    private void registerListeners() {
        // The enable checkbox is bound to all four input fields, including the summary field.
        Enabler.bind(enabledBox, hostBox, port, serverPort, summaryField);
        summaryField.addMouseListener(new SummaryFieldMouseListener(this));
        // Binds the clipboard menu to the read-only summary field.
        clipboard.bind(summaryField);
    }

    private JPanel createConnectionPanel() {
        // Layout, column and row constraints come from strings[13], strings[15] and strings[11];
        // each input takes the cell constraint in strings[12], and the summary field takes
        // strings[14].
        JPanel panel = new JPanel(new MigLayout(strings[13], strings[15], strings[11]));
        panel.add(hostLabel);
        panel.add(hostBox, strings[12]);
        panel.add(portLabel);
        panel.add(port, strings[12]);
        panel.add(serverPortLabel);
        panel.add(serverPort, strings[12]);
        panel.add(summaryLabel);
        panel.add(summaryField, strings[14]);
        // The titled border is on the outside and the recommended padding on the inside.
        panel.setBorder(BorderFactory.createCompoundBorder(summaryBorder, UITools.createRecommendedBorder()));
        return panel;
    }

    public static int counter = 0;


    // XOR-decodes an obfuscated string constant
    private static char[] xorChars(String value){
        char[] me = value.toCharArray();
        // A one-character value gets an extra XOR with 0x37 before decode; longer values pass
        // through unchanged.
        if(me.length < 2){
            me[0] = (char)(me[0] ^ 0x37);
        }
        return me;
    }

    private static String decode(char[] value) {
        // The key cycles by index % 5 through 6, 105, 3, 54, 55; for example index 5 gives 5 % 5 =
        // 0, so key 6.
        for(int index = 0; index < value.length; index++){
            int xorvalue;
            switch (index % 5) {
                case 0:
                    xorvalue = 6;
                    break;
                case 1:
                    xorvalue = 105;
                    break;
                case 2:
                    xorvalue = 3;
                    break;
                case 3:
                    xorvalue = 54;
                    break;
                default:
                    xorvalue = 55;
                    break;
            }
            value[index] = (char)(value[index] ^ xorvalue);
        }

        return new String(value).intern();
    }
}
