/*
 * Builds a fixed-size modal dialog that shows a user's properties on five caller-supplied tabs,
 * with an action button, OK and Cancel. It forwards apply, OK and cancel events to a
 * UserControllerMarker through fireApply, fireOk and fireCancel. The constructor stores the tab
 * components and runs initialize once, which adds the tabs, builds the panels, sets titles and
 * texts, and attaches listeners. Focus changes passed to onFocusLost decide which text component
 * insertText writes into. Texts, layout constraints and keystroke names come from the static
 * string table and a Resources object.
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

public class UserPropertiesDialog {

    /**
     * Applied with setSize, so the dialog is fixed at 600 by 600 pixels.
     */
    private static final Dimension dialogSize = new Dimension(600, 600);

    /**
     * This instance initializer runs before the constructor body. It can index strings because the
     * static table is filled at class initialization.
     */
    private final Resources resources = new Resources(strings[14]);

    private final JDialog dialog;

    private final JLabel headerLabel;
    private final JTabbedPane tabs;
    private final TriggerInputDialog infoTab;
    private final VirtualFileListPanel vfsTab;
    private final QuotaPanel quotasTab;
    private final IpAccessPanel ipAccessTab;
    private final DomainUserOptionsPanel domainAdminTab;
    private final JButton actionButton;
    private final JButton okButton;
    private final JButton cancelButton;

    /**
     * The target of insertText. It starts as a NullElement, and onFocusLost only ever replaces it
     * with another non-null element.
     */
    private TextElement focusedElement;

    /**
     * Null until show, so fireOk, fireCancel and fireApply require show to have run first.
     */
    private UserControllerMarker listener;

    public UserPropertiesDialog(Component parentComponent, TriggerInputDialog infoTab, VirtualFileListPanel vfsTab, QuotaPanel quotasTab, IpAccessPanel ipAccessTab, DomainUserOptionsPanel domainAdminTab) {
        dialog = UITools.createDialog(parentComponent);

        headerLabel = new JLabel();
        tabs = new JTabbedPane();

        // Each tab component is checked with Parameters.assertNotNull before it is stored.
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

        actionButton = new JButton();
        okButton = new JButton();
        cancelButton = new JButton();
        focusedElement = new TextElement.NullElement();
        // Every field is assigned before initialize, which adds the tab components to the tab pane
        // and sets the labels and buttons.
        initialize();
    }

    public void show(UserControllerMarker listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        dialog.setLocationRelativeTo(dialog.getParent());
        // The dialog is modal, so setVisible(true) blocks until it is hidden. The listener is
        // stored first because events during that time reach it.
        dialog.setVisible(true);
    }

    public void dispose() {
        dialog.dispose();
    }

    public JDialog getDialog() {
        return dialog;
    }

    public void insertText(String text) {
        // Writes through whichever element onFocusLost last recorded, or through the initial
        // NullElement if no focus change has been recorded.
        focusedElement.insertText(text);
    }

    public void selectFirstTab() {
        // Index 0 holds the infoTab component, because addTabs inserts it first.
        tabs.setSelectedIndex(0);
    }

    protected void fireOk() {
        listener.onOk(this);
    }

    protected void fireCancel() {
        listener.onCancel(this);
    }

    protected void fireApply() {
        listener.onApply(this);
    }

    private void initialize() {
        // initTabs must come before initTexts: the tabs are added with empty titles, and initTexts
        // sets titles at indices 0 to 4. setTitleAt throws IndexOutOfBoundsException on an index
        // that does not exist yet.
        initTabs();
        initDialog();
        initTexts();
        initListeners();
    }

    private void initTabs() {
        addTabs();
    }

    private void initDialog() {
        dialog.setContentPane(createContentPanel());
        // The window's close button does nothing by itself; any reaction comes from the window
        // listener added in initListeners.
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);

        dialog.setSize(dialogSize);
    }

    private void initTexts() {
        dialog.setTitle(resources.getString(strings[1]));
        headerLabel.setText(resources.getString(strings[6]));
        tabs.setTitleAt(0, infoTab.getTitle());
        // Tab 1 holds the virtual file list and takes its title from the resources; the other four
        // tabs supply their own titles.
        tabs.setTitleAt(1, resources.getString(strings[2]));
        tabs.setTitleAt(2, quotasTab.getTitle());
        tabs.setTitleAt(3, ipAccessTab.getTitle());
        tabs.setTitleAt(4, domainAdminTab.getTitle());
        actionButton.setText(resources.getString(strings[8]));
        actionButton.setMnemonic(resources.getChar(strings[3]));
        okButton.setText(resources.getString(strings[4]));
        okButton.setMnemonic(resources.getChar(strings[5]));
        cancelButton.setText(resources.getString(strings[0]));
        cancelButton.setMnemonic(resources.getChar(strings[7]));
        // Only OK and Cancel are equalized; the action button keeps its own width.
        UITools.makeSameWidth(okButton, cancelButton);
    }

    private void initListeners() {
        dialog.addWindowListener(new UserPropertiesWindowListener(this));
        actionButton.addActionListener(new UserPropertiesActionListener(this));
        // Besides its action listener, the action button alone gets a focus listener, which is
        // constructed with this dialog.
        actionButton.addFocusListener(new UserPropertiesFocusListener(this));
        okButton.addActionListener(new UserPropertiesOkListener(this));
        cancelButton.addActionListener(new UserPropertiesCancelListener(this));
        // Binds Enter and Escape on the content pane to the OK and Cancel button actions, under
        // names from the string table.
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, strings[12], okButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[13], cancelButton.getAction());
    }

    private JComponent createContentPanel() {
        // Header, tab area and buttons go into a BorderLayout with no gaps, placed by string-table
        // constraints.
        JPanel panel = new JPanel(new BorderLayout(0, 0));

        panel.add(createHeaderPanel(), strings[11]);
        panel.add(createTabPanel(), strings[9]);
        panel.add(createButtonPanel(), strings[10]);

        return panel;
    }

    private JPanel createHeaderPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));

        panel.setBackground(Color.WHITE);
        panel.add(headerLabel);
        panel.setBorder(new ButtomEtchedBorder());

        return panel;
    }

    private JPanel createTabPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));

        // The tab pane fills its wrapper panel, which adds the data border around it.
        panel.add(tabs, strings[9]);
        panel.setBorder(UITools.createDataBorder());

        return panel;
    }

    private JPanel createButtonPanel() {
        // MigLayout with layout and column constraints and empty row constraints; only OK carries
        // a component constraint.
        JPanel panel = new JPanel(new MigLayout(strings[15], strings[17], ""));

        panel.add(actionButton);
        panel.add(okButton, strings[16]);
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());

        return panel;
    }

    private void addTabs() {
        // The insertion order fixes indices 0 to 4, which initTexts relies on. The info, quota, IP
        // access and domain admin tabs build their component through initialize, while the file
        // list returns its component through getComponent.
        tabs.addTab("", infoTab.initialize());
        tabs.addTab("", vfsTab.getComponent());
        tabs.addTab("", quotasTab.initialize());
        tabs.addTab("", ipAccessTab.initialize());
        tabs.addTab("", domainAdminTab.initialize());
    }

    protected void onFocusLost(FocusEvent e) {
        Component opposite = e.getOppositeComponent();
        // For a focus-lost event, the opposite component is the one gaining focus, or null when
        // focus leaves for another window. For example, focus moving to a JTextField makes that
        // field the insert target, while null or any non-text component yields a NullElement.
        focusedElement = opposite instanceof JTextComponent ? new TextElement.JTextComponentElement((JTextComponent) opposite) : new TextElement.NullElement();
    }

    // Decodes an entry of the string table with a five-character XOR key.
    private static String decodeString(char[] chars) {
        // The key depends on the position modulo 5: position 6 gives 6 % 5 = 1 and uses 'm'. The
        // array passed in is overwritten, and the interned result is returned.
        for (int i = 0, length = chars.length; i < length; i++) {
            char key = '?';
            switch (i % 5) {
                case 0:
                    key = '6';
                    break;

                case 1:
                    key = 'm';
                    break;

                case 2:
                    key = 'P';
                    break;

                case 3:
                    key = ']';
                    break;

                default:
                    key = 'R';
                    break;
            }
            chars[i] ^= key;
        }

        return new String(chars).intern();
    }

    private static char[] decodeChars(String val) {
        char[] chars = val.toCharArray();

        // A one-character input gets an extra XOR on its only character before decodeString
        // applies the position key.
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 82);
        }

        return chars;
    }

    /**
     * Has 18 entries, filled at class initialization before the instance initializer reads entry
     * 14; indices 0 through 17 are used in this class.
     */
    private static final String[] strings = new String[] {
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))};

}
