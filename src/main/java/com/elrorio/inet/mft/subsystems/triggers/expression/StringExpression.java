package com.elrorio.inet.mft.subsystems.triggers.expression;

import com.elrorio.util.Parameters;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.workflow.ExpressionContext;

/**
 * An expression embedded in a trigger parameter ({@code %expression%}): evaluates to the text of its value.
 */
public class StringExpression extends UnaryFunction<ExpressionContext, Object> {

    private final UnaryFunction<ExpressionContext, Object> expression;

    public StringExpression(UnaryFunction<ExpressionContext, Object> expression) {
        Parameters.assertNotNull(expression);
        this.expression = expression;
    }

    public Object evaluate(ExpressionContext context) {
        Object value = expression.evaluate(context);
        return value != null ? value.toString() : "";
    }
}
