/*
 * Chooses and builds an Expression by element name and attributes; its nested CreationException is
 * a distinct type from ExpressionCreator's, and neither one catches the other.
 */
package com.elrorio.util.io.xml.bean;

import java.util.Map;

public interface ExpressionFactory {

    public Expression create(String name, Map<String, String> attributes) throws CreationException;

    public class CreationException extends Exception {

        public CreationException() {
            super();
        }

        public CreationException(String message) {
            super(message);
        }

        public CreationException(String message, Throwable cause) {
            super(message, cause);
        }

        public CreationException(Throwable cause) {
            super(cause);
        }

    }

}
