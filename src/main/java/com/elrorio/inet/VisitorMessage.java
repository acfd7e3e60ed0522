package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

/**
 * Visitor message
 */
public class VisitorMessage extends HandlerMessage<ConnectionVisitor> {

    private static final String label = ds(dc(""));

    /**
     * Handles messages with visitors
     *
     * @param visitor visitor
     * @param connection connection
     */
    @Override
    public void handle(ConnectionVisitor visitor, AsyncMessageConnection<Message> connection) {
        visitor.visit(this, connection);
    }

    /**
     * Returns the string representation of the object
     *
     * @return the string representation of the object
     */
    @Override
    public String toString() {
        return label;
    }

    private static char[] dc(String s) {
        char[] array = s.toCharArray();
        if (array.length < 2) {
            array[0] ^= 0x08;
        }
        return array;
    }

    private static String ds(char[] a1) {
        int n = a1.length;
        for (int i = 0; n > i; ++i) {
            char c = a1[i];
            switch (i % 5) {
                case 0: c ^= 0x37; break;
                case 1: c ^= 0x08; break;
                case 2: c ^= 0x76; break;
                case 3: c ^= 0x3E; break;
                case 4: c ^= 0x08; break;
            }
            a1[i] = c;
        }
        return new String(a1).intern();
    }

}
