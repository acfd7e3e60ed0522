/*
 * Modal dialog that asks which sessions to close for one selected connection: only that session,
 * all sessions of its user, all from its client address, or all on its service. populate fills the
 * four radio-button texts from a ConnectionStatistics and resets the choice to the current
 * session. show then stores the listener and blocks, since the dialog is modal. The OK and Cancel
 * buttons and the window get listener objects in initListeners, and notifyOk and notifyCancel pass
 * the outcome to the stored listener. That listener closes the dialog and reads getSelector.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.statistics;

import com.elrorio.inet.mft.CloseSessionSelector;
import com.elrorio.inet.mft.ConnectionStatistics;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.StringTools;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import net.miginfocom.swing.MigLayout;

public class CloseSessionDialog {

    //<constants> ------------------------------------------------------------

    private static final Dimension DIALOG_SIZE = new Dimension(450, 300);

    //<fields> ---------------------------------------------------------------

    private final Resources resources = new Resources(strings[21]);

    private final JDialog dialog;
    private final JLabel label;
    /**
     * These are the four choices; getSelector maps them to CloseSessionSelector values, with
     * sessionButton as its fallback.
     */
    private final JRadioButton sessionButton;
    private final JRadioButton userButton;
    private final JRadioButton clientIpButton;
    private final JRadioButton serviceButton;
    private final JButton okButton;
    private final JButton cancelButton;

    /**
     * Each show call sets this; notifyOk and notifyCancel use it, and it stays null until the
     * first show.
     */
    private CloseSessionListener listener;

    //<init> -----------------------------------------------------------------

    public CloseSessionDialog(Component parent) {

        // The dialog is created first because init sets its content pane, size and listeners.
        dialog = UITools.createDialog(parent);

        label = new JLabel();
        sessionButton = new JRadioButton();
        userButton = new JRadioButton();
        clientIpButton = new JRadioButton();
        serviceButton = new JRadioButton();
        okButton = new JButton();
        cancelButton = new JButton();

        // init runs only after every widget exists, because it lays them out, labels them and
        // attaches listeners.
        init();
    }

    //<methods> --------------------------------------------------------------

    public void show(CloseSessionListener listener) {

        Parameters.assertNotNull(listener);
        this.listener = listener;

        // The dialog is centred on the parent it was created with, on each show.
        dialog.setLocationRelativeTo(dialog.getParent());
        // Because the dialog is modal, this call returns only once the dialog is hidden or
        // disposed.
        dialog.setVisible(true);
    }

    public void close() {

        // dispose releases the native window but keeps the Swing components, so the same dialog
        // can be populated and shown again.
        dialog.dispose();
    }

    public JDialog getDialog() {

        return dialog;
    }

    public void populate(ConnectionStatistics statistics) {

        // The session text needs all four endpoint values: remote address and port, then local
        // address and port.
        String sessionContent = resources.getString(strings[19],
                statistics.getRemoteAddress(), statistics.getRemotePort(),
                statistics.getLocalAddress(), statistics.getLocalPort());
        sessionButton.setText(sessionContent);

        String username = statistics.getUsername();

        String userContent = resources.getString(strings[17], username);
        userButton.setText(userContent);
        // The per-user choice is disabled when StringTools.isValidString rejects the connection's
        // username.
        userButton.setEnabled(StringTools.isValidString(username));

        String clientIpContent = resources.getString(strings[18], statistics.getRemoteAddress());
        clientIpButton.setText(clientIpContent);

        String serviceContent = resources.getString(strings[20],
                statistics.getLocalAddress(), statistics.getLocalPort());
        serviceButton.setText(serviceContent);

        // The choice is reset on every populate, so a selection made for an earlier connection
        // does not carry over.
        sessionButton.setSelected(true);
    }

    public CloseSessionSelector getSelector() {

        // The buttons are checked in the order user, client IP, service, and the first selected
        // one wins; with none of them selected, only the current session is closed.
        if (userButton.isSelected()) return CloseSessionSelector.ALL_USER_SESSIONS;
        if (clientIpButton.isSelected()) return CloseSessionSelector.ALL_CLIENT_IP_SESSIONS;
        if (serviceButton.isSelected()) return CloseSessionSelector.ALL_SERVICE_SESSIONS;
        return CloseSessionSelector.CURRENT_SESSION;
    }

    //<events> ---------------------------------------------------------------

    protected void notifyOk() {

        // This throws if show has never been called, because the listener is still null.
        listener.onOk(this);
    }

    protected void notifyCancel() {

        listener.onCancel(this);
    }

    //<helpers> --------------------------------------------------------------

    private void init() {

        // The content pane must exist before initListeners, which binds keys on it.
        initDialog();
        initTexts();
        initListeners();
    }

    private void initDialog() {

        dialog.setContentPane(createContentPane());
        // The close box does nothing on its own, so the dialog is dismissed only by the attached
        // window listener or by close.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        // The modal setting is what makes show block the caller.
        dialog.setModal(true);
        dialog.setSize(DIALOG_SIZE);
    }

    private void initTexts() {

        dialog.setTitle(resources.getString(strings[8]));
        label.setText(resources.getString(strings[7]));

        okButton.setText(resources.getString(strings[6]));
        okButton.setMnemonic(resources.getChar(strings[5]));

        cancelButton.setText(resources.getString(strings[9]));
        cancelButton.setMnemonic(resources.getChar(strings[10]));

        // Both buttons get the same width whatever their label lengths.
        UITools.makeSameWidth(okButton, cancelButton);
    }

    private void initListeners() {

        UITools.group(sessionButton, userButton, clientIpButton, serviceButton);

        dialog.addWindowListener(new CloseSessionWindowListener(this));
        okButton.addActionListener(new OkButtonListener(this));
        cancelButton.addActionListener(new CancelButtonListener(this));

        UITools.setupStroke((JComponent)dialog.getContentPane(), KeyEvent.VK_ENTER, strings[0], okButton.getAction());
        UITools.setupStroke((JComponent)dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[1], cancelButton.getAction());
    }

    private JComponent createContentPane() {

        // Header, selector and button panels are stacked in one BorderLayout with no gaps between
        // them.
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(createHeaderPanel(), strings[4]);
        panel.add(createSelectorPanel(), strings[2]);
        panel.add(createButtonPanel(), strings[3]);

        return panel;
    }

    private JPanel createHeaderPanel() {

        // The header is white, with the label left-aligned and 12-pixel gaps.
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(label);

        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private JPanel createSelectorPanel() {

        JPanel panel = new JPanel(new BorderLayout(0, 12));
        panel.add(createRadioPanel(), strings[2]);

        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JComponent createRadioPanel() {

        JPanel panel = new JPanel(new MigLayout(strings[12], strings[15], strings[16]));
        panel.add(sessionButton, strings[14]);
        panel.add(userButton, strings[14]);
        panel.add(clientIpButton, strings[14]);
        panel.add(serviceButton, strings[14]);

        return panel;
    }

    private JPanel createButtonPanel() {

        // The OK button gets an extra constraint, and Cancel uses the layout's default.
        JPanel panel = new JPanel(new MigLayout(strings[12], strings[13], ""));
        panel.add(okButton, strings[11]);
        panel.add(cancelButton);

        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    // Strings are stored masked and unmasked when the class is loaded.
    private static char[] prepare(String value) {

        // Turns the stored text into a mutable char array for decode; a one-char value also has
        // its first char XORed with an extra mask.
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4c;
        }
        return chars;
    }

    private static String decode(char[] chars) {

        // Each char is XORed with a key that repeats every five positions, and the result is
        // interned.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 45; break;
                case 1: key = 111; break;
                case 2: key = 95; break;
                case 3: key = 84; break;
                default: key = 76; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    //<static> ---------------------------------------------------------------

    private static final String[] strings = {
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
            decode(prepare("")),
            decode(prepare("")),
    };

}
