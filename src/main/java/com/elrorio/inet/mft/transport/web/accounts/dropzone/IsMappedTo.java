/*
 * Matches drop-zone descriptors whose account name equals, case-sensitively, the login of the
 * account captured at construction; a null descriptor never matches.
 */
package com.elrorio.inet.mft.transport.web.accounts.dropzone;

import com.elrorio.inet.mft.DropZoneDescriptor;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.functor.UnaryPredicate;

public class IsMappedTo extends UnaryPredicate<DropZoneDescriptor> {

    private final String account;

    public IsMappedTo(Account account) {
        this.account = account.getLogin();
    }

    public boolean evaluate(DropZoneDescriptor d) {
        return null != d && account.equals(d.getAccountName());
    }
}
