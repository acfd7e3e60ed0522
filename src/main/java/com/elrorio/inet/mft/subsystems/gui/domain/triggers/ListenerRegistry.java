package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

public interface ListenerRegistry {
    public void addListener(TriggerMarker listener);
    public void removeListener(TriggerMarker listener);
}
