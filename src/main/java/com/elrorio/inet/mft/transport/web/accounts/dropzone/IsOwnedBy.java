/*
 * Matches drop-zone descriptors whose owner equals the login captured at construction, compared
 * case-sensitively; a null descriptor never matches.
 */
package com.elrorio.inet.mft.transport.web.accounts.dropzone;

import com.elrorio.inet.mft.DropZoneDescriptor;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.functor.UnaryPredicate;

public class IsOwnedBy extends UnaryPredicate<DropZoneDescriptor> {

    private final String owner;

    public IsOwnedBy(Account owner) {
        this.owner = owner.getLogin();
    }

    public boolean evaluate(DropZoneDescriptor d) {
        return null != d && owner.equals(d.getOwner());
    }
}
