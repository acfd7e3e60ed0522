/*
 * Builds the confirmation message sent to a self-registering account. buildMessage derives a
 * confirmation URI from the incoming request URI and the challenge id. It fills the subject and
 * body templates by regex replacement of the account login and that URI. It then packs recipient,
 * subject, body and URI into a ServiceEndpoint. Settings are read first from the override
 * properties, where an empty value counts as unset. The fallback is the default properties for
 * templates, or the original URI's host and port for the link.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.transport.web.accounts.password.Challenge;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.functor.RegexValueReplacer;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Properties;

class RegistrationMessageBuilder {

    private static final String uriPath = decrypt(xorChars(""));
    private static final String emptyString = "";
    private final Properties overrideProperties;
    private final Properties defaultProperties;
    private static final String[] strings = {
            decrypt(xorChars("")),
            decrypt(xorChars("")),
            decrypt(xorChars("")),
            decrypt(xorChars("")),
            decrypt(xorChars("")),
            decrypt(xorChars(""))};

    RegistrationMessageBuilder(Properties properties, Properties defaultProperties) {
        Assert.notNull(properties);
        this.overrideProperties = properties;
        Assert.notNull(defaultProperties);
        this.defaultProperties = defaultProperties;
    }

    /**
     * The URI is built first because the body embeds it. The first ServiceEndpoint argument is
     * always the empty string, and the recipient is the account's email address.
     */
    public ServiceEndpoint buildMessage(Account account, Challenge challenge, URI uri) throws URISyntaxException {
        URI confirmUri = buildConfirmationUri(uri, challenge);
        String subject = buildSubject(account);
        String body = buildBody(account, confirmUri);

        return new ServiceEndpoint(emptyString, account.getEmailAddress(), subject, body, confirmUri);
    }

    /**
     * Keeps the original scheme, drops user info and fragment, and takes host and port from
     * override settings when present. The path is fixed, and the query is formatted from a
     * template with the challenge id. A port of -1, which java.net.URI uses for an absent port,
     * carries over and leaves the port out. An invalid result throws URISyntaxException up to
     * buildMessage.
     */
    private URI buildConfirmationUri(URI original, Challenge challenge) throws URISyntaxException {
        return new URI(original.getScheme(),
                null,
                getSettingOrDefault(strings[4], original.getHost()),
                getIntSetting(strings[5], original.getPort()),
                uriPath,
                String.format(strings[3], emptyString, challenge.getId()),
                null);
    }

    private String buildSubject(Account account) {
        // The subject template gets the account login substituted through the path suffix
        // replacer.
        String subject = getSetting(strings[0]);
        return RegexFunctions.pathSuffixReplacer(account.getLogin()).evaluate(subject);
    }

    /**
     * Replacements apply in order: the login replacer, then the RegexFunctions URI replacer, then
     * a replacer for one more wrapped pattern that inserts the URI's ASCII form.
     */
    private String buildBody(Account account, URI uri) {
        RegexValueReplacer uriReplacer = new RegexValueReplacer(RegexFunctions.wrap(strings[2]), uri.toASCIIString());
        String body = getSetting(strings[1]);

        return RegexFunctions.pathSuffixReplacer(account.getLogin())
                .then(RegexFunctions.uriReplacer(uri))
                .then(uriReplacer)
                .evaluate(body);
    }

    private String getSetting(String key) {
        return getSettingOrDefault(key, defaultProperties.getProperty(key, emptyString));
    }

    /**
     * Missing and empty override values are treated alike. For example, an override set to an
     * empty string still yields defaultValue.
     */
    private String getSettingOrDefault(String key, String defaultValue) {
        String value = overrideProperties.getProperty(key, emptyString);
        return value.length() == 0 ? defaultValue : value;
    }

    /**
     * An absent, empty or non-numeric setting all fall back. An unset key gives an empty string,
     * parseInt throws NumberFormatException, and defaultValue is returned.
     */
    private int getIntSetting(String key, int defaultValue) {
        try {
            String sysPropertyValue = getSettingOrDefault(key, emptyString);
            return Integer.parseInt(sysPropertyValue);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private static char[] xorChars(String encoded) {
        char[] chars = encoded.toCharArray();

        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x35);
        }

        return chars;
    }

    private static String decrypt(char[] encoded) {
        char[] chars = encoded;

        for (int i = 0; i < chars.length; ++i) {
            char key;

            switch (i % 5) {
                case 0:
                    key = 77;
                    break;
                case 1:
                    key = 71;
                    break;
                case 2:
                    key = 36;
                    break;
                case 3:
                    key = 2;
                    break;
                default:
                    key = 53;
                    break;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }
}
