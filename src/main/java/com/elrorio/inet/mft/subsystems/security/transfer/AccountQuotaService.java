package com.elrorio.inet.mft.subsystems.security.transfer;

import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.AccountArrayEvent;
import com.elrorio.inet.mft.common.DomainStartedEvent;
import com.elrorio.inet.mft.datastore.AccountDeletedEvent;
import com.elrorio.inet.mft.datastore.AccountUpdatedEvent;
import com.elrorio.inet.mft.events.DomainCreatedEvent;
import com.elrorio.inet.mft.events.DomainDeletedEvent;
import com.elrorio.inet.mft.DomainQuotaRequest;
import com.elrorio.inet.mft.DomainQuotaRequestHandler;
import com.elrorio.inet.mft.AccountQuotasRequest;
import com.elrorio.inet.mft.DescriptorRequestHandler;
import com.elrorio.inet.mft.management.common.AccountTransferQuota;
import com.elrorio.inet.mft.ClassRequest;
import com.elrorio.inet.mft.security.TransferQuota;
import com.elrorio.inet.mft.transport.events.FileDownloadEvent;
import com.elrorio.inet.mft.transport.events.FileUploadEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountRequest;
import com.elrorio.inet.vfs.AccountRequestHandler;
import com.elrorio.inet.vfs.AccessRequest;
import com.elrorio.inet.vfs.AccessRequestHandler;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.service.AbstractService;

