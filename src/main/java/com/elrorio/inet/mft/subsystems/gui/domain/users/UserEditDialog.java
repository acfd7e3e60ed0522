/*
 * Hosts the modal dialog for editing an existing user, with five caller-supplied editors in tabs
 * under a white header message and OK, Cancel and Apply buttons below. Construction stores the
 * panels, starts with no tracked text field and runs initialize, which adds the tabs, builds the
 * window, applies text and wires listeners, in that order. show stores an AdministrationListener
 * and opens the dialog. OK, Cancel and Apply then call its onClose, onCancel and onConfirm with
 * this dialog, and the window is disposed only by close. The last text field tracked through the
 * OK button's focus events receives text from insertText.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

import com.elrorio.inet.mft.subsystems.gui.domain.users.domainadministration.DomainUserOptionsPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.users.info.UserInfoPanel2;
import com.elrorio.inet.mft.subsystems.gui.domain.users.ipaccess.IpAccessPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.users.quotas.QuotaPanel;
import com.elrorio.inet.mft.subsystems.gui.vfs.VirtualFileListPanel;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.elements.TextElement;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;
import javax.swing.text.JTextComponent;

import net.miginfocom.swing.MigLayout;

public class UserEditDialog {
    /**
     * Fixed size applied in configureDialog; the dialog is not packed to fit its contents.
     */
    private static final Dimension DIALOG_SIZE = new Dimension(600, 600);
    /**
     * labels is static, so it is already filled when this instance field reads index 17, even
     * though the array is declared further down.
     */
    private final Resources resources = new Resources(labels[17]);
    private final JDialog dialog;
    private final JLabel messageLabel;
    private final JTabbedPane tabbedPane;
    private final UserInfoPanel2 infoPanel;
    private final VirtualFileListPanel vfsPanel;
    private final QuotaPanel quotasPanel;
    private final IpAccessPanel ipAccessPanel;
    private final DomainUserOptionsPanel domainAdminPanel;
    private final JButton okButton;
    private final JButton cancelButton;
    private final JButton applyButton;
    /**
     * Target for insertText. It is never null: it starts as a NullElement, and
     * updateFocusedElement always assigns one of the two element kinds.
     */
    private TextElement focusedElement;
    /**
     * Set by show and null until then, so the button callbacks need show to have run first.
     */
    private AdministrationListener listener;

    /**
     * Each panel goes through Parameters.assertNotNull before it is stored; focusedElement and the
     * buttons are set before initialize, which uses them.
     */
    public UserEditDialog(Component parent, UserInfoPanel2 infoPanel, VirtualFileListPanel vfsPanel, QuotaPanel quotasPanel, IpAccessPanel ipAccessPanel, DomainUserOptionsPanel domainAdminPanel) {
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
        applyButton = new JButton();
        focusedElement = new TextElement.NullElement();
        initialize();
    }

    /**
     * The listener is stored before setVisible because setVisible(true) on a modal dialog blocks
     * until the dialog is hidden, and the callbacks fire during that time.
     */
    public void show(AdministrationListener listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    public void close() {
        dialog.dispose();
    }

    public JDialog getDialog() {
        return dialog;
    }

    /**
     * The title is the resource message at labels 3, filled with the login; setLabels sets no
     * title, so this is the only place in the class that sets one.
     */
    public void setDialogTitle(String accountLogin) {
        dialog.setTitle(resources.getString(labels[3], accountLogin));
    }

    /**
     * Goes to whatever updateFocusedElement last recorded, or to a NullElement if no text field
     * has been recorded.
     */
    public void insertText(String text) {
        focusedElement.insertText(text);
    }

    public void selectFirstTab() {
        tabbedPane.setSelectedIndex(0);
    }

    protected void onCancel() {
        listener.onCancel(this);
    }

    /**
     * Apply maps to onConfirm and OK to onClose; neither of them disposes the dialog.
     */
    protected void onApply() {
        listener.onConfirm(this);
    }

    protected void onOk() {
        listener.onClose(this);
    }

    // Remembers the text component that lost focus, so inserted text goes there.
    protected void updateFocusedElement(FocusEvent event) {
        // Any other opposite component, including null when focus arrives from outside the
        // application, gives a NullElement.
        Component component = event.getOppositeComponent();
        focusedElement = (component instanceof JTextComponent ? new TextElement.JTextComponentElement((JTextComponent) component) : new TextElement.NullElement());
    }

    /**
     * Order matters: setLabels titles tabs 0 to 4, which exist only after createTabs, and
     * registerListeners casts the content pane that configureDialog installs.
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
        // The close button of the window then does not hide the dialog; the DialogCloseListener
        // added in registerListeners gets the event instead.
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(DIALOG_SIZE);
    }

    /**
     * Tab titles follow the addTabs order, with index 1, the file list, titled from resources.
     * Only cancel and apply are given equal widths; OK keeps its own.
     */
    private void setLabels() {
        messageLabel.setText(resources.getString(labels[9]));
        tabbedPane.setTitleAt(0, infoPanel.getTitle());
        tabbedPane.setTitleAt(1, resources.getString(labels[13]));
        tabbedPane.setTitleAt(2, quotasPanel.getTitle());
        tabbedPane.setTitleAt(3, ipAccessPanel.getTitle());
        tabbedPane.setTitleAt(4, domainAdminPanel.getTitle());
        okButton.setText(resources.getString(labels[12]));
        okButton.setMnemonic(resources.getChar(labels[10]));
        cancelButton.setText(resources.getString(labels[7]));
        cancelButton.setMnemonic(resources.getChar(labels[11]));
        applyButton.setText(resources.getString(labels[8]));
        applyButton.setMnemonic(resources.getChar(labels[6]));
        UITools.makeSameWidth(cancelButton, applyButton);
    }

    private void registerListeners() {
        dialog.addWindowListener(new DialogCloseListener(this));
        okButton.addActionListener(new OkButtonListener(this));
        // OK is the only component here with a focus listener, so focus changes on it decide which
        // text field insertText targets.
        okButton.addFocusListener(new FocusTrackingListener(this));
        cancelButton.addActionListener(new CancelButtonListener(this));
        applyButton.addActionListener(new ApplyButtonListener(this));
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, labels[4], cancelButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, labels[5], applyButton.getAction());
    }

    /**
     * Header, tabs and buttons are placed in a BorderLayout using the constraint strings at labels
     * 0, 1 and 2.
     */
    private JComponent buildContentPane() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(buildHeaderPanel(), labels[0]);
        panel.add(buildTabPanel(), labels[1]);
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
        panel.add(tabbedPane, labels[1]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    /**
     * MigLayout takes its layout and column constraints from labels 15 and 14; only cancel gets a
     * cell constraint, labels 16.
     */
    private JPanel buildButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(labels[15], labels[14], ""));
        panel.add(okButton);
        panel.add(cancelButton, labels[16]);
        panel.add(applyButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    /**
     * Tabs start with empty titles, which setLabels replaces; the order of these calls fixes the
     * indexes used there.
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
                    key = 111;
                    break;
                case 1:
                    key = 97;
                    break;
                case 2:
                    key = 25;
                    break;
                case 3:
                    key = 41;
                    break;
                default:
                    key = 104;
                    break;
            }
            charArray[i] = (char) (charArray[i] ^ key);
        }
        return new String(charArray).intern();
    }

    private static char[] toScrambledChars(String s) {
        char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            charArray[0] = (char) (charArray[0] ^ 104);
        }
        return charArray;
    }

    /**
     * The index each entry serves is fixed where it is used: 3 is the title message, 9 the header,
     * 12, 7 and 8 the button texts, 10, 11 and 6 their mnemonics, 17 the Resources argument.
     */
    private static final String[] labels = new String[]{
            decodeString(toScrambledChars("")), decodeString(toScrambledChars("")),
            decodeString(toScrambledChars("")), decodeString(toScrambledChars("")),
            decodeString(toScrambledChars("")), decodeString(toScrambledChars("")),
            decodeString(toScrambledChars("")), decodeString(toScrambledChars("")),
            decodeString(toScrambledChars("")), decodeString(toScrambledChars("")),
            decodeString(toScrambledChars("")), decodeString(toScrambledChars("")),
            decodeString(toScrambledChars("")), decodeString(toScrambledChars("")),
            decodeString(toScrambledChars("")), decodeString(toScrambledChars("")),
            decodeString(toScrambledChars("")), decodeString(toScrambledChars(""))
    };
}
