/*
 * Action listener bound to an expression editor view; every action event it receives is forwarded
 * to the view's onSeventhAction handler.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditorActionSeven implements ActionListener {

    final ExpressionEditorView view;

    EditorActionSeven(ExpressionEditorView view) {
        this.view = view;
    }

    public void actionPerformed(ActionEvent e) {
        view.onSeventhAction();
    }
}
