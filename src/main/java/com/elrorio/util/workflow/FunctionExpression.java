/*
 * Represents a call to a function that is looked up by name in the ExpressionContext at evaluation
 * time, not at construction. Each parameter is itself an expression; evaluate turns them into an
 * Object array, in list order, and passes that array as the single argument of the looked-up
 * function. toString renders the name and the argument texts through a format pattern from the
 * strings table.
 */
package com.elrorio.util.workflow;

import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.collections.CollectionAppender;
import com.elrorio.util.collections.TransformIterator;
import com.elrorio.util.functor.UnaryFunction;

import java.util.LinkedList;
import java.util.List;

@SuppressObfuscation
public class FunctionExpression extends UnaryFunction<ExpressionContext, Object> {
    private String functionName;
    private List<UnaryFunction<ExpressionContext, Object>> parameters;

    private static final String[] strings = {
        decode(toChars("")),
        decode(toChars(""))
    };

    /**
     * Only null is rejected here, so the empty name of the no-arg constructor is accepted, while
     * the setter uses Assert.isValidString instead. The list is kept by reference, so later
     * changes to it change what is evaluated.
     */
    public FunctionExpression(String functionName, List<UnaryFunction<ExpressionContext, Object>> parameters) {
        Assert.notNull(functionName);
        this.functionName = functionName;

        Assert.notNull(parameters);
        this.parameters = parameters;
    }

    public FunctionExpression() {
        this("", new LinkedList<UnaryFunction<ExpressionContext, Object>>());
    }

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        Assert.isValidString(functionName);
        this.functionName = functionName;
    }

    public List<UnaryFunction<ExpressionContext, Object>> getParameters() {
        return parameters;
    }

    public void setParameters(List<UnaryFunction<ExpressionContext, Object>> parameters) {
        Assert.notNull(parameters);
        this.parameters = parameters;
    }

    @Override
    public Object evaluate(ExpressionContext context) {
        // The function must be registered under functionName in this context; all parameters are
        // evaluated before it runs.
        return context.getFunction(functionName).evaluate(evaluateParameters(context));
    }

    @Override
    public String toString() {
        return String.format(strings[1], functionName, argumentsToString());
    }

    private String argumentsToString() {
        boolean lastBreak = ExpressionContext.evaluationFlag;
        StringBuilder argumentsText = new StringBuilder();

        int argumentsCount = 0;
        for (UnaryFunction function : parameters) {
            // The post-increment makes this test false only for the first argument, so the
            // separator goes between arguments: a, b, c give a, sep, b, sep, c.
            if (argumentsCount++ > 0) {
                argumentsText.append(strings[0]);
            }

            argumentsText.append(function.toString());
            if (lastBreak) {
                break;
            }
        }

        return argumentsText.toString();
    }

    private Object[] evaluateParameters(ExpressionContext context) {
        CollectionAppender builder = CollectionAppender.listAppender();
        // Each parameter passes through an Evaluator bound to this context and the results are
        // appended to a list, keeping parameter order in the returned array.
        Algorithms.forEach(TransformIterator.iterator(parameters,
          new Evaluator(context)), builder);

        return Algorithms.toArray(builder.getCollection(), Object.class);
    }

    // Reverses the XOR scrambling of the string constants.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x49;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 76;
                    break;
                case 1:
                    key = 35;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 20;
                    break;
                default:
                    key = 73;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
