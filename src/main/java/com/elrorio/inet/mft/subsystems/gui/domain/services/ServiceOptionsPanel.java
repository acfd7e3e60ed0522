/*
 * Builds a Swing options page for a service: a title and icon with an OK button, a text input, a
 * timeout spinner in minutes, an optional auto-logout timeout with a cancel timeout in seconds, an
 * optional choice from a combo box, several checkboxes, and browse/clear and add/remove button
 * pairs. The constructor creates every component and then calls initialize6, which lays them out,
 * fills their texts from a Resources bundle and attaches listeners, so all widgets exist before
 * any getter or setter runs. The getters and setters convert between widget state and plain
 * values, turning spinner minutes and seconds into milliseconds and back. The fire methods pass
 * events to the ServiceEventListener given to setListener, which must be called before any of
 * them.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services;

import com.elrorio.inet.mft.management.descriptors.AutoLogoutTimeout;
import com.elrorio.inet.mft.subsystems.gui.TabItem;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.tools.Enabler;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.util.Collection;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class ServiceOptionsPanel implements TabItem {
    /**
     * Converts spinner minutes to and from the millisecond values this panel takes and returns: 60
     * * 1000 = 60000 ms per minute.
     */
    private static final long MINUTE_MILLIS = 60 * 1000;
    /**
     * Converts the cancel-timeout spinner's seconds to and from milliseconds.
     */
    private static final long SECOND_MILLIS = 1000;
    /**
     * Used once, in bindListeners, to give inputField a clipboard menu.
     */
    private final ClipboardMenuController clipboardMenuController;
    /**
     * Bundle opened with key labels[6]; the title and every widget text come from it.
     */
    private final Resources resources;
    // ui elements
    private final JPanel panel;
    private final JLabel titleLabel;
    private final JLabel iconLabel;
    private final JButton okButton;
    private final JLabel inputLabel;
    private final JTextField inputField;
    private final JLabel fieldLabel;
    /**
     * Holds whole minutes, from 1 to 180 as set in the constructor.
     */
    private final IntegerSpinner minutesSpinner;
    private final JLabel minutesLabel;
    private final JCheckBox autoLogoutCheck;
    /**
     * Auto-logout period in whole minutes, 1 to 180, step 1; read only while autoLogoutCheck is
     * ticked.
     */
    private final IntegerSpinner autoLogoutSpinner;
    private final JLabel cancelLabel;
    /**
     * Cancel timeout in whole seconds, 10 to 600, step 10.
     */
    private final IntegerSpinner cancelTimeoutSpinner;
    private final JLabel unitsLabel;
    /**
     * Gates getSelectedChoice, and Enabler ties the combo's enabled state to it.
     */
    private final JCheckBox choiceCheckBox;
    private final JComboBox choiceCombo;
    private final JCheckBox useCheckBox;
    private final JCheckBox optionVBox;
    private final JCheckBox optionWBox;
    private final JCheckBox optionXBox;
    private final JCheckBox optionYBox;
    private final JCheckBox optionZBox;
    private final JCheckBox optionABox;
    private final JButton browseButton;
    private final JButton clearButton;
    private final JButton addButton;
    private final JButton removeButton;
    /**
     * Stays null until setListener; each fire method dereferences it.
     */
    private ServiceEventListener listener;
    /**
     * Built once at class load by passing each literal through decodeChars and then decodeString.
     * The code reads entries only by index, as resource keys or layout constraints, so inserting
     * or reordering entries shifts every use.
     */
    private static final String[] labels = {decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars(""))};

    /**
     * constructor
     *
     * @param clipboardCmdCtrl ClipboardMenuController
     */
    public ServiceOptionsPanel(ClipboardMenuController clipboardCmdCtrl) {
        // Takes a copy of the shared counter so it can be written back, incremented, at the end of
        // the constructor.
        int flag = ProfileSettingsDialog.breakRequested;
        Parameters.assertNotNull(clipboardCmdCtrl);
        this.clipboardMenuController = clipboardCmdCtrl;
        // Must be created before initialize6, because applyTexts reads every text from it.
        resources = new Resources(labels[6]);
        panel = new JPanel();
        titleLabel = new JLabel();
        iconLabel = new JLabel();
        okButton = new JButton();
        inputLabel = new JLabel();
        inputField = new JTextField();
        fieldLabel = new JLabel();
        minutesSpinner = new IntegerSpinner(1L, 180L);
        minutesLabel = new JLabel();
        autoLogoutCheck = new JCheckBox();
        autoLogoutSpinner = new IntegerSpinner(1L, 180L, 1L);
        cancelLabel = new JLabel();
        cancelTimeoutSpinner = new IntegerSpinner(10L, 600L, 10L);
        unitsLabel = new JLabel();
        choiceCheckBox = new JCheckBox();
        choiceCombo = new JComboBox<>();
        useCheckBox = new JCheckBox();
        optionVBox = new JCheckBox();
        optionWBox = new JCheckBox();
        optionXBox = new JCheckBox();
        optionYBox = new JCheckBox();
        optionZBox = new JCheckBox();
        optionABox = new JCheckBox();
        browseButton = new JButton();
        clearButton = new JButton();
        addButton = new JButton();
        removeButton = new JButton();
        // Runs only after every component field is assigned, since layout, texts and listeners all
        // touch them.
        initialize6();
        // When AbstractEvent.controlFlag is non-zero, the shared counter is raised by one.
        if (AbstractEvent.controlFlag != 0) {
            flag++;
            ProfileSettingsDialog.breakRequested = flag;
        }
    }

    /**
     * returns the title of this panel
     *
     * @return String
     */
    public String getTitle() {
        // Looks the title up in the bundle on each call instead of caching it.
        return resources.getString(labels[5]);
    }

    /**
     * returns the main panel
     *
     * @return JComponent
     */
    public JComponent initialize() {
        // Returns the same panel built in the constructor on every call; nothing is rebuilt here.
        return panel;
    }

    /**
     * sets the listener for callback
     *
     * @param listener ServiceEventListener
     */
    public void setListener(ServiceEventListener listener) {
        // A null listener is rejected, so the fire methods can use it once set.
        Parameters.assertNotNull(listener);
        this.listener = listener;
    }

    /**
     * sets the icon
     *
     * @param icon byte[]
     */
    public void setIcon(byte[] icon) {
        // Builds an image from the raw bytes each time; clearIcon removes it again.
        iconLabel.setIcon(new ImageIcon(icon));
    }

    /**
     * returns the input string
     *
     * @return String
     */
    public String getInputText() {
        return inputField.getText();
    }

    /**
     * sets the input text
     *
     * @param input String
     */
    public void setInputText(String input) {
        inputField.setText(input);
    }

    /**
     * returns whether use is selected
     *
     * @return boolean
     */
    public boolean isUseSelected() {
        return useCheckBox.isSelected();
    }

    /**
     * sets the use  selected
     *
     * @param useSelected boolean
     */
    public void setUseSelected(boolean useSelected) {
        useCheckBox.setSelected(useSelected);
    }

    /**
     * returns optionX is selected or not
     *
     * @return boolean
     */
    public boolean isOptionXSelected() {
        return optionXBox.isSelected();
    }

    /**
     * sets whether optionX is selected or not
     *
     * @param optionXSelected boolean
     */
    public void setOptionXSelected(boolean optionXSelected) {
        optionXBox.setSelected(optionXSelected);
    }

    /**
     * returns whether optionA is selected or not
     *
     * @return boolean
     */
    public boolean isOptionASelected() {
        return optionABox.isSelected();
    }

    /**
     * sets whether optionA is selected or not
     *
     * @param optionASelected boolean
     */
    public void setOptionASelected(boolean optionASelected) {
        optionABox.setSelected(optionASelected);
    }

    /**
     * gets the auto logout timeout
     *
     * @return AutoLogoutTimeout
     */
    public AutoLogoutTimeout getAutoLogoutTimeout() {
        // Returns null when the checkbox is unticked. Otherwise, e.g. 5 minutes and a cancel of 30
        // seconds give AutoLogoutTimeout(5 * 60000 = 300000, 30 * 1000 = 30000).
        return autoLogoutCheck.isSelected() ? new AutoLogoutTimeout(autoLogoutSpinner.getLongValue() * MINUTE_MILLIS, cancelTimeoutSpinner.getLongValue() * SECOND_MILLIS) : null;
    }

    /**
     * sets the auto logout timeout
     *
     * @param timeout AutoLogoutTimeout
     */
    public void setAutoLogoutTimeout(AutoLogoutTimeout timeout) {
        // A null timeout only unticks the checkbox and leaves both spinners at their old values.
        autoLogoutCheck.setSelected(timeout != null);
        if (timeout != null) {
            // Integer division truncates, so 150000 ms shows as 2 minutes and reads back as
            // 120000; a cancel timeout of 25500 ms shows as 25 seconds.
            autoLogoutSpinner.setLongValue(timeout.getValue() / MINUTE_MILLIS);
            cancelTimeoutSpinner.setLongValue(timeout.getCancelTimeout() / SECOND_MILLIS);
        }
    }

    /**
     * gets the timeout in milliseconds
     *
     * @return long
     */
    public long getTimeoutMinutes() {
        // Returns milliseconds, not minutes: a spinner value of 3 gives 3 * 60000 = 180000.
        return minutesSpinner.getLongValue() * MINUTE_MILLIS;
    }

    /**
     * sets the timeout from milliseconds
     *
     * @param timeoutMillis long
     */
    public void setTimeoutMinutes(long timeoutMillis) {
        // Expects milliseconds and truncates to whole minutes: 90000 becomes 1.
        this.minutesSpinner.setLongValue(timeoutMillis / MINUTE_MILLIS);
    }

    /**
     * returns the optionW flag
     *
     * @return boolean
     */
    public boolean isOptionWSelected() {
        return optionWBox.isSelected();
    }

    /**
     * sets the optionW flag
     *
     * @param optionWSelected boolean
     */
    public void setOptionWSelected(boolean optionWSelected) {
        this.optionWBox.setSelected(optionWSelected);
    }

    /**
     * returns optionZ
     *
     * @return boolean
     */
    public boolean isOptionZSelected() {
        return optionZBox.isSelected();
    }

    /**
     * sets the optionZ
     *
     * @param optionZSelected boolean
     */
    public void setOptionZSelected(boolean optionZSelected) {
        this.optionZBox.setSelected(optionZSelected);
    }

    /**
     * returns the optionY
     *
     * @return boolean
     */
    public boolean isOptionYSelected() {
        return optionYBox.isSelected();
    }

    /**
     * sets the optionY
     *
     * @param optionYSelected boolean
     */
    public void setOptionYSelected(boolean optionYSelected) {
        optionYBox.setSelected(optionYSelected);
    }

    /**
     * returns the option V selected
     *
     * @return boolean
     */
    public boolean isOptionVSelected() {
        return optionVBox.isSelected();
    }

    /**
     * sets the OptionVselected
     *
     * @param optionVSelected boolean
     */
    public void setOptionVSelected(boolean optionVSelected) {
        optionVBox.setSelected(optionVSelected);
    }

    /**
     * returns the OptionS
     *
     * @return boolean
     */
    public boolean isOptionSSelected() {
        // Reports only the checkbox state; the chosen item comes from getSelectedChoice.
        return choiceCheckBox.isSelected();
    }

    /**
     * sets the choices
     *
     * @param choices Collection
     */
    public void setChoices(Collection<String> choices) {
        // Old items are dropped first, so the combo never mixes two lists.
        choiceCombo.removeAllItems();
        for (String choice : choices) {
            choiceCombo.addItem(choice);
            // The loop stops after the first item added whenever
            // ProfileSettingsDialog.breakRequested is non-zero.
            if (ProfileSettingsDialog.breakRequested != 0) {
                break;
            }
        }
        // Preselects the first item so a ticked checkbox always has an item to return.
        if (!choices.isEmpty()) {
            choiceCombo.setSelectedIndex(0);
        }
        // Each new list resets the checkbox; with an empty list it is disabled, so no choice can
        // be made from an empty combo.
        choiceCheckBox.setSelected(false);
        choiceCheckBox.setEnabled(!choices.isEmpty());
    }

    /**
     * returnes the selected choice when the combo box is checked
     *
     * @return String
     */
    public String getSelectedChoice() {
        // Null when unticked; the cast holds because setChoices adds only Strings.
        return choiceCheckBox.isSelected() ? (String) choiceCombo.getSelectedItem() : null;
    }

    /**
     * sets the selected choice
     *
     * @param choice String
     */
    public void setSelectedChoice(String choice) {
        // A non-null choice is offered to the combo, and the checkbox is ticked only if the combo
        // really holds it afterwards; a value not in a non-editable combo leaves the old selection
        // and unticks the box.
        if (choice != null) {
            choiceCombo.setSelectedItem(choice);
            choiceCheckBox.setSelected(choice.equals(choiceCombo.getSelectedItem()));
            // Normally returns here; only when breakRequested is non-zero does it fall through and
            // untick the box.
            if (ProfileSettingsDialog.breakRequested == 0) {
                return;
            }
        }
        // Reached for a null choice, which always leaves the checkbox unticked.
        choiceCheckBox.setSelected(false);
    }

    /**
     * clears the icon
     */
    public void clearIcon() {
        iconLabel.setIcon(null);
    }

    /**
     * trigggers listener browse
     */
    protected void fireBrowse() {
        // Throws NullPointerException if setListener has not been called.
        listener.onBrowse(this);
    }

    /**
     * triggers listener clear
     */
    protected void fireClear() {
        listener.onClear(this);
    }

    /**
     * triggers listener add
     */
    protected void fireAdd() {
        listener.onAdd(this);
    }

    /**
     * triggers listener remove
     */
    protected void fireRemove() {
        listener.onRemove(this);
    }

    /**
     * triggers listener okAction
     */
    protected void fireOk() {
        listener.onOk(this);
    }

    /**
     * initializes the UI
     */
    private void initialize6() {
        // Texts are applied before listeners, and applyTexts sizes the button pairs only after
        // their texts are set.
        buildLayout();
        applyTexts();
        bindListeners();
    }

    /**
     * builds the ui
     */
    private void buildLayout() {
        // Two regions, placed by the constraint strings labels[4] and labels[3]; createTopPanel
        // uses the same pair.
        panel.setLayout(new BorderLayout(0, 0));
        panel.add(createTopPanel(), labels[4]);
        panel.add(createRecommendedPanel(), labels[3]);
    }

    /**
     * applies the texts to the ui
     */
    private void applyTexts() {
        titleLabel.setText(resources.getString(labels[27]));
        okButton.setText(resources.getString(labels[9]));
        inputLabel.setText(resources.getString(labels[26]));
        fieldLabel.setText(resources.getString(labels[15]));
        minutesLabel.setText(resources.getString(labels[24]));
        autoLogoutCheck.setText(resources.getString(labels[13]));
        cancelLabel.setText(resources.getString(labels[16]));
        unitsLabel.setText(resources.getString(labels[10]));
        choiceCheckBox.setText(resources.getString(labels[28]));
        useCheckBox.setText(resources.getString(labels[18]));
        optionVBox.setText(resources.getString(labels[14]));
        optionWBox.setText(resources.getString(labels[22]));
        optionXBox.setText(resources.getString(labels[20]));
        optionYBox.setText(resources.getString(labels[12]));
        optionZBox.setText(resources.getString(labels[25]));
        optionABox.setText(resources.getString(labels[8]));
        browseButton.setText(resources.getString(labels[23]));
        clearButton.setText(resources.getString(labels[21]));
        // Must follow both setText calls so the shared width fits the longer final text.
        UITools.makeSameWidth(browseButton, clearButton);
        addButton.setText(resources.getString(labels[11]));
        // The mnemonic is read from the bundle as a single character.
        addButton.setMnemonic(resources.getChar(labels[17]));
        removeButton.setText(resources.getString(labels[19]));
        removeButton.setMnemonic(resources.getChar(labels[7]));
        UITools.makeSameWidth(addButton, removeButton);
    }

    /**
     * binds the listeners
     */
    private void bindListeners() {
        // Couples the combo's enabled state to the checkbox.
        Enabler.bind(choiceCheckBox, choiceCombo);
        // Each button gets a separate listener object built with this panel.
        okButton.addActionListener(new OkActionListener(this));
        browseButton.addActionListener(new BrowseActionListener(this));
        clearButton.addActionListener(new EditActionListener2(this));
        addButton.addActionListener(new RemoveActionListener(this));
        removeButton.addActionListener(new AddActionListener2(this));
        clipboardMenuController.bind(inputField);
    }

    /**
     * creates the top panel
     *
     * @return JComponent
     */
    private JComponent createTopPanel() {
        // The 12-pixel vertical gap separates the scrolled form from its button row.
        JPanel panel = new JPanel(new BorderLayout(0, 12));
        // The form sits in a scroll pane, so it can scroll when space runs short.
        panel.add(new JScrollPane(createFormPanel()), labels[4]);
        panel.add(createButtonPanel(), labels[3]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    /**
     * creates the form panel
     *
     * @return JPanel
     */
    private JPanel createFormPanel() {
        // Empty layout constraints; column and row constraints come from labels[30] and
        // labels[29], and each component below takes its own cell constraint string.
        JPanel panel = new JPanel(new MigLayout("", labels[30], labels[29]));
        panel.add(titleLabel, labels[39]);
        // The icon label is scrollable, so a large image does not stretch the form.
        panel.add(new JScrollPane(iconLabel), labels[32]);
        panel.add(okButton, labels[34]);
        panel.add(inputLabel, labels[31]);
        panel.add(inputField, labels[36]);
        panel.add(fieldLabel, labels[31]);
        panel.add(minutesSpinner, labels[38]);
        panel.add(minutesLabel, labels[35]);
        panel.add(autoLogoutCheck);
        panel.add(autoLogoutSpinner, labels[40]);
        panel.add(cancelLabel);
        panel.add(cancelTimeoutSpinner);
        panel.add(unitsLabel, labels[35]);
        panel.add(choiceCheckBox, labels[33]);
        panel.add(choiceCombo, labels[37]);
        panel.add(useCheckBox, labels[36]);
        panel.add(optionVBox, labels[36]);
        panel.add(optionWBox, labels[36]);
        panel.add(optionXBox, labels[36]);
        panel.add(optionYBox, labels[36]);
        panel.add(optionZBox, labels[36]);
        panel.add(optionABox, labels[36]);
        return panel;
    }

    /**
     * creates the button panel
     *
     * @return JPanel
     */
    private JPanel createButtonPanel() {
        // Uses the same layout constraints as createRecommendedPanel, so both button rows line up
        // alike.
        JPanel panel = new JPanel(new MigLayout(labels[1], labels[0], ""));
        panel.add(browseButton, labels[41]);
        panel.add(clearButton);
        return panel;
    }

    /**
     * creates the recommended panel
     *
     * @return JPanel
     */
    private JPanel createRecommendedPanel() {
        JPanel panel = new JPanel(new MigLayout(labels[1], labels[0], ""));
        panel.add(addButton, labels[2]);
        panel.add(removeButton);
        // Only this lower panel gets the recommended border; the top panel uses the data border.
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    /**
     * Turns the text into a char array for decodeString. When it holds fewer than two chars, its
     * first char is first XORed with '/'.
     */
    private static char[] decodeChars(String text) {
        char[] charsToDecode = text.toCharArray();
        if (charsToDecode.length < 2) {
            charsToDecode[0] = (char) (charsToDecode[0] ^ '/');
        }
        return charsToDecode;
    }

    /**
     * XORs each char in place with a key chosen by its position modulo 5, cycling ':', 31, 'E',
     * ']', '/'. For example, index 7 gives 7 % 5 = 2 and uses 'E'. It then returns the interned
     * String.
     */
    private static String decodeString(char[] chars) {
        int length = chars.length;
        char[] charsToDecode = chars;
        for (int i = 0; length > i; i++) {
            char[] buffer = charsToDecode;
            int index = i;
            char c = buffer[index];
            char key = 0;
            switch (i % 5) {
                case 0:
                    key = ':';
                    break;
                case 1:
                    key = 31;
                    break;
                case 2:
                    key = 'E';
                    break;
                case 3:
                    key = ']';
                    break;
                default:
                    key = '/';
                    break;
            }
            buffer[index] = (char) (c ^ key);
        }
        // Interning returns one shared instance for equal results.
        return new String(charsToDecode).intern();
    }
}
