package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.Administrator;
import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.events.AdministratorDeletedEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.functor.UnaryProcedure;
import com.elrorio.util.net.Connection;

import java.util.Collection;

/**
 * A {@link UnaryProcedure} that, for a deleted {@link Administrator}, creates an
 * {@link AdministratorDeletedEvent} and passes it to each of the given {@link Domain}s.
 */
public class AdministratorDeletedNotifier extends UnaryProcedure<Administrator> {

    private final Collection<Domain> domains;
    private final Connection connection;
    private final Administrator actingAdministrator;

    public AdministratorDeletedNotifier(Collection<Domain> domains, Connection connection, Administrator actingAdministrator) {
        Assert.notNull(domains);
        this.domains = domains;
        Assert.notNull(connection);
        this.connection = connection;
        Assert.notNull(actingAdministrator);
        this.actingAdministrator = actingAdministrator;
    }

    /**
     * Creates the deletion event and applies an {@link AdministratorAddedListener} holding it
     * to every {@link Domain}.
     *
     * @param deletedAdministrator the administrator being deleted
     */
    @Override
    public void evaluate(Administrator deletedAdministrator) {
        AdministratorDeletedEvent event = new AdministratorDeletedEvent(connection.getLocalAddress(),
                connection.getRemoteAddress(),
                actingAdministrator.getUsername(), deletedAdministrator);
        Algorithms.forEach(domains, new AdministratorAddedListener(event));
    }
}
