/*
 * Told which DialogCallback changed, along with the key of its parameter.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions;

public interface ParameterChangeListener {

    void parameterChanged(DialogCallback source, String key);
}
