/*
 * Builds a modal dialog whose combo box lists DomainTab entries and whose card panel holds one
 * component per entry, keyed by the entry's title. addService fills both in step, and selectFirst
 * and showSelectedCard keep the visible card matching the combo selection. show stores the
 * callback before making the dialog visible, and because the dialog is modal that call blocks
 * until the dialog is hidden or disposed, which close does. Window closing events are routed to
 * onWindowClosing, which needs the callback that show stored.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services;

import com.elrorio.inet.mft.subsystems.gui.domain.DomainListCellRenderer;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainTab;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

/**
 * Dialog that adds a service to a domain: one card per service type, chosen through a combo box.
 * OK hands the selected card to its controller (activate), Cancel and closing the window end the
 * dialog through the callback.
 */
public class DomainServicesDialog {

    private final JDialog dialog;
    private final JComboBox typeCombo;
    private final CardLayout cardLayout;
    private final JPanel cardPanel;
    private final JButton okButton;
    private final JButton cancelButton;

    /**
     * Set by show; onWindowClosing reads it, so show must run before any window closing event is
     * handled.
     */
    private DialogCallback callback;

    public DomainServicesDialog(Component owner) {
        dialog = UITools.createDialog(owner);
        typeCombo = new JComboBox();
        cardLayout = new CardLayout();
        cardPanel = new JPanel(cardLayout);
        // Button texts come from the look and feel's option pane defaults, so they follow the
        // installed locale.
        okButton = new JButton(UIManager.getString("OptionPane.okButtonText"));
        cancelButton = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
        initComponents();
    }

    public JDialog getDialog() {
        return dialog;
    }

    public void addService(DomainTab service) {
        typeCombo.addItem(service);
        // The card key is the tab's title, the same key showSelectedCard passes to
        // CardLayout.show, so titles serve as the card names and should differ between tabs.
        cardPanel.add(service.getComponent(), service.getTitle());
    }

    public void selectFirst() {
        // Does nothing on an empty combo; the explicit showSelectedCard call covers the case where
        // index 0 is already selected, since the first addItem selects it and re-selecting it
        // fires no item event.
        if (typeCombo.getItemCount() > 0) {
            typeCombo.setSelectedIndex(0);
            showSelectedCard();
        }
    }

    public void show(DialogCallback callback) {
        // A null callback is rejected before anything is stored or shown; pack then sizes the
        // dialog to its largest card.
        Parameters.assertNotNull(callback);
        this.callback = callback;
        dialog.pack();
        // Centred over the dialog's parent, the window derived from the owner passed to
        // UITools.createDialog.
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    public void close() {
        dialog.dispose();
    }

    /**
     * Closing the window reports through onDialogConfirmed like a confirmation; the dialog stays
     * open until close disposes it, because the default close operation is DO_NOTHING_ON_CLOSE.
     */
    protected void onWindowClosing() {
        callback.onDialogConfirmed(this);
    }

    protected void showSelectedCard() {
        // The selected item is null when the combo is empty, hence the check before showing a
        // card.
        DomainTab selected = (DomainTab) typeCombo.getSelectedItem();
        if (selected != null) {
            cardLayout.show(cardPanel, selected.getTitle());
        }
    }

    protected void activateSelected() {
        // Calls activate on the selected tab only, and does nothing when the combo has no
        // selection.
        DomainTab selected = (DomainTab) typeCombo.getSelectedItem();
        if (selected != null) {
            selected.activate();
        }
    }

    private void initComponents() {
        typeCombo.setRenderer(new DomainListCellRenderer());
        JPanel content = new JPanel(new BorderLayout(0, 12));
        content.add(typeCombo, BorderLayout.NORTH);
        content.add(cardPanel, BorderLayout.CENTER);
        content.setBorder(UITools.createDataBorder());
        // Column constraints give a growing first column that skip leaves empty, pushing OK and
        // Cancel to the right edge.
        JPanel buttons = new JPanel(new MigLayout("insets 0", "[grow][][]", ""));
        buttons.add(okButton, "skip");
        buttons.add(cancelButton);
        buttons.setBorder(UITools.createButtonsBorder());
        UITools.makeSameWidth(okButton, cancelButton);
        JPanel pane = new JPanel(new BorderLayout(0, 0));
        pane.add(content, BorderLayout.CENTER);
        pane.add(buttons, BorderLayout.SOUTH);
        dialog.setContentPane(pane);
        // The title bar close button then only raises windowClosing, handled through
        // CloseHandlerAdapter, instead of hiding the dialog.
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        // Modal, so show blocks the calling thread until the dialog goes away.
        dialog.setModal(true);
        dialog.addWindowListener(new CloseHandlerAdapter(this));
        typeCombo.addItemListener(new ServiceTypeListener(this));
        okButton.addActionListener(new ServiceOkListener(this));
        cancelButton.addActionListener(new ServiceCancelListener(this));
    }
}
