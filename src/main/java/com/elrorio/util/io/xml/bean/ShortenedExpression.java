package com.elrorio.util.io.xml.bean;

/**
 * Expression of a value written as the text of its element (boolean, number, string, class, ...): the text is
 * gathered, turned into the value once, and handed to the enclosing expression as a parameter.
 */
public abstract class ShortenedExpression implements Expression {
    public static int sharedFlag;

    protected final StringBuilder data = new StringBuilder();
    private Object result;
    private boolean evaluated;

    public ShortenedExpression withParameter(Object parameter) {
        return this;
    }

    public ShortenedExpression withData(String data) {
        this.data.append(data);
        return this;
    }

    public Object evaluate(Context context) throws EvaluationException {
        if (evaluated) {
            return result;
        }
        try {
            result = evaluate();
        } catch (Exception e) {
            throw new EvaluationException(e);
        }
        context.peekPrevios(this).withParameter(result);
        evaluated = true;
        return result;
    }

    /**
     * @return the value of the gathered text
     */
    protected abstract Object evaluate() throws Exception;

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{data='" + data + "'}";
    }
}
