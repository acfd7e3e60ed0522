/*
 * Builds and owns a modal dialog for entering a new group: a name, a host, and either a local
 * folder path or one remote resource chosen from a combo box. Buttons and the window are wired to
 * small listener classes given this dialog, and the fire methods forward to a
 * NewGroupDialogListener. setListener also shows the dialog. Because the dialog is modal, that
 * call blocks until close disposes it. The getters read the live field texts, so the controller
 * sees exactly what is typed at that moment.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.groups;

import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.Enabler;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;
import java.util.Collection;
import java.util.Collections;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class NewGroupDialog {

    /**
     * A fixed size in pixels, applied in configureDialog.
     */
    private static final Dimension DIALOG_SIZE = new Dimension(450, 300);

    private final ClipboardMenuController clipboardMenu;
    private final Resources resources;
    private final JDialog dialog;
    private final JLabel headerLabel;
    private final JLabel nameLabel;
    private final JTextField nameField;
    private final JLabel hostLabel;
    private final JTextField hostField;
    private final JRadioButton localRadio;
    private final JTextField localPathField;
    private final JButton browseButton;
    private final JRadioButton remoteRadio;
    /**
     * Holds resource names as plain Strings, which getSelectedRemote casts back.
     */
    private final JComboBox remoteCombo;
    private final JButton okButton;
    private final JButton cancelButton;

    /**
     * Null until setListener is called. Each fire method calls it directly.
     */
    private NewGroupDialogListener listener;

    private static final String[] STRINGS = {decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars(""))};

    public NewGroupDialog(Component parent, ClipboardMenuController clipboardMenu) {
        // The flag is read before the components are built. If it was true, AbstractEvent.a is
        // incremented by one afterwards.
        boolean current = GroupsPanel.flag;
        Parameters.assertNotNull(clipboardMenu);
        this.clipboardMenu = clipboardMenu;
        // STRINGS[12] names the bundle. The other entries are lookup keys, layout constraints or
        // binding names.
        resources = new Resources(STRINGS[12]);
        dialog = UITools.createDialog(parent);
        headerLabel = new JLabel();
        nameLabel = new JLabel();
        nameField = new JTextField();
        hostLabel = new JLabel();
        hostField = new JTextField();
        localRadio = new JRadioButton();
        localPathField = new JTextField();
        browseButton = new JButton();
        remoteRadio = new JRadioButton();
        remoteCombo = new JComboBox();
        okButton = new JButton();
        cancelButton = new JButton();

        initComponents();
        if (current) {
            int count = AbstractEvent.a;
            count++;
            AbstractEvent.a = count;
        }
    }

    public void setListener(NewGroupDialogListener listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        // Centres the dialog on its parent each time it is shown. setVisible(true) on a modal
        // dialog blocks the caller until the dialog is hidden or disposed.
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    public void close() {
        // Only releases the window resources. Swing allows a disposed dialog to be shown again, so
        // this instance can be reopened through setListener after reset.
        dialog.dispose();
    }

    public JDialog getDialog() {
        return dialog;
    }

    /**
     * Returns the typed text, or an empty string when the field is blank. The controller's length
     * checks rely on this.
     */
    public String getName() {
        return nameField.getText();
    }

    public void setName(String name) {
        nameField.setText(name);
    }

    public String getHost() {
        return hostField.getText();
    }

    public void setHost(String host) {
        hostField.setText(host);
    }

    public String getLocalPath() {
        return localPathField.getText();
    }

    public void setLocalPath(String path) {
        localPathField.setText(path);
    }

    /**
     * Clears the combo box and adds each name, but while GroupsPanel.flag is true only the first
     * name is added. The remote radio is enabled only for a non-empty collection and is always
     * left deselected.
     */
    public void setRemoteItems(Collection<String> items) {
        boolean stop = GroupsPanel.flag;
        remoteCombo.removeAllItems();
        for (String i : items) {
            remoteCombo.addItem(i);
            if (stop) {
                break;
            }
        }
        remoteRadio.setEnabled(!items.isEmpty());
        remoteRadio.setSelected(false);
    }

    /**
     * A null return means local mode, and the controller uses this to choose between the remote
     * and local descriptors.
     */
    public String getSelectedRemote() {
        if (remoteRadio.isSelected()) {
            return (String) remoteCombo.getSelectedItem();
        }
        return null;
    }

    /**
     * Clears the three text fields and selects local mode. Passing an empty list also empties the
     * combo box and disables the remote radio.
     */
    public void reset() {
        nameField.setText("");
        hostField.setText("");
        localPathField.setText("");
        localRadio.setSelected(true);
        setRemoteItems(Collections.<String>emptyList());
    }

    protected void fireOk() {
        listener.onBrowse(this);
    }

    protected void fireBrowse() {
        listener.onOk(this);
    }

    protected void fireCancel() {
        listener.onCancel(this);
    }

    private void initComponents() {
        configureDialog();
        configureText();
        bindListeners();
    }

    private void configureDialog() {
        dialog.setContentPane(createContentPanel());
        // Clicking the window's close button does not dispose the dialog, so the registered window
        // listener decides what happens.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(DIALOG_SIZE);
    }

    private void configureText() {
        // Each text and mnemonic is looked up by a key from STRINGS. The buttons are sized
        // together once their texts are set.
        dialog.setTitle(resources.getString(STRINGS[22]));
        headerLabel.setText(resources.getString(STRINGS[25]));
        nameLabel.setText(resources.getString(STRINGS[18]));
        hostLabel.setText(resources.getString(STRINGS[24]));
        localRadio.setText(resources.getString(STRINGS[16]));
        remoteRadio.setText(resources.getString(STRINGS[17]));
        browseButton.setText(resources.getString(STRINGS[23]));
        browseButton.setMnemonic(resources.getChar(STRINGS[26]));
        okButton.setText(resources.getString(STRINGS[20]));
        okButton.setMnemonic(resources.getChar(STRINGS[21]));
        cancelButton.setText(resources.getString(STRINGS[19]));
        cancelButton.setMnemonic(resources.getChar(STRINGS[15]));
        UITools.makeSameWidth(okButton, cancelButton);
    }

    private void bindListeners() {
        Enabler.bind(localRadio, localPathField, browseButton);
        Enabler.bindWithCondition(remoteRadio, new Enabler.ComboNotEmptyCondition(remoteCombo), remoteCombo);
        UITools.group(localRadio, remoteRadio);
        dialog.addWindowListener(new NewGroupDialogWindowListener(this));
        browseButton.addActionListener(new BrowseActionListener(this));
        okButton.addActionListener(new OkActionListener(this));
        cancelButton.addActionListener(new CancelActionListener(this));
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, STRINGS[7], okButton);
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, STRINGS[8], cancelButton);
        // The three text fields get the clipboard menu, but the combo box does not.
        clipboardMenu.bind(nameField);
        clipboardMenu.bind(hostField);
        clipboardMenu.bind(localPathField);
    }

    private JComponent createContentPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        // BorderLayout constraints place the header at one edge, the fields in the centre area and
        // the buttons at the other edge.
        panel.add(createHeaderPanel(), STRINGS[11]);
        panel.add(createFieldsPanel(), STRINGS[10]);
        panel.add(createButtonsPanel(), STRINGS[9]);
        return panel;
    }

    private JPanel createHeaderPanel() {
        // Left-aligned with 12-pixel horizontal and vertical gaps, on a white background.
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(headerLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private JPanel createFieldsPanel() {
        // Both labels share one cell constraint (STRINGS[6]) and both text fields another
        // (STRINGS[0]), so the name and host rows line up.
        JPanel panel = new JPanel(new MigLayout(STRINGS[3], STRINGS[4], STRINGS[5]));
        panel.add(nameLabel, STRINGS[6]);
        panel.add(nameField, STRINGS[0]);
        panel.add(hostLabel, STRINGS[6]);
        panel.add(hostField, STRINGS[0]);
        panel.add(localRadio);
        panel.add(localPathField);
        panel.add(browseButton, STRINGS[1]);
        panel.add(remoteRadio);
        panel.add(remoteCombo, STRINGS[2]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel createButtonsPanel() {
        // Uses the same layout constraint as the fields panel, with its own column constraint and
        // no row constraint.
        JPanel panel = new JPanel(new MigLayout(STRINGS[3], STRINGS[14], ""));
        panel.add(okButton, STRINGS[13]);
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    // Prepares a masked string for decoding.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // Arrays of two or more chars are returned untouched. Shorter ones get their first
            // char XORed with 0x15.
            chars[0] ^= 0x15;
        }
        return chars;
    }

    // Decodes a masked string with a repeating XOR key.
    private static String decode(char[] chars) {
        int length = chars.length;
        char[] buffer = chars;
        for (int i = 0; (length = length) > i; i++) {
            char[] target = buffer;
            int index = i;
            char ch = target[index];
            int key;
            // Keys repeat every five positions: 23, 62, 20, 44, 21. For example, index 5 gives 5 %
            // 5 = 0, which selects key 23.
            switch (i % 5) {
                case 0:
                    key = 23;
                    break;
                case 1:
                    key = 62;
                    break;
                case 2:
                    key = 20;
                    break;
                case 3:
                    key = 44;
                    break;
                default:
                    key = 21;
                    break;
            }
            target[index] = (char) (ch ^ key);
        }
        return new String(buffer).intern();
    }
}
