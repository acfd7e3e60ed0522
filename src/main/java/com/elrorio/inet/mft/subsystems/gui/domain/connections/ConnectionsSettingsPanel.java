/*
 * Swing settings tab that edits optional connection, transfer and authorization limits and
 * exchanges them as service descriptors. Each limit is a checkbox with one or more spinners: while
 * the box is selected, the getter builds a new descriptor from the spinners, and when it is
 * cleared the getter returns null; each setter does the reverse, selecting the box only for a
 * non-null descriptor. Units are converted at this boundary: sizes are shown in megabytes and
 * carried in bytes, reset periods in days against milliseconds, and authorization timeouts in
 * minutes against milliseconds. The constructor creates every widget and then builds the layout,
 * texts, bindings and initial selection in a fixed order. The OK and Cancel buttons call back
 * through the listener given to setListener, which must be set before either button is used.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.connections;

import com.elrorio.inet.mft.management.descriptors.AccountAuthorizationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.IPAuthorizationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxConcurrentConnectionsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxDownloadsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxFileDownloadSizeServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxFileUploadSizeServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxIPConnectionsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxSessionDownloadsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxSessionUploadsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxTransfersServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxUploadsServiceDescriptor;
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
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

public class ConnectionsSettingsPanel implements TabItem {

    /**
     * Bytes per megabyte (1024 * 1024); the size and volume spinners show megabytes while the
     * descriptors carry bytes.
     */
    private static final long megabyte           = 1048576L;
    /**
     * Milliseconds per day, used for the reset-period spinners: 7 days becomes 604800000 ms.
     */
    private static final long millisPerDay       = 86400000L;
    /**
     * Milliseconds per minute, used for the authorization timeouts: 3 minutes becomes 180000 ms.
     */
    private static final long millisPerMinute    = 60000L;

    /**
     * Source of every visible text and both button mnemonics, loaded from the bundle named by a
     * string-table entry.
     */
    private final Resources                                      resources;
    /**
     * Root component handed out by initialize; it holds the scrollable settings area and the
     * button row.
     */
    private final JPanel                                         panel;
    /**
     * From here on, each checkbox switches one limit on or off, and the spinners listed after it
     * are the values that limit reads only while the box is selected.
     */
    private final JCheckBox                                      maxConcurrentConnectionsBox;
    private final IntegerSpinner                                 maxConcurrentConnectionsSpinner;
    private final JCheckBox                                      maxIPConnectionsBox;
    private final IntegerSpinner                                 maxIPConnectionsSpinner;
    private final JCheckBox                                      maxSessionDownloadsBox;
    private final IntegerSpinner                                 maxSessionDownloadsSpinner;
    private final JCheckBox                                      maxSessionUploadsBox;
    private final IntegerSpinner                                 maxSessionUploadsSpinner;
    private final JCheckBox                                      maxFileDownloadSizeBox;
    private final IntegerSpinner                                 maxFileDownloadSizeSpinner;
    /**
     * Unit captions placed after spinners; they only display text and are never read back.
     */
    private final JLabel                                         maxFileDownloadSizeLabel;
    private final JCheckBox                                      maxFileUploadSizeBox;
    private final IntegerSpinner                                 maxFileUploadSizeSpinner;
    private final JLabel                                         maxFileUploadSizeLabel;
    private final JCheckBox                                      maxDownloadsBox;
    private final IntegerSpinner                                 maxDownloadsSpinner;
    private final JLabel                                         maxDownloadsLabel;
    /**
     * Period spinners give the reset interval in days for the limit of the same name.
     */
    private final IntegerSpinner                                 maxDownloadsPeriodSpinner;
    private final JLabel                                         maxDownloadsPeriodLabel;
    private final JCheckBox                                      maxUploadsBox;
    private final IntegerSpinner                                 maxUploadsSpinner;
    private final JLabel                                         maxUploadsLabel;
    private final IntegerSpinner                                 maxUploadsPeriodSpinner;
    private final JLabel                                         maxUploadsPeriodLabel;
    private final JCheckBox                                      maxTransfersBox;
    private final IntegerSpinner                                 maxTransfersSpinner;
    private final JLabel                                         maxTransfersLabel;
    private final IntegerSpinner                                 maxTransfersPeriodSpinner;
    private final JLabel                                         maxTransfersPeriodLabel;
    private final JCheckBox                                      accountAuthorizationBox;
    private final IntegerSpinner                                 accountAuthorizationMaxAttemptsSpinner;
    private final JLabel                                         accountAuthorizationMaxAttemptsLabel;
    private final IntegerSpinner                                 accountAuthorizationTimeoutSpinner;
    private final JLabel                                         accountAuthorizationTimeoutLabel;
    private final IntegerSpinner                                 accountAuthorizationRestoringSpinner;
    private final JLabel                                         accountAuthorizationRestoringLabel;
    private final JCheckBox                                      ipAuthorizationBox;
    private final IntegerSpinner                                 ipAuthorizationMaxAttemptsSpinner;
    private final JLabel                                         ipAuthorizationMaxAttemptsLabel;
    private final IntegerSpinner                                 ipAuthorizationTimeoutSpinner;
    private final JLabel                                         ipAuthorizationTimeoutLabel;
    private final IntegerSpinner                                 ipAuthorizationRestoringSpinner;
    private final JLabel                                         ipAuthorizationRestoringLabel;
    private final JButton                                        okButton;
    private final JButton                                        cancelButton;
    /**
     * Receiver of OK and Cancel; it stays null until setListener is called, and fireOk and
     * fireCancel dereference it.
     */
    private       ConnectionLimitsListener                            listener;

    /**
     * Every widget is assigned before initComponents runs, because the layout, labelling and
     * binding steps all use these fields and would hit nulls if called earlier.
     */
    public ConnectionsSettingsPanel() {
        int count = initCount;
        resources = new Resources( encodedStrings[11] );
        panel = new JPanel();
        maxConcurrentConnectionsBox = new JCheckBox();
        maxConcurrentConnectionsSpinner = new IntegerSpinner(0L, 1000L, 1L, 100L);
        maxIPConnectionsBox = new JCheckBox();
        maxIPConnectionsSpinner = new IntegerSpinner(0L, 1000L, 1L, 100L);
        maxSessionDownloadsBox = new JCheckBox();
        maxSessionDownloadsSpinner = new IntegerSpinner(0L, 1000L, 10L, 100L);
        maxSessionUploadsBox = new JCheckBox();
        maxSessionUploadsSpinner = new IntegerSpinner(0L, 1000L, 10L, 100L);
        maxFileDownloadSizeBox = new JCheckBox();
        maxFileDownloadSizeSpinner = new IntegerSpinner(0L, 1000L, 10L, 100L);
        maxFileDownloadSizeLabel = new JLabel();
        maxFileUploadSizeBox = new JCheckBox();
        maxFileUploadSizeSpinner = new IntegerSpinner(0L, 1000L, 10L, 100L);
        maxFileUploadSizeLabel = new JLabel();
        maxDownloadsBox = new JCheckBox();
        maxDownloadsSpinner = new IntegerSpinner(0L, 1000000L, 10L, 1000L);
        maxDownloadsLabel = new JLabel();
        maxDownloadsPeriodSpinner = new IntegerSpinner(1L, 1000L, 1L);
        maxDownloadsPeriodLabel = new JLabel();
        maxUploadsBox = new JCheckBox();
        maxUploadsSpinner = new IntegerSpinner(0L, 1000000L, 10L, 1000L);
        maxUploadsLabel = new JLabel();
        maxUploadsPeriodSpinner = new IntegerSpinner(1L, 1000L, 1L);
        maxUploadsPeriodLabel = new JLabel();
        maxTransfersBox = new JCheckBox();
        maxTransfersSpinner = new IntegerSpinner(0L, 1000000L, 10L, 1000L);
        maxTransfersLabel = new JLabel();
        maxTransfersPeriodSpinner = new IntegerSpinner(1L, 1000L, 1L);
        maxTransfersPeriodLabel = new JLabel();
        accountAuthorizationBox = new JCheckBox();
        accountAuthorizationMaxAttemptsSpinner = new IntegerSpinner(1L, 100L, 1L, 3L);
        accountAuthorizationMaxAttemptsLabel = new JLabel();
        accountAuthorizationTimeoutSpinner = new IntegerSpinner(1L, 1000L, 1L, 3L);
        accountAuthorizationTimeoutLabel = new JLabel();
        accountAuthorizationRestoringSpinner = new IntegerSpinner(0L, 1000L, 1L, 60L);
        accountAuthorizationRestoringLabel = new JLabel();
        ipAuthorizationBox = new JCheckBox();
        ipAuthorizationMaxAttemptsSpinner = new IntegerSpinner(1L, 100L, 1L, 3L);
        ipAuthorizationMaxAttemptsLabel = new JLabel();
        ipAuthorizationTimeoutSpinner = new IntegerSpinner(1L, 1000L, 1L, 3L);
        ipAuthorizationTimeoutLabel = new JLabel();
        ipAuthorizationRestoringSpinner = new IntegerSpinner(0L, 1000L, 1L, 60L);
        ipAuthorizationRestoringLabel = new JLabel();
        okButton = new JButton();
        cancelButton = new JButton();
        // Builds the panel from the fully constructed widgets; after this the panel starts with
        // every limit cleared.
        initComponents();
        // When the static initCount has been set to nonzero, each construction raises the shared
        // AbstractEvent.counter by one.
        if ( count != 0 ) {
            int counter = AbstractEvent.counter;
            counter++;
            AbstractEvent.counter = counter;
        }
    }

    @Override
    public String getTitle() {
        // The title is looked up in the resource bundle on each call, not cached.
        return resources.getString( encodedStrings[12] );
    }

    @Override
    public JComponent initialize() {
        // Returns the panel built by the constructor; repeated calls return the same component and
        // rebuild nothing.
        return panel;
    }

    public MaxConcurrentConnectionsServiceDescriptor getMaxConcurrentConnectionsDescriptor() {
        // A cleared box means no limit and yields null; a selected one yields a fresh descriptor
        // from the spinner's current int value on every call.
        return maxConcurrentConnectionsBox.isSelected() ?
                new MaxConcurrentConnectionsServiceDescriptor(
                        maxConcurrentConnectionsSpinner.getIntValue()
                )
                :
                null;
    }

    public void setMaxConcurrentConnectionsDescriptor(
            final MaxConcurrentConnectionsServiceDescriptor descriptor) {
        // Box selection mirrors whether a descriptor was given; for null the spinner keeps its
        // previous number, so selecting the box again shows the last value.
        maxConcurrentConnectionsBox.setSelected( descriptor != null );

        if ( descriptor != null ) {
            maxConcurrentConnectionsSpinner.setIntValue( descriptor.getValue() );
        }
    }

    /**
     * Same pattern as the concurrent-connections getter: null when the box is cleared, otherwise
     * the spinner's int value is used unchanged.
     */
    public MaxIPConnectionsServiceDescriptor getMaxIPConnectionsDescriptor() {
        return maxIPConnectionsBox.isSelected() ?
                new MaxIPConnectionsServiceDescriptor(
                        maxIPConnectionsSpinner.getIntValue()
                )
                :
                null;
    }

    /**
     * Selects the box only for a non-null descriptor and copies its value without any unit
     * conversion.
     */
    public void setMaxIPConnectionsDescriptor( final MaxIPConnectionsServiceDescriptor descriptor ) {
        maxIPConnectionsBox.setSelected( descriptor != null );

        if ( descriptor != null ) {
            maxIPConnectionsSpinner.setIntValue( descriptor.getValue() );
        }
    }

    /**
     * Session download count, passed through as an int with no conversion.
     */
    public MaxSessionDownloadsServiceDescriptor getMaxSessionDownloadsDescriptor() {
        return maxSessionDownloadsBox.isSelected() ?
                new MaxSessionDownloadsServiceDescriptor(
                        maxSessionDownloadsSpinner.getIntValue()
                )
                :
                null;
    }

    /**
     * Null clears the box and leaves the spinner untouched.
     */
    public void setMaxSessionDownloadsDescriptor(
            final MaxSessionDownloadsServiceDescriptor descriptor) {
        maxSessionDownloadsBox.setSelected( descriptor != null );

        if ( descriptor != null ) {
            maxSessionDownloadsSpinner.setIntValue( descriptor.getValue() );
        }
    }

    /**
     * Session upload count, passed through as an int with no conversion.
     */
    public MaxSessionUploadsServiceDescriptor getMaxSessionUploadsDescriptor() {
        return maxSessionUploadsBox.isSelected() ?
                new MaxSessionUploadsServiceDescriptor(
                        maxSessionUploadsSpinner.getIntValue()
                )
                :
                null;
    }

    /**
     * Null clears the box and leaves the spinner untouched.
     */
    public void setMaxSessionUploadsDescriptor(
            final MaxSessionUploadsServiceDescriptor descriptor) {
        maxSessionUploadsBox.setSelected( descriptor != null );

        if ( descriptor != null ) {
            maxSessionUploadsSpinner.setIntValue( descriptor.getValue() );
        }
    }

    public MaxFileDownloadSizeServiceDescriptor getMaxFileDownloadSizeDescriptor() {
        // The spinner holds megabytes, multiplied here into bytes in long arithmetic: 10 becomes
        // 10485760.
        return maxFileDownloadSizeBox.isSelected() ?
                new MaxFileDownloadSizeServiceDescriptor(
                        megabyte * maxFileDownloadSizeSpinner.getLongValue()
                )
                :
                null;
    }

    public void setMaxFileDownloadSizeDescriptor(
            final MaxFileDownloadSizeServiceDescriptor descriptor) {
        maxFileDownloadSizeBox.setSelected( descriptor != null );

        if ( descriptor != null ) {
            // Integer division drops any remainder, so 1572864 bytes (1.5 MB) shows as 1 and
            // reading the descriptor back gives 1048576.
            maxFileDownloadSizeSpinner.setLongValue( descriptor.getValue() / megabyte );
        }
    }

    public MaxFileUploadSizeServiceDescriptor getMaxFileUploadSizeDescriptor() {
        // Same megabyte-to-byte conversion as the download size: 25 becomes 26214400 bytes.
        return maxFileUploadSizeBox.isSelected() ? new MaxFileUploadSizeServiceDescriptor(
                megabyte * maxFileUploadSizeSpinner.getLongValue()
        )
                :
                null;
    }

    public void setMaxFileUploadSizeDescriptor(
            final MaxFileUploadSizeServiceDescriptor descriptor) {
        maxFileUploadSizeBox.setSelected( descriptor != null );

        if ( descriptor != null ) {
            // Bytes back to megabytes with truncation, as in the download-size setter.
            maxFileUploadSizeSpinner.setLongValue( descriptor.getValue() / megabyte );
        }
    }

    public MaxDownloadsServiceDescriptor getMaxDownloadsDescriptor() {
        // Builds a volume limit with a reset period: 500 MB every 7 days becomes 524288000 bytes
        // per 604800000 ms.
        return maxDownloadsBox.isSelected() ?
                new MaxDownloadsServiceDescriptor(
                        megabyte * maxDownloadsSpinner.getLongValue(),
                        millisPerDay * maxDownloadsPeriodSpinner.getLongValue()
                )
                :
                null;
    }

    public void setMaxDownloadsDescriptor( final MaxDownloadsServiceDescriptor descriptor ) {
        maxDownloadsBox.setSelected( descriptor != null );

        if ( descriptor != null ) {
            // Both values are converted back by integer division, so amounts that are not whole
            // megabytes or whole days are truncated: 129600000 ms (1.5 days) shows as 1.
            maxDownloadsSpinner.setLongValue(
                    descriptor.getValue() / megabyte
            );
            maxDownloadsPeriodSpinner.setLongValue(
                    descriptor.getResetPeriod() / millisPerDay
            );
        }
    }

    public MaxUploadsServiceDescriptor getMaxUploadsDescriptor() {
        // Same two-part conversion as downloads: megabytes to bytes and days to milliseconds.
        return maxUploadsBox.isSelected() ?
                new MaxUploadsServiceDescriptor(
                        megabyte * maxUploadsSpinner.getLongValue(),
                        millisPerDay * maxUploadsPeriodSpinner.getLongValue()
                )
                :
                null;
    }

    public void setMaxUploadsDescriptor( final MaxUploadsServiceDescriptor descriptor ) {
        maxUploadsBox.setSelected( descriptor != null );

        if ( descriptor != null ) {
            // Reverse conversion for uploads, truncating partial megabytes and partial days.
            maxUploadsSpinner.setLongValue(
                    descriptor.getValue() / megabyte
            );
            maxUploadsPeriodSpinner.setLongValue(
                    descriptor.getResetPeriod() / millisPerDay
            );
        }
    }

    public MaxTransfersServiceDescriptor getMaxTransfersDescriptor() {
        // Combined transfer volume, converted like downloads and uploads: 1000 MB per 1 day
        // becomes 1048576000 bytes per 86400000 ms.
        return maxTransfersBox.isSelected() ?
                new MaxTransfersServiceDescriptor(
                        megabyte * maxTransfersSpinner.getLongValue(),
                        millisPerDay * maxTransfersPeriodSpinner.getLongValue()
                )
                :
                null;
    }

    public void setMaxTransfersDescriptor( final MaxTransfersServiceDescriptor descriptor ) {
        maxTransfersBox.setSelected( descriptor != null );

        if ( descriptor != null ) {
            // Reverse conversion for transfers, with the same truncation.
            maxTransfersSpinner.setLongValue(
                    descriptor.getValue() / megabyte
            );
            maxTransfersPeriodSpinner.setLongValue(
                    descriptor.getResetPeriod() / millisPerDay
            );
        }
    }

    public AccountAuthorizationServiceDescriptor getAccountAuthorizationDescriptor() {
        // The attempt count passes through unchanged while both timeouts go from minutes to
        // milliseconds: 3 and 60 become 180000 and 3600000 ms.
        return accountAuthorizationBox.isSelected() ?
                new AccountAuthorizationServiceDescriptor(
                        accountAuthorizationMaxAttemptsSpinner.getIntValue(),
                        accountAuthorizationTimeoutSpinner.getLongValue() * millisPerMinute,
                        accountAuthorizationRestoringSpinner.getLongValue() * millisPerMinute
                )
                :
                null;
    }

    public void setAccountAuthorizationDescriptor(
            final AccountAuthorizationServiceDescriptor descriptor ) {
        accountAuthorizationBox.setSelected( descriptor != null );

        if ( descriptor != null ) {
            // Milliseconds are divided back into minutes with truncation, so 90000 ms shows as 1
            // minute.
            accountAuthorizationMaxAttemptsSpinner.setIntValue(
                    descriptor.getMaxAttempts()
            );
            accountAuthorizationTimeoutSpinner.setLongValue(
                    descriptor.getMaxTimeout() / millisPerMinute
            );
            accountAuthorizationRestoringSpinner.setLongValue(
                    descriptor.getRestoringTimeout() / millisPerMinute
            );
        }
    }

    public IPAuthorizationServiceDescriptor getIPAuthorizationDescriptor() {
        // Same construction as account authorization, applied to the IP-based spinners.
        return ipAuthorizationBox.isSelected() ?
                new IPAuthorizationServiceDescriptor(
                        ipAuthorizationMaxAttemptsSpinner.getIntValue(),
                        ipAuthorizationTimeoutSpinner.getLongValue() * millisPerMinute,
                        ipAuthorizationRestoringSpinner.getLongValue() * millisPerMinute
                )
                :
                null;
    }

    public void setIPAuthorizationDescriptor(
            final IPAuthorizationServiceDescriptor descriptor ) {
        ipAuthorizationBox.setSelected( descriptor != null );

        if ( descriptor != null ) {
            // Reverse of the getter: attempts copied as-is, both timeouts truncated to whole
            // minutes.
            ipAuthorizationMaxAttemptsSpinner.setIntValue(
                    descriptor.getMaxAttempts()
            );
            ipAuthorizationTimeoutSpinner.setLongValue(
                    descriptor.getMaxTimeout() / millisPerMinute
            );
            ipAuthorizationRestoringSpinner.setLongValue(
                    descriptor.getRestoringTimeout() / millisPerMinute
            );
        }
    }

    public void reset() {
        // no op
    }

    /**
     * Keeps a single listener; passing it to Parameters.assertNotNull comes before the store, and
     * a later call replaces the earlier listener.
     */
    public void setListener( final ConnectionLimitsListener listener ) {

        Parameters.assertNotNull( listener );

        this.listener = listener;
    }

    /**
     * Called by OkActionListener; passes this panel so the listener can read the current limits
     * through the getters.
     */
    protected void fireOk() {
        listener.onSettingsChanged( this );
    }

    /**
     * Called by CancelActionListener; like fireOk it needs setListener to have run first, or the
     * call on the null listener throws NullPointerException.
     */
    protected void fireCancel() {
        listener.onSettingsSaved( this );
    }

    /**
     * Order matters: the widgets are placed into containers, then given texts, then bound to their
     * checkboxes, and only then are all boxes cleared, so the initial selection is set once the
     * bindings exist.
     */
    private void initComponents() {
        layoutComponents();
        setLabels();
        bindEnablers();
        clearSelections();
    }

    private void layoutComponents() {
        // Two-region layout with no gaps; the region names for the settings area and the button
        // row come from the string table.
        panel.setLayout( new BorderLayout( 0, 0 ) );
        panel.add( createScrollPanel(), encodedStrings[4] );
        panel.add( createButtonPanel(), encodedStrings[3] );
    }

    private void setLabels() {
        // Each checkbox and unit label gets its text from the bundle, using keys held in the
        // string table.
        maxConcurrentConnectionsBox.setText(
                resources.getString( encodedStrings[16] )
        );
        maxIPConnectionsBox.setText(
                resources.getString( encodedStrings[14] )
        );
        maxSessionDownloadsBox.setText(
                resources.getString( encodedStrings[23] )
        );
        maxSessionUploadsBox.setText(
                resources.getString( encodedStrings[22] )
        );
        maxFileDownloadSizeBox.setText(
                resources.getString( encodedStrings[24] )
        );
        maxFileDownloadSizeLabel.setText(
                resources.getString( encodedStrings[36] )
        );
        maxFileUploadSizeBox.setText(
                resources.getString( encodedStrings[29] )
        );
        maxFileUploadSizeLabel.setText(
                resources.getString( encodedStrings[25] )
        );
        maxDownloadsBox.setText(
                resources.getString( encodedStrings[33] )
        );
        maxDownloadsLabel.setText(
                resources.getString( encodedStrings[26] )
        );
        maxDownloadsPeriodLabel.setText(
                resources.getString( encodedStrings[38] )
        );
        maxUploadsBox.setText(
                resources.getString( encodedStrings[17] )
        );
        maxUploadsLabel.setText(
                resources.getString( encodedStrings[31] )
        );
        maxUploadsPeriodLabel.setText(
                resources.getString( encodedStrings[40] )
        );
        maxTransfersBox.setText(
                resources.getString( encodedStrings[18] )
        );
        maxTransfersLabel.setText(
                resources.getString( encodedStrings[41] )
        );
        maxTransfersPeriodLabel.setText(
                resources.getString( encodedStrings[21] )
        );
        accountAuthorizationBox.setText(
                resources.getString( encodedStrings[37] )
        );
        accountAuthorizationMaxAttemptsLabel.setText(
                resources.getString( encodedStrings[19] )
        );
        accountAuthorizationTimeoutLabel.setText(
                resources.getString( encodedStrings[15] )
        );
        accountAuthorizationRestoringLabel.setText(
                resources.getString( encodedStrings[20] )
        );
        ipAuthorizationBox.setText(
                resources.getString( encodedStrings[34] )
        );
        ipAuthorizationMaxAttemptsLabel.setText(
                resources.getString( encodedStrings[35] )
        );
        ipAuthorizationTimeoutLabel.setText(
                resources.getString( encodedStrings[32] )
        );
        ipAuthorizationRestoringLabel.setText(
                resources.getString( encodedStrings[13] )
        );
        okButton.setText(
                resources.getString( encodedStrings[27] )
        );
        // Mnemonics are read as single characters from the bundle, giving each button a keyboard
        // shortcut.
        okButton.setMnemonic(
                resources.getChar( encodedStrings[28] )
        );
        cancelButton.setText(
                resources.getString( encodedStrings[30] )
        );
        cancelButton.setMnemonic(
                resources.getChar( encodedStrings[39] )
        );
        // Runs after both button texts are set, so the widths are matched against the final
        // labels.
        UITools.makeSameWidth( okButton, cancelButton );
    }

    private void bindEnablers() {
        // Each checkbox governs the spinners it is bound with: the volume limits tie their amount
        // and period spinners to one box, and each authorization box governs all three of its
        // spinners.
        Enabler.bind( maxConcurrentConnectionsBox, maxConcurrentConnectionsSpinner );
        Enabler.bind( maxIPConnectionsBox, maxIPConnectionsSpinner );
        Enabler.bind( maxSessionDownloadsBox, maxSessionDownloadsSpinner );
        Enabler.bind( maxSessionUploadsBox, maxSessionUploadsSpinner );
        Enabler.bind( maxFileDownloadSizeBox, maxFileDownloadSizeSpinner );
        Enabler.bind( maxFileUploadSizeBox, maxFileUploadSizeSpinner );
        Enabler.bind( maxDownloadsBox, maxDownloadsSpinner, maxDownloadsPeriodSpinner );
        Enabler.bind( maxUploadsBox, maxUploadsSpinner, maxUploadsPeriodSpinner );
        Enabler.bind( maxTransfersBox, maxTransfersSpinner, maxTransfersPeriodSpinner );
        Enabler.bind(
                accountAuthorizationBox,
                accountAuthorizationMaxAttemptsSpinner,
                accountAuthorizationTimeoutSpinner,
                accountAuthorizationRestoringSpinner
        );
        Enabler.bind(
                ipAuthorizationBox,
                ipAuthorizationMaxAttemptsSpinner,
                ipAuthorizationTimeoutSpinner,
                ipAuthorizationRestoringSpinner
        );

        // The buttons report through small listener objects that call back into fireOk and
        // fireCancel.
        okButton.addActionListener( new OkActionListener( this ) );
        cancelButton.addActionListener( new CancelActionListener( this ) );
    }

    private void clearSelections() {
        // Every box starts cleared, so until a setter is called each getter returns null.
        maxConcurrentConnectionsBox.setSelected( false );
        maxIPConnectionsBox.setSelected( false );
        maxSessionDownloadsBox.setSelected( false );
        maxSessionUploadsBox.setSelected( false );
        maxFileDownloadSizeBox.setSelected( false );
        maxFileUploadSizeBox.setSelected( false );
        maxDownloadsBox.setSelected( false );
        maxUploadsBox.setSelected( false );
        maxTransfersBox.setSelected( false );
        accountAuthorizationBox.setSelected( false );
        ipAuthorizationBox.setSelected( false );
    }

    private JPanel createScrollPanel() {
        // The settings grid goes inside a scroll pane, so its long list of rows can scroll when
        // the tab is smaller than the grid.
        JPanel panel = new JPanel( new BorderLayout( 0, 0 ) );

        panel.add( new JScrollPane( createSettingsPanel() ), encodedStrings[4] );
        panel.setBorder( UITools.createDataBorder() );

        return panel;
    }

    private JPanel createSettingsPanel() {
        // MigLayout grid whose layout, column and row constraints all come from the string table.
        JPanel panel = new JPanel(
                new MigLayout(
                        encodedStrings[8],
                        encodedStrings[6],
                        encodedStrings[9]
                )
        );

        // Widgets are added row by row in reading order: the checkbox, then its spinners and unit
        // labels; some adds carry a constraint string from the table, and the three-part rows use
        // different constraint entries on their first spinner.
        panel.add( maxConcurrentConnectionsBox );
        panel.add( maxConcurrentConnectionsSpinner, encodedStrings[10] );
        panel.add( maxIPConnectionsBox );
        panel.add( maxIPConnectionsSpinner, encodedStrings[10] );
        panel.add( maxSessionDownloadsBox );
        panel.add( maxSessionDownloadsSpinner, encodedStrings[10] );
        panel.add( maxSessionUploadsBox );
        panel.add( maxSessionUploadsSpinner, encodedStrings[10] );
        panel.add( maxFileDownloadSizeBox );
        panel.add( maxFileDownloadSizeSpinner );
        panel.add( maxFileDownloadSizeLabel, encodedStrings[10] );
        panel.add( maxFileUploadSizeBox );
        panel.add( maxFileUploadSizeSpinner );
        panel.add( maxFileUploadSizeLabel, encodedStrings[10] );
        panel.add( maxDownloadsBox );
        panel.add( maxDownloadsSpinner, encodedStrings[5] );
        panel.add( maxDownloadsLabel );
        panel.add( maxDownloadsPeriodSpinner );
        panel.add( maxDownloadsPeriodLabel, encodedStrings[10] );
        panel.add( maxUploadsBox );
        panel.add( maxUploadsSpinner, encodedStrings[5] );
        panel.add( maxUploadsLabel );
        panel.add( maxUploadsPeriodSpinner );
        panel.add( maxUploadsPeriodLabel, encodedStrings[10] );
        panel.add( maxTransfersBox );
        panel.add( maxTransfersSpinner, encodedStrings[5] );
        panel.add( maxTransfersLabel );
        panel.add( maxTransfersPeriodSpinner );
        panel.add( maxTransfersPeriodLabel, encodedStrings[10] );
        panel.add( accountAuthorizationBox );
        panel.add( accountAuthorizationMaxAttemptsSpinner, encodedStrings[7] );
        panel.add( accountAuthorizationMaxAttemptsLabel );
        panel.add( accountAuthorizationTimeoutSpinner );
        panel.add( accountAuthorizationTimeoutLabel );
        panel.add( accountAuthorizationRestoringSpinner );
        panel.add( accountAuthorizationRestoringLabel, encodedStrings[10] );
        panel.add( ipAuthorizationBox );
        panel.add( ipAuthorizationMaxAttemptsSpinner, encodedStrings[7] );
        panel.add( ipAuthorizationMaxAttemptsLabel );
        panel.add( ipAuthorizationTimeoutSpinner );
        panel.add( ipAuthorizationTimeoutLabel );
        panel.add( ipAuthorizationRestoringSpinner );
        panel.add( ipAuthorizationRestoringLabel, encodedStrings[10] );
        panel.setBorder(
                UITools.createRecommendedBorder()
        );

        return panel;
    }

    private JPanel createButtonPanel() {
        // Button row laid out by MigLayout, with the row constraint left empty.
        JPanel panel = new JPanel(
                new MigLayout( encodedStrings[1], encodedStrings[0], "" )
        );

        // OK is added first with a constraint from the table, then Cancel.
        panel.add( okButton, encodedStrings[2] );
        panel.add( cancelButton );
        panel.setBorder(
                UITools.createRecommendedBorder()
        );

        return panel;
    }

    public static int initCount = 0;
    /**
     * String constants built once at class load by passing each literal through encodeChars and
     * then decodeString; the constructor and layout code pick entries by index for resource keys
     * and layout constraints.
     */
    private static final String[] encodedStrings = {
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
            decodeString(encodeChars(""))
    };

    // First step of unmasking a string constant: single-character values get an extra XOR.
    private static char[] encodeChars( String value ) {
        // toCharArray returns a fresh array, so the in-place XOR here and in decodeString never
        // alters the literal itself.
        char[] chars = value.toCharArray();
        if ( chars.length < 2 ) {
            chars[0] ^= 0x48;
        }
        return chars;
    }

    // Unmasks the characters with a repeating five-value XOR key.
    private static String decodeString( char[] chars ) {
        // Each character is XORed with a key chosen by its position modulo 5, so the key repeats
        // every five characters: positions 0 and 5 both use 120, so a character with code 65 at
        // position 0 becomes 65 ^ 120 = 57.
        for ( int index = 0; index < chars.length; index++ ) {
            int key;
            switch ( index % 5 ) {
                case 0:
                    key = 120;
                    break;
                case 1:
                    key = 22;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 21;
                    break;
                default:
                    key = 72;
                    break;
            }
            chars[index] = (char) ( chars[index] ^ key );
        }
        // intern returns the pooled instance, so equal constants share one String object.
        return new String( chars ).intern();
    }
}
