/*
 * Shows a read-only log text pane, with a spinner above it for how many lines to show and a pause
 * toggle below it. Spinner changes and toggle presses go through listener classes to
 * onLineCountChanged and onPauseToggled, which call the LogController given to setController. That
 * controller has to be set before the user can touch either control, because both handlers use it
 * without a check. The toggle keeps one preferred size, the larger of its two labels, so its row
 * does not shift when the label flips.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import com.elrorio.inet.mft.subsystems.gui.TabItem;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;

import net.miginfocom.swing.MigLayout;

public class LogSettingsPanel implements TabItem {

    /**
     * The spinner's constructor receives this value twice; it also bounds what getLineCount can
     * return.
     */
    public static final int MAX_LINE_COUNT = 1000;
    private final Resources resources;
    private final JPanel panel;
    private final JLabel countLabel;
    private final IntegerSpinner lineCountSpinner;
    private final JLabel spinnerLabel;
    private final JTextPane logTextPane;
    private final JToggleButton pauseToggle;
    private Dimension toggleSize;
    private LogController controller;

    public LogSettingsPanel() {
        resources = new Resources(strings[9]);
        panel = new JPanel();
        countLabel = new JLabel();
        lineCountSpinner = new IntegerSpinner(10L, MAX_LINE_COUNT, 10L, MAX_LINE_COUNT);
        spinnerLabel = new JLabel();
        logTextPane = new JTextPane();
        pauseToggle = new JToggleButton();
        initComponents();
    }

    /**
     * A null controller is rejected here rather than failing later in a handler.
     */
    public void setController(LogController logController) {
        Parameters.assertNotNull(logController);
        this.controller = logController;
    }

    public String getTitle() {
        return resources.getString(strings[14]);
    }

    public JComponent initialize() {
        return panel;
    }

    /**
     * The result lies within the bounds given to the spinner's constructor.
     */
    public int getLineCount() {
        return lineCountSpinner.getIntValue();
    }

    public String getText() {
        return logTextPane.getText();
    }

    public void setText(String text) {
        logTextPane.setText(text);
    }

    public boolean isPaused() {
        return pauseToggle.isSelected();
    }

    public void setPaused(boolean value) {
        pauseToggle.setSelected(value);
    }

    /**
     * The spinner's current value goes to the controller; with LogViewerBinder this fetches that
     * many lines and replaces the shown text.
     */
    protected void onLineCountChanged() {
        controller.showLine(lineCountSpinner.getIntValue());
    }

    /**
     * A selected toggle means paused, and its label switches to the other string. Unpausing calls
     * refresh, so text that arrived during the pause appears at once.
     */
    protected void onPauseToggled() {
        if (pauseToggle.isSelected()) {
            pauseToggle.setText(resources.getString(strings[4]));
        } else {
            pauseToggle.setText(resources.getString(strings[5]));
            controller.refresh();
        }
        // Reapplying the fixed size after setText keeps the button from resizing to the new label.
        pauseToggle.setPreferredSize(toggleSize);
    }

    private void initComponents() {
        initTextPane();
        layoutPanels();
        initLabels();
        initListeners();
    }

    /**
     * Measuring the toggle needs the resource bundle, which the constructor loads before
     * initComponents runs.
     */
    private void initTextPane() {
        logTextPane.setContentType(strings[15]);
        logTextPane.setEditable(false);
        computeToggleSize();
    }

    /**
     * Sets each label in turn and keeps the larger width and height; for example, 80x24 and 70x26
     * give 80x26. It ends on the other label, which initLabels later replaces.
     */
    private void computeToggleSize() {
        pauseToggle.setText(resources.getString(strings[5]));
        Dimension resumeSize = pauseToggle.getPreferredSize();
        pauseToggle.setText(resources.getString(strings[4]));
        Dimension pauseSize = pauseToggle.getPreferredSize();
        toggleSize = new Dimension(Math.max((int) resumeSize.getWidth(), (int) pauseSize.getWidth()),
            Math.max((int) resumeSize.getHeight(), (int) pauseSize.getHeight()));
    }

    private void layoutPanels() {
        // The count row, the scrolled text and the toggle row take three regions named by
        // string-table constraints, with 12-pixel vertical gaps.
        panel.setLayout(new BorderLayout(0, 12));
        panel.add(createCountPanel(), strings[7]);
        panel.add(new JScrollPane(logTextPane), strings[8]);
        panel.add(createToggleRow(), strings[6]);
        panel.setBorder(UITools.createRecommendedBorder());
    }

    /**
     * The toggle starts unselected and shows the same label it gets after an unpause, at the
     * measured fixed size.
     */
    private void initLabels() {
        countLabel.setText(resources.getString(strings[10]));
        spinnerLabel.setText(resources.getString(strings[11]));
        pauseToggle.setText(resources.getString(strings[5]));
        pauseToggle.setPreferredSize(toggleSize);
    }

    private void initListeners() {
        lineCountSpinner.addChangeListener(new LineCountListener(this));
        pauseToggle.addActionListener(new PauseToggleListener(this));
    }

    private JComponent createCountPanel() {
        // Label, spinner and trailing label sit in one MigLayout row; only the trailing label
        // takes a constraint.
        JPanel panel = new JPanel(new MigLayout(strings[2], strings[0], strings[1]));
        panel.add(countLabel);
        panel.add(lineCountSpinner);
        panel.add(spinnerLabel, strings[3]);
        return panel;
    }

    private JPanel createToggleRow() {
        JPanel panel = new JPanel(new MigLayout(strings[2], strings[12], ""));
        panel.add(pauseToggle, strings[13]);
        return panel;
    }

    /**
     * Resource keys, a content type and layout constraints are read from this table by index; it
     * is built once, when the class loads.
     */
    private static final String[] strings = {
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars(""))
    };
    /**
     * Only arrays of fewer than two chars are altered, by an XOR on the first char; longer arrays
     * pass through unchanged.
     */
    private static char[] encodeChars(String string) {
        final char[] chars = string.toCharArray();
        if (chars.length < 2) { int i = (chars[0]) ^ 30; chars[0] = (char)i; }
        return chars;
    }

    /**
     * Each char is XORed with one of five keys chosen by its index mod 5, and the result is
     * interned.
     */
    private static String decodeString(char[] cs) {
        for (int i = 0, n = cs.length; i < n; i++) cs[i] ^= (i % 5 == 0 ? 14 : (i % 5 == 1 ? 50 : (i % 5 == 2 ? 88 : (i % 5 == 3 ? 61 : 30))));
        return new String(cs).intern();
    }
}
