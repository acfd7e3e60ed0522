/*
 * Builds and runs the modal Swing dialog used to enter a new report. The constructor creates every
 * widget, then `initComponents` lays them out, applies texts read from a Resources bundle and
 * binds the listeners. `show` stores the ReportCreationListener and makes the dialog visible;
 * `fireSave` and `fireCancel` call that listener, so `show` must come before any of them. The
 * getters supply the values the controller turns into a Report, and the setters and `reset` load
 * or clear them between runs. Resource keys and layout constraints are taken by index from a
 * static string table filled when the class is initialised.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reports;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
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
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class ReportDialog {

    /**
     * 500 pixels wide by 450 high, applied in configureDialog.
     */
    private static final Dimension DEFAULT_SIZE = new Dimension(500, 450);

    private final ClipboardMenuController clipboardController;
    private final Resources resources;

    private final JDialog dialog;
    private final JLabel headerLabel;
    private final JLabel nameLabel;
    private final JTextField nameField;
    private final JLabel searchLabel;
    private final SelectableList<Metrics> metricsList;
    private final JLabel descriptionLabel;
    private final JTextArea descriptionArea;
    private final JCheckBox enableCheckBox;
    private final JComboBox searchCombo;
    private final JCheckBox reRunCheckBox;
    private final JButton saveButton;
    private final JButton cancelButton;

    /**
     * Null until show is called, yet fireSave and fireCancel use it directly.
     */
    private ReportCreationListener listener;

    /**
     * All widgets are created before initComponents, because the layout and binding steps read
     * these final fields. The description area starts with 2 rows and 20 columns.
     */
    public ReportDialog(Component component, ClipboardMenuController clipboardController) {
        boolean tracking = ReportsPanel.trackingEnabled;
        Parameters.assertNotNull(clipboardController);
        this.clipboardController = clipboardController;
        resources = new Resources(encodedStrings[0]);

        dialog = UITools.createDialog(component);
        headerLabel = new JLabel();
        nameLabel = new JLabel();
        nameField = new JTextField();
        searchLabel = new JLabel();
        metricsList = new SelectableList<Metrics>();
        descriptionLabel = new JLabel();
        descriptionArea = new JTextArea(2, 20);
        enableCheckBox = new JCheckBox();
        searchCombo = new JComboBox();
        reRunCheckBox = new JCheckBox();
        saveButton = new JButton();
        cancelButton = new JButton();

        initComponents();
        if (AbstractEvent.state != 0) {
            ReportsPanel.trackingEnabled = !tracking;
        }
    }

    /**
     * The dialog is centred on its parent; since it is modal, setVisible(true) blocks the caller
     * until the dialog is hidden or disposed.
     */
    public void show(ReportCreationListener listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;

        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    public void dispose() {
        dialog.dispose();
    }

    public JDialog getDialog() {
        return dialog;
    }

    public String getName() {
        return nameField.getText();
    }

    public void setName(String name) {
        nameField.setText(name);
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

    /**
     * The combo is emptied first, and the first entry is selected when names exist. The enable box
     * is always unticked and is enabled only if at least one name exists, so with an empty
     * collection no search can be chosen and getSelectedSearchName returns null.
     */
    public void setSearchNames(Collection<String> searchNames) {
        boolean tracking = ReportsPanel.trackingEnabled;
        searchCombo.removeAllItems();
        for (String searchName : searchNames) {
            searchCombo.addItem(searchName);
            if (tracking) {
                break;
            }
        }

        if (!searchNames.isEmpty()) {
            searchCombo.setSelectedIndex(0);
        }
        enableCheckBox.setSelected(false);
        enableCheckBox.setEnabled(!searchNames.isEmpty());
    }

    /**
     * Returns the combo's choice only while the enable box is ticked; otherwise it returns null,
     * meaning no search.
     */
    public String getSelectedSearchName() {
        return enableCheckBox.isSelected() ? (String) searchCombo.getSelectedItem() : null;
    }

    /**
     * On a non-editable combo, setSelectedItem ignores a name that is not in its list, so the
     * equals check ticks the box only when the name was found. A null name unticks it.
     */
    public void setSelectedSearchName(String searchName) {
        if (searchName != null) {
            searchCombo.setSelectedItem(searchName);
            enableCheckBox.setSelected(searchName.equals(searchCombo.getSelectedItem()));
            if (!ReportsPanel.trackingEnabled) {
                return;
            }
        }
        enableCheckBox.setSelected(false);
    }

    public boolean isReRunSearch() {
        return reRunCheckBox.isSelected();
    }

    public void setReRunSearch(boolean reRun) {
        reRunCheckBox.setSelected(reRun);
    }

    /**
     * The metrics list is not cleared here; the next setMetrics replaces its elements.
     */
    public void reset() {
        nameField.setText("");
        descriptionArea.setText("");
        enableCheckBox.setSelected(false);
        searchCombo.removeAllItems();
        reRunCheckBox.setSelected(false);
    }

    /**
     * Requires show to have stored the listener.
     */
    protected void fireSave() {
        listener.save(this);
    }

    protected void fireCancel() {
        listener.cancel(this);
    }

    /**
     * configureDialog must run before bindActions, because keystrokes are attached to the content
     * pane it installs; applyTexts sets button texts before their widths are matched.
     */
    private void initComponents() {
        configureDescriptionArea();
        configureDialog();
        applyTexts();
        bindActions();
    }

    /**
     * Wrapping stops long descriptions from forcing a horizontal scrollbar in the scroll pane.
     */
    private void configureDescriptionArea() {
        descriptionArea.setLineWrap(true);
    }

    /**
     * With DO_NOTHING_ON_CLOSE the title-bar close does not hide the dialog by itself; closing is
     * left to the window listener added in bindActions.
     */
    private void configureDialog() {
        dialog.setContentPane(buildContentPane());
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(DEFAULT_SIZE);
    }

    /**
     * Each listener object receives this dialog so it can reach the protected fire methods. The
     * clipboard controller is bound to both editable text components.
     */
    private void bindActions() {
        Enabler.bind(enableCheckBox, searchCombo, reRunCheckBox);
        SelectableListListener.bind(metricsList);

        dialog.addWindowListener(new ReportDialogWindowHandler(this));
        saveButton.addActionListener(new ReportDialogSaveListener(this));
        cancelButton.addActionListener(new ReportDialogCancelListener(this));

        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, encodedStrings[8], saveButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, encodedStrings[7], cancelButton.getAction());

        clipboardController.bind(nameField);
        clipboardController.bind(descriptionArea);
    }

    /**
     * makeSameWidth runs last, because button widths depend on the texts and mnemonics set just
     * before.
     */
    private void applyTexts() {
        dialog.setTitle(resources.getString(encodedStrings[15]));
        headerLabel.setText(resources.getString(encodedStrings[14]));
        nameLabel.setText(resources.getString(encodedStrings[9]));
        searchLabel.setText(resources.getString(encodedStrings[13]));
        descriptionLabel.setText(resources.getString(encodedStrings[11]));
        enableCheckBox.setText(resources.getString(encodedStrings[12]));
        reRunCheckBox.setText(resources.getString(encodedStrings[16]));
        saveButton.setText(resources.getString(encodedStrings[17]));
        saveButton.setMnemonic(resources.getChar(encodedStrings[19]));
        cancelButton.setText(resources.getString(encodedStrings[10]));
        cancelButton.setMnemonic(resources.getChar(encodedStrings[18]));
        UITools.makeSameWidth(saveButton, cancelButton);
    }

    /**
     * The header, form and buttons take three BorderLayout areas, whose constraint strings come
     * from the table.
     */
    private Container buildContentPane() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(buildHeader(), encodedStrings[1]);
        panel.add(buildForm(), encodedStrings[2]);
        panel.add(buildButtonPanel(), encodedStrings[3]);
        return panel;
    }

    /**
     * White background with 12-pixel gaps, left-aligned, separated from the form by the bottom
     * etched border.
     */
    private JPanel buildHeader() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(headerLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    /**
     * MigLayout places cells in the order they are added, so reordering these calls moves fields.
     * The enable box is added without a constraint so it shares a row with the combo.
     */
    private JPanel buildForm() {
        JPanel panel = new JPanel(new MigLayout(encodedStrings[6], encodedStrings[25], encodedStrings[21]));
        panel.add(nameLabel, encodedStrings[20]);
        panel.add(nameField, encodedStrings[24]);
        panel.add(descriptionLabel, encodedStrings[23]);
        panel.add(new JScrollPane(descriptionArea), encodedStrings[24]);
        panel.add(searchLabel, encodedStrings[23]);
        panel.add(new JScrollPane(metricsList.asJList()), encodedStrings[26]);
        panel.add(enableCheckBox);
        panel.add(searchCombo, encodedStrings[22]);
        panel.add(reRunCheckBox, encodedStrings[24]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    /**
     * The buttons take the same layout constraints as the form; the save button carries its own
     * cell constraint, and cancel follows it.
     */
    private JPanel buildButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(encodedStrings[6], encodedStrings[4], ""));
        panel.add(saveButton, encodedStrings[5]);
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    /**
     * Filled once at class initialisation by passing each literal through encodeChars and then
     * decodeString; the indexes used above refer to positions in this array.
     */
    private static final String[] encodedStrings = {decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars(""))
    };

    /**
     * Only the first character is changed, XOR 0x65, and only for input shorter than two
     * characters; longer input comes back as its plain char array.
     */
    static private char[]
    encodeChars(String input) {
        char[] retChars = input.toCharArray();
        if (retChars.length < 2) {
            retChars[0] ^= 0x65;
        }
        return retChars;
    }

    /**
     * Each character is XORed in place with a key picked by its position mod 5, cycling 96, 5,
     * 125, 21, 101. For example, position 7 gives 7 % 5 = 2 and uses 125. The result is interned.
     */
    static private String
    decodeString(char[] input) {
        int len = input.length;
        char[] retChars = input;
        for (int a = 0; a < len; a++) {
            int b = a;
            char key = retChars[a];
            switch (b % 5) {
                case 0:
                    key = (char) (key ^ 96);
                    break;
                case 1:
                    key = (char) (key ^ 5);
                    break;
                case 2:
                    key = (char) (key ^ 125);
                    break;
                case 3:
                    key = (char) (key ^ 21);
                    break;
                default:
                    key = (char) (key ^ 101);
            }
            retChars[a] = key;
        }
        return new String(retChars).intern();
    }
}
