/*
 * Defines one node of the bean tree. Children's values arrive through withParameter and text
 * content through withData. evaluate produces the node's value using the shared Context, and
 * failures surface as the nested EvaluationException.
 */
package com.elrorio.util.io.xml.bean;

public interface Expression {

    public Expression withParameter(Object parameter);

    public Expression withData(String data);

    public Object evaluate(Context context) throws EvaluationException;

    public class EvaluationException extends Exception {

        public EvaluationException() {
            super();
        }

        public EvaluationException(String message) {
            super(message);
        }

        public EvaluationException(String message, Throwable cause) {
            super(message, cause);
        }

        public EvaluationException(Throwable cause) {
            super(cause);
        }

    }

}
