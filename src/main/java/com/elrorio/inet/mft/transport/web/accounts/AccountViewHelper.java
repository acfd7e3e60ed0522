/*
 * View helper bound to one request context, with an account that may be set after construction. It
 * answers permission questions from the account's administration settings, lists drop-zone views
 * for zones mapped to the account, and saves accounts by firing AccountSaveEvent. Failed domain
 * requests and save events are rethrown as the unchecked DAOException.
 */
package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.mft.DropZoneDescriptor;
import com.elrorio.inet.mft.AccountSaveEvent;
import com.elrorio.inet.mft.transport.web.accounts.dropzone.DropZoneVO;
import com.elrorio.inet.mft.transport.web.accounts.dropzone.IsMappedTo;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.DropZoneDescriptorsRequest;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.collections.FilterIterator;
import com.elrorio.util.collections.TransformIterator;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.event.Request;

import java.net.URI;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

@SuppressObfuscation
public class AccountViewHelper {

    private RequestContext context;

    private Account account;

    public AccountViewHelper(RequestContext ctx) {
        context = ctx;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    /**
     * With no account set, it returns an empty VO so the view can still render.
     */
    public AccountVO getAccountVO() {
        if (account != null) {
            return AccountVO.valueOf(account);
        } else {
            return new AccountVO();
        }
    }

    /**
     * Filters the domain's drop zones with IsMappedTo for the account. It converts each one with
     * the domain name and the base URI, then copies the results into a collection.
     */
    public Collection<DropZoneVO> getMappedDropZones() {
        if (account == null) {
            return Collections.emptyList();
        }

        Iterator<DropZoneDescriptor> it = dropZonesMappedTo(account);
        String domainName = context.getDomainContext().getName();
        // resolve("/") keeps scheme, host and port and drops the path, so a request to
        // /web/account yields the server root.
        URI baseUri = URI.create(context.getRequest().getRequestURL().toString()).resolve("/");

        return Algorithms.copy(TransformIterator.adapt(it, new DropZoneVO.Converter(domainName, baseUri)));
    }

    /**
     * An account counts as domain admin when it has any administration object; the two checks
     * below depend on this null guard.
     */
    public boolean isDomainAdmin() {
        return account != null && account.getAdministration() != null;
    }

    public boolean isUrlBrandingAllowed() {
        return isDomainAdmin() && account.getAdministration().isAllowUrlBranding();
    }

    public boolean isDropZoneManagementAllowed() {

        return isDomainAdmin() && account.getAdministration().isAllowDropZone();
    }

    public boolean isPasswordChangingAllowed() {
        return account != null && account.getPasswordChangingAllowed();
    }

    /**
     * The HandleException from the save event is wrapped in an unchecked DAOException.
     */
    public void storeAccount(Account account) throws DAOException {
        try {
            new AccountSaveEvent(context.getDomainContext(), account).fire();
        } catch (HandleException e) {
            throw new DAOException(e);
        }
    }

    protected Iterator<DropZoneDescriptor> dropZonesMappedTo(Account account) {
        return FilterIterator.iterator(getDomainDropZones(), new IsMappedTo(account));
    }

    /**
     * Runs eagerly inside dropZonesMappedTo, so a failed request surfaces as a DAOException from
     * getMappedDropZones.
     */
    private Collection<DropZoneDescriptor> getDomainDropZones() {
        try {
            return context.postDomainRequest(new DropZoneDescriptorsRequest()).getDropZones();
        } catch (Request.RequestException e) {
            throw new DAOException(e);
        }
    }

    /**
     * Non-static inner class, so creating one needs an enclosing AccountViewHelper instance.
     */
    public class DAOException extends RuntimeException {

        public DAOException(Throwable cause) {
            super(cause);
        }
    }

    public class AccountNotFoundException extends Exception {

    }
}
