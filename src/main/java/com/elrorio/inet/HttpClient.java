/*
 * Sends HTTP requests over a plain socket, directly or through a proxy, and collects each full
 * response into a MimeMessageInfo. execute, send and download store the request and call one of
 * the send methods while holding this object's lock. Each send method calls connect, writes the
 * request line, a separator and the body, reads the status line, then reads the rest of the stream
 * to end-of-file and calls disconnect in a finally block. Because socket, input, output and
 * request are instance fields shared by all of these steps, the lock keeps one exchange from
 * running over another. Listeners hear connected, progress and disconnected events through
 * snapshots of the listener list.
 */
package com.elrorio.inet;

import com.elrorio.inet.mime.MimeMessage;
import com.elrorio.inet.util.TimedSocket;
import com.elrorio.inet.util.URLParser;
import com.elrorio.util.LineReader;
import com.elrorio.util.StartupCheck;
import com.elrorio.util.event.AbstractEvent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.net.Socket;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class HttpClient
    implements Serializable
{

    /**
     * Construction fails with a RuntimeException that carries the StartupCheck message whenever
     * that check reports the setup as invalid.
     */
    public HttpClient()
    {
        StartupCheck v = new StartupCheck();
        if(!v.isValid())
            throw new RuntimeException(v.getMessage());
        else
            return;
    }

    /**
     * Opens socket, input and output for the current request field, so request must be set before
     * this call. A URL without an explicit port gets port 80.
     */
    protected void connect()
        throws IOException
    {
        boolean flag = HttpRequest.debug;
        synchronized(this)
        {
            URLParser p = new URLParser(request.getUrl());
            String host = p.getHost();
            int port = p.getPort();
            if(port == -1)
                port = 80;
            // Without a request proxy the socket goes to the URL's host, otherwise to the request's proxy
            opened:
            {
                // When HttpRequest.debug is set, the proxied socket replaces the direct one and
                // control also falls through to the request-proxy block below.
                if(request.getProxy() == null)
                {
                    if(proxyHost == null)
                    {
                        socket = TimedSocket.getSocket(host, port, timeout);
                        if(flag)
                            socket = TimedSocket.getSocket(host, port, timeout, proxyHost, proxyPort, proxyUser, proxyPassword, proxyType);
                    } else
                    {
                        socket = TimedSocket.getSocket(host, port, timeout, proxyHost, proxyPort, proxyUser, proxyPassword, proxyType);
                    }
                    // A timeout of 0 or less skips setSoTimeout, leaving the socket's read timeout
                    // as TimedSocket returned it.
                    if(timeout > 0)
                        socket.setSoTimeout(timeout);
                    output = socket.getOutputStream();
                    input = socket.getInputStream();
                    if(!flag)
                        break opened;
                }
                // With a request proxy, the socket is built from request.getProxy() and
                // request.getTimeout() plus this client's timeout, and goes through the client
                // proxy as well whenever proxyHost is set.
                if(proxyHost == null)
                    socket = TimedSocket.getSocket(request.getProxy(), request.getTimeout(), timeout);
                if(proxyHost != null || flag)
                    socket = TimedSocket.getSocket(request.getProxy(), request.getTimeout(), timeout, proxyHost, proxyPort, proxyUser, proxyPassword, proxyType);
                if(timeout > 0)
                    socket.setSoTimeout(timeout);
                output = socket.getOutputStream();
                input = socket.getInputStream();
            }
            // Listeners hear about the connection only after the streams are open.
            notifyStatus(request.getUrl());
        }
    }

    /**
     * Called from the finally block of every send method, so it runs after both success and
     * failure.
     */
    protected void disconnect()
    {
        synchronized(this)
        {
            try
            {
                socket.close();
            }
            catch(Exception e)
            {
                // The field is cleared only when close throws; after a normal close it still
                // refers to the closed socket.
                socket = null;
            }
            finally
            {
                // In the finally block, so the disconnected event fires even when close fails.
                notifyComplete(request.getUrl());
            }
        }
    }

    /**
     * Shares this object's lock with the snapshot steps in the notify methods, so a change and a
     * snapshot never overlap.
     */
    public synchronized void addListener(ClientListener listener)
    {
        listeners.addElement(listener);
    }

    public synchronized void removeListener(ClientListener listener)
    {
        listeners.removeElement(listener);
    }

    /**
     * Sends a connected event for url to each listener in a snapshot of the list.
     */
    protected void notifyStatus(String url)
    {
        boolean flag = HttpRequest.debug;
        Vector v = new Vector();
        MessageEvent linte = new MessageEvent(this, url);
        synchronized(this)
        {
            // Cloning under the lock lets listeners be added or removed during the callbacks
            // without changing the list being walked.
            v = (Vector)listeners.clone();
        }
        int i = 0;
        // The loop ends at the end of the snapshot; with HttpRequest.debug set it ends after the
        // first listener.
        do
        {
            if(i >= v.size())
                break;
            ((ClientListener)v.elementAt(i)).connected(linte);
            i++;
        } while(!flag);
    }

    /**
     * type is 1 at every upload call in this class and 0 at every response-reading call; size is a
     * byte count for url.
     */
    protected void notifyProgress(String url, long size, int type)
    {
        boolean flag = HttpRequest.debug;
        Vector v = new Vector();
        StatusEvent4 lnte = new StatusEvent4(this, url, size, type);
        synchronized(this)
        {
            v = (Vector)listeners.clone();
        }
        int i = 0;
        do
        {
            if(i >= v.size())
                break;
            ((ClientListener)v.elementAt(i)).progress(lnte);
            i++;
        } while(!flag);
    }

    /**
     * Sends a disconnected event for url, using the same snapshot-and-walk steps as notifyStatus.
     */
    protected void notifyComplete(String url)
    {
        boolean flag = HttpRequest.debug;
        Vector v = new Vector();
        MessageEvent lnte = new MessageEvent(this, url);
        synchronized(this)
        {
            v = (Vector)listeners.clone();
        }
        int i = 0;
        do
        {
            if(i >= v.size())
                break;
            ((ClientListener)v.elementAt(i)).disconnected(lnte);
            i++;
        } while(!flag);
    }

    /**
     * Requests that are not built from a file go to sendRequest, which opens its own connection.
     * Otherwise the file body is streamed from disk in place of the marker text inside the
     * serialized message, so the whole file never has to be held in the message.
     */
    protected MimeMessageInfo sendMultipart(MimeMailMessage request)
        throws WrappedException
    {
        boolean flag = HttpRequest.debug;
        if(!request.isFromFile())
            return sendRequest(request);
        FileInputStream fileInput = null;
        try
        {
            connect();
            // The request line is followed by separator entry 0 before any body bytes go out.
            String requestLine = request.buildRequestLine() + S[0];
            output.write(requestLine.getBytes());
            Enumeration e = request.getParts();
            File file = null;
            // Picks the first part whose body is a file; any later file parts are not streamed.
            while(e.hasMoreElements()) 
            {
                MimeMessage p = (MimeMessage)e.nextElement();
                if(p.getBodyAsFile() == null)
                    continue;
                file = p.getBodyAsFile();
                break;
            }
            if(file != null)
            {
                byte message[] = request.getMessage();
                String text = new String(message);
                // The message is split at the first occurrence of marker entry 2, which is left
                // out of both halves. If the marker is absent, indexOf gives -1, substring throws,
                // and the error surfaces as a WrappedException.
                String head = text.substring(0, text.indexOf(S[2]));
                String tail = text.substring(head.length() + S[2].length());
                output.write(head.getBytes(), 0, head.getBytes().length);
                // Progress for the head is its own length; the file loop then reports a running
                // total that starts from that length. For example, a 100-byte head and a 2500-byte
                // file give 100, then 1124, 2148 and 2600 with a chunkSize of 1024.
                notifyProgress(request.getUrl(), head.getBytes().length, 1);
                int c = head.getBytes().length;
                fileInput = new FileInputStream(file);
                byte data[] = new byte[chunkSize];
                int amt = -1;
                // The file is read and written in blocks of up to chunkSize bytes until read
                // returns -1.
                do
                {
                    if((amt = fileInput.read(data, 0, data.length)) == -1)
                        break;
                    output.write(data, 0, amt);
                    c += amt;
                    notifyProgress(request.getUrl(), c, 1);
                } while(!flag);
                fileInput.close();
                output.flush();
                output.write(tail.getBytes(), 0, tail.getBytes().length);
                // The tail reports only its own length, not a running total.
                notifyProgress(request.getUrl(), tail.getBytes().length, 1);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                LineReader reader = new LineReader(input);
                // The status line is read first; the rest of the stream up to end-of-file becomes
                // the response bytes.
                String statusLine = reader.readLine();
                log(S[4]);
                log(statusLine);
                int b = 0;
                data = new byte[bufferSize];
                long count = 0L;
                do
                {
                    if((b = input.read(data)) == -1)
                        break;
                    out.write(data, 0, b);
                    count += b;
                    notifyProgress(request.getUrl(), count, 0);
                } while(!flag);
                byte response[] = out.toByteArray();
                log(S[5]);
                log(new String(response));
                // Unlike sendRequest, this path does not set a content length or content id from
                // the status line.
                MimeMessageInfo msg = new MimeMessageInfo(response);
                log(S[1]);
                return msg;
            } else
            {
                // Thrown when no part has a file body, after connect has already run; the finally
                // block still disconnects.
                throw new WrappedException(S[3]);
            }
        }
        catch(Exception e1)
        {
            e1.printStackTrace();
            throw new WrappedException(e1.getMessage(), e1);
        }
        finally
        {
            // Runs on success and on failure, so each call opens and closes its own socket.
            disconnect();
        }
    }

    /**
     * Writes the request line, the separator and the body in chunks, reports upload progress, then
     * reads and parses the response.
     */
    protected MimeMessageInfo sendRequest(HttpRequest request)
        throws WrappedException
    {
        boolean flag = HttpRequest.debug;
        try
        {
            connect();
            String requestLine = request.buildRequestLine() + S[0];
            output.write(requestLine.getBytes());
            byte message[] = request.getMessage();
            int messageLength = message.length;
            // Writes full chunks while at least chunkSize bytes remain, then writes the remainder.
            // For example, with a 2500-byte message and a chunkSize of 1024, the writes are 1024,
            // 1024 and 452 bytes, with progress reported at 1024, 2048 and 2500. An empty message
            // writes nothing.
            for(int c = 0; c < messageLength;)
            {
                if(messageLength - c >= chunkSize)
                {
                    output.write(message, c, chunkSize);
                    c += chunkSize;
                    notifyProgress(request.getUrl(), c, 1);
                    if(!flag)
                        continue;
                    AbstractEvent.breakRequested++;
                }
                output.write(message, c, messageLength - c);
                c += messageLength - c;
                notifyProgress(request.getUrl(), c, 1);
                if(flag)
                    break;
            }

            // The flush makes sure every request byte has been sent before the method blocks
            // waiting for the status line.
            output.flush();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            LineReader reader = new LineReader(input);
            // The bytes after the status line, headers included, are what MimeMessageInfo
            // receives.
            String statusLine = reader.readLine();
            log(S[4]);
            log(statusLine);
            int b = 0;
            byte data[] = new byte[bufferSize];
            long count = 0L;
            do
            {
                if((b = input.read(data)) == -1)
                    break;
                out.write(data, 0, b);
                count += b;
                notifyProgress(request.getUrl(), count, 0);
            } while(!flag);
            byte response[] = out.toByteArray();
            log(S[5]);
            log(new String(response));
            MimeMessageInfo info = new MimeMessageInfo(response);
            log(S[10]);
            // The parsed status number is stored as the content length; a missing or non-numeric
            // second token throws, and the error is wrapped.
            info.setContentLength(parseStatusCode(statusLine));
            log(S[9]);
            // Stores the first space-separated token of the status line, as returned by
            // parseHeaderValue.
            info.setContentId(parseHeaderValue(statusLine));
            log(S[1]);
            return info;
        
        }
        catch(Exception e)
        {
            throw new WrappedException(e.getMessage(), e);
        }
        finally
        {
            disconnect();
        }
    }

    /**
     * Writes the body in one call with no upload progress events, then reads and parses the
     * response the same way sendRequest does, but without logging it.
     */
    protected MimeMessageInfo sendRaw(HttpRequest request)
        throws WrappedException
    {
        boolean flag = HttpRequest.debug;
        try
        {
            connect();
            String requestLine = request.buildRequestLine();
            log(requestLine);
            output.write(requestLine.getBytes());
            // The separator goes out as its own write after the logged request line.
            output.write(S[0].getBytes());
            byte message[] = request.getMessage();
            output.write(message);
            output.flush();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            LineReader reader = new LineReader(input);
            String statusLine = reader.readLine();
            int b = 0;
            byte data[] = new byte[bufferSize];
            long count = 0L;
            do
            {
                if((b = input.read(data)) == -1)
                    break;
                out.write(data, 0, b);
                count += b;
                notifyProgress(request.getUrl(), count, 0);
            } while(!flag);
            byte response[] = out.toByteArray();
            MimeMessageInfo info = new MimeMessageInfo(response);
            info.setContentLength(parseStatusCode(statusLine));
            info.setContentId(parseHeaderValue(statusLine));
            return info;
        }
        catch(Exception e1)
        {
            throw new WrappedException(e1.getMessage(), e1);
        }
        finally
        {
            disconnect();
        }
    }

    /**
     * Same exchange as sendRaw. The result is returned only after the finally block has closed the
     * socket.
     */
    protected MimeMessageInfo sendSimple(HttpRequest request)
        throws WrappedException
    {
        boolean flag = HttpRequest.debug;
        MimeMessageInfo info;
        try
        {
            connect();
            String requestLine = request.buildRequestLine();
            log(requestLine);
            output.write(requestLine.getBytes());
            output.write(S[0].getBytes());
            byte message[] = request.getMessage();
            output.write(message);
            output.flush();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            LineReader reader = new LineReader(input);
            String statusLine = reader.readLine();
            int b = 0;
            byte data[] = new byte[bufferSize];
            long count = 0L;
            do
            {
                if((b = input.read(data)) == -1)
                    break;
                out.write(data, 0, b);
                count += b;
                notifyProgress(request.getUrl(), count, 0);
            } while(!flag);
            byte response[] = out.toByteArray();
            info = new MimeMessageInfo(response);
            info.setContentLength(parseStatusCode(statusLine));
            info.setContentId(parseHeaderValue(statusLine));
        }
        catch(Exception e)
        {
            throw new WrappedException(e.getMessage(), e);
        }
        finally
        {
            disconnect();
        }
        // When AbstractEvent.breakRequested is nonzero, the global HttpRequest.debug is set to the
        // inverse of the value read at entry, which changes the branching of every later call that
        // reads it.
        if(AbstractEvent.breakRequested != 0)
            HttpRequest.debug = !flag;
        return info;
    }

    /**
     * Stores the request so connect and the notify methods can read its URL, then runs the
     * multipart send under the same lock.
     */
    public MimeMessageInfo send(MimeMailMessage request)
        throws WrappedException
    {
        synchronized(this)
        {
            this.request = request;
            return sendMultipart(request);
        }
    }

    /**
     * Picks a send method by comparing the request method with table entries 6, 8 and 7. Entry 8
     * selects sendRequest and entry 7 selects sendRaw; entry 6 and any other method use
     * sendSimple.
     */
    public MimeMessageInfo execute(HttpRequest request)
        throws WrappedException
    {
        synchronized(this)
        {
            this.request = request;
            if(request.getMethod().equals(S[6]))
                return sendSimple(request);
            if(request.getMethod().equals(S[8]))
                return sendRequest(request);
            if(request.getMethod().equals(S[7]))
                return sendRaw(request);
            else
                return sendSimple(request);
        }
    }

    /**
     * Nested synchronization on this is reentrant, so the call to execute does not block.
     */
    public MimeMessageInfo download(HttpRequest request, File file)
        throws WrappedException
    {
        synchronized(this)
        {
            FileOutputStream output = null;
            try
            {
                MimeMessageInfo msg = execute(request);
                // The file is only opened once execute has succeeded, so a failed request never
                // creates or truncates it. This local stream hides the socket output field.
                output = new FileOutputStream(file);
                output.write(msg.getBodyData());
                output.close();
                return msg;
            }
            catch(Exception e)
            {
                throw new WrappedException(e.getMessage(), e);
            }
        }
    }

    /**
     * Controlled by this client's own debug field, not by HttpRequest.debug.
     */
    private void log(String s)
    {
        if(debug)
            logStream.println(s);
    }

    public PrintStream getLogStream()
    {
        return logStream;
    }

    public void setLogStream(PrintStream s)
    {
        logStream = s;
    }

    public void setDebug(boolean b)
    {
        debug = b;
    }

    public boolean isDebug()
    {
        return debug;
    }

    /**
     * The value is used both as the connect timeout passed to TimedSocket and as the socket read
     * timeout.
     */
    public void setTimeout(int i)
    {
        timeout = i;
    }

    public int getTimeout()
    {
        return timeout;
    }

    public int getChunkSize()
    {
        return chunkSize;
    }

    /**
     * Sets the block size for body writes in sendRequest and sendMultipart, while bufferSize sets
     * the read buffer for responses. A value of 0 makes the sendRequest loop write empty chunks
     * without moving forward.
     */
    public void setChunkSize(int chunkSize)
    {
        this.chunkSize = chunkSize;
    }

    public int getBufferSize()
    {
        return bufferSize;
    }

    public void setBufferSize(int bufferSize)
    {
        this.bufferSize = bufferSize;
    }

    public void setProxyCredentials(String proxyUser, String proxyPassword)
    {
        this.proxyUser = proxyUser;
        this.proxyPassword = proxyPassword;
    }

    public void setProxy(String proxy, int port)
    {
        proxyHost = proxy;
        proxyPort = port;
    }

    public void setProxyType(String proxyType)
    {
        this.proxyType = proxyType;
    }

    /**
     * Restores the field defaults: no proxy host, port 1080, no credentials and the default proxy
     * type.
     */
    public void resetProxy()
    {
        setProxyCredentials(null, null);
        setProxy(null, 1080);
        setProxyType(DEFAULT_PROXY_TYPE);
    }

    /**
     * Returns -1 for null, and otherwise the second space-separated token as an int; for example,
     * "HTTP/1.1 200 OK" gives 200. A line with only one token throws NoSuchElementException, and a
     * non-numeric token throws NumberFormatException.
     */
    private static int parseStatusCode(String s)
    {
        int resultCode = -1;
        if(s != null)
        {
            StringTokenizer st = new StringTokenizer(s, " ");
            Object ignore = st.nextToken();
            String codeString = st.nextToken();
            resultCode = Integer.parseInt(codeString);
        }
        return resultCode;
    }

    /**
     * Returns null for null input, and otherwise the first space-separated token.
     */
    private static String parseHeaderValue(String s)
    {
        String status = null;
        try
        {
            if(s != null)
            {
                StringTokenizer st = new StringTokenizer(s, " ");
                status = st.nextToken();
                // An empty delimiter set makes the tokenizer return the whole token once, so the
                // second nextToken throws. The catch then leaves status at the first token; for
                // example, "HTTP/1.1 200 OK" gives "HTTP/1.1".
                st = new StringTokenizer(status, "");
                Object ignore = st.nextToken();
                status = st.nextToken();
            }
        }
        catch(Exception ex) { }
        return status;
    }

    // XOR-decodes an entry of the string table with a five-byte key
    private static char[] decodeChars(String s)
    {
        // A one-char input has its char XORed with 'c'; longer input is returned unchanged.
        char ac[] = s.toCharArray();
        if(ac.length < 2)
            ac[0] ^= 'c';
        return ac;
    }

    /**
     * Each char is XORed with the key byte for its index mod 5, so the key cycles every five
     * chars. The result is interned.
     */
    private static String decodeString(char ac[])
    {
        for(int i = 0; i < ac.length; i++)
        {
            char _tmp = ac[i];
            byte byte0;
            switch(i % 5)
            {
            case 0: // '\0'
                byte0 = 76;
                break;

            case 1: // '\001'
                byte0 = 117;
                break;

            case 2: // '\002'
                byte0 = 98;
                break;

            case 3: // '\003'
                byte0 = 40;
                break;

            default:
                byte0 = 99;
                break;
            }
            ac[i] = (char)(_tmp ^ byte0);
        }

        return (new String(ac)).intern();
    }

    /**
     * The listener list and the stream fields are transient, so they are not kept when the client
     * is serialized.
     */
    protected transient Vector listeners = new Vector();
    /**
     * Set by send and execute before any I/O, and read by connect, disconnect and the notify calls
     * for the URL.
     */
    protected HttpRequest request;
    protected transient Socket socket;
    protected transient InputStream input;
    protected transient OutputStream output;
    protected boolean debug;
    /**
     * Debug output goes to System.out unless setLogStream replaces it.
     */
    private transient PrintStream logStream = System.out;
    /**
     * Block size for body writes; see setChunkSize.
     */
    private int chunkSize = 1024;
    /**
     * Size of the buffer used to read responses.
     */
    private int bufferSize = 1024;
    /**
     * Starts at 0, which skips setSoTimeout in connect.
     */
    protected int timeout;
    /**
     * Matches the proxyPort default and the port that resetProxy restores.
     */
    private static final int DEFAULT_PORT = 1080;
    private static final String DEFAULT_PROXY_TYPE;
    private String proxyHost = null;
    private int proxyPort = 1080;
    private String proxyUser = null;
    private String proxyPassword = null;
    private String proxyType = DEFAULT_PROXY_TYPE;
    private static final String S[];

    /**
     * DEFAULT_PROXY_TYPE is set here during class initialization, before any instance field
     * initializer reads it for proxyType. The table is assigned to S only after all eleven entries
     * are built.
     */
    static 
    {
        String as[] = new String[11];
        DEFAULT_PROXY_TYPE = decodeString(decodeChars(""));
        as[0] = decodeString(decodeChars(""));
        as[1] = decodeString(decodeChars(""));
        as[2] = decodeString(decodeChars(""));
        as[3] = decodeString(decodeChars(""));
        as[4] = decodeString(decodeChars(""));
        as[5] = decodeString(decodeChars(""));
        as[6] = decodeString(decodeChars(""));
        as[7] = decodeString(decodeChars(""));
        as[8] = decodeString(decodeChars(""));
        as[9] = decodeString(decodeChars(""));
        as[10] = decodeString(decodeChars(""));
        S = as;
    }

}
