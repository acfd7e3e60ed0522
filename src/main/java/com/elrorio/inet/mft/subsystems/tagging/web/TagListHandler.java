/*
 * Handles a request that sets the tags on a file, then renders the tag page. handle binds this
 * handler to TagLookupMsg on the connection. handleTagList validates the path and checks the
 * request token, which is an HMAC-SHA256 of the session and path. It then splits the submitted tag
 * string and applies the resulting set through operationService. On success it renders a deferred
 * result view; otherwise it renders the list view, which shows the file's current tags and a
 * freshly computed token. The HMAC key is random for each class load, so tokens issued before a
 * restart no longer match.
 */
package com.elrorio.inet.mft.subsystems.tagging.web;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.mft.PathAccountRequest;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.storage.http.handlers.AbstractMessageHandler;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.inet.util.MD5;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.BaseVfsException;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.vfs.ServerContext;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.Request;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class TagListHandler extends AbstractMessageHandler implements TagListEventHandler {

    /**
     * Decoded once at class load; the positions are fixed by their uses below (0 attribute key, 1
     * and 5 view names, 2, 3 and 4 view attributes, 6 and 7 result keys, 8 warning prefix).
     */
    private static final String[] messages = {
            xorToString(xorChars("")),
            xorToString(
                    xorChars("")),
            xorToString(xorChars("")),
            xorToString(
                    xorChars("")),
            xorToString(
                    xorChars("")),
            xorToString(
                    xorChars("")),
            xorToString(
                    xorChars("")),
            xorToString(
                    xorChars("")),
            xorToString(xorChars(""))

    };

    /**
     * 32 random bytes created once per class load and shared by all instances; they are never
     * stored, so tokens cannot outlive the process.
     */
    private static final byte[] tokenKey = newTokenKey();

    public TagListHandler(ServerContext serverContext) {
        super(serverContext);
    }

    /**
     * Records the message type on the connection first, then binds this instance as the handler
     * for it.
     */
    public void handle(HandlerEvent event) {
        ConnectionContext connectionContext = event.getContext();
        connectionContext.setAttribute(messages[0], TagLookupMsg.class);
        connectionContext.bind(TagLookupMsg.class, this);
    }

    public void handleTagList(TagLookupMsg msg) {
        boolean brek = TagCloud.tagCloudFlag;

        ResponseResult result = msg.getResult();

        // The validator writes into the same result object; a failed check stops the store below
        // and leads to the list view.
        new TagRequestValidator().validate(msg, result);

        // Tags are stored only for a POST carrying a matching token and a passing result; a GET or
        // a bad token just shows the page.
        if (isTokenValid(msg) && result.isSuccess()) {
            OperationContext context = getOperationContext(msg.getSession());
            TagFormatter tagFormatter = new QuotedTagFormatter();
            // Uses the same quoting that describeTags uses to display tags, so a displayed tag
            // list submitted unchanged splits back into the same tags.
            String tags[] = tagFormatter.split(msg.getPrimaryParam());
            storeTags(context, msg.getSecondaryParam(), tags, result);
        }

        View view;
        // A successful store gives the deferred view carrying the result; any other outcome
        // renders the list view again with the result's messages.
        if (isTokenValid(msg) && result.isSuccess()) {
            view = buildDeferredView(msg);
            if (brek) view = buildListView(msg, result);
        } else {
            view = buildListView(msg, result);
        }

        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
        if (AbstractEvent.breakRequested != 0) TagCloud.tagCloudFlag = !brek;
    }

    /**
     * Duplicate tags collapse in the HashSet, but the reported count is the split array's length;
     * for example, ["a", "a"] stores one tag and reports 2. Only BaseVfsException becomes an error
     * key; other failures propagate.
     */
    private void storeTags(OperationContext ctx, String filename, String[] tags, ResponseResult result) {
        try {
            operationService.applyRules(ctx, filename, new HashSet(Arrays.asList(tags)));
            result.setSuccessKey(messages[6], tags.length);
        } catch (BaseVfsException ex) {
            result.setErrorKey(messages[7], tags.length);
        }
    }

    /**
     * Always computes a new token for the current session and path so the form can be posted
     * again; the token is null when the path is null.
     */
    private View buildListView(TagLookupMsg msg, ResponseResult result) {
        View view = new JstlView(messages[1]);
        view.addObject(messages[4], msg.getSecondaryParam());
        view.addObject(messages[2], requestToken(msg));
        view.addObject(messages[3], describeTags(msg));
        view.addObject(result);
        return view;
    }

    private View buildDeferredView(TagLookupMsg msg) {
        View view = new JstlView(messages[5]);
        // WebTools wraps the view with the message's result, so the outcome is carried along with
        // the view.
        return WebTools.deferResponseResult(view, msg.getResult());
    }

    /**
     * Any failure while resolving the file or fetching its tags is logged with the path and yields
     * "", so the page still renders with an empty tag field.
     */
    private String describeTags(TagLookupMsg msg) {
        try {
            OperationContext ctx = getOperationContext(msg.getSession());
            VirtualFile file = operationService.resolveFile(ctx, msg.getSecondaryParam());
            List<String> tags = fetchTags(ctx.account, file, msg.getRequestContext());

            return new QuotedTagFormatter().joinCollection(tags);
        } catch (Exception ex) {
            logger.warning(messages[8] + msg.getSecondaryParam());
            return "";
        }
    }

    /**
     * Asks the application, for the request's domain, for the names attached to this account and
     * file, through the request context.
     */
    private List<String> fetchTags(Account account, VirtualFile file, RequestContext ctx)
            throws Request.RequestException {
        String domainName = ctx.getDomainContext().getName();
        return ctx.postApplicationRequest(new PathAccountRequest(domainName, account, file)).getNames();
    }

    /**
     * Only a POST with both path and token present can pass. MessageDigest.isEqual compares the
     * bytes in time that does not depend on where they first differ.
     */
    private boolean isTokenValid(TagLookupMsg msg) {
        String path = msg.getSecondaryParam();
        String token = msg.getOptionalParam();
        return msg.getRequestContext().isPostMethod() && path != null && token != null
                && MessageDigest.isEqual(token.getBytes(StandardCharsets.UTF_8), requestToken(msg).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Computes HMAC-SHA256 over the session's string form, a newline and the path, then encodes it
     * as 64 lowercase hex characters. For example, the byte 0x3A becomes "3a". A new Mac is
     * created on each call because Mac instances are not thread-safe.
     */
    private String requestToken(TagLookupMsg msg) {
        String path = msg.getSecondaryParam();
        if (path == null) return null;
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(tokenKey, "HmacSHA256"));
            byte[] digest = mac.doFinal((String.valueOf(msg.getSession()) + '\n' + path).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Writes the high nibble then the low nibble; masking with 0xf removes the sign
                // extension that >> adds for negative bytes.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (GeneralSecurityException ex) {
            // HmacSHA256 is an algorithm every Java SE platform must provide, so this path wraps
            // an unexpected platform failure as unchecked.
            throw new IllegalStateException(ex);
        }
    }

    private static byte[] newTokenKey() {
        byte[] key = new byte[32];
        // 32 bytes gives a 256-bit key, matching the SHA-256 block-based HMAC strength.
        new SecureRandom().nextBytes(key);
        return key;
    }

    private String md5Hash(String str) {
        return str != null ? new MD5(str).getHash() : null;
    }



    private static char[] xorChars(String str) {
        char[] cryptChars = str.toCharArray();
        if (cryptChars.length < 2) cryptChars[0] ^= 0x4a;
        return cryptChars;
    }

    /**
     * Rebuilds each string by XOR-ing characters with a key chosen by position modulo 5, then
     * interns it.
     */
    private static String xorToString(char[] cryptChars) {
        for (int i = 0, len = cryptChars.length; i < len; i++) {
            cryptChars[i] ^= switch (i % 5) {
                case 0 -> 0x3e;
                case 1 -> 0x3f;
                case 2 -> 0x6f;
                case 3 -> 0x77;
                default -> 0x4a;
            };
        }
        return new String(cryptChars).intern();
    }

}
