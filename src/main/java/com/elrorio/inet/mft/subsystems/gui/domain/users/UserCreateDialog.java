/*
 * Hosts the modal dialog for creating a user, with five caller-supplied editors in tabs under a
 * white header message and OK and Cancel below. The constructor stores the panels and then runs
 * initialize, which adds the tabs, builds the window, applies localized text and wires listeners,
 * in that order. show stores a UsersListener and opens the dialog. onOk and onCancel only notify
 * that listener with this dialog, and the window is disposed through close. Every resource key,
 * layout constraint and action name comes from the static labels array by index.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

import com.elrorio.inet.mft.subsystems.gui.domain.users.domainadministration.DomainUserOptionsPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.users.info.UserInfoEditor;
import com.elrorio.inet.mft.subsystems.gui.domain.users.ipaccess.IpAccessPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.users.quotas.QuotaPanel;
import com.elrorio.inet.mft.subsystems.gui.vfs.VirtualFileListPanel;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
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
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class UserCreateDialog {
    /**
     * Fixed size applied in configureDialog; the dialog is not packed to fit its contents.
     */
    private static final Dimension DIALOG_SIZE = new Dimension(600, 600);
    /**
     * labels is static, so it is filled at class load, before this instance field reads index 13
     * as the Resources argument.
     */
    private final Resources resources = new Resources(labels[13]);
    private final JDialog dialog;
    private final JLabel messageLabel;
    private final JTabbedPane tabbedPane;
    private final UserInfoEditor infoPanel;
    private final VirtualFileListPanel vfsPanel;
    private final QuotaPanel quotasPanel;
    private final IpAccessPanel ipAccessPanel;
    private final DomainUserOptionsPanel domainAdminPanel;
    private final JButton okButton;
    private final JButton cancelButton;
    /**
     * Set by show and null until then, so onOk and onCancel need show to have run first.
     */
    private UsersListener listener;
    /**
     * The index each entry serves is fixed where it is used: 6 is the title key, 11 the header
     * message key, 12 and 8 the button texts, 10 and 9 their mnemonics, 13 the Resources argument.
     */
    private static final String[] labels = {
            decodeString(toScrambledChars("")), decodeString(toScrambledChars("")),
            decodeString(toScrambledChars("")), decodeString(toScrambledChars("")),
            decodeString(toScrambledChars("")), decodeString(toScrambledChars("")),
            decodeString(toScrambledChars("")),
            decodeString(toScrambledChars("")),
            decodeString(toScrambledChars("")),
            decodeString(toScrambledChars("")),
            decodeString(toScrambledChars("")),
            decodeString(toScrambledChars("")),
            decodeString(toScrambledChars("")),
            decodeString(toScrambledChars("")),
            decodeString(toScrambledChars("")),
            decodeString(toScrambledChars(""))
    };

    /**
     * Each panel goes through Parameters.assertNotNull before it is stored; initialize runs last
     * because it reads every field set above.
     */
    public UserCreateDialog(Component parent, UserInfoEditor infoPanel, VirtualFileListPanel vfsPanel, QuotaPanel quotasPanel, IpAccessPanel ipAccessPanel, DomainUserOptionsPanel domainAdminPanel) {
        dialog = UITools.createDialog(parent);
        messageLabel = new JLabel();
        tabbedPane = new JTabbedPane();
        Parameters.assertNotNull(infoPanel);
        this.infoPanel = infoPanel;
        Parameters.assertNotNull(vfsPanel);
        this.vfsPanel = vfsPanel;
        Parameters.assertNotNull(quotasPanel);
        this.quotasPanel = quotasPanel;
        Parameters.assertNotNull(ipAccessPanel);
        this.ipAccessPanel = ipAccessPanel;
        Parameters.assertNotNull(domainAdminPanel);
        this.domainAdminPanel = domainAdminPanel;
        okButton = new JButton();
        cancelButton = new JButton();
        initialize();
    }

    public JDialog getDialog() {
        return dialog;
    }

    /**
     * The listener is stored before setVisible because setVisible(true) on a modal dialog blocks
     * until the dialog is hidden, and the button callbacks fire during that time.
     */
    public void show(UsersListener listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    /**
     * Neither onOk nor onCancel disposes the window, so the dialog ends only when this is called.
     */
    public void close() {
        dialog.dispose();
    }

    public void selectFirstTab() {
        tabbedPane.setSelectedIndex(0);
    }

    protected void onOk() {
        listener.onOk(this);
    }

    protected void onCancel() {
        listener.onCancel(this);
    }

    /**
     * Order matters: setLabels titles tabs 0 to 4, which exist only after createTabs, and
     * registerListeners casts the content pane that configureDialog installs to JComponent.
     */
    private void initialize() {
        createTabs();
        configureDialog();
        setLabels();
        registerListeners();
    }

    private void createTabs() {
        addTabs();
    }

    private void configureDialog() {
        dialog.setContentPane(buildContentPane());
        // The close button of the window then does not hide the dialog; the window listener added
        // in registerListeners gets the event instead.
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(DIALOG_SIZE);
    }

    /**
     * Tab titles follow the addTabs order: 0 info, 1 file list (its title comes from resources,
     * while the other panels supply their own), 2 quotas, 3 IP access, 4 domain administration.
     */
    private void setLabels() {
        dialog.setTitle(resources.getString(labels[6]));
        messageLabel.setText(resources.getString(labels[11]));
        tabbedPane.setTitleAt(0, infoPanel.getTitle());
        tabbedPane.setTitleAt(1, resources.getString(labels[7]));
        tabbedPane.setTitleAt(2, quotasPanel.getTitle());
        tabbedPane.setTitleAt(3, ipAccessPanel.getTitle());
        tabbedPane.setTitleAt(4, domainAdminPanel.getTitle());
        okButton.setText(resources.getString(labels[12]));
        okButton.setMnemonic(resources.getChar(labels[10]));
        cancelButton.setText(resources.getString(labels[8]));
        cancelButton.setMnemonic(resources.getChar(labels[9]));
        UITools.makeSameWidth(okButton, cancelButton);
    }

    /**
     * Enter and Escape are bound on the content pane to the actions of the OK and cancel buttons,
     * with labels 15 and 14 as the action names.
     */
    private void registerListeners() {
        dialog.addWindowListener(new CreateDialogCloseListener(this));
        okButton.addActionListener(new CreateOkListener(this));
        cancelButton.addActionListener(new DelegatingActionListener(this));
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, labels[15], okButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, labels[14], cancelButton.getAction());
    }

    /**
     * Header, tabs and buttons are placed in a BorderLayout using the constraint strings at labels
     * 1, 0 and 2.
     */
    private JComponent buildContentPane() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(buildHeaderPanel(), labels[1]);
        panel.add(buildTabPanel(), labels[0]);
        panel.add(buildButtonPanel(), labels[2]);
        return panel;
    }

    /**
     * Left-aligned flow with 12-pixel gaps around the message label, on white, with a
     * ButtomEtchedBorder.
     */
    private JPanel buildHeaderPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(messageLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private JPanel buildTabPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(tabbedPane, labels[0]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    /**
     * MigLayout takes its layout and column constraints from labels 5 and 4; OK gets cell
     * constraint labels 3, while cancel uses the defaults.
     */
    private JPanel buildButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(labels[5], labels[4], ""));
        panel.add(okButton, labels[3]);
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    /**
     * Tabs start with empty titles, which setLabels replaces; the order of these calls fixes
     * indexes 0 to 4. The editors build their components through initialize, and the file list
     * panel supplies its component through getComponent.
     */
    private void addTabs() {
        tabbedPane.addTab("", infoPanel.initialize());
        tabbedPane.addTab("", vfsPanel.getComponent());
        tabbedPane.addTab("", quotasPanel.initialize());
        tabbedPane.addTab("", ipAccessPanel.initialize());
        tabbedPane.addTab("", domainAdminPanel.initialize());
    }

    // XORs each character with a key chosen by its position.
    private static String decodeString(final char[] charArray) {
        for (int i = 0, n = charArray.length; i < n; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 102;
                    break;
                case 1:
                    key = 62;
                    break;
                case 2:
                    key = 66;
                    break;
                case 3:
                    key = 32;
                    break;
                default:
                    key = 44;
                    break;
            }
            charArray[i] = (char) (charArray[i] ^ key);
        }
        return new String(charArray).intern();
    }

    private static char[] toScrambledChars(String s) {
        char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            charArray[0] = (char) (charArray[0] ^ (char) 44);
        }
        return charArray;
    }
}
