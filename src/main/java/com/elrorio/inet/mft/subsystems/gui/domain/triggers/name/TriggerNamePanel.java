/*
 * A wizard page that collects a trigger's name, type, description and two flags, exposing each
 * through getters and setters for a presenter. The constructor creates the components and calls
 * buildUi to configure, lay out, label and wire them. Clicking the info icon calls onTypeSelected,
 * which passes the selected class to the listener, so setListener must come first. setTypes fills
 * the type combo only once. reset restores default values. updateOptionalState disables and clears
 * the optional box while TriggerErrorEvent is selected.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.name;

import com.elrorio.inet.mft.subsystems.gui.domain.WizardPage;
import com.elrorio.inet.mft.workflow.TriggerErrorEvent;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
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
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class TriggerNamePanel implements WizardPage {

    /**
     * The icon is loaded once for all instances, from a classpath resource relative to this class,
     * and is shown by infoLabel.
     */
    private static final Icon icon = new ImageIcon(
        TriggerNamePanel.class.getResource(
            decode(toXorChars(""))
        ),
        "" //$NON-NLS-1$
    );

    private final ClipboardMenuController clipboardController;
    private final Resources resources;
    private final JPanel panel;
    private final JLabel typeLabel;
    private final JLabel nameLabel;
    private final JTextField nameField;
    private final JLabel typeComboLabel;
    private final JComboBox typeCombo;
    private final JLabel infoLabel;
    private final JLabel descriptionLabel;
    private final JTextArea descriptionArea;
    private final JCheckBox primaryCheckBox;
    private final JCheckBox optionalCheckBox;

    /**
     * Stays null until setListener is called; onTypeSelected dereferences it.
     */
    private TriggerNameListener listener;

    /**
     * Text constants are looked up by position as resource keys and layout constraints, so their
     * order must match the indexes used below.
     */
    private static final String[] strings = {
        decode(toXorChars("")),
        decode(toXorChars("")),
        decode(toXorChars("")),
        decode(toXorChars("")),
        decode(toXorChars("")),
        decode(toXorChars("")),
        decode(toXorChars("")),
        decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")),
        decode(toXorChars("")),
        decode(toXorChars("")), decode(toXorChars("")),
        decode(toXorChars("")), decode(toXorChars("")),
        decode(toXorChars("")), decode(toXorChars(""))
    };

    public TriggerNamePanel(ClipboardMenuController clipboardController) {
        Parameters.assertNotNull(clipboardController);
        this.clipboardController = clipboardController;
        resources = new Resources(strings[1]);
        panel = new JPanel();
        typeLabel = new JLabel();
        nameLabel = new JLabel();
        nameField = new JTextField();
        typeComboLabel = new JLabel();
        typeCombo = new JComboBox<>();
        infoLabel = new JLabel(icon);
        descriptionLabel = new JLabel();
        descriptionArea = new JTextArea(3, 20);
        primaryCheckBox = new JCheckBox();
        optionalCheckBox = new JCheckBox();

        buildUi();
    }

    @Override
    public String getTitle() {
        // The title is returned as the raw constant, while the labels are looked up in resources.
        return strings[0];
    }

    @Override
    public JComponent getComponent() {
        return panel;
    }

    public void setListener(TriggerNameListener listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
    }

    public String getName() {
        return nameField.getText();
    }

    public void setName(String name) {
        nameField.setText(name);
    }

    /**
     * Only the first call with a non-empty array has an effect. For example, setTypes of A and B
     * followed by setTypes of C leaves A and B in the combo.
     */
    public void setTypes(Class[] types) {
        if (typeCombo.getItemCount() > 0) {
            return;
        }
        for (Class type : types) {
            typeCombo.addItem(type);
        }
    }

    public Class getSelectedType() {
        // Returns null when the combo holds no items.
        return (Class) typeCombo.getSelectedItem();
    }

    public void setSelectedType(Class type) {
        // For a class not in the list, the non-editable combo keeps its current selection.
        typeCombo.setSelectedItem(type);
    }

    public String getDescription() {
        return descriptionArea.getText();
    }

    public void setDescription(String description) {
        descriptionArea.setText(description);
    }

    public boolean isPrimary() {
        return primaryCheckBox.isSelected();
    }

    public void setPrimary(boolean primary) {
        primaryCheckBox.setSelected(primary);
    }

    public boolean isOptional() {
        return optionalCheckBox.isSelected();
    }

    public void setOptional(boolean optional) {
        optionalCheckBox.setSelected(optional);
    }

    /**
     * Restores the defaults: empty texts, the first type if one exists, primary checked, and
     * optional enabled and checked.
     */
    public void reset() {
        nameField.setText("");    //NON-NLS
        descriptionArea.setText("");    //NON-NLS
        if (typeCombo.getItemCount() > 0) {
            typeCombo.setSelectedIndex(0);
        }
        primaryCheckBox.setSelected(true);
        optionalCheckBox.setEnabled(true);
        optionalCheckBox.setSelected(true);
    }

    protected void updateOptionalState() {
        // The result ANDs the new state with the previous one. Selecting TriggerErrorEvent
        // disables and unchecks the box. Switching to another type re-enables the box but leaves
        // it unchecked.
        boolean typeSupportsOptional = !typeCombo.getSelectedItem().equals(TriggerErrorEvent.class);
        optionalCheckBox.setEnabled(typeSupportsOptional);
        optionalCheckBox.setSelected(optionalCheckBox.isSelected() && typeSupportsOptional);
    }

    protected void onTypeSelected() {
        Class selectedClass = (Class) typeCombo.getSelectedItem();
        listener.onNameChanged(this, selectedClass);
    }

    /**
     * Components are configured before they are laid out, and listeners are added last.
     */
    private void buildUi() {
        configureComponents();
        layoutComponents();
        setLabels();
        addListeners();
    }

    private void configureComponents() {
        // The renderer receives this panel, and the key selection manager receives the combo it
        // serves.
        typeCombo.setRenderer(new ClassNameListRenderer(this));
        typeCombo.setKeySelectionManager(new ClassKeySelectionManager(typeCombo));
        descriptionArea.setLineWrap(true);
    }

    private void layoutComponents() {
        panel.setLayout(new BorderLayout(0, 0));

        panel.add(createTypePanel(), strings[8]);
        panel.add(createFormPanel(), strings[9]);
    }

    private void setLabels() {
        typeLabel.setText(resources.getString(strings[6]));
        nameLabel.setText(resources.getString(strings[5]));
        typeComboLabel.setText(resources.getString(strings[3]));
        descriptionLabel.setText(resources.getString(strings[2]));
        primaryCheckBox.setText(resources.getString(strings[4]));
        optionalCheckBox.setText(resources.getString(strings[7]));
    }

    private void addListeners() {
        typeCombo.addItemListener(new ComboItemListener(this));
        infoLabel.addMouseListener(new PanelClickAdapter(this));
        // Both text components get the clipboard controller's bindings.
        clipboardController.bind(nameField);
        clipboardController.bind(descriptionArea);
    }

    private JPanel createTypePanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(typeLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    /**
     * The name field and both checkboxes share the cell constraint in strings[12], and the info
     * icon sits in its own cell after the type combo.
     */
    private JComponent createFormPanel() {
        JPanel panel = new JPanel(new MigLayout(
            strings[11],
            strings[15],
            strings[16]));
        panel.add(nameLabel);
        panel.add(nameField, strings[12]);
        panel.add(typeComboLabel);
        panel.add(typeCombo);
        panel.add(infoLabel, strings[13]);
        panel.add(descriptionLabel, strings[14]);
        panel.add(new JScrollPane(descriptionArea), strings[10]);
        panel.add(primaryCheckBox, strings[12]);
        panel.add(optionalCheckBox, strings[12]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    // Decodes the obfuscated string constants.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 3;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 39;
                    break;
                case 1:
                    key = 48;
                    break;
                case 2:
                    key = 35;
                    break;
                case 3:
                    key = 120;
                    break;
                default:
                    key = 3;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
