package com.elrorio.inet.mft.subsystems.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.Border;

import net.miginfocom.swing.MigLayout;

/**
 * Lays out the modal dialogs of the admin client that end with an OK and a Cancel button: the content above the two
 * buttons on the right; the dialog closes only through its own listeners.
 */
public final class OkCancelLayout {

    private OkCancelLayout() {
    }

    public static void layOut(JDialog dialog, JComponent content, JButton okButton, JButton cancelButton,
            Border buttonsBorder, Dimension size) {
        JPanel buttons = new JPanel(new MigLayout("insets 0", "[grow][][]", ""));
        buttons.add(okButton, "skip");
        buttons.add(cancelButton);
        buttons.setBorder(buttonsBorder);
        JPanel contentPane = new JPanel(new BorderLayout(0, 0));
        contentPane.add(content, BorderLayout.CENTER);
        contentPane.add(buttons, BorderLayout.SOUTH);

        dialog.setContentPane(contentPane);
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(size);
    }
}
