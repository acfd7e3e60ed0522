/*
 * Makes the quit command under the name "quit"; any text after the name is ignored.
 */
package com.elrorio.inet.mft.application.shell;

public class QuitCommand implements CommandFactory {

    public String getName() {
        return "quit";
    }

    public String getDescription() {
        return "closes the console";
    }

    public Command create(String line) {
        return new QuitAction();
    }
}
