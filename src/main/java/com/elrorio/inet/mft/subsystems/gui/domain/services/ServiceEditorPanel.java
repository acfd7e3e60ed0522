/*
 * Builds the Swing form of a service editor tab: a value text field, an icon label, four
 * checkboxes and Browse, Edit, OK and Cancel buttons, all created once in the constructor. The
 * constructor then calls init, which lays the components out, sets their texts and mnemonics from
 * a Resources lookup and attaches listeners. A click reaches one of the protected on* methods, and
 * each passes this panel to the presenter. The presenter then reads and writes the form through
 * the getters and setters. Resource keys and MigLayout or BorderLayout constraints are taken by
 * index from the static strings array, so the indexes used here must match that array.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services;

import com.elrorio.inet.mft.subsystems.gui.TabItem;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class ServiceEditorPanel implements TabItem {

    /**
     * Supplies the clipboard context menu; addListeners binds it to the value field only.
     */
    private final ClipboardMenuController clipboardMenu;

    /**
     * Gives the tab title, the component texts and the button mnemonics; its bundle name is
     * strings[14].
     */
    private final Resources resources;

    private final JPanel panel;
    private final JLabel nameLabel;
    private final JLabel iconLabel;
    private final JButton browseButton;
    private final JLabel fileLabel;
    private final JTextField valueField;
    private final JCheckBox sslCheckBox;
    private final JCheckBox keepAliveCheckBox;
    private final JCheckBox compressionCheckBox;
    private final JCheckBox verboseCheckBox;
    private final JButton editButton;
    private final JButton okButton;
    private final JButton cancelButton;

    /**
     * Stays null until setPresenter is called, and every on* handler dereferences it, so it must
     * be set before any button is clicked.
     */
    private ServiceEditorListener presenter;

    public ServiceEditorPanel(ClipboardMenuController clipboardMenu) {

        Parameters.assertNotNull(clipboardMenu);
        this.clipboardMenu = clipboardMenu;

        // strings is a static field, so it is filled during class initialization, before any
        // constructor runs, even though it is declared at the bottom of the class.
        resources = new Resources(strings[14]);
        
        panel = new JPanel();
        nameLabel = new JLabel();
        iconLabel = new JLabel();
        browseButton = new JButton();
        fileLabel = new JLabel();
        valueField = new JTextField();
        sslCheckBox = new JCheckBox();
        keepAliveCheckBox = new JCheckBox();
        compressionCheckBox = new JCheckBox();
        verboseCheckBox = new JCheckBox();
        editButton = new JButton();
        okButton = new JButton();
        cancelButton = new JButton();
        
        // Runs only after every final component field is assigned, because buildLayout adds those
        // fields to panels and addListeners registers on them.
        init();

    }

    @Override
    public String getTitle() {
        // Looks the title up again on each call rather than caching it.
        return resources.getString(strings[26]);
    }

    @Override
    public JComponent initialize() {
        // Returns the one panel built in the constructor, so repeated calls share the same
        // component tree.
        return panel;
    }

    public void setPresenter(ServiceEditorListener presenter) {
        Parameters.assertNotNull(presenter);
        this.presenter = presenter;
    }

    /**
     * Replaces any icon currently shown; clearIcon is the way to show none.
     */
    public void setIcon(byte[] bytes) {
        iconLabel.setIcon(new ImageIcon(bytes));
    }

    /**
     * Returns exactly what the user has typed, with no trimming or checking.
     */
    public String getValue() {
        return valueField.getText();
    }

    public void setValue(String value) {
        valueField.setText(value);
    }

    /**
     * This getter and the setters below read or set the checkbox selection directly; no listener
     * is attached to the checkboxes, so setting them notifies nobody.
     */
    public boolean isSslEnabled() {
        return sslCheckBox.isSelected();
    }

    public void setSslEnabled(boolean selected) {
        sslCheckBox.setSelected(selected);
    }

    public boolean isKeepAlive() {
        return keepAliveCheckBox.isSelected();
    }

    public void setKeepAlive(boolean selected) {
        keepAliveCheckBox.setSelected(selected);
    }

    public boolean isCompression() {
        return compressionCheckBox.isSelected();
    }

    public void setCompression(boolean selected) {
        compressionCheckBox.setSelected(selected);
    }

    public boolean isVerbose() {
        return verboseCheckBox.isSelected();
    }

    public void setVerbose(boolean selected) {
        verboseCheckBox.setSelected(selected);
    }

    public void clearIcon() {
        iconLabel.setIcon(null);
    }

    /**
     * Passes this panel so the presenter can read the current field values and update the form.
     */
    protected void onBrowse() {
        presenter.onBrowse(this);
    }

    protected void onEdit() {
        presenter.onEdit(this);
    }

    /**
     * Forwards to the presenter in the same way as onBrowse and onEdit.
     */
    protected void onOk() {
        presenter.onOk(this);
    }

    protected void onCancel() {
        presenter.onCancel(this);
    }

    /**
     * Order matters: components are placed first, then given texts, then wired, and setLabels
     * needs the texts in place before it equalizes button widths.
     */
    private void init() {
        buildLayout();
        setLabels();
        addListeners();
    }

    private void buildLayout() {
        // Zero gaps; the data area and the OK/Cancel area go into the two BorderLayout regions
        // named by strings[1] and strings[0].
        panel.setLayout(new BorderLayout(0, 0));
        panel.add(createDataPanel(), strings[1]);
        panel.add(createButtonPanel(), strings[0]);
    }

    private void setLabels() {
        nameLabel.setText(resources.getString(strings[3]));
        browseButton.setText(resources.getString(strings[7]));
        fileLabel.setText(resources.getString(strings[6]));
        sslCheckBox.setText(resources.getString(strings[13]));
        keepAliveCheckBox.setText(resources.getString(strings[4]));
        compressionCheckBox.setText(resources.getString(strings[5]));
        verboseCheckBox.setText(resources.getString(strings[12]));
        editButton.setText(resources.getString(strings[8]));
        okButton.setText(resources.getString(strings[9]));
        // The mnemonic is read as a single char from the resource bundle, apart from the button
        // text.
        okButton.setMnemonic(resources.getChar(strings[2]));
        cancelButton.setText(resources.getString(strings[10]));
        cancelButton.setMnemonic(resources.getChar(strings[11]));
        // Must come after both setText calls, because the preferred widths being matched depend on
        // the texts.
        UITools.makeSameWidth(okButton, cancelButton);
    }

    private void addListeners() {
        // Each listener keeps a reference to this panel and calls back into it on click.
        browseButton.addActionListener(new BrowseButtonListener(this));
        editButton.addActionListener(new EditButtonListener(this));
        okButton.addActionListener(new ServiceEditorOkListener(this));
        cancelButton.addActionListener(new ServiceEditorCancelListener(this));
        // Only the value field gets the clipboard menu; the labels and checkboxes do not.
        clipboardMenu.bind(valueField);
    }

    private JComponent createDataPanel() {
        // A 12-pixel vertical gap separates the scrolling fields from the Edit button row.
        JPanel dataPanel = new JPanel(new BorderLayout(0, 12));
        // Wraps the fields in a scroll pane so they stay reachable when the tab is shorter than
        // the form.
        dataPanel.add(new JScrollPane(createFieldsPanel()), strings[1]);
        dataPanel.add(createEditPanel(), strings[0]);
        dataPanel.setBorder(UITools.createDataBorder());
        return dataPanel;
    }

    private JPanel createFieldsPanel() {
        // Empty layout constraints; the column and row constraints come from strings[18] and
        // strings[16].
        JPanel fieldsPanel = new JPanel(new MigLayout("", strings[18], strings[16]));
        fieldsPanel.add(nameLabel, strings[19]);
        // The icon label sits in its own scroll pane, so an icon larger than its cell can be
        // scrolled instead of clipped.
        fieldsPanel.add(new JScrollPane(iconLabel), strings[17]);
        fieldsPanel.add(browseButton, strings[20]);
        fieldsPanel.add(fileLabel, strings[21]);
        // The value field and all four checkboxes use the same cell constraint, strings[15].
        fieldsPanel.add(valueField, strings[15]);
        fieldsPanel.add(sslCheckBox, strings[15]);
        fieldsPanel.add(keepAliveCheckBox, strings[15]);
        fieldsPanel.add(compressionCheckBox, strings[15]);
        fieldsPanel.add(verboseCheckBox, strings[15]);
        return fieldsPanel;
    }

    private JPanel createEditPanel() {
        // Uses the same layout and column constraints as the OK/Cancel panel below, so both button
        // rows line up alike.
        JPanel editPanel = new JPanel(new MigLayout(strings[23], strings[24], ""));
        editPanel.add(editButton, strings[25]);
        return editPanel;
    }

    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel(new MigLayout(strings[23], strings[24], ""));
        // Only OK gets an extra cell constraint; Cancel takes the default cell after it.
        buttonPanel.add(okButton, strings[22]);
        buttonPanel.add(cancelButton);
        // Only the OK/Cancel row gets this border; the data area gets the data border in
        // createDataPanel.
        buttonPanel.setBorder(UITools.createRecommendedBorder());
        return buttonPanel;
    }

    /**
     * Turns the literal into a char array; when the array holds fewer than two chars, its first
     * char is XORed once before xorDecode runs.
     */
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] = (char)(chars[0] ^ 58);
        return chars;
    }

    /**
     * XORs each char in place with one of five keys chosen by its index modulo 5; index 7 gives 7
     * % 5 = 2, so that char uses key 82. The result is interned.
     */
    private static String xorDecode(char[] chars) {
        for(int i = 0, len = chars.length; i < len; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 71;
                    break;
                case 1:
                    key = 84;
                    break;
                case 2:
                    key = 82;
                    break;
                case 3:
                    key = 24;
                    break;
                default:
                    key = 58;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return (new String(chars)).intern();
    }


    /**
     * Built once at class initialization; each slot is either a resource key or a layout
     * constraint, used by index throughout the class, so reordering entries changes which text or
     * constraint each component gets.
     */
    private static final String[] strings = new String[] {
        // [0]
        xorDecode(toXorChars("")),
        // [1]
        xorDecode(toXorChars("")),
        // [2]
        xorDecode(toXorChars("")),
        // [3]
        xorDecode(toXorChars("")),
        // [4]
        xorDecode(toXorChars("")),
        // [5]
        xorDecode(toXorChars("")),
        // [6]
        xorDecode(toXorChars("")),
        // [7]
        xorDecode(toXorChars("")),
        // [8]
        xorDecode(toXorChars("")),
        // [9]
        xorDecode(toXorChars("")),
        // [10]
        xorDecode(toXorChars("")),
        // [11]
        xorDecode(toXorChars("")),
        // [12]
        xorDecode(toXorChars("")),
        // [13]
        xorDecode(toXorChars("")),
        // [14]
        xorDecode(toXorChars("")),
        // [15]
        xorDecode(toXorChars("")),
        // [16]
        xorDecode(toXorChars("")),
        // [17]
        xorDecode(toXorChars("")),
        // [18]
        xorDecode(toXorChars("")),
        // [19]
        xorDecode(toXorChars("")),
        // [20]
        xorDecode(toXorChars("")),
        // [21]
        xorDecode(toXorChars("")),
        // [22]
        xorDecode(toXorChars("")),
        // [23]
        xorDecode(toXorChars("")),
        // [24]
        xorDecode(toXorChars("")),
        // [25]
        xorDecode(toXorChars("")),
        // [26]
        xorDecode(toXorChars(""))
    };
}
