/*
 * A modal Swing dialog with nine rows, each made of a label, a text field and a clickable icon,
 * plus OK and Cancel buttons. The constructor creates every component and then runs initialize,
 * which names the icons, builds the content pane, wires listeners and sets localized texts, in
 * that order. show stores a TriggerInitializable and makes the dialog visible. onConfirm, onCancel
 * and labelClicked forward to that controller's onSubmit, onCancel and onExpressionChanged.
 * Callers read and fill the rows through the getRowNValues/setRowNValues pairs. The static strings
 * table, built once at class load, supplies resource keys, layout constraints and component names
 * by index.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression;

import com.elrorio.util.Assert;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class ExpressionArgumentsDialog {

    private static final String EMPTY = "";
    /**
     * Applied with setSize in configureDialog, so the dialog opens at this fixed pixel size rather
     * than being packed to its content.
     */
    private static final Dimension DEFAULT_SIZE = new Dimension(400, 470);
    /**
     * Static, so one Icon instance is created at class load and shared by all nine row icon labels
     * built in the constructor.
     */
    private static final Icon ICON = new ImageIcon(ExpressionArgumentsDialog.class.getResource(decryptString(toXorChars(""))));

    private final ClipboardMenuController clipboardMenu;
    private final Resources resources;

    private final JDialog dialog;
    private final JLabel headerLabel;

    private final JLabel row1Label;
    private final JTextField row1Field;
    private final JLabel row1Icon;

    private final JLabel row2Label;
    private final JTextField row2Field;
    private final JLabel row2Icon;

    private final JLabel row3Label;
    private final JTextField row3Field;
    private final JLabel row3Icon;

    private final JLabel row4Label;
    private final JTextField row4Field;
    private final JLabel row4Icon;

    private final JLabel row5Label;
    private final JTextField row5Field;
    private final JLabel row5Icon;

    private final JLabel row6Label;
    private final JTextField row6Field;
    private final JLabel row6Icon;

    private final JLabel row7Label;
    private final JTextField row7Field;
    private final JLabel row7Icon;

    private final JLabel row8Label;
    private final JTextField row8Field;
    private final JLabel row8Icon;

    private final JLabel row9Label;
    private final JTextField row9Field;
    private final JLabel row9Icon;

    private final JButton okButton;
    private final JButton cancelButton;
    /**
     * Not final and null until show assigns it; onConfirm, onCancel and labelClicked dereference
     * it, so they throw NullPointerException if reached before show.
     */
    private TriggerInitializable controller;

    /**
     * clipboardMenu is checked before any component is built. ExpressionEditorView.flag is read
     * once at the start, and when it is set AbstractEvent.counter is increased by one after
     * initialize returns.
     */
    public ExpressionArgumentsDialog(Component parent, ClipboardMenuController clipboardMenu) {
        boolean flag = ExpressionEditorView.flag;
        Parameters.assertNotNull(clipboardMenu);

        this.clipboardMenu = clipboardMenu;
        // applyTexts reads every caption from this Resources object, so it must be assigned before
        // initialize runs.
        this.resources = new Resources(strings[28]);
        this.dialog = UITools.createDialog(parent);
        this.headerLabel = new JLabel();
        this.row1Label = new JLabel();
        this.row1Field = new JTextField();
        this.row1Icon = new JLabel(ICON);
        this.row2Label = new JLabel();
        this.row2Field = new JTextField();
        this.row2Icon = new JLabel(ICON);
        this.row3Label = new JLabel();
        this.row3Field = new JTextField();
        this.row3Icon = new JLabel(ICON);
        this.row4Label = new JLabel();
        this.row4Field = new JTextField();
        this.row4Icon = new JLabel(ICON);
        this.row5Label = new JLabel();
        this.row5Field = new JTextField();
        this.row5Icon = new JLabel(ICON);
        this.row6Label = new JLabel();
        this.row6Field = new JTextField();
        this.row6Icon = new JLabel(ICON);
        this.row7Label = new JLabel();
        this.row7Field = new JTextField();
        this.row7Icon = new JLabel(ICON);
        this.row8Label = new JLabel();
        this.row8Field = new JTextField();
        this.row8Icon = new JLabel(ICON);
        this.row9Label = new JLabel();
        this.row9Field = new JTextField();
        this.row9Icon = new JLabel(ICON);
        this.okButton = new JButton();
        this.cancelButton = new JButton();

        // Must come after every component field is assigned: initialize names, lays out and wires
        // them, and a still-null field would throw NullPointerException inside buildDataPanel or
        // attachListeners.
        initialize();
        if (flag) {
            int count = AbstractEvent.counter;
            count++;
            AbstractEvent.counter = count;
        }
    }

    /**
     * The null check happens before the field is stored, so a failed call leaves the previous
     * controller in place. Because configureDialog made the dialog modal, setVisible(true) blocks
     * until the dialog is hidden or disposed.
     */
    public void show(TriggerInitializable controller) {
        Assert.notNull(controller);

        this.controller = controller;

        // Recomputed on each show, so the dialog is re-centred relative to its parent every time
        // it is opened.
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    /**
     * dispose also hides the window, which ends the modal wait in show.
     */
    public void close() {
        dialog.dispose();
    }

    public JDialog getDialog() {
        return dialog;
    }

    /**
     * Each getter splits its field's text with the EMPTY separator and a false flag, and each
     * setter joins with StringTools.combine using the same EMPTY separator; all nine rows follow
     * this same pattern.
     */
    public String[] getRow1Values() {
        return StringTools.split(row1Field.getText(),EMPTY,false);
    }

    public void setRow1Values(String[] values) {
        row1Field.setText(StringTools.combine(EMPTY, values));
    }

    public String[] getRow2Values() {
        return StringTools.split(row2Field.getText(),EMPTY,false);
    }

    public void setRow2Values(String[] values) {
        row2Field.setText(StringTools.combine(EMPTY, values));
    }

    public String[] getRow3Values() {
        return StringTools.split(row3Field.getText(),EMPTY,false);
    }

    public void setRow3Values(String[] values) {
        row3Field.setText(StringTools.combine(EMPTY, values));
    }

    public String[] getRow4Values() {
        return StringTools.split(row4Field.getText(),EMPTY,false);
    }

    public void setRow4Values(String[] values) {
        row4Field.setText(StringTools.combine(EMPTY, values));
    }

    public String[] getRow5Values() {
        return StringTools.split(row5Field.getText(),EMPTY,false);
    }

    public void setRow5Values(String[] values) {
        row5Field.setText(StringTools.combine(EMPTY, values));
    }

    public String[] getRow6Values() {
        return StringTools.split(row6Field.getText(),EMPTY,false);
    }

    public void setRow6Values(String[] values) {
        row6Field.setText(StringTools.combine(EMPTY, values));
    }

    public String[] getRow7Values() {
        return StringTools.split(row7Field.getText(),EMPTY,false);
    }

    public void setRow7Values(String[] values) {
        row7Field.setText(StringTools.combine(EMPTY, values));
    }

    public String[] getRow8Values() {
        return StringTools.split(row8Field.getText(),EMPTY,false);
    }

    public void setRow8Values(String[] values) {
        row8Field.setText(StringTools.combine(EMPTY, values));
    }

    public String[] getRow9Values() {
        return StringTools.split(row9Field.getText(),EMPTY,false);
    }

    public void setRow9Values(String[] values) {
        row9Field.setText(StringTools.combine(EMPTY, values));
    }

    /**
     * The name passed on is the one assignLabelNames gave the icon label, which is what lets the
     * controller tell the nine rows apart.
     */
    protected void labelClicked(JLabel label) {
        controller.onExpressionChanged(this, label.getName());
    }

    /**
     * Only the nine text fields are emptied; labels, icons and the stored controller are left
     * unchanged.
     */
    public void clearFields() {
        row1Field.setText(EMPTY);
        row2Field.setText(EMPTY);
        row3Field.setText(EMPTY);
        row4Field.setText(EMPTY);
        row5Field.setText(EMPTY);
        row6Field.setText(EMPTY);
        row7Field.setText(EMPTY);
        row8Field.setText(EMPTY);
        row9Field.setText(EMPTY);
    }

    protected void onConfirm() {
        controller.onSubmit(this);
    }

    protected void onCancel() {
        controller.onCancel(this);
    }

    /**
     * The order matters: configureDialog installs the content pane that attachListeners binds
     * keystrokes to, and the icon names must be set before any click can reach labelClicked.
     */
    private void initialize() {
        assignLabelNames();
        configureDialog();
        attachListeners();
        applyTexts();
    }

    /**
     * Rows map to strings indices out of sequence, for example row1 to 21 and row2 to 24. A row's
     * name therefore comes from this table, not from its position.
     */
    private void assignLabelNames() {
        row1Icon.setName(strings[21]);
        row2Icon.setName(strings[24]);
        row3Icon.setName(strings[20]);
        row4Icon.setName(strings[27]);
        row5Icon.setName(strings[25]);
        row6Icon.setName(strings[26]);
        row7Icon.setName(strings[23]);
        row8Icon.setName(strings[19]);
        row9Icon.setName(strings[22]);
    }

    /**
     * With DO_NOTHING_ON_CLOSE the title-bar close button does not hide the dialog by itself; that
     * event goes only to the window listener added in attachListeners.
     */
    private void configureDialog() {
        dialog.setContentPane(buildContent());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(DEFAULT_SIZE);

    }

    /**
     * A single IconMouseListener instance is registered on all nine icons. The OK and Cancel
     * listeners, like the window listener, receive this dialog instance.
     */
    private void attachListeners() {
        dialog.addWindowListener(new DialogCloseListener(this));

        IconMouseListener iconListener = new IconMouseListener(this);

        row1Icon.addMouseListener(iconListener);
        row2Icon.addMouseListener(iconListener);
        row3Icon.addMouseListener(iconListener);
        row4Icon.addMouseListener(iconListener);
        row5Icon.addMouseListener(iconListener);
        row6Icon.addMouseListener(iconListener);
        row7Icon.addMouseListener(iconListener);
        row8Icon.addMouseListener(iconListener);
        row9Icon.addMouseListener(iconListener);

        okButton.addActionListener(new RangeVisitor(this));
        cancelButton.addActionListener(new SingleVisitor(this));

        // The keystrokes are bound on the content pane that configureDialog installed. Running
        // this before configureDialog would bind them to a pane that is then replaced.
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, strings[35], okButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[34], cancelButton.getAction());

        // Each of the nine text fields gets the shared clipboard context menu.
        clipboardMenu.bind(row1Field);
        clipboardMenu.bind(row2Field);
        clipboardMenu.bind(row3Field);
        clipboardMenu.bind(row4Field);
        clipboardMenu.bind(row5Field);
        clipboardMenu.bind(row6Field);
        clipboardMenu.bind(row7Field);
        clipboardMenu.bind(row8Field);
        clipboardMenu.bind(row9Field);
    }

    /**
     * The row label keys are also taken from strings out of sequence, for example row1 uses index
     * 10 and row2 uses index 5.
     */
    private void applyTexts() {
        dialog.setTitle(resources.getString(strings[6]));

        headerLabel.setText(resources.getString(strings[4]));

        row1Label.setText(resources.getString(strings[10]));
        row2Label.setText(resources.getString(strings[5]));
        row3Label.setText(resources.getString(strings[11]));
        row4Label.setText(resources.getString(strings[14]));
        row5Label.setText(resources.getString(strings[16]));
        row6Label.setText(resources.getString(strings[17]));
        row7Label.setText(resources.getString(strings[13]));
        row8Label.setText(resources.getString(strings[9]));
        row9Label.setText(resources.getString(strings[8]));

        okButton.setText(resources.getString(strings[7]));
        // The mnemonic character comes from the resource bundle, so the keyboard shortcut follows
        // the localized text.
        okButton.setMnemonic(resources.getChar(strings[15]));

        cancelButton.setText(resources.getString(strings[12]));
        cancelButton.setMnemonic(resources.getChar(strings[18]));

        // Runs after both button texts are set, so the widths are matched on the final captions.
        UITools.makeSameWidth(okButton, cancelButton);
    }

    /**
     * Header, data and button panels go into a gapless BorderLayout, with their positions given by
     * strings 29 to 31.
     */
    private JComponent buildContent() {
        JPanel content = new JPanel(new BorderLayout(0, 0));

        content.add(buildHeaderPanel(), strings[29]);
        content.add(buildDataPanel(), strings[30]);
        content.add(buildButtonPanel(), strings[31]);

        return content;
    }

    /**
     * White background, 12-pixel flow gaps and a bottom etched border set the header apart from
     * the rows below it.
     */
    private JPanel buildHeaderPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(headerLabel);
        panel.setBorder(new ButtomEtchedBorder());

        return panel;
    }

    /**
     * Rows are added as label, field, icon; only the icon gets a constraint (strings[1]), and the
     * same constraint is used for every row.
     */
    private JPanel buildDataPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[0], strings[2], strings[3]));

        panel.add(row1Label);
        panel.add(row1Field);
        panel.add(row1Icon, strings[1]);

        panel.add(row2Label);
        panel.add(row2Field);
        panel.add(row2Icon, strings[1]);

        panel.add(row3Label);
        panel.add(row3Field);
        panel.add(row3Icon, strings[1]);

        panel.add(row4Label);
        panel.add(row4Field);
        panel.add(row4Icon, strings[1]);

        panel.add(row5Label);
        panel.add(row5Field);
        panel.add(row5Icon, strings[1]);

        panel.add(row6Label);
        panel.add(row6Field);
        panel.add(row6Icon, strings[1]);

        panel.add(row7Label);
        panel.add(row7Field);
        panel.add(row7Icon, strings[1]);

        panel.add(row8Label);
        panel.add(row8Field);
        panel.add(row8Icon, strings[1]);

        panel.add(row9Label);
        panel.add(row9Field);
        panel.add(row9Icon, strings[1]);

        panel.setBorder(UITools.createDataBorder());

        return panel;
    }

    /**
     * Shares its first MigLayout argument (strings[0]) with the data panel; only okButton gets a
     * component constraint.
     */
    private JPanel buildButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[0], strings[32], EMPTY));
        panel.add(okButton, strings[33]);
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());

        return panel;
    }

    /**
     * Built once during class initialization, before any constructor runs; every strings[...]
     * lookup in this class reads from this array.
     */
    private static final String[] strings = {
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars(""))
    };

    /**
     * Converts the string to a char array. When the array has fewer than two chars, its first char
     * gets an extra XOR with 58 on top of decryptString's key, so a single char c ends as c^58^38,
     * which is c^28.
     */
    private static char[] toXorChars(String s) {
        char[] ca = s.toCharArray();
        if (ca.length < 2) {
            ca[0] ^= 58;
        }
        return ca;
    }

    // Decodes an encoded string constant with a repeating five-value XOR key.
    private static String decryptString(char[] ca) {
        char[] chars = ca;
        for (int i = 0, n = chars.length; i < n; i++) {
            // The key repeats with a period of five. For example, index 7 gives 7 % 5 = 2 and uses
            // 72, and index 10 gives 0 and uses 38.
            chars[i] ^= i % 5 == 0 ? 38 :
                    i % 5 == 1 ? 59 :
                    i % 5 == 2 ? 72 :
                    i % 5 == 3 ? 115 : 58;
        }
        // chars aliases the argument, so the caller's array is changed in place. intern returns
        // the pooled instance for equal text.
        return new String(chars).intern();
    }
}
