/*
 * Parses the gathered element text, trimmed, as a short, so " 12 " gives 12; text outside the
 * short range fails evaluation.
 */
package com.elrorio.util.io.xml.bean;

import java.util.Map;

public class ShortExpression extends ShortenedExpression {

    @Override
    protected Object evaluate() throws Exception {
        return Short.valueOf(data.toString().trim());
    }

    public static class Creator implements ExpressionCreator {

        public ShortExpression create(Map<String, String> attributes) throws CreationException {
            return new ShortExpression();
        }

    }

}
