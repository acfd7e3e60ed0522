// Stand-in for the install4j installer API (an installer host): the person installing cancelled.
package com.install4j.api.context;

public class UserCanceledException extends Exception {

    public UserCanceledException() {
    }

    public UserCanceledException(String message) {
        super(message);
    }
}
