/*
 * Builds a Swing tab with three integer spinners: a timeout and a data timeout, both shown in
 * whole minutes, and a loss-list size. There are also Add, OK and Cancel buttons. The millisecond
 * getters and setters convert to and from minutes, while the loss-list size passes through as is.
 * The on* handlers forward to a TimeoutPanelListener: onAdd to populateView, onOk to save and
 * onCancel to refresh. A presenter must be set first, and layout constraints and resource keys are
 * read by index from the static strings array.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services;

import com.elrorio.inet.mft.subsystems.gui.TabItem;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

public class TimeoutPanel implements TabItem {

    /**
     * Factor between the minutes shown on the spinners and the milliseconds the getters and
     * setters use.
     */
    private static final long MILLIS_PER_MINUTE = 60_000L;

    private final Resources resources;

    private final JPanel panel;
    private final JLabel timeoutLabel;
    private final IntegerSpinner timeoutSpinner;
    private final JLabel unitsLabel;
    private final JLabel dataTimeoutLabel;
    private final IntegerSpinner dataTimeoutSpinner;
    private final JLabel dataUnitsLabel;
    private final JLabel lossListLabel;
    private final IntegerSpinner lossListSpinner;
    private final JLabel lossListUnitsLabel;
    private final JButton addButton;
    private final JButton okButton;
    private final JButton cancelButton;

    /**
     * Null until setPresenter; each on* handler dereferences it.
     */
    private TimeoutPanelListener presenter;

    public TimeoutPanel() {
        // Bundle name comes from strings[16], which is filled at class initialization before any
        // constructor runs.
        resources = new Resources(strings[16]);
        panel = new JPanel();
        timeoutLabel = new JLabel();
        timeoutSpinner = new IntegerSpinner(0L, 999L, 1L, 5L);
        unitsLabel = new JLabel();
        dataTimeoutLabel = new JLabel();
        dataTimeoutSpinner = new IntegerSpinner(0L, 999L, 1L, 5L);
        dataUnitsLabel = new JLabel();
        lossListLabel = new JLabel();
        lossListSpinner = new IntegerSpinner(1L, 99L, 10L);
        lossListUnitsLabel = new JLabel();
        addButton = new JButton();
        okButton = new JButton();
        cancelButton = new JButton();
        init();
    }

    @Override
    public JComponent initialize() {
        return panel;
    }

    @Override
    public String getTitle() {
        return resources.getString(strings[22]);
    }

    public void setPresenter(TimeoutPanelListener presenter) {
        Parameters.assertNotNull(presenter);
        this.presenter = presenter;
    }

    public long getTimeoutMillis() {
        // The spinner holds minutes, so a value of 5 returns 5 × 60,000 = 300,000 ms.
        return timeoutSpinner.getLongValue() * MILLIS_PER_MINUTE;
    }

    public void setTimeoutMillis(long millis) {
        // Integer division drops partial minutes: 90,000 ms shows as 1, and the getter then
        // returns 60,000, so values under a minute are lost.
        timeoutSpinner.setLongValue(millis / MILLIS_PER_MINUTE);
    }

    public long getDataTimeoutMillis() {
        return dataTimeoutSpinner.getLongValue() * MILLIS_PER_MINUTE;
    }

    public void setDataTimeoutMillis(long millis) {
        dataTimeoutSpinner.setLongValue(millis / MILLIS_PER_MINUTE);
    }

    /**
     * A plain count, with no unit conversion.
     */
    public int getLossListSize() {
        return lossListSpinner.getIntValue();
    }

    public void setLossListSize(int size) {
        lossListSpinner.setIntValue(size);
    }

    /**
     * Each handler passes this panel, so the presenter can read or reset the spinner values.
     */
    protected void onAdd() {
        presenter.populateView(this);
    }

    protected void onOk() {
        presenter.save(this);
    }

    /**
     * Cancel does not close anything; it asks the presenter to reload the values, which discards
     * edits.
     */
    protected void onCancel() {
        presenter.refresh(this);
    }

    /**
     * Layout first, then texts, then listeners, as in the other panels; setLabels needs the texts
     * set before it matches the button widths.
     */
    private void init() {
        buildLayout();
        setLabels();
        addListeners();
    }

    private void buildLayout() {
        panel.setLayout(new BorderLayout(0, 0));
        panel.add(createDataPanel(), strings[17]);
        panel.add(createButtonPanel(), strings[18]);
    }

    private void setLabels() {
        timeoutLabel.setText(resources.getString(strings[6]));
        unitsLabel.setText(resources.getString(strings[7]));
        dataTimeoutLabel.setText(resources.getString(strings[15]));
        dataUnitsLabel.setText(resources.getString(strings[14]));
        lossListLabel.setText(resources.getString(strings[12]));
        lossListUnitsLabel.setText(resources.getString(strings[13]));
        addButton.setText(resources.getString(strings[9]));
        okButton.setText(resources.getString(strings[11]));
        okButton.setMnemonic(resources.getChar(strings[10]));
        cancelButton.setText(resources.getString(strings[8]));
        cancelButton.setMnemonic(resources.getChar(strings[5]));
        // Must follow the two setText calls, because the matched widths depend on the button
        // texts.
        UITools.makeSameWidth(okButton, cancelButton);
    }

    private void addListeners() {
        addButton.addActionListener(new TimeoutAddListener(this));
        // OK and Cancel get their own listener classes, which are given this panel.
        okButton.addActionListener(new TimeoutOkListener(this));
        cancelButton.addActionListener(new TimeoutCancelListener(this));
    }

    private JComponent createDataPanel() {
        JPanel dataPanel = new JPanel(new BorderLayout(0, 12));
        // The fields sit in a scroll pane so they stay reachable when the tab is short; the Add
        // row sits below them.
        dataPanel.add(new JScrollPane(createFieldsPanel()), strings[17]);
        dataPanel.add(createAddPanel(), strings[18]);
        dataPanel.setBorder(UITools.createDataBorder());
        return dataPanel;
    }

    private JPanel createFieldsPanel() {
        // Each of the three rows is label, spinner and units label, with constraints strings[2],
        // strings[4] and strings[0] in that order.
        JPanel fieldsPanel = new JPanel(new MigLayout("", strings[1], strings[3]));
        fieldsPanel.add(timeoutLabel, strings[2]);
        fieldsPanel.add(timeoutSpinner, strings[4]);
        fieldsPanel.add(unitsLabel, strings[0]);
        fieldsPanel.add(dataTimeoutLabel, strings[2]);
        fieldsPanel.add(dataTimeoutSpinner, strings[4]);
        fieldsPanel.add(dataUnitsLabel, strings[0]);
        fieldsPanel.add(lossListLabel, strings[2]);
        fieldsPanel.add(lossListSpinner, strings[4]);
        fieldsPanel.add(lossListUnitsLabel, strings[0]);
        return fieldsPanel;
    }

    private JPanel createAddPanel() {
        // Shares its layout and column constraints with the OK/Cancel panel, so both rows align
        // the same way.
        JPanel addPanel = new JPanel(new MigLayout(strings[19], strings[20], ""));
        addPanel.add(addButton, strings[23]);
        return addPanel;
    }

    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel(new MigLayout(strings[19], strings[20], ""));
        buttonPanel.add(okButton, strings[21]);
        buttonPanel.add(cancelButton);
        // Only the OK/Cancel row gets the recommended border; the data area uses the data border.
        buttonPanel.setBorder(UITools.createRecommendedBorder());
        return buttonPanel;
    }

    /**
     * Returns the literal's chars, with one extra XOR on the first char when there are fewer than
     * two.
     */
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] = (char)(chars[0] ^ 6);
        return chars;
    }

    /**
     * Each char is XORed in place with one of five keys chosen by its index modulo 5, so the keys
     * repeat every five chars; the result is interned.
     */
    private static String xorDecode(char[] chars) {
        for(int i = 0, len = chars.length; i < len; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 109;
                    break;
                case 1:
                    key = 111;
                    break;
                case 2:
                    key = 100;
                    break;
                case 3:
                    key = 26;
                    break;
                default:
                    key = 6;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return (new String(chars)).intern();
    }


    /**
     * Built once at class initialization; every entry is used by index as a resource key or a
     * layout constraint, so changing the order changes which text or constraint each component
     * receives.
     */
    private static final String[] strings = new String[] {
        // [0]
        xorDecode(toXorChars("")),
        // [1]
        xorDecode(toXorChars("")),
        // [2]
        xorDecode(toXorChars("")),
        // [3]
        xorDecode(toXorChars("")),
        // [4]
        xorDecode(toXorChars("")),
        // [5]
        xorDecode(toXorChars("")),
        // [6]
        xorDecode(toXorChars("")),
        // [7]
        xorDecode(toXorChars("")),
        // [8]
        xorDecode(toXorChars("")),
        // [9]
        xorDecode(toXorChars("")),
        // [10]
        xorDecode(toXorChars("")),
        // [11]
        xorDecode(toXorChars("")),
        // [12]
        xorDecode(toXorChars("")),
        // [13]
        xorDecode(toXorChars("")),
        // [14]
        xorDecode(toXorChars("")),
        // [15]
        xorDecode(toXorChars("")),
        // [16]
        xorDecode(toXorChars("")),
        // [17]
        xorDecode(toXorChars("")),
        // [18]
        xorDecode(toXorChars("")),
        // [19]
        xorDecode(toXorChars("")),
        // [20]
        xorDecode(toXorChars("")),
        // [21]
        xorDecode(toXorChars("")),
        // [22]
        xorDecode(toXorChars("")),
        // [23]
        xorDecode(toXorChars(""))
    };
}
