/*
 * Answers questions from view pages by posting requests through the RequestContext. It gets the
 * email configuration and properties through GetEmailConfigurationRequest, the advice list through
 * AdHocTransferAdviceListRequest and contacts through ContactsRequest. Each call posts fresh
 * requests, and nothing is cached. The account is optional: without it the managed-item methods
 * return an empty collection or null. Request failures are rethrown as ViewHelperException, except
 * in isEmailTransferAllowed, which turns a failure into false.
 */
package com.elrorio.inet.mft.subsystems.adhoctransfer.web;

import com.elrorio.inet.mft.AdHocTransferAdvice;
import com.elrorio.inet.mft.AdHocTransferAdviceListRequest;
import com.elrorio.inet.mft.AdHocTransferDetails;
import com.elrorio.inet.mft.AdHocTransferObject;
import com.elrorio.inet.mft.Contact;
import com.elrorio.inet.mft.ContactsRequest;
import com.elrorio.inet.mft.GetEmailConfigurationRequest;
import com.elrorio.inet.mft.PassiveRequest;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mft.management.common.LinkExpiresRange;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.collections.TransformIterator;
import com.elrorio.util.event.Request;
import com.elrorio.util.functor.UnaryPredicate;

import java.util.Collection;
import java.util.Collections;
import java.util.Properties;

@SuppressObfuscation
public class ViewHelper {
    /**
     * Property key under which the email resources hold the default subject.
     */
    private static final String subjectKey = getDecryptString(toMaskedChars(""));
    private RequestContext context;
    private Account account;
    /**
     * Hash of the transfer to show; compared with AdviceVO-style hashes, not raw ids.
     */
    private String transferHash;

    public ViewHelper(RequestContext context) {
        Assert.notNull(context);
        this.context = context;
    }

    public ViewHelper(RequestContext context, Account account) {
        this(context);
        this.account = account;
    }

    public void setTransferHash(String transferHash) {
        this.transferHash = transferHash;
    }

    /**
     * Posts two configuration requests, one for the configuration and one for its properties. The
     * account's email address is preferred as sender when it is a valid string; otherwise the
     * configured sender is used.
     */
    public AdHocTransferDetails getDefaults() {
        EmailServiceConfiguration cfg = getEmailServiceConfiguration();
        String subject = getEmailServiceResources().getProperty(subjectKey);
        String sender = account != null && StringTools.isValidString(account.getEmailAddress())
                ? account.getEmailAddress() : cfg.getSender();

        AdHocTransferDetails details = new AdHocTransferDetails();
        details.setMaxDownloads(cfg.getMaxDownloadsDefault());
        details.setSender(sender);
        details.setSubject(subject);
        return details;
    }

    public LinkExpiresRange getLinkExpiresRange() {
        return getEmailServiceConfiguration().getLinkExpiresRange();
    }

    public Collection<AdviceVO> getManagedItemsVO() {
        // Without an account there is nothing to filter by, so an empty immutable list is returned
        // and no request is posted.
        if (account == null) {
            return Collections.emptyList();
        }

        Collection<AdHocTransferAdvice> advices = getAdvices();
        // Keeps only the advices that AccountAdviceFilter accepts for this account, then converts
        // them to views.
        advices = Algorithms.copyIf(advices, new AccountAdviceFilter(account));
        return toValueObjects(advices);
    }

    public AdviceVO getManagedTransferVO() {
        AdviceVO result = null;
        // A lookup happens only when both the account and transferHash are set; otherwise the
        // result stays null.
        if (account != null && transferHash != null) {
            AdHocTransferAdvice advice = findAdvice(transferHash);
            result = AdviceVO.valueOf(advice);
        }

        return result;
    }

    public boolean isEmailTransferAllowed() {
        // Used as a permission probe: posting PassiveRequest succeeds when email transfer is
        // allowed, and any RequestException is treated as not allowed.
        try {
            context.postApplicationRequest(new PassiveRequest());
            return true;
        } catch (Request.RequestException e) {
            return false;
        }
    }

    public boolean isRequestPasswordFromUser() {
        EmailServiceConfiguration cfg = getEmailServiceConfiguration();
        // True only when password protection is enabled and the configured protection type equals
        // 2.
        return cfg.isEnablePasswordProtection()
                && 2 == cfg.getPasswordProtectionType();
    }

    protected AdHocTransferAdvice findAdvice(String hash) {
        // Searches the full advice list each time and returns null when no advice matches the
        // hash.
        return Algorithms.find(getAdvices(), new AdviceHashPredicate(hash), null);
    }

    /**
     * Protected so subclasses can build a filter for the selected transfer ids.
     */
    protected UnaryPredicate<AdHocTransferObject> transferObjectFilter(String[] transferIds) {
        return new TransferObjectIdsPredicate(this, transferIds);
    }

    protected Collection<Contact> getDomainContacts() {
        try {
            return context.postDomainRequest(new ContactsRequest()).getContacts();
        } catch (Request.RequestException e) {
            // Wraps the whole RequestException, whereas the two configuration getters below wrap
            // only its cause.
            throw new ViewHelperException(this, e);
        }
    }

    protected EmailServiceConfiguration getEmailServiceConfiguration() {
        try {
            return context.postApplicationRequest(new GetEmailConfigurationRequest()).getEmailConfiguration();
        } catch (Request.RequestException e) {
            // Wraps e.getCause() rather than e, so the wrapper carries the underlying failure.
            throw new ViewHelperException(this, e.getCause());
        }
    }

    private Properties getEmailServiceResources() {
        try {
            return context.postApplicationRequest(new GetEmailConfigurationRequest()).getProperties();
        } catch (Request.RequestException e) {
            throw new ViewHelperException(this, e.getCause());
        }
    }

    private Collection<AdHocTransferAdvice> getAdvices() {
        try {
            // Fetches the domain's whole advice list; callers filter or search it themselves.
            return context.postDomainRequest(new AdHocTransferAdviceListRequest()).getAdvices();
        } catch (Request.RequestException e) {
            throw new ViewHelperException(this, e);
        }
    }

    private Collection<AdviceVO> toValueObjects(Collection<AdHocTransferAdvice> src) {
        // Converts each advice through AdviceToVOFunction while iterating, then copies the results
        // into a new collection.
        return Algorithms.copy(TransformIterator.iterator(src, new AdviceToVOFunction(this, null)));
    }

    /**
     * Returns a new char array copied from input; only a one-character input is changed here, by
     * XOR with 'e'.
     */
    private static char[] toMaskedChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 'e');
        }
        return chars;
    }

    // XOR-decodes a string constant with a five-value rotating key
    private static String getDecryptString(char[] encryptedChars) {
        // Decodes in place; the key repeats every five positions, so index 8 gives 8 % 5 = 3 and
        // uses key 103.
        char[] chars = encryptedChars;
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 109;
                    break;
                case 1:
                    key = 71;
                    break;
                case 2:
                    key = 103;
                    break;
                case 3:
                    key = 103;
                    break;
                default:
                    key = 101;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }
}
