package com.elrorio.inet.mft;

import com.elrorio.PropertyBag;
import com.elrorio.util.Assert;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ServerLicense extends PropertyBag {

    private static final String DATE_FORMAT_PATTERN;
    private static final String NON_EXPIRING;
    private static final String NON_BINDING;
    private static final String PRODUCT;
    private static final String OWNER;
    private static final String TYPE;
    private static final String HOST;
    private static final String EXPIRATION;

    static {
        EXPIRATION = unscrambleString(
            toScrambledChars(""));
        DATE_FORMAT_PATTERN = unscrambleString(
            toScrambledChars(""));
        PRODUCT = unscrambleString(
            toScrambledChars(""));
        HOST = unscrambleString(
            toScrambledChars(""));
        OWNER = unscrambleString(
            toScrambledChars(""));
        NON_EXPIRING = unscrambleString(
            toScrambledChars(""));
        NON_BINDING = unscrambleString(
            toScrambledChars(""));
        TYPE = unscrambleString(
            toScrambledChars(""));
    }

    public ServerLicense(String product, String owner,
                         String type, String host, Date expirationDate) {

        setProduct(product);
        setOwner(owner);
        setType(type);
        setHost(host);
        setExpirationDate(expirationDate);
    }

    public ServerLicense(PropertyBag properties) {
        super(properties);
    }

    public ServerLicense() {
        super();
    }

    public String getProduct() {
        return (String) getProperty(PRODUCT);
    }

    public void setProduct(String product) {

        Assert.notNull(product);
        setProperty(PRODUCT, product);
    }

    public String getOwner() {
        return (String) getProperty(OWNER);
    }

    public void setOwner(String owner) {

        Assert.notNull(owner);
        setProperty(OWNER, owner);
    }

    public String getType() {
        return (String) getProperty(TYPE);
    }

    public void setType(String type) {

        Assert.notNull(type);
        setProperty(TYPE, type);
    }

    public String getHost() {

        String host = (String) getProperty(HOST);
        return host == null || NON_BINDING.equals(host) ? null : host;
    }

    public void setHost(String host) {
        setProperty(HOST, host == null || NON_BINDING.equals(host)
            ? NON_BINDING
            : host);
    }

    public Date getExpirationDate() {

        String expiration = (String) getProperty(EXPIRATION);

        try {
            return expiration == null || NON_EXPIRING.equals(expiration)
                ? null
                : new SimpleDateFormat(DATE_FORMAT_PATTERN).parse(expiration);
        } catch (ParseException e) {
            return null;
        }
    }

    public void setExpirationDate(Date date) {

        setProperty(EXPIRATION, date == null
            ? NON_EXPIRING
            : new SimpleDateFormat(DATE_FORMAT_PATTERN).format(date));
    }

    private static char[] toScrambledChars(String str) {

        char[] chars = str.toCharArray();
        chars[0] ^= chars.length < 2 ? 0x78 : 0;

        return chars;
    }

    private static String unscrambleString(char[] chars) {

        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= i % 5 == 0
                ? '\\'
                : i % 5 == 1
                ? 'E'
                : i % 5 == 2
                ? '('
                : i % 5 == 3
                ? '\u0004'
                : 'x';
        }

        return new String(chars).intern();
    }

}
