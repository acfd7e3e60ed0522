/*
 * Presents a modal, sorted, single-selection list of expression names and reports the user's
 * choice to an ExpressionPickerListener. The constructor creates the components first and then
 * buildUi lays them out, sets the texts and attaches the listeners, so each step finds the fields
 * it needs already in place. Callers fill the list with setItems and then call show, which stores
 * the handler and blocks while the dialog is visible. List clicks, buttons, keystrokes and window
 * events all go through helper listener classes that call back into onSelect, onEdit, onNew or
 * close, and these forward to the stored handler.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression;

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
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class ExpressionPickerDialog {

    private static final Dimension DIALOG_SIZE = new Dimension(300, 300);

    /**
     * STRINGS is static, so it is initialized at class load, before this instance field reads
     * entry 0 as the bundle name.
     */
    private final Resources resources = new Resources(ExpressionPickerDialog.STRINGS[0]);

    private final JDialog dialog;
    private final JLabel messageLabel;
    private final JList list;
    private final JButton newButton;
    private final JButton okButton;
    private final JButton cancelButton;

    /**
     * This field is set only by show. The callback methods dereference it, so events handled
     * before show has been called would find it null.
     */
    private ExpressionPickerListener handler;

    private static final String[] STRINGS = {decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars(""))};

    public ExpressionPickerDialog(Component parent) {
        dialog = UITools.createDialog(parent);
        messageLabel = new JLabel();
        list = new JList<>();
        newButton = new JButton();
        okButton = new JButton();
        cancelButton = new JButton();

        buildUi();
    }

    public void show(ExpressionPickerListener handler) {
        // The handler is stored before setVisible, because the modal dialog's event loop starts
        // inside that call and the callbacks need the handler.
        Parameters.assertNotNull(handler);

        this.handler = handler;

        dialog.setLocationRelativeTo(dialog.getParent());
        // The dialog is modal, so this call returns only after the dialog is hidden or disposed,
        // for example through close.
        dialog.setVisible(true);
    }

    public void close() {
        dialog.dispose();
    }

    public Component getDialog() {
        return dialog;
    }

    @SuppressWarnings("unchecked")
    public void setItems(List<String> items) {
        // The caller's list is sorted in place, because the model is built from that same list. An
        // immutable list would make the sort fail.
        Collections.sort(items);
        list.setModel(new ExpressionPickerListModel(this, items));

        if (!items.isEmpty()) {
            // The first entry is preselected, so the OK action has a value unless the list is
            // empty.
            list.setSelectedIndex(0);
        }
    }

    protected void onSelect() {
        Object value = list.getSelectedValue();
        if (value != null) {
            // With nothing selected, the handler is not called at all.
            handler.onSelect(this, (String) value);
        }
    }

    protected void onEdit() {
        Object value = list.getSelectedValue();
        if (value != null) {
            // The same selected value goes to onConfirm rather than onSelect. Which helper
            // listener reaches onEdit is decided outside this class.
            handler.onConfirm(this, (String) value);
        }
    }

    protected void onNew() {
        // The New button is wired here to the handler's onCancel callback.
        handler.onCancel(this);
    }

    private void buildUi() {
        configureList();
        configureDialog();
        setTexts();
        addListeners();
    }

    private void configureList() {
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    private void configureDialog() {
        dialog.setContentPane(createContentPane());
        // Closing from the window frame does nothing by itself; ExpressionPickerWindowListener,
        // added in addListeners, decides what happens.
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(DIALOG_SIZE);
    }

    private void setTexts() {
        dialog.setTitle(resources.getString(STRINGS[13]));

        messageLabel.setText(resources.getString(STRINGS[8]));

        newButton.setText(resources.getString(STRINGS[10]));
        newButton.setMnemonic(resources.getChar(STRINGS[7]));

        okButton.setText(resources.getString(STRINGS[9]));
        okButton.setMnemonic(resources.getChar(STRINGS[12]));

        cancelButton.setText(resources.getString(STRINGS[6]));
        cancelButton.setMnemonic(resources.getChar(STRINGS[11]));

        // The OK and Cancel buttons are given equal widths so the button row stays even.
        UITools.makeSameWidth(okButton, cancelButton);
    }

    private void addListeners() {
        dialog.addWindowListener(new ExpressionPickerWindowListener(this));
        list.addMouseListener(new ListMouseAdapter(this));
        newButton.addActionListener(new NewActionListener(this));
        okButton.addActionListener(new SelectActionListener(this));
        cancelButton.addActionListener(new ExpressionPickerCancelListener(this));

        // Enter and Escape are bound on the content pane and linked to the actions of the OK and
        // Cancel buttons. Entries 16 and 17 serve as the action-map keys.
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, STRINGS[16], okButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, STRINGS[17], cancelButton.getAction());
    }

    private JComponent createContentPane() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        // Header, list and button panels go into BorderLayout regions named by STRINGS entries 14,
        // 5 and 15.
        panel.add(createHeaderPanel(), STRINGS[14]);
        panel.add(createListPanel(), STRINGS[5]);
        panel.add(createButtonPanel(), STRINGS[15]);
        return panel;
    }

    private JPanel createHeaderPanel() {
        // The white header with 12-pixel gaps and an etched bottom border holds only the message
        // label.
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(messageLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private JPanel createListPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        // The list sits inside a scroll pane, so long item sets scroll instead of growing the
        // 300x300 dialog.
        panel.add(new JScrollPane(list), STRINGS[5]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel createButtonPanel() {
        // Column and row constraints come from STRINGS entries 4 and 3; the third MigLayout
        // argument is an empty string.
        JPanel panel = new JPanel(
                new MigLayout(
                        STRINGS[4],
                        STRINGS[3],
                        ""));
        panel.add(newButton, STRINGS[2]);
        panel.add(okButton, STRINGS[1]);
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private static char[] toChars(String s) {
        // A one-character input is XORed with 0x51 first; longer inputs are left as they are.
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x51;
        }
        return chars;
    }

    // Decodes a string constant with a repeating five-value XOR key.
    private static String decode(char[] chars) {
        // The keys cycle 108, 7, 17, 21, 81 by index modulo 5. For example, index 6 gives 6 % 5 =
        // 1 and so key 7.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 108;
                    break;
                case 1:
                    key = 7;
                    break;
                case 2:
                    key = 17;
                    break;
                case 3:
                    key = 21;
                    break;
                default:
                    key = 81;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
