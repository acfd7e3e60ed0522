/*
 * Builds a tab with four labelled inputs (address, port, domain and key) inside a titled
 * sub-panel, and exposes getters and setters that read and write those controls directly, with no
 * checking or caching. The constructor creates every component and then runs init. Init lays out
 * the panel, fills the label and border texts from resources, attaches clipboard menus to the
 * three text fields, and links each label to its input. The resources name, the layout constraints
 * and every text key are read from entries of the labelKeys array.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.web;

import com.elrorio.inet.mft.subsystems.gui.TabItem;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.gui.elements.PortSpinner;
import com.elrorio.util.gui.tools.UITools;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class WebBindingPanel implements TabItem {

    private final ClipboardMenuController clipboardMenuController;

    private final Resources resources;

    private final JPanel panel;
    private final TitledBorder border;
    private final JLabel addressLabel;
    private final JTextField addressField;
    private final JLabel portLabel;
    private final PortSpinner portSpinner;
    private final JLabel domainLabel;
    private final JTextField domainField;
    private final JLabel keyLabel;
    private final JTextField keyField;

    /**
     * Index 10 names the resources, indexes 11, 12 and 9 are the outer layout's constraints and 7,
     * 6 and 9 the inner one's, 5 and 8 are add constraints, and 0 to 4 and 13 are text keys, so
     * entries must keep their positions.
     */
    private static final String[] labelKeys = {unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")), unscrambleString(scrambleChars(""))};

    public WebBindingPanel(ClipboardMenuController clipboardMenuController) {
        Parameters.assertNotNull(clipboardMenuController);

        this.clipboardMenuController = clipboardMenuController;

        // Resources are created before init runs because updateTexts and getTitle look texts up
        // through them; init needs every component field assigned, so it must stay the last call.
        resources = new Resources(labelKeys[10]);

        panel = new JPanel();
        // The border starts with an empty title, and updateTexts sets the real one afterwards.
        border = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "");
        addressLabel = new JLabel();
        addressField = new JTextField();
        portLabel = new JLabel();
        portSpinner = new PortSpinner(18580);
        domainLabel = new JLabel();
        domainField = new JTextField();
        keyLabel = new JLabel();
        keyField = new JTextField();

        init();
    }

    /**
     * Looks the title up on every call instead of storing it.
     */
    public String getTitle() {
        return resources.getString(labelKeys[13]);
    }

    /**
     * Returns the same panel on every call, because all building happened in the constructor.
     */
    public JComponent initialize() {
        return panel;
    }

    public String getAddress() {
        return addressField.getText();
    }

    public void setAddress(String httpAddress) {
        addressField.setText(httpAddress);
    }

    public int getPort() {
        return portSpinner.getIntValue();
    }

    public void setPort(int httpPort) {
        portSpinner.setIntValue(httpPort);
    }

    public String getDomain() {
        return domainField.getText();
    }

    public void setDomain(String domain) {
        domainField.setText(domain);
    }

    public String getKey() {
        return keyField.getText();
    }

    public void setKey(String serverKey) {
        keyField.setText(serverKey);
    }

    private void init() {
        layoutPanel();

        updateTexts();

        bindClipboard();

        setLabelTargets();
    }

    /**
     * The outer panel holds only the fields sub-panel and gets the recommended border, while the
     * titled border sits on the inner sub-panel.
     */
    private void layoutPanel() {
        panel.setLayout(new MigLayout(labelKeys[11], labelKeys[12], labelKeys[9]));

        panel.add(createFieldsPanel(), labelKeys[5]);
        
        panel.setBorder(UITools.createRecommendedBorder());
    }

    private void updateTexts() {
        border.setTitle(resources.getString(labelKeys[4]));

        addressLabel.setText(resources.getString(labelKeys[2]));
        portLabel.setText(resources.getString(labelKeys[0]));
        domainLabel.setText(resources.getString(labelKeys[1]));
        keyLabel.setText(resources.getString(labelKeys[3]));
    }

    /**
     * The port spinner is not bound, so only the three text fields get the clipboard menu.
     */
    private void bindClipboard() {
        clipboardMenuController.bind(addressField);
        clipboardMenuController.bind(domainField);
        clipboardMenuController.bind(keyField);
    }

    /**
     * Ties each label to its input, so the label's mnemonic moves focus there and accessibility
     * tools announce the label with the input.
     */
    private void setLabelTargets() {
        addressLabel.setLabelFor(addressField);
        portLabel.setLabelFor(portSpinner);
        domainLabel.setLabelFor(domainField);
        keyLabel.setLabelFor(keyField);
    }

    /**
     * The local panel shadows the field of the same name. Rows run label then input, and the port
     * spinner takes a different add constraint from the text fields.
     */
    private JPanel createFieldsPanel() {
        JPanel panel = new JPanel(new MigLayout(labelKeys[7], labelKeys[6], labelKeys[9]));

        panel.add(addressLabel);
        panel.add(addressField, labelKeys[5]);
        panel.add(portLabel);
        panel.add(portSpinner, labelKeys[8]);
        panel.add(domainLabel);
        panel.add(domainField, labelKeys[5]);
        panel.add(keyLabel);
        panel.add(keyField, labelKeys[5]);

        panel.setBorder(border);

        return panel;
    }

    private static char[] scrambleChars(String strCoded) {
        char xorCode[] = strCoded.toCharArray();
        int length = xorCode.length;
        if(length < 2)
            xorCode[0] ^= 50;
        return xorCode;
    }

    // Decodes the string by XOR with a repeating five-character key
    private static String unscrambleString(char strCoded[])
    {
        int length = strCoded.length;
        for(int i = 0; i < length; i++)
            strCoded[i] = (char)(strCoded[i] ^ (new char[] {
                '~', '1', ')', '\005', '2'
            }[i % 5]));

        // Overwrites the given array in place, then interns the result so that equal strings share
        // one instance.
        return (new String(strCoded)).intern();
    }
}
