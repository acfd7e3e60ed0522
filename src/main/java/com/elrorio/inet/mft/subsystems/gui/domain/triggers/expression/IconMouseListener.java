/*
 * Mouse listener whose mode is fixed by the constructor used, since exactly one of view and dialog
 * is non-null. Each click either runs the view's ninth action or passes the clicked label to the
 * dialog.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

// Serves the icon of the expression editor and the row icons of the arguments dialog.
class IconMouseListener extends MouseAdapter {

    final ExpressionEditorView view;
    final ExpressionArgumentsDialog dialog;

    IconMouseListener(ExpressionEditorView view) {
        this.view = view;
        this.dialog = null;
    }

    IconMouseListener(ExpressionArgumentsDialog dialog) {
        this.view = null;
        this.dialog = dialog;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (view != null) {
            view.onNinthAction();
        } else {
            // The cast requires that, in dialog mode, this listener is attached only to JLabel
            // components; any other source throws ClassCastException.
            dialog.labelClicked((JLabel) e.getSource());
        }
    }
}
