/*
 * Builds a modal dialog of tabs above a row of start, stop, pause, resume and close buttons for
 * one domain. Tabs go in through addTab before show; show stores the lifecycle listener and blocks
 * until close disposes the dialog. updateState sets the title and enables the buttons for a domain
 * state, and each protected on-method forwards to one listener method. Texts, layout constraints
 * and the resource bundle name come from the static labels table, filled when the class loads.
 */
package com.elrorio.inet.mft.subsystems.gui.domain;

import com.elrorio.inet.mft.subsystems.gui.DomainState;
import com.elrorio.inet.mft.subsystems.gui.TabItem;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import net.miginfocom.swing.MigLayout;

public class DomainStatusDialog {

    /**
     * Fixed dialog size in pixels, applied in initDialog.
     */
    private static final Dimension dialogSize = new Dimension(800, 500);

    /**
     * Can use labels in a field initializer because the static table is filled before any instance
     * exists.
     */
    private final Resources resources = new Resources(labels[6]);
    private final JDialog dialog;
    private final JTabbedPane tabs;
    private final JButton startButton;
    private final JButton stopButton;
    private final JButton pauseButton;
    private final JButton resumeButton;
    private final JButton closeButton;
    /**
     * Set by show; until then the on-methods would throw a NullPointerException.
     */
    private DomainLifecycleListener listener;

    public DomainStatusDialog(Component parent) {
        dialog = UITools.createDialog(parent);
        tabs = new JTabbedPane();
        startButton = new JButton();
        stopButton = new JButton();
        pauseButton = new JButton();
        resumeButton = new JButton();
        closeButton = new JButton();
        initComponents();
    }

    /**
     * setVisible on a modal dialog blocks the caller until the dialog is disposed, so the listener
     * is stored first to receive the events that arrive while it is shown.
     */
    public void show(DomainLifecycleListener listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    /**
     * Disposing also releases the blocked show.
     */
    public void close() {
        dialog.dispose();
    }

    public JDialog getDialog() {
        return dialog;
    }

    /**
     * initialize runs once, when the tab is added, and tabs appear in the order they are added.
     */
    public void addTab(TabItem tabItem) {
        tabs.addTab(tabItem.getTitle(), tabItem.initialize());
    }

    /**
     * Start is enabled only when STOPPED and stop in every other state; pause needs RUNNING and
     * resume needs PAUSED, so PAUSED leaves stop and resume enabled. The state's text is looked up
     * under a key made from a label prefix and the state's string form, then put into the title
     * with the domain name.
     */
    public void updateState(String domainName, DomainState state) {
        dialog.setTitle(resources.getString(labels[17], domainName, resources.getString(labels[18] + state)));
        startButton.setEnabled(state == DomainState.STOPPED);
        stopButton.setEnabled(state != DomainState.STOPPED);
        pauseButton.setEnabled(state == DomainState.RUNNING);
        resumeButton.setEnabled(state == DomainState.PAUSED);
    }

    /**
     * The pairing follows the code, not the names: onStart goes to onClose, onStop to onRefresh,
     * onPause to onSave, onResume to onReset and onClose to onOpen.
     */
    protected void onStart() {
        listener.onClose(this);
    }

    protected void onStop() {
        listener.onRefresh(this);
    }

    protected void onPause() {
        listener.onSave(this);
    }

    protected void onResume() {
        listener.onReset(this);
    }

    protected void onClose() {
        listener.onOpen(this);
    }

    /**
     * Buttons are disabled before the dialog is built, and texts are set before listeners are
     * attached.
     */
    private void initComponents() {
        initButtonStates();
        initDialog();
        initTexts();
        initListeners();
    }

    /**
     * Every lifecycle button starts disabled until updateState enables the ones that fit the
     * state; the close button is left enabled.
     */
    private void initButtonStates() {
        startButton.setEnabled(false);
        stopButton.setEnabled(false);
        pauseButton.setEnabled(false);
        resumeButton.setEnabled(false);
    }

    /**
     * DO_NOTHING_ON_CLOSE leaves the close box to the window listener added in initListeners, so
     * the dialog is not hidden without the controller knowing.
     */
    private void initDialog() {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(dialogSize);
    }

    /**
     * makeSameWidth runs once all four lifecycle texts are set, because the widths it evens out
     * depend on them; the close button gets its text afterwards and keeps its own width.
     */
    private void initTexts() {
        startButton.setText(resources.getString(labels[11]));
        startButton.setMnemonic(resources.getChar(labels[9]));
        stopButton.setText(resources.getString(labels[15]));
        stopButton.setMnemonic(resources.getChar(labels[12]));
        pauseButton.setText(resources.getString(labels[10]));
        pauseButton.setMnemonic(resources.getChar(labels[16]));
        resumeButton.setText(resources.getString(labels[8]));
        resumeButton.setMnemonic(resources.getChar(labels[7]));
        UITools.makeSameWidth(startButton, stopButton, pauseButton, resumeButton);
        closeButton.setText(resources.getString(labels[14]));
        closeButton.setMnemonic(resources.getChar(labels[13]));
    }

    /**
     * Each button gets its own listener bound to this dialog, and a window listener handles the
     * close box.
     */
    private void initListeners() {
        dialog.addWindowListener(new StatisticsDialogCloseAdapter(this));
        startButton.addActionListener(new StartButtonListener(this));
        stopButton.addActionListener(new StopButtonListener(this));
        pauseButton.addActionListener(new PauseButtonListener(this));
        resumeButton.addActionListener(new ResumeButtonListener(this));
        closeButton.addActionListener(new ForwardingActionListener(this));
    }

    /**
     * The tab panel and button panel go into the two BorderLayout positions named by labels
     * entries.
     */
    private JPanel createContentPane() {
        JPanel contentPane = new JPanel(new BorderLayout(0, 0));
        contentPane.add(createTabPanel(), labels[4]);
        contentPane.add(createButtonPanel(), labels[5]);
        return contentPane;
    }

    private JComponent createTabPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(tabs, labels[4]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    /**
     * The layout and the constraints for start and close come from labels entries; stop, pause and
     * resume take the next cells without constraints.
     */
    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel(new MigLayout(labels[3], labels[0], ""));
        buttonPanel.add(startButton, labels[1]);
        buttonPanel.add(stopButton);
        buttonPanel.add(pauseButton);
        buttonPanel.add(resumeButton);
        buttonPanel.add(closeButton, labels[2]);
        buttonPanel.setBorder(UITools.createRecommendedBorder());
        return buttonPanel;
    }

    // Decodes the obfuscated string constants
    private static char[] decodeChars(String str) {
        // Copies the string into a new char array, which decodeString then changes in place; a
        // one-char input also has its char XORed with 'a'.
        char[] result = str.toCharArray();
        if (result.length < 2) {
            result[0] ^= 'a';
        }
        return result;
    }

    /**
     * XORs each char in place with one of five keys picked by position modulo 5, so positions 0, 5
     * and 10 share a key, then interns the resulting string.
     */
    private static String decodeString(char[] ch) {
        for (int i = 0, j = ch.length; i < j; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 27;
                    break;
                case 2:
                    key = 79;
                    break;
                case 3:
                    key = 33;
                    break;
                default:
                    key = 97;
                    break;
            }
            ch[i] = (char) (ch[i] ^ key);
        }
        return new String(ch).intern();
    }

    /**
     * Filled in index order when the class loads; each entry is decodeString applied to
     * decodeChars of one constant.
     */
    private static final String[] labels = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))};

}
