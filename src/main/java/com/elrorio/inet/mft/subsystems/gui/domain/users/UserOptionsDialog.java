/*
 * Builds a modal dialog with a white message header, one acknowledgement checkbox and OK and
 * Cancel buttons, and reports the user's choice to a UserOptionsDialogListener. The constructor
 * creates the components and then builds the layout, texts and listeners in that order. show
 * stores the listener and blocks until the dialog is hidden. OK reaches the listener through onOk
 * and Cancel through onCancel. Neither callback hides or disposes the dialog, so closing it is
 * left to the listener or the caller, who can read isSelected first.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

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
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class UserOptionsDialog {

    /**
     * This is an instance field, so the static string table declared further down is already
     * filled when it runs.
     */
    private final Resources resources = new Resources(strings[12]);
    /**
     * Fixed 300 by 200 pixel size, applied in initDialog.
     */
    private static final Dimension dialogSize = new Dimension(300, 200);

    private final JDialog dialog;
    private final JCheckBox acknowledgeBox;
    private final JLabel messageLabel;
    private final JButton okButton;
    private final JButton cancelButton;
    /**
     * Stays null until show is called, so onOk or onCancel before then would throw
     * NullPointerException.
     */
    private UserOptionsDialogListener listener;

    public UserOptionsDialog(final Component parent) {
        this.dialog = UITools.createDialog(parent);
        
        this.messageLabel = new JLabel();
        this.acknowledgeBox = new JCheckBox();
        this.okButton = new JButton();
        this.cancelButton = new JButton();        
        
        // Must run after every component field is assigned, because each init step reads them.
        initComponents();
    }

    public void show(final UserOptionsDialogListener listener) {
        Parameters.assertNotNull(listener);

        this.listener = listener;

        // Positioned before setVisible, because a modal dialog's setVisible does not return until
        // the dialog is hidden.
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    public void dispose() {
        dialog.dispose();
    }

    public JDialog getDialog() {
        return dialog;
    }

    public boolean isSelected() {
        return acknowledgeBox.isSelected();
    }

    /**
     * Unchecks the box so that a reused dialog does not start with the previous answer.
     */
    public void clearSelection() {
        acknowledgeBox.setSelected(false);
    }

    protected void onOk() {
        listener.onViewReady(this);
    }

    protected void onCancel() {
        listener.onViewClosed(this);
    }

    private void initComponents() {
        // The content pane is built first because initListeners casts it to JComponent and
        // attaches the key bindings to it.
        initDialog();
        initTexts();
        initListeners();
    }

    private void initDialog() {
        dialog.setContentPane(buildContentPane());
        // The window's close button does not hide the dialog by itself; closing goes through the
        // WindowCloseListener added in initListeners.
        dialog.setDefaultCloseOperation(dialog.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(dialogSize);
    }

    private void initTexts() {
        dialog.setTitle(resources.getString(strings[5]));
        messageLabel.setText(resources.getString(strings[3]));
        acknowledgeBox.setText(resources.getString(strings[6]));
        okButton.setText(resources.getString(strings[0]));
        okButton.setMnemonic(resources.getChar(strings[2]));
        cancelButton.setText(resources.getString(strings[1]));
        cancelButton.setMnemonic(resources.getChar(strings[4]));
        // Runs after both button texts are set, since the preferred widths being matched depend on
        // those labels.
        UITools.makeSameWidth(okButton, cancelButton);
    }

    private void initListeners() {
        dialog.addWindowListener(new WindowCloseListener(this));
        okButton.addActionListener(new OkActionListener(this));
        cancelButton.addActionListener(new CancelActionListener(this));
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, strings[8], okButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[7], cancelButton.getAction());
    }

    private JComponent buildContentPane() {
        final JPanel contentPanel = new JPanel(new BorderLayout(0, 0));

        // The header, options and button panels go into three BorderLayout regions whose
        // constraint names come from the string table.
        contentPanel.add(buildHeaderPanel(), strings[13]);
        contentPanel.add(buildOptionsPanel(), strings[15]);
        contentPanel.add(buildButtonPanel(), strings[14]);

        return contentPanel;
    }

    private JPanel buildHeaderPanel() {
        // Left-aligned with 12-pixel horizontal and vertical gaps around the message.
        final JPanel headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        headerPanel.setBackground(Color.WHITE);
        headerPanel.add(messageLabel);
        headerPanel.setBorder(new ButtomEtchedBorder());

        return headerPanel;
    }

    private JPanel buildOptionsPanel() {
        final JPanel optionsPanel = new JPanel(new MigLayout(strings[17], strings[16], strings[18]));

        optionsPanel.add(acknowledgeBox, strings[19]);
        optionsPanel.setBorder(UITools.createDataBorder());

        return optionsPanel;
    }
    
     private JPanel buildButtonPanel() {
        JPanel buttonPanel = new JPanel(new MigLayout(strings[10], strings[11], ""));

        buttonPanel.add(okButton, strings[9]);
        buttonPanel.add(cancelButton);
        buttonPanel.setBorder(UITools.createRecommendedBorder());

        return buttonPanel;
    }
     
     /**
      * Every entry is built at class initialization by passing a literal through prepare and then
      * decode. All other code refers to entries only by index, so reordering them changes which
      * text each use receives.
      */
     private static final String[] strings = {
        decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare(""))
    };
     
     
    /**
     * A one-character literal has that character XORed with 81 before decode applies its own key;
     * longer literals pass through unchanged.
     */
    private static char[] prepare (final String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)((int)chars[0] ^ 81);
        }
        return chars;
    }
    
    // XOR-decodes an entry of the string table with a repeating five-value key
    private static String decode(final char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++) {
            chars[i] = (char)((int)chars[i] ^ decodeCharAt(i));
        }
        // intern returns the canonical instance, so equal entries share one String object.
        return new String(chars).intern();
    }
    
    /**
     * The key depends on position modulo 5: positions 0 to 4 use 52, 108, 117, 127 and 81, and
     * then the cycle repeats, so position 7 gives 7 % 5 = 2 and key 117.
     */
    private static int decodeCharAt(final int i) {
        switch (i % 5) {
            case 0:
                return 52;
            case 1:
                return 108;
            case 2:
                return 117;
            case 3:
                return 127;
            case 4:
            default:
                return 81;
        }
    }
}
