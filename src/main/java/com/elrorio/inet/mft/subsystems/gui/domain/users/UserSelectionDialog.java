/*
 * Builds a modal single-selection list dialog once, in the constructor, and reports OK, double
 * click, Cancel and window closing to the presenter passed to show. Callers fill the list with
 * setSelectedItem or clearItems and then call show. show blocks until close hides the dialog,
 * after which callers read getSelectedItem. The OK button is enabled only while a row is selected.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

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
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.miginfocom.swing.MigLayout;

/**
 * First step of NewUserController: choose the account template the new account starts from.
 * setSelectedItem(names) fills the list (as the caller names it) and selects the first name.
 * The commit holds no texts for this dialog; these are plain English ones.
 */
public class UserSelectionDialog {

    private final JDialog dialog;
    /**
     * Backs the list. setSelectedItem and clearItems rewrite it completely.
     */
    private final DefaultListModel<String> model = new DefaultListModel<String>();
    private final JList<String> list = new JList<String>(model);
    private final JButton okButton = new JButton("OK");
    private final JButton cancelButton = new JButton("Cancel");

    /**
     * Set by show before the dialog becomes visible. Every button, list and window handler reports
     * to it.
     */
    private UserSelectionPresenter presenter;

    public UserSelectionDialog(Component parent) {
        dialog = UITools.createDialog(parent);
        build();
    }

    public void clearItems() {
        model.clear();
        updateButtons();
    }

    /** fills the list with the template names and selects the first one */
    public void setSelectedItem(List<String> names) {
        model.clear();
        for (String name : names) {
            model.addElement(name);
        }
        // Selecting row 0 fires the selection listener, which enables OK. With no names the list
        // stays empty and OK stays disabled.
        if (!model.isEmpty()) {
            list.setSelectedIndex(0);
        }
        updateButtons();
    }

    public String getSelectedItem() {
        // Null when no row is selected.
        return list.getSelectedValue();
    }

    public void show(UserSelectionPresenter presenter) {
        Parameters.assertNotNull(presenter);
        this.presenter = presenter;
        // The dialog is recentred on its parent each time it is shown.
        dialog.setLocationRelativeTo(dialog.getParent());
        // The dialog is modal, so this call returns only after the dialog is hidden again,
        // normally by close.
        dialog.setVisible(true);
    }

    public void close() {
        dialog.setVisible(false);
    }

    JDialog getDialog() {
        return dialog;
    }

    private void updateButtons() {
        // getSelectedIndex is -1 when nothing is selected, for example right after clearItems.
        okButton.setEnabled(list.getSelectedIndex() != -1);
    }

    private void build() {
        dialog.setTitle("New account");
        dialog.setModal(true);
        // The window does not hide itself. windowClosing reports a cancel, and the presenter
        // decides whether to call close.
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setVisibleRowCount(10);

        JPanel data = new JPanel(new BorderLayout(0, 6));
        data.add(new JLabel("Account template:"), BorderLayout.NORTH);
        data.add(new JScrollPane(list), BorderLayout.CENTER);
        data.setBorder(UITools.createDataBorder());
        // The push column takes the spare width, which keeps both buttons on the right.
        JPanel buttons = new JPanel(new MigLayout("insets 0", "push[][]", ""));
        buttons.add(okButton);
        buttons.add(cancelButton);
        buttons.setBorder(UITools.createRecommendedBorder());
        UITools.makeSameWidth(okButton, cancelButton);
        JPanel content = new JPanel(new BorderLayout(0, 0));
        content.add(data, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        dialog.setContentPane(content);
        dialog.pack();

        list.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                updateButtons();
            }
        });
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Requires a selection, so a double click while no row is selected reports
                // nothing.
                if (e.getClickCount() == 2 && list.getSelectedIndex() != -1) {
                    presenter.onTemplateSelected(UserSelectionDialog.this);
                }
            }
        });
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                presenter.onTemplateSelected(UserSelectionDialog.this);
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                presenter.onSelectionCancelled(UserSelectionDialog.this);
            }
        });
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                presenter.onSelectionCancelled(UserSelectionDialog.this);
            }
        });
        // Runs once at build time while the list is still empty, so OK starts disabled.
        updateButtons();
    }
}
