/*
 * Swing settings panel for searching, exposing its widgets as plain values through getters and
 * setters. It holds a thread-count spinner, an indexing-period checkbox with an hours spinner,
 * four index-update checkboxes and one button, laid out with MigLayout inside a BorderLayout. The
 * indexing period is exchanged in milliseconds but edited in whole hours, and null means periodic
 * indexing is off. The button goes through PanelActionListener to fireApply and on to the
 * registered SearchingCallback, so setListener must be called before the button can be pressed.
 * Resource keys and layout constraints are read by index from a static string table.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.searching;

import com.elrorio.inet.mft.subsystems.gui.TabItem;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.tools.Enabler;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class SearchingPanel implements TabItem {

    /**
     * 0x36ee80 is 3,600,000, the number of milliseconds in one hour; it converts between the hours
     * shown in the spinner and the milliseconds exchanged with callers.
     */
    private static final long MILLIS_PER_HOUR = 0x36ee80L;

    private final Resources resources;
    private final JPanel panel;
    private final JCheckBox indexingPeriodEnabled;
    private final IntegerSpinner indexingPeriodSpinner;
    private final JLabel indexingPeriodLabel;
    private final JLabel maxThreadCountLabel;
    private final IntegerSpinner maxThreadCountSpinner;
    private final JCheckBox updateFileIndexUponUpload;
    private final JCheckBox updateFileIndexUponRename;
    private final JCheckBox updateAccountIndexUponUpdating;
    private final JCheckBox updateGroupIndexUponUpdating;
    private final JButton applyButton;
    /**
     * Stays null until setListener is called; fireApply depends on it.
     */
    private SearchingCallback listener;

    public SearchingPanel() {
        int counter = initCounter;
        resources = new Resources(strings[20]);
        panel = new JPanel();
        indexingPeriodEnabled = new JCheckBox();
        indexingPeriodSpinner = new IntegerSpinner(1L, 1000L);
        indexingPeriodLabel = new JLabel();
        maxThreadCountLabel = new JLabel();
        maxThreadCountSpinner = new IntegerSpinner(1L, 100L, 1L, 10L);
        updateFileIndexUponUpload = new JCheckBox();
        updateFileIndexUponRename = new JCheckBox();
        updateAccountIndexUponUpdating = new JCheckBox();
        updateGroupIndexUponUpdating = new JCheckBox();
        applyButton = new JButton();
        // Must come after every widget and resources are assigned, because layout, label texts and
        // listener binding all read them.
        initComponents();
        // keeps the shared counters in step
        if (counter != 0) {
            int eventCounter = AbstractEvent.counter;
            eventCounter++;
            AbstractEvent.counter = eventCounter;
        }
    }

    public void setListener(SearchingCallback listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
    }

    public String getTitle() {
        return resources.getString(strings[3]);
    }

    public JComponent initialize() {
        return panel;
    }

    /**
     * The spinner value is ignored when the checkbox is clear. With the checkbox set and the
     * spinner at 6, the result is 6 * 3,600,000 = 21,600,000 ms.
     */
    public Long getIndexingPeriod() {
        return indexingPeriodEnabled.isSelected() ? Long.valueOf(indexingPeriodSpinner.getLongValue() * MILLIS_PER_HOUR) : null;
    }

    /**
     * Inverse of getIndexingPeriod. 7,200,000 shows as 2 hours, while null clears the checkbox,
     * resets the spinner to 1 and disables it. Integer division truncates, so 5,400,000 shows as 1
     * and reads back as 3,600,000.
     */
    public void setIndexingPeriod(Long indexingPeriod) {
        int counter = initCounter;
        indexingPeriodEnabled.setSelected(indexingPeriod != null);
        indexingPeriodSpinner.setLongValue(indexingPeriod != null ? indexingPeriod.longValue() / MILLIS_PER_HOUR : 1L);
        indexingPeriodSpinner.setEnabled(indexingPeriod != null);
        if (AbstractEvent.counter != 0) {
            counter++;
            initCounter = counter;
        }
    }

    public int getMaxThreadCount() {
        return maxThreadCountSpinner.getIntValue();
    }

    public void setMaxThreadCount(int maxThreadCount) {
        maxThreadCountSpinner.setIntValue(maxThreadCount);
    }

    public boolean isUpdateFileIndexUponUpload() {
        return updateFileIndexUponUpload.isSelected();
    }

    public void setUpdateFileIndexUponUpload(boolean updateFileIndexUponUpload) {
        this.updateFileIndexUponUpload.setSelected(updateFileIndexUponUpload);
    }

    public boolean isUpdateFileIndexUponRename() {
        return updateFileIndexUponRename.isSelected();
    }

    public void setUpdateFileIndexUponRename(boolean updateFileIndexUponRename) {
        this.updateFileIndexUponRename.setSelected(updateFileIndexUponRename);
    }

    public boolean isUpdateAccountIndexUponUpdating() {
        return updateAccountIndexUponUpdating.isSelected();
    }

    public void setUpdateAccountIndexUponUpdating(boolean updateAccountIndexUponUpdating) {
        this.updateAccountIndexUponUpdating.setSelected(updateAccountIndexUponUpdating);
    }

    public boolean isUpdateGroupIndexUponUpdating() {
        return updateGroupIndexUponUpdating.isSelected();
    }

    public void setUpdateGroupIndexUponUpdating(boolean updateGroupIndexUponUpdating) {
        this.updateGroupIndexUponUpdating.setSelected(updateGroupIndexUponUpdating);
    }

    /**
     * Reached from PanelActionListener when the button fires. With no listener set, the call
     * throws NullPointerException.
     */
    protected void fireApply() {
        listener.index();
    }

    /**
     * Components are placed first, then given their texts, and only then wired to listeners.
     */
    private void initComponents() {
        layoutComponents();
        setTexts();
        bindListeners();
    }

    /**
     * The indexing panel and the button panel go into two BorderLayout regions named by entries 18
     * and 19 of the string table.
     */
    private void layoutComponents() {
        panel.setLayout(new BorderLayout(0, 0));
        panel.add(createIndexingPanel(), strings[18]);
        panel.add(createButtonPanel(), strings[19]);
    }

    /**
     * The period spinner is tied to its checkbox through Enabler; the button's events go through
     * PanelActionListener to fireApply.
     */
    private void bindListeners() {
        Enabler.bind(indexingPeriodEnabled, indexingPeriodSpinner);
        applyButton.addActionListener(new PanelActionListener(this));
    }

    /**
     * Each widget's text is a resources lookup keyed by a fixed entry of the string table, so the
     * table's indices and the bundle's keys must stay in step.
     */
    private void setTexts() {
        indexingPeriodEnabled.setText(resources.getString(strings[9]));
        indexingPeriodLabel.setText(resources.getString(strings[8]));
        maxThreadCountLabel.setText(resources.getString(strings[6]));
        updateFileIndexUponUpload.setText(resources.getString(strings[4]));
        updateFileIndexUponRename.setText(resources.getString(strings[10]));
        updateAccountIndexUponUpdating.setText(resources.getString(strings[11]));
        updateGroupIndexUponUpdating.setText(resources.getString(strings[5]));
        applyButton.setText(resources.getString(strings[7]));
    }

    private JPanel createIndexingPanel() {
        // MigLayout takes layout, column and row constraints in that order, here from entries 2,
        // 13 and 12.
        JPanel panel = new JPanel(new MigLayout(strings[2], strings[13], strings[12]));
        panel.add(maxThreadCountLabel, strings[17]);
        panel.add(maxThreadCountSpinner, strings[16]);
        // Insertion order decides where each component lands: the thread-count row first, then
        // checkbox, spinner and label for the period, then the four update checkboxes, which all
        // share constraint entry 14.
        panel.add(indexingPeriodEnabled);
        panel.add(indexingPeriodSpinner);
        panel.add(indexingPeriodLabel, strings[15]);
        panel.add(updateFileIndexUponUpload, strings[14]);
        panel.add(updateFileIndexUponRename, strings[14]);
        panel.add(updateAccountIndexUponUpdating, strings[14]);
        panel.add(updateGroupIndexUponUpdating, strings[14]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel createButtonPanel() {
        // Shares layout constraint entry 2 with the indexing panel but passes an empty row
        // constraint.
        JPanel panel = new JPanel(new MigLayout(strings[2], strings[1], ""));
        panel.add(applyButton, strings[0]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    // decodes the XOR-encoded string constants
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x71;
        }
        return chars;
    }

    /**
     * Keys cycle by position modulo 5 through 75, 53, 70, 3 and 113; index 8 gives 8 % 5 = 3 and
     * key 3. The decoded string is interned.
     */
    private static String decrypt(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            char c = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 75;
                    break;
                case 1:
                    key = 53;
                    break;
                case 2:
                    key = 70;
                    break;
                case 3:
                    key = 3;
                    break;
                default:
                    key = 113;
                    break;
            }
            chars[i] = (char) (c ^ key);
        }
        return new String(chars).intern();
    }

    public static int initCounter;
    /**
     * Built once at class load; code throughout the class refers to entries by index as resource
     * keys and layout constraints, so reordering entries changes which text or constraint each
     * widget receives.
     */
    private static final String strings[] = {
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")), decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")), decrypt(toChars("")),
            decrypt(toChars("")), decrypt(toChars("")),
            decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
            decrypt(toChars("")), decrypt(toChars(""))
    };
}
