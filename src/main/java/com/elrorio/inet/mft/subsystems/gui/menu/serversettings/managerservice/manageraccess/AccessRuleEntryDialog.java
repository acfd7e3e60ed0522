/*
 * Builds and runs a modal Swing dialog with an address mask field, a reason field and
 * allowed/denied radio buttons, and reports OK or Cancel to the EntryListener handed to show. The
 * constructor creates each widget and then calls initComponents, which groups the buttons, builds
 * the header, form and button panels, attaches window, button, Enter and Escape handlers and
 * clipboard menus, and sets texts from a Resources bundle. Callers fill the fields through the
 * setters, call show, which blocks while the modal dialog stays open, and read values back through
 * the getters; close disposes the window and releases show.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.managerservice.manageraccess;

import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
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
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class AccessRuleEntryDialog {

    /**
     * Used with setSize rather than pack, so the dialog always opens at 400 by 300 pixels.
     */
    private static final Dimension DEFAULT_SIZE = new Dimension(400, 300);

    /**
     * Bound to both text fields in bindListeners; must not be null, which the constructor checks.
     */
    private final ClipboardMenuController clipboardController;
    private final Resources resources;

    private final JDialog dialog;
    private final JLabel headerLabel;
    private final JLabel addressLabel;
    private final JTextField addressField;
    private final JLabel reasonLabel;
    private final JTextField reasonField;
    private final JRadioButton allowedButton;
    private final JRadioButton deniedButton;
    private final JButton okButton;
    private final JButton cancelButton;

    /**
     * Null until show is called; onOk and onCancel forward to it.
     */
    private EntryListener listener;

    /**
     * Bundle name, text keys, binding names and layout constraints are all taken from this table
     * by index, so the position of each entry must match its use below.
     */
    private static final String[] resourceKeys = new String[]{
            decode(toMaskedChars("")),
            decode(toMaskedChars("")),
            decode(toMaskedChars("")),
            decode(toMaskedChars("")),
            decode(toMaskedChars("")),
            decode(toMaskedChars("")),
            decode(toMaskedChars("")),
            decode(toMaskedChars("")),
            decode(toMaskedChars("")),
            decode(toMaskedChars("")),
            decode(toMaskedChars("")),
            decode(toMaskedChars("")),
            decode(toMaskedChars("")),
            decode(toMaskedChars("")),
            decode(toMaskedChars("")),
            decode(toMaskedChars("")),
            decode(toMaskedChars("")),
            decode(toMaskedChars("")),
            decode(toMaskedChars("")),
            decode(toMaskedChars("")),
            decode(toMaskedChars("")),
            decode(toMaskedChars("")),
            decode(toMaskedChars(""))};

    /**
     * The owner is handed to UITools.createDialog, and show centres the dialog on the parent that
     * dialog reports.
     */
    public AccessRuleEntryDialog(Component owner, ClipboardMenuController clipboardController) {
        super();
        Parameters.assertNotNull(clipboardController);

        this.clipboardController = clipboardController;
        resources = new Resources(resourceKeys[15]);
        dialog = UITools.createDialog(owner);
        headerLabel = new JLabel();
        addressLabel = new JLabel();
        addressField = new JTextField();
        reasonLabel = new JLabel();
        reasonField = new JTextField();
        allowedButton = new JRadioButton();
        deniedButton = new JRadioButton();
        okButton = new JButton();
        cancelButton = new JButton();

        // Must run after every widget field is assigned, since the builders and handler wiring use
        // them all.
        initComponents();
    }

    /**
     * Because the dialog is modal, setVisible(true) blocks until it is hidden or disposed; the
     * listener is stored first so the OK and Cancel handlers find it while the dialog is showing.
     */
    public void show(EntryListener listener) {
        Parameters.assertNotNull(listener);

        this.listener = listener;

        // Recomputed on every show, so a reopened dialog is centred again.
        dialog.setLocationRelativeTo(dialog.getParent());

        /* Display the dialog */
        dialog.setVisible(true);
    }

    /**
     * Ends the blocking call in show; the disposed dialog can be displayed again by calling show.
     */
    public void close() {
        dialog.dispose();
    }

    public JDialog getDialog() {
        return dialog;
    }

    /**
     * The text is returned exactly as entered, possibly empty or padded with spaces.
     */
    public String getAddressMask() {
        return addressField.getText();
    }

    public void setAddressMask(String value) {
        addressField.setText(value);
    }

    public String getReason() {
        return reasonField.getText();
    }

    public void setReason(String value) {
        reasonField.setText(value);
    }

    public boolean isAllowed() {
        return allowedButton.isSelected();
    }

    /**
     * Setting both buttons keeps exactly one of them reading as selected; isAllowed consults only
     * the allowed button.
     */
    public void setAllowed(boolean value) {
        allowedButton.setSelected(value);
        deniedButton.setSelected(!value);
    }

    /**
     * The listener receives this dialog so it can read the values and call close itself; this
     * method does not close anything.
     */
    protected void onOk() {
        listener.onEditOk(this);
    }

    protected void onCancel() {
        listener.onEditCancel(this);
    }

    /**
     * The content pane has to be built before key strokes are installed on it, and texts come last
     * so the buttons can be sized to their labels.
     */
    private void initComponents() {
        groupRadioButtons();
        configureDialog();
        bindListeners();
        applyTexts();
    }

    private void groupRadioButtons() {
        UITools.group(allowedButton, deniedButton);
    }

    private void configureDialog() {
        dialog.setContentPane(buildContentPane());
        // Closing from the title bar does nothing by default; the window stays open until the
        // window handler or close ends it.
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        // Being modal is what makes show wait until the dialog closes.
        dialog.setModal(true);
        dialog.setSize(DEFAULT_SIZE);
    }

    private void bindListeners() {
        dialog.addWindowListener(new EntryWindowHandler(this));
        okButton.addActionListener(new EntryOkHandler(this));
        cancelButton.addActionListener(new EntryCancelHandler(this));

        // The cast holds only because configureDialog has already set the JPanel from
        // buildContentPane as content pane; the third argument names the binding.
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, resourceKeys[14], okButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, resourceKeys[13], cancelButton.getAction());

        // Clipboard menus are attached per field, so any new text field needs its own bind call.
        clipboardController.bind(addressField);
        clipboardController.bind(reasonField);
    }

    private void applyTexts() {
        dialog.setTitle(resources.getString(resourceKeys[7]));
        headerLabel.setText(resources.getString(resourceKeys[8]));
        addressLabel.setText(resources.getString(resourceKeys[11]));
        reasonLabel.setText(resources.getString(resourceKeys[12]));
        allowedButton.setText(resources.getString(resourceKeys[9]));
        deniedButton.setText(resources.getString(resourceKeys[5]));
        okButton.setText(resources.getString(resourceKeys[6]));
        okButton.setMnemonic(resources.getChar(resourceKeys[10]));
        cancelButton.setText(resources.getString(resourceKeys[3]));
        cancelButton.setMnemonic(resources.getChar(resourceKeys[4]));
        // Runs after both button labels are set so the shared width fits the final texts.
        UITools.makeSameWidth(okButton, cancelButton);
    }

    private JComponent buildContentPane() {
        JPanel contentPane = new JPanel();
        contentPane.setLayout(new BorderLayout(0, 0));
        // The constraint strings must be BorderLayout region names, or add throws an
        // IllegalArgumentException.
        contentPane.add(buildHeaderPanel(), resourceKeys[2]);
        contentPane.add(buildFormPanel(), resourceKeys[0]);
        contentPane.add(buildButtonPanel(), resourceKeys[1]);
        return contentPane;
    }

    private JPanel buildHeaderPanel() {
        JPanel headerPanel = new JPanel();
        headerPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 12, 12));
        headerPanel.setBackground(Color.WHITE);
        headerPanel.add(headerLabel);
        headerPanel.setBorder(new ButtomEtchedBorder());
        return headerPanel;
    }

    private JPanel buildFormPanel() {
        JPanel formPanel = new JPanel();
        // MigLayout's arguments are layout, column and row constraints in that order; both labels
        // share one component constraint and the other four components share another.
        formPanel.setLayout(new MigLayout(resourceKeys[18], resourceKeys[20], resourceKeys[19]));
        formPanel.add(addressLabel, resourceKeys[22]);
        formPanel.add(addressField, resourceKeys[21]);
        formPanel.add(reasonLabel, resourceKeys[22]);
        formPanel.add(reasonField, resourceKeys[21]);
        formPanel.add(allowedButton, resourceKeys[21]);
        formPanel.add(deniedButton, resourceKeys[21]);

        formPanel.setBorder(UITools.createDataBorder());

        return formPanel;
    }

    private JPanel buildButtonPanel() {
        JPanel buttonPanel = new JPanel();
        // Row constraints are left empty, and only the OK button is added with a component
        // constraint.
        buttonPanel.setLayout(new MigLayout(resourceKeys[18], resourceKeys[17], ""));
        buttonPanel.add(okButton, resourceKeys[16]);
        buttonPanel.add(cancelButton);

        buttonPanel.setBorder(UITools.createRecommendedBorder());

        return buttonPanel;
    }

    private static char[] toMaskedChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6b;
        }
        return chars;
    }

    /**
     * Rewrites the array in place, XOR-ing each char with one of five keys picked by its index
     * modulo 5, then interns the resulting string.
     */
    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 55;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 7;
                    break;
                case 3:
                    key = 23;
                    break;
                default:
                    key = 107;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
