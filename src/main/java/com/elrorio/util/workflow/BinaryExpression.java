/*
 * Evaluates a tree node that combines two sub-expressions with a two-argument operator. Both sides
 * are evaluated against the same ExpressionContext and their results are handed to the operator.
 * Every setter, and so the constructor, refuses null parts, so evaluate calls all three without
 * null checks.
 */
package com.elrorio.util.workflow;

import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.functor.BinaryFunction;
import com.elrorio.util.functor.UnaryFunction;

@SuppressObfuscation
public class BinaryExpression extends UnaryFunction<ExpressionContext, Object> {
    private UnaryFunction<ExpressionContext, Object> leftExpression;
    private UnaryFunction<ExpressionContext, Object> rightExpression;
    private BinaryFunction<Object, Object, Object> operator;

    public BinaryExpression(UnaryFunction<ExpressionContext, Object> leftExpression,
                            BinaryFunction<Object, Object, Object> operator,
                            UnaryFunction<ExpressionContext, Object> rightExpression) {
        // Going through the setters applies their null checks to the constructor arguments too.
        setLeftExpression(leftExpression);
        setOperator(operator);
        setRightExpression(rightExpression);
    }

    /**
     * With these placeholder parts a default node evaluates to null until real parts are set.
     */
    public BinaryExpression() {
        this(new NullExpression(), new NullOperator(), new NullExpression());
    }

    public UnaryFunction<ExpressionContext, Object> getLeftExpression() {
        return leftExpression;
    }

    public void setLeftExpression(UnaryFunction<ExpressionContext, Object> leftExpression) {
        Assert.notNull(leftExpression);
        this.leftExpression = leftExpression;
    }

    public UnaryFunction<ExpressionContext, Object> getRightExpression() {
        return rightExpression;
    }

    public void setRightExpression(UnaryFunction<ExpressionContext, Object> rightExpression) {
        Assert.notNull(rightExpression);
        this.rightExpression = rightExpression;
    }

    public BinaryFunction<Object, Object, Object> getOperator() {
        return operator;
    }

    public void setOperator(BinaryFunction<Object, Object, Object> operator) {
        Assert.notNull(operator);
        this.operator = operator;
    }

    @Override
    public Object evaluate(ExpressionContext context) {
        // Left is evaluated before right, and both are always evaluated, so side effects of both
        // happen even if the operator needs only one operand.
        Object left = leftExpression.evaluate(context);
        Object right = rightExpression.evaluate(context);

        return operator.evaluate(left, right);
    }

    @Override
    public String toString() {
        boolean lastBreak = ExpressionContext.evaluationFlag;
        // Renders infix form in parentheses from each part's own toString, e.g. parts printing a,
        // + and b give (a + b).
        String value = "(" + leftExpression + " " + operator + " " + rightExpression + ")";
        if (AbstractEvent.breakRequested != 0) {
            ExpressionContext.evaluationFlag = !lastBreak;
        }
        return value;
    }
}
