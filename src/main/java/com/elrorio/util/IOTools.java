package com.elrorio.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.channels.Channel;
import java.util.Properties;
import java.util.logging.Level;

public class IOTools {


    public static final int EOF = -1;
    private static final String[] encodedStrings;

    static
    {
        encodedStrings =
            new String[]
            {
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
            };
    }

    /**
     * Closes stream without throwing any exceptions.
     * Log exception warning to logGroup
     * @param input {@link InputStream} object.
     */
    public static void close(InputStream input)
    {
        if (input == null)
        {
            return;
        }

        try
        {
            input.close();
        }
        catch (Throwable e)
        {
            logError(encodedStrings[7], e);
        }
    }

    /**
     * Closes stream without throwing any exceptions.
     * Log exception warning to logGroup
     * @param output {@link OutputStream} object.
     */
    public static void close(OutputStream output)
    {
        if (output == null)
        {
            return;
        }

        try
        {
            output.close();
        }
        catch (Throwable e)
        {
            logError(encodedStrings[7], e);
        }
    }

    /**
     * Closes reader without throwing any exceptions.
     * Log exception warning to logGroup
     * @param input {@link Reader} object.
     */
    public static void close(Reader input)
    {
        if (input == null)
        {
            return;
        }

        try
        {
            input.close();
        }
        catch (Throwable e)
        {
            logError(encodedStrings[5], e);
        }
    }

    /**
     * Closes writer without throwing any exceptions.
     * Log exception warning to logGroup
     * @param output {@link Writer} object.
     */
    public static void close(Writer output)
    {
        if (output == null)
        {
            return;
        }

        try
        {
            output.close();
        }
        catch (Throwable e)
        {
            logError(encodedStrings[6], e);
        }
    }

    /**
     * Closes socket without throwing any exceptions.
     * Log exception warning to logGroup
     * @param socket {@link Socket} object.
     */
    public static void close(Socket socket)
    {
        if (socket == null)
        {
            return;
        }

        try
        {
            socket.close();
        }
        catch (Throwable e)
        {
            logError(encodedStrings[2], e);
        }
    }    

    /**
     * Closes server socket without throwing any exceptions.
     * Log exception warning to logGroup
     * @param socket {@link ServerSocket} object.
     */
    public static void close(ServerSocket socket)
    {
        if (socket == null)
        {
            return;
        }

        try
        {
            socket.close();
        }
        catch (Throwable e)
        {
            logError(encodedStrings[2], e);
        }
    }

    /**
     * Closes datagram socket without throwing any exceptions.
     * Log exception warning to logGroup
     * @param socket {@link DatagramSocket} object.
     */
    public static void close(DatagramSocket socket)
    {
        if (socket == null)
        {
            return;
        }

        try
        {
            socket.close();
        }
        catch (Throwable e)
        {
            logError(encodedStrings[2], e);
        }
    }

    /**
     * Closes stream without throwing any exceptions.
     * Log exception warning to logGroup
     * @param closeable {@link java.io.Closeable} object.
     */
    public static void close(Closeable closeable)
    {
        if (closeable == null)
        {
            return;
        }

        try
        {
            closeable.close();
        }
        catch (Throwable e)
        {
            logError(encodedStrings[1], e);
        }
    }

    /**
     * Closes stream without throwing any exceptions.
     * Log exception warning to logLogger
     * @param file {@link RandomAccessFile} object.
     */
    public static void close(RandomAccessFile file)
    {
        if (file == null)
        {
            return;
        }

        try
        {
            file.close();
        }
        catch (Throwable e)
        {
            logError(encodedStrings[4], e);
        }
    }

    /**
     * Closes channel without throwing any exceptions.
     * Log exception warning to logLogger
     * @param channel {@link Channel} object.
     */
    public static void close(Channel channel)
    {
        if (channel == null)
        {
            return;
        }

        try
        {
            channel.close();
        }
        catch (Throwable e)
        {
            logError(encodedStrings[0], e);
        }
    }

    public static int read(InputStream in)
        throws IOException
    {
        int ch = in.read();
        if (ch == EOF)
        {
            throw new EOFException();
        }
        return ch & 0xFF;
    }

    public static byte[] read(byte[] buffer, InputStream inputStream)
        throws IOException
    {
        return read(buffer, 0, buffer.length, inputStream);
    }

