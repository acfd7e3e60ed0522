/*
 * One page of the server settings flow: start gets the listener to report to, then display, apply
 * and cancel each run one phase.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings;

import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.GuiContext;
import com.elrorio.inet.mft.subsystems.management.service.Manager;

public interface SettingsStep {

    void start(ManagerServiceListener listener, Manager manager, GuiContext context, DomainContext host);

    void display();

    void apply();

    void cancel();
}
