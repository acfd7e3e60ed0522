/*
 * Modal dialog for entering one IP and its substitution. It reports OK and Cancel to the
 * RuleDialogListener passed to showDialog. The constructor builds the message, fields and button
 * panels, sets their texts and binds the window, button, key and clipboard listeners. Because the
 * dialog is modal, showDialog blocks until closeDialog hides it, and the listener's callbacks run
 * during that time. Values are read back trimmed and written unchanged, and the dialog never
 * checks them itself.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.failover;

import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class RuleEditorDialog
{

    /**
     * Fixed size given to the dialog in configureDialog, 300 by 250 pixels.
     */
    private static final Dimension dialogSize = new Dimension(300, 250);

    private final ClipboardMenuController clipboardController;

    private final Resources resources;
    private final JDialog dialog;
    private final JLabel messageLabel;
    private final JLabel ipLabel;
    private final JTextField ipField;
    private final JLabel substitutionLabel;
    private final JTextField substitutionField;
    private final JButton okButton;
    private final JButton cancelButton;

    /**
     * Replaced on each showDialog call, so OK and Cancel always reach the listener of the most
     * recent showing.
     */
    private RuleDialogListener listener;

    public RuleEditorDialog(Component owner, ClipboardMenuController clipboardController) {
        Parameters.assertNotNull(clipboardController);
        this.clipboardController = clipboardController;
        // The bundle key and every layout constraint come from the static table, which is filled
        // when the class loads.
        resources = new Resources(strings[0]);
        dialog = UITools.createDialog(owner);
        messageLabel = new JLabel();
        ipLabel = new JLabel();
        ipField = new JTextField();
        substitutionLabel = new JLabel();
        substitutionField = new JTextField();
        okButton = new JButton();
        cancelButton = new JButton();
        initialize();
    }

    public void showDialog(RuleDialogListener listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        // The dialog is centred on its owner each time it is shown.
        dialog.setLocationRelativeTo(dialog.getParent());
        // Blocks the caller until the dialog is hidden, because configureDialog made it modal.
        dialog.setVisible(true);
    }

    public void closeDialog() {
        dialog.setVisible(false);
        // Disposing releases the window resources, and a later showDialog can still display the
        // dialog again.
        dialog.dispose();
    }

    public void clearIp() {
        ipField.setText("");
    }

    public String getIp() {
        // Leading and trailing spaces are removed, so the controller sees input of only spaces as
        // empty.
        return ipField.getText().trim();
    }

    public void setIp(String ip) {
        ipField.setText(ip);
    }

    public String getSubstitution() {
        return substitutionField.getText().trim();
    }

    public void setSubstitution(String substitution) {
        substitutionField.setText(substitution);
    }

    protected void onOk() {
        // The dialog stays open here. Only the listener decides whether to call closeDialog.
        listener.onDialogConfirmed(this);
    }

    protected void onCancel() {
        // Cancel closes nothing on its own. The dialog stays visible until the listener calls
        // closeDialog.
        listener.onDialogCancelled(this);
    }

    private void initialize() {
        configureDialog();
        applyTexts();
        bindListeners();
    }

    private void configureDialog() {
        dialog.setContentPane(createContentPane());
        // The title bar's close button hides nothing by default. What happens is left to the
        // window listener added in bindListeners.
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(dialogSize);
    }

    private Container createContentPane() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        // The message banner, fields and buttons go into three BorderLayout regions named by table
        // constraints.
        panel.add(createMessagePanel(), strings[2]);
        panel.add(createFieldsPanel(), strings[1]);
        panel.add(createButtonPanel(), strings[3]);
        return panel;
    }

    private JComponent createMessagePanel() {
        // A left-aligned white banner with 12-pixel gaps and a bottom etched border holds the
        // instruction text.
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(messageLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private Component createFieldsPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[5], strings[7], strings[8]));
        panel.add(ipLabel, strings[9]);
        panel.add(ipField, strings[10]);
        panel.add(substitutionLabel, strings[9]);
        panel.add(substitutionField, strings[10]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[5], strings[4], ""));
        panel.add(okButton, strings[6]);
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private void bindListeners() {
        // Window, button and key listeners are attached after the content pane exists, because
        // setupKeyStrokes reads that pane.
        dialog.addWindowListener(new DialogCloseListener(this));
        okButton.addActionListener(new OkButtonListener(this));
        cancelButton.addActionListener(new CancelButtonListener(this));
        setupKeyStrokes();
        clipboardController.bind(ipField);
        clipboardController.bind(substitutionField);
    }

    private void setupKeyStrokes() {
        // Enter and Escape are bound on the content pane to the OK and Cancel buttons' actions.
        // Each binding is registered under its own name from the table.
        UITools.setupStroke((JComponent)dialog.getContentPane(), KeyEvent.VK_ENTER, strings[12], okButton.getAction());
        UITools.setupStroke((JComponent)dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[11], cancelButton.getAction());
    }

    private void applyTexts() {
        dialog.setTitle(resources.getString(strings[16]));
        messageLabel.setText(resources.getString(strings[14]));
        ipLabel.setText(resources.getString(strings[18]));
        substitutionLabel.setText(resources.getString(strings[17]));
        okButton.setText(resources.getString(strings[13]));
        okButton.setMnemonic(resources.getChar(strings[15]));
        cancelButton.setText(resources.getString(strings[20]));
        cancelButton.setMnemonic(resources.getChar(strings[19]));
        // Runs after the texts are set, so the two buttons get the same width based on their final
        // labels.
        UITools.makeSameWidth(okButton, cancelButton);
    }

    /**
     * Decoded once when the class initializes. Indexes are used as the bundle key, layout
     * constraints, key names and resource keys.
     */
    private static final String[] strings = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    // Reverses the XOR encoding of the string constants above.
    private static char[] decodeChars(String s) {
        // Copies the literal into a new array. An input shorter than two characters gets its first
        // character XORed with a fixed value.
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x13;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            // Each character is XORed with one of five values by position modulo 5. For example,
            // index 6 gives 6 % 5 = 1, so that character is XORed with 111. The result is
            // interned.
            chars[i] ^= i % 5 == 0 ? 53
                    : i % 5 == 1 ? 111
                    : i % 5 == 2 ? 4
                    : i % 5 == 3 ? 72
                    : 19;
        }
        return new String(chars).intern();
    }
}
