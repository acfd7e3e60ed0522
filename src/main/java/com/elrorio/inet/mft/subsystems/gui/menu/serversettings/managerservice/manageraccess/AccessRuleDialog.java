/*
 * Builds and runs a modal Swing dialog with two text fields (address mask and reason) and a pair
 * of allowed/denied radio buttons, and reports OK or Cancel to the DialogListener given to show.
 * The constructor creates every widget and then runs initComponents, which groups the buttons,
 * lays out header, form and button panels, wires window, button, Enter and Escape handlers and
 * clipboard menus, and fills in texts from a Resources bundle. Callers fill the fields with the
 * setters or reset, call show, which blocks while the modal dialog is open, and read results back
 * through the getters. close disposes the window, which ends the blocking show call.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.managerservice.manageraccess;

import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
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

public class AccessRuleDialog {

    /**
     * Applied with setSize in configureDialog instead of packing, so the dialog opens at 400 by
     * 300 pixels whatever its content's preferred size.
     */
    private static final Dimension DEFAULT_SIZE = new Dimension(400, 300);

    /**
     * Adds clipboard menus to both text fields in bindListeners; the constructor rejects a null
     * value.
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
     * Assigned by show and called by onOk and onCancel; it stays null until show runs for the
     * first time.
     */
    private DialogListener listener;

    /**
     * Every bundle name, text key, key binding name and layout constraint below is looked up here
     * by position, so reordering entries changes which text or constraint each call receives.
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
     * The owner becomes the parent of the created dialog, and show later centres the dialog over
     * that parent.
     */
    public AccessRuleDialog(Component owner, ClipboardMenuController clipboardController) {
        super();
        int checkCounter = AccessRulesPanel.checkCounter;
        Parameters.assertNotNull(clipboardController);

        this.clipboardController = clipboardController;
        resources = new Resources(resourceKeys[17]);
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

        // Called only after every widget field is assigned, because the layout builders and the
        // handler wiring read all of them.
        initComponents();

        // advance the panel's shared counter while the event flag is set
        if (AbstractEvent.checkValue != 0) {
            checkCounter++;
            AccessRulesPanel.checkCounter = checkCounter;
        }
    }

    /**
     * The listener is stored before setVisible because the dialog is modal: setVisible(true) does
     * not return until the dialog is hidden or disposed, and the OK and Cancel handlers call the
     * listener while it is open.
     */
    public void show(DialogListener listener) {
        Parameters.assertNotNull(listener);

        this.listener = listener;

        // Re-centred on each call, so a dialog shown again after being moved reopens over its
        // parent.
        dialog.setLocationRelativeTo(dialog.getParent());

        /* Display the dialog */
        dialog.setVisible(true);
    }

    /**
     * Disposing ends the blocking setVisible call in show; a disposed dialog can still be shown
     * again with show.
     */
    public void close() {
        dialog.dispose();
    }

    public JDialog getDialog() {
        return dialog;
    }

    /**
     * Returns the field text as typed, untrimmed and possibly empty; nothing here checks the
     * value.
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
     * Both buttons are set so one of them always reads as selected; isAllowed only ever reads the
     * allowed button.
     */
    public void setAllowed(boolean value) {
        allowedButton.setSelected(value);
        deniedButton.setSelected(!value);
    }

    /**
     * Only the allowed button is set here, unlike setAllowed, so clearing the denied button is
     * left to the grouping done in groupRadioButtons.
     */
    public void reset() {
        addressField.setText(""); // NON-NLS
        reasonField.setText(""); // NON-NLS
        allowedButton.setSelected(true);
    }

    /**
     * Passes this dialog so the listener can read the getters and decide whether to call close;
     * nothing here closes or hides the dialog.
     */
    protected void onOk() {
        listener.onAddOk(this);
    }

    protected void onCancel() {
        listener.onAddCancel(this);
    }

    /**
     * Order matters: the content pane must exist before bindListeners installs key strokes on it,
     * and texts are applied last so the buttons can be sized to their final labels.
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
        // The title-bar close button does nothing on its own; the window stays open unless the
        // window handler or a call to close acts on it.
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        // Modality is what makes show block until the dialog is closed.
        dialog.setModal(true);
        dialog.setSize(DEFAULT_SIZE);
    }

    private void bindListeners() {
        dialog.addWindowListener(new DialogWindowHandler(this));
        okButton.addActionListener(new DialogOkHandler(this));
        cancelButton.addActionListener(new DialogCancelHandler(this));

        // This cast relies on configureDialog having installed the JPanel from buildContentPane;
        // the third argument names each key binding.
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, resourceKeys[18], okButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, resourceKeys[19], cancelButton.getAction());

        // Each text field needs its own bind call; a field added later gets no clipboard menu
        // unless bound here.
        clipboardController.bind(addressField);
        clipboardController.bind(reasonField);
    }

    private void applyTexts() {
        dialog.setTitle(resources.getString(resourceKeys[12]));
        headerLabel.setText(resources.getString(resourceKeys[10]));
        addressLabel.setText(resources.getString(resourceKeys[14]));
        reasonLabel.setText(resources.getString(resourceKeys[9]));
        allowedButton.setText(resources.getString(resourceKeys[11]));
        deniedButton.setText(resources.getString(resourceKeys[7]));
        okButton.setText(resources.getString(resourceKeys[13]));
        okButton.setMnemonic(resources.getChar(resourceKeys[16]));
        cancelButton.setText(resources.getString(resourceKeys[15]));
        cancelButton.setMnemonic(resources.getChar(resourceKeys[8]));
        // Done after both button texts are set, so the matched width reflects the final labels.
        UITools.makeSameWidth(okButton, cancelButton);
    }

    private JComponent buildContentPane() {
        JPanel contentPane = new JPanel();
        contentPane.setLayout(new BorderLayout(0, 0));
        // BorderLayout accepts only its region name strings as constraints; any other string makes
        // add throw an IllegalArgumentException.
        contentPane.add(buildHeaderPanel(), resourceKeys[22]);
        contentPane.add(buildFormPanel(), resourceKeys[20]);
        contentPane.add(buildButtonPanel(), resourceKeys[21]);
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
        // MigLayout takes layout, column and row constraints in that order; the two labels share
        // one component constraint and the remaining four form components share another, so
        // editing either entry changes all of them.
        formPanel.setLayout(new MigLayout(resourceKeys[2], resourceKeys[4], resourceKeys[3]));
        formPanel.add(addressLabel, resourceKeys[6]);
        formPanel.add(addressField, resourceKeys[5]);
        formPanel.add(reasonLabel, resourceKeys[6]);
        formPanel.add(reasonField, resourceKeys[5]);
        formPanel.add(allowedButton, resourceKeys[5]);
        formPanel.add(deniedButton, resourceKeys[5]);

        formPanel.setBorder(UITools.createDataBorder());

        return formPanel;
    }

    private JPanel buildButtonPanel() {
        JPanel buttonPanel = new JPanel();
        // The empty string gives no row constraints, and only the OK button receives a component
        // constraint.
        buttonPanel.setLayout(new MigLayout(resourceKeys[2], resourceKeys[1], ""));
        buttonPanel.add(okButton, resourceKeys[0]);
        buttonPanel.add(cancelButton);

        buttonPanel.setBorder(UITools.createRecommendedBorder());

        return buttonPanel;
    }

    private static char[] toMaskedChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x62;
        }
        return chars;
    }

    /**
     * The array is changed in place: each char is XOR-ed with one of five keys chosen by its index
     * modulo 5, and the result is interned so equal strings share one instance.
     */
    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 39;
                    break;
                case 1:
                    key = 102;
                    break;
                case 2:
                    key = 105;
                    break;
                case 3:
                    key = 102;
                    break;
                default:
                    key = 98;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