import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AccountQuotaService extends AbstractService<EventContext>
        implements DomainCreatedEvent.Handler,
        DomainDeletedEvent.Handler,
        DomainStartedEvent.Handler,
        DescriptorRequestHandler,
        DomainQuotaRequestHandler,
        AccountUpdatedEvent.Handler,
        AccountDeletedEvent.Handler,
        AccessRequestHandler,
        AccountRequestHandler,
        FileDownloadEvent.Handler,
        FileUploadEvent.Handler {

    private final DataFile<Map> dataFile;

    private final Logger logger;

    private Quotas quotas;
    private boolean started;

    public AccountQuotaService(DataFile<Map> dataFile) {
        Assert.notNull(dataFile);

        this.dataFile = dataFile;
        this.logger = Logger.getLogger(MESSAGES[0]);

        logServiceCreated();
    }

    public synchronized void handle(DomainCreatedEvent event, EventContext context) {
        Domain domain = event.getDomain();

        domain.bind(DomainStartedEvent.class, this);
        domain.bind(AccountUpdatedEvent.class, this);
        domain.bind(AccountDeletedEvent.class, this);
        domain.attach(this, AccessRequest.class);
        domain.attach(this, AccountRequest.class);
        domain.bind(FileDownloadEvent.class, this);
        domain.bind(FileUploadEvent.class, this);
    }

    public synchronized void handle(DomainDeletedEvent event, EventContext context) {
        Domain domain = event.getDomain();

        quotas.remove(domain.getName());

        domain.unbind(DomainStartedEvent.class, this);
        domain.unbind(AccountUpdatedEvent.class, this);
        domain.unbind(AccountDeletedEvent.class, this);
        domain.detach(this, AccessRequest.class);
        domain.detach(this, AccountRequest.class);
        domain.unbind(FileDownloadEvent.class, this);
        domain.unbind(FileUploadEvent.class, this);
    }

    public void handle(DomainStartedEvent event) {
        Domain domain = event.getDomain();

        try {
            Account[] accounts = new AccountArrayEvent(domain).fire().accounts;
            quotas.add(domain.getName(), accounts);
        } catch (Exception ex) {
            logErrorSetupDomainQuotas(ex);
        }
    }

    public synchronized void handle(AccountQuotasRequest quotasRequest, EventContext context) throws Request.RequestException {
        quotasRequest.setProperties(quotas.getAccountsMap(quotasRequest.getDomain()));
    }

    public synchronized void handle(DomainQuotaRequest quotaRequest, EventContext context) throws Request.RequestException {
        quotaRequest.setQuota(quotas.getAccountQuota(quotaRequest.getDomain(), quotaRequest.getName()));
    }

    public synchronized void handle(AccountUpdatedEvent event) {
        quotas.add(event.getDomain(), event.getAccount());
    }

    public synchronized void handle(AccountDeletedEvent event) {
        quotas.remove(event.getDomain(), event.getAccount());
    }

    public synchronized void handle(AccessRequest accessRequest, EventContext context) throws Request.RequestException {
        AccountTransferQuota accountQuota = quotas.findQuota(context.getName(), accessRequest.getAccount());
        if (accountQuota != null && accountQuota.isUploadQuotaExceeded()) {
            throw new Request.RequestException(accessRequest, MESSAGES[11]);
        }
    }

    /**
     * Rejects the request when the account's download quota is exceeded.
     */
    public synchronized void handle(AccountRequest accountRequest, EventContext context) throws Request.RequestException {
        AccountTransferQuota accountQuota = quotas.findQuota(context.getName(), accountRequest.getAccount());
        if (accountQuota != null && accountQuota.isDownloadQuotaExceeded()) {
            throw new Request.RequestException(accountRequest, MESSAGES[2]);
        }
    }

    /**
     * Registers downloaded data in the account's quota.
     */
    public synchronized void handle(FileDownloadEvent event) {
        AccountTransferQuota accountQuota = quotas.findQuota(event.getContext().getName(), event.getAccount());
        if (accountQuota != null) {
            accountQuota.dataDownloaded(event.getBytes(), (Domain) event.getContext());
        }
    }

    public synchronized void handle(FileUploadEvent event) {
        AccountTransferQuota accountQuota = quotas.findQuota(event.getContext().getName(), event.getAccount());
        if (accountQuota != null) {
            accountQuota.dataUploaded(event.getBytes(), (Domain) event.getContext());
        }
    }

    public String toString() {
        return MESSAGES[13] + dataFile + MESSAGES[12] + quotas + '}';
    }

    protected void actualStart() throws Exception {
        try {
            context.post(new ClassRequest(getClass()));
            quotas = restoreQuotas();
            started = true;
            logServiceStarted();
            attach();
        } catch (Request.RequestException ignored) {
            logServiceDenied();
        }
    }

    protected void actualStop() {
        if (started) {
            started = false;
            detach();
            storeQuotas();
            logServiceStopped();
        }
    }

    protected void actualDispose() {
        logServiceDisposed();
    }

    private Quotas restoreQuotas() {
        if (!dataFile.readAllowed()) {
            logQuotasFileNotAvailable();
            return new Quotas();
        }

        try {
            Map map = dataFile.read();
            return new Quotas(map);
        } catch (Throwable ex) {
            logErrorRestoringQuotas(ex);
            return new Quotas();
        }
    }

    private void storeQuotas() {
        try {
            dataFile.write(quotas.getData());
        } catch (Exception ex) {
            logErrorStoringQuotas(ex);
        }
    }

    private void attach() {
        context.attach(this, DomainCreatedEvent.class);
        context.attach(this, DomainDeletedEvent.class);
        context.attach(this, AccountQuotasRequest.class);
        context.attach(this, DomainQuotaRequest.class);
    }

    private void detach() {
        context.detach(this, DomainCreatedEvent.class);
        context.detach(this, DomainDeletedEvent.class);
        context.detach(this, AccountQuotasRequest.class);
        context.detach(this, DomainQuotaRequest.class);
    }

    private void logServiceCreated() {
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, MESSAGES[3]);
        }
    }

    private void logErrorSetupDomainQuotas(Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, MESSAGES[7], e);
        }
    }

    private void logServiceStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, MESSAGES[5]);
        }
    }

    private void logServiceStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, MESSAGES[6]);
        }
    }

    private void logServiceDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, MESSAGES[10]);
        }
    }

    private void logQuotasFileNotAvailable() {
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, MESSAGES[9]);
        }
    }

    private void logErrorRestoringQuotas(Throwable ex) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, MESSAGES[4], ex);
        }
    }

    private void logErrorStoringQuotas(Exception ex) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, MESSAGES[8], ex);
        }
    }

    private void logServiceDenied() {
        if (logger.isLoggable(Level.CONFIG)) {
            String message = String.format(MESSAGES[1]);
            logger.log(Level.CONFIG, message);
        }
    }


    private static final String[] MESSAGES = new String[] {
        decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars(""))
    };

    // Decodes the encoded message strings above.
    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x40;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 35;
                    break;
                case 1:
                    key = 103;
                    break;
                case 2:
                    key = 47;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 64;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static class Quotas {

        private final Map oldData;
        private final Map<String, Map<Account, AccountTransferQuota>> data;

        public Quotas(Map oldData) {
            Assert.notNull(oldData);
            this.oldData = oldData;
            this.data = CollectionTools.newMap();
        }

        public Quotas() {
            this(CollectionTools.newMap());
        }

        public synchronized AccountTransferQuota findQuota(String domain, Account account) {
            Map quotas = data.get(domain);
            return quotas != null ?
                    AccountTransferQuota.class.cast(quotas.get(account)) :
                    null;
        }

        public synchronized AccountTransferQuota getAccountQuota(Domain domain, String name) {
            Map quotas = data.get(domain.getName());
            if (quotas == null) {
                return null;
            }

            Iterator iterator = quotas.entrySet().iterator();
            while(iterator.hasNext()) {
                Map.Entry entry = (Map.Entry)iterator.next();
                Account account = (Account) entry.getKey();
                if (account.getLogin().equals(name)) {
                    return (AccountTransferQuota) entry.getValue();
                }
            }

            return null;
        }

        public synchronized void add(String domain, Account[] accounts) {
            Map<Account, AccountTransferQuota> domainQuotas = CollectionTools.newMap();
            data.put(domain, domainQuotas);

            for (Account account : accounts) {
                Account topLevelOwner = findOwner(account, accounts);
                AccountTransferQuota topLevelOwnerQuota = findQuota(domain, topLevelOwner);

                if (topLevelOwner != null && topLevelOwnerQuota == null) {
                    AccountTransferQuota quota = newAccountQuota(domain, topLevelOwner, true, false);
                    domainQuotas.put(topLevelOwner, quota);
                    topLevelOwnerQuota = quota;
                }

                if (account != topLevelOwner) {
                    domainQuotas.put(account, shareOwnerQuotas(topLevelOwner) ? topLevelOwnerQuota : newAccountQuota(domain, account, true, false));
                }
            }
        }

        public synchronized void add(EventContext context, Account account) {
            String domain = context.getName();

            AccountTransferQuota accountQuota;
            if (!StringTools.isValidString(account.getOwner())) {
                accountQuota = newAccountQuota(domain, account, false, true);
            } else {
                Account owner = findOwner(account, new AccountArrayEvent(context).fire().accounts);
                AccountTransferQuota ownerQuota = findQuota(domain, owner);
                accountQuota = shareOwnerQuotas(owner) && !account.equals(owner) ? ownerQuota : newAccountQuota(domain, account, false, true);
            }

            Map quotas = data.get(domain);
            if (quotas == null) {
            } else {
                quotas.put(account, accountQuota);
                setSubordinatesQuota(quotas, account, accountQuota);
            }
        }

        public synchronized void remove(String domain) {
            data.remove(domain);
        }

        public synchronized void remove(Domain domain, Account account) {
            Map quotas = data.get(domain.getName());
            if (quotas == null) {
            } else {
                AccountTransferQuota transferQuota = AccountTransferQuota.class.cast(quotas.remove(account));
                removeSubordinatesQuota(quotas, transferQuota);
            }
        }

        public synchronized Map<String, AccountTransferQuota> getAccountsMap(EventContext context) {
            return getAccountsMap(context.getName());
        }

        public synchronized Map getData() throws Exception {
            Map map = CollectionTools.newMap();
            Iterator iterator = data.keySet().iterator();
            while (iterator.hasNext()) {
                String domain = (String)iterator.next();
                map.put(domain, getAccountsMap(domain));
            }

            return map;
        }

        private void setSubordinatesQuota(Map<Account, AccountTransferQuota> domainQuotas, Account account, AccountTransferQuota accountQuota) {
            Iterator iterator = domainQuotas.entrySet().iterator();
            while(iterator.hasNext()) {
                Map.Entry entry = (Map.Entry)iterator.next();
                Account subordinate = (Account)entry.getKey();
                if (account.isOwnerOf(subordinate)) {
                    domainQuotas.put(subordinate, accountQuota);
                }
            }
        }

        private void removeSubordinatesQuota(Map<Account, AccountTransferQuota> domainQuotas, AccountTransferQuota accountQuota) {
            Iterator iterator = domainQuotas.entrySet().iterator();
            while(iterator.hasNext()) {
                Map.Entry entry = (Map.Entry)iterator.next();
                if (entry.getValue() == accountQuota) {
                    Account subordinate = (Account)entry.getKey();
                    domainQuotas.put(subordinate, new AccountTransferQuota(subordinate));
                }
            }
        }

        private Map<String, AccountTransferQuota> getAccountsMap(String domain) {
            Map<Account, AccountTransferQuota> quotas = data.get(domain);

            if (quotas == null) {
                return CollectionTools.newMap();
            }

            Map<String, AccountTransferQuota> buffer = CollectionTools.newMap();

            Iterator iterator = quotas.entrySet().iterator();
            while(iterator.hasNext()) {
                Map.Entry entry = (Map.Entry)iterator.next();
                String login = ((Account) entry.getKey()).getLogin();
                AccountTransferQuota quota = (AccountTransferQuota) entry.getValue();
                buffer.put(login, quota);
            }
            return buffer;
        }

        private Account findOwner(Account account, Account[] accounts) {
            Account founded = null;
            for (Account owner : accounts) {
                if (owner.isOwnerOf(account)) {
                    founded = owner;
                    break;
                }
            }
            return founded;
        }

        private boolean shareOwnerQuotas(Account account) {
            return account != null && account.getAdministration() != null && account.getAdministration().isShareQuotas();
        }

        private AccountTransferQuota newAccountQuota(String domain, Account account, boolean oldDataLookedUp, boolean preserveTransferredBytes) {
            Map domainOldData = oldDataLookedUp ? (Map)oldData.get(domain) : null;
            AccountTransferQuota oldQuota = domainOldData != null ?
                    AccountTransferQuota.class.cast(domainOldData.get(account.getLogin())) :
                    null;

            AccountTransferQuota transferQuota = oldQuota != null ?
                    new AccountTransferQuota(oldQuota, account) :
                    new AccountTransferQuota(account);

            if (preserveTransferredBytes) {
                AccountTransferQuota preservedQuota = findQuota(domain, account);
                if (preservedQuota != null) {
                    mergeTransferredBytes(transferQuota.getTransfersQuota(), preservedQuota.getTransfersQuota());
                    mergeTransferredBytes(transferQuota.getUploadsQuota(), preservedQuota.getUploadsQuota());
                    mergeTransferredBytes(transferQuota.getDownloadsQuota(), preservedQuota.getDownloadsQuota());
                }
            }

            return transferQuota;
        }

        private void mergeTransferredBytes(TransferQuota quota, TransferQuota source) {
            if (quota != null && source != null && quota.getValue() == source.getValue() && quota.getResetPeriod() == source.getResetPeriod()) {
                quota.setTransferredBytes(source.getTransferredBytes());
            }
        }

    }

}
