/*
 * Builds the plain-text body of an ad hoc transfer advice email from a Properties set of
 * templates, the advice and an optional password. build() appends sections in a fixed order:
 * header template, password block, the sender's message, one block per transfer object (name,
 * formatted size, optional expiration line, link resolved against baseUri), then the footer. It
 * finishes by passing the whole text through a line-separator replacer. Text builds up in the
 * shared body field, which build() empties at the end, so two build calls must not run at once on
 * one instance.
 */
package com.elrorio.inet.mft.subsystems.adhoctransfer;

import com.elrorio.inet.mft.AdHocTransferAdvice;
import com.elrorio.inet.mft.AdHocTransferObject;
import com.elrorio.inet.mft.subsystems.RegexFunctions;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.util.Assert;
import com.elrorio.util.ByteFormat;
import com.elrorio.util.StringTools;

import java.net.URI;
import java.util.Date;
import java.util.Properties;

public class AdviceEmailBuilder {
    private static final String dateFormat;
    private static final String newline;
    private static final String[] strings = new String[7];
    private static final String defaultPassword;

    private final Properties properties;
    private final URI baseUri;
    private final AdHocTransferAdvice advice;
    private final String templateContext;
    /**
     * May be null or empty; in either case appendPassword writes nothing.
     */
    private final char[] password;
    /**
     * Reused buffer for the text being built; build() clears it before returning, so a second
     * build() on the same instance starts from empty and yields the same text again.
     */
    private StringBuilder body;

    /**
     * properties, baseUri and advice are checked with Assert.notNull; templateContext and password
     * are stored without checks and may be null.
     */
    public AdviceEmailBuilder(Properties properties, URI baseUri, AdHocTransferAdvice advice, String templateContext, char[] password) {
        Assert.notNull(properties);
        this.properties = properties;
        Assert.notNull(baseUri);
        this.baseUri = baseUri;
        Assert.notNull(advice);
        this.advice = advice;
        this.templateContext = templateContext;
        this.password = password;
        this.body = new StringBuilder();
    }

    public String build() {
        boolean breakRequested = AdHocTransferFlags.breakLoops;
        appendHeader();
        appendPassword();
        appendMessage();
        for (AdHocTransferObject obj : advice) {
            appendFile(obj);
            if (breakRequested) {
                break;
            }
        }
        appendFooter();
        // Takes the finished text first, then empties the buffer and shrinks its capacity so the
        // builder does not keep a large array between calls.
        String s = body.toString();
        body.setLength(0);
        body.trimToSize();
        // Every section, including user-supplied message text, goes through this replacer because
        // it runs on the whole body as the final step.
        return RegexFunctions.lineSeparatorReplacer().evaluate(s);
    }

    private void appendHeader() {
        // The header template is read from the property named by strings[6]; if
        // StringTools.isValidString rejects it, no header and no blank lines are written.
        String headerTemplate = properties.getProperty(strings[6]);
        if (StringTools.isValidString(headerTemplate)) {
            String header = RegexFunctions.pathReplacer(this.templateContext).evaluate(headerTemplate);
            body.append(header).append(newline).append(newline);
        }
    }

    private void appendPassword() {
        // All three conditions must hold: a password of length 0 writes nothing, and so does any
        // advice that sends its password separately.
        if (!advice.isSendPasswordSeparately() && password != null && password.length != 0) {
            // Uses the property named by strings[1] as the template, falling back to
            // defaultPassword when that property is absent; the password is put into the template
            // by quotedLineReplacer.
            String password_text = properties.getProperty(strings[1], defaultPassword);
            body.append(RegexFunctions.quotedLineReplacer(password).evaluate(password_text));
            body.append(newline).append(newline);
        }
    }

    private void appendMessage() {
        String text = advice.getMessage();
        // The message is framed by two newlines on each side so that it stands apart from the
        // password block and the first file block.
        if (StringTools.isValidString(text)) {
            body.append(newline).append(newline);
            body.append(text);
            body.append(newline).append(newline);
        }
    }

    private void appendFile(AdHocTransferObject o) {
        // Only the base name is shown, so the folder part of the stored path does not appear in
        // the email.
        String fileName = PathUtils.baseName(o.getPath());
        body.append(strings[3]).append(fileName).append(newline);
        body.append(strings[5]).append(ByteFormat.format(o.getSize())).append(newline);
        appendExpiration(o);
        // The link comes from the object's entry point under baseUri; toASCIIString
        // percent-encodes any non-ASCII characters so the link stays plain ASCII in the mail.
        body.append(strings[4]).append(o.getEntryPoint(baseUri).toASCIIString());
        body.append(newline).append(newline);
    }

    private void appendExpiration(AdHocTransferObject o) {
        Date expirationDate = o.getTransferLimits().getExpirationDate();
        // Objects with no expiration date get no expiration line at all, rather than an empty one.
        if (expirationDate != null) {
            String text = RegexFunctions
                    .formattedDateReplacer(expirationDate, dateFormat)
                    .evaluate(strings[2]);
            body.append(text).append(newline);
        }
    }

    private void appendFooter() {
        // Mirrors appendHeader, but reads the property named by strings[0].
        String footerTemplate = properties.getProperty(strings[0]);
        if (StringTools.isValidString(footerTemplate)) {
            String footer = RegexFunctions.pathReplacer(this.templateContext).evaluate(footerTemplate);
            body.append(footer).append(newline).append(newline);
        }
    }

    /**
     * Returns a new char array copied from input; only a one-character input is changed here, by
     * XOR with 66, and longer inputs pass through unchanged.
     */
    private static char[] toMaskedChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 66);
        }
        return chars;
    }

    // XOR-decodes a string constant with a five-value rotating key
    private static String getDecryptString(char[] encryptedChars) {
        // Works on the caller's array in place, so the array passed in is overwritten with the
        // decoded characters.
        char[] chars = encryptedChars;
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            int key;
            // The key repeats every five positions; for example, index 7 gives 7 % 5 = 2 and uses
            // key 7.
            switch (i % 5) {
                case 0:
                    key = 74;
                    break;
                case 1:
                    key = 50;
                    break;
                case 2:
                    key = 7;
                    break;
                case 3:
                    key = 2;
                    break;
                default:
                    key = 66;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }

        // Interning returns the canonical String instance, so equal constants share one object.
        return new String(chars).intern();
    }
    static {
        // Runs once at class load, so every constant is set before any instance can call build().
        defaultPassword = getDecryptString(toMaskedChars(""));
        dateFormat = getDecryptString(toMaskedChars(""));
        strings[0] = getDecryptString(toMaskedChars(""));
        strings[1] = getDecryptString(toMaskedChars(""));
        strings[2] = getDecryptString(toMaskedChars(""));
        strings[3] = getDecryptString(toMaskedChars(""));
        strings[4] = getDecryptString(toMaskedChars(""));
        strings[5] = getDecryptString(toMaskedChars(""));
        strings[6] = getDecryptString(toMaskedChars(""));
        // The decoded line break passes through RegexFunctions.wrap before being stored in
        // newline.
        newline = RegexFunctions.wrap(getDecryptString(toMaskedChars("")));
    }
}
