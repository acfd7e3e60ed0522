/*
 * A modal Swing dialog that edits one directory monitor: a directory path, an optional interval
 * and timeout entered in seconds, an optional quota entered in megabytes, an optional filter
 * picked from a supplied list, and four on/off options. Callers fill it through reset or the
 * setters, then call show(listener), which blocks while the dialog is open. The protected
 * onBrowse, onOk and onCancel hand this dialog to that listener, which can read the values back
 * through the getters in milliseconds, in bytes, or as null for an unticked setting. Component
 * texts, layout constraints and key-stroke names all come from positions in resourceKeys.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.drectorymonitors;

import com.elrorio.inet.mft.monitor.DirectoryQuota;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.tools.Enabler;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;
import java.util.Collection;
import java.util.Collections;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class EditDirectoryMonitorDialog {

    /**
     * This is a fixed size in pixels applied by setSize in initDialog, so the dialog is never
     * packed to fit its content.
     */
    private static final Dimension DIALOG_SIZE = new Dimension(550, 520);

    /**
     * The interval and timeout spinners count seconds and the getters multiply by
     * MILLIS_PER_SECOND, so the upper bound of 3600 comes out as 3,600,000 ms.
     */
    private static final long MAX_INTERVAL_SECONDS = 3600;     // 1 hour
    private static final long DEFAULT_INTERVAL_SECONDS = 600;  // 10 minutes
    private static final long MAX_TIMEOUT_SECONDS = 3600;      // 1 hour
    private static final long DEFAULT_TIMEOUT_SECONDS = 5;
    private static final long MILLIS_PER_SECOND = 1000L;
    /**
     * This is 1,048,576 bytes. The quota spinner counts megabytes, so the maximum of 1,048,576 MB
     * converts to 2^40 bytes, well inside the range of a long.
     */
    private static final long BYTES_PER_MEGABYTE = 1024L * 1024L;
    private static final long DEFAULT_QUOTA_MEGABYTES = 100;
    private static final long MAX_QUOTA_MEGABYTES = 1024L * 1024L;

    /**
     * It is used only in initListeners, to attach the clipboard menu to directoryField.
     */
    private final ClipboardMenuController clipboardMenu;

    private final Resources resources;
    private final JDialog dialog;
    private final JLabel headerLabel;
    private final JLabel directoryLabel;
    private final JTextField directoryField;
    private final JButton browseButton;

    private final JCheckBox intervalCheckBox;
    private final IntegerSpinner intervalSpinner;
    private final JLabel intervalLabel;
    private final JCheckBox timeoutCheckBox;
    private final IntegerSpinner timeoutSpinner;
    private final JLabel timeoutLabel;

    private final JCheckBox quotaCheckBox;
    private final IntegerSpinner quotaSpinner;
    private final JLabel quotaLabel;

    private final JCheckBox filterCheckBox;
    private final JComboBox<String> filterComboBox;

    private final JCheckBox optionACheckBox;
    private final JCheckBox optionBCheckBox;
    private final JCheckBox optionCCheckBox;
    private final JCheckBox optionDCheckBox;

    private final JButton okButton;
    private final JButton cancelButton;
    /**
     * It is null until show is called; onBrowse, onOk and onCancel dereference it, so they need
     * show to have run first.
     */
    private DirectoryListener listener;

    /**
     * Every component is created before initComponents runs, because the build, text and listener
     * steps all read these final fields; the dialog stays hidden until show.
     */
    public EditDirectoryMonitorDialog(Component parent, ClipboardMenuController clipboardMenu) {
        Parameters.assertNotNull(clipboardMenu);
        this.clipboardMenu = clipboardMenu;
        this.resources = new Resources(resourceKeys[28]);
        this.dialog = UITools.createDialog(parent);
        this.headerLabel = new JLabel();
        this.directoryLabel = new JLabel();
        this.directoryField = new JTextField();
        this.browseButton = new JButton();
        this.intervalCheckBox = new JCheckBox();
        this.intervalSpinner = new IntegerSpinner(1L, MAX_INTERVAL_SECONDS, DEFAULT_INTERVAL_SECONDS);
        this.intervalLabel = new JLabel();
        this.timeoutCheckBox = new JCheckBox();
        this.timeoutSpinner = new IntegerSpinner(1L, MAX_TIMEOUT_SECONDS, DEFAULT_TIMEOUT_SECONDS, DEFAULT_TIMEOUT_SECONDS);
        this.timeoutLabel = new JLabel();
        this.quotaCheckBox = new JCheckBox();
        this.quotaSpinner = new IntegerSpinner(1L, MAX_QUOTA_MEGABYTES, 10L, DEFAULT_QUOTA_MEGABYTES);
        this.quotaLabel = new JLabel();
        this.filterCheckBox = new JCheckBox();
        this.filterComboBox = new JComboBox<>();
        this.optionACheckBox = new JCheckBox();
        this.optionBCheckBox = new JCheckBox();
        this.optionCCheckBox = new JCheckBox();
        this.optionDCheckBox = new JCheckBox();
        this.okButton = new JButton();
        this.cancelButton = new JButton();
        initComponents();
    }

    /**
     * The listener is stored before the dialog becomes visible. Because initDialog makes the
     * dialog modal, setVisible(true) blocks the caller until the dialog is hidden or disposed, so
     * setters belong before this call, and getters belong after it or inside the listener.
     */
    public void show(DirectoryListener listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    /**
     * Releases the window; for this modal dialog, that also lets a pending show call return.
     */
    public void dispose() {
        dialog.dispose();
    }

    public JDialog getDialog() {
        return dialog;
    }

    /**
     * The given title goes in as an argument to the resource lookup, so the title shown is the
     * resource text built around it, not the raw string.
     */
    public void setTitle(String title) {
        dialog.setTitle(resources.getString(resourceKeys[0], title));
    }

    public String getDirectory() {
        return directoryField.getText();
    }

    public void setDirectory(String directory) {
        directoryField.setText(directory);
    }

    /**
     * Returns milliseconds, or null when the box is unticked; for example, a spinner value of 600
     * yields 600000.
     */
    public Long getInterval() {
        return intervalCheckBox.isSelected() ? Long.valueOf(intervalSpinner.getLongValue() * MILLIS_PER_SECOND) : null;
    }

    /**
     * Takes milliseconds and truncates them to whole seconds: 90500 shows as 90, and getInterval
     * then returns 90000. A null value unticks the box and restores the 600-second default, so
     * re-ticking the box starts from there.
     */
    public void setInterval(Long value) {
        if (value != null) {
            intervalCheckBox.setSelected(true);
            intervalSpinner.setLongValue(value / MILLIS_PER_SECOND);
        } else {
            intervalCheckBox.setSelected(false);
            intervalSpinner.setLongValue(DEFAULT_INTERVAL_SECONDS);
        }
    }

    public Long getTimeout() {
        return timeoutCheckBox.isSelected() ? Long.valueOf(timeoutSpinner.getLongValue() * MILLIS_PER_SECOND) : null;
    }

    /**
     * Uses the same conversion and truncation as setInterval; a null value unticks the box and
     * falls back to the 5-second default.
     */
    public void setTimeout(Long value) {
        if (value != null) {
            timeoutCheckBox.setSelected(true);
            timeoutSpinner.setLongValue(value / MILLIS_PER_SECOND);
        } else {
            timeoutCheckBox.setSelected(false);
            timeoutSpinner.setLongValue(DEFAULT_TIMEOUT_SECONDS);
        }
    }

    /**
     * Replaces the choices and always unticks the filter box, disabling it when the collection is
     * empty. Call it before setFilter, because a later call would clear that selection again. The
     * filters argument must not be null, since it is iterated directly.
     */
    public void setFilters(Collection<String> filters) {
        filterComboBox.removeAllItems();
        for (String filter : filters) {
            filterComboBox.addItem(filter);
        }
        filterCheckBox.setEnabled(!filters.isEmpty());
        filterCheckBox.setSelected(false);
    }

    /**
     * Returns null when the box is unticked, even if an item is selected in the combo box.
     */
    public String getFilter() {
        return filterCheckBox.isSelected() ? (String) filterComboBox.getSelectedItem() : null;
    }

    /**
     * The combo box is not made editable, so setSelectedItem ignores a value that is not in its
     * list. The equality check therefore ticks the box only when the filter is one of the choices;
     * otherwise the previous selection stays and the box is cleared.
     */
    public void setFilter(String filter) {
        if (filter != null) {
            filterComboBox.setSelectedItem(filter);
            filterCheckBox.setSelected(filter.equals(filterComboBox.getSelectedItem()));
        } else {
            filterCheckBox.setSelected(false);
        }
    }

    /**
     * Converts megabytes to bytes, so 100 MB becomes 104,857,600 bytes; the result is null when
     * the box is unticked.
     */
    public DirectoryQuota getQuota() {
        return quotaCheckBox.isSelected() ? new DirectoryQuota(quotaSpinner.getLongValue() * BYTES_PER_MEGABYTE) : null;
    }

    /**
     * Integer division drops any partial megabyte, so 1,572,864 bytes show as 1 MB. A null value
     * unticks the box and restores the 100 MB default.
     */
    public void setQuota(DirectoryQuota quota) {
        if (quota != null) {
            quotaCheckBox.setSelected(true);
            quotaSpinner.setLongValue(quota.getValue() / BYTES_PER_MEGABYTE);
        } else {
            quotaCheckBox.setSelected(false);
            quotaSpinner.setLongValue(DEFAULT_QUOTA_MEGABYTES);
        }
    }

    /**
     * The four option accessors pass straight through to their checkboxes; reset ticks all four.
     */
    public boolean isOptionA() {
        return optionACheckBox.isSelected();
    }

    public void setOptionA(boolean value) {
        optionACheckBox.setSelected(value);
    }

    public boolean isOptionB() {
        return optionBCheckBox.isSelected();
    }

    public void setOptionB(boolean value) {
        optionBCheckBox.setSelected(value);
    }

    public boolean isOptionC() {
        return optionCCheckBox.isSelected();
    }

    public void setOptionC(boolean value) {
        optionCCheckBox.setSelected(value);
    }

    public boolean isOptionD() {
        return optionDCheckBox.isSelected();
    }

    public void setOptionD(boolean value) {
        optionDCheckBox.setSelected(value);
    }

    /**
     * Sets the defaults for a new monitor: an empty path, interval and timeout ticked at 600 s and
     * 5 s, quota unticked at 100 MB, all options ticked, and no filter choices, which leaves the
     * filter box disabled.
     */
    public void reset() {
        directoryField.setText("");
        intervalCheckBox.setSelected(true);
        intervalSpinner.setLongValue(DEFAULT_INTERVAL_SECONDS);
        timeoutCheckBox.setSelected(true);
        timeoutSpinner.setLongValue(DEFAULT_TIMEOUT_SECONDS);
        quotaCheckBox.setSelected(false);
        quotaSpinner.setLongValue(DEFAULT_QUOTA_MEGABYTES);
        optionACheckBox.setSelected(true);
        optionBCheckBox.setSelected(true);
        optionCCheckBox.setSelected(true);
        optionDCheckBox.setSelected(true);
        setFilters(Collections.emptyList());
    }

    /**
     * These three handlers forward to the listener given to show, passing this dialog so the
     * listener can read the values; onBrowse maps to onViewOpened.
     */
    protected void onBrowse() {
        listener.onViewOpened(this);
    }

    protected void onOk() {
        listener.onOk(this);
    }

    protected void onCancel() {
        listener.onCancel(this);
    }

    /**
     * initListeners must follow initDialog because it installs key strokes on
     * dialog.getContentPane(); run earlier, the strokes would land on the default pane that
     * buildContentPane's panel replaces.
     */
    private void initComponents() {
        initDialog();
        initTexts();
        initListeners();
    }

    private void initDialog() {
        dialog.setContentPane(buildContentPane());
        // With DO_NOTHING_ON_CLOSE, the window's close control does not hide the dialog by itself,
        // so closing is left to the MonitorDialogCloseListener added in initListeners.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(DIALOG_SIZE);
    }

    private void initTexts() {
        headerLabel.setText(resources.getString(resourceKeys[9]));
        directoryLabel.setText(resources.getString(resourceKeys[15]));
        browseButton.setText(resources.getString(resourceKeys[20]));
        browseButton.setMnemonic(resources.getChar(resourceKeys[19]));
        intervalCheckBox.setText(resources.getString(resourceKeys[24]));
        intervalLabel.setText(resources.getString(resourceKeys[21]));
        timeoutCheckBox.setText(resources.getString(resourceKeys[18]));
        timeoutLabel.setText(resources.getString(resourceKeys[12]));
        filterCheckBox.setText(resources.getString(resourceKeys[23]));
        quotaCheckBox.setText(resources.getString(resourceKeys[8]));
        quotaLabel.setText(resources.getString(resourceKeys[14]));
        optionACheckBox.setText(resources.getString(resourceKeys[11]));
        optionBCheckBox.setText(resources.getString(resourceKeys[13]));
        optionCCheckBox.setText(resources.getString(resourceKeys[17]));
        optionDCheckBox.setText(resources.getString(resourceKeys[25]));
        okButton.setText(resources.getString(resourceKeys[16]));
        okButton.setMnemonic(resources.getChar(resourceKeys[22]));
        cancelButton.setText(resources.getString(resourceKeys[10]));
        cancelButton.setMnemonic(resources.getChar(resourceKeys[7]));
        UITools.makeSameWidth(okButton, cancelButton);
    }

    private void initListeners() {
        Enabler.bind(intervalCheckBox, intervalSpinner);
        Enabler.bind(timeoutCheckBox, timeoutSpinner);
        Enabler.bind(filterCheckBox, filterComboBox);
        Enabler.bind(quotaCheckBox, quotaSpinner);
        dialog.addWindowListener(new MonitorDialogCloseListener(this));
        browseButton.addActionListener(new BrowseActionListener(this));
        okButton.addActionListener(new OkActionListener(this));
        cancelButton.addActionListener(new CancelActionListener(this));
        // Only directoryField gets the clipboard menu; the spinners and the combo box are not
        // bound.
        clipboardMenu.bind(directoryField);
        // Enter is tied to okButton and Escape to cancelButton on the content pane, each under a
        // key-stroke name taken from resourceKeys.
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, resourceKeys[27],
            okButton);
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, resourceKeys[26],
            cancelButton);
    }

    /**
     * The header, the main form and the button bar go into a BorderLayout, with their placement
     * strings taken from resourceKeys.
     */
    private JComponent buildContentPane() {
        JPanel contentPane = new JPanel(new BorderLayout(0, 0));
        contentPane.add(buildHeaderPanel(), resourceKeys[1]);
        contentPane.add(buildMainPanel(), resourceKeys[2]);
        contentPane.add(buildButtonPanel(), resourceKeys[3]);
        return contentPane;
    }

    /**
     * Builds a white strip with 12-pixel gaps around the header label, set apart from the form by
     * a ButtomEtchedBorder.
     */
    private JPanel buildHeaderPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(headerLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    /**
     * Components are added in row order, and the MigLayout constraints from resourceKeys decide
     * where rows wrap, so reordering these calls changes the layout. Each optional setting is its
     * checkbox, its input and, for the spinners, a trailing label.
     */
    private JPanel buildMainPanel() {
        JPanel panel = new JPanel(new MigLayout(resourceKeys[6], resourceKeys[34], resourceKeys[32]));
        panel.add(directoryLabel, resourceKeys[30]);
        panel.add(directoryField);
        panel.add(browseButton, resourceKeys[33]);
        panel.add(intervalCheckBox);
        panel.add(intervalSpinner, resourceKeys[35]);
        panel.add(intervalLabel, resourceKeys[33]);
        panel.add(timeoutCheckBox);
        panel.add(timeoutSpinner, resourceKeys[35]);
        panel.add(timeoutLabel, resourceKeys[33]);
        panel.add(filterCheckBox);
        panel.add(filterComboBox, resourceKeys[31]);
        panel.add(quotaCheckBox);
        panel.add(quotaSpinner, resourceKeys[35]);
        panel.add(quotaLabel, resourceKeys[33]);
        panel.add(optionACheckBox, resourceKeys[29]);
        panel.add(optionBCheckBox, resourceKeys[29]);
        panel.add(optionCCheckBox, resourceKeys[29]);
        panel.add(optionDCheckBox, resourceKeys[29]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel buildButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(resourceKeys[6], resourceKeys[5], ""));
        panel.add(okButton, resourceKeys[4]);
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    /**
     * This static array is indexed by position throughout the class and is filled when the class
     * initializes, before any constructor runs. Its indices must stay in step with every use
     * above.
     */
    private static final String[] resourceKeys =
        new String[]{decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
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
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars(""))};

    /**
     * Returns the characters of s as a new array; for a one-character input, that character is
     * XORed first.
     */
    private static char[] encodeChars(String s) {
        char[] result = s.toCharArray();
        if (result.length < 2) {
            result[0] = (char) (result[0] ^ 'j');
        }
        return result;
    }

    /**
     * XORs each character in place with one of five values chosen by its index modulo 5, which
     * changes the argument array, then returns the interned string.
     */
    private static String decodeString(char[] value) {
        for (int i = 0; i < value.length; i++) {
            switch (i % 5) {
                case 0:
                    value[i] = (char) (value[i] ^ 31);
                    break;
                case 1:
                    value[i] = (char) (value[i] ^ '@');
                    break;
                case 2:
                    value[i] = (char) (value[i] ^ 'y');
                    break;
                case 3:
                    value[i] = (char) (value[i] ^ 'z');
                    break;
                default:
                    value[i] = (char) (value[i] ^ 'j');
                    break;
            }
        }
        return new String(value).intern();
    }

}