    public static byte[] read(byte[] buffer, int start, final int length, InputStream inputStream)
        throws IOException
    {
        int toRead = length;
        while (toRead > 0)
        {
            int bytesRead = inputStream.read(buffer, start, toRead);
            if (bytesRead == -1)
            {
                throw new EOFException();
            }
            start += bytesRead;
            toRead -= bytesRead;
        }
        return buffer;
    }

    public static void read(Buffer buffer, int bytes, InputStream inputStream)
        throws IOException
    {
        if (buffer.available() < bytes)
        {
            buffer.allocate(bytes);
        }
        read(buffer.getBuffer(), buffer.getLength(), bytes, inputStream);
        buffer.setLength(buffer.getLength() + bytes);
    }

    public static byte[] readSequence(InputStream inputStream, byte[] sequence, boolean exclusive)
        throws IOException
    {
        Buffer buffer = new Buffer(64);
        return readSequence(inputStream, buffer, sequence, exclusive, Integer.MAX_VALUE) != EOF ?
            buffer.toByteArray() :
            null;
    }

    public static int readSequence(InputStream inputStream, Buffer buffer, byte[] sequence, boolean exclusive)
        throws IOException
    {
        return readSequence(inputStream, buffer, sequence, exclusive, Integer.MAX_VALUE);
    }

    public static int readSequence(InputStream inputStream, Buffer buffer, byte[] sequence, boolean exclusive,
                                   int maxSize)
        throws IOException
    {
        int readBytes = 0; 
        int val = 0; 
        boolean byteArrayPartFound;
        boolean readByte = false;

        while ( (val = inputStream.read()) != EOF )
        {
            readByte = true;
            readBytes++;
            buffer.append((byte)val);

            byteArrayPartFound = false;
            for (int n = 0; val != EOF && val == (sequence[n] & 0xff);)
            {
                n++;
                if (n == sequence.length)
                {
                    byteArrayPartFound = true;
                    break;
                }
                val = inputStream.read();
                readBytes++;
                buffer.append((byte)val);
            }
            if (val == EOF || byteArrayPartFound || readBytes >= maxSize)
            {
                break; 
            }
        }

        if (!exclusive && readByte && buffer.endsWith(sequence))
        {
            buffer.delete(buffer.getLength() - sequence.length);
            readBytes -= sequence.length;
        }
        return readByte ? readBytes : EOF;
    }

    public static int readSequence(Reader r, StringBuffer buffer, String sequence, boolean exclusive)
        throws IOException
    {
        return readSequence(r, buffer, sequence, exclusive, Integer.MAX_VALUE);
    }

    public static int readSequence(Reader r, StringBuffer buffer, String sequence, boolean exclusive, int maxLength)
        throws IOException
    {
        int readBytes = 0; 
        int val = 0; 
        boolean byteArrayPartFound;
        boolean readByte = false;

        while ( (val = r.read()) != EOF )
        {
            readByte = true;
            readBytes++;
            buffer.append((char)val);

            byteArrayPartFound = false;
            for (int n = 0; val != EOF && val == (sequence.charAt(n) & 0xffff);) 
            {
                n++;
                if (n == sequence.length())
                {
                    byteArrayPartFound = true;
                    break;
                }

                val = r.read();
                readBytes++;
                buffer.append((char)val);
            }
            if (val == EOF || byteArrayPartFound || readBytes >= maxLength)
            {
                break; 
            }
        }

        if (!exclusive && readByte && buffer.toString().lastIndexOf(sequence) == (buffer.length() - sequence.length()))
        {
            buffer.delete(buffer.length() - sequence.length(), buffer.length());
            readBytes -= sequence.length(); 
        }
        return readByte ? readBytes : EOF;
    }

