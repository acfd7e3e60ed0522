/*
 * Modal Swing dialog that asks for a single name and leaves the OK or Cancel outcome to a
 * TriggerInputPresenter. The constructor creates all components and then calls initialize, which
 * builds the three panels, registers listeners and Enter and Escape strokes, and applies texts
 * from a Resources instance. show has to store a presenter before the modal dialog appears,
 * because onOk and onCancel forward straight to it. Every layout position, constraint and resource
 * key is looked up in the strings table through text(int).
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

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
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class TriggerInputDialog {

    private final Resources resources;
    private final JDialog dialog;

    private final JLabel messageLabel;
    private final JLabel nameLabel;
    private final JTextField nameField;

    private final JButton okButton;
    private final JButton cancelButton;
    private final ClipboardMenuController clipboardMenuController;

    /**
     * Null until show assigns it, so onOk and onCancel work only after show has been called.
     */
    private TriggerInputPresenter presenter;

    /**
     * A missing clipboard controller fails the assertNotNull check; initialize comes last because
     * it uses every component assigned above.
     */
    public TriggerInputDialog(final Component parentComponent, ClipboardMenuController clipboardMenuController) {
        Parameters.assertNotNull(clipboardMenuController);

        this.clipboardMenuController = clipboardMenuController;

        resources = new Resources(text(0));
        dialog = UITools.createDialog(parentComponent);
        messageLabel = new JLabel();
        nameLabel = new JLabel();
        nameField = new JTextField();
        okButton = new JButton();
        cancelButton = new JButton();

        initialize();
    }

    /**
     * The presenter is stored before setVisible, which blocks the caller on this modal dialog
     * until the dialog is hidden or disposed, while button events already need the presenter.
     */
    public void show(TriggerInputPresenter presenter) {
        Parameters.assertNotNull(presenter);
        this.presenter = presenter;
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    /**
     * Disposing releases the caller blocked in show.
     */
    public void close() {
        dialog.dispose();
    }

    public JDialog getDialog() {
        return dialog;
    }

    /**
     * The given title is passed as an argument to resources.getString under a table key, not set
     * directly.
     */
    public void setTitle(String title) {
        dialog.setTitle(resources.getString(text(16), title));
    }

    public String getName() {
        return nameField.getText();
    }

    public void setName(String name) {
        nameField.setText(name);
    }

    public void clearName() {
        nameField.setText("");
    }

    /**
     * Forwards to the presenter; nothing here closes the dialog, so that is up to the presenter,
     * for example by calling close.
     */
    protected void onOk() {
        presenter.onOk(this);
    }

    protected void onCancel() {
        presenter.onCancel(this);
    }

    /**
     * configureDialog installs the content pane that bindListeners needs for key strokes;
     * applyTexts sets the button labels before makeSameWidth is applied to them.
     */
    private void initialize() {
        configureDialog();
        bindListeners();
        applyTexts();
    }

    private void configureDialog() {
        dialog.setContentPane(createContentPane());
        // The title bar close button has no default effect, so closing behaviour depends on the
        // window listener added in bindListeners.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(DIALOG_SIZE);
    }

    private void bindListeners() {
        dialog.addWindowListener(new TriggerInputDialogWindowListener(this));
        okButton.addActionListener(new TriggerOkListener(this));
        cancelButton.addActionListener(new TriggerCancelListener(this));

        // Enter and Escape are bound on the content pane, under separate action keys from the
        // table, to the OK and Cancel button actions.
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, text(8), okButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, text(9), cancelButton.getAction());

        // The clipboard menu is attached to the name field alone.
        clipboardMenuController.bind(nameField);
    }

    private void applyTexts() {
        messageLabel.setText(resources.getString(text(13)));
        nameLabel.setText(resources.getString(text(11)));

        okButton.setText(resources.getString(text(14)));
        okButton.setMnemonic(resources.getChar(text(15)));

        cancelButton.setText(resources.getString(text(10)));
        cancelButton.setMnemonic(resources.getChar(text(12)));

        UITools.makeSameWidth(okButton, cancelButton);
    }

    /**
     * BorderLayout regions come from table entries instead of the BorderLayout constants.
     */
    private JComponent createContentPane() {
        JPanel c = new JPanel(new BorderLayout(0, 0));

        c.add(createHeaderPanel(), text(2));
        c.add(createInputPanel(), text(1));
        c.add(createButtonPanel(), text(3));

        return c;
    }

    /**
     * White header holding the message label with 12-pixel gaps, with an etched bottom border
     * separating it from the input area.
     */
    private JPanel createHeaderPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));

        panel.setBackground(Color.WHITE);
        panel.add(messageLabel);
        panel.setBorder(new ButtomEtchedBorder());

        return panel;
    }

    /**
     * MigLayout arguments are layout, column and row constraints; the name field gets a component
     * constraint and the label none.
     */
    private JPanel createInputPanel() {
        JPanel panel = new JPanel(new MigLayout(text(7), text(6), text(5)));

        panel.add(nameLabel);
        panel.add(nameField, text(4));
        panel.setBorder(UITools.createDataBorder());

        return panel;
    }

    /**
     * Reuses the input panel's layout constraints but gives empty row constraints.
     */
    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(text(7), text(18), ""));

        panel.add(okButton, text(17));
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());

        return panel;
    }


    /**
     * Fixed 400 by 200 pixel size applied in configureDialog.
     */
    private static final Dimension DIALOG_SIZE = new Dimension(400, 200);

    /**
     * Built during class initialisation; this class reads indices 0 to 18, one per entry of the
     * 19.
     */
    private static final String[] strings = new String[] {
                                xorDecode(toXorChars("")),
                                xorDecode(toXorChars("")),
                                xorDecode(toXorChars("")),
                                xorDecode(toXorChars("")),
                                xorDecode(toXorChars("")),
                                xorDecode(toXorChars("")),
                                xorDecode(toXorChars("")),
                                xorDecode(toXorChars("")),
                                xorDecode(toXorChars("")),
                                xorDecode(toXorChars("")),
                                xorDecode(toXorChars("")),
                                xorDecode(toXorChars("")),
                                xorDecode(toXorChars("")),
                                xorDecode(toXorChars("")),
                                xorDecode(toXorChars("")),
                                xorDecode(toXorChars("")),
                                xorDecode(toXorChars("")),
                                xorDecode(toXorChars("")),
                                xorDecode(toXorChars(""))
                               };

    /**
     * XORs every char in place with its positional mask and returns the interned string.
     */
    private static String xorDecode(char[] chars) {
        for(int i = 0, l = chars.length; i < l; i++)
            chars[i] ^= mask(i);
        return new String(chars).intern();
    }

    /**
     * The mask cycles every five positions; position 12, for example, takes the case for 12 % 5 =
     * 2.
     */
    private static char mask(int i) {
        switch (i % 5) {
            case 0:
                return 'o';
            case 1:
                return '\"';
            case 2:
                return 'y';
            case 3:
                return 'w';
            default:
                return '.';
        }
    }

    /**
     * An array with fewer than two chars gets its first char XORed with 46 before the mask is
     * applied.
     */
    private static char[] toXorChars(String s) {
        char[] result = s.toCharArray();

        if (result.length < 2)
            result[0] ^= 46;

        return result;
    }

    /**
     * An instance method reading the static table, so it works in the constructor; indices outside
     * 0 to 18 throw ArrayIndexOutOfBoundsException.
     */
    private String text(int index) {
        return strings[index];
    }
}
