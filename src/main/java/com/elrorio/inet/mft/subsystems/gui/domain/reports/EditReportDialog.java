/*
 * Builds and runs a modal Swing dialog for editing a report. It holds a description text area, a
 * selectable list of Metrics, a filter chosen from a combo and switched on by a checkbox, and one
 * option checkbox. A caller fills the fields through the setters, calls show with an
 * EditReportPresenter, and reads the getters back once the presenter hears of OK or Cancel. The OK
 * button, the Cancel button and the window close button all go through onOk or onCancel to that
 * presenter; the dialog never disposes itself. Every label text, resource key and layout
 * constraint is looked up by index in the static strings table.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reports;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.elements.SelectableList;
import com.elrorio.util.gui.elements.SelectableListListener;
import com.elrorio.util.gui.tools.Enabler;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import net.miginfocom.swing.MigLayout;

public class EditReportDialog {

    /**
     * Applied in configureDialog and assigned in the static block further down, at 500 by 450
     * pixels.
     */
    private final static Dimension dialogSize;
    private final ClipboardMenuController clipboardMenu;
    private final Resources resources;

    private final JDialog dialog;
    private final JLabel headerLabel;
    private final JLabel metricsLabel;
    private final SelectableList<Metrics> metricsList;
    private final JLabel descriptionLabel;
    private final JTextArea descriptionArea;
    private final JCheckBox filterCheckBox;
    private final JComboBox filterCombo;
    private final JCheckBox optionCheckBox;

    private final JButton okButton;
    private final JButton cancelButton;
    /**
     * Must be set by show before any button or window event reaches onOk or onCancel, since both
     * of them dereference it.
     */
    private EditReportPresenter listener;

    public EditReportDialog(Component parent, ClipboardMenuController clipboardMenu) {
        Parameters.assertNotNull(clipboardMenu);
        this.clipboardMenu = clipboardMenu;

        // The bundle name comes from the static strings table, which is filled at class load,
        // before any instance is built.
        this.resources = new Resources(strings[13]);

        dialog = UITools.createDialog(parent);
        headerLabel = new JLabel();
        metricsLabel = new JLabel();
        metricsList = new SelectableList<Metrics>();
        descriptionLabel = new JLabel();
        descriptionArea = new JTextArea(2, 20);
        filterCheckBox = new JCheckBox();
        filterCombo = new JComboBox();
        optionCheckBox = new JCheckBox();
        okButton = new JButton();
        cancelButton = new JButton();
        // Runs last because it lays out, labels and wires every component, and those fields must
        // all be assigned first.
        initialize();
    }

    /**
     * Stores the presenter before calling setVisible because the dialog is modal. setVisible
     * blocks until the dialog is disposed, and the button handlers need the presenter during that
     * time. The dialog is centred on its parent on every call.
     */
    public void show(EditReportPresenter listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    /**
     * Disposing the modal dialog also lets the blocked setVisible call inside show return.
     */
    public void close() {
        dialog.dispose();
    }

    /**
     * The metrics text is passed as an argument to the resource string found under strings[3].
     */
    public void setTitle(String metrics) {
        dialog.setTitle(resources.getString(strings[3], metrics));
    }

    public JDialog getDialog() {
        return dialog;
    }

    public String getDescription() {
        return descriptionArea.getText();
    }

    public void setDescription(String description) {
        descriptionArea.setText(description);
    }

    public Metrics[] getSelectedMetrics() {
        return metricsList.getSelectedElements();
    }

    public void setMetrics(Metrics[] metrics) {
        metricsList.setElements(metrics, true);
    }

    public void setSelectedMetrics(Metrics[] metrics) {
        metricsList.setSelectedElements(metrics);
    }

    /**
     * Replaces the combo's contents with the items in iteration order and selects the first one
     * when there is one. It always leaves the filter checkbox unticked. With an empty collection
     * the checkbox is disabled, so getSelectedFilter returns null. While
     * ReportsPanel.trackingEnabled is true, the loop stops after the first item.
     */
    public void setFilterItems(Collection<String> items) {
        boolean far = ReportsPanel.trackingEnabled;
        filterCombo.removeAllItems();
        for (String item : items) {
            filterCombo.addItem(item);
            if (far) break;
        }
        if (!items.isEmpty()) {
            filterCombo.setSelectedIndex(0);
        }
        filterCheckBox.setSelected(false);
        filterCheckBox.setEnabled(!items.isEmpty());
    }

    /**
     * Null means no filter: the combo's value counts only while the filter checkbox is ticked.
     */
    public String getSelectedFilter() {
        return filterCheckBox.isSelected()
                ? (String) filterCombo.getSelectedItem()
                : null;
    }

    /**
     * A null filter leaves the checkbox unticked. Otherwise the combo is asked to select the
     * filter, and the checkbox is ticked only if the combo then holds an equal item; a filter
     * missing from the items stays unticked. While ReportsPanel.trackingEnabled is true, the
     * method goes on to untick the checkbox anyway.
     */
    public void setSelectedFilter(String filter) {
        if (filter != null) {
            filterCombo.setSelectedItem(filter);
            filterCheckBox.setSelected(filter.equals(filterCombo.getSelectedItem()));
            if (!ReportsPanel.trackingEnabled) {
                return;
            }
        }
        filterCheckBox.setSelected(false);
    }

    public boolean isOptionSelected() {
        return optionCheckBox.isSelected();
    }

    public void setOptionSelected(boolean option) {
        optionCheckBox.setSelected(option);
    }

    /**
     * Leaves the metrics list and its selection untouched. Because the combo is emptied,
     * setFilterItems must run again before a filter can be chosen.
     */
    public void reset() {
        descriptionArea.setText("");
        filterCheckBox.setSelected(false);
        filterCombo.removeAllItems();
        optionCheckBox.setSelected(false);
    }

    /**
     * Called from the OK button. The dialog stays open; the presenter decides whether to call
     * close.
     */
    protected void onOk() {
        listener.onOk(this);
    }

    /**
     * Called from the Cancel button, and from the window close button through CloseWindowListener.
     * The dialog stays open unless the presenter calls close.
     */
    protected void onCancel() {
        listener.onCancel(this);
    }

    /**
     * The order matters. configureDialog installs the content pane that setupKeyStrokes later
     * casts, and applyTexts sets the button texts before makeSameWidth measures them.
     */
    private void initialize() {
        configureTextArea();
        configureDialog();
        applyTexts();
        bindListeners();
    }

    private void configureTextArea() {
        descriptionArea.setLineWrap(true);
    }

    private void configureDialog() {
        dialog.setContentPane(createContentPane());
        // Closing the window is left to CloseWindowListener so that it reaches the presenter the
        // same way Cancel does.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        // Being modal is what makes show block until close disposes the dialog.
        dialog.setModal(true);
        dialog.setSize(dialogSize);
    }

    private void bindListeners() {
        Enabler.bind(
                filterCheckBox, filterCombo,
                optionCheckBox);
        SelectableListListener.bind(metricsList);
        dialog.addWindowListener(new CloseWindowListener(this));
        okButton.addActionListener(new OkActionListener(this));
        cancelButton.addActionListener(new CancelActionListener(this));
        // Must follow configureDialog, since it casts the JPanel installed there as the content
        // pane to JComponent.
        setupKeyStrokes();
        clipboardMenu.bind(descriptionArea);
    }


    private void applyTexts() {
        headerLabel.setText(resources.getString(strings[17]));
        metricsLabel.setText(resources.getString(strings[20]));
        descriptionLabel.setText(resources.getString(strings[21]));
        filterCheckBox.setText(resources.getString(strings[19]));
        optionCheckBox.setText(resources.getString(strings[14]));
        okButton.setText(resources.getString(strings[18]));
        okButton.setMnemonic(resources.getChar(strings[16]));
        cancelButton.setText(resources.getString(strings[22]));
        cancelButton.setMnemonic(resources.getChar(strings[15]));
        // Runs after the texts are set, because the shared width depends on the longer label.
        UITools.makeSameWidth(okButton, cancelButton);
    }

    private Container createContentPane() {
        JPanel contentPane = new JPanel(new BorderLayout(0, 0));
        contentPane.add(createHeaderPanel(), strings[2]);
        contentPane.add(createBodyPanel(), strings[1]);
        contentPane.add(createButtonPanel(), strings[0]);
        return contentPane;
    }

    private JPanel createHeaderPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(headerLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private JPanel createBodyPanel() {
        // The layout, column and row constraints come from the strings table; each add call pairs
        // a component with its cell constraint.
        JPanel body = new JPanel(new MigLayout(strings[6], strings[8], strings[10]));
        body.add(descriptionLabel, strings[9]);
        // With line wrap on from configureTextArea, long text grows downward and scrolls inside
        // this pane instead of widening the dialog.
        body.add(new JScrollPane(descriptionArea), strings[12]);
        body.add(metricsLabel, strings[9]);
        body.add(new JScrollPane(metricsList.asJList()), strings[7]);
        body.add(filterCheckBox);
        body.add(filterCombo, strings[11]);
        body.add(optionCheckBox, strings[12]);
        body.setBorder(UITools.createDataBorder());
        return body;
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[6], strings[4], ""));
        panel.add(okButton, strings[5]);
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private void setupKeyStrokes() {
        // Binds Enter and Escape on the content pane, under the action names strings[23] and
        // strings[24].
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, strings[23], okButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[24], cancelButton.getAction());
    }

    /**
     * A shared text table of resource keys, the bundle name, layout constraints and action names,
     * referenced by index across the class. All 25 entries are built at class load, before the
     * static block that sets dialogSize.
     */
    private static final String[] strings = new String[]{
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };

    static {
        dialogSize = new Dimension(500, 450);
    }

    /**
     * Changes only arrays shorter than two chars, by XORing the first char; longer arrays are
     * returned unchanged.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 4;
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a repeating XOR key.
    private static String decodeString(char[] chars) {
        // The key repeats every five positions through i % 5. For example, index 7 takes the case
        // 2 key and index 9 takes the default one.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 75;
                    break;
                case 1:
                    key = 43;
                    break;
                case 2:
                    key = 78;
                    break;
                case 3:
                    key = 33;
                    break;
                default:
                    key = 4;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // intern makes equal results share one instance.
        return new String(chars).intern();
    }

}
