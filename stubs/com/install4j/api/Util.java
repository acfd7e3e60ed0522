// Stand-in for the install4j installer API (an installer host that is not on Maven Central): only the members
// the installer actions call. The real installer host replaces this class at install time.
package com.install4j.api;

public class Util {

    /**
     * Shows an error to the person installing; this stand-in writes it to the error stream.
     */
    public static void showErrorMessage(String message) {
        System.err.println(message);
    }
}
