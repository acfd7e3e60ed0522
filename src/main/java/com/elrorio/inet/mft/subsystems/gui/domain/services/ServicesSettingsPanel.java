/*
 * Builds a Swing settings tab and exposes each control through typed getter and setter pairs,
 * converting between the millisecond and byte values its accessors take and return and the minutes
 * and kilobytes the spinners show. The constructor creates every component, then initComponents
 * lays them out, loads texts from a Resources bundle and wires listeners. Optional sizes and the
 * port range read as null while their checkbox is off. Add and edit clicks reach onAdd and onEdit
 * through small forwarding listeners, which hand this panel to the SettingsEventHandler from
 * setListener, so that handler must be set before those buttons are used.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services;

import com.elrorio.util.net.PortRange;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.elements.PortSpinner;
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
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import com.elrorio.inet.mft.subsystems.gui.TabItem;

public class ServicesSettingsPanel implements TabItem {

    /**
     * Sixty thousand, the factor between the whole minutes a spinner shows and the millisecond
     * values of the timeout and retry-delay accessors; the L suffix makes it a long.
     */
    private static final long MINUTE_MILLIS = 60 * 1000L;
    /**
     * Factor between the kilobytes shown by the window and buffer spinners and the byte counts
     * their accessors use, so 128 on a spinner means 131072 bytes.
     */
    private static final int KILOBYTE = 1024;

    private final ClipboardMenuController clipboardController;
    private final Resources resources;

    private final JPanel panel;
    private final TitledBorder sectionBorder;
    private final JLabel textAreaLabel;
    private final JTextArea notesArea;
    private final JLabel timeoutLabel;
    private final IntegerSpinner timeoutSpinner;
    private final JLabel retryLabel;
    private final JLabel retryDelayLabel;
    private final IntegerSpinner retryDelaySpinner;
    private final JLabel bufferLabel;
    private final JLabel hostLabel;
    private final JTextField hostField;
    private final JCheckBox portRangeCheckBox;
    private final PortSpinner lowerPortSpinner;
    private final JLabel portLabel;
    private final PortSpinner upperPortSpinner;
    private final TitledBorder optionsBorder;
    private final JCheckBox firstOptionBox;
    private final JCheckBox secondOptionBox;
    private final JCheckBox thirdOptionBox;
    private final JCheckBox bufferCheckBox;
    private final IntegerSpinner bufferSpinner;
    private final JLabel bufferSizeLabel;
    private final JCheckBox windowCheckBox;
    private final IntegerSpinner windowSpinner;
    private final JLabel windowLabel;
    private final JCheckBox fifthOptionBox;
    private final JCheckBox sixthOptionBox;
    private final JCheckBox seventhOptionBox;
    private final JCheckBox eighthOptionBox;
    private final JButton addButton;
    private final JButton editButton;
    private final JButton deleteButton;

    /**
     * Receives add, edit and delete requests; it stays null until setListener runs, and the
     * on-methods below call it without a check.
     */
    private SettingsEventHandler listener;

    public ServicesSettingsPanel(ClipboardMenuController clipboardController) {
        // Checked before any component is built; bindListeners later hands this controller the
        // notes area and the host field.
        Parameters.assertNotNull(clipboardController);
        this.clipboardController = clipboardController;
        // Bundle for every visible text; its name, like all resource keys and layout constraints
        // in this class, comes from the encodedStrings table by index.
        resources = new Resources(encodedStrings[6]);
        panel = new JPanel();
        sectionBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "");
        textAreaLabel = new JLabel();
        // Three rows by twenty columns sets the preferred size; wrapping is turned on later in
        // configureTextArea.
        notesArea = new JTextArea(3, 20);
        timeoutLabel = new JLabel();
        timeoutSpinner = new IntegerSpinner(0L, 999L, 1L, 5L);
        retryLabel = new JLabel();
        retryDelayLabel = new JLabel();
        retryDelaySpinner = new IntegerSpinner(0L, 999L, 1L, 1L);
        bufferLabel= new JLabel();
        windowCheckBox = new JCheckBox();
        windowSpinner = new IntegerSpinner(64L, 1024L, 64L);
        windowLabel = new JLabel();
        bufferCheckBox = new JCheckBox();
        bufferSpinner = new IntegerSpinner(64L, 1024L, 64L);
        bufferSizeLabel = new JLabel();
        hostLabel = new JLabel();
        hostField = new JTextField();
        portRangeCheckBox = new JCheckBox();
        lowerPortSpinner = new PortSpinner(1L, 65535L, 10000);
        portLabel = new JLabel();
        upperPortSpinner = new PortSpinner(1L, 65535L, 20000);
        optionsBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "");
        firstOptionBox = new JCheckBox();
        secondOptionBox = new JCheckBox();
        thirdOptionBox = new JCheckBox();
        fifthOptionBox = new JCheckBox();
        sixthOptionBox = new JCheckBox();
        // The only option checkbox created already selected, so isSeventhOptionSet is true until a
        // caller clears it; its empty text is replaced in applyTexts.
        seventhOptionBox = new JCheckBox("",true);
        eighthOptionBox = new JCheckBox();
        addButton = new JButton();
        editButton = new JButton();
        deleteButton = new JButton();

        // Runs only after every final field above is assigned, since each step it calls reads
        // those fields.
        initComponents();
    }

    public String getTitle() {
        // Looked up in the bundle on every call rather than cached.
        return resources.getString(encodedStrings[9]);
    }

    /**
     * Hands back the panel the constructor already built; repeated calls return the same instance
     * and build nothing.
     */
    public JComponent initialize() {
        return panel;
    }

    public void setListener(SettingsEventHandler listener) {
        // Rejects null through Parameters.assertNotNull; a later call replaces the earlier
        // handler.
        Parameters.assertNotNull(listener);
        this.listener = listener;
    }

    public String getNotes() {
        return notesArea.getText();
    }

    public void setNotes(String notes) {
        notesArea.setText(notes);
    }

    public long getTimeout() {
        // Whole minutes to milliseconds: a spinner showing 5 yields 300000.
        return timeoutSpinner.getLongValue() * MINUTE_MILLIS;
    }

    public void setTimeout(long timeout) {
        // Integer division drops any part below a full minute, so 90000 ms shows as 1 and reads
        // back as 60000.
        timeoutSpinner.setLongValue(timeout / MINUTE_MILLIS);
    }

    public long getRetryDelay() {
        // Same minute-to-millisecond scaling as getTimeout: 2 on the spinner gives 120000.
        return retryDelaySpinner.getLongValue() * MINUTE_MILLIS;
    }

    public void setRetryDelay(long retryDelay) {
        // Truncates like setTimeout, so 59999 ms shows as 0.
        retryDelaySpinner.setLongValue(retryDelay / MINUTE_MILLIS);
    }

    public Integer getBufferSize() {
        // Backed by windowCheckBox and windowSpinner: null while that box is unchecked, otherwise
        // the spinner's kilobytes times 1024 in int arithmetic, so 256 gives 262144.
        return windowCheckBox.isSelected() ? windowSpinner.getIntValue() * KILOBYTE : null;
    }

    public void setBufferSize(Integer bufferSize) {
        // Selects the checkbox exactly when a size is given; with null the spinner keeps its
        // previous value, which getBufferSize then ignores.
        windowCheckBox.setSelected(bufferSize != null);
        if (bufferSize != null) {
            // Truncates to whole kilobytes: 1500 bytes sets 1, which reads back as 1024.
            windowSpinner.setIntValue(bufferSize/ KILOBYTE);
        }
    }

    public Integer getWindowSize() {
        // Same scheme as getBufferSize on the other pair, bufferCheckBox and bufferSpinner: null
        // when unchecked, else kilobytes times 1024.
        return bufferCheckBox.isSelected() ? bufferSpinner.getIntValue() * KILOBYTE : null;
    }

    public void setWindowSize(Integer windowSize) {
        // Same contract as setBufferSize for bufferCheckBox and bufferSpinner; null unchecks the
        // box and leaves the spinner as it was.
        bufferCheckBox.setSelected(windowSize != null);
        if (windowSize != null) {
            // Whole kilobytes only, so 2047 bytes becomes 1.
            bufferSpinner.setIntValue(windowSize/ KILOBYTE);
        }
    }

    public String getHost() {
        // Returned exactly as typed, without trimming.
        return hostField.getText();
    }

    public void setHost(String host) {
        hostField.setText(host);
    }

    public Integer getLowerPort() {
        // Both port getters follow one checkbox: null together while portRangeCheckBox is off,
        // otherwise the spinner values as they stand, with nothing in this class requiring lower
        // to be at most upper.
        return portRangeCheckBox.isSelected() ? lowerPortSpinner.getIntValue() : null;
    }

    public Integer getUpperPort() {
        return portRangeCheckBox.isSelected() ? upperPortSpinner.getIntValue() : null;
    }

    public void setPortRange(PortRange range) {
        // A null range unchecks the box and leaves both spinners at their last values.
        portRangeCheckBox.setSelected(range != null);
        if (range != null) {
            // Bounds are copied straight into the two spinners without reordering.
            lowerPortSpinner.setIntValue(range.getLowerBound());
            upperPortSpinner.setIntValue(range.getUpperBound());
        }
    }

    /**
     * Each option pair from here on is a plain pass-through to one checkbox's selected state, with
     * no conversion.
     */
    public boolean isFirstOptionSet() {
        return firstOptionBox.isSelected();
    }

    public void setFirstOptionSet(boolean firstOptionSet) {
        firstOptionBox.setSelected(firstOptionSet);
    }

    public boolean isSecondOptionSet() {
        return secondOptionBox.isSelected();
    }

    public void setSecondOptionSet(boolean secondOptionSet) {
        secondOptionBox.setSelected(secondOptionSet);
    }

    public boolean isThirdOptionSet() {
        return thirdOptionBox.isSelected();
    }

    public void setThirdOptionSet(boolean thirdOptionSet) {
        thirdOptionBox.setSelected(thirdOptionSet);
    }

    public boolean isSeventhOptionSet() {
        return seventhOptionBox.isSelected();
    }

    public void setSeventhOptionSet(boolean seventhOptionSet) {
        seventhOptionBox.setSelected(seventhOptionSet);
    }

    public boolean isEighthOptionSet() {
        return eighthOptionBox.isSelected();
    }

    public void setEighthOptionSet(boolean eighthOptionSet) {
        eighthOptionBox.setSelected(eighthOptionSet);
    }

    public boolean isSixthOptionSet() {
        return sixthOptionBox.isSelected();
    }

    public void setSixthOptionSet(boolean sixthOptionSet) {
        sixthOptionBox.setSelected(sixthOptionSet);
    }

    public boolean isFifthOptionSet() {
        return fifthOptionBox.isSelected();
    }

    public void setFifthOptionSet(boolean fifthOptionSet) {
        fifthOptionBox.setSelected(fifthOptionSet);
    }

    /**
     * Called from AddActionListener; passes this panel so the handler can read every value through
     * the getters above, and needs setListener to have run first.
     */
    protected void onAdd() {
        listener.addRequested(this);
    }

    /**
     * Reached through EditActionListener, with the same precondition on listener as onAdd.
     */
    protected void onEdit() {
        listener.editRequested(this);
    }

    /**
     * Same handler call pattern for deletion; in bindListeners the delete button is wired to a
     * TriggerInputDialog that receives this panel.
     */
    protected void onDelete() {
        listener.deleteRequested(this);
    }

    private void initComponents() {
        // Layout, texts, then listeners; applyTexts sets titles on the same TitledBorder objects
        // the layout already placed, so those titles show without rebuilding any panel.
        configureTextArea();
        layoutPanel();
        applyTexts();
        bindListeners();
    }

    private void configureTextArea() {
        // Long notes break onto new lines at the area's width instead of widening it inside its
        // scroll pane.
        notesArea.setLineWrap(true);
    }

    private void layoutPanel() {
        // No gaps between the two regions; spacing is left to the borders set on the inner panels.
        panel.setLayout(new BorderLayout(0, 0));
        // Both region constraints come from the string table by index, so changing an index moves
        // a region.
        panel.add(createMainPanel(), encodedStrings[7]);
        panel.add(createEditDeleteButtonPanel(), encodedStrings[8]);
    }

    private void applyTexts() {
        // Every key below is an index into encodedStrings, and the index order does not follow the
        // control order, so match each index to its control when editing.
        sectionBorder.setTitle(resources.getString(encodedStrings[35]));
        timeoutLabel.setText(resources.getString(encodedStrings[24]));
        retryLabel.setText(resources.getString(encodedStrings[26]));
        retryDelayLabel.setText(resources.getString(encodedStrings[40]));
        bufferLabel.setText(resources.getString(encodedStrings[45]));
        windowCheckBox.setText(resources.getString(encodedStrings[32]));
        windowLabel.setText(resources.getString(encodedStrings[21]));
        bufferCheckBox.setText(resources.getString(encodedStrings[34]));
        bufferSizeLabel.setText(resources.getString(encodedStrings[37]));
        hostLabel.setText(resources.getString(encodedStrings[25]));
        portRangeCheckBox.setText(resources.getString(encodedStrings[36]));
        portLabel.setText(resources.getString(encodedStrings[29]));
        optionsBorder.setTitle(resources.getString(encodedStrings[39]));
        textAreaLabel.setText(resources.getString(encodedStrings[30]));
        firstOptionBox.setText(resources.getString(encodedStrings[20]));
        secondOptionBox.setText(resources.getString(encodedStrings[28]));
        thirdOptionBox.setText(resources.getString(encodedStrings[23]));
        fifthOptionBox.setText(resources.getString(encodedStrings[22]));
        sixthOptionBox.setText(resources.getString(encodedStrings[41]));
        seventhOptionBox.setText(resources.getString(encodedStrings[38]));
        eighthOptionBox.setText(resources.getString(encodedStrings[31]));
        addButton.setText(resources.getString(encodedStrings[43]));
        editButton.setText(resources.getString(encodedStrings[27]));
        // Mnemonics come from the bundle as single characters, and only the edit and delete
        // buttons get one.
        editButton.setMnemonic(resources.getChar(encodedStrings[42]));
        deleteButton.setText(resources.getString(encodedStrings[44]));
        deleteButton.setMnemonic(resources.getChar(encodedStrings[33]));
        // Runs after both buttons have their final texts, so the shared width reflects those
        // texts.
        UITools.makeSameWidth(editButton, deleteButton);
    }

    private void bindListeners() {
        // Ties each optional checkbox to the spinners it governs; these are the same checkboxes
        // whose selection the getters turn into null values.
        Enabler.bind(portRangeCheckBox, lowerPortSpinner, upperPortSpinner);
        Enabler.bind(bufferCheckBox, bufferSpinner);
        Enabler.bind(windowCheckBox, windowSpinner);
        addButton.addActionListener(new AddActionListener(this));
        editButton.addActionListener(new EditActionListener(this));
        // Delete goes through TriggerInputDialog, built with this panel, instead of a direct
        // forwarder like the one add and edit use.
        deleteButton.addActionListener(new TriggerInputDialog(this));
        // Only the two free-text fields get the clipboard menu; the spinners do not.
        clipboardController.bind(notesArea);
        clipboardController.bind(hostField);
    }

    private JComponent createMainPanel() {
        // This local panel shadows the field; the 12-pixel vertical gap separates the scrolled
        // settings from the add-button row.
        JPanel panel = new JPanel(new BorderLayout(0, 12));
        // The whole text section sits in one scroll pane, separate from the inner scroll pane
        // around the notes area.
        panel.add(new JScrollPane(createTextSection()), encodedStrings[7]);
        panel.add(createAddButtonPanel(), encodedStrings[8]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel createTextSection() {
        // Each nested panel builds its own MigLayout from the same three table entries, so they
        // share layout, column and row rules.
        JPanel panel = new JPanel(new MigLayout(encodedStrings[2], encodedStrings[3], encodedStrings[0]));
        panel.add(createDetailsPanel(), encodedStrings[1]);
        panel.add(createOptionsPanel(), encodedStrings[1]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private JPanel createDetailsPanel() {
        JPanel panel = new JPanel(new MigLayout(encodedStrings[2], encodedStrings[3], encodedStrings[0]));
        // MigLayout places components in the order they are added, so this sequence of label and
        // control pairs, with its per-component constraints, fixes the visual order of the details
        // section.
        panel.add(textAreaLabel, encodedStrings[15]);
        panel.add(new JScrollPane(notesArea), encodedStrings[1]);
        panel.add(timeoutLabel, encodedStrings[11]);
        panel.add(timeoutSpinner, encodedStrings[13]);
        panel.add(retryLabel, encodedStrings[12]);
        panel.add(retryDelayLabel, encodedStrings[11]);
        panel.add(retryDelaySpinner, encodedStrings[10]);
        panel.add(bufferLabel, encodedStrings[12]);
        panel.add(hostLabel, encodedStrings[11]);
        panel.add(hostField, encodedStrings[1]);
        // Checkboxes that start a row are added without constraints and take MigLayout's defaults.
        panel.add(portRangeCheckBox);
        panel.add(lowerPortSpinner, encodedStrings[17]);
        panel.add(portLabel, encodedStrings[14]);
        panel.add(upperPortSpinner, encodedStrings[16]);
        panel.add(windowCheckBox);
        panel.add(windowSpinner, encodedStrings[10]);
        panel.add(windowLabel, encodedStrings[12]);
        panel.add(bufferCheckBox);
        panel.add(bufferSpinner, encodedStrings[10]);
        panel.add(bufferSizeLabel, encodedStrings[12]);
        // The titled border wraps an inner spacing border; its title is set later through the
        // sectionBorder field.
        panel.setBorder(BorderFactory.createCompoundBorder(sectionBorder, UITools.createRecommendedBorder()));
        return panel;
    }

    private JPanel createOptionsPanel() {
        JPanel panel = new JPanel(new MigLayout(encodedStrings[2], encodedStrings[3], encodedStrings[0]));
        // Added in the order first, second, third, seventh, eighth, fifth, sixth, which is the
        // order shown on screen, not the field numbering.
        panel.add(firstOptionBox, encodedStrings[18]);
        panel.add(secondOptionBox, encodedStrings[18]);
        panel.add(thirdOptionBox, encodedStrings[18]);
        panel.add(seventhOptionBox, encodedStrings[18]);
        panel.add(eighthOptionBox, encodedStrings[18]);
        panel.add(fifthOptionBox, encodedStrings[18]);
        panel.add(sixthOptionBox, encodedStrings[18]);
        panel.setBorder(BorderFactory.createCompoundBorder(optionsBorder, UITools.createRecommendedBorder()));
        return panel;
    }

    private JPanel createAddButtonPanel() {
        // An empty row-constraint string leaves rows at MigLayout defaults; the column entry
        // differs from the one the text sections use.
        JPanel panel = new JPanel(new MigLayout(encodedStrings[2], encodedStrings[4], ""));
        panel.add(addButton, encodedStrings[5]);
        return panel;
    }

    private JPanel createEditDeleteButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(encodedStrings[2], encodedStrings[4], ""));
        // Only the edit button carries a constraint; delete follows with defaults, its width
        // matched in applyTexts.
        panel.add(editButton, encodedStrings[19]);
        panel.add(deleteButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private static char[] toCharArray(String encoded) {
        // String.toCharArray returns a fresh array, so the decode can change it in place.
        final char[] chars = encoded.toCharArray();
        // A one-character input gets its first character XORed once more before xorDecode runs.
        if(chars.length<2) {
            chars[0]^=100;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        // Each character is XORed with a key chosen by its position modulo five, so the key
        // pattern repeats every five characters; length is reassigned on each pass but always
        // equals chars.length.
        for (int i = 0, length; i < (length=chars.length); i++) {
            chars[i] ^= (i % 5) == 0 ? 109
                    : (i % 5) == 1 ? 92
                    : (i % 5) == 2 ? 85
                    : (i % 5) == 3 ? 25
                    : 100;
        }
        // Interning makes equal decoded texts share one String instance.
        return new String(chars).intern();
    }

    /**
     * Filled once at class initialization; every bundle name, resource key and layout constraint
     * in this class is read from it by index, so removing or reordering entries changes what each
     * use receives.
     */
    private static final String[] encodedStrings = {
        xorDecode(toCharArray("")),//encodedStrings[0]
            xorDecode(toCharArray("")),//encodedStrings[1]
xorDecode(toCharArray("")),//encodedStrings[2]
xorDecode(toCharArray("")),//encodedStrings[3]
xorDecode(toCharArray("")),//encodedStrings[4]
xorDecode(toCharArray("")),//encodedStrings[5]
xorDecode(toCharArray("")),//encodedStrings[6]
xorDecode(toCharArray("")),//encodedStrings[7]
xorDecode(toCharArray("")),//encodedStrings[8]
xorDecode(toCharArray("")),//encodedStrings[9]
xorDecode(toCharArray("")),//encodedStrings[10]
xorDecode(toCharArray("")),//encodedStrings[11]
xorDecode(toCharArray("")),//encodedStrings[12]
xorDecode(toCharArray("")),//encodedStrings[13]
xorDecode(toCharArray("")),//encodedStrings[14]
xorDecode(toCharArray("")),//encodedStrings[15]
xorDecode(toCharArray("")),//encodedStrings[16]
xorDecode(toCharArray("")),//encodedStrings[17]
xorDecode(toCharArray("")),//encodedStrings[18]
xorDecode(toCharArray("")),//encodedStrings[19]
xorDecode(toCharArray("")),//encodedStrings[20]
xorDecode(toCharArray("")),//encodedStrings[21]
            xorDecode(toCharArray("")),//encodedStrings[22]
xorDecode(toCharArray("")),//encodedStrings[23]
xorDecode(toCharArray("")),//encodedStrings[24]
xorDecode(toCharArray("")),//encodedStrings[25]
xorDecode(toCharArray("")),//encodedStrings[26]
xorDecode(toCharArray("")),//encodedStrings[27]
xorDecode(toCharArray("")),//encodedStrings[28]
            xorDecode(toCharArray("")),//encodedStrings[29]
xorDecode(toCharArray("")),//encodedStrings[30]
xorDecode(toCharArray("")),//encodedStrings[31]
            xorDecode(toCharArray("")),//encodedStrings[32]
            xorDecode(toCharArray("")),//encodedStrings[33]
            xorDecode(toCharArray("")),//encodedStrings[34]
            xorDecode(toCharArray("")),//encodedStrings[35]
            xorDecode(toCharArray("")),//encodedStrings[36]
            xorDecode(toCharArray("")),//encodedStrings[37]
            xorDecode(toCharArray("")),//encodedStrings[38]
            xorDecode(toCharArray("")),//encodedStrings[39]
            xorDecode(toCharArray("")),//encodedStrings[40]
            xorDecode(toCharArray("")),//encodedStrings[41]
            xorDecode(toCharArray("")),//encodedStrings[42]
            xorDecode(toCharArray("")),//encodedStrings[43]
            xorDecode(toCharArray("")),//encodedStrings[44]
            xorDecode(toCharArray(""))//encodedStrings[45]
    };

}
