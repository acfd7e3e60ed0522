/*
 * Maps each AdHocTransferAdvice to an AdviceVO through AdviceVO.valueOf. The ViewHelper is stored
 * but evaluate does not read it.
 */
package com.elrorio.inet.mft.subsystems.adhoctransfer.web;

import com.elrorio.inet.mft.AdHocTransferAdvice;
import com.elrorio.util.functor.UnaryFunction;

class AdviceToVOFunction extends UnaryFunction<AdHocTransferAdvice, AdviceVO> {

    final ViewHelper viewHelper;

    private AdviceToVOFunction(ViewHelper viewHelper) {
        this.viewHelper = viewHelper;
    }

    @Override
    public AdviceVO evaluate(AdHocTransferAdvice advice) {
        return AdviceVO.valueOf(advice);
    }

    /**
     * The only constructor callable outside the class, because the one-argument constructor is
     * private; tag is not stored.
     */
    AdviceToVOFunction(ViewHelper viewHelper, TransferObjectIdsPredicate tag) {
        this(viewHelper);
    }
}
