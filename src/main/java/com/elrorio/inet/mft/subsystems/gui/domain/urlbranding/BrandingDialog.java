/*
 * A modal Swing dialog for editing a web theme's owner and logo and showing its URL. It is built
 * once in the constructor and reused across openings. The constructor creates every component,
 * then lays them out, sets texts and mnemonics from a resource bundle, and wires the button,
 * window and key handlers. User actions are forwarded as cancel, apply or finish calls to the
 * listener passed to show, so show must run before any of them fire. Labels, layout constraints
 * and resource keys all come from a string table built when the class loads. The owner checkbox
 * decides whether getOwner returns the combo's name or an empty string.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.urlbranding;

import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.elements.LabelField;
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

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class BrandingDialog {

    /**
     * Fixed 400 by 325 pixel size, applied once in configureDialog.
     */
    private static final Dimension size = new Dimension(400, 325);

    private final ClipboardMenuController clipboard;
    private final Resources resources;

    private final JDialog dialog;
    private final JLabel headerLabel;
    private final JLabel nameLabel;
    private final JTextField urlField;
    private final JCheckBox ownerCheckBox;
    private final JComboBox ownerCombo;
    private final JLabel ownerLabel;
    private final JLabel logoLabel;
    private final JButton browseButton;
    private final JButton okButton;
    private final JButton cancelButton;

    /**
     * Set by show and null before it; the notify methods dereference it, so they fail if called
     * before the first show.
     */
    private NameDialogCancelListener listener;

    public BrandingDialog(Component parent, ClipboardMenuController clipboard) {
        Parameters.assertNotNull(clipboard);
        this.clipboard = clipboard;

        // The bundle name is an entry of the string table, which is built in a static initializer
        // and is therefore ready here.
        resources = new Resources(strings[14]);

        dialog = UITools.createDialog(parent);
        headerLabel = new JLabel();

        nameLabel = new JLabel();
        // The URL field is a LabelField, later bound to the clipboard menu so its text can be
        // copied.
        urlField = new LabelField();

        ownerCheckBox = new JCheckBox();
        ownerCombo = new JComboBox();
        ownerLabel = new JLabel();
        logoLabel = new JLabel();

        browseButton = new JButton();
        okButton = new JButton();
        cancelButton = new JButton();

        // This must come last because initialize uses every component field assigned above.
        initialize();
    }

    // Commands
    public void show(NameDialogCancelListener listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;

        // Re-centres the dialog over its parent on each opening.
        dialog.setLocationRelativeTo(dialog.getParent());
        // Because the dialog is modal, this call blocks until close disposes it or it is otherwise
        // hidden.
        dialog.setVisible(true);
    }

    public void close() {
        // dispose hides the window and releases its native resources, but the same dialog can
        // still be shown again by a later show.
        dialog.dispose();
    }

    // Getters
    public JDialog getDialog() {
        return dialog;
    }

    // Setters
    public void setTitle(String title) {
        // The theme name is passed to the resource lookup together with the title key, so the
        // title is built from a resource template.
        dialog.setTitle(resources.getString(strings[13], title));
    }

    public void setUrl(String url) {
        urlField.setText(url);
    }

    public void setOwners(Collection<String> users) {
        // The flag is read once; when it is set the loop stops after the first user, so the combo
        // holds at most one owner.
        boolean tamperFlag = ThemeListPanel.tamperFlag;
        ownerCombo.removeAllItems();

        for (String user : users) {
            ownerCombo.addItem(user);
            if (tamperFlag) {
                break;
            }
        }

        // The box is enabled only when there are owners and always starts unticked, so after a new
        // list getOwner returns "" until setOwner or the user ticks it. An empty list leaves it
        // disabled.
        ownerCheckBox.setEnabled(!users.isEmpty());
        ownerCheckBox.setSelected(false);
    }

    public String getOwner() {
        // The combo is raw, hence the cast; an unticked box means no owner, reported as an empty
        // string rather than null.
        return ownerCheckBox.isSelected() ? (String) ownerCombo.getSelectedItem() : "";
    }

    public void setOwner(String owner) {
        if (owner != null) {
            // A non-editable JComboBox ignores a value not in its list, so the box is ticked only
            // if owner is one of the loaded owners. For example, "x" missing from the list keeps
            // the old selection, and the box stays unticked.
            ownerCombo.setSelectedItem(owner);
            ownerCheckBox.setSelected(owner.equals(ownerCombo.getSelectedItem()));

            // Without the flag the method returns here and keeps that result. With it set, the box
            // is unticked anyway, as it always is for a null owner.
            if (!ThemeListPanel.tamperFlag) {
                return;
            }
        }

        ownerCheckBox.setSelected(false);
    }

    public void setLogo(byte[] data) {
        // The image is shown at its own size in a label wrapped by a scroll pane, so large logos
        // scroll rather than resize the form.
        logoLabel.setIcon(new ImageIcon(data));
    }

    public void clear() {
        urlField.setText("");
        logoLabel.setIcon(null);
        // Owners are reset through setOwners, which also disables and unticks the box; the title
        // is left as it was.
        setOwners(Collections.<String>emptyList());
    }

    // Listener notifications
    protected void notifyCancel() {
        listener.onCancel(this);
    }

    protected void notifyApply() {
        listener.onApply(this);
    }

    protected void notifyFinish() {
        listener.onFinish(this);
    }

    // View components
    private void initialize() {
        // configureDialog must run first: bindActions casts and uses the content pane that
        // configureDialog installs.
        configureDialog();
        configureText();
        bindActions();
    }

    private void configureDialog() {
        dialog.setContentPane(buildContent());
        // The window's close button does nothing by itself; the WindowCloseHandler added in
        // bindActions decides what happens.
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(size);
    }

    private void configureText() {
        headerLabel.setText(resources.getString(strings[9]));
        nameLabel.setText(resources.getString(strings[5]));
        ownerCheckBox.setText(resources.getString(strings[3]));
        ownerLabel.setText(resources.getString(strings[1]));

        browseButton.setText(resources.getString(strings[7]));
        // Mnemonics are read from the bundle as single characters under their own keys.
        browseButton.setMnemonic(resources.getChar(strings[6]));
        okButton.setText(resources.getString(strings[2]));
        okButton.setMnemonic(resources.getChar(strings[8]));
        cancelButton.setText(resources.getString(strings[4]));
        cancelButton.setMnemonic(resources.getChar(strings[0]));

        // Gives OK and Cancel equal widths.
        UITools.makeSameWidth(okButton, cancelButton);
    }

    private void bindActions() {
        // Links the owner checkbox to the owner combo through Enabler.
        Enabler.bind(ownerCheckBox, ownerCombo);

        dialog.addWindowListener(new WindowCloseHandler(this));
        browseButton.addActionListener(new BrowseAction(this));
        okButton.addActionListener(new OkAction(this));
        cancelButton.addActionListener(new CancelAction(this));

        clipboard.bind(urlField);

        JComponent contentPane = (JComponent) dialog.getContentPane();
        UITools.setupStroke(contentPane, KeyEvent.VK_ENTER, strings[15], okButton.getAction());
        UITools.setupStroke(contentPane, KeyEvent.VK_ESCAPE, strings[16], cancelButton.getAction());
    }

    private JComponent buildContent() {
        JPanel contentPane = new JPanel(new BorderLayout(0, 0));
        // The three parts are placed with BorderLayout region constraints taken from the string
        // table.
        contentPane.add(buildHeader(), strings[26]);
        contentPane.add(buildForm(), strings[25]);
        contentPane.add(buildButtons(), strings[27]);
        return contentPane;
    }

    private JPanel buildHeader() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.white);
        panel.add(headerLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private JPanel buildForm() {
        // Layout, column and row constraints, and each component's cell constraint below, all come
        // from the string table, so changing the form's grid means changing those entries.
        JPanel panel = new JPanel(new MigLayout(strings[12], strings[21], strings[23]));
        panel.add(ownerLabel, strings[24]);

        JScrollPane scrollPane = new JScrollPane(logoLabel);
        panel.add(scrollPane, strings[17]);
        panel.add(browseButton, strings[20]);

        // The checkbox is added without a constraint and takes the next cell in the layout's flow.
        panel.add(ownerCheckBox);
        panel.add(ownerCombo, strings[18]);

        panel.add(nameLabel, strings[19]);
        panel.add(urlField, strings[22]);

        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel buildButtons() {
        // Reuses the form's layout constraints (strings[12]) with its own column constraints and
        // no row constraints.
        JPanel panel = new JPanel(new MigLayout(strings[12], strings[10], ""));
        panel.add(okButton, strings[11]);
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    // Encoded strings, XOR-decoded on class load.
    private static final String[] strings = new String[]{
        decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")),
        decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")),
        decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")),
        decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")),
        decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")),
        decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")),
        decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")),
        decode(decodeChars(""))};

    // String mangling below.
    private static @SuppressWarnings("all") char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        // A one-character input has that character XORed with a fixed value before decode runs.
        if (chars.length < 2) {
            chars[0] ^= 118;
        }
        return chars;
    }

    private static @SuppressWarnings("all") String decode(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            // Each character is XORed with one of five fixed key characters, chosen by position
            // modulo 5; the result is interned.
            chars[i] ^= (i % 5) == 0 ? 'm' : (i % 5) == 1 ? 'g' : (i % 5) == 2 ? '?' : (i % 5) == 3 ? 'i' : 'v';
        }
        return new String(chars).intern();
    }
}
