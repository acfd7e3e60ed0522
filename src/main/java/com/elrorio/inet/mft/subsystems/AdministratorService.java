/*
 * Forwards authentication and listing to the repository and, when the administrator set is
 * replaced, works out who was added and who was removed and notifies the domains of each.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.Administrator;
import com.elrorio.inet.mft.AdministratorRepository;
import com.elrorio.inet.mft.DomainService;
import com.elrorio.util.Assert;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.net.Connection;

import java.util.HashSet;
import java.util.Set;

/**
 * Authenticates the administrators of the management service and changes them, telling every domain who was added
 * and who was deleted.
 */
public class AdministratorService {

    private final AdministratorRepository repository;
    private final DomainService domainService;

    public AdministratorService(AdministratorRepository repository, DomainService domainService) {
        Assert.notNull(repository);
        this.repository = repository;
        Assert.notNull(domainService);
        this.domainService = domainService;
    }

    public Administrator authenticate(String username, String password) throws AdministratorRepository.AdministratorNotFoundException, AdministratorRepository.OperationException {
        return repository.findAdministrator(username, password);
    }

    public Set<Administrator> getAdministrators() throws AdministratorRepository.OperationException {
        return repository.getAdministrators();
    }

    /**
     * The previous set is read before the write so the difference can be taken. For example,
     * previous {a, b} and new {b, c} give added {c} and deleted {a}. Notifications run only after
     * the write succeeded; if reading or writing throws, no domain is told anything. Synchronizing
     * keeps two replacements from reading the same previous set. The domain list is fetched
     * separately for each notifier.
     */
    public synchronized void setAdministrators(Set<Administrator> administrators, Connection connection, Administrator actingAdministrator) throws AdministratorRepository.OperationException {
        Set<Administrator> previous = repository.getAdministrators();
        repository.setAdministrators(administrators);

        Set<Administrator> added = new HashSet<Administrator>(administrators);
        added.removeAll(previous);
        Set<Administrator> deleted = new HashSet<Administrator>(previous);
        deleted.removeAll(administrators);

        Algorithms.forEach(added, new AdministratorAddedNotifier(domainService.getDomains(), connection, actingAdministrator));
        Algorithms.forEach(deleted, new AdministratorDeletedNotifier(domainService.getDomains(), connection, actingAdministrator));
    }
}
