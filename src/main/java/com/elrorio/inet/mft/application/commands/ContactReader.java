/*
 * Reads `Contact` records line by line. `read` takes the next terminator-delimited value and
 * splits it into quoted fields: first name, last name, email and phone. Empty email or phone
 * become null. End of stream yields null. A failing line is printed and skipped in verbose mode,
 * otherwise rethrown as an `IOException`.
 */
package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.mft.Contact;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.io.DataReader;
import com.elrorio.util.io.primitive.LineCodec;

import java.io.IOException;
import java.io.InputStream;

public class ContactReader
    implements DataReader<Contact>
{

    private static final String terminator = decode(prepare(""));
    private static final char quoteChar = 34;
    private static final String separator = "";
    private final boolean verbose;

    public ContactReader(boolean verbose)
    {
        this.verbose = verbose;
    }

    /**
     * All four fields are required; a shorter line throws an index exception that goes to
     * `handleReadError`.
     */
    public Contact read(InputStream in)
        throws IOException
    {
        while(true) 
        {
            String value = LineCodec.readValue(terminator, in);
            if(isEndOfInput(value))
                return null;
            try
            {
                String name[] = StringTools.splitQuoted(value, "", '"', '"', true);
                String firstName = name[0].trim();
                String lastName = name[1].trim();
                String email = name[2];
                String phoneNumber = name[3].trim();
                // Email is not trimmed, so a single space stays as the email, while an all-space
                // phone trims to empty and becomes null.
                return new Contact(firstName, lastName, email.length() <= 0 ? null : email, phoneNumber.length() <= 0 ? null : phoneNumber);
            }
            catch(Exception e)
            {
                handleReadError(e, value);
            }
        }
    }

    private boolean isEndOfInput(String value)
    {
        return value == null;
    }

    /**
     * Returning lets `read` continue with the next line; throwing ends reading for the caller.
     */
    private void handleReadError(Exception e, String value)
        throws IOException
    {
        if(verbose)
        {
            System.out.printf(errorFormat, new Object[] {
                value
            });
            e.printStackTrace(System.out);
            return;
        } else
        {
            throw IOTools.ioException(e);
        }
    }

    /**
     * Format string taking the failing line as its single argument.
     */
    private static final String errorFormat = decode(prepare(""));

    /**
     * A single-character string gets its first char XORed once more before `decode`.
     */
    private static char[] prepare(String s) {
        char ac[] = s.toCharArray();
        if(ac.length < 2)
            ac[0] = (char)(ac[0] ^ 0x64);
        return ac;
    }

    // XOR-decodes an embedded string constant
    private static String decode(char ac[]) {
        int i = ac.length;
        char ac1[] = ac;
        for(int j = 0; j < i; j++) {
            char c = ac1[j];
            int k = j;
            // The key is picked by `j % 5` and repeats every five characters, and the input array
            // is modified in place.
            ac1[k] = (char)(c ^ (j % 5 != 0 ? j % 5 != 1 ? j % 5 != 2 ? j % 5 != 3 ? 100 : 28 : 15 : 41 : 31));
        }

        return new String(ac1).intern();
    }

}
