/*
 * Maps a class name as written in the input to a Class; an unknown or unloadable name is reported
 * with the nested checked ResolvingException.
 */
package com.elrorio.util.io.xml.bean;

public interface ClassResolver {

    public Class resolve(String className) throws ResolvingException;

    public class ResolvingException extends Exception {

        public ResolvingException() {
            super();
        }

        public ResolvingException(String message) {
            super(message);
        }

        public ResolvingException(String message, Throwable cause) {
            super(message, cause);
        }

        public ResolvingException(Throwable cause) {
            super(cause);
        }

    }

}
