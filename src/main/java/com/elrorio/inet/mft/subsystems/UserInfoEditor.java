/*
 * Builds a confirmation message from registration data and a base URI. The confirmation address
 * keeps the URI's location and carries the challenge as its query. Subject and body come from
 * settings after placeholder replacement, and the sender comes straight from settings.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.SelfRegistrationData;
import com.elrorio.util.Assert;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Properties;

/**
 * Builds the confirmation e-mail of a self-registration from the e-mail settings (falling back on the defaults):
 * the confirmation link carries the registration's challenge.
 */
class UserInfoEditor {

    private static final String senderKey = "registration.sender";
    private static final String subjectKey = "registration.subject";
    private static final String bodyKey = "registration.body";
    /**
     * Query prefix: with challenge abc the confirmation URI's query becomes challenge=abc.
     */
    private static final String challengeQuery = "challenge=";

    private final Properties properties;
    private final Properties defaultProperties;

    UserInfoEditor(Properties properties, Properties defaultProperties) {
        Assert.notNull(properties);
        this.properties = properties;
        Assert.notNull(defaultProperties);
        this.defaultProperties = defaultProperties;
    }

    MessageParts buildMessage(SelfRegistrationData registrationData, URI uri) throws URISyntaxException {
        // Keeps scheme, host, port and path from uri, drops its user info and fragment, and
        // replaces its query with the challenge. This URI constructor quotes illegal characters
        // and throws URISyntaxException when the parts cannot form a URI.
        URI confirmUri = new URI(uri.getScheme(), null, uri.getHost(), uri.getPort(), uri.getPath(),
                challengeQuery + registrationData.getChallenge(), null);
        String subject = RegexFunctions.pathSuffixReplacer(registrationData.getLogin()).evaluate(getSetting(subjectKey));
        // The body gets the login replacement first and then the confirmation-URI replacement,
        // applied in that order.
        String body = RegexFunctions.pathSuffixReplacer(registrationData.getLogin())
                .then(RegexFunctions.uriReplacer(confirmUri))
                .evaluate(getSetting(bodyKey));
        return new MessageParts(getSetting(senderKey), registrationData.getEmailAddress(), subject, body);
    }

    private String getSetting(String key) {
        String value = properties.getProperty(key, "");
        // An empty or absent value falls back on the defaults. For example, subject set to "" uses
        // the default subject, and a key missing from both yields "".
        return value.length() == 0 ? defaultProperties.getProperty(key, "") : value;
    }
}
