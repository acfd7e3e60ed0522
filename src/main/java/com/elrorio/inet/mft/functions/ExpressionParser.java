package com.elrorio.inet.mft.functions;

import com.elrorio.util.CollectionTools;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.workflow.ExpressionContext;

import java.util.List;

public class ExpressionParser {
    /**
     * Parses an expression string into a UnaryFunction evaluatable of type ExpressionContext
     *
     * @param expression expression
     * @return parsed UnaryFunction
     */
    public static UnaryFunction<ExpressionContext, Object> parse(final String expression) {
        final List<UnaryFunction<ExpressionContext, Object>> parts = CollectionTools.newLinkedList();

        final ExpressionReader reader = new ExpressionReader(expression);
        UnaryFunction<ExpressionContext, Object> part;

        while ((part = reader.read()) != null) {
            parts.add(part);
        }

        return new ConcatExpression(parts);
    }
}
