/*
 * Builds a signed server licence file from command-line values. main reads product, version,
 * customer, host, expiry and key-file options plus an output prefix it treats as optional. Host
 * and expiry become null when they match fixed placeholder texts, and all values are wrapped in a
 * ServerLicense. The key pair loaded from a PKCS#8 file signs the licence through KeyPairSigner,
 * and SignedTextDataFile writes it under the default file name, optionally prefixed. Errors are
 * printed to standard output; main itself never calls System.exit, only initCommandLine does.
 */
package com.elrorio.inet.mft.application;

import com.elrorio.KeyPairSigner;
import com.elrorio.SignedTextDataFile;
import com.elrorio.inet.mft.ServerLicense;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.keystore.KeyPairRecord;
import com.elrorio.util.keystore.PKCS8KeyPairFile;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class LicenseGenerationApplication {

    /**
     * Default output file name; main prepends the output prefix to it when one is given.
     */
    private static final String licenseFileName = decryptString(toXorChars(""));
    /**
     * Placeholder compared case-insensitively with the host value; a match yields a null host.
     */
    private static final String nullHostValue = decryptString(toXorChars(""));
    /**
     * Pattern handed to SimpleDateFormat in getDateOption to parse the expiry value.
     */
    private static final String datePattern = decryptString(toXorChars(""));
    private static final String nullDateValue = decryptString(toXorChars(""));
    /**
     * Text table read by index: entries 1 and 4 are also the second arguments of the product and
     * version options, and entries 1, 4, 6, 3 and 2 are passed in that order to
     * SignedTextDataFile.
     */
    private static final String[] strings = {
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars(""))
    };
    private static final PairOption productOption = new PairOption(decryptString(toXorChars("")), strings[1], true, Integer.MAX_VALUE);
    private static final PairOption versionOption = new PairOption(decryptString(toXorChars("")), strings[4], true, Integer.MAX_VALUE);
    private static final PairOption customerOption = new PairOption(decryptString(toXorChars("")), decryptString(toXorChars("")), true, Integer.MAX_VALUE);
    private static final PairOption hostOption = new PairOption(decryptString(toXorChars("")), decryptString(toXorChars("")), true, Integer.MAX_VALUE);
    private static final PairOption expiryOption = new PairOption(decryptString(toXorChars("")), decryptString(toXorChars("")), true, Integer.MAX_VALUE);
    private static final PairOption keyFileOption = new PairOption(decryptString(toXorChars("")), decryptString(toXorChars("")), true, Integer.MAX_VALUE);
    /**
     * Unlike the other options this one is built with false as its third argument, and main copes
     * with its value being null or empty.
     */
    private static final PairOption outputPrefixOption = new PairOption(decryptString(toXorChars("")), decryptString(toXorChars("")), false, Integer.MAX_VALUE);
    private static final CommandLine commandLine = new CommandLine(productOption, versionOption, customerOption, hostOption, expiryOption, keyFileOption, outputPrefixOption);


    public static void main(final String[] args) {
        // Parsing runs outside the try, so a rejected argument list prints usage and exits with
        // status 0 before any file is touched.
        initCommandLine(args);
        try {
            final String productName = commandLine.getOptionValue(productOption);
            final String version = commandLine.getOptionValue(versionOption);
            final String customer = commandLine.getOptionValue(customerOption);
            final String host = getHostOption();
            final String outputPrefix = commandLine.getOptionValue(outputPrefixOption);

            // When the placeholder text is given, a null expiry goes straight into ServerLicense.
            Date expiry = getDateOption(expiryOption);
            final ServerLicense license = new ServerLicense(productName, version, customer, host, expiry);

            final String keyFileName = commandLine.getOptionValue(keyFileOption);
            final PKCS8KeyPairFile keyFile = new PKCS8KeyPairFile(new File(keyFileName));

            // The key pair is read from the PKCS#8 file named by the key-file option; a missing or
            // unreadable file ends in one of the catch blocks below.
            final KeyPairRecord keys = keyFile.getKeyPair();
            String fileName = licenseFileName;
            // The prefix is joined to the file name with no separator, so a prefix such as out/
            // names a file inside out, while a prefix such as lic- is glued directly to the front
            // of the default name.
            if (outputPrefix != null && !outputPrefix.equals("")) {
                fileName = outputPrefix + "" + fileName;
            }
            SignedTextDataFile licenseFile
                    = new SignedTextDataFile(new FileSource(fileName),
                    KeyPairSigner.create(keys.getKeyPair()),
                    strings[1], strings[4], strings[6], strings[3], strings[2]);
            licenseFile.write(license);
        } catch (RuntimeException e) {
            System.out.println(strings[5] + LicenseGenerationApplication.class + " " + commandLine);
        } catch (Throwable e) {
            System.out.println(strings[0] + e.getMessage());
        }
    }

    private static void initCommandLine(String[] args) {
        try {
            commandLine.setArguments(args);
        } catch (Exception e) {
            System.out.println(strings[5] + LicenseGenerationApplication.class + " " + commandLine);
            System.exit(0);
        }
    }

    /**
     * Returns null when the value equals nullDateValue, ignoring case. Otherwise it parses the
     * value with a new SimpleDateFormat, which is lenient by default, so out-of-range fields roll
     * over instead of failing; an unparseable value raises ParseException.
     */
    private static Date getDateOption(Option option) throws ParseException {
        String string = commandLine.getOptionValue(option);
        Date date = null;
        if (!string.equalsIgnoreCase(nullDateValue))
            date = new SimpleDateFormat(datePattern).parse(string);
        return date;
    }

    /**
     * Mirrors getDateOption for the host: the placeholder text in any letter case becomes null,
     * and any other value is returned unchanged.
     */
    private static String getHostOption() {
        final String option = commandLine.getOptionValue(hostOption);
        String str = null;
        if (!option.equalsIgnoreCase(nullHostValue))
            str = option;

        return str;
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ '\u001b');
        }
        return chars;
    }

    /**
     * XORs each char in place with a key picked by index modulo 5; for example index 3 gives 3 % 5
     * = 3 and uses 'q'. The result is interned so equal texts share one instance.
     */
    private static String decryptString(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? '\b' : (i % 5 == 1 ? 'Z' : (i % 5 == 2 ? ' ' : (i % 5 == 3 ? 'q' : '\u001b')))));
        }
        return new String(chars).intern();
    }
}