    public static byte[] readFile(InputStream in)
        throws IOException
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try
        {
            copy(in, baos);
            return baos.toByteArray();
        }
        finally
        {
            close(in);
        }
    }

    /**
     * Reads entire file to byte array.
     * @param file {@link File} to read from.
     * @return byte array.
     * @throws java.io.IOException
     */
    public static byte[] readFile(File file)
        throws IOException
    {
        return readFile(new FileInputStream(file));
    }

    /**
     * Reads text from {@link java.io.Reader} and returns it as {@link String},
     * then closes reader.
     * @param r {@link java.io.Reader} object. Can be {@link java.io.FileReader}, {@link java.io.StringReader} and other Readers.
     * @return {@link String} with read text.
     * @throws java.io.IOException
     * @see #writeFile(String, java.io.Writer)
     */
    public static String readFile(Reader r)
        throws IOException
    {
        StringWriter stringWriter = new StringWriter();
        try
        {
            copy(r, stringWriter);
            return stringWriter.toString();
        }
        finally
        {
            close(r);
        }
    }

    /**
     * Reads entire file to {@link String}
     * @param file {@link File} to read from.
     * @param charsetName Charset that used to read file.
     * @return String with data read
     * @throws java.io.IOException
     */
    public static String readFile(File file, String charsetName)
        throws IOException
    {
        return readFile(new InputStreamReader(new FileInputStream(file), charsetName));
    }

    /**
     * Writes data to {@link OutputStream}, then closes it.
     * @param content {@link byte[]} array of data to write to file.
     * @param out {@link OutputStream} object, usually {@link FileOutputStream}
     * @throws java.io.IOException
     * @see #readFile(java.io.InputStream)
     */
    public static void writeFile(byte[] content, OutputStream out)
        throws IOException
    {
        try
        {
            out.write(content);
        }
        finally
        {
            close(out);
        }
    }

    /**
     * Writes data to {@link File}.
     * @param content {@link byte[]} data to write to file.
     * @param file {@link File} to write to.
     * @throws java.io.IOException
     */
    public static void writeFile(byte[] content, File file)
        throws IOException
    {
        writeFile(content, new FileOutputStream(file));
    }

    /**
     * Writes specified {@link String} to file, then closes writer.
     * @param content String with data to be written to file.
     * @param w {@link Writer} object. Usually {@link java.io.FileWriter}, but can be other stream.
     * @throws java.io.IOException
     * @see #readFile(java.io.Reader)  
     */
    public static void writeFile(String content, Writer w)
        throws IOException
    {
        try
        {
            w.write(content);
        }
        finally
        {
            close(w);
        }
    }

    /**
     * Writes string to file
     * @param content String with data to be written to file.
     * @param file {@link File} to write to.
     * @param charsetName Charset name that used to write to file.
     * @throws java.io.IOException  
     */
    public static void writeFile(String content, File file, String charsetName)
        throws IOException
    {
        writeFile(content, new OutputStreamWriter(new FileOutputStream(file), charsetName));
    }

    /**
     * Writes specified {@link Properties} to file.
     * @param props Properties to be written
     * @param descr Comment that will be written to file header.
     * @param file File to write to
     * @throws java.io.IOException 
     * @see #readPropertiesFile(String)   
     */
    public static void writePropertiesFile(Properties props, String descr, File file)
        throws IOException
    {
        FileOutputStream fos = new FileOutputStream(file);
        try
        {
            props.store(fos, descr);
        }
        finally
        {
            close(fos);
        }
    }

    /**
     * Reads {@link Properties} file. 
     * @param file File with data
     * @return {@link Properties} object with data read
     * @throws java.io.IOException 
     * @see #writePropertiesFile(java.util.Properties, String, java.io.File)
     */
    public static Properties readPropertiesFile(File file)
        throws IOException
    {
        FileInputStream in = new FileInputStream(file);
        Properties props = new Properties();
        try
        {
            props.load(in);
            return props;
        }
        finally
        {
            close(in);
        }
    }

    /**
     * Reads {@link Properties} file. 
     * @param path Path to properties file
     * @return {@link Properties} object with read data
     * @throws java.io.IOException 
     * @see #writePropertiesFile(java.util.Properties, String, java.io.File)
     */
    @SuppressWarnings({"JavaDoc"})
    public static Properties readPropertiesFile(String path)
        throws IOException
    {
        return readPropertiesFile(new File(path));
    }

    /**
     * Returns {@link Properties} resource from classloader.
     * @param relClass Relative class for dir in jar.
     * @param path Path
     * @return {@link Properties} object with data read
     * @throws java.io.IOException 
     */
    public static Properties readPropertiesResource(Class relClass, String path)
        throws IOException
    {
        InputStream in = relClass.getResourceAsStream(path);
        Properties props = new Properties();
        try
        {
            props.load(in);
            return props;
        }
        finally
        {
            close(in);
        }
    }

    /**
     * Reads from {@link java.io.InputStream} and writes to {@link java.io.OutputStream}.
     * Data is read by parts of fixed size of 1024 bytes each. For other buffer size see
     * 	{@link #copy(java.io.InputStream, java.io.OutputStream, int)}
     * @param from {@link java.io.InputStream} object to read from
     * @param to {@link java.io.OutputStream} object that receives data
     * @return amount of bytes copied
     * @throws java.io.IOException 
     * @see #copy(java.io.InputStream, java.io.OutputStream, int)
     */
    public static long copy(InputStream from, OutputStream to)
        throws IOException
    {
        return copy(from, to, 1024);
    }

    /**
     * Reads from {@link java.io.InputStream} and writes to {@link java.io.OutputStream}.
     * Data is read by parts of specified size
     * @param from {@link java.io.InputStream} object to read from
     * @param to {@link java.io.OutputStream} object that receives data
     * @param bufferSize Buffer size
     * @return amount of bytes copied
     * @throws java.io.IOException 
     */
    public static long copy(InputStream from, OutputStream to, int bufferSize)
        throws IOException
    {
        byte[] buf = new byte[bufferSize];
        long copied = 0;
        int read;
        while ( (read = from.read(buf)) != EOF )
        {
            to.write(buf, 0, read);
            copied += read;
        }
        return copied;
    }

    /**
     * Reads from {@link java.io.Reader} and writes to {@link java.io.Writer}.
     * Data is read by parts of fixed size of 32 characters.
     * Note: this method may not be appropriate for large data copying, since
     *      buffer used is very small.
     * @param from {@link java.io.Reader} object to read from
     * @param to {@link java.io.Writer} object that receives data
     * @return amount of characters copied
     * @throws java.io.IOException 
     * @see #copy(java.io.InputStream, java.io.OutputStream, int)
     */
    public static long copy(Reader from, Writer to)
        throws IOException
    {
        char[] buf = new char[32];
        long copied = 0;
        int read;
        while ( (read = from.read(buf)) != EOF )
        {
            to.write(buf, 0, read);
            copied += read;
        }
        return copied;
    }

    /**
     * Reads line-by-line and writes to {@link java.io.BufferedWriter}.
     * @param from {@link java.io.BufferedReader} object to read from
     * @param to {@link java.io.BufferedWriter} object that receives data
     * @throws java.io.IOException
     */
    public static void copy(BufferedReader from, BufferedWriter to)
        throws IOException
    {
        String line;
        while ( (line = from.readLine()) != null )
        {
            to.write(line);
            to.newLine();
        }
        to.flush();
    }

    /**
     * Copies file.
     * @param source source file
     * @param target target file.
     * @return amount of bytes copied
     * @throws IOException
     */
    public static long copy(File source, File target)
        throws IOException
    {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try
        {
            fis = new FileInputStream(source);
            fos = new FileOutputStream(target);
            return copy(fis, fos);
        }
        finally
        {
            close(fis);
            close(fos);
        }
    }

    /**
     * Converts {@link Throwable} to {@link IOException}.
     * @param t {@link Throwable} object.
     * @return {@link IOException}.
     */
    public static IOException ioException(Throwable t)
    {
        if (t instanceof IOException)
        {
            return (IOException)t;
        }
        IOException e = new IOException(t.getMessage());
        e.initCause(t);
        return e;
    }

    /**
     * Logs error to internal logLogger
     * @param msg Message
     * @param t Throwable. (Optional)
     */
    private static void logError(String msg, Throwable t)
    {
        java.util.logging.Logger.getLogger(encodedStrings[3]).log(Level.WARNING, msg, t);
    }

    private IOTools()
    {

    }

    private static char[] decodeChars(String s)
    {
        char[] c = s.toCharArray();
        if(c.length < 2)
            c[0] ^= 0x3e;
        return c;
    }

    private static String decodeString(char c[])
    {
        int len = c.length;
        for (int i = 0; len > i; i++)
        {
            int switchMod = i % 5;
            c[i] ^= (char)(switchMod != 0 ? switchMod != 1 ? switchMod != 2 ? switchMod != 3 ? 62 : 41 : 52 : 93 : 102);
        }

        return (new String(c)).intern();
    }


}
