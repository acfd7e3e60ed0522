/*
 * A syntax-tree node holding an integer expression for an upload rate; visitors dispatch on it,
 * and evaluate passes the evaluated integer to BitRate.kbitps.
 */
package com.elrorio.command;

import com.elrorio.util.BitRate;
import com.elrorio.util.Parameters;

public class UploadRateNode extends VisitableNode<AstVisitor> {

    public final IntegerParser value;

    public UploadRateNode(IntegerParser value) {
        Parameters.assertNotNull(value);
        this.value = value;
    }

    @Override
    public void accept(AstVisitor visitor) throws Exception {
        visitor.visit(this);
    }

    public BitRate evaluate(ReservableMap map) throws EvaluationException {
        return BitRate.kbitps(value.evaluate(map));
    }
}
