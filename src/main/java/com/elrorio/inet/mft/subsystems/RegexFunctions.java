/*
 * Builds string functions that replace placeholder tokens in a template with values such as the
 * current directory, a domain, a path, a value, a suffix, a date, a URI or the line separator.
 * Each token is turned into a pattern by wrap and given to RegexValueReplacer, and the composite
 * builders chain single replacers with then, so each step works on the previous step's output.
 * homePath and accountVariables run such a chain over the template currentDirectory/domain/path.
 * Every member is static and the private constructor prevents instances.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.functor.RegexValueReplacer;
import com.elrorio.util.functor.RegexValueSubstituter;
import com.elrorio.util.functor.UnaryFunction;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.regex.Matcher;

public class RegexFunctions {
    public static final String quoteLiteral;
    public static final String domainToken;
    public static final String pathToken;
    public static final String quotedToken;
    public static final String valueToken;
    public static final String suffixToken;
    public static final String pathSuffixToken;
    public static final String unusedToken;
    public static final String lineSeparatorToken;
    public static final String dateToken;
    public static final String uriToken;
    /**
     * Public groups of tokens, built in the static block after the tokens they hold.
     */
    public static final String[] domainPathTokens;
    public static final String[] fullTokens;
    public static final String[] pathQuotedTokens;
    public static final String[] extendedTokens;
    private static final String empty = "";
    private static final String dateFormat;
    private static final String currentDirectoryPattern;
    private static final String domainPattern;
    private static final String pathPattern;
    private static final String quotedPattern;
    private static final String valuePattern;
    private static final String suffixPattern;
    private static final String pathSuffixPattern;
    private static final String lineSeparatorPattern;
    private static final String datePattern;
    private static final String uriPattern;
    private static final String slashesPattern;
    private static final String separatorsPattern;
    private static final String substitution;
    public static boolean enabled;
    /**
     * The system property key that lineSeparatorReplacer reads.
     */
    private static final String lineSeparatorKey = decodeString(decodeChars(""));

    static {
        // The token arrays and the patterns read the tokens, so they must be assigned after them.
        lineSeparatorToken = decodeString(decodeChars(""));
        dateFormat = decodeString(decodeChars(""));
        substitution = decodeString(decodeChars(""));
        slashesPattern = decodeString(decodeChars(""));
        unusedToken = decodeString(decodeChars(""));
        pathToken = decodeString(decodeChars(""));
        pathSuffixToken = decodeString(decodeChars(""));
        separatorsPattern = decodeString(decodeChars(""));
        domainToken = decodeString(decodeChars(""));
        dateToken = decodeString(decodeChars(""));
        quoteLiteral = decodeString(decodeChars(""));
        uriToken = decodeString(decodeChars(""));
        quotedToken = decodeString(decodeChars(""));
        suffixToken = decodeString(decodeChars(""));
        valueToken = decodeString(decodeChars(""));
        domainPathTokens = new String[]{quoteLiteral, domainToken, pathToken, pathSuffixToken};
        fullTokens = new String[]{quoteLiteral, domainToken, suffixToken, pathToken, valueToken, pathSuffixToken};
        pathQuotedTokens = new String[]{pathToken, quotedToken};
        extendedTokens = new String[]{lineSeparatorToken, pathToken, quotedToken, dateToken, uriToken};
        currentDirectoryPattern = wrap(quoteLiteral);
        domainPattern = wrap(domainToken);
        pathPattern = wrap(pathToken);
        quotedPattern = wrap(quotedToken);
        valuePattern = wrap(valueToken);
        suffixPattern = wrap(suffixToken);
        pathSuffixPattern = wrap(pathSuffixToken);
        lineSeparatorPattern = wrap(lineSeparatorToken);
        datePattern = wrap(dateToken);
        uriPattern = wrap(uriToken);
    }

    public static String wrap(String value) {
        // Concatenating with empty strings returns the text of the value, so a null value becomes
        // the four characters "null".
        return "" + value + "";
    }

    public static UnaryFunction<String, String> currentDirectoryReplacer() {
        // currentDirectory is resolved when the replacer is built, not each time it is evaluated.
        return regexReplacer(currentDirectoryPattern, currentDirectory());
    }

    public static UnaryFunction<String, String> domainReplacer(String value) {
        return regexReplacer(domainPattern, value);
    }

    public static UnaryFunction<String, String> pathReplacer(String value) {
        return regexReplacer(pathPattern, value);
    }

    public static UnaryFunction<String, String> valueReplacer(String value) {
        // A null value becomes the empty string, so the replacer never receives a null
        // replacement.
        return regexReplacer(valuePattern, value != null ? value : "");
    }

    public static UnaryFunction<String, String> quotedReplacer(String value) {
        // Matcher.quoteReplacement escapes backslashes and dollar signs in the value; the other
        // single-token replacers pass their values unescaped.
        return regexReplacer(quotedPattern, Matcher.quoteReplacement(value));
    }

    public static UnaryFunction<String, String> suffixReplacer(String value) {
        return regexReplacer(suffixPattern, value);
    }

    public static UnaryFunction<String, String> mappedReplacer(String domain, String path, Map<String, String> values) {
        // Mapped attributes are replaced first, so an attribute value that contains a later
        // token's text is then replaced by the directory, domain or path step too.
        return RegexValueReplacer.make(values).then(currentDirectoryReplacer()).then(domainReplacer(domain)).then(pathReplacer(path));
    }

    public static UnaryFunction<String, String> domainPathReplacer(String domain, String path) {
        return currentDirectoryReplacer().then(domainReplacer(domain)).then(pathReplacer(path));
    }

    public static UnaryFunction<String, String> fullReplacer(String domain, String path, String value, String suffix) {
        // Steps run in the order written, directory first and suffix last.
        return currentDirectoryReplacer().then(domainReplacer(domain)).then(pathReplacer(path)).then(valueReplacer(value)).then(suffixReplacer(suffix));
    }

    public static UnaryFunction<String, String> pathQuotedReplacer(String path, String quoted) {
        return pathReplacer(path).then(quotedReplacer(quoted));
    }

    public static UnaryFunction<String, String> pathSuffixReplacer(String path) {
        return pathReplacer(path).then(lineSeparatorReplacer());
    }

    public static UnaryFunction<String, String> quotedLineReplacer(char[] quoted) {
        // The char array's contents are copied into a new String before quoting.
        return quotedReplacer(new String(quoted)).then(lineSeparatorReplacer());
    }

    public static UnaryFunction<String, String> pathDateReplacer(String path, Date date) {
        return pathReplacer(path).then(dateReplacer(date)).then(lineSeparatorReplacer());
    }

    public static UnaryFunction<String, String> uriReplacer(URI uri) {
        // toASCIIString percent-encodes non-ASCII characters, so the inserted text is pure ASCII.
        return new RegexValueReplacer(uriPattern, uri.toASCIIString());
    }

    public static UnaryFunction<String, String> lineSeparatorReplacer() {
        // The property is read when the replacer is built, falling back to "\n" when it is unset.
        return new RegexValueReplacer(lineSeparatorPattern, System.getProperty(lineSeparatorKey, "\n"));
    }

    public static UnaryFunction<String, String> dateReplacer(Date date) {
        return formattedDateReplacer(date, dateFormat);
    }

    public static UnaryFunction<String, String> formattedDateReplacer(Date date, String format) {
        // A fresh SimpleDateFormat per call, with the default locale and time zone, avoids sharing
        // a formatter that is not thread-safe.
        return new RegexValueReplacer(datePattern, (new SimpleDateFormat(format)).format(date));
    }

    public static UnaryFunction<String, String> substituteSeparators() {
        // Both substituters use the same substitution text and differ only in the pattern they
        // match.
        return new RegexValueSubstituter(separatorsPattern, substitution);
    }

    public static UnaryFunction<String, String> substituteSlashes() {
        return new RegexValueSubstituter(slashesPattern, substitution);
    }

    /**
     * @return the home folder of an account created on its first login: {@code <current folder>/<domain>/<login>}
     */
    public static String homePath(String domain, String login) {
        // The login fills the path token, so it becomes the last path segment.
        return domainPathReplacer(domain, login).evaluate(homePattern());
    }

    /**
     * @return the home folder of an account created on its first login, the account's attributes (from the
     * directory or the database that authenticated it) replaced too
     */
    public static String accountVariables(String domain, String login, Map<String, String> attributes) {
        return mappedReplacer(domain, login, attributes).evaluate(homePattern());
    }

    private static String homePattern() {
        // Joins the directory, domain and path patterns with forward slashes.
        return currentDirectoryPattern + '/' + domainPattern + '/' + pathPattern;
    }

    public static String currentDirectory() {
        try {
            // The canonical path resolves "." and ".." and links; backslashes become forward
            // slashes so the result matches the '/' template. If canonicalizing throws
            // IOException, the absolute path is used instead.
            return (new File("")).getCanonicalPath().replace('\\', '/');
        } catch (IOException e) {
            return (new File("")).getAbsolutePath().replace('\\', '/');
        }
    }

    private static UnaryFunction<String, String> regexReplacer(String pattern, String replacement) {
        return new RegexValueReplacer(pattern, replacement);
    }

    private RegexFunctions() {
    }

    // First step of decoding the XOR-encoded string constants.
    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x20;
        }
        return chars;
    }

    // Second step: XOR each character with a key cycling over five values.
    private static String decodeString(char[] chars) {
        int length = chars.length;

        for(int i = 0; length > i; ++i) {
            char c = chars[i];
            int key;
            // The key depends only on i % 5, so every fifth position reuses the same key.
            switch(i % 5) {
                case 0:
                    key = 114;
                    break;
                case 1:
                    key = 109;
                    break;
                case 2:
                    key = 48;
                    break;
                case 3:
                    key = 63;
                    break;
                default:
                    key = 32;
            }

            chars[i] = (char)(c ^ key);
        }

        return (new String(chars)).intern();
    }
}
