/*
 * Domain view that drives two service handlers through one lifecycle: authenticationHandler and
 * phoneFactoryHandler. Opening initializes both with the same manager, domain context, descriptor
 * and lists, then reports this view as opened. Closing disposes both. Refreshing reaches only the
 * authentication handler, and statistics updates are ignored.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication;

import com.elrorio.inet.mft.DomainStatistics;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.GuiContext;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainView;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainViewListener;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;

public class AuthenticationDomainController implements DomainView {

    private final AuthenticationServiceHandler authenticationHandler;
    private final PhoneFactorServiceHandler phoneFactoryHandler;

    public AuthenticationDomainController(AuthenticationServiceHandler authenticationHandler, PhoneFactorServiceHandler phoneFactoryHandler) {
        Parameters.assertNotNull(authenticationHandler);
        this.authenticationHandler = authenticationHandler;
        Parameters.assertNotNull(phoneFactoryHandler);
        this.phoneFactoryHandler = phoneFactoryHandler;
    }

    @Override
    public void open(DomainViewListener callback, Manager manager, GuiContext guiContext, DomainContext domainContext, DomainDescriptor domainDescriptor, DomainStatistics domainStatistics, DomainLists domainLists) {
        // Both handlers are initialized before onViewOpened, so by the time the callback sees this
        // view each handler has already opened its service views.
        authenticationHandler.init(manager, domainContext, domainDescriptor, domainLists);
        phoneFactoryHandler.init(manager, domainContext, domainDescriptor, domainLists);

        callback.onViewOpened(this);
    }

    @Override
    public void close() {
        authenticationHandler.dispose();
        phoneFactoryHandler.dispose();
    }

    /**
     * Ignores statistics; neither handler takes them.
     */
    @Override
    public void update(DomainStatistics domainStatistics) {
    }

    /**
     * Only the authentication handler is refreshed; phoneFactoryHandler keeps its views as they
     * are.
     */
    @Override
    public void refresh() {
        authenticationHandler.refresh();
    }
}
