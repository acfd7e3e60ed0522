/*
 * Builds and shows a modal user-properties window with a white header label, a tabbed pane of five
 * caller-supplied panels, and save, OK and cancel buttons. The constructor stores the parts and
 * runs initialize, which adds the tabs, configures the window, sets texts and wires listeners in
 * that order. The bundle name, resource keys and layout constraints are read by index from the
 * static strings table. Button presses and close requests reach save, ok or cancel, which forward
 * to the listener given to show, so show must come before any of them.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

import com.elrorio.inet.mft.subsystems.gui.domain.users.domainadministration.DomainUserOptionsPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.users.info.TriggerInputDialog;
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

public class EditUserPropertiesDialog {

    /**
     * Filled once by the static block below; every resource key and layout constraint in this
     * class is an index into it.
     */
    private static final String[] strings;

    /**
     * Instance initializers run after the static block, so strings[3] is already set when the
     * bundle is created.
     */
    private final Resources resources = new Resources(strings[3]);

    /**
     * Fixed size applied in configureDialog; the window is never packed to its contents.
     */
    private static final Dimension dialogSize = new Dimension(600, 600);

    private final JDialog dialog;

    private final JLabel headerLabel;
    private final JTabbedPane tabbedPane;

    private final TriggerInputDialog infoTab;
    private final VirtualFileListPanel vfsTab;
    private final QuotaPanel quotasTab;
    private final IpAccessPanel ipAccessTab;
    private final DomainUserOptionsPanel domainAdminTab;

    private final JButton saveButton;
    private final JButton okButton;
    private final JButton cancelButton;

    /**
     * Null until show is called; save, ok and cancel all dereference it.
     */
    private UserPropertiesListener listener;

    /**
     * Every tab panel must be non-null, and all fields are assigned before initialize runs because
     * initialize reads each of them.
     */
    public EditUserPropertiesDialog(Component parent,
                                 TriggerInputDialog infoTab,
                                 VirtualFileListPanel vfsTab,
                                 QuotaPanel quotasTab,
                                 IpAccessPanel ipAccessTab,
                                 DomainUserOptionsPanel domainAdminTab) {
        dialog = UITools.createDialog(parent);
        headerLabel = new JLabel();
        tabbedPane = new JTabbedPane();

        Parameters.assertNotNull(infoTab);
        this.infoTab = infoTab;

        Parameters.assertNotNull(vfsTab);
        this.vfsTab = vfsTab;

        Parameters.assertNotNull(quotasTab);
        this.quotasTab = quotasTab;

        Parameters.assertNotNull(ipAccessTab);
        this.ipAccessTab = ipAccessTab;

        Parameters.assertNotNull(domainAdminTab);
        this.domainAdminTab = domainAdminTab;

        saveButton = new JButton();
        okButton = new JButton();
        cancelButton = new JButton();
        initialize();
    }

    public JDialog getDialog() {
        return dialog;
    }

    /**
     * The dialog is modal, so setVisible(true) blocks until it is hidden or disposed; the listener
     * is stored first so callbacks during that time reach it.
     */
    public void show(UserPropertiesListener listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    public void close() {
        dialog.dispose();
    }

    /**
     * The title is a resource string formatted with the given user name.
     */
    public void setTitle(String username) {
        dialog.setTitle(resources.getString(strings[11], username));
    }

    /**
     * Index 0 is the info tab, the first one added by addTabs.
     */
    public void selectFirstTab() {
        tabbedPane.setSelectedIndex(0);
    }

    protected void save() {
        listener.onSave(this);
    }

    protected void ok() {
        listener.onOk(this);
    }

    protected void cancel() {
        listener.onCancel(this);
    }

    /**
     * Order matters: setTexts titles tabs 0 to 4, which exist only after prepareTabs, and key
     * bindings go onto the content pane set in configureDialog.
     */
    private void initialize() {
        prepareTabs();
        configureDialog();
        setTexts();
        addListeners();
    }

    private void prepareTabs() {
        addTabs();
    }

    private void configureDialog() {
        dialog.setContentPane(buildContentPane());
        // Closing the window does not hide it; only the window listener added in addListeners
        // reacts, and the window stays until close disposes it.
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(dialogSize);
    }

    private void setTexts() {
        headerLabel.setText(resources.getString(strings[8]));

        // Titles come from the panels themselves except for the file-list tab at index 1, which
        // uses a resource string.
        tabbedPane.setTitleAt(0, infoTab.getTitle());
        tabbedPane.setTitleAt(1, resources.getString(strings[5]));
        tabbedPane.setTitleAt(2, quotasTab.getTitle());
        tabbedPane.setTitleAt(3, ipAccessTab.getTitle());
        tabbedPane.setTitleAt(4, domainAdminTab.getTitle());

        saveButton.setText(resources.getString(strings[4]));
        okButton.setText(resources.getString(strings[10]));
        okButton.setMnemonic(resources.getChar(strings[7]));
        cancelButton.setText(resources.getString(strings[9]));
        cancelButton.setMnemonic(resources.getChar(strings[6]));

        // Only OK and cancel get matching widths; the save button keeps its own size.
        UITools.makeSameWidth(okButton, cancelButton);
    }

    private void addListeners() {
        dialog.addWindowListener(new UserPropertiesWindowListener(this));
        saveButton.addActionListener(new UserPropertiesSaveListener(this));
        okButton.addActionListener(new UserPropertiesOkListener(this));
        cancelButton.addActionListener(new UserPropertiesCancelListener(this));
        // Enter and Escape on the content pane are bound to the OK and cancel buttons' actions
        // under names taken from the table.
        UITools.setupStroke((JComponent)dialog.getContentPane(), KeyEvent.VK_ENTER, strings[1], okButton.getAction());
        UITools.setupStroke((JComponent)dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[2], cancelButton.getAction());
    }

    private JComponent buildContentPane() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        // Header, tabs and buttons are placed with BorderLayout constraints taken from the table.
        panel.add(buildHeaderPanel(), strings[13]);
        panel.add(buildTabPanel(), strings[0]);
        panel.add(buildButtonPanel(), strings[12]);
        return panel;
    }

    private JPanel buildHeaderPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(headerLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private JPanel buildTabPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(tabbedPane, strings[0]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel buildButtonPanel() {
        // MigLayout takes layout constraints from strings[15] and column constraints from
        // strings[14]; the OK button carries its own constraint.
        JPanel panel = new JPanel(new MigLayout(strings[15], strings[14], ""));
        panel.add(saveButton);
        panel.add(okButton, strings[16]);
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private void addTabs() {
        // Tabs start with blank titles that setTexts replaces; the file panel supplies a ready
        // component, while each other panel returns its component from initialize.
        tabbedPane.addTab("", infoTab.initialize());
        tabbedPane.addTab("", vfsTab.getComponent());
        tabbedPane.addTab("", quotasTab.initialize());
        tabbedPane.addTab("", ipAccessTab.initialize());
        tabbedPane.addTab("", domainAdminTab.initialize());
    }

    /**
     * A one-character input has that character XORed with 2; longer input is returned as its char
     * array unchanged.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 2;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        // Each character is XORed with one of five key values picked by its index modulo 5, and
        // the result is interned.
        for (int i=0, charsLength=chars.length; i < charsLength; chars[i]^=i%5 == 0?(char)0xb:i%5 == 1?(char)0x5d:i%5 == 2?(char)0x26:i%5 == 3?(char)0x63:(char)0x2, i++) ;
        return new String(chars).intern();
    }

    static {
        // Runs once at class load, before any instance exists, and builds the seventeen entries in
        // index order.
        strings = new String[]{
//0
                xorDecode(toXorChars("")),

                //1
                xorDecode(toXorChars("")),
                //2
                xorDecode(toXorChars("")),
                //3
                xorDecode(toXorChars("")),
                //4
                xorDecode(toXorChars("")),
                //5
                xorDecode(toXorChars("")),
                //6
                xorDecode(toXorChars("")),
                //7
                xorDecode(toXorChars("")),
                //8
                xorDecode(toXorChars("")),
                //9
                xorDecode(toXorChars("")),
                //10
                xorDecode(toXorChars("")),
                //11
                xorDecode(toXorChars("")),
                //12
                xorDecode(toXorChars("")),
                //13
                xorDecode(toXorChars("")),
                //14
                xorDecode(toXorChars("")),
                //15
                xorDecode(toXorChars("")),
                //16
                xorDecode(toXorChars("")),
                };
    }
}
