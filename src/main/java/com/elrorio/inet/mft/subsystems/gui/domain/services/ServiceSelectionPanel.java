/*
 * Builds the settings form once in the constructor and exposes it as a tab through getTitle and
 * initialize, with getters and setters that convert between widgets and configuration values. Text
 * components hold the banners and the version. The timeout is edited in whole seconds but read and
 * written in milliseconds. Each buffer size is optional: its check box decides both whether the
 * spinner is enabled and whether the getter returns a value or null. The algorithms, save and
 * reset buttons only notify the ServiceListActions given to setListener, which must be set before
 * any of them is pressed.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services;

import com.elrorio.inet.mft.subsystems.gui.TabItem;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * The domain's SFTP settings tab: startup and authentication banners, software version, connection
 * timeout, socket buffer sizes and the algorithm lists (TabbedListDialog). The commit holds no texts
 * for this tab; the labels are plain English ones.
 */
public class ServiceSelectionPanel implements TabItem {

    /**
     * Milliseconds per second, for converting the timeout spinner's seconds.
     */
    private static final long SECOND_MILLIS = 1000;

    private final ClipboardMenuController clipboard;

    private final JPanel panel = new JPanel(new BorderLayout(0, 0));
    private final JTextArea startupBannerArea = new JTextArea(4, 30);
    private final JTextArea authBannerArea = new JTextArea(4, 30);
    private final JTextField versionField = new JTextField();
    private final IntegerSpinner timeoutSpinner = new IntegerSpinner(1L, 3600L, 1L);
    private final JCheckBox receiveBufferCheck = new JCheckBox("Receive buffer size (bytes):");
    private final IntegerSpinner receiveBufferSpinner = new IntegerSpinner(1024L, Integer.MAX_VALUE, 1024L);
    private final JCheckBox sendBufferCheck = new JCheckBox("Send buffer size (bytes):");
    private final IntegerSpinner sendBufferSpinner = new IntegerSpinner(1024L, Integer.MAX_VALUE, 1024L);
    private final JButton algorithmsButton = new JButton("Algorithms...");
    private final JButton saveButton = new JButton("Save");
    private final JButton resetButton = new JButton("Reset");

    /**
     * Receives button presses; it is null until setListener is called, and the button handlers
     * call it without a null check.
     */
    private ServiceListActions listener;

    public ServiceSelectionPanel(ClipboardMenuController clipboard) {
        Parameters.assertNotNull(clipboard);
        this.clipboard = clipboard;
        build();
    }

    public String getTitle() {
        return "SFTP";
    }

    public JComponent initialize() {
        return panel;
    }

    public void setListener(ServiceListActions listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
    }

    public String getStartupBanner() {
        return startupBannerArea.getText();
    }

    public void setStartupBanner(String text) {
        startupBannerArea.setText(text);
    }

    public String getAuthBanner() {
        return authBannerArea.getText();
    }

    public void setAuthBanner(String text) {
        authBannerArea.setText(text);
    }

    public String getSoftwareVersion() {
        return versionField.getText();
    }

    public void setSoftwareVersion(String text) {
        versionField.setText(text);
    }

    /**
     * Seconds times 1000: a spinner value of 90 gives 90000 ms.
     */
    public long getTimeoutMillis() {
        return timeoutSpinner.getLongValue() * SECOND_MILLIS;
    }

    public void setTimeoutMillis(long millis) {
        // Integer division rounds down and Math.max keeps at least one second: 1500 ms shows 1 s,
        // and 999 ms or 0 ms also show 1 s, so such values read back as 1000 ms.
        timeoutSpinner.setLongValue(Math.max(1L, millis / SECOND_MILLIS));
    }

    /** null when not set */
    public Integer getReceiveBufferSize() {
        return receiveBufferCheck.isSelected() ? Integer.valueOf(receiveBufferSpinner.getIntValue()) : null;
    }

    public void setReceiveBufferSize(Integer size) {
        // Null clears the check box and disables the spinner but leaves its previous number in
        // place, so checking the box again shows that old number.
        receiveBufferCheck.setSelected(size != null);
        receiveBufferSpinner.setEnabled(size != null);
        if (size != null) {
            receiveBufferSpinner.setIntValue(size.intValue());
        }
    }

    /** null when not set */
    public Integer getSendBufferSize() {
        return sendBufferCheck.isSelected() ? Integer.valueOf(sendBufferSpinner.getIntValue()) : null;
    }

    public void setSendBufferSize(Integer size) {
        // Same rule as the receive buffer: null unchecks and disables without touching the
        // spinner's value.
        sendBufferCheck.setSelected(size != null);
        sendBufferSpinner.setEnabled(size != null);
        if (size != null) {
            sendBufferSpinner.setIntValue(size.intValue());
        }
    }

    private void build() {
        // Two columns: labels at their preferred width, then a column that grows and fills the
        // remaining width for the inputs.
        JPanel fields = new JPanel(new MigLayout("", "[][grow,fill]", ""));
        // top aligns the label with the first line of the multi-line banner area.
        fields.add(new JLabel("Startup banner:"), "top");
        fields.add(new JScrollPane(startupBannerArea), "wrap");
        fields.add(new JLabel("Authentication banner:"), "top");
        fields.add(new JScrollPane(authBannerArea), "wrap");
        fields.add(new JLabel("Software version:"));
        fields.add(versionField, "wrap");
        fields.add(new JLabel("Connection timeout (seconds):"));
        // growx 0 keeps the spinner at its preferred width instead of filling the column.
        fields.add(timeoutSpinner, "growx 0, wrap");
        fields.add(receiveBufferCheck);
        fields.add(receiveBufferSpinner, "growx 0, wrap");
        fields.add(sendBufferCheck);
        fields.add(sendBufferSpinner, "growx 0, wrap");
        // skip leaves the label column empty, so the button sits under the inputs.
        fields.add(algorithmsButton, "skip, growx 0");

        JPanel data = new JPanel(new BorderLayout(0, 0));
        // The form sits in a scroll pane so a small tab can still reach every field, while the
        // save and reset buttons stay outside it at the bottom.
        data.add(new JScrollPane(fields), BorderLayout.CENTER);
        data.setBorder(UITools.createDataBorder());

        JPanel buttons = new JPanel(new MigLayout("insets 0", "push[][]", ""));
        buttons.add(saveButton);
        buttons.add(resetButton);
        buttons.setBorder(UITools.createRecommendedBorder());
        UITools.makeSameWidth(saveButton, resetButton);

        panel.add(data, BorderLayout.CENTER);
        panel.add(buttons, BorderLayout.SOUTH);

        clipboard.bind(startupBannerArea);
        clipboard.bind(authBannerArea);
        clipboard.bind(versionField);
        // The check boxes enable their spinners directly; the setters do the same when the form is
        // filled, so both paths keep check box and spinner in step.
        receiveBufferCheck.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                receiveBufferSpinner.setEnabled(receiveBufferCheck.isSelected());
            }
        });
        sendBufferCheck.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                sendBufferSpinner.setEnabled(sendBufferCheck.isSelected());
            }
        });
        algorithmsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                listener.onAlgorithms(ServiceSelectionPanel.this);
            }
        });
        saveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                listener.onSave(ServiceSelectionPanel.this);
            }
        });
        resetButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                listener.onReset(ServiceSelectionPanel.this);
            }
        });
    }
}
