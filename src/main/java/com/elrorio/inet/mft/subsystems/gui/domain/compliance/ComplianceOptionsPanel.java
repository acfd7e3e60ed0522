/*
 * Builds a Swing tab page for editing optional limits and on/off flags, and hands the user's
 * choice to a ComplianceCallback. Each limit pairs a checkbox with a spinner: a checked box yields
 * the spinner's number and an unchecked one yields null, so callers move values in and out through
 * the getter and setter pairs. The age limit is shown in days but passed in and out in
 * milliseconds. The constructor creates every component, then lays them out, sets their texts from
 * a resource bundle and wires the listeners. The Apply and Cancel actions need setListener to have
 * been called first.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.compliance;

import com.elrorio.inet.mft.subsystems.gui.TabItem;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.tools.Enabler;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class ComplianceOptionsPanel implements TabItem {

    /**
     * These defaults serve both as the spinners' starting values and as the values reset()
     * restores.
     */
    private static final int DEFAULT_SESSION_LIMIT = 8;
    private static final int DEFAULT_AGE_DAYS = 90;
    private static final int DEFAULT_SIZE_LIMIT = 10;
    private static final int DEFAULT_RETRY_LIMIT = 3;
    /**
     * 24*60*60*1000 is 86,400,000, which fits in int arithmetic; it is widened to long where it is
     * used.
     */
    private static final long MILLIS_PER_DAY = 24 * 60 * 60 * 1000;

    private final Resources resources;

    private final JPanel panel;
    private final TitledBorder panelBorder;
    private final JCheckBox sessionLimitCheck;
    private final IntegerSpinner sessionLimitSpinner;
    private final JLabel sessionLimitLabel;
    private final JCheckBox ageLimitCheck;
    private final IntegerSpinner ageLimitSpinner;
    private final JLabel ageLimitLabel;
    private final JCheckBox sizeLimitCheck;
    private final IntegerSpinner sizeLimitSpinner;
    private final JLabel sizeLimitLabel;
    private final JCheckBox retryLimitCheck;
    private final IntegerSpinner retryLimitSpinner;
    private final JLabel retryLimitLabel;
    private final JCheckBox notifyCheck;
    private final TitledBorder optionsBorder;
    private final JCheckBox logCheck;
    private final JCheckBox archiveCheck;
    private final JCheckBox compressCheck;
    private final JCheckBox encryptCheck;
    private final JCheckBox verifyCheck;
    private final JButton applyButton;
    private final JButton cancelButton;

    /**
     * Stays null until setListener; onApply and onCancel dereference it.
     */
    private ComplianceCallback listener;

    /**
     * Every final field is created before initComponents, because layout, texts and bindings all
     * read these fields; the static labelKeys array is already filled before any constructor runs.
     */
    public ComplianceOptionsPanel() {
        this.resources = new Resources(labelKeys[33]);
        this.panel = new JPanel();
        // The border starts with an empty title that setTexts fills later; the panels wrap this
        // same object, so the new title shows up in the laid-out panel.
        this.panelBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
            "");
        this.sessionLimitCheck = new JCheckBox();
        this.sessionLimitSpinner = new IntegerSpinner(1L, 100L, 1L, DEFAULT_SESSION_LIMIT);
        this.sessionLimitLabel = new JLabel();
        this.ageLimitCheck = new JCheckBox();
        this.ageLimitSpinner = new IntegerSpinner(1L, 999L, 1L, DEFAULT_AGE_DAYS);
        this.ageLimitLabel = new JLabel();
        this.sizeLimitCheck = new JCheckBox();
        this.sizeLimitSpinner = new IntegerSpinner(1L, 100L, 1L, DEFAULT_SIZE_LIMIT);
        this.sizeLimitLabel = new JLabel();
        this.retryLimitCheck = new JCheckBox();
        this.retryLimitSpinner = new IntegerSpinner(1L, 100L, 1L, DEFAULT_RETRY_LIMIT);
        this.retryLimitLabel = new JLabel();
        this.notifyCheck = new JCheckBox();
        this.optionsBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "");
        this.logCheck = new JCheckBox();
        this.archiveCheck = new JCheckBox();
        this.compressCheck = new JCheckBox();
        this.encryptCheck = new JCheckBox();
        this.verifyCheck = new JCheckBox();
        this.applyButton = new JButton();
        this.cancelButton = new JButton();
        initComponents();
    }

    /**
     * Null is rejected through Parameters.assertNotNull; a later call replaces the earlier
     * listener, so only one is held at a time.
     */
    public void setListener(ComplianceCallback listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
    }

    public String getTitle() {
        return resources.getString(labelKeys[29]);
    }

    /**
     * Returns the panel the constructor already built, so each call gives the same instance.
     */
    public JComponent initialize() {
        return panel;
    }

    /**
     * Unchecks every limit and flag and puts each spinner back to its default; the listener is
     * left as it is.
     */
    public void reset() {
        sessionLimitCheck.setSelected(false);
        sessionLimitSpinner.setIntValue(DEFAULT_SESSION_LIMIT);
        ageLimitCheck.setSelected(false);
        ageLimitSpinner.setIntValue(DEFAULT_AGE_DAYS);
        sizeLimitCheck.setSelected(false);
        sizeLimitSpinner.setIntValue(DEFAULT_SIZE_LIMIT);
        retryLimitCheck.setSelected(false);
        retryLimitSpinner.setIntValue(DEFAULT_RETRY_LIMIT);
        notifyCheck.setSelected(false);
        logCheck.setSelected(false);
        archiveCheck.setSelected(false);
        compressCheck.setSelected(false);
        encryptCheck.setSelected(false);
        verifyCheck.setSelected(false);
    }

    /**
     * An unchecked box means no limit and gives null even though the spinner keeps its number:
     * checked with 12 gives 12, unchecked gives null.
     */
    public Integer getSessionLimit() {
        return sessionLimitCheck.isSelected() ? Integer.valueOf(sessionLimitSpinner.getIntValue()) : null;
    }

    /**
     * Null only unchecks the box and leaves the spinner's number as it was, so re-checking brings
     * that number back.
     */
    public void setSessionLimit(Integer sessionLimit) {
        sessionLimitCheck.setSelected(sessionLimit != null);
        if ( sessionLimit != null ) {
            sessionLimitSpinner.setIntValue(sessionLimit);
        }
    }

    /**
     * The spinner holds days and the result is milliseconds: 90 days gives 90 * 86,400,000 =
     * 7,776,000,000, computed in long.
     */
    public Long getAgeLimit() {
        return ageLimitCheck.isSelected() ? (ageLimitSpinner.getLongValue() * MILLIS_PER_DAY) : null;
    }

    /**
     * Integer division truncates to whole days: 129,600,000 ms (1.5 days) becomes 1, so a later
     * getAgeLimit returns 86,400,000.
     */
    public void setAgeLimit(Long ageLimit) {
        ageLimitCheck.setSelected(ageLimit != null);
        if ( ageLimit != null ) {
            ageLimitSpinner.setLongValue(ageLimit/MILLIS_PER_DAY);
        }
    }

    public Integer getSizeLimit() {
        return sizeLimitCheck.isSelected() ? Integer.valueOf(sizeLimitSpinner.getIntValue()) : null;
    }

    public void setSizeLimit(Integer sizeLimit) {
        sizeLimitCheck.setSelected(sizeLimit != null);
        if ( sizeLimit != null ) {
            sizeLimitSpinner.setIntValue(sizeLimit);
        }
    }

    public Integer getRetryLimit() {
        return retryLimitCheck.isSelected() ? Integer.valueOf(retryLimitSpinner.getIntValue()) : null;
    }

    public void setRetryLimit(Integer retryLimit) {
        retryLimitCheck.setSelected(retryLimit != null);
        if ( retryLimit != null ) {
            retryLimitSpinner.setIntValue(retryLimit);
        }
    }

    /**
     * Flags are plain booleans read straight from their checkboxes, with no null case, unlike the
     * limits.
     */
    public boolean isLogEnabled() {
        return logCheck.isSelected();
    }

    public void setLogEnabled(boolean logEnabled) {
        logCheck.setSelected(logEnabled);
    }

    public boolean isArchiveEnabled() {
        return archiveCheck.isSelected();
    }

    public void setArchiveEnabled(boolean archiveEnabled) {
        archiveCheck.setSelected(archiveEnabled);
    }

    public boolean isCompressEnabled() {
        return compressCheck.isSelected();
    }

    public void setCompressEnabled(boolean compressEnabled) {
        compressCheck.setSelected(compressEnabled);
    }

    public boolean isEncryptEnabled() {
        return encryptCheck.isSelected();
    }

    public void setEncryptEnabled(boolean encryptEnabled) {
        encryptCheck.setSelected(encryptEnabled);
    }

    public boolean isVerifyEnabled() {
        return verifyCheck.isSelected();
    }

    public void setVerifyEnabled(boolean verifyEnabled) {
        verifyCheck.setSelected(verifyEnabled);
    }

    public boolean isNotifyEnabled() {
        return notifyCheck.isSelected();
    }

    public void setNotifyEnabled(boolean notifyEnabled) {
        notifyCheck.setSelected(notifyEnabled);
    }

    /**
     * Passes this panel so the listener can read the values through the getters; a
     * NullPointerException follows if setListener was never called.
     */
    protected void onApply() {
        listener.save(this);
    }

    /**
     * Hands the panel to the listener without reading or resetting any value.
     */
    protected void onCancel() {
        listener.onCancel(this);
    }

    /**
     * Components are placed first, then labelled, then wired to listeners.
     */
    private void initComponents() {
        buildLayout();
        setTexts();
        bindListeners();
    }

    private void buildLayout() {
        // Entries of labelKeys serve here as the BorderLayout constraint strings for the content
        // and button panels.
        panel.setLayout(new BorderLayout(0, 0));
        panel.add(createContentPanel(), labelKeys[1]);
        panel.add(createButtonPanel(), labelKeys[0]);
    }

    private void setTexts() {
        panelBorder.setTitle(resources.getString(labelKeys[14]));
        sessionLimitCheck.setText(resources.getString(labelKeys[27]));
        sessionLimitLabel.setText(resources.getString(labelKeys[23]));
        ageLimitCheck.setText(resources.getString(labelKeys[24]));
        ageLimitLabel.setText(resources.getString(labelKeys[10]));
        sizeLimitCheck.setText(resources.getString(labelKeys[11]));
        sizeLimitLabel.setText(resources.getString(labelKeys[25]));
        retryLimitCheck.setText(resources.getString(labelKeys[12]));
        retryLimitLabel.setText(resources.getString(labelKeys[18]));
        notifyCheck.setText(resources.getString(labelKeys[20]));
        optionsBorder.setTitle(resources.getString(labelKeys[16]));
        logCheck.setText(resources.getString(labelKeys[8]));
        archiveCheck.setText(resources.getString(labelKeys[13]));
        compressCheck.setText(resources.getString(labelKeys[26]));
        encryptCheck.setText(resources.getString(labelKeys[19]));
        verifyCheck.setText(resources.getString(labelKeys[22]));
        applyButton.setText(resources.getString(labelKeys[17]));
        // Mnemonic characters come from the same resource bundle as the button texts.
        applyButton.setMnemonic(resources.getChar(labelKeys[9]));
        cancelButton.setText(resources.getString(labelKeys[15]));
        cancelButton.setMnemonic(resources.getChar(labelKeys[21]));
        // This runs after both button texts are set, so the width matching sees the final labels.
        UITools.makeSameWidth(applyButton, cancelButton);
    }

    private void bindListeners() {
        // Each limit spinner is tied to its own checkbox through Enabler; the flag checkboxes have
        // no spinner and are not bound.
        Enabler.bind(sessionLimitCheck, sessionLimitSpinner);
        Enabler.bind(ageLimitCheck, ageLimitSpinner);
        Enabler.bind(sizeLimitCheck, sizeLimitSpinner);
        Enabler.bind(retryLimitCheck, retryLimitSpinner);
        // Both action listeners receive this panel.
        applyButton.addActionListener(new ApplyListener(this));
        cancelButton.addActionListener(new CancelListener(this));
    }

    private JPanel createContentPanel() {
        JPanel contentPanel = new JPanel(new BorderLayout(0, 0));
        // The options panel goes inside a JScrollPane further down, so the tab can scroll when it
        // is smaller than its content.
        JPanel optionsContent = new JPanel(new MigLayout(labelKeys[7], labelKeys[28], labelKeys[4]));
        optionsContent.add(createLimitsPanel());
        optionsContent.add(createFlagsPanel());
        optionsContent.setBorder(UITools.createRecommendedBorder());
        contentPanel.add(new JScrollPane(optionsContent), labelKeys[1]);
        contentPanel.setBorder(UITools.createDataBorder());
        return contentPanel;
    }

    private JComponent createLimitsPanel() {
        JPanel limitsPanel = new JPanel(new MigLayout(labelKeys[2], labelKeys[5], labelKeys[4]));
        // Compound border: the titled frame on the outside, the recommended padding inside it.
        limitsPanel.setBorder(BorderFactory.createCompoundBorder(panelBorder, UITools.createRecommendedBorder()));
        // Components go in as rows of checkbox, spinner and unit label; the MigLayout constraints
        // taken from labelKeys decide where rows wrap.
        limitsPanel.add(sessionLimitCheck);
        limitsPanel.add(sessionLimitSpinner);
        limitsPanel.add(sessionLimitLabel);
        limitsPanel.add(ageLimitCheck);
        limitsPanel.add(ageLimitSpinner);
        limitsPanel.add(ageLimitLabel);
        limitsPanel.add(sizeLimitCheck);
        limitsPanel.add(sizeLimitSpinner);
        limitsPanel.add(sizeLimitLabel);
        limitsPanel.add(retryLimitCheck);
        limitsPanel.add(retryLimitSpinner);
        limitsPanel.add(retryLimitLabel);
        // The notify checkbox is the only component here added with its own constraint string.
        limitsPanel.add(notifyCheck, labelKeys[3]);
        return limitsPanel;
    }

    private JComponent createFlagsPanel() {
        JPanel optionsPanel = new JPanel(new MigLayout(labelKeys[7], labelKeys[6], labelKeys[4]));
        optionsPanel.setBorder(BorderFactory.createCompoundBorder(optionsBorder, UITools.createRecommendedBorder()));
        optionsPanel.add(logCheck);
        optionsPanel.add(archiveCheck);
        optionsPanel.add(compressCheck);
        optionsPanel.add(encryptCheck);
        optionsPanel.add(verifyCheck);
        return optionsPanel;
    }

    private JPanel createButtonPanel() {
        // Only the apply button gets a component constraint; the cancel button follows it with
        // none.
        JPanel buttonPanel = new JPanel(new MigLayout(labelKeys[31], labelKeys[30], ""));
        buttonPanel.add(applyButton, labelKeys[32]);
        buttonPanel.add(cancelButton);
        buttonPanel.setBorder(UITools.createRecommendedBorder());
        return buttonPanel;
    }

    /**
     * Strings used as the bundle name, resource keys, MigLayout constraints and BorderLayout
     * positions, each built by encodeKey and then decodeKey when the class loads; code refers to
     * them by fixed index, so reordering entries changes which text or constraint every use picks
     * up.
     */
    private static final String[] labelKeys =
            { decodeKey(encodeKey("")), decodeKey(encodeKey("")),
                    decodeKey(encodeKey("")), decodeKey(encodeKey("")), decodeKey(encodeKey("")),
                    decodeKey(encodeKey("")),
                    decodeKey(encodeKey("")),
                    decodeKey(encodeKey("")),
                    decodeKey(encodeKey("")),
                    decodeKey(encodeKey("")),
                    decodeKey(encodeKey("")),
                    decodeKey(encodeKey("")),
                    decodeKey(encodeKey("")),
                    decodeKey(encodeKey("")),
                    decodeKey(encodeKey("")),
                    decodeKey(encodeKey("")),
                    decodeKey(encodeKey("")),
                    decodeKey(encodeKey("")),
                    decodeKey(encodeKey("")),
                    decodeKey(encodeKey("")),
                    decodeKey(encodeKey("")),
                    decodeKey(encodeKey("")),
                    decodeKey(encodeKey("")),
                    decodeKey(encodeKey("")),
                    decodeKey(encodeKey("")),
                    decodeKey(encodeKey("")),
                    decodeKey(encodeKey("")),
                    decodeKey(encodeKey("")),
                    decodeKey(encodeKey("")),
                    decodeKey(encodeKey("")),
                    decodeKey(encodeKey("")),
                    decodeKey(encodeKey("")), decodeKey(encodeKey("")),
                    decodeKey(encodeKey("")) };

    // First step of restoring an obfuscated string: single characters get an extra XOR
    private static char[] encodeKey(String key) {
        // toCharArray returns a new array, so the changes here and in decodeKey never touch the
        // string passed in; arrays of two or more characters come back unchanged.
        char[] keyChars = key.toCharArray();
        if (keyChars.length < 2) {
            keyChars[0] = ( char ) ((int) keyChars[0 ]^17);
        }

        return keyChars;
    }

    // XORs each character with a rotating five-value key
    private static String decodeKey(char[] key) {
        int i = 0, len = key.length;
        // Works in place on the caller's array, with no copy made.
        char[] chars = key;
        while (len > i) {
            char c = chars[i];
            chars[i ] = ( char ) (int) (( int ) c ^(( int ) ((i % 5 ) == 0 ? 'H' : i % 5 == 1
                    ? 'q'
                    : i % 5 == 2 ? 24 : i % 5 == 3 ? 'q' : 17)));
            i++;
            // Length is read again on each pass but never changes, because the array is only
            // written, not resized.
            len = chars.length;
        }
        // Interning makes equal results share one String instance.
        return new String(chars).intern();
    }
}
