/*
 * Builds a file-backed account and group store service for each domain whose descriptor is exactly
 * a file record store descriptor. The descriptor's directory is expanded by two regex replacers,
 * current directory first and then domain name, and the result is created. Two record directory
 * files are placed under it with their own codecs: accounts keyed by login and groups keyed by
 * name. No default descriptor is offered.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.FileRecordStoreServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.FileTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.service.Service;

import java.io.File;

/**
 * Creates, for the domains whose datastore is a file record store, the store of their accounts and groups: one file
 * an account in the accounts folder and one file a group in the groups folder of the store's directory.
 */
public class EventTriggerServiceFactory extends AbstractDescriptorService {

    private final String accountsDirectory;
    private final DataCodec<Account> accountCodec;
    private final String groupsDirectory;
    private final DataCodec<Group> groupCodec;

    public EventTriggerServiceFactory(String name, ServiceManager serviceManager, String accountsDirectory, DataCodec<Account> accountCodec,
                                      String groupsDirectory, DataCodec<Group> groupCodec) {
        super(EventTriggerServiceFactory.class.getSimpleName(), name, serviceManager);
        // Each of the four arguments is checked before it is stored, so a null argument fails
        // construction.
        Assert.notNull(accountsDirectory);
        this.accountsDirectory = accountsDirectory;
        Assert.notNull(accountCodec);
        this.accountCodec = accountCodec;
        Assert.notNull(groupsDirectory);
        this.groupsDirectory = groupsDirectory;
        Assert.notNull(groupCodec);
        this.groupCodec = groupCodec;
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        return FileRecordStoreServiceDescriptor.class == descriptor.getClass();
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor() {
        // Returns null instead of a default descriptor.
        return null;
    }

    @Override
    protected Service<EventContext> serviceFor(ServiceDescriptor descriptor, EventContext context) throws Exception {
        // The composed function applies the current-directory replacer first and feeds its result
        // to the domain replacer, which uses the context's name. That name is the domain's name,
        // so each domain gets its own expanded directory.
        String directory = RegexFunctions.currentDirectoryReplacer()
                .then(RegexFunctions.domainReplacer(context.getName()))
                .evaluate(((FileRecordStoreServiceDescriptor) descriptor).getDirectory());
        // The directory is created up front, and the returned File serves as the parent of both
        // record folders.
        File baseDirectory = FileTools.createDirectory(new File(directory));
        // Accounts are keyed by login and groups by name, using the two key functions below. Each
        // record type uses its own folder name and codec from the constructor.
        return new FileStoreService(
                new RecordDirectoryFile<Account>(new File(baseDirectory, accountsDirectory), accountCodec, new AccountLogin(), Account.class),
                new RecordDirectoryFile<Group>(new File(baseDirectory, groupsDirectory), groupCodec, new GroupName(), Group.class));
    }

    /**
     * Key function for account records: it returns the login.
     */
    private static class AccountLogin extends UnaryFunction<Account, String> {
        public String evaluate(Account account) {
            return account.getLogin();
        }
    }

    /**
     * Key function for group records: it returns the group name.
     */
    private static class GroupName extends UnaryFunction<Group, String> {
        public String evaluate(Group group) {
            return group.getName();
        }
    }
}
