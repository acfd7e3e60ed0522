/*
 * Callbacks a timeout panel uses to request populating, saving and refreshing its values.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services;

public interface TimeoutPanelListener {

    public abstract void populateView(TimeoutPanel timeoutPanel);

    public abstract void save(TimeoutPanel timeoutPanel);

    public abstract void refresh(TimeoutPanel timeoutPanel);
}
