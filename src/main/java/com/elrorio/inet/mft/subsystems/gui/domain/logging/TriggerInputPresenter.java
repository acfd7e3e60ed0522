/*
 * A single apply callback for a presenter of trigger input.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.logging;

public interface TriggerInputPresenter {

    void apply();
}
