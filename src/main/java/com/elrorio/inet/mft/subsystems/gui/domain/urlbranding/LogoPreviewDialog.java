/*
 * Shows a logo image in a fixed-size modal dialog with one OK button, and reports its closing to a
 * TriggerInputPresenter. The dialog, label and button are built once in the constructor through
 * initUi. Callers then call setLogo and show. Because the dialog is modal, show blocks until the
 * dialog goes away. The presenter answers onPreviewClosed by calling close, which disposes the
 * window.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.urlbranding;

import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

public class LogoPreviewDialog {

    /**
     * 400 by 350 pixels, set once. A logo larger than the visible area can be scrolled, because
     * the label sits in a JScrollPane.
     */
    private static final Dimension DIALOG_SIZE = new Dimension(400, 350);

    private final Resources resources;
    private final JDialog dialog;
    private final JLabel imageLabel;
    private final JButton okButton;

    /**
     * Set by show and null before the first call, so confirm only works once show has stored a
     * presenter.
     */
    private TriggerInputPresenter listener;

    public LogoPreviewDialog(Component parent) {
        resources = new Resources(strings[3]);
        dialog = UITools.createDialog(parent);
        imageLabel = new JLabel();
        okButton = new JButton();
        initUi();
    }

    public void show(TriggerInputPresenter callback) {
        Parameters.assertNotNull(callback);
        this.listener = callback;
        // Centres the dialog on its owner each time it opens, so a moved parent window is
        // followed.
        dialog.setLocationRelativeTo(dialog.getParent());
        // The dialog is modal, so this call does not return until the dialog is hidden or
        // disposed.
        dialog.setVisible(true);
    }

    public void close() {
        dialog.dispose();
    }

    public void setLogo(byte[] logo) {
        // A null array removes the icon. ImageIcon decodes the bytes itself, so the caller passes
        // raw file contents.
        Icon icon = logo != null ? new ImageIcon(logo) : null;
        imageLabel.setIcon(icon);
    }

    /**
     * Leaves closing to the presenter, which decides whether to dispose the dialog.
     */
    protected void confirm() {
        listener.onPreviewClosed(this);
    }

    /**
     * configureDialog must run first, because addListeners casts the content pane to JComponent,
     * and that pane is only the JPanel from buildContentPane after setContentPane.
     */
    private void initUi() {
        configureDialog();
        addListeners();
        applyTexts();
    }

    private void configureDialog() {
        dialog.setContentPane(buildContentPane());
        // DO_NOTHING_ON_CLOSE stops the window from hiding by itself, so the close button goes
        // only through the DialogCloseListener added in addListeners.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(DIALOG_SIZE);
    }

    private void applyTexts() {
        dialog.setTitle(resources.getString(strings[4]));
        okButton.setText(resources.getString(strings[5]));
        // The mnemonic char is read from Resources, so the Alt shortcut follows the translated
        // button text.
        okButton.setMnemonic(resources.getChar(strings[6]));
    }

    private void addListeners() {
        dialog.addWindowListener(new DialogCloseListener(this));
        okButton.addActionListener(new TriggerCancelListener(this));
        // Binds Enter on the content pane, under the action key strings[8], to the button's
        // Action, so the dialog can be confirmed from the keyboard.
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, strings[8], okButton.getAction());
    }

    private JComponent buildContentPane() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        // strings[7] and strings[9] serve as BorderLayout constraint names; strings[7] is also
        // used for the scroll pane in buildImagePanel.
        panel.add(buildImagePanel(), strings[7]);
        panel.add(buildButtonPanel(), strings[9]);
        return panel;
    }

    private JPanel buildImagePanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JScrollPane(imageLabel), strings[7]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel buildButtonPanel() {
        // The three MigLayout arguments are the layout, column and row constraints, in that order;
        // the row constraints are left empty.
        JPanel panel = new JPanel(new MigLayout(strings[2], strings[0], ""));
        panel.add(okButton, strings[1]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private static final String strings[];

    static {
        char ac[] = toChars("");

        char ac1[] = toChars("");

        char ac2[] = toChars("");

        char ac3[] = toChars("");

        char ac4[] = toChars("");

        char ac5[] = toChars("");

        char ac6[] = toChars("");

        char ac7[] = toChars("");

        char ac8[] = toChars("");

        char ac9[] = toChars("");

        strings = (new String[]{decode(ac), decode(ac1), decode(ac2), decode(ac3), decode(ac4), decode(ac5), decode(ac6), decode(ac7), decode(ac8), decode(ac9)});
    }

    /**
     * A one-char input has its char XORed with this class's mask, and longer inputs are returned
     * unchanged.
     */
    private static char[] toChars(String s) {
        char ac[] = s.toCharArray();
        if (ac.length < 2)
            ac[0] = (char) (ac[0] ^ 0x16);
        return ac;
    }

    // Decodes an XOR-obfuscated string constant
    private static String decode(char ac[]) {
        // Rewrites the given array in place, XORing index j with the key picked by j mod 5, then
        // interns the resulting String.
        char ac1[] = ac;
        int i = ac1.length;
        for (int j = 0; i > j; j++) {
            int key;
            switch (j % 5) {
                case 0:
                    key = 97;
                    break;

                case 1:
                    key = 98;
                    break;

                case 2:
                    key = 19;
                    break;

                case 3:
                    key = 28;
                    break;

                default:
                    key = 22;
                    break;
            }
            ac1[j] = (char) (ac1[j] ^ key);
        }

        return (new String(ac1)).intern();
    }
}
