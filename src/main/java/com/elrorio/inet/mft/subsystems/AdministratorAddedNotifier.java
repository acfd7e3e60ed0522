/*
 * Builds one AdministratorAddedEvent for each administrator passed to evaluate and hands it to
 * every domain in the stored collection. The constructor fixes the connection and the acting
 * administrator. Each event therefore carries the connection's local and remote addresses and the
 * acting administrator's username, alongside the administrator that was added. evaluate can run
 * any number of times, and each call builds a new event.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.Administrator;
import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.events.AdministratorAddedEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.functor.UnaryProcedure;
import com.elrorio.util.net.Connection;

import java.util.Collection;

public class AdministratorAddedNotifier extends UnaryProcedure<Administrator> {

    private final Collection<Domain> domains;
    private final Connection         connection;
    private final Administrator      administrator;

    public AdministratorAddedNotifier(Collection<Domain> domains, Connection connection, Administrator administrator) {
        // Every argument is checked before it is stored, so evaluate never reads a missing field.
        Assert.notNull(domains);
        this.domains = domains;
        Assert.notNull(connection);
        this.connection = connection;
        Assert.notNull(administrator);
        this.administrator = administrator;
    }

    @Override
    public void evaluate(Administrator addedAdministrator) {
        AdministratorAddedEvent event = new AdministratorAddedEvent(this.connection.getLocalAddress(), this.connection.getRemoteAddress(), this.administrator.getUsername(), addedAdministrator);
        // A single listener wrapping the event is given to Algorithms.forEach together with the
        // whole domain collection.
        Algorithms.forEach(this.domains, new AdministratorAddedListener(event));
    }
}
