/*
 * Builds a dialog with a tree of page components above OK and Cancel buttons, and forwards OK,
 * Cancel and window closing to the SettingsController given to show. addItem adds each page to
 * both the tree and items, keeping the order. show then selects and displays the first item before
 * making the dialog visible. Selecting a tree node shows that node's component.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.settings;

import com.elrorio.inet.mft.subsystems.gui.OkCancelLayout;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.containers.ComponentTree;
import com.elrorio.util.gui.containers.ComponentTreePanel;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * The client settings dialog: a tree of the settings pages (connections, look and feel) and OK and
 * Cancel, which it hands to the SettingsController.
 */
public class SettingsPanel {

    private static final Dimension DIALOG_SIZE = new Dimension(700, 500);

    private final Resources resources;
    private final JDialog dialog;
    private final ComponentTreePanel treePanel;
    private final JButton okButton;
    private final JButton cancelButton;
    /**
     * Items kept in the order they were added, so show can find the first one by position.
     */
    private final List<ComponentTree.Item> items;
    /**
     * Set by show. OK, Cancel and closing the window all call it, so they require show to have run
     * first.
     */
    private SettingsController listener;

    public SettingsPanel(Component parent) {
        resources = new Resources(SettingsPanel.class.getName());
        dialog = UITools.createDialog(parent);
        treePanel = new ComponentTreePanel();
        okButton = new JButton();
        cancelButton = new JButton();
        items = new LinkedList<ComponentTree.Item>();
        initComponents();
    }

    public void show(SettingsController listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        // When there are no items, nothing is selected or shown before the dialog opens.
        if (!items.isEmpty()) {
            treePanel.selectComponent(0);
            treePanel.showComponent(items.get(0).getName());
        }
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    public void dispose() {
        dialog.dispose();
    }

    public JDialog getDialog() {
        return dialog;
    }

    public void addItem(ComponentTree.Item item) {
        treePanel.addNode(item);
        // Expands the tree down to the new node, so it is visible without the user opening its
        // parents.
        treePanel.expandPathTo(item);
        items.add(item);
    }

    protected void showSelectedComponent() {
        treePanel.showComponent(treePanel.getSelectedNodeName());
    }

    protected void notifyOk() {
        listener.onDialogOk(this);
    }

    protected void notifyCancel() {
        listener.onDialogCancel(this);
    }

    private void initComponents() {
        dialog.setTitle(resources.getString("title"));
        okButton.setText(resources.getString("ok"));
        cancelButton.setText(resources.getString("cancel"));
        UITools.makeSameWidth(okButton, cancelButton);

        JPanel treeArea = new JPanel(new BorderLayout(0, 0));
        treeArea.add(treePanel, BorderLayout.CENTER);
        treeArea.setBorder(UITools.createRecommendedBorder());
        OkCancelLayout.layOut(dialog, treeArea, okButton, cancelButton, UITools.createButtonsBorder(), DIALOG_SIZE);

        // Closing the window goes to notifyCancel, so it behaves exactly like the Cancel button.
        dialog.addWindowListener(new SettingsWindowListener(this));
        treePanel.addTreeSelectionListener(new SettingsTreeListener(this));
        okButton.addActionListener(new SettingsOkListener(this));
        cancelButton.addActionListener(new SettingsCancelListener(this));
    }
}
