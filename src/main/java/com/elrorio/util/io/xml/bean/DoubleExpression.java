/*
 * Parses the element's text with new Double(String), which accepts forms such as "1.5" or "1e3"
 * and throws NumberFormatException otherwise.
 */
package com.elrorio.util.io.xml.bean;

import java.util.Map;

public class DoubleExpression extends ShortenedExpression {

    @Override
    protected Object evaluate() throws Exception {
        return new Double(data.toString());
    }

    public static class Creator implements ExpressionCreator {

        public DoubleExpression create(Map<String, String> attributes) throws CreationException {
            return new DoubleExpression();
        }

    }

}
