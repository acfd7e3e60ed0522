/*
 * Receives a VariableSelectorDialog's picked variable string, or its cancellation.
 */
package com.elrorio.inet.mft.subsystems.gui.variable;

public interface VariableDialogListener {

    void onVariableSelected(VariableSelectorDialog dialog, String variable);

    void onCancelled(VariableSelectorDialog dialog);
}
