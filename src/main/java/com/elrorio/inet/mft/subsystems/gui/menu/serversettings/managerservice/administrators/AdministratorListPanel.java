/*
 * Shows administrators in a single-selection table with enable, disable, add, edit and delete
 * buttons, and hands add, edit and delete requests to an AdministratorListController. The
 * administrators list is read by the table model, which is given this panel. Local changes are
 * followed by refreshTable so the view redraws. Button states are worked out again on each
 * selection change and reset by setAdministrators. setController must be called before add, edit
 * or delete is used, because those methods call the controller directly.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.managerservice.administrators;

import com.elrorio.inet.mft.Administrator;
import com.elrorio.inet.mft.subsystems.gui.TabItem;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import net.miginfocom.swing.MigLayout;

public class AdministratorListPanel implements TabItem {

    final Resources resources;
    private final JPanel panel;
    private final JTable table;
    private final JButton enableButton;
    private final JButton disableButton;
    private final JButton addButton;
    private final JButton editButton;
    private final JButton deleteButton;
    /**
     * Table row indices are used directly as indices into this list, so the row order and the list
     * order must match.
     */
    List<Administrator> administrators;
    private AdministratorListController controller;
    /**
     * When nonzero, isOtherAdministratorEnabled examines only the first entry.
     */
    public static int guard;
    /**
     * Resource keys and layout constraints, built once when the class loads and referenced by
     * position throughout.
     */
    private static final String[] strings = {decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars(""))};

    public AdministratorListPanel() {
        // Gives the list a non-null value before the table model is created below with a reference
        // to this panel.
        administrators = Collections.emptyList();
        resources = new Resources(strings[11]);
        panel = new JPanel();
        table = new JTable(new AdministratorTableModel(this));
        enableButton = new JButton();
        disableButton = new JButton();
        addButton = new JButton();
        editButton = new JButton();
        deleteButton = new JButton();
        // Runs last because it wires the table and all five buttons, which must already exist.
        setUp();
    }

    public String getTitle() {
        return resources.getString(strings[10]);
    }

    @Override
    public JComponent initialize() {
        return panel;
    }

    public void setController(AdministratorListController aController) {
        Parameters.assertNotNull(aController);
        controller = aController;
    }

    /**
     * fireTableDataChanged makes JTable clear its selection, so every button that needs a
     * selection is disabled; the add button is left as it was.
     */
    public void setAdministrators(List<Administrator> aAdministrators) {
        administrators = aAdministrators;
        refreshTable();
        enableButton.setEnabled(false);
        disableButton.setEnabled(false);
        editButton.setEnabled(false);
        deleteButton.setEnabled(false);
    }

    /**
     * With no selection (-1), the buttons keep their current state. Disable and delete need
     * another enabled administrator, so one always stays enabled. Example: A is enabled and B is
     * not; selecting A turns off disable and delete, while selecting B turns on enable and delete.
     */
    protected void onSelectionChanged() {
        int index = table.getSelectedRow();
        if (index != -1) {
            Administrator administrator = administrators.get(index);
            boolean isOtherAdminEnabled = isOtherAdministratorEnabled(index);
            enableButton.setEnabled(!administrator.isEnabled());
            disableButton.setEnabled(administrator.isEnabled() && isOtherAdminEnabled);
            editButton.setEnabled(true);
            deleteButton.setEnabled(administrators.size() > 1 && isOtherAdminEnabled);
        }
    }

    protected void enableSelected() {
        int index = table.getSelectedRow();
        if (index != -1) {
            Administrator administrator = administrators.get(index);
            administrator.setEnabled(true);
            // Refreshing clears the selection, so the same row is selected again. That fires a
            // selection change, which recomputes the buttons for the new enabled state.
            refreshTable();
            table.getSelectionModel().setSelectionInterval(index, index);
        }
    }

    protected void disableSelected() {
        int index = table.getSelectedRow();
        if (index != -1) {
            Administrator administrator = administrators.get(index);
            administrator.setEnabled(false);
            refreshTable();
            table.getSelectionModel().setSelectionInterval(index, index);
        }
    }

    /**
     * controller is null until setController is called, so this throws NullPointerException before
     * then.
     */
    protected void onAdd() {
        controller.openCreateDialog();
    }

    protected void onEdit() {
        int index = table.getSelectedRow();
        if (index != -1) {
            Administrator administrator = administrators.get(index);
            controller.openEditDialog(administrator);
        }
    }

    protected void onDelete() {
        int index = table.getSelectedRow();
        if (index != -1) {
            Administrator administrator = administrators.get(index);
            // Only asks the controller to confirm; neither the list nor the table is changed here.
            controller.confirmRemove(administrator);
        }
    }

    private void setUp() {
        initSelection();
        initPanel();
        initButtons();
        initListeners();
    }

    private void initSelection() {
        configureTable();
    }

    private void initPanel() {
        // Leaves a 12-pixel vertical gap between the table and the button row.
        panel.setLayout(new BorderLayout(0, 12));
        panel.add(new JScrollPane(table), strings[13]);
        panel.add(buildButtonPanel(), strings[12]);
        panel.setBorder(UITools.createRecommendedBorder());
    }

    private void initButtons() {
        enableButton.setText(resources.getString(strings[5]));
        enableButton.setMnemonic(resources.getChar(strings[2]));
        disableButton.setText(resources.getString(strings[0]));
        disableButton.setMnemonic(resources.getChar(strings[9]));
        // The enable and disable pair share a width, and add, edit and delete share another.
        UITools.makeSameWidth(enableButton, disableButton);
        addButton.setText(resources.getString(strings[3]));
        addButton.setMnemonic(resources.getChar(strings[4]));
        editButton.setText(resources.getString(strings[6]));
        editButton.setMnemonic(resources.getChar(strings[1]));
        deleteButton.setText(resources.getString(strings[7]));
        deleteButton.setMnemonic(resources.getChar(strings[8]));
        UITools.makeSameWidth(addButton, editButton, deleteButton);
    }

    private void initListeners() {
        table.getSelectionModel().addListSelectionListener(new PanelAccessor(this));
        table.addMouseListener(new TableMouseListener(this));
        table.addKeyListener(new TableKeyListener(this));
        enableButton.addActionListener(new AddActionListener(this));
        disableButton.addActionListener(new EnableActionListener(this));
        addButton.addActionListener(new EditActionListener(this));
        // Edit and delete start disabled until a row is selected; enable and disable start in
        // their default state.
        editButton.setEnabled(false);
        editButton.addActionListener(new DisableActionListener(this));
        deleteButton.setEnabled(false);
        deleteButton.addActionListener(new DeleteActionListener(this));
    }

    private void configureTable() {
        // Single selection ensures getSelectedRow names the one administrator each action works
        // on.
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getTableHeader().setReorderingAllowed(false);
    }

    private JComponent buildButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[14], strings[15], ""));
        panel.add(enableButton, strings[17]);
        panel.add(disableButton);
        panel.add(addButton, strings[16]);
        panel.add(editButton);
        panel.add(deleteButton);
        return panel;
    }

    /**
     * Returns true at the first enabled entry other than index. Example with guard 0 and the list
     * [disabled, enabled] at index 0: i=0 is skipped, and i=1 returns true.
     */
    private boolean isOtherAdministratorEnabled(int index) {
        int flag = AdministratorListPanel.guard;
        int i = 0;
        int size = administrators.size();
        while (i < size) {
            Administrator administrator = administrators.get(i);
            if (administrator.isEnabled() && i != index) {
                return true;
            }
            i++;
            if (flag != 0) {
                break;
            }
        }
        return false;
    }

    private void refreshTable() {
        // The cast relies on the table still holding the AdministratorTableModel set in the
        // constructor.
        AdministratorTableModel model = (AdministratorTableModel) table.getModel();
        model.fireTableDataChanged();
    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        // For text shorter than two characters, the first character is XORed with 0x7a before
        // decode runs.
        if (chars.length < 2) {
            chars[0] ^= 0x7a;
        }
        return chars;
    }

    // Masks each character with a key picked by its position.
    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            // Keys repeat every five positions, so indices 0, 5 and 10 use the same key.
            switch (index % 5) {
                case 0:
                    key = 103;
                    break;
                case 1:
                    key = 30;
                    break;
                case 2:
                    key = 99;
                    break;
                case 3:
                    key = 63;
                    break;
                default:
                    key = 122;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // Interning returns the shared pooled String instance for equal values.
        return new String(chars).intern();
    }
}
