/*
 * Carries a ServerParameters object to a handler over a ManagementConnection. The constructor or
 * setParameters fills it, and accept calls the Handler's handle with the message and the
 * connection. toString puts the parameters' text between a static label, built once at class load,
 * and a closing brace.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.ServerParameters;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class ServerParametersMessage implements Message<ServerParametersMessage.Handler> {
    /**
     * The object is held by reference, so the handler sees the same object the sender set.
     */
    private ServerParameters parameters;
    private static final String label = applyMask(toMaskedChars(""));

    public ServerParametersMessage(ServerParameters parameters) {
        Assert.notNull(parameters);
        this.parameters = parameters;
    }

    /**
     * parameters stays null until setParameters runs.
     */
    public ServerParametersMessage() {
    }

    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    public ServerParameters getParameters() {
        return parameters;
    }

    public void setParameters(ServerParameters parameters) {
        Assert.notNull(parameters);
        this.parameters = parameters;
    }

    @Override
    public String toString() {
        return label + parameters +
                '}';
    }

    public interface Handler extends Message.HandlerBase {
        void handle(ServerParametersMessage message, ManagementConnection connection);
    }

    // XORs the chars in place with a repeating five-value key and interns the result
    private static String applyMask(char[] data) {
        for (int i = 0, n = data.length; i < n; i++) {
            int mask;
            // Index 3 gives key 102, and index 9 gives 9 % 5 = 4 and the default 111.
            switch (i % 5) {
                case 0:
                    mask = 57;
                    break;
                case 1:
                    mask = 13;
                    break;
                case 2:
                    mask = 33;
                    break;
                case 3:
                    mask = 102;
                    break;
                default:
                    mask = 111;
            }

            data[i] = (char) (data[i] ^ mask);
        }

        // intern returns the pooled instance, which is shared with any equal interned String in
        // the JVM.
        return (new String(data)).intern();
    }

    // Single-char inputs get an extra XOR before masking
    private static char[] toMaskedChars(String s) {
        char[] chars = s.toCharArray();
        // With one-char input, 111 is applied here and 57 at index 0 in applyMask, a net 111 ^ 57
        // = 86.
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 111);

        return chars;
    }
}
