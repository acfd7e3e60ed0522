/*
 * Codec for ConnectRequest. The wire order is a short string, an eight-byte big-endian long and a
 * boolean. read and write must keep this order: read pulls the fields as name, last-modified time
 * and read-only flag, and passes them positionally to the ConnectRequest constructor, whose fields
 * are target, timeoutMillis and secure. Both directions hand the same static text constant to
 * ShortStringCodec.
 */
package com.elrorio.inet;

import com.elrorio.util.io.primitive.BooleanCodec;
import com.elrorio.util.io.primitive.LongCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class NamedValueCodec extends AbstractMessageCodec
{
    
    static private final String text = decodeText(decodeChars(""));

    @Override
    public Message read(InputStream inputStream)
        throws IOException
    {
        // Fields are read strictly in sequence, so a short or truncated stream fails at whichever
        // read runs out of bytes first.
        String newName = ShortStringCodec.readBigEndianValue(text, inputStream);
        long sourceLastModified = LongCodec.readBigEndianValue(inputStream);
        boolean targetReadOnly = BooleanCodec.readValue(inputStream);
        return new ConnectRequest(newName, sourceLastModified, targetReadOnly);
    }

    @Override
    public void write(Message message, OutputStream outputStream)
        throws IOException
    {
        // The cast restricts write to ConnectRequest; any other message throws ClassCastException.
        ConnectRequest renameMessage = (ConnectRequest)message;
        ShortStringCodec.writeBigEndianValue(renameMessage.target, text, outputStream);
        LongCodec.writeBigEndianValue(renameMessage.timeoutMillis, outputStream);
        BooleanCodec.writeValue(renameMessage.secure, outputStream);
    }
    
    // XOR-decodes an obfuscated string constant
    static private char[] decodeChars(String c)
    {
        char[] cArray = c.toCharArray();
        if (cArray.length < 2)
			cArray[0] ^= (char)79;
        return cArray;
    }
    
    /**
     * Applies a five-step repeating XOR key to each char in place and interns the result.
     */
    private static String decodeText(char[] cArray)
    {
        final int length;
        final char[] a;
        if ((length=(a=cArray).length) > 0)
            for (int i = 0; length > i; i++) {
                a[i] ^= (int)(i%5 == 0 ? '!' :
                			  i%5 == 1 ? '9' :
                			  i%5 == 2 ? '\030' :
                			  i%5 == 3 ? 'A' : 
                			  'O');
		}
        return new String(a).intern();
    }

}
