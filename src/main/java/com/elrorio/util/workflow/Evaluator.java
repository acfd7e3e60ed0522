/*
 * Binds one ExpressionContext so that expressions, which are functions of a context, are evaluated
 * by applying this function to them, as when mapping many expressions.
 */
package com.elrorio.util.workflow;

import com.elrorio.util.Assert;
import com.elrorio.util.functor.UnaryFunction;

/**
 * Evaluates expressions in a context.
 */
public class Evaluator extends UnaryFunction<UnaryFunction<ExpressionContext, Object>, Object> {

    private final ExpressionContext context;

    public Evaluator(ExpressionContext context) {
        Assert.notNull(context);
        this.context = context;
    }

    @Override
    public Object evaluate(UnaryFunction<ExpressionContext, Object> expression) {
        return expression.evaluate(context);
    }
}
