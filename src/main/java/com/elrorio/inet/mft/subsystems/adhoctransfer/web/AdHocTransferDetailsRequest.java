/*
 * Builds an AdHocTransferDetails from request parameters and from the server name, port and secure
 * state of the underlying request. A thirteen-entry strings table built when the class loads
 * supplies every parameter name. getParametersString rebuilds the details on each call, so logging
 * repeats the whole read.
 */
package com.elrorio.inet.mft.subsystems.adhoctransfer.web;

import com.elrorio.inet.mft.AdHocTransferDetails;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;

public class AdHocTransferDetailsRequest extends AdHocWebMessage<AdHocTransferDetailsVisitor> {

    /**
     * Entry 0 is the name, 1 the log prefix, 2 message, 3 the random-password choice, 4 subject, 5
     * files, 6 expiry days, 7 max downloads, 8 delete-after-max, 9 sender, 10 the value that turns
     * on random passwords, 11 password, 12 recipients.
     */
    private final static String[] strings = { decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")) };

    public AdHocTransferDetailsRequest(RequestContext request, ResponseContext response) {
        super(request, response);
    }

    @Override
    protected void accept(AdHocTransferDetailsVisitor visitable) {
        visitable.visit(this);
    }

    @Override
    protected void handleNotice(TransferResponseVisitor visitable) {
        visitable.visit(this);
    }

    /**
     * Each call creates a new details object. flag is read once at the start, so a change made
     * during the call has no effect on it.
     */
    public AdHocTransferDetails buildDetails() {
        boolean flag = AdHocTransferBaseRequest.flag;
        AdHocTransferDetails details = new AdHocTransferDetails();
        details.setFiles(requestContext.getParameters(strings[5], null));
        details.setSender(requestContext.getParameter(strings[9]));
        // Recipients stay null when the parameter is absent, because null is passed as the
        // default.
        details.setRecipients(splitParameter(strings[12], "", null));
        details.setSubject(requestContext.getParameter(strings[4]));
        details.setMessage(requestContext.getParameter(strings[2], ""));
        // Expiry days and max downloads default to -1 when their parameters are missing.
        details.setExpireAfterDays(requestContext.getParameterInt(strings[6], -1));
        details.setServerName(requestContext.getRequest().getServerName());
        details.setServerPort(requestContext.getRequest().getServerPort());
        details.setSecure(requestContext.getRequest().isSecure());
        details.setMaxDownloads(requestContext.getParameterInt(strings[7], -1));
        details.setDeleteAfterMaxDownloads(requestContext.getParameterBoolean(strings[8]));
        details.setPassword(requestContext.getParameter(strings[11], "").toCharArray());
        // Calling equals on entry 10 makes a missing parameter give false rather than a
        // NullPointerException.
        details.setGenerateRandomPassword(strings[10].equals(requestContext.getParameter(strings[3])));
        // Increments the shared AbstractEvent.counter only when the static flag is true.
        if (flag) {
            AbstractEvent.counter++;
        }
        return details;
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        // Concatenation calls toString on a freshly built details object.
        return strings[1] + buildDetails();
    }

    /**
     * An absent parameter returns defaultValue without calling split; otherwise StringTools.split
     * is called with the given delimiter and false.
     */
    private String[] splitParameter(String parameterName, String delimiter, String[] defaultValue) {
        String value = requestContext.getParameter(parameterName);
        return value != null ? StringTools.split(value, delimiter, false) : defaultValue;
    }

    private static char[] prepare(String str) {
        char[] cs = str.toCharArray();
        if (cs.length < 2) {
            // Flips the first char with 28 only when the input has fewer than two chars.
            cs[0] ^= 28;
        }
        return cs;
    }

    private static String decode(char[] cs0) {
        char[] cs = cs0;
        for (int i = 0, cs1_length = cs.length; i < cs1_length; ++i) {
            // Key cycle 84, 109, 81, 3, 28.
            cs[i] = (char) (cs[i] ^ (i % 5 == 0 ? 84 : i % 5 == 1 ? 109 : i % 5 == 2 ? 81 : i % 5 == 3 ? 3 : 28));
        }
        return new String(cs).intern();
    }
}
