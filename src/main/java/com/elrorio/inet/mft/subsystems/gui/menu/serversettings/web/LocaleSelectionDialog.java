/*
 * A modal dialog that lets the user pick one locale from a combo box and reports the choice
 * through a LocaleDialogListener. The constructor creates the widgets, then runs the init steps:
 * renderer, layout and dialog settings, listeners and key bindings, then texts. The OK button, the
 * Cancel button, Escape-style closing and the window close button all go back through onOk or
 * onCancel. Those calls forward to the listener stored by showDialog, so showDialog must be called
 * before any of them. The caller reads the result with getSelectedLocale and closes the window
 * with closeDialog.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.web;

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
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class LocaleSelectionDialog {

    /**
     * Fixed window size in pixels, set on every instance.
     */
    private static final Dimension size = new Dimension(400, 200);
    private final Resources resources;
    private final JDialog dialog;
    private final JLabel messageLabel;
    private final JLabel descriptionLabel;
    private final JComboBox localeCombo;
    private final JButton okButton;
    private final JButton cancelButton;
    /**
     * Stays null until showDialog runs, so onOk and onCancel need showDialog to have been called
     * first.
     */
    private LocaleDialogListener listener;
    /**
     * Strings decoded once when the class loads. The code refers to them by array index, so
     * reordering the entries changes which resource or layout constraint each call gets.
     */
    private static final String[] resourceKeys = {
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars(""))};

    public LocaleSelectionDialog(Component parent) {
        // The resource bundle name comes from entry 6 of the decoded table.
        resources = new Resources(resourceKeys[6]);
        dialog = UITools.createDialog(parent);
        messageLabel = new JLabel();
        descriptionLabel = new JLabel();
        localeCombo = new JComboBox<>();
        okButton = new JButton();
        cancelButton = new JButton();
        // Runs last because the init steps use every widget field assigned above.
        initComponents();
    }

    /**
     * The listener is stored before the dialog becomes visible. Because the dialog is modal,
     * setVisible blocks, and button events arrive while it is still blocked.
     */
    public void showDialog(LocaleDialogListener dialoglistener) {
        Parameters.assertNotNull(dialoglistener);
        listener = dialoglistener;
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    public void closeDialog() {
        // Disposing the window ends the modal setVisible call inside showDialog.
        dialog.dispose();
    }

    public JDialog getDialog() {
        return dialog;
    }

    /**
     * Clears the combo, then adds the locales in array order. Adding to the emptied combo makes
     * the first locale the selected one.
     */
    public void setLocales(Locale[] alocale) {
        localeCombo.removeAllItems();
        Locale alocale1[] = alocale;
        int i = alocale1.length;
        for (int j = 0; j < i; j++) {
            Locale locale = alocale1[j];
            localeCombo.addItem(locale);
        }
    }

    public Locale getSelectedLocale() {
        // Returns null when the combo holds no locales.
        return (Locale) localeCombo.getSelectedItem();
    }

    public void setSelectedLocale(Locale locale) {
        // For this non-editable combo, a locale that is not in the list leaves the current
        // selection unchanged.
        localeCombo.setSelectedItem(locale);
    }

    protected void onOk() {
        listener.onOk(this);
    }

    protected void onCancel() {
        listener.onCancel(this);
    }

    private void initComponents() {
        // The order matters. initDialog installs the content pane that initListeners casts and
        // binds keys on, so listeners must come after it.
        initRenderer();
        initDialog();
        initListeners();
        initTexts();
    }

    private void initRenderer() {
        localeCombo.setRenderer(new LocaleCellRenderer(this));
    }

    private void initDialog() {
        dialog.setContentPane(buildContentPane());
        // Closing the window does nothing by itself. WindowCloseAdapter turns the close into
        // onCancel, so the listener decides whether to dispose.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        // Modal, so showDialog blocks its caller until the dialog is disposed.
        dialog.setModal(true);
        dialog.setSize(size);
    }

    private void initListeners() {
        dialog.addWindowListener(new WindowCloseAdapter(this));
        okButton.addActionListener(new OkActionListener(this));
        cancelButton.addActionListener(new CancelActionListener(this));
        // Binds Enter and Escape on the content pane under the key names at indices 8 and 7.
        UITools.setupStroke(
                (JComponent) dialog.getContentPane(),
                KeyEvent.VK_ENTER,
                resourceKeys[8],
                okButton.getAction());
        UITools.setupStroke(
                (JComponent) dialog.getContentPane(),
                KeyEvent.VK_ESCAPE,
                resourceKeys[7],
                cancelButton.getAction());
    }

    private void initTexts() {
        dialog.setTitle(resources.getString(resourceKeys[15]));
        messageLabel.setText(resources.getString(resourceKeys[14]));
        descriptionLabel.setText(resources.getString(resourceKeys[13]));
        okButton.setText(resources.getString(resourceKeys[12]));
        // Mnemonics are read as single chars from the resources under separate keys from the
        // button texts.
        okButton.setMnemonic(resources.getChar(resourceKeys[10]));
        cancelButton.setText(resources.getString(resourceKeys[11]));
        cancelButton.setMnemonic(resources.getChar(resourceKeys[9]));
        UITools.makeSameWidth(new JComponent[]{okButton, cancelButton});
    }

    private JComponent buildContentPane() {
        JPanel contentPane = new JPanel(new BorderLayout(0, 0));
        // The BorderLayout positions for the header, locale and button panels come from decoded
        // entries 3, 5 and 4.
        contentPane.add(buildHeaderPanel(), resourceKeys[3]);
        contentPane.add(buildLocalePanel(), resourceKeys[5]);
        contentPane.add(buildButtonPanel(), resourceKeys[4]);
        return contentPane;
    }

    private JPanel buildHeaderPanel() {
        // Left-aligned flow with 12-pixel gaps on a white background, separated from the body by
        // an etched border.
        JPanel headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        headerPanel.setBackground(Color.WHITE);
        headerPanel.add(messageLabel);
        headerPanel.setBorder(new ButtomEtchedBorder());
        return headerPanel;
    }

    private JPanel buildLocalePanel() {
        // The MigLayout layout, column and row constraints come from entries 0, 17 and 16. The
        // combo's own constraint comes from entry 18.
        JPanel localePanel = new JPanel(new MigLayout(resourceKeys[0], resourceKeys[17], resourceKeys[16]));
        localePanel.add(descriptionLabel);
        localePanel.add(localeCombo, resourceKeys[18]);
        localePanel.setBorder(UITools.createDataBorder());
        return localePanel;
    }

    private JPanel buildButtonPanel() {
        // Same layout constraints as the locale panel, with the column constraints from entry 2
        // and no row constraints.
        JPanel buttonPanel = new JPanel(new MigLayout(resourceKeys[0], resourceKeys[2], ""));
        buttonPanel.add(okButton, resourceKeys[1]);
        buttonPanel.add(cancelButton);
        buttonPanel.setBorder(UITools.createRecommendedBorder());
        return buttonPanel;
    }

    private static char[] toXorChars(String value) {
        char[] val = value.toCharArray();
        if (val.length < 2) {
            val[0] ^= 6;
        }
        return val;
    }

    /**
     * XORs each char in place with a mask that cycles every five positions, and interns the
     * result.
     */
    private static String decodeXor(char[] array) {
        int len = array.length;
        for (int i = 0; i < len; i++) {
            array[i] ^= switch (i % 5) {
                case 0 -> 17;
                case 1 -> 8;
                case 2 -> 21;
                case 3 -> 12;
                default -> 6;
            };
        }
        return new String(array).intern();
    }
}
