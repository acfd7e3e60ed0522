/*
 * Builds a settings tab for logging with an enable check box, host and port inputs, a
 * SyslogFacility choice and a pattern field, plus OK and Cancel buttons. The constructor creates
 * every component and the Resources bundle, then init renders, lays out, labels and wires them, in
 * that order. Callers move values in and out through the getter and setter pairs, which read or
 * write the components directly with no copy held here. Button presses go to the
 * LoggingSettingsListener given to setListener, so that listener must be set before a button can
 * be pressed. Enabler.bind ties the check box to the four value inputs.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import com.elrorio.inet.mft.subsystems.audit.SyslogFacility;
import com.elrorio.inet.mft.subsystems.gui.TabItem;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.elements.PortSpinner;
import com.elrorio.util.gui.tools.Enabler;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class LoggingSettingsPanel implements TabItem {

    /**
     * Left package-visible rather than private, so other classes in this package can reach it; its
     * bundle name is key 21.
     */
    final Resources resources;

    /* root */
    private final JPanel panel;

    /* optionPanel */
    private final JCheckBox loggingCheckBox;

    /* hostPanel */
    private final TitledBorder hostBorder;

    private final JLabel hostLabel;
    
    private final JTextField hostField;
    
    private final JLabel portLabel;
    
    /**
     * Holds a PortSpinner through the IntegerSpinner type, so getPort and setPort use the int
     * accessors.
     */
    private final IntegerSpinner portSpinner;

    /* typePanel */
    private final TitledBorder typeBorder;

    private final JLabel typeLabel;
    
    /**
     * Raw JComboBox filled with SyslogFacility values; getAuditType casts the selected item back.
     */
    private final JComboBox typeCombo;

    private final JLabel patternLabel;
    
    private final JTextField patternField;

    /* buttonPanel */
    private final JButton okButton;
    
    private final JButton cancelButton;

    /* events */
    private LoggingSettingsListener listener;

    /**
     * Keys decoded once at class load. By use, index 21 names the bundle, 7 is the tab title, 0
     * and 1 are root add constraints, 2 to 6, 8 and 9 are MigLayout strings, and the rest are text
     * keys.
     */
    private static final String[] encodedStrings = {/* 0 */
            xorDecode(toXorChars("")),
            /* 1 */
            xorDecode(toXorChars("")),
            /* 2 */
            xorDecode(toXorChars("")),
            /* 3 */
            xorDecode(toXorChars("")),
            /* 4 */
            xorDecode(toXorChars("")),
            /* 5 */
            xorDecode(toXorChars("")),
            /* 6 */
            xorDecode(toXorChars("")),
            /* 7 */
            xorDecode(toXorChars("")),
            /* 8 */
            xorDecode(toXorChars("")),
            /* 9 */
            xorDecode(toXorChars("")),
            /* 10 */
            xorDecode(toXorChars("")),
            /* 11 */
            xorDecode(toXorChars("")),
            /* 12 */
            xorDecode(toXorChars("")),
            /* 13 */
            xorDecode(toXorChars("")),
            /* 14 */
            xorDecode(toXorChars("")),
            /* 15 */
            xorDecode(toXorChars("")),
            /* 16 */
            xorDecode(toXorChars("")),
            /* 17 */
            xorDecode(toXorChars("")),
            /* 18 */
            xorDecode(toXorChars("")),
            /* 19 */
            xorDecode(toXorChars("")),
            /* 20 */
            xorDecode(toXorChars("")),
            /* 21 */
            xorDecode(toXorChars(""))
    };

    public LoggingSettingsPanel() {
        panel = new JPanel();

        loggingCheckBox = new JCheckBox();

        // The border title starts blank and is filled by applyTexts, since resources does not
        // exist yet at this point.
        hostBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "");
        hostLabel = new JLabel();
        hostField = new JTextField();
        portLabel = new JLabel();
        portSpinner = new PortSpinner();

        typeBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "");
        typeLabel = new JLabel();
        // The combo lists every SyslogFacility constant in declaration order.
        typeCombo = new JComboBox(SyslogFacility.values());
        patternLabel = new JLabel();
        patternField = new JTextField();

        okButton = new JButton();
        cancelButton = new JButton();

        // Created after the components but before init, because applyTexts reads it.
        resources = new Resources(encodedStrings[21]);

        // Runs last, once every final field is assigned.
        init();
    }

    /**
     * Looked up on each call rather than cached.
     */
    public String getTitle() {
        return resources.getString(encodedStrings[7]);
    }

    /**
     * Returns the same panel every time; it is fully built in the constructor, not here.
     */
    public JComponent initialize() {
        return panel;
    }

    public void setListener(LoggingSettingsListener listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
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

    public SyslogFacility getAuditType() {
        return (SyslogFacility) typeCombo.getSelectedItem();
    }

    public void setAuditType(SyslogFacility auditType) {
        // For this non-editable combo, JComboBox leaves the selection unchanged when the value is
        // not in its list.
        typeCombo.setSelectedItem(auditType);
    }

    public String getPattern() {
        return patternField.getText();
    }

    public void setPattern(String pattern) {
        patternField.setText(pattern);
    }

    public boolean isLoggingEnabled() {
        return loggingCheckBox.isSelected();
    }

    public void setLoggingEnabled(boolean enabled) {
        loggingCheckBox.setSelected(enabled);
    }

    /**
     * Needs setListener to have run first; otherwise listener is null here.
     */
    protected void onOk() {
        listener.onOk(this);
    }

    protected void onCancel() {
        listener.onCancel(this);
    }

    /**
     * applyTexts comes after buildLayout, and attachListeners comes last, so the button actions
     * are added only once the panel is complete.
     */
    private void init() {
        configureRenderer();
        buildLayout();
        applyTexts();
        attachListeners();
    }

    private void configureRenderer() {
        // The renderer receives this panel instance.
        typeCombo.setRenderer(new ResourceCellRenderer(this));
    }

    private void buildLayout() {
        panel.setLayout(new BorderLayout(0, 0));
        // The options and button panels go into the root BorderLayout under the constraint strings
        // at indexes 1 and 0.
        panel.add(createOptionsPanel(), encodedStrings[1]);
        panel.add(createButtonPanel(), encodedStrings[0]);
    }

    private void applyTexts() {
        hostBorder.setTitle(resources.getString(encodedStrings[10]));
        hostLabel.setText(resources.getString(encodedStrings[20]));
        portLabel.setText(resources.getString(encodedStrings[19]));
        typeBorder.setTitle(resources.getString(encodedStrings[12]));
        typeLabel.setText(resources.getString(encodedStrings[15]));
        patternLabel.setText(resources.getString(encodedStrings[11]));
        loggingCheckBox.setText(resources.getString(encodedStrings[17]));
        okButton.setText(resources.getString(encodedStrings[13]));
        // The mnemonic is a single char read from resources.
        okButton.setMnemonic(resources.getChar(encodedStrings[14]));
        cancelButton.setText(resources.getString(encodedStrings[16]));
        cancelButton.setMnemonic(resources.getChar(encodedStrings[18]));
        // Runs after both button texts are set, so the widths it matches come from the final
        // labels.
        UITools.makeSameWidth(okButton, cancelButton);
    }

    private void attachListeners() {
        // The check box is bound to the host, port, type and pattern inputs.
        Enabler.bind(loggingCheckBox, hostField, portSpinner, typeCombo, patternField);

        okButton.addActionListener(new LoggingSettingsOkListener(this));
        cancelButton.addActionListener(new LoggingSettingsCancelListener(this));
    }

    private JComponent createOptionsPanel() {
        // Uses the same three MigLayout strings (5, 4, 2) as the host and type panels; each row
        // gets constraint 6.
        JPanel panel = new JPanel(new MigLayout(encodedStrings[5], encodedStrings[4], encodedStrings[2]));
        panel.add(loggingCheckBox, encodedStrings[6]);
        panel.add(createHostPanel(), encodedStrings[6]);
        panel.add(createTypePanel(), encodedStrings[6]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel createButtonPanel() {
        // Uses MigLayout strings 5 and 8 with no row constraints; only OK gets the extra
        // constraint 9.
        JPanel buttonPanel = new JPanel(new MigLayout(encodedStrings[5], encodedStrings[8], ""));
        buttonPanel.add(okButton, encodedStrings[9]);
        buttonPanel.add(cancelButton);
        buttonPanel.setBorder(UITools.createRecommendedBorder());
        return buttonPanel;
    }

    private JComponent createHostPanel() {
        JPanel panel = new JPanel(new MigLayout(encodedStrings[5], encodedStrings[4], encodedStrings[2]));
        panel.add(hostLabel);
        panel.add(hostField, encodedStrings[6]);
        panel.add(portLabel);
        panel.add(portSpinner, encodedStrings[3]);
        // The titled etched border sits outside and the recommended padding inside.
        panel.setBorder(BorderFactory.createCompoundBorder(hostBorder, UITools.createRecommendedBorder()));
        return panel;
    }

    private JComponent createTypePanel() {
        JPanel panel = new JPanel(new MigLayout(encodedStrings[5], encodedStrings[4], encodedStrings[2]));
        panel.add(typeLabel);
        panel.add(typeCombo, encodedStrings[3]);
        panel.add(patternLabel);
        panel.add(patternField, encodedStrings[6]);
        panel.setBorder(BorderFactory.createCompoundBorder(typeBorder, UITools.createRecommendedBorder()));
        return panel;
    }

    /**
     * For input shorter than two chars, XORs the first char with a fixed mask; longer input comes
     * back unchanged.
     */
    private static char[] toXorChars(String s) {
        final char[] chars = s.toCharArray();
        if (2 > chars.length) {
            chars[0] ^= 0x0014;
        }
        return chars;
    }

    /**
     * XORs each char in place with keys[i % 5] and returns the interned string.
     */
    private static String xorDecode(char[] chars) {
        char[] decoded = chars;
        int[] keys = {0x007F, 0x0064, 0x0041, 0x002D, 0x0014};
        for (int i = 0, k = decoded.length; i < k; i++) {
            decoded[i] ^= keys[i % keys.length];
        }
        return new String(decoded).intern();
    }

}
