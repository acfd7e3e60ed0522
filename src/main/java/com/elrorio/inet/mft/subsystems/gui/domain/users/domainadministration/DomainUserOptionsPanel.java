/*
 * Builds a scrollable Swing tab of option check boxes, three of which carry an integer spinner and
 * one a text field with a button. Callers read and write each option through paired getters and
 * setters, and reset() clears them all. The constructor creates every component first, then
 * initComponents lays them out, labels them from a Resources bundle and wires enabling rules and
 * listeners. The optional number and text getters return null while their check box is unselected.
 * A PanelListener set through setListener receives the empty-text and button-press callbacks that
 * the two small listener classes forward.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users.domainadministration;

import com.elrorio.inet.mft.subsystems.gui.TabItem;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.tools.Enabler;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class DomainUserOptionsPanel implements TabItem {
    private final JPanel panel;
    private final JCheckBox masterCheckBox;
    private final JCheckBox dependentCheckBox;
    private final JCheckBox limitCheckBox;
    private final IntegerSpinner limitSpinner;
    private final JCheckBox option1CheckBox;
    private final JCheckBox option2CheckBox;
    private final JCheckBox textCheckBox;
    private final JTextField textField;
    private final JButton textButton;
    private final JCheckBox option3CheckBox;
    private final JCheckBox option4CheckBox;
    private final JCheckBox option5CheckBox;
    private final JCheckBox rangeCheckBox;
    private final IntegerSpinner rangeSpinner;
    private final JCheckBox option6CheckBox;
    private final JCheckBox countCheckBox;
    private final IntegerSpinner countSpinner;
    private final JCheckBox option7CheckBox;
    private final JCheckBox option8CheckBox;
    private final ClipboardMenuController clipboardMenu;
    /**
     * Stays null until setListener is called; onTextCheckBoxSelected skips its callback while it
     * is null.
     */
    private PanelListener listener;
    /**
     * Loaded from the first string-table entry; it supplies the title and every label text.
     */
    private final Resources resources;

    /**
     * A null clipboard controller is rejected before any component is built. Every component field
     * is created before initComponents, because the layout, the labels and the bindings all
     * reference them.
     */
    public DomainUserOptionsPanel(ClipboardMenuController cmc) {
        // Snapshot of the static resetFlag taken on entry; if it was true, the shared
        // AbstractEvent.counter is incremented once after initialisation.
        boolean flag = resetFlag;
        Parameters.assertNotNull(cmc);
        clipboardMenu = cmc;

        resources = new Resources(encodedStrings[0]);
        panel = new JPanel();
        masterCheckBox = new JCheckBox();
        dependentCheckBox = new JCheckBox();
        limitCheckBox = new JCheckBox();
        limitSpinner = new IntegerSpinner(1L, 1000L, 1L);
        option1CheckBox = new JCheckBox();
        option2CheckBox = new JCheckBox();
        textCheckBox = new JCheckBox();
        textField = new JTextField();
        textButton = new JButton();
        option3CheckBox = new JCheckBox();
        option4CheckBox = new JCheckBox();
        option5CheckBox = new JCheckBox();
        rangeCheckBox = new JCheckBox();
        rangeSpinner = new IntegerSpinner(1L, 10000L, 1L, 10L);
        option6CheckBox = new JCheckBox();
        countCheckBox = new JCheckBox();
        countSpinner = new IntegerSpinner(1L, 1000L, 1L, 1L);
        option7CheckBox = new JCheckBox();
        option8CheckBox = new JCheckBox();

        initComponents();
        if (flag) {
            AbstractEvent.counter++;
        }
    }

    /**
     * Looked up from resources on every call rather than cached.
     */
    public String getTitle() {
        return resources.getString(encodedStrings[24]);
    }

    /**
     * Returns the same prebuilt panel on every call; nothing is created here.
     */
    public JComponent initialize() {
        return panel;
    }

    /**
     * Null is rejected, so once a listener is set it stays non-null.
     */
    public void setListener(PanelListener listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
    }


    public boolean isMasterCheckBoxSelected() {
        return masterCheckBox.isSelected();
    }

    public void setMasterCheckBoxSelected(boolean selected) {
        masterCheckBox.setSelected(selected);
    }

    public boolean isDependentCheckBoxSelected() {
        return dependentCheckBox.isSelected();
    }

    public void setDependentCheckBoxSelected(boolean selected) {
        dependentCheckBox.setSelected(selected);
    }

    /**
     * The spinner value counts only while its check box is selected; otherwise the result is null,
     * whatever the spinner shows.
     */
    public Integer getLimit() {
        return limitCheckBox.isSelected() ? limitSpinner.getIntValue() : null;
    }

    /**
     * With resetFlag false, setLimit(5) selects the box and shows 5, so getLimit returns 5.
     * setLimit(null), or any value while resetFlag is true, ends with the box unselected and the
     * spinner at 1, so getLimit returns null.
     */
    public void setLimit(Integer value) {
        if (value != null) {
            limitCheckBox.setSelected(true);
            limitSpinner.setIntValue(value);
            if (!resetFlag) {
                return;
            }
        }
        limitCheckBox.setSelected(false);
        limitSpinner.setIntValue(1);
    }

    public boolean isOption1Selected() {
        return option1CheckBox.isSelected();
    }

    public void setOption1Selected(boolean selected) {
        option1CheckBox.setSelected(selected);
    }

    public boolean isOption2Selected() {
        return option2CheckBox.isSelected();
    }

    public void setOption2Selected(boolean selected) {
        option2CheckBox.setSelected(selected);
    }

    /**
     * Returns the field text, which may be empty, while the check box is selected, and null
     * otherwise.
     */
    public String getText() {
        return textCheckBox.isSelected() ? textField.getText() : null;
    }

    /**
     * Follows the same shape as setLimit, except that the cleared state empties the field instead
     * of setting a number.
     */
    public void setText(String value) {
        if (value != null) {
            textCheckBox.setSelected(true);
            textField.setText(value);
            if (!resetFlag) {
                return;
            }
        }
        textCheckBox.setSelected(false);
        textField.setText("");
    }

    public boolean isOption3Selected() {
        return option3CheckBox.isSelected();
    }

    public void setOption3Selected(boolean selected) {
        option3CheckBox.setSelected(selected);
    }

    public boolean isOption4Selected() {
        return option4CheckBox.isSelected();
    }

    public void setOption4Selected(boolean selected) {
        option4CheckBox.setSelected(selected);
    }

    public boolean isOption5Selected() {
        return option5CheckBox.isSelected();
    }

    public void setOption5Selected(boolean selected) {
        option5CheckBox.setSelected(selected);
    }

    /**
     * Same nullable pattern as getLimit, read from the range spinner.
     */
    public Integer getRange() {
        return rangeCheckBox.isSelected() ? rangeSpinner.getIntValue() : null;
    }

    /**
     * Same flow as setLimit: a non-null value is kept only while resetFlag is false, and otherwise
     * the spinner falls back to 1.
     */
    public void setRange(Integer value) {
        if (value != null) {
            rangeCheckBox.setSelected(true);
            rangeSpinner.setIntValue(value);
            if (!resetFlag) {
                return;
            }
        }
        rangeCheckBox.setSelected(false);
        rangeSpinner.setIntValue(1);
    }

    public boolean isOption6Selected() {
        return option6CheckBox.isSelected();
    }

    public void setOption6Selected(boolean selected) {
        option6CheckBox.setSelected(selected);
    }

    /**
     * Same nullable pattern as getLimit, read from the count spinner.
     */
    public Integer getCount() {
        return countCheckBox.isSelected() ? countSpinner.getIntValue() : null;
    }

    /**
     * Same flow as setLimit, so a null value leaves getCount returning null.
     */
    public void setCount(Integer value) {
        if (value != null) {
            countCheckBox.setSelected(true);
            countSpinner.setIntValue(value);
            if (!resetFlag) {
                return;
            }
        }
        countCheckBox.setSelected(false);
        countSpinner.setIntValue(1);
    }

    public boolean isOption7Selected() {
        return option7CheckBox.isSelected();
    }

    public void setOption7Selected(boolean selected) {
        option7CheckBox.setSelected(selected);
    }

    public boolean isOption8Selected() {
        return option8CheckBox.isSelected();
    }

    public void setOption8Selected(boolean selected) {
        option8CheckBox.setSelected(selected);
    }


    /**
     * Returns every box to unselected, every spinner to 1 and the text field to empty, the same
     * state the nullable setters leave for null.
     */
    public void reset() {
        boolean flag = resetFlag;
        masterCheckBox.setSelected(false);
        dependentCheckBox.setSelected(false);
        limitCheckBox.setSelected(false);
        limitSpinner.setIntValue(1);
        option1CheckBox.setSelected(false);
        option2CheckBox.setSelected(false);
        textCheckBox.setSelected(false);
        textField.setText("");
        option3CheckBox.setSelected(false);
        option4CheckBox.setSelected(false);
        option5CheckBox.setSelected(false);
        rangeCheckBox.setSelected(false);
        rangeSpinner.setIntValue(1);
        option6CheckBox.setSelected(false);
        countCheckBox.setSelected(false);
        countSpinner.setIntValue(1);
        option7CheckBox.setSelected(false);
        option8CheckBox.setSelected(false);
        // Only while AbstractEvent.counter is non-zero does reset flip the static resetFlag from
        // its value on entry. Because the flag is static, the flip changes how the nullable
        // setters of every instance behave.
        if (AbstractEvent.counter != 0) {
            resetFlag = !flag;
        }
    }

    /**
     * Reached through TextCheckBoxItemListener, which is attached to the master check box, so this
     * runs when the master box becomes selected. It notifies only when the text field is empty and
     * a listener has been set.
     */
    protected void onTextCheckBoxSelected() {
        if (textField.getText().length() == 0 && listener != null) {
            listener.emptyTextDetected();
        }
    }

    /**
     * Reached through TextButtonActionListener on each press of the text button, and passes
     * straight to the listener.
     */
    protected void onTextButtonClicked() {
        listener.textButtonPressed();
    }

    /**
     * Runs once, from the constructor: first the layout, then the labels, then the enabling rules
     * and listeners.
     */
    private void initComponents() {
        layoutPanel();
        
        setLabels();

        bindEnablers();
    }

    /**
     * The scrolling options panel fills the outer BorderLayout panel, at a position given by a
     * string-table constraint.
     */
    private void layoutPanel() {
        panel.setLayout(new BorderLayout(0, 0));
        Component optionsPanel = createOptionsPanel();
        JScrollPane optionsScrollPane = new JScrollPane(optionsPanel);
        panel.add(optionsScrollPane, encodedStrings[16]);
        panel.setBorder(UITools.createRecommendedBorder());
    }


    /**
     * Each label is fetched from resources by a string-table key; the text field and the spinners
     * get no label.
     */
    private void setLabels() {
        masterCheckBox.setText(resources.getString(encodedStrings[10]));
        dependentCheckBox.setText(resources.getString(encodedStrings[4]));
        limitCheckBox.setText(resources.getString(encodedStrings[14]));
        option1CheckBox.setText(resources.getString(encodedStrings[12]));
        option2CheckBox.setText(resources.getString(encodedStrings[5]));
        textCheckBox.setText(resources.getString(encodedStrings[3]));
        textButton.setText(resources.getString(encodedStrings[9]));
        option3CheckBox.setText(resources.getString(encodedStrings[6]));
        option4CheckBox.setText(resources.getString(encodedStrings[8]));
        option5CheckBox.setText(resources.getString(encodedStrings[13]));
        rangeCheckBox.setText(resources.getString(encodedStrings[15]));
        option6CheckBox.setText(resources.getString(encodedStrings[2]));
        countCheckBox.setText(resources.getString(encodedStrings[1]));
        option7CheckBox.setText(resources.getString(encodedStrings[7]));
        option8CheckBox.setText(resources.getString(encodedStrings[11]));

    }

    /**
     * Each optional value's check box is bound to its own spinner, or to its field and button. The
     * master box is then bound to every other check box.
     */
    private void bindEnablers() {
        Enabler.bind(limitCheckBox, limitSpinner);
        Enabler.bind(textCheckBox, textField, textButton);
        Enabler.bind(rangeCheckBox, rangeSpinner);
        Enabler.bind(countCheckBox, countSpinner);
        Enabler.bind(
                masterCheckBox,
                new JComponent[]{dependentCheckBox,
                        limitCheckBox,
                        option1CheckBox,
                        option2CheckBox,
                        textCheckBox,
                        option3CheckBox,
                        option4CheckBox,
                        option5CheckBox,
                        rangeCheckBox,
                        option6CheckBox,
                        countCheckBox,
                        option7CheckBox,
                        option8CheckBox});

        // Each bindWithCondition call pairs the master box with a BoxSelectedCondition on one
        // optional box, for the components listed.
        Enabler.bindWithCondition(
                masterCheckBox,
                new Enabler.BoxSelectedCondition(limitCheckBox),
                limitSpinner);

        // Here the condition is on textCheckBox, and the listed components are textCheckBox itself
        // and textButton; textField appears only in the plain binding above.
        Enabler.bindWithCondition(
                masterCheckBox,
                new Enabler.BoxSelectedCondition(textCheckBox),
                new JComponent[]{textCheckBox, textButton});

        Enabler.bindWithCondition(
                masterCheckBox,
                new Enabler.BoxSelectedCondition(rangeCheckBox),
                rangeSpinner);

        Enabler.bindWithCondition(
                masterCheckBox,
                new Enabler.BoxSelectedCondition(countCheckBox),
                countSpinner);

        // The item listener goes on the master box, not on textCheckBox.
        masterCheckBox.addItemListener(
                new TextCheckBoxItemListener(this));

        textButton.addActionListener(
                new TextButtonActionListener(this));
        // The clipboard context menu is attached to the text field only.
        clipboardMenu.bind(textField);
    }


    /**
     * Components are added in display order. A check box that owns a spinner or field is added
     * without a constraint, and its partner follows with one from the string table, while
     * standalone boxes share a single constraint entry.
     */
    private Component createOptionsPanel() {
        JPanel optionsPanel = new JPanel(
                new MigLayout(
                        encodedStrings[18],
                        encodedStrings[19],
                        encodedStrings[17]));

        optionsPanel.add(masterCheckBox, encodedStrings[22]);
        optionsPanel.add(dependentCheckBox, encodedStrings[22]);

        optionsPanel.add(limitCheckBox);
        optionsPanel.add(limitSpinner, encodedStrings[23]);

        optionsPanel.add(option1CheckBox, encodedStrings[22]);
        optionsPanel.add(option2CheckBox, encodedStrings[22]);

        optionsPanel.add(textCheckBox);
        optionsPanel.add(textField, encodedStrings[21]);
        optionsPanel.add(textButton, encodedStrings[20]);

        optionsPanel.add(option3CheckBox, encodedStrings[22]);
        optionsPanel.add(option4CheckBox, encodedStrings[22]);
        optionsPanel.add(option5CheckBox, encodedStrings[22]);

        optionsPanel.add(rangeCheckBox);
        optionsPanel.add(rangeSpinner, encodedStrings[23]);

        optionsPanel.add(option6CheckBox, encodedStrings[22]);

        optionsPanel.add(countCheckBox);
        optionsPanel.add(countSpinner, encodedStrings[23]);

        optionsPanel.add(option7CheckBox, encodedStrings[22]);
        optionsPanel.add(option8CheckBox, encodedStrings[22]);


        optionsPanel.setBorder(UITools.createRecommendedBorder());
        return optionsPanel;
    }

    // Single-character strings get an extra XOR before table decoding
    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xd;
        }
        return chars;
    }

    // Decodes a string table entry with a repeating five-value XOR key
    private static String decodeString(char[] chars) {
        // Position i uses the key at i % 5, so indices 0, 5 and 10 share a key; applying the same
        // XOR twice restores the input.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 50;
                    break;
                case 1:
                    key = 92;
                    break;
                case 2:
                    key = 78;
                    break;
                case 3:
                    key = 5;
                    break;
                default:
                    key = 13;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interned, so equal decoded strings share one instance.
        return new String(chars).intern();
    }

    /**
     * Shared by all instances and false at class load. It is read by the constructor and by the
     * four nullable setters, and within this class it changes only in reset.
     */
    public static boolean resetFlag = false;

    /**
     * Built once when the class loads; its indices serve as resource keys and layout constraints
     * throughout the class.
     */
    private static final String encodedStrings[] = {
            decodeString(prepareChars("")),

            decodeString(prepareChars("")),

            decodeString(prepareChars("")),

            decodeString(prepareChars("")),

            decodeString(prepareChars("")),

            decodeString(prepareChars("")),

            decodeString(prepareChars("")),

            decodeString(prepareChars("")),

            decodeString(prepareChars("")),

            decodeString(prepareChars("")),

            decodeString(prepareChars("")),

            decodeString(prepareChars("")),

            decodeString(prepareChars("")),

            decodeString(prepareChars("")),

            decodeString(prepareChars("")),

            decodeString(prepareChars("")),

            decodeString(prepareChars("")),

            decodeString(prepareChars("")),

            decodeString(prepareChars("")),

            decodeString(prepareChars("")),

            decodeString(prepareChars("")),

            decodeString(prepareChars("")),

            decodeString(prepareChars("")),

            decodeString(prepareChars("")),

            decodeString(prepareChars(""))};
}
