/*
 * Builds a modal Swing dialog for entering a new IP mask: a mask field, a reason field, an
 * allowed/denied radio pair, and OK and Cancel buttons. The constructor creates every component
 * and then build() lays out the content pane, wires listeners, keystrokes and clipboard menus, and
 * fills in texts from a Resources bundle. show() stores an AddMaskListener before making the
 * dialog visible. onOk and onCancel pass the dialog to that listener, which reads the values
 * through the getters and decides when to call close().
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users.ipaccess;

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

public class AddMaskDialog {

    /**
     * Applied by configureDialog with setSize rather than pack, so the layout has to fit within
     * 400 by 300 pixels.
     */
    private static final Dimension defaultSize = new Dimension(400, 300);

    private final ClipboardMenuController clipboardController;
    private final Resources resources;

    private final JDialog dialog;
    private final JLabel headerLabel;
    private final JLabel maskLabel;
    private final JTextField maskField;
    private final JLabel reasonLabel;
    private final JTextField reasonField;
    private final JRadioButton allowedButton;
    private final JRadioButton deniedButton;
    private final JButton okButton;
    private final JButton cancelButton;

    /**
     * Replaced on every show call and read by onOk and onCancel; it stays null until show has run
     * once.
     */
    private AddMaskListener listener;

    /**
     * The controller must be non-null, while parent is passed unchecked to UITools.createDialog;
     * every component is created before build() because build reads all of these fields.
     */
    public AddMaskDialog(Component parent, ClipboardMenuController controller) {
        Parameters.assertNotNull(controller);
        clipboardController = controller;

        // The bundle name and every later key or layout constraint come from the static strings
        // table by index.
        resources = new Resources(strings[20]);
        dialog = UITools.createDialog(parent);
        headerLabel = new JLabel();
        maskLabel = new JLabel();
        maskField = new JTextField();
        reasonLabel = new JLabel();
        reasonField = new JTextField();
        allowedButton = new JRadioButton();
        deniedButton = new JRadioButton();
        okButton = new JButton();
        cancelButton = new JButton();

        build();
    }

    /**
     * The listener is stored before setVisible, because the dialog is modal and setVisible(true)
     * blocks until the dialog is hidden or disposed; the OK and Cancel callbacks run during that
     * call.
     */
    public void show(AddMaskListener listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        // Centers the dialog on its owner each time it is shown, so a moved parent window still
        // gets a centered dialog.
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    /**
     * Disposing ends the blocking setVisible call in show; the dialog can be shown again
     * afterwards.
     */
    public void close() {
        dialog.dispose();
    }

    public JDialog getDialog() {
        return dialog;
    }

    public String getMask() {
        return maskField.getText();
    }

    public void setMask(String mask) {
        maskField.setText(mask);
    }

    public String getReason() {
        return reasonField.getText();
    }

    public void setReason(String reason) {
        reasonField.setText(reason);
    }

    /**
     * Only the allowed radio is read, so false also results if neither radio is selected.
     */
    public boolean isAllowed() {
        return allowedButton.isSelected();
    }

    /**
     * Both radios are set explicitly, so the result does not depend on the button grouping.
     */
    public void setAllowed(boolean allowed) {
        allowedButton.setSelected(allowed);
        deniedButton.setSelected(!allowed);
    }

    /**
     * Resets the dialog for a fresh entry; deniedButton is not set here and is left to the
     * grouping set up in bindListeners.
     */
    public void clear() {
        maskField.setText("");
        reasonField.setText("");
        allowedButton.setSelected(true);
    }

    /**
     * Hands this dialog to the listener so it can read the entered values; this requires show to
     * have set the listener.
     */
    protected void onOk() {
        listener.addMask(this);
    }

    protected void onCancel() {
        listener.cancelAdd(this);
    }

    /**
     * configureDialog must run first, because bindListeners casts the installed content pane to
     * JComponent to attach the keystrokes.
     */
    private void build() {
        configureDialog();
        bindListeners();
        setLabels();
    }

    private void configureDialog() {
        dialog.setContentPane(createContentPane());
        // The title-bar close button does nothing on its own; closing is left to the
        // AddDialogCloseListener registered in bindListeners.
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        // Modality is what makes show block its caller until close() disposes the dialog.
        dialog.setModal(true);
        dialog.setSize(defaultSize);
    }

    private void bindListeners() {
        UITools.group(allowedButton, deniedButton);
        dialog.addWindowListener(new AddDialogCloseListener(this));
        okButton.addActionListener(new AddOkListener(this));
        cancelButton.addActionListener(new AddCancelListener(this));
        // Enter and Escape are bound on the content pane to the Action objects that the OK and
        // Cancel buttons hold, under names from the string table.
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, strings[22], okButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[21], cancelButton.getAction());
        // Both text fields get the shared clipboard menu from the injected controller.
        clipboardController.bind(maskField);
        clipboardController.bind(reasonField);
    }

    private void setLabels() {
        dialog.setTitle(resources.getString(strings[5]));
        headerLabel.setText(resources.getString(strings[2]));
        maskLabel.setText(resources.getString(strings[9]));
        reasonLabel.setText(resources.getString(strings[6]));
        allowedButton.setText(resources.getString(strings[3]));
        deniedButton.setText(resources.getString(strings[7]));
        okButton.setText(resources.getString(strings[8]));
        // Mnemonics are read as single characters with getChar, separately from the button texts.
        okButton.setMnemonic(resources.getChar(strings[0]));
        cancelButton.setText(resources.getString(strings[4]));
        cancelButton.setMnemonic(resources.getChar(strings[1]));
        // Runs after both button texts are set, so the common width comes from the final texts.
        UITools.makeSameWidth(okButton, cancelButton);
    }

    private JComponent createContentPane() {
        JPanel contentPane = new JPanel(new BorderLayout(0, 0));
        // Header, data and button panels go into three BorderLayout regions whose names come from
        // the string table.
        contentPane.add(createHeaderPanel(), strings[17]);
        contentPane.add(createDataPanel(), strings[15]);
        contentPane.add(createButtonPanel(), strings[16]);
        return contentPane;
    }

    private JPanel createHeaderPanel() {
        // Left-aligned flow with 12-pixel gaps on a white background, above an etched bottom
        // border.
        JPanel header = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        header.setBackground(Color.WHITE);
        header.add(headerLabel);
        header.setBorder(new ButtomEtchedBorder());
        return header;
    }

    private JPanel createDataPanel() {
        // The layout, column and row constraints come from the table; the labels share one cell
        // constraint, and the fields and radios share another.
        JPanel data = new JPanel(new MigLayout(strings[13], strings[12], strings[14]));
        data.add(maskLabel, strings[10]);
        data.add(maskField, strings[11]);
        data.add(reasonLabel, strings[10]);
        data.add(reasonField, strings[11]);
        data.add(allowedButton, strings[11]);
        data.add(deniedButton, strings[11]);
        data.setBorder(UITools.createDataBorder());

        return data;
    }

    private JPanel createButtonPanel() {
        // The row constraints are empty; only the OK button gets a cell constraint.
        JPanel buttons = new JPanel(new MigLayout(strings[13], strings[19], ""));
        buttons.add(okButton, strings[18]);
        buttons.add(cancelButton);
        buttons.setBorder(UITools.createRecommendedBorder());

        return buttons;
    }

    /**
     * Built once when the class initializes; the indices are used throughout the class, so
     * reordering the entries changes which key or constraint each call receives.
     */
    private static final String[] strings = {decode(prepare("")),
                                             decode(prepare("")),
                                             decode(prepare("")),
                                             decode(prepare("")),
                                             decode(prepare("")),
                                             decode(prepare("")),
                                             decode(prepare("")),
                                             decode(prepare("")),
                                             decode(prepare("")),
                                             decode(prepare("")),
                                             decode(prepare("")),
                                             decode(prepare("")),
                                             decode(prepare("")),
                                             decode(prepare("")),
                                             decode(prepare("")),
                                             decode(prepare("")),
                                             decode(prepare("")),
                                             decode(prepare("")),
                                             decode(prepare("")),
                                             decode(prepare("")),
                                             decode(prepare("")),
                                             decode(prepare("")),
                                             decode(prepare(""))};
    /**
     * An entry shorter than two characters has its first char XORed with 74 before decode runs;
     * longer entries pass through unchanged.
     */
    private static char[] prepare(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 74;
        }
        return chars;
    }
    // XOR-decodes an entry of the string table with a five-value rotating key.
    private static String decode(char[] chars) {
        for (int count = 0, length = chars.length; count < length; count++) {
            // The key value is chosen by position modulo 5; for example, index 7 gives 7 % 5 = 2,
            // so that char is XORed with 121.
            chars[count] ^= (count % 5 == 0 ? 82 : count % 5 == 1 ? 41 : count % 5 == 2 ? 121 : count % 5 == 3 ? 78 : 74);
        }
        return new String(chars).intern();
    }

}
