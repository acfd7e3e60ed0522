/*
 * Turns the parameters of a web request into an AdHocTransferDetails object and takes part in
 * double dispatch: accept hands itself to a TransferRequestVisitor, and handleNotice hands itself
 * to a TransferResponseVisitor. The parameter names and the command name are in the strings array,
 * which is filled by the static initializer at class load. buildDetails reads the request again on
 * every call, so each call returns a new, independent details object.
 */
package com.elrorio.inet.mft.subsystems.adhoctransfer.web;

import com.elrorio.inet.mft.AdHocTransferDetails;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.AbstractEvent;

public class AdHocTransferCommand extends AdHocWebMessage<TransferRequestVisitor> {
    private static final String[] strings = new String[11];
    /**
     * Sender used when the request carries no sender parameter.
     */
    private static final String defaultSender = getDecryptString(toMaskedChars(""));
    /**
     * Expiry in days used when the expiry parameter is absent.
     */
    private static final int DEFAULT_EXPIRE_DAYS = 5;

    public AdHocTransferCommand(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    public AdHocTransferDetails buildDetails() {
        boolean enabled = AdHocTransferBaseRequest.flag;
        AdHocTransferDetails details = new AdHocTransferDetails();
        // Files and recipients are multi-valued parameters and default to null, not an empty
        // array, when missing.
        details.setFiles(requestContext.getParameters(strings[6], null));
        details.setSender(requestContext.getParameter(strings[8], defaultSender));
        details.setRecipients(requestContext.getParameters(strings[9], null));
        details.setMessage(requestContext.getParameter(strings[4], ""));
        details.setExpireAfterDays(requestContext.getParameterInt(strings[3], DEFAULT_EXPIRE_DAYS));
        // Server name, port and the secure flag come from the underlying servlet request, not from
        // form parameters.
        details.setServerName(requestContext.getRequest().getServerName());
        details.setServerPort(requestContext.getRequest().getServerPort());
        details.setSecure(requestContext.getRequest().isSecure());
        // maxDownloads defaults to -1 when the parameter is absent.
        details.setMaxDownloads(requestContext.getParameterInt(strings[5], -1));
        details.setDeleteAfterMaxDownloads(requestContext.getParameterBoolean(strings[1]));
        // The password parameter defaults to "", so an absent password becomes an empty char
        // array, never null.
        details.setPassword(requestContext.getParameter(strings[2], "").toCharArray());
        details.setGenerateRandomPassword(requestContext.getParameterBoolean(strings[7]));
        if (AbstractEvent.breakRequested != 0) {
            enabled = !enabled;
            AdHocTransferBaseRequest.flag = enabled;
        }
        return details;
    }

    @Override
    public String getName() {
        return strings[10];
    }

    @Override
    public String getParametersString() {
        // Calls buildDetails(), so every call re-reads the request and appends the new details'
        // string form after the strings[0] prefix.
        return strings[0] + buildDetails();
    }

    @Override
    protected void accept(TransferRequestVisitor requestVisitor) {
        // Double dispatch: the visitor's overload for AdHocTransferCommand is the one chosen.
        requestVisitor.visit(this);
    }

    @Override
    protected void handleNotice(TransferResponseVisitor responseVisitor) {
        responseVisitor.visit(this);
    }

    static {

        strings[0] = getDecryptString(toMaskedChars(""));
        strings[1] = getDecryptString(toMaskedChars(""));
        strings[2] = getDecryptString(toMaskedChars(""));
        strings[3] = getDecryptString(toMaskedChars(""));
        strings[4] = getDecryptString(toMaskedChars(""));
        strings[5] = getDecryptString(toMaskedChars(""));
        strings[6] = getDecryptString(toMaskedChars(""));
        strings[7] = getDecryptString(toMaskedChars(""));
        strings[8] = getDecryptString(toMaskedChars(""));
        strings[9] = getDecryptString(toMaskedChars(""));
        strings[10] = getDecryptString(toMaskedChars(""));
    }

    /**
     * Returns a new char array copied from input; only a one-character input is changed here, by
     * XOR with 127.
     */
    private static char[] toMaskedChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 127);
        }
        return chars;
    }

    // XOR-decodes a string constant with a five-value rotating key
    private static String getDecryptString(char[] encryptedChars) {
        // Decodes in place in the caller's array; the key repeats every five positions, so index 6
        // gives 6 % 5 = 1 and uses key 88.
        char[] chars = encryptedChars;
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 34;
                    break;
                case 1:
                    key = 88;
                    break;
                case 2:
                    key = 63;
                    break;
                case 3:
                    key = 47;
                    break;
                default:
                    key = 127;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }
}
