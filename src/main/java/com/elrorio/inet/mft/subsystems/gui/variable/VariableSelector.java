/*
 * Wraps the variable selector dialog. show() loads the names into the dialog and opens it, and
 * each select or cancel callback closes the dialog before forwarding the outcome to the caller's
 * listener.
 */
package com.elrorio.inet.mft.subsystems.gui.variable;

import com.elrorio.util.Parameters;

import java.awt.Component;

public class VariableSelector implements VariableDialogListener {

    private final VariableSelectorDialog view;
    private VariableSelectorListener     listener;
    public static boolean                flag;

    public static VariableSelector create(Component parent) {
        return new VariableSelector(new VariableSelectorDialog(parent));
    }

    public VariableSelector(VariableSelectorDialog view) {
        Parameters.assertNotNull(view);
        this.view = view;
    }

    /**
     * Only the latest listener is kept. Variables are loaded before the dialog opens because
     * setVariables also preselects the first entry.
     */
    public void show(VariableSelectorListener listener, String... variables) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        view.setVariables(variables);
        view.show(this);
    }


    /**
     * The dialog is closed first, so the listener's handler runs with the dialog already disposed.
     */
    public void onVariableSelected(VariableSelectorDialog dialog, String variable) {
        view.close();
        listener.onVariableSelected(this, variable);
    }

    public void onCancelled(VariableSelectorDialog dialog) {
        view.close();
        listener.onCancelled(this);
    }
}
