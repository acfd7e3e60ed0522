/*
 * Parses the element's text with new Byte(String); non-numeric text or values outside -128 to 127
 * throw NumberFormatException.
 */
package com.elrorio.util.io.xml.bean;

import java.util.Map;

public class ByteExpression extends ShortenedExpression {

    @Override
    protected Object evaluate() throws Exception {
        return new Byte(data.toString());
    }

    public static class Creator implements ExpressionCreator {

        public ByteExpression create(Map<String, String> attributes) throws CreationException {
            return new ByteExpression();
        }

    }

}
