/*
 * A modal Swing dialog that asks for one typed value: a string in a text field, a whole number in
 * an IntegerSpinner, or a true/false choice. The constructor builds the components and runs
 * initialize. show stores a NameInputDialog controller and makes the modal dialog visible.
 * onConfirm reports the selected type's value through the controller's onStringEntered,
 * onNumberEntered or onBooleanEntered, and onCancel calls onTypeCancelled. selectTypeFor
 * preselects the type matching a Java class, and reset restores the default entries between uses.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression;

import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.tools.Enabler;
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
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class ExpressionTypeDialog {

    /**
     * Applied with setSize in configureDialog, so the dialog keeps this fixed size rather than
     * being packed.
     */
    private static final Dimension DEFAULT_SIZE = new Dimension(450, 250);
    private final ClipboardMenuController clipboardMenu;
    private final Resources resources;

    private final JDialog dialog;
    private final JLabel headerLabel;

    private final JRadioButton stringRadio;
    private final JTextField stringField;

    private final JRadioButton numberRadio;
    private final IntegerSpinner numberSpinner;

    private final JRadioButton booleanRadio;
    private final JRadioButton trueRadio;
    private final JRadioButton falseRadio;

    private final JButton okButton;
    private final JButton cancelButton;
    /**
     * Null until show assigns it; onConfirm and onCancel dereference it, so they throw
     * NullPointerException if reached before show.
     */
    private NameInputDialog controller;

    /**
     * clipboardMenu is checked before anything is built; it is later bound to stringField only.
     */
    public ExpressionTypeDialog(Component parent, ClipboardMenuController clipboardMenu) {
        Parameters.assertNotNull(clipboardMenu);

        this.clipboardMenu = clipboardMenu;
        this.resources = new Resources(strings[19]);
        this.dialog = UITools.createDialog(parent);
        this.headerLabel = new JLabel();
        this.stringRadio = new JRadioButton();
        this.stringField = new JTextField();
        this.numberRadio = new JRadioButton();
        // The first two arguments equal Integer.MIN_VALUE and Integer.MAX_VALUE. onConfirm still
        // reads the value back as a long through getLongValue.
        this.numberSpinner = new IntegerSpinner(-2147483648L, 2147483647L, 1L, 0L);
        this.booleanRadio = new JRadioButton();
        this.trueRadio = new JRadioButton();
        this.falseRadio = new JRadioButton();
        this.okButton = new JButton();
        this.cancelButton = new JButton();

        initialize();
    }

    /**
     * Because the dialog is modal, setVisible(true) blocks until it is hidden or disposed.
     */
    public void show(NameInputDialog controller) {
        Parameters.assertNotNull(controller);

        this.controller = controller;

        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    /**
     * The dialog is hidden explicitly before disposal, which ends the modal wait in show.
     */
    public void close() {
        dialog.setVisible(false);
        dialog.dispose();
    }

    /**
     * Clears the text, sets the spinner to 0, selects true in the boolean pair and selects the
     * string type. Focus then goes to stringField, matching the state after selectDefaults.
     */
    public void reset() {
        stringField.setText("");
        numberSpinner.setIntValue(0);
        trueRadio.setSelected(true);
        falseRadio.setSelected(false);
        stringRadio.setSelected(true);
        stringField.requestFocus();
    }

    /**
     * Byte, Short, Integer and Long, both boxed and primitive, select the number row; Boolean and
     * boolean select the boolean row. Any other class, for example Double.class, matches no branch
     * and leaves the selection unchanged. When flag is set, later checks still run, but a Class
     * can equal only one branch's classes, so the outcome is the same.
     */
    public void selectTypeFor(Class type) {
        boolean flag = com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression.ExpressionEditorView.flag;
        if(type==String.class){
            stringRadio.setSelected(true);
            stringField.requestFocus();
            if (!flag) return;
        }
        if(type==Byte.class || type==byte.class
                || type==Short.class || type==short.class
                || type==Integer.class || type==int.class
                || type==Long.class || type==long.class){
            numberRadio.setSelected(true);
            numberSpinner.requestFocus();
            if (!flag) return;
        }
        if(type==Boolean.class || type==boolean.class){
            booleanRadio.setSelected(true);
            trueRadio.requestFocus();
        }
    }

    /**
     * When flag is false, only the first selected radio in the order string, number, boolean is
     * reported. When it is set, every selected radio's branch runs. A boolean value is reported as
     * whether trueRadio is selected.
     */
    protected void onConfirm() {
        boolean flag = com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression.ExpressionEditorView.flag;
        if(stringRadio.isSelected()){
            controller.onStringEntered(this, stringField.getText());
            if (!flag) return;
        }
        if(numberRadio.isSelected()){
            controller.onNumberEntered(this, numberSpinner.getLongValue());
            if (!flag) return;
        }
        if(booleanRadio.isSelected()){
            controller.onBooleanEntered(this, trueRadio.isSelected());
        }
    }

    protected void onCancel() {
        controller.onTypeCancelled(this);
    }

    /**
     * configureDialog must come first because bindKeyStrokes, reached through attachListeners,
     * works on the content pane it installs. The defaults are selected before the listeners and
     * Enabler bindings are attached.
     */
    private void initialize() {
        configureDialog();
        applyTexts();
        selectDefaults();
        attachListeners();
    }

    /**
     * Selects the same radios as reset, without clearing the values or moving the focus.
     */
    private void selectDefaults() {
        stringRadio.setSelected(true);
        trueRadio.setSelected(true);
    }

    private void configureDialog() {
        dialog.setContentPane(buildContent());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(DEFAULT_SIZE);

    }

    private Container buildContent() {
        JPanel content = new JPanel(new BorderLayout(0, 0));

        content.add(buildHeaderPanel(), strings[24]);
        content.add(buildDataPanel(), strings[22]);
        content.add(buildButtonPanel(), strings[23]);

        return content;
    }

    private JComponent buildHeaderPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(headerLabel);
        panel.setBorder(new ButtomEtchedBorder());

        return panel;
    }

    /**
     * Three rows, each a type radio followed by its editor. trueRadio and falseRadio share
     * constraint strings[13].
     */
    private Component buildDataPanel() {
        JPanel panel = new JPanel(
                new MigLayout(
                        strings[16],
                        strings[15],
                        strings[17]));

        panel.add(stringRadio);
        panel.add(stringField, strings[18]);

        panel.add(numberRadio);
        panel.add(numberSpinner, strings[14]);

        panel.add(booleanRadio);
        panel.add(trueRadio, strings[13]);
        panel.add(falseRadio, strings[13]);

        panel.setBorder(UITools.createDataBorder());

        return panel;
    }

    /**
     * Shares its first MigLayout argument (strings[16]) with the data panel; only okButton gets a
     * component constraint.
     */
    private JPanel buildButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(
                strings[16],
                strings[20],
                ""));
        panel.add(okButton, strings[21]);
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());

        return panel;
    }

    /**
     * Each type radio is bound through Enabler to the editors of its row. Two separate groups are
     * formed: the three type radios and the true/false pair.
     */
    private void attachListeners() {
        Enabler.bind(stringRadio, stringField);
        Enabler.bind(numberRadio, numberSpinner);
        Enabler.bind(booleanRadio, trueRadio, falseRadio);

        UITools.group(stringRadio, numberRadio, booleanRadio);
        UITools.group(trueRadio, falseRadio);

        dialog.addWindowListener(new ExpressionTypeCloseListener(this));
        okButton.addActionListener(new PermissionInfoEditor(this));
        cancelButton.addActionListener(new EvalException(this));

        bindKeyStrokes();

        clipboardMenu.bind(stringField);
    }

    /**
     * Enter is tied to the OK button's action and Escape to the Cancel button's, on the content
     * pane that configureDialog installed.
     */
    private void bindKeyStrokes() {
        UITools.setupStroke((JComponent) dialog.getContentPane(),
                KeyEvent.VK_ENTER, strings[1], okButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(),
                KeyEvent.VK_ESCAPE, strings[0], cancelButton.getAction());
    }

    /**
     * Every caption and both mnemonics come from the Resources bundle loaded with strings[19].
     * makeSameWidth runs last, after the button texts are set.
     */
    private void applyTexts() {
        dialog.setTitle(resources.getString(strings[6]));

        headerLabel.setText(resources.getString(strings[2]));

        stringRadio.setText(resources.getString(strings[8]));
        numberRadio.setText(resources.getString(strings[11]));
        booleanRadio.setText(resources.getString(strings[7]));
        trueRadio.setText(resources.getString(strings[3]));
        falseRadio.setText(resources.getString(strings[9]));

        okButton.setText(resources.getString(strings[5]));
        okButton.setMnemonic(resources.getChar(strings[12]));

        cancelButton.setText(resources.getString(strings[10]));
        cancelButton.setMnemonic(resources.getChar(strings[4]));

        UITools.makeSameWidth(okButton, cancelButton);
    }

    /**
     * Built once during class initialization, before any constructor runs; every strings[...]
     * lookup in this class reads from this array.
     */
    private static final String[] strings = {decryptString(toXorChars(
            ""
    )), decryptString(toXorChars(
            ""
    )), decryptString(toXorChars(
            ""
    )), decryptString(toXorChars(
            ""
    )), decryptString(toXorChars(
            ""
    )), decryptString(toXorChars(
            ""
    )), decryptString(toXorChars(
            ""
    )), decryptString(toXorChars(
            ""
    )), decryptString(toXorChars(
            ""
    )), decryptString(toXorChars(
            ""
    )), decryptString(toXorChars(
            ""
    )), decryptString(toXorChars(
            ""
    )), decryptString(toXorChars(
            ""
    )), decryptString(toXorChars(
            ""
    )), decryptString(toXorChars(
            ""
    )), decryptString(toXorChars(
            ""
    )), decryptString(toXorChars(
            ""
    )), decryptString(toXorChars(
            ""
    )), decryptString(toXorChars(
            ""
    )), decryptString(toXorChars(
            ""
    )), decryptString(toXorChars(
            ""
    )), decryptString(toXorChars(
            ""
    )), decryptString(toXorChars(
            ""
    )), decryptString(toXorChars(
            ""
    )), decryptString(toXorChars(
            ""
    ))
    };

    /**
     * When the array has fewer than two chars, its first char gets an extra XOR with 5 before
     * decryptString applies its key, so a single char c ends as c^5^68, which is c^65.
     */
    private static char[] toXorChars(String s) {
        char[] ca = s.toCharArray();
        if (ca.length < 2) {
            ca[0] ^= 5;
        }
        return ca;
    }

    // Decodes an encoded string constant with a repeating five-value XOR key.
    private static String decryptString(char[] ca) {
        char[] chars = ca;
        for (int i = 0, n = chars.length; i < n; i++) {
            // The key repeats every five positions. For example, index 6 gives 6 % 5 = 1 and uses
            // 125, and index 9 gives 4 and uses 5.
            chars[i] ^= i % 5 == 0 ? 68 :
                    i % 5 == 1 ? 125 :
                    i % 5 == 2 ? 126 :
                    i % 5 == 3 ? 49 : 5;
        }
        // The argument array is changed in place because chars aliases it. intern returns the
        // pooled instance for equal text.
        return new String(chars).intern();
    }
}
