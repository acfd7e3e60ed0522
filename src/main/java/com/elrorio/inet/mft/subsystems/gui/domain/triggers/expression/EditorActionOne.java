/*
 * Action listener bound to an expression editor view; each action event is forwarded to the view's
 * onFirstAction handler.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditorActionOne implements ActionListener {

    final ExpressionEditorView view;

    EditorActionOne(ExpressionEditorView view) {
        this.view = view;
    }

    public void actionPerformed(ActionEvent e) {
        view.onFirstAction();
    }
}
