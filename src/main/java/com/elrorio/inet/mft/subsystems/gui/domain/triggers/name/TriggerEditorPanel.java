/*
 * Wizard page for a trigger's general settings: a class combo box, a description area, and enabled
 * and allow-error checkboxes. The constructor creates every component and then runs buildUi, which
 * lays them out, labels them from a Resources bundle and attaches listeners. A class change turns
 * the allow-error option off for TriggerErrorEvent. The presenter is supplied later by
 * TriggerController, and onClassSelected forwards the current class to it.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.name;

import com.elrorio.inet.mft.subsystems.gui.domain.WizardPage;
import com.elrorio.inet.mft.workflow.TriggerErrorEvent;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import net.miginfocom.swing.MigLayout;

public class TriggerEditorPanel implements WizardPage {

    /**
     * One icon shared by every panel. It is loaded once from a class-path resource named in the
     * constant table.
     */
    private final static Icon icon = new ImageIcon(TriggerEditorPanel.class.getResource(decodeString(toCharBuffer(""))), "");
    private final ClipboardMenuController clipboardController;
    private final Resources resources;
    private final JPanel panel;
    private final JLabel titleLabel;
    private final JLabel classLabel;
    private final JComboBox classCombo;
    private final JLabel iconLabel;
    private final JLabel descriptionLabel;
    private final JTextArea descriptionArea;
    private final JCheckBox enabledCheckBox;
    private final JCheckBox allowErrorCheckBox;
    /**
     * Null until setPresenter is called. onClassSelected needs it to be set.
     */
    private ClassChangeHandler presenter;

    public TriggerEditorPanel(ClipboardMenuController clipboardController) {
        int currentCounter = counter;
        Parameters.assertNotNull(clipboardController);

        this.clipboardController = clipboardController;

        // Bundle name from the constant table. Every label text is looked up in it.
        resources = new Resources(strings[0]);
        panel = new JPanel();
        titleLabel = new JLabel();
        classLabel = new JLabel();
        classCombo = new JComboBox();
        iconLabel = new JLabel(icon);
        descriptionLabel = new JLabel();
        descriptionArea = new JTextArea(3, 20);
        enabledCheckBox = new JCheckBox();
        allowErrorCheckBox = new JCheckBox();

        // buildUi reads all the components above, so it must run after they have been assigned.
        buildUi();
        if (AbstractEvent.counter != 0) {
            currentCounter++;
            counter = currentCounter;
        }
    }

    public String getTitle() {
        return strings[15];
    }

    public JComponent getComponent() {
        return panel;
    }

    public void setPresenter(ClassChangeHandler presenter) {
        Parameters.assertNotNull(presenter);
        this.presenter = presenter;
    }

    /**
     * Fills the combo box only while it is empty, so a second call cannot replace the list. Adding
     * the first item to an empty combo box also selects it, which fires the class listener.
     */
    public void setClasses(Class[] classes) {
        int currentCounter = counter;
        if (classCombo.getItemCount() > 0) {
            return;
        }

        for(Class clazz : classes) {
            classCombo.addItem(clazz);
            if (currentCounter != 0) {
                break;
            }
        }
    }

    public Class getSelectedClass() {
        return (Class)classCombo.getSelectedItem();
    }

    /**
     * A class that is not in the combo box is ignored, and null clears the selection.
     */
    public void setSelectedClass(Class clazz) {
        classCombo.setSelectedItem(clazz);
    }

    public String getDescription() {
        return descriptionArea.getText();
    }

    public void setDescription(String description) {
        descriptionArea.setText(description);
    }

    public boolean isEnabled() {
        return enabledCheckBox.isSelected();
    }

    public void setEnabled(boolean enabled) {
        enabledCheckBox.setSelected(enabled);
    }

    public boolean isAllowErrorEvent() {
        return allowErrorCheckBox.isSelected();
    }

    public void setAllowErrorEvent(boolean allowErrorEvent) {
        allowErrorCheckBox.setSelected(allowErrorEvent);
    }

    /**
     * Puts the page back to its starting values. Selecting index 0 fires the class listener for
     * the first class before the checkboxes are set.
     */
    public void reset() {
        descriptionArea.setText("");
        if (classCombo.getItemCount() > 0) {
            classCombo.setSelectedIndex(0);
        }
        enabledCheckBox.setSelected(true);
        allowErrorCheckBox.setEnabled(true);
        allowErrorCheckBox.setSelected(true);
    }

    /**
     * Example: choosing TriggerErrorEvent disables and unchecks allow-error. Switching back
     * enables it again but leaves it unchecked, because the new state is the old state ANDed with
     * the enabled flag.
     */
    protected void onClassChanged() {
        boolean allowErrorEnabled = !classCombo.getSelectedItem().equals(TriggerErrorEvent.class);
        allowErrorCheckBox.setEnabled(allowErrorEnabled);
        allowErrorCheckBox.setSelected(allowErrorCheckBox.isSelected() && allowErrorEnabled);
    }

    protected void onClassSelected() {
        // Forwards the current selection to the presenter. In TriggerController this opens the
        // class dialog.
        Class clazz = (Class)classCombo.getSelectedItem();
        this.presenter.handleClassChanged(this, clazz);
    }

    /**
     * Listeners are attached last, so none of them fire while the components are still being
     * configured or labelled.
     */
    private void buildUi() {
        configureClassCombo();
        layoutPanels();
        applyLabels();
        registerListeners();
    }

    private void configureClassCombo() {
        classCombo.setRenderer(new ClassNameComboRenderer(this));
        classCombo.setKeySelectionManager(new ClassKeySelectionManager(classCombo));
        descriptionArea.setLineWrap(true);
    }

    private void layoutPanels() {
        panel.setLayout(new BorderLayout(0, 0));
        // The BorderLayout positions of header and body are taken from the constant table.
        panel.add(createHeaderPanel(), strings[1]);
        panel.add(createBodyPanel(), strings[2]);
    }

    private void applyLabels() {
        titleLabel.setText(resources.getString(strings[7]));
        classLabel.setText(resources.getString(strings[4]));
        descriptionLabel.setText(resources.getString(strings[6]));
        enabledCheckBox.setText(resources.getString(strings[5]));
        allowErrorCheckBox.setText(resources.getString(strings[3]));
    }

    private void registerListeners() {
        classCombo.addItemListener(new ClassComboListener(this));
        iconLabel.addMouseListener(new ResetClickAdapter(this));
        // Hands the description area to the clipboard menu controller supplied to the constructor.
        clipboardController.bind(descriptionArea);
    }

    private JPanel createHeaderPanel() {
        // Left-aligned row with 12-pixel gaps on a white background, separated from the body by an
        // etched border.
        JPanel headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        headerPanel.setBackground(Color.WHITE);
        headerPanel.add(titleLabel);
        headerPanel.setBorder(new ButtomEtchedBorder());
        return headerPanel;
    }

    private JComponent createBodyPanel() {
        // MigLayout takes layout, column and row constraints in that order, and here all of them
        // come from the table. The two checkboxes share the component constraint at index 8.
        JPanel bodyPanel = new JPanel(new MigLayout(strings[13], strings[14], strings[10]));
        bodyPanel.add(classLabel);
        bodyPanel.add(classCombo);
        bodyPanel.add(iconLabel, strings[12]);
        bodyPanel.add(descriptionLabel, strings[9]);
        bodyPanel.add(new JScrollPane(descriptionArea), strings[11]);
        bodyPanel.add(enabledCheckBox, strings[8]);
        bodyPanel.add(allowErrorCheckBox, strings[8]);
        bodyPanel.setBorder(UITools.createRecommendedBorder());
        return bodyPanel;
    }

    /**
     * Sixteen constants at indices 0 to 15. They supply resource names, bundle keys, layout
     * constraints and the title.
     */
    private static final String[] strings = {decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer(""))};
    public static int counter = 0;

    /**
     * Copies the input. A one-character input has its char changed by a fixed mask.
     */
    private static char[] toCharBuffer(String s){
        char[] ac = s.toCharArray();
        if (ac.length < 2) {
            ac[0] = (char)(ac[0] ^ 0x13);
        }
        return ac;
    }

    // Decodes an obfuscated string constant with a rotating XOR key.
    private static String decodeString(char[] string)
    {
        for (int i = 0; i < string.length; i++)
        {
            int k;
            switch (i % 5)
            {
            case 0:
                k = 14;
                break;
            case 1:
                k = 62;
                break;
            case 2:
                k = 113;
                break;
            case 3:
                k = 61;
                break;
            default:
                k = 19;
            }
            string[i] = ((char)(string[i] ^ k));
        }
        // Works on the given array in place and returns the interned result.
        return new String(string).intern();
    }
}
