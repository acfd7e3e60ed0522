/*
 * Edits an account's storage, upload and download quotas together with its file count and session
 * limits. Each limit is a checkbox with one or two spinners: a checked box means the limit
 * applies, and the matching getter returns null when it is unchecked. Quotas are shown in
 * megabytes and days but carried in Quota as bytes and milliseconds, so the setters divide and the
 * getters multiply by MEGABYTE and DAY_MILLIS. Enabler ties each group's spinners to their
 * checkbox. A null passed to a setter unchecks the box and puts default values back in the
 * spinners.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users.quotas;

import com.elrorio.inet.mft.subsystems.gui.TabItem;
import com.elrorio.inet.vfs.Quota;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.tools.BoxController;
import com.elrorio.util.gui.tools.Enabler;
import com.elrorio.util.gui.tools.UITools;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class QuotaPanel implements TabItem {

    /**
     * 1,048,576 bytes, used to turn the megabyte spinners into Quota byte counts.
     */
    private static final long MEGABYTE = 1024L * 1024L;
    /**
     * 86,400,000 milliseconds, used to turn the day spinners into Quota reset periods.
     */
    private static final long DAY_MILLIS = 24L * 60L * 60L * 1000L;
    /**
     * Written into the megabyte spinners when a quota is cleared, so a newly checked box starts at
     * 1000 MB.
     */
    private static final int DEFAULT_MAX = 1000;
    /**
     * Written into the day spinners and the count spinners when a value is cleared.
     */
    private static final int DEFAULT_MIN = 1;

    // Control-flow flag checked by the setters below
    public static boolean flowSwitch;
    private static final String[] STRINGS = {decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")),
            decode(prepare(""))};

    private final Resources resources = new Resources(STRINGS[17]);
    private final JPanel panel = new JPanel();

    private final JCheckBox storageCheck = new JCheckBox();
    private final IntegerSpinner storageBytes = new IntegerSpinner(0L, 1000000L, 10L, 1000L);
    private final JLabel storageBytesLabel = new JLabel();
    private final IntegerSpinner storageDays = new IntegerSpinner(1L, 1000L, 1L, 1L);
    private final JLabel storageDaysLabel = new JLabel();

    private final JCheckBox uploadCheck = new JCheckBox();
    private final IntegerSpinner uploadBytes = new IntegerSpinner(0L,1000000L, 10L, 1000L);
    private final JLabel uploadBytesLabel = new JLabel();
    private final IntegerSpinner uploadDays = new IntegerSpinner(1L, 1000L, 1L);
    private final JLabel uploadDaysLabel = new JLabel();

    private final JCheckBox downloadCheck = new JCheckBox();
    private final IntegerSpinner downloadBytes = new IntegerSpinner(0L, 1000000L, 10L, 1000L);
    private final JLabel downloadBytesLabel = new JLabel();
    private final IntegerSpinner downloadDays = new IntegerSpinner(1L, 1000L, 1L);
    private final JLabel downloadDaysLabel = new JLabel();

    private final JCheckBox sessionCheck = new JCheckBox();
    private final IntegerSpinner sessionSpinner = new IntegerSpinner(1L, 1000L, 1L);

    private final JCheckBox fileCountCheck = new JCheckBox();
    private final IntegerSpinner fileCountSpinner = new IntegerSpinner(1L, 1000L, 1L);

    public QuotaPanel() {
        // The constructor builds the whole UI once; the component returned by initialize is that
        // same panel.
        boolean flag = flowSwitch;
        buildUi();
        if (flag) {
            AbstractEvent.breakRequested++;
        }
    }

    public String getTitle() {
        return resources.getString(STRINGS[11]);
    }

    public JComponent initialize() {
        return panel;
    }

    public Quota getStorageQuota() {
        // For example, 50 MB and 7 days gives Quota(52,428,800 bytes, 604,800,000 ms). The spinner
        // maximum times MEGABYTE is about 1.05e12, which fits easily in a long.
        return storageCheck.isSelected() ? new Quota(storageBytes.getLongValue() * MEGABYTE, storageDays.getLongValue() * DAY_MILLIS) : null;
    }

    public void setStorageQuota(Quota quota) {
        if (quota != null) {
            storageCheck.setSelected(true);
            // Integer division truncates, so 1,572,864 bytes (1.5 MB) shows as 1, and a 36-hour
            // period shows as 1 day; reading the quota back then returns the smaller value.
            storageBytes.setLongValue(quota.getBytes() / MEGABYTE);
            storageDays.setLongValue(quota.getResetPeriod() / DAY_MILLIS);
            if (!flowSwitch) {
                return;
            }
        }
        storageCheck.setSelected(false);
        storageBytes.setLongValue(DEFAULT_MAX);
        storageDays.setLongValue(DEFAULT_MIN);
    }

    public Quota getUploadQuota() {
        // Same conversion as storage: megabytes times MEGABYTE and days times DAY_MILLIS.
        return uploadCheck.isSelected() ? new Quota(uploadBytes.getLongValue() * MEGABYTE, uploadDays.getLongValue() * DAY_MILLIS) : null;
    }

    public void setUploadQuota(Quota quota) {
        // Same truncating conversion as setStorageQuota, so fractions of a megabyte or a day are
        // lost on display.
        if (quota != null) {
            uploadCheck.setSelected(true);
            uploadBytes.setLongValue(quota.getBytes() / MEGABYTE);
            uploadDays.setLongValue(quota.getResetPeriod() / DAY_MILLIS);
            if (!flowSwitch) {
                return;
            }
        }
        uploadCheck.setSelected(false);
        uploadBytes.setLongValue(DEFAULT_MAX);
        uploadDays.setLongValue(DEFAULT_MIN);
    }

    public Quota getDownloadQuota() {
        // Same conversion as storage and upload, reading the download spinners.
        return downloadCheck.isSelected() ? new Quota(downloadBytes.getLongValue() * MEGABYTE, downloadDays.getLongValue() * DAY_MILLIS) : null;
    }

    public void setDownloadQuota(Quota quota) {
        // Same truncating conversion as setStorageQuota.
        if (quota != null) {
            downloadCheck.setSelected(true);
            downloadBytes.setLongValue(quota.getBytes() / MEGABYTE);
            downloadDays.setLongValue(quota.getResetPeriod() / DAY_MILLIS);
            if (!flowSwitch) {
                return;
            }
        }
        downloadCheck.setSelected(false);
        downloadBytes.setLongValue(DEFAULT_MAX);
        downloadDays.setLongValue(DEFAULT_MIN);
    }

    public Integer getFileCountLimit() {
        // Counts are plain integers with no unit conversion.
        return fileCountCheck.isSelected() ? Integer.valueOf(fileCountSpinner.getIntValue()) : null;
    }

    public void setFileCountLimit(Integer fileCountLimit) {
        if (fileCountLimit != null) {
            fileCountCheck.setSelected(true);
            // The value is auto-unboxed; the null check above keeps this from throwing.
            fileCountSpinner.setIntValue(fileCountLimit);
            if (!flowSwitch) {
                return;
            }
        }
        fileCountCheck.setSelected(false);
        fileCountSpinner.setIntValue(DEFAULT_MIN);
    }

    public Integer getSessionLimit() {
        return sessionCheck.isSelected() ? Integer.valueOf(sessionSpinner.getIntValue()) : null;
    }

    public void setSessionLimit(Integer sessionLimit) {
        if (sessionLimit != null) {
            sessionCheck.setSelected(true);
            // The value is auto-unboxed; the null check above keeps this from throwing.
            sessionSpinner.setIntValue(sessionLimit);
            if (!flowSwitch) {
                return;
            }
        }
        sessionCheck.setSelected(false);
        sessionSpinner.setIntValue(DEFAULT_MIN);
    }

    /**
     * Only the three quota boxes are affected; the file count and session boxes keep their enabled
     * state.
     */
    public void setQuotasEnabled(boolean allowed) {
        storageCheck.setEnabled(allowed);
        uploadCheck.setEnabled(allowed);
        downloadCheck.setEnabled(allowed);
    }

    /**
     * Only selections change; spinner values are kept, so re-checking a box restores the previous
     * number.
     */
    public void deselectAll() {
        storageCheck.setSelected(false);
        uploadCheck.setSelected(false);
        downloadCheck.setSelected(false);
        fileCountCheck.setSelected(false);
        sessionCheck.setSelected(false);
    }

    /**
     * Components are laid out before labels are set, and the enablers are bound last, once all
     * boxes and spinners exist.
     */
    private void buildUi() {
        layoutComponents();
        setLabels();
        bindEnablers();
    }

    private void layoutComponents() {

        // Each quota row adds five cells and each limit row adds two; every row's final cell gets
        // the same constraint entry.
        panel.setLayout(new MigLayout(STRINGS[14], STRINGS[16], STRINGS[13]));

        panel.add(storageCheck);
        panel.add(storageBytes, STRINGS[12]);
        panel.add(storageBytesLabel);
        panel.add(storageDays);
        panel.add(storageDaysLabel, STRINGS[15]);

        panel.add(uploadCheck);
        panel.add(uploadBytes, STRINGS[12]);
        panel.add(uploadBytesLabel);
        panel.add(uploadDays);
        panel.add(uploadDaysLabel, STRINGS[15]);

        panel.add(downloadCheck);
        panel.add(downloadBytes, STRINGS[12]);
        panel.add(downloadBytesLabel);
        panel.add(downloadDays);
        panel.add(downloadDaysLabel, STRINGS[15]);

        panel.add(fileCountCheck);
        panel.add(fileCountSpinner, STRINGS[15]);

        panel.add(sessionCheck);
        panel.add(sessionSpinner, STRINGS[15]);

        panel.setBorder(UITools.createRecommendedBorder());
    }

    private void setLabels() {
        storageCheck.setText(resources.getString(STRINGS[6]));
        storageBytesLabel.setText(resources.getString(STRINGS[1]));
        storageDaysLabel.setText(resources.getString(STRINGS[8]));

        uploadCheck.setText(resources.getString(STRINGS[3]));
        uploadBytesLabel.setText(resources.getString(STRINGS[0]));
        uploadDaysLabel.setText(resources.getString(STRINGS[5]));

        downloadCheck.setText(resources.getString(STRINGS[7]));
        downloadBytesLabel.setText(resources.getString(STRINGS[2]));
        downloadDaysLabel.setText(resources.getString(STRINGS[10]));

        fileCountCheck.setText(resources.getString(STRINGS[9]));

        sessionCheck.setText(resources.getString(STRINGS[4]));
    }

    private void bindEnablers() {
        // Each Enabler call ties the listed spinners to the given checkbox; the same pattern
        // repeats for every limit group.
        Enabler.bind(storageCheck, storageBytes, storageDays);
        Enabler.bind(uploadCheck, uploadBytes, uploadDays);
        Enabler.bind(downloadCheck, downloadBytes, downloadDays);
        Enabler.bind(fileCountCheck, fileCountSpinner);
        Enabler.bind(sessionCheck, sessionSpinner);
        // The upload and storage boxes form one group and the download box another; how the groups
        // interact is decided by BoxController.
        BoxController.bind(new JCheckBox[] { uploadCheck, storageCheck }, new JCheckBox[] { downloadCheck });
    }

    private static char[] prepare(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x76;
        }
        return chars;
    }

    // XOR-decodes an entry of the string table
    private static String decode(char[] chars) {
        // The key cycles through five values by position modulo 5, so character 6 uses the same
        // key as character 1.
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 96;
                    break;
                case 1:
                    key = 107;
                    break;
                case 2:
                    key = 9;
                    break;
                case 3:
                    key = 84;
                    break;
                default:
                    key = 118;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // Interning makes equal entries share a single String instance.
        return new String(chars).intern();
    }
}
