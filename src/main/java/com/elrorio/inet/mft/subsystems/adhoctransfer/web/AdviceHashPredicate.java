/*
 * Matches an AdHocTransferAdvice when AdviceVO.generateHash of it equals the stored hash. The
 * constructor rejects a null hash, so the equals call in evaluate always has a receiver.
 */
package com.elrorio.inet.mft.subsystems.adhoctransfer.web;

import com.elrorio.inet.mft.AdHocTransferAdvice;
import com.elrorio.util.Assert;
import com.elrorio.util.functor.UnaryPredicate;

public final class AdviceHashPredicate extends UnaryPredicate<AdHocTransferAdvice> {

    private final String hash;

    public AdviceHashPredicate(String hash) {
        Assert.notNull(hash);
        this.hash = hash;
    }

    @Override
    public boolean evaluate(AdHocTransferAdvice obj) {
        return hash.equals(AdviceVO.generateHash(obj));
    }
}
