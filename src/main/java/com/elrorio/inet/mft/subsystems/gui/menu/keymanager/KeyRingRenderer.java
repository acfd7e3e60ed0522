/*
 * Extends the default list renderer, so it keeps the default colours and selection look but drops
 * any icon.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.Component;
import java.util.Iterator;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

import org.bouncycastle.openpgp.PGPSecretKeyRing;

/**
 * Shows a PGP secret key ring by the first user id of its master key.
 */
class KeyRingRenderer extends DefaultListCellRenderer {

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // The superclass configures itself for this cell and returns itself, which is a JLabel.
        JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        label.setIcon(null);
        // Values that are not secret key rings keep the default text set by the superclass.
        if (value instanceof PGPSecretKeyRing) {
            Iterator userIds = ((PGPSecretKeyRing) value).getPublicKey().getUserIDs();
            // Shows only the first user id of the ring's master public key; a ring with no user
            // ids shows an empty label.
            label.setText(userIds.hasNext() ? String.valueOf(userIds.next()) : "");
        }
        return label;
    }
}
