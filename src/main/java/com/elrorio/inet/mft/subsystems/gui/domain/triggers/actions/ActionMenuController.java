/*
 * Builds and runs a modal picker that lists Action instances sorted case-insensitively by display
 * name. The display name is a class's simple name with a trailing "Action" removed. The dialog is
 * built once in the constructor; setActions refills the list model, and show stores the listener
 * before making the dialog visible. Because the dialog is modal, show blocks until close hides it.
 * Every button, the double click and the close box only call back into the listener, so hiding the
 * dialog and reading getSelectedAction are the listener's job.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions;

import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.miginfocom.swing.MigLayout;

/**
 * The action picker of ActionEditorController: a modal list of the actions a trigger may run.
 * "Next" (or a double click) asks the listener to edit the selected action's properties, "Info"
 * shows its description, "Cancel" (or closing the window) closes the picker.
 * The commit holds no texts for this dialog; these are plain English ones.
 */
public class ActionMenuController {

    /**
     * Created by UITools.createDialog for the parent component; build fills in its title, modality
     * and content.
     */
    private final JDialog dialog;
    private final DefaultListModel<Action> model = new DefaultListModel<Action>();
    private final JList<Action> list = new JList<Action>(model);
    private final JButton nextButton = new JButton("Next >");
    private final JButton infoButton = new JButton("Info");
    private final JButton cancelButton = new JButton("Cancel");

    /**
     * Set by each call to show; all callbacks use whichever listener the latest show passed.
     */
    private ActionPickerListener listener;

    public ActionMenuController(Component parent) {
        dialog = UITools.createDialog(parent);
        build();
    }

    /**
     * Sorts a clone, so the caller's array keeps its order, then replaces the model's contents.
     * Example: CopyAction and archiveAction become "Copy" and "archive" and are listed as archive,
     * Copy. Arrays.sort on objects is stable, so equal names keep their input order.
     */
    public void setActions(Action[] actions) {
        Action[] sorted = actions.clone();
        Arrays.sort(sorted, new Comparator<Action>() {
            public int compare(Action a, Action b) {
                return nameOf(a).compareToIgnoreCase(nameOf(b));
            }
        });
        // The old entries are dropped before the sorted actions are appended in order.
        model.clear();
        for (Action action : sorted) {
            model.addElement(action);
        }
    }

    /**
     * Calls updateButtons directly, so Next and Info end up disabled even when no selection event
     * fires, as happens when nothing was selected.
     */
    public void clearSelection() {
        list.clearSelection();
        updateButtons();
    }

    /**
     * Returns null when no row is selected.
     */
    public Action getSelectedAction() {
        return list.getSelectedValue();
    }

    /**
     * Rejects a null listener, stores it, centres the dialog over its parent and shows it. Because
     * build made the dialog modal, this call returns only after the dialog is hidden.
     */
    public void show(ActionPickerListener listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    /**
     * Only hides the dialog, which also returns control from a pending show; the same instance and
     * its list can be shown again.
     */
    public void close() {
        dialog.setVisible(false);
    }

    JDialog getDialog() {
        return dialog;
    }

    /**
     * Example: CopyFileAction gives CopyFile. A class named exactly Action keeps its name, because
     * the length must exceed 6, so the result is never cut down to an empty string.
     */
    static String nameOf(Action action) {
        String name = action.getClass().getSimpleName();
        return name.endsWith("Action") && name.length() > 6 ? name.substring(0, name.length() - 6) : name;
    }

    /**
     * Next and Info need a selection; getSelectedIndex is -1 when there is none. Cancel stays
     * enabled.
     */
    private void updateButtons() {
        boolean selected = list.getSelectedIndex() != -1;
        nextButton.setEnabled(selected);
        infoButton.setEnabled(selected);
    }

    /**
     * Runs once from the constructor. It configures the dialog and list, lays out the list above a
     * button row, packs, then wires the listeners and sets the initial button state.
     */
    private void build() {
        dialog.setTitle("Add action");
        dialog.setModal(true);
        // The close box does nothing by itself; the window listener below sends it to
        // listener.closeDialog, exactly as Cancel does.
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setVisibleRowCount(16);
        // The model holds the Action objects themselves, and only the renderer swaps in nameOf.
        // getSelectedValue therefore still returns an Action.
        list.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> l, Object value, int index, boolean selected, boolean focus) {
                return super.getListCellRendererComponent(l, value instanceof Action ? nameOf((Action) value) : value, index, selected, focus);
            }
        });

        JPanel content = new JPanel(new BorderLayout(0, 0));
        JPanel data = new JPanel(new BorderLayout(0, 0));
        data.add(new JScrollPane(list), BorderLayout.CENTER);
        data.setBorder(UITools.createDataBorder());
        // Info sits in the first column; the push gap moves Next and Cancel to the right edge.
        JPanel buttons = new JPanel(new MigLayout("insets 0", "[]push[][]", ""));
        buttons.add(infoButton);
        buttons.add(nextButton);
        buttons.add(cancelButton);
        buttons.setBorder(UITools.createRecommendedBorder());
        UITools.makeSameWidth(infoButton, nextButton, cancelButton);
        content.add(data, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        dialog.setContentPane(content);
        // pack sizes the dialog to its content, with the list asking for 16 visible rows.
        dialog.pack();

        list.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                updateButtons();
            }
        });
        // A double click counts only with a row selected, matching the enabled state of Next. The
        // first click of the pair has already selected the row.
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && list.getSelectedIndex() != -1) {
                    listener.editProperties(ActionMenuController.this);
                }
            }
        });
        // Next is disabled while nothing is selected, so this fires only with an action selected.
        nextButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                listener.editProperties(ActionMenuController.this);
            }
        });
        infoButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                listener.showActionInfo(ActionMenuController.this);
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                listener.closeDialog(ActionMenuController.this);
            }
        });
        // Closing the window reaches the listener the same way Cancel does, so the listener alone
        // decides whether the dialog hides.
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                listener.closeDialog(ActionMenuController.this);
            }
        });
        // Sets the starting state: with no selection yet, Next and Info start disabled.
        updateButtons();
    }
}
