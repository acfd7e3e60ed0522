/*
 * Shows a modal error box over a parent component through JOptionPane, with the given title and
 * message.
 */
package com.elrorio.util.gui.windows;

import javax.swing.JOptionPane;
import java.awt.Component;

/**
 * Modal message boxes.
 */
public final class MessageDialog {

    private MessageDialog() {
    }

    public static void showError(Component parent, String title, String message) {
        JOptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE);
    }
}
