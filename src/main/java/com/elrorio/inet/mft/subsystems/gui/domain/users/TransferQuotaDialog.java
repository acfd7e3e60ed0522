/*
 * Shows a modal, fixed-size dialog that reports one user's transfer quota as three label pairs
 * (quota, transferred, remaining) under a white header, with one close button. The constructor
 * creates every component, then initialize wires the layout, localized texts and listeners.
 * Callers fill in the title and values and then call show, which records the QuotaDialogListener
 * that confirm reports to. All visible texts and layout constraints come from the strings table.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

import com.elrorio.inet.mft.security.TransferQuota;
import com.elrorio.util.ByteFormat;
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
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class TransferQuotaDialog {

    /**
     * Indexed throughout the class. It is assigned in the static block at the end, which runs at
     * class initialization, before any instance field such as resources is set.
     */
    private static final String[] strings;

    private final Resources resources = new Resources(strings[7]);

    private static final Dimension dialogSize = new Dimension(400, 250);

    private final JDialog dialog;

    private final JLabel headerLabel;
    private final JLabel transferredLabel;
    private final JLabel transferredValue;
    private final JLabel quotaLabel;
    private final JLabel quotaValue;
    private final JLabel remainingLabel;
    private final JLabel remainingValue;

    private final JButton closeButton;

    private QuotaDialogListener listener;

    public TransferQuotaDialog(Component parent) {
        this.dialog = UITools.createDialog(parent);
        headerLabel = new JLabel();
        transferredLabel = new JLabel();
        transferredValue = new JLabel();
        quotaLabel = new JLabel();
        quotaValue = new JLabel();
        remainingLabel = new JLabel();
        remainingValue = new JLabel();
        closeButton = new JButton();
        initialize();
    }

    /**
     * The listener is stored before setVisible because, for a modal dialog, setVisible(true)
     * blocks until the dialog is hidden or disposed, and confirm needs the listener during that
     * time. For the same reason, set the title and values before calling this. The dialog is
     * re-centred on its parent on each call.
     */
    public void show(QuotaDialogListener listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    public void close() {
        dialog.dispose();
    }

    public JDialog getDialog() {
        return dialog;
    }

    public void setTitle(String username) {
        dialog.setTitle(resources.getString(strings[6], username));
    }

    /**
     * All three setters format through formatQuota, so passing null shows the fallback message
     * rather than an empty label.
     */
    public void setTransferred(TransferQuota quota) {
        transferredValue.setText(formatQuota(quota));
    }

    public void setQuota(TransferQuota quota) {
        quotaValue.setText(formatQuota(quota));
    }

    public void setRemaining(TransferQuota quota) {
        remainingValue.setText(formatQuota(quota));
    }

    /**
     * Blanks the three values outright, which differs from a null quota, where the fallback
     * message is shown.
     */
    public void clearValues() {
        transferredValue.setText("");
        quotaValue.setText("");
        remainingValue.setText("");
    }

    protected void confirm() {
        listener.onClose(this);
    }

    /**
     * configureDialog must run before addListeners, because addListeners casts getContentPane() to
     * JComponent, and that cast holds only once the panel from buildContentPane is installed.
     */
    private void initialize() {
        configureDialog();
        setLabelTexts();
        addListeners();
    }

    private void configureDialog() {
        dialog.setContentPane(buildContentPane());
        // The frame's close button has no default action, so closing goes through the window
        // listener added in addListeners or through close().
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(dialogSize);
    }

    private void setLabelTexts() {
        headerLabel.setText(resources.getString(strings[17]));
        transferredLabel.setText(resources.getString(strings[20]));
        quotaLabel.setText(resources.getString(strings[19]));
        remainingLabel.setText(resources.getString(strings[15]));
        closeButton.setText(resources.getString(strings[18]));
        closeButton.setMnemonic(resources.getChar(strings[16]));
    }

    private void addListeners() {
        dialog.addWindowListener(new TransferQuotaWindowListener(this));
        closeButton.addActionListener(new TransferQuotaCloseListener(this));
        // Binds Escape on the content pane, under the action key strings[8], to whatever Action
        // the close button holds at this moment.
        UITools.setupStroke((JComponent)dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[8], closeButton.getAction());
    }

    private JComponent buildContentPane() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(buildHeaderPanel(), strings[11]);
        panel.add(buildDataPanel(), strings[9]);
        panel.add(buildButtonPanel(), strings[10]);
        return panel;
    }

    private JPanel buildHeaderPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(headerLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private JPanel buildDataPanel() {
        // Labels are added bare and each value with the strings[5] constraint, so rows appear in
        // the order quota, transferred, remaining, whatever the field order.
        JPanel panel = new JPanel(new MigLayout(strings[4], strings[3], strings[2]));
        panel.add(quotaLabel);
        panel.add(quotaValue, strings[5]);
        panel.add(transferredLabel);
        panel.add(transferredValue, strings[5]);
        panel.add(remainingLabel);
        panel.add(remainingValue, strings[5]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel buildButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[14], strings[13], ""));
        panel.add(closeButton, strings[12]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    /**
     * A non-null quota fills a two-argument message with its transferred bytes and its value, each
     * rendered by ByteFormat. A null quota gets the message at strings[1] instead.
     */
    private String formatQuota(TransferQuota q) {
        return q != null
                ? resources.getString(strings[0], ByteFormat.format(q.getTransferredBytes()), ByteFormat.format(q.getValue()))
                : resources.getString(strings[1]);
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'g';
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        // Flips each character in place with a key chosen by its index modulo 5, which overwrites
        // the caller's array. It then interns the result so that equal texts share one instance.
        for (int i=0, charsLength=chars.length; i < charsLength; chars[i]^=i%5 == 0?(char)0x13:i%5 == 1?(char)0xc:i%5 == 2?(char)0x78:i%5 == 3?(char)0x2b:(char)0x67, i++) ;
        return new String(chars).intern();
    }

    static {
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
                //17
                xorDecode(toXorChars("")),
                //18
                xorDecode(toXorChars("")),
                //19
                xorDecode(toXorChars("")),
                //20
                xorDecode(toXorChars("")),
                };
    }
}
