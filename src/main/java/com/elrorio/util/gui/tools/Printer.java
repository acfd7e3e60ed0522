/*
 * Contract for printing a Printable and reporting completion or a failure's exception to a
 * listener.
 */
package com.elrorio.util.gui.tools;

import java.awt.print.Printable;

public interface Printer {

    void start(Listener listener, Printable printable);

    public interface Listener {

        void onCompleted(Printer printer);

        void onError(Printer printer, Exception e);
    }
}
