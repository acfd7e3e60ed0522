/*
 * Shows a domain's summary figures as caption and value label pairs in one MigLayout panel inside
 * a tab. Captions are filled once at construction from the resource bundle. Each public setter
 * formats a single figure and writes it into its own value label, so callers push every figure
 * separately and any figure not yet set keeps its previous text. Dates, byte totals and quotas go
 * through resource message patterns. A null date or a null used amount produces empty text.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.statistics;

import com.elrorio.inet.mft.subsystems.gui.DomainState;
import com.elrorio.inet.mft.subsystems.gui.TabItem;
import com.elrorio.util.ByteFormat;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class DomainStatisticsPanel implements TabItem {

    /**
     * Supplies captions, per-state texts and message patterns. It is looked up with keys from the
     * constant table below.
     */
    private final Resources resources;

    private final JPanel panel;

    /**
     * Each figure has a caption label, set once, and a value label that the setters overwrite.
     */
    private final JLabel statusCaption;
    private final JLabel statusValue;
    private final JLabel startDateCaption;
    private final JLabel startDateValue;
    private final JLabel stopDateCaption;
    private final JLabel stopDateValue;
    private final JLabel totalSessionsCaption;
    private final JLabel totalSessionsValue;
    private final JLabel currentSessionsCaption;
    private final JLabel currentSessionsValue;
    private final JLabel currentTransfersCaption;
    private final JLabel currentTransfersValue;
    private final JLabel filesUploadedCaption;
    private final JLabel filesUploadedValue;
    private final JLabel filesDownloadedCaption;
    private final JLabel filesDownloadedValue;
    private final JLabel downloadsQuotaCaption;
    private final JLabel downloadsQuotaValue;
    private final JLabel uploadsQuotaCaption;
    private final JLabel uploadsQuotaValue;
    private final JLabel transfersQuotaCaption;
    private final JLabel transfersQuotaValue;

    public DomainStatisticsPanel() {
        boolean trace = ConnectionStatisticsPanel.trace;

        resources = new Resources(strings[9]);
        panel = new JPanel();
        statusCaption = new JLabel();
        statusValue = new JLabel();
        totalSessionsCaption = new JLabel();
        totalSessionsValue = new JLabel();
        currentSessionsCaption = new JLabel();
        currentSessionsValue = new JLabel();
        currentTransfersCaption = new JLabel();
        currentTransfersValue = new JLabel();
        startDateCaption = new JLabel();
        startDateValue = new JLabel();
        stopDateCaption = new JLabel();
        stopDateValue = new JLabel();
        filesUploadedCaption = new JLabel();
        filesUploadedValue = new JLabel();
        filesDownloadedCaption = new JLabel();
        filesDownloadedValue = new JLabel();
        downloadsQuotaCaption = new JLabel();
        downloadsQuotaValue = new JLabel();
        uploadsQuotaCaption = new JLabel();
        uploadsQuotaValue = new JLabel();
        transfersQuotaCaption = new JLabel();
        transfersQuotaValue = new JLabel();
        // Runs only after every label exists, because createPanel adds them all to the layout.
        initComponents();
        if (trace) {
            AbstractEvent.breakRequested++;
        }
    }

    @Override
    public String getTitle() {
        return resources.getString(strings[5]);
    }

    @Override
    public JComponent initialize() {
        return panel;
    }

    public void setState(DomainState state) {
        // The state's string form is appended to a key prefix, so each state value needs a
        // matching resource entry. For example, a state printing as X is looked up under
        // strings[7] followed by X.
        statusValue.setText(resources.getString(strings[7] + state));
    }

    public void setStartDate(Date date) {
        startDateValue.setText(formatDate(date));
    }

    public void setStopDate(Date date) {
        stopDateValue.setText(formatDate(date));
    }

    public void setTotalSessions(int count) {
        // Plain decimal text with no resource formatting.
        totalSessionsValue.setText(Integer.toString(count));
    }

    public void setCurrentSessions(int count) {
        currentSessionsValue.setText(Integer.toString(count));
    }

    public void setCurrentTransfers(int count) {
        currentTransfersValue.setText(Integer.toString(count));
    }

    public void setFilesUploaded(long files, long bytes) {
        // The file count and byte total are swapped into formatBytes' (bytes, files) order here.
        filesUploadedValue.setText(formatBytes(bytes, files));
    }

    public void setFilesDownloaded(long files, long bytes) {
        filesDownloadedValue.setText(formatBytes(bytes, files));
    }

    public void setUploadsQuota(Long used, Long quota) {
        // Long parameters allow null. formatQuota only checks the first one for null.
        uploadsQuotaValue.setText(formatQuota(used, quota));
    }

    public void setDownloadsQuota(Long used, Long quota) {
        downloadsQuotaValue.setText(formatQuota(used, quota));
    }

    public void setTransfersQuota(Long used, Long quota) {
        transfersQuotaValue.setText(formatQuota(used, quota));
    }

    private void initComponents() {
        buildLayout();
        setCaptions();
    }

    private void buildLayout() {
        panel.setLayout(new BorderLayout(0, 0));
        // The whole caption grid is one child of the outer BorderLayout panel.
        panel.add(createPanel(), strings[0]);
    }

    private JComponent createPanel() {
        // MigLayout takes layout and column constraints from the table. Rows are formed by each
        // caption followed by its value added with constraint strings[3].
        JPanel panel = new JPanel(new MigLayout(strings[2], strings[1], ""));

        // The order of these add calls sets the on-screen row order, from status down to transfers
        // quota.
        panel.add(statusCaption);
        panel.add(statusValue, strings[3]);

        panel.add(startDateCaption);
        panel.add(startDateValue, strings[3]);

        panel.add(stopDateCaption);
        panel.add(stopDateValue, strings[3]);

        panel.add(totalSessionsCaption);
        panel.add(totalSessionsValue, strings[3]);

        panel.add(currentSessionsCaption);
        panel.add(currentSessionsValue, strings[3]);

        panel.add(currentTransfersCaption);
        panel.add(currentTransfersValue, strings[3]);

        panel.add(filesUploadedCaption);
        panel.add(filesUploadedValue, strings[3]);

        panel.add(filesDownloadedCaption);
        panel.add(filesDownloadedValue, strings[3]);

        panel.add(downloadsQuotaCaption);
        panel.add(downloadsQuotaValue, strings[3]);

        panel.add(uploadsQuotaCaption);
        panel.add(uploadsQuotaValue, strings[3]);

        panel.add(transfersQuotaCaption);
        panel.add(transfersQuotaValue, strings[3]);

        panel.setBorder(UITools.createRecommendedBorder());

        return panel;
    }

    private void setCaptions() {
        // Captions are only set here. Changing a language at runtime would need this to run again.
        statusCaption.setText(resources.getString(strings[14]));
        startDateCaption.setText(resources.getString(strings[17]));
        stopDateCaption.setText(resources.getString(strings[16]));
        totalSessionsCaption.setText(resources.getString(strings[13]));
        currentSessionsCaption.setText(resources.getString(strings[15]));
        currentTransfersCaption.setText(resources.getString(strings[18]));
        filesUploadedCaption.setText(resources.getString(strings[10]));
        filesDownloadedCaption.setText(resources.getString(strings[19]));
        downloadsQuotaCaption.setText(resources.getString(strings[11]));
        uploadsQuotaCaption.setText(resources.getString(strings[20]));
        transfersQuotaCaption.setText(resources.getString(strings[12]));
    }

    private String formatDate(Date date) {
        // A null date gives empty text instead of passing null into the message pattern.
        return date != null ? resources.getString(strings[4], date) : "";
    }

    private String formatBytes(long bytes, long files) {
        // The pattern gets the human-readable byte size as its first argument and the file count
        // as its second.
        return resources.getString(strings[6], ByteFormat.format(bytes), files);
    }

    private String formatQuota(Long used, Long quota) {
        // Only the used value is checked for null. The quota is formatted first and the used
        // amount second in the pattern's arguments.
        return used != null
                ? resources.getString(strings[8], ByteFormat.format(quota), ByteFormat.format(used))
                : "";
    }

    /**
     * Holds 21 decoded constants used as resource keys, key prefixes and layout constraints.
     * Indexes are referenced throughout the class, so the order matters.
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
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
    };

    /**
     * Returns the characters of s. Only a one-character input has its character XORed with '['
     * first.
     */
    private static char[] encodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ '[');
        }
        return chars;
    }

    // XOR-decodes a string constant with a repeating five-value key.
    private static String decodeString(char[] chars) {
        // buf aliases the input array, so the characters are decoded in place.
        char[] buf = chars;
        for (int i = 0, len = chars.length; i < len; i++) {
            int key;
            // The key cycles by position modulo 5. For example, index 6 gives 6 % 5 = 1 and uses
            // key 46.
            switch (i % 5) {
                case 0:
                    key = 12;
                    break;
                case 1:
                    key = 46;
                    break;
                case 2:
                    key = 103;
                    break;
                case 3:
                    key = 29;
                    break;
                default:
                    key = 91;
                    break;
            }
            buf[i] = (char) (buf[i] ^ key);
        }
        // Interning lets equal decoded constants share one String instance.
        return new String(buf).intern();
    }
}
