/*
 * Matches an AdHocTransferObject whose hash equals one of the given ids, by building a
 * TransferObjectHashPredicate for each id in turn.
 */
package com.elrorio.inet.mft.subsystems.adhoctransfer.web;

import com.elrorio.inet.mft.AdHocTransferObject;
import com.elrorio.util.functor.UnaryPredicate;

class TransferObjectIdsPredicate extends UnaryPredicate<AdHocTransferObject> {

    final ViewHelper viewHelper;

    final String[] transferObjectIds;

    TransferObjectIdsPredicate(ViewHelper viewHelper, String[] transferObjectIds) {
        this.viewHelper = viewHelper;
        this.transferObjectIds = transferObjectIds;
    }

    /**
     * Returns true at the first matching id, and an empty array gives false. When flag is set,
     * only the first id is compared. For example, with ids {a, b} and an object that matches b,
     * the result is true when flag is false and false when it is true.
     */
    @Override
    public boolean evaluate(AdHocTransferObject obj) {
        boolean flag = AdHocTransferBaseRequest.flag;
        for (String id : transferObjectIds) {
            if (new TransferObjectHashPredicate(id).evaluate(obj)) {
                return true;
            }
            if (flag) {
                break;
            }
        }
        return false;
    }
}
