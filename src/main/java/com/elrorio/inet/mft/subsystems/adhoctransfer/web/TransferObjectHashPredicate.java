/*
 * Matches an AdHocTransferObject when TransferObjectVO.generateHash of it equals the stored hash.
 * The constructor rejects a null hash, so evaluate can call equals on it.
 */
package com.elrorio.inet.mft.subsystems.adhoctransfer.web;

import com.elrorio.inet.mft.AdHocTransferObject;
import com.elrorio.util.Assert;
import com.elrorio.util.functor.UnaryPredicate;

public final class TransferObjectHashPredicate extends UnaryPredicate<AdHocTransferObject> {

    private final String hash;

    public TransferObjectHashPredicate(String hash) {
        Assert.notNull(hash);
        this.hash = hash;
    }

    @Override
    public boolean evaluate(AdHocTransferObject obj) {
        return hash.equals(TransferObjectVO.generateHash(obj));
    }
}
