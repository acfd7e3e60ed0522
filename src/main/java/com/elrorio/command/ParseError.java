package com.elrorio.command;

/**
 * An Error subclass whose constructor takes a ParseContext but keeps nothing from it.
 */
final class ParseError extends Error {

    private ParseError() {}

    ParseError(ParseContext c) {
        this();
    }
}
