package com.elrorio.inet;

/**
 * The request needs a logged-in user.
 */
class NotLoggedInException extends Exception {

    NotLoggedInException(String message) {
        super(message);
    }
}
