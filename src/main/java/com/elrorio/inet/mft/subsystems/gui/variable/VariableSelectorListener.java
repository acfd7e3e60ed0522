/*
 * Callbacks a VariableSelector uses to report the chosen variable name or a cancellation.
 */
package com.elrorio.inet.mft.subsystems.gui.variable;

public interface VariableSelectorListener {

    void onVariableSelected(VariableSelector selector, String variable);

    void onCancelled(VariableSelector selector);
}
