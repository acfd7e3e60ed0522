/*
 * Modal Swing dialog that collects one name in a text field and leaves the OK or Cancel decision
 * to a NameInputPresenter. The constructor creates every component and then runs initialize, which
 * lays out the header, input and button panels, wires listeners and key strokes, and applies texts
 * from a Resources instance. show stores the presenter and only then makes the dialog visible, and
 * onOk and onCancel forward straight to that stored presenter. Layout positions, constraints and
 * resource keys all come from the static strings table through text(int).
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

public class NameInputDialog {

    private final Resources resources;
    private final JDialog dialog;

    private final JLabel messageLabel;
    private final JLabel nameLabel;
    private final JTextField nameField;

    private final JButton okButton;
    private final JButton cancelButton;
    private final ClipboardMenuController clipboardMenuController;

    /**
     * Assigned by show on every display and null until the first call, so onOk and onCancel depend
     * on show having run.
     */
    private NameInputPresenter presenter;

    /**
     * assertNotNull fails fast on a missing clipboard controller; initialize runs last because it
     * reads every component field assigned above.
     */
    public NameInputDialog(final Component parentComponent, ClipboardMenuController clipboardMenuController) {
        Parameters.assertNotNull(clipboardMenuController);

        this.clipboardMenuController = clipboardMenuController;

        resources = new Resources(text(9));
        dialog = UITools.createDialog(parentComponent);
        messageLabel = new JLabel();
        nameLabel = new JLabel();
        nameField = new JTextField();
        okButton = new JButton();
        cancelButton = new JButton();

        initialize();
    }

    /**
     * Stores the presenter before setVisible: the dialog is modal, so setVisible blocks the caller
     * until the dialog is hidden or disposed, and button events in that time already need the
     * presenter.
     */
    public void show(NameInputPresenter presenter) {
        Parameters.assertNotNull(presenter);
        this.presenter = presenter;
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);

    }

    /**
     * Disposing the modal dialog also releases the caller blocked inside show.
     */
    public void close() {
        dialog.dispose();
    }

    public JDialog getDialog() {
        return dialog;
    }

    /**
     * The given title is passed as an argument to resources.getString under a table key rather
     * than being set as the title directly.
     */
    public void setTitle(String title) {
        dialog.setTitle(resources.getString(text(0), title));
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
     * Delegates to the presenter; the dialog does not close itself here, so closing is the
     * presenter's choice, for example through close.
     */
    protected void onOk() {
        presenter.onOk(this);
    }

    protected void onCancel() {
        presenter.onCancel(this);
    }

    /**
     * configureDialog must come first because it installs the content pane that bindListeners
     * registers key strokes on; applyTexts sets the button labels before makeSameWidth is called
     * on them.
     */
    private void initialize() {
        configureDialog();
        bindListeners();
        applyTexts();
    }

    private void configureDialog() {
        dialog.setContentPane(createContentPane());
        // The title bar close button has no built-in effect, so what closing does is left to the
        // registered window listener.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(DIALOG_SIZE);
    }

    private void bindListeners() {
        dialog.addWindowListener(new DialogWindowListener(this));
        okButton.addActionListener(new NameDialogOkListener(this));
        cancelButton.addActionListener(new NameDialogCancelListener(this));

        // Enter and Escape are mapped on the content pane, each under its own action key from the
        // table, to the OK and Cancel buttons' actions.
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, text(5), okButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, text(6), cancelButton.getAction());

        // Only the name field gets the clipboard menu.
        clipboardMenuController.bind(nameField);
    }

    private void applyTexts() {
        messageLabel.setText(resources.getString(text(13)));
        nameLabel.setText(resources.getString(text(12)));

        okButton.setText(resources.getString(text(14)));
        okButton.setMnemonic(resources.getChar(text(10)));

        cancelButton.setText(resources.getString(text(11)));
        cancelButton.setMnemonic(resources.getChar(text(15)));

        UITools.makeSameWidth(okButton, cancelButton);
    }

    /**
     * The BorderLayout regions for header, input and buttons are given by table entries, not by
     * the BorderLayout constants.
     */
    private JComponent createContentPane() {
        JPanel c = new JPanel(new BorderLayout(0, 0));

        c.add(createHeaderPanel(), text(16));
        c.add(createInputPanel(), text(18));
        c.add(createButtonPanel(), text(17));

        return c;
    }

    private JPanel createHeaderPanel() {
        // White strip holding the message label with 12-pixel gaps, set off from the input area by
        // the etched bottom border.
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));

        panel.setBackground(Color.WHITE);
        panel.add(messageLabel);
        panel.setBorder(new ButtomEtchedBorder());

        return panel;
    }

    private JPanel createInputPanel() {
        // MigLayout takes layout, column and row constraints in that order; the field is added
        // with its own component constraint and the label with none.
        JPanel panel = new JPanel(new MigLayout(text(4), text(3), text(2)));

        panel.add(nameLabel);
        panel.add(nameField, text(1));
        panel.setBorder(UITools.createDataBorder());

        return panel;
    }

    private JPanel createButtonPanel() {
        // Shares its layout constraints with the input panel but passes empty row constraints.
        JPanel panel = new JPanel(new MigLayout(text(4), text(8), ""));

        panel.add(okButton, text(7));
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());

        return panel;
    }


    /**
     * Fixed 400 by 200 pixel size applied in configureDialog.
     */
    private static final Dimension DIALOG_SIZE = new Dimension(400, 200);

    /**
     * Filled during class initialisation, before any constructor runs; the class reads indices 0
     * to 18, which matches its 19 entries.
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
     * XORs each char in place with the mask for its position and returns the interned string, so
     * equal entries share one instance.
     */
    private static String xorDecode(char[] chars) {
        for(int i = 0, l = chars.length; i < l; i++)
            chars[i] ^= mask(i);
        return new String(chars).intern();
    }

    /**
     * The mask repeats every five positions; position 7, for example, takes the case for 7 % 5 =
     * 2.
     */
    private static char mask(int i) {
        switch (i % 5) {
            case 0:
                return ',';
            case 1:
                return 'x';
            case 2:
                return 'G';
            case 3:
                return 'D';
            default:
                return '<';
        }
    }

    /**
     * When the array has fewer than two chars, its first char is also XORed with 60 before
     * xorDecode applies the mask.
     */
    private static char[] toXorChars(String s) {
        char[] result = s.toCharArray();

        if (result.length < 2)
            result[0] ^= 60;

        return result;
    }

    /**
     * Plain lookup; an index outside 0 to 18 throws ArrayIndexOutOfBoundsException.
     */
    private static String text(int index) {
        return strings[index];
    }
}
