/*
 * Builds and drives a modal Swing form for editing a directory monitor: a name, a directory path
 * with a browse button, optional timeout, latency and quota spinners, an optional owner list, and
 * four monitor checkboxes. Callers fill the form through the setters, call show with a
 * DirectoryMonitorDialogListener, and read results back through the getters. Optional settings
 * come back as null when their checkbox is unselected. The browse, OK and cancel buttons each
 * route through a small listener class to onBrowse, onOk or onCancel, which forward to the
 * listener given to show.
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

public class DirectoryMonitorDialog {

    // Constants
    private static final Dimension DIALOG_SIZE = new Dimension(550, 520);
    /**
     * Timeouts and latencies are edited in whole seconds but exchanged in milliseconds, so both
     * spinners are bounded to 1..3600 seconds, one hour.
     */
    private static final long MAX_TIMEOUT_SECONDS = 3600L;
    private static final long DEFAULT_TIMEOUT_SECONDS = 600L;
    private static final long MAX_LATENCY_SECONDS = 3600L;
    private static final long DEFAULT_LATENCY_SECONDS = 5L;
    private static final long MILLIS_PER_SECOND = 1000L;
    /**
     * Quota is edited in megabytes but exchanged in bytes; the largest value, 1048576 MB times
     * BYTES_PER_MB, is 2^40 bytes, well within a long.
     */
    private static final long MAX_QUOTA_MB = 1048576L;
    private static final long DEFAULT_QUOTA_MB = 100L;
    private static final long BYTES_PER_MB = 1048576L;

    // Dependencies
    private final ClipboardMenuController clipboardMenuController;
    private final Resources resources;

    // UI Components
    private final JDialog dialog;
    private final JLabel headerLabel;
    private final JLabel nameLabel;
    private final JTextField nameField;
    private final JLabel pathnameLabel;
    private final JTextField pathnameField;
    private final JButton browseButton;
    private final JCheckBox timeoutCheckBox;
    private final IntegerSpinner timeoutSpinner;
    private final JLabel timeoutLabel;
    private final JCheckBox latencyCheckBox;
    private final IntegerSpinner latencySpinner;
    private final JLabel latencyLabel;
    private final JCheckBox quotaCheckBox;
    private final IntegerSpinner quotaSpinner;
    private final JLabel quotaLabel;
    private final JCheckBox ownerCheckBox;
    private final JComboBox ownerComboBox;
    private final JCheckBox monitorAddingCheckBox;
    private final JCheckBox monitorChangingCheckBox;
    private final JCheckBox monitorDeletingCheckBox;
    private final JCheckBox monitorRecursivelyCheckBox;
    private final JButton okButton;
    private final JButton cancelButton;

    /**
     * Set only by show; onBrowse, onOk and onCancel dereference it, so they rely on show having
     * been called first.
     */
    private DirectoryMonitorDialogListener listener;

    /**
     * Resource keys and layout constraint strings, addressed by index throughout the class; each
     * entry passes through toXorChars and then decodeString once, when the class is initialized.
     */
    private static final String[] resourceKeys;
    static {
        // Encoded string table
        String[] keys = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
        };
        resourceKeys = keys;
    }

    /**
     * Creates every component eagerly so the fields can stay final, then hands them to initialize
     * for layout, texts and wiring; the clipboard controller must not be null.
     */
    public DirectoryMonitorDialog(Component parent, ClipboardMenuController clipboardMenuController) {
        Parameters.assertNotNull(clipboardMenuController);
        this.clipboardMenuController = clipboardMenuController;
        // Resources must exist before initialize, because applyLabels reads every text and
        // mnemonic from it.
        this.resources = new Resources(resourceKeys[13]);

        // Create dialog
        this.dialog = UITools.createDialog(parent);
        this.headerLabel = new JLabel();
        this.nameLabel = new JLabel();
        this.nameField = new JTextField();
        this.pathnameLabel = new JLabel();
        this.pathnameField = new JTextField();
        this.browseButton = new JButton();
        this.timeoutCheckBox = new JCheckBox();
        this.timeoutSpinner = new IntegerSpinner(1L, MAX_TIMEOUT_SECONDS, DEFAULT_TIMEOUT_SECONDS);
        this.timeoutLabel = new JLabel();
        this.latencyCheckBox = new JCheckBox();
        this.latencySpinner = new IntegerSpinner(1L, MAX_LATENCY_SECONDS, DEFAULT_LATENCY_SECONDS, DEFAULT_LATENCY_SECONDS);
        this.latencyLabel = new JLabel();
        this.quotaCheckBox = new JCheckBox();
        this.quotaSpinner = new IntegerSpinner(1L, MAX_QUOTA_MB, 10L, DEFAULT_QUOTA_MB);
        this.quotaLabel = new JLabel();
        this.ownerCheckBox = new JCheckBox();
        this.ownerComboBox = new JComboBox<>();
        this.monitorAddingCheckBox = new JCheckBox();
        this.monitorChangingCheckBox = new JCheckBox();
        this.monitorDeletingCheckBox = new JCheckBox();
        this.monitorRecursivelyCheckBox = new JCheckBox();
        this.okButton = new JButton();
        this.cancelButton = new JButton();

        // Must stay last: initialize adds the components above to panels and binds listeners to
        // them, so any field still unassigned here would fail there.
        initialize();
    }

    /**
     * The listener is stored before the dialog becomes visible because the dialog is modal:
     * setVisible does not return until the dialog is hidden or disposed, and button callbacks in
     * that time already use this listener.
     */
    public void show(DirectoryMonitorDialogListener listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    /**
     * The window's own close operation does nothing, so this is the way shown here to dispose the
     * dialog.
     */
    public void close() {
        dialog.dispose();
    }

    public JDialog getDialog() {
        return dialog;
    }

    public String getName() {
        return nameField.getText();
    }

    public void setName(String name) {
        nameField.setText(name);
    }

    public String getPathname() {
        return pathnameField.getText();
    }

    public void setPathname(String pathname) {
        pathnameField.setText(pathname);
    }

    /**
     * Null when the timeout checkbox is off; otherwise the spinner's seconds in milliseconds, so
     * the default 600 gives 600000.
     */
    public Long getTimeout() {
        return timeoutCheckBox.isSelected() ? Long.valueOf(timeoutSpinner.getLongValue() * MILLIS_PER_SECOND) : null;
    }

    /**
     * Null unchecks the box and restores 600 seconds; otherwise milliseconds are divided down to
     * whole seconds, and integer division truncates, so 1500 ms shows as 1.
     */
    public void setTimeout(Long timeoutMillis) {
        if (timeoutMillis != null) {
            timeoutCheckBox.setSelected(true);
            timeoutSpinner.setLongValue(timeoutMillis / MILLIS_PER_SECOND);
        } else {
            timeoutCheckBox.setSelected(false);
            timeoutSpinner.setLongValue(DEFAULT_TIMEOUT_SECONDS);
        }
    }

    /**
     * Same conversion as the timeout; the default of 5 seconds gives 5000 ms.
     */
    public Long getLatencyPeriod() {
        return latencyCheckBox.isSelected() ? Long.valueOf(latencySpinner.getLongValue() * MILLIS_PER_SECOND) : null;
    }

    /**
     * Null unchecks the box and restores 5 seconds; non-null milliseconds are truncated to whole
     * seconds as in setTimeout.
     */
    public void setLatencyPeriod(Long latencyMillis) {
        if (latencyMillis != null) {
            latencyCheckBox.setSelected(true);
            latencySpinner.setLongValue(latencyMillis / MILLIS_PER_SECOND);
        } else {
            latencyCheckBox.setSelected(false);
            latencySpinner.setLongValue(DEFAULT_LATENCY_SECONDS);
        }
    }

    /**
     * Replaces the combo contents with owners in iteration order. The owner checkbox is enabled
     * only for a non-empty list and is always left unselected, so a following setOwner call
     * decides whether an owner applies.
     */
    public void setOwners(Collection<String> owners) {
        ownerComboBox.removeAllItems();
        for (String owner : owners) {
            ownerComboBox.addItem(owner);
        }
        ownerCheckBox.setEnabled(!owners.isEmpty());
        ownerCheckBox.setSelected(false);
    }

    /**
     * Null when the owner checkbox is off; otherwise the combo's current selection.
     */
    public String getOwner() {
        return ownerCheckBox.isSelected() ? (String) ownerComboBox.getSelectedItem() : null;
    }

    /**
     * A non-editable JComboBox ignores setSelectedItem for an item not in its list, so the
     * equality check selects the checkbox only when userId is one of the loaded owners. Call
     * setOwners first: with owners a and b, setOwner of c leaves the checkbox unselected.
     */
    public void setOwner(String userId) {
        if (userId != null) {
            ownerComboBox.setSelectedItem(userId);
            ownerCheckBox.setSelected(userId.equals(ownerComboBox.getSelectedItem()));
        } else {
            ownerCheckBox.setSelected(false);
        }
    }

    /**
     * Null when the quota checkbox is off; otherwise megabytes become bytes, so the default 100
     * gives a DirectoryQuota of 104857600.
     */
    public DirectoryQuota getQuota() {
        return quotaCheckBox.isSelected() ? new DirectoryQuota(quotaSpinner.getLongValue() * BYTES_PER_MB) : null;
    }

    /**
     * Bytes are divided down to whole megabytes, truncating; a null quota unchecks the box and
     * restores 100 MB.
     */
    public void setQuota(DirectoryQuota quota) {
        if (quota != null) {
            quotaCheckBox.setSelected(true);
            quotaSpinner.setLongValue(quota.getValue() / BYTES_PER_MB);
        } else {
            quotaCheckBox.setSelected(false);
            quotaSpinner.setLongValue(DEFAULT_QUOTA_MB);
        }
    }

    public boolean isMonitorAdding() {
        return monitorAddingCheckBox.isSelected();
    }

    public void setMonitorAdding(boolean selected) {
        monitorAddingCheckBox.setSelected(selected);
    }

    public boolean isMonitorChanging() {
        return monitorChangingCheckBox.isSelected();
    }

    public void setMonitorChanging(boolean selected) {
        monitorChangingCheckBox.setSelected(selected);
    }

    public boolean isMonitorDeleting() {
        return monitorDeletingCheckBox.isSelected();
    }

    public void setMonitorDeleting(boolean selected) {
        monitorDeletingCheckBox.setSelected(selected);
    }

    public boolean isMonitorRecursively() {
        return monitorRecursivelyCheckBox.isSelected();
    }

    public void setMonitorRecursively(boolean selected) {
        monitorRecursivelyCheckBox.setSelected(selected);
    }

    /**
     * Restores the defaults: empty text, timeout and latency on at 600 and 5 seconds, quota off at
     * 100 MB, and all four monitor checkboxes on. It also clears the owner list, which through
     * setOwners disables and unselects the owner checkbox.
     */
    public void reset() {
        nameField.setText("");
        pathnameField.setText("");
        timeoutCheckBox.setSelected(true);
        timeoutSpinner.setLongValue(DEFAULT_TIMEOUT_SECONDS);
        latencyCheckBox.setSelected(true);
        latencySpinner.setLongValue(DEFAULT_LATENCY_SECONDS);
        quotaCheckBox.setSelected(false);
        quotaSpinner.setLongValue(DEFAULT_QUOTA_MB);
        monitorAddingCheckBox.setSelected(true);
        monitorChangingCheckBox.setSelected(true);
        monitorDeletingCheckBox.setSelected(true);
        monitorRecursivelyCheckBox.setSelected(true);
        setOwners(Collections.emptyList());
    }

    /**
     * Reached from BrowseListener; like onOk and onCancel, which OkListener and CancelListener
     * call, it only forwards to the listener given to show, passing this dialog.
     */
    protected void onBrowse() {
        listener.browseRequested(this);
    }

    protected void onOk() {
        listener.okRequested(this);
    }

    protected void onCancel() {
        listener.cancelRequested(this);
    }

    /**
     * configureDialog runs first because attachListeners registers key strokes on the content pane
     * that configureDialog installs.
     */
    private void initialize() {
        configureDialog();
        applyLabels();
        attachListeners();
    }

    /**
     * DO_NOTHING_ON_CLOSE keeps the window's close button from hiding or disposing the dialog by
     * itself; the window listener added in attachListeners receives the closing event instead.
     */
    private void configureDialog() {
        dialog.setContentPane(createContentPanel());
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(DIALOG_SIZE);
    }

    /**
     * Every text and mnemonic is looked up in resources with keys taken from the table by index;
     * OK and cancel are then passed together to UITools.makeSameWidth.
     */
    private void applyLabels() {
        dialog.setTitle(resources.getString(resourceKeys[17]));
        headerLabel.setText(resources.getString(resourceKeys[31]));
        nameLabel.setText(resources.getString(resourceKeys[32]));
        pathnameLabel.setText(resources.getString(resourceKeys[25]));
        browseButton.setText(resources.getString(resourceKeys[28]));
        browseButton.setMnemonic(resources.getChar(resourceKeys[26]));
        timeoutCheckBox.setText(resources.getString(resourceKeys[20]));
        timeoutLabel.setText(resources.getString(resourceKeys[18]));
        latencyCheckBox.setText(resources.getString(resourceKeys[14]));
        latencyLabel.setText(resources.getString(resourceKeys[22]));
        ownerCheckBox.setText(resources.getString(resourceKeys[27]));
        quotaCheckBox.setText(resources.getString(resourceKeys[16]));
        quotaLabel.setText(resources.getString(resourceKeys[15]));
        monitorAddingCheckBox.setText(resources.getString(resourceKeys[19]));
        monitorChangingCheckBox.setText(resources.getString(resourceKeys[33]));
        monitorDeletingCheckBox.setText(resources.getString(resourceKeys[29]));
        monitorRecursivelyCheckBox.setText(resources.getString(resourceKeys[24]));
        okButton.setText(resources.getString(resourceKeys[34]));
        okButton.setMnemonic(resources.getChar(resourceKeys[30]));
        cancelButton.setText(resources.getString(resourceKeys[21]));
        cancelButton.setMnemonic(resources.getChar(resourceKeys[23]));
        UITools.makeSameWidth(okButton, cancelButton);
    }

    /**
     * Pairs each optional setting's checkbox with its input through Enabler, routes the window and
     * the three buttons back to this dialog, adds the clipboard menu to both text fields, and maps
     * Enter and Escape on the content pane to the OK and cancel buttons' actions.
     */
    private void attachListeners() {
        Enabler.bind(timeoutCheckBox, timeoutSpinner);
        Enabler.bind(latencyCheckBox, latencySpinner);
        Enabler.bind(ownerCheckBox, ownerComboBox);
        Enabler.bind(quotaCheckBox, quotaSpinner);
        dialog.addWindowListener(new MonitorFrameCloseListener(this));
        browseButton.addActionListener(new BrowseListener(this));
        okButton.addActionListener(new OkListener(this));
        cancelButton.addActionListener(new CancelListener(this));
        clipboardMenuController.bind(nameField);
        clipboardMenuController.bind(pathnameField);
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, resourceKeys[36], okButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, resourceKeys[35], cancelButton.getAction());
    }

    /**
     * Stacks the header, the main form and the buttons in a BorderLayout, with the region
     * constraints taken from entries 11, 12 and 10 of the key table.
     */
    private JComponent createContentPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(createHeaderPanel(), resourceKeys[11]);
        panel.add(createMainPanel(), resourceKeys[12]);
        panel.add(createButtonPanel(), resourceKeys[10]);
        return panel;
    }

    /**
     * The header is a white strip with the heading label left-aligned at 12-pixel gaps, set off
     * from the form by ButtomEtchedBorder.
     */
    private JPanel createHeaderPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(headerLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    /**
     * MigLayout places components in the order they are added, each with its constraint string
     * from the key table, so reordering these calls rearranges the form.
     */
    private JPanel createMainPanel() {
        JPanel panel = new JPanel(new MigLayout(resourceKeys[0], resourceKeys[4], resourceKeys[3]));
        panel.add(nameLabel, resourceKeys[2]);
        panel.add(nameField, resourceKeys[1]);
        panel.add(pathnameLabel, resourceKeys[2]);
        panel.add(pathnameField);
        panel.add(browseButton, resourceKeys[6]);
        panel.add(timeoutCheckBox);
        panel.add(timeoutSpinner, resourceKeys[7]);
        panel.add(timeoutLabel, resourceKeys[6]);
        panel.add(latencyCheckBox);
        panel.add(latencySpinner, resourceKeys[7]);
        panel.add(latencyLabel, resourceKeys[6]);
        panel.add(ownerCheckBox);
        panel.add(ownerComboBox, resourceKeys[5]);
        panel.add(quotaCheckBox);
        panel.add(quotaSpinner, resourceKeys[7]);
        panel.add(quotaLabel, resourceKeys[6]);
        panel.add(monitorAddingCheckBox, resourceKeys[1]);
        panel.add(monitorChangingCheckBox, resourceKeys[1]);
        panel.add(monitorDeletingCheckBox, resourceKeys[1]);
        panel.add(monitorRecursivelyCheckBox, resourceKeys[1]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    /**
     * Places OK, with constraint entry 9, and then cancel in a MigLayout panel using the
     * recommended border.
     */
    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(resourceKeys[0], resourceKeys[8], ""));
        panel.add(okButton, resourceKeys[9]);
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    /**
     * Copies str into a new char array; for a one-character string that character is XORed with
     * 0x57, and longer strings come back unchanged.
     */
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x57;
        return chars;
    }

    /**
     * XORs each character in place with a key that cycles every five positions through 0x12, 0x23,
     * 0x75, 0x4F and 0x57, so position 7 uses 7 % 5 = 2, that is 0x75. The result is interned, so
     * equal entries share one String instance.
     */
    private static String decodeString(char[] chars) {
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            chars[i] ^= switch (i % 5) {
                case 0 -> 0x12;
                case 1 -> 0x23;
                case 2 -> 0x75;
                case 3 -> 0x4F;
                default -> 0x57;
            };
        }
        return new String(chars).intern();
    }
}
