package com.elrorio.inet.imap;

import com.elrorio.inet.email.EmailMessage;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.inet.util.Base64;
import com.elrorio.inet.util.MD5;
import com.elrorio.inet.util.TimedSocket;
import com.elrorio.util.Verifier;
import com.elrorio.util.event.AbstractEvent;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * <p>This class can be used to download email
 * from a remote IMAP server.  The user simply needs to instantiate
 * this class, set up a few parameters like the hostname and username,
 * and call <code>connect()</code>.
 * 
 */

public class Imap implements Serializable
{
   private static final int DEFAULT_PROXY_PORT = 1080;
    private static final String DEFAULT_PROXY_TYPE;
    
    static 
    {
        DEFAULT_PROXY_TYPE = xorDecode(toXorChars(""));
    }


    private static final String LINE_SEPARATOR;
    static
    {
      LINE_SEPARATOR = xorDecode(toXorChars(""));
    }

    private static final String[] commandStrings;
    static 
    {
        String[] commands = new String[49];
        commands[47] = xorDecode(toXorChars(""));
        commands[32] = xorDecode(toXorChars(""));
        commands[28] = xorDecode(toXorChars(""));
        commands[16] = xorDecode(toXorChars(""));
        commands[17] = xorDecode(toXorChars(""));
        commands[0] = xorDecode(toXorChars(""));
        commands[12] = xorDecode(toXorChars(""));
        commands[14] = xorDecode(toXorChars(""));
        commands[8] = xorDecode(toXorChars(""));
        commands[34] = xorDecode(toXorChars(""));
        commands[2] = xorDecode(toXorChars(""));
        commands[19] = xorDecode(toXorChars(""));
        commands[13] = xorDecode(toXorChars(""));
        commands[5] = xorDecode(toXorChars(""));
        commands[9] = xorDecode(toXorChars(""));
        commands[10] = xorDecode(toXorChars(""));
        commands[4] = xorDecode(toXorChars(""));
        commands[3] = xorDecode(toXorChars(""));
        commands[20] = xorDecode(toXorChars(""));
        commands[30] = xorDecode(toXorChars(""));
        commands[31] = xorDecode(toXorChars(""));
        commands[15] = xorDecode(toXorChars(""));
        commands[27] = xorDecode(toXorChars(""));
        commands[38] = xorDecode(toXorChars(""));
        commands[37] = xorDecode(toXorChars(""));
        commands[45] = xorDecode(toXorChars(""));
        commands[46] = xorDecode(toXorChars(""));
        commands[11] = xorDecode(toXorChars(""));
        commands[18] = xorDecode(toXorChars(""));
        commands[24] = xorDecode(toXorChars(""));
        commands[44] = xorDecode(toXorChars(""));
        commands[43] = xorDecode(toXorChars(""));
        commands[26] = xorDecode(toXorChars(""));
        commands[39] = xorDecode(toXorChars(""));
        commands[29] = xorDecode(toXorChars(""));
        commands[21] = xorDecode(toXorChars(""));
        commands[6] = xorDecode(toXorChars(""));
        commands[48] = xorDecode(toXorChars(""));
        commands[40] = xorDecode(toXorChars(""));
        commands[36] = xorDecode(toXorChars(""));
        commands[35] = xorDecode(toXorChars(""));
        commands[7] = xorDecode(toXorChars(""));
        commands[42] = xorDecode(toXorChars(""));
        commands[41] = xorDecode(toXorChars(""));
        commands[33] = xorDecode(toXorChars(""));
        commands[25] = xorDecode(toXorChars(""));
        commands[1] = xorDecode(toXorChars(""));
        commands[22] = xorDecode(toXorChars(""));
        commands[23] = xorDecode(toXorChars(""));
        commandStrings = commands;
    }


   private transient PrintStream debugStream = System.out;
   private boolean debug = false;
   protected String hostname = "";
   protected String currentMailbox = "";
   protected int port = 143;
   private boolean delete;
   protected transient BufferedInputStream input;
   protected transient BufferedOutputStream output;
   private transient Socket socket;
   protected transient Vector imapListeners = new Vector();
   private int commandCounter = 0;

    protected int connectTimeout = 30000;
    protected int readTimeout = 30000;
    public static int breakFlag;

    // Proxy variables
    private String proxyHost = null;
    private int proxyPort = DEFAULT_PROXY_PORT;
    private String proxyUsername = null;
    private String proxyPassword = null;
    private String proxyType = DEFAULT_PROXY_TYPE;
    protected String username = "";
    protected String password = "";
    protected int timeout = 30000;

    private static final byte CR = 13;
    private static final byte LF = 10;

   /***********************
    * Auth modes
    ***********************/
   /**
    * Normal login
    */
   public static final int AUTH_LOGIN = 0;

   /**
    * CRAM-MD5 authentication
    */
   public static final int AUTH_CRAM_MD5 = 1;

   protected int authMode = AUTH_LOGIN;

    /***********************
     * Flag setting modes
     ***********************/
    /** Replace existing flags with specified flags */
    public static final int FLAG_MODE_REPLACE = 0;
    /** Add specified flags to existing flags */
    public static final int FLAG_MODE_ADD = 1;
    /** Remove specified flags */
    public static final int FLAG_MODE_DELETE = 2;

    /***********************
     * Flag setting mode names
     ***********************/
    private static final String[] FLAG_MODE_NAMES = new String[] {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };
    /** Seen flag */
    public static final int FLAG_SEEN = 0;
    /** Answered flag */
    public static final int FLAG_ANSWERED = 1;
    /** Flagged flag */
    public static final int FLAG_FLAGGED = 2;
    /** Delete flag */
    public static final int FLAG_DELETED = 3;
    /** Draft flag */
    public static final int FLAG_DRAFT = 4;
    /** Recent flag */
    public static final int FLAG_RECENT = 5;

    /***********************
     * Flag names
     ***********************/
    private static final String[] FLAG_NAMES = new String[] {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),

        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };


   /**
    * Constructs an Imap object.
    */
   public
   Imap()
   {
       //Verification check
           Verifier key = new Verifier();
           if(!key.isValid()) {
               RuntimeException ex = new RuntimeException(key.getMessage());
               throw ex;
           }

   }

   /**
    * Constructs an Imap object.
    * @param hostname String the name of the IMAP server
    * @param username String the username to use on the IMAP server
    * @param password String the password to use on the IMAP server
    */
   public
       Imap(String hostname, String username, String password)
   {
       this();
            this.hostname = hostname;
            this.username = username;
            setPassword(password);
   }

    /**
     * Sets authentication mode.
     * @param AuthMode int default is Imap.AUTH_LOGIN
    * @see #AUTH_CRAM_MD5
     *
     */
    public
        void setAuthMode(int AuthMode) {
        switch (AuthMode) {
        case AUTH_LOGIN:
        case AUTH_CRAM_MD5:
            this.authMode = AuthMode;
            if (breakFlag != 0) {
                this.authMode = AUTH_LOGIN;
            }
            return;
        default:
            this.authMode = AUTH_LOGIN;
            return;
        }
    }

    /**
     * Returns authentication mode.
     * @return int
     *
     */
    public int getAuthMode() {
        return authMode;
    }
  public void setConnectTimeout(int connectTimeout)
  {
    this.connectTimeout = connectTimeout;
  }

    public int getConnectTimeout() {
        return this.connectTimeout;
    }

  public boolean isConnected()
  {
    return (input != null);
  }

  /**
   * Sets whether or not we should spit IMAP commands and server responses
   * out to debugStream.
   * @param debug boolean
   * see {@link #setDebugStream(PrintStream)}
   */
  public void setDebug(boolean debug)
  {
    this.debug = debug;
  }

  /**
   * Returns true if it's in debug mode.
   */
  public boolean isDebug()
  {
     return this.debug;
  }

  /**
   * Stream to write debug messages on.  Only used if isDebug() returns
   * true.
   * @param debugStream PrintStream
   * @see #setDebug(boolean)
   */
  public
      void setDebugStream(PrintStream debugStream)
  {
     this.debugStream = debugStream;
  }

  /**
   * Returns the stream to write debug messages on.  Only used if isDebug()
   * returns true.
   */
  public
      PrintStream getDebugStream()
  {
     return this.debugStream;
  }

  /**
   * When set, this property instructs the component to delete each
   * message from the server after it has been retrieved.
   *
   * @param delete true indicates that the component should delete all
   * messages.
   */
  public void setDelete(boolean delete)
  {
    this.delete = delete;
  }

  /**
   * @return true indicates that the component will delete all messages.
   */
  public boolean isDelete()
  {
    return this.delete;
  }

  /**
   * Sets the IMAP server to connect to.
   * @param hostname String
   */
  public void setHostname(String hostname)
  {
    this.hostname = hostname;
  }

    /**
     * Returns the hostname to connect to.
      * @return String
     */
    public
        String getHostname()
    {
       return hostname;
    }

    /**
     * <P>Returns a collection of mailbox names as Strings from
     * the IMAP server.</P>
     * @return an Enumeration of String objects
      * @throws ImapException
      */
    public
        Enumeration getMailboxes()
        throws ImapException
    {
        int breakFlag1 = breakFlag;
      Vector vector = new Vector();
        StringTokenizer t = null;
        String token;
        String response = issueCommand(commandStrings[26]);

        t = new StringTokenizer(response, LINE_SEPARATOR);
        while (t.hasMoreTokens())
        {
            token = t.nextToken();
            if (token != null && token.length() > 10)
            {
                vector.addElement(token.substring(10));
            }
            if(breakFlag1 != 0)
            break;
        }

      return vector.elements();
    }


    /**
     * <P>Returns a collection of mailbox names as Strings from
     * the IMAP server.
     * @return an Enumeration of String objects
      * @throws ImapException
      */
    public
        Enumeration listMailboxes()
        throws ImapException
    {
        return listMailboxes(null, null);
    }

    /**
     * <P>Returns a collection of mailbox names as Strings from
     * the IMAP server which match the given criteria.
     * @param reference mailbox reference
     * @param name mailbox name
     * @return an Enumeration of String objects
      * @throws ImapException
      */
    public
        Enumeration listMailboxes(String reference, String name)
      throws ImapException
    {
        int breakFlag1 = breakFlag;
      Vector vector = new Vector();
        StringTokenizer t = null;
        if ((reference == null) || (reference.length() == 0)) {
            reference = commandStrings[41];
        }
        if ((name == null) || (name.length() == 0)) {
            name = "";  // no mailbox name
        }
         String response = issueCommand(commandStrings[40] +
                                        reference + " " + name);
        t = new StringTokenizer(response, LINE_SEPARATOR);
        while (t.hasMoreElements())
        {
            String tk = t.nextToken();
            if (tk.endsWith(""))
            {
               char chars[] = tk.toCharArray();
               int i = chars.length - 2;
               int pos = -1;
               while (i > 0)
               {
                  if (chars[i] == '"')
                  {
                     pos = i;
                     if(breakFlag1 == 0)
                     break;
                  }
                  i--;
               }
               tk = tk.substring(pos + 1, tk.length() - 1);
            }
            else
            {
               tk = tk.substring(tk.lastIndexOf(" ")).trim();
            }

            if (tk.startsWith("") &&
                tk.endsWith(""))
            {
               tk = tk.substring(1, tk.lastIndexOf(""));
            }
                vector.addElement(tk);
            if(breakFlag1 != 0)
            break;
        }

      return vector.elements();
    }

    /**
     * Returns the <code>n</code>-th message.  If the delete property is true,
     * then the component will delete the message from the server after it has
     * been retrieved.  If the delete property is false, then it will not.
     * @param msgNum int
     * @return EmailMessage
      * @throws ImapException
      */
   public
       EmailMessage getMessage(int msgNum)
       throws ImapException
   {
        int breakFlag1 = breakFlag;
      EmailMessage messageObj = null;
      ByteArrayOutputStream byteArray = null;
      String fetchCommand = null;
      String tag = null;

         synchronized(this)
          {
           tag = "" + commandCounter++;

           fetchCommand = tag + " " + commandStrings[36] + msgNum + commandStrings[39];

           try
           {
                String line;
                int msgsize, index1, index2;

                if (isConnected() == false)
                {
                    throw new ImapException(commandStrings[11]);
                }

               output.write((fetchCommand + LINE_SEPARATOR).getBytes());
               output.flush();
                  fireImapCommand(fetchCommand);
                  debug(commandStrings[13] + fetchCommand);
                  line = readLine(input);
                  debug(commandStrings[9] + line);
                  if (line.startsWith(tag + commandStrings[15]))
                  {
                     throw new ImapException(line);
                  }
                  if (line.startsWith(tag + commandStrings[8]))
                      {
                         throw new ImapException(line);
                      }
               while (line.startsWith(commandStrings[6] + msgNum + commandStrings[7]) == false)
               {
                  line = readLine(input);
                  debug(commandStrings[9] + line);
                  if(breakFlag1 != 0)
                  break;
               }
               index1 = line.indexOf('{');
               index2 = line.indexOf('}', index1);
               msgsize = Integer.parseInt(line.substring(index1 + 1, index2));
               byteArray = new ByteArrayOutputStream();
               for (int bytes_read = 0; bytes_read < msgsize; ++bytes_read)
               {
                  int b = input.read();
                  if (b == -1)
                  {
                     throw new EOFException();
                  }
                  byteArray.write((byte) b);
                  if (bytes_read != 0 && bytes_read % 1024 == 0)
                  {
                        fireImapMessageProgress(msgNum,
                                                   bytes_read,
                                                   msgsize);
                  }
                  if(breakFlag1 != 0)
                  break;
               }
               fireImapMessageProgress(msgNum, msgsize, msgsize);
                  messageObj = new EmailMessage(byteArray.toByteArray());
                  fireImapMessageRetrieved(messageObj);
                  do
                  {
                     line = readLine(input);
                  } while (line.startsWith(tag + commandStrings[10]) == false);
                  debug(commandStrings[9] + line);
                   fireImapResponse(line);
                  if ( delete )
                  {
                     deleteMessage(msgNum);
                  }
            }
            catch(Exception e)
            {
               throw new ImapException(e.getMessage(), e);
            }
         }
      if (AbstractEvent.breakRequested != 0)
      breakFlag++;

        return messageObj;
    }

    /**
     * Returns the number of messages in this mailbox.
     * @return int
      * @throws ImapException
      */
    public
        int getMessageCount()
        throws ImapException {
      int numMessages = -1;
        String response = null;
        String command = commandStrings[4];
        synchronized(this)
        {
            response = issueCommand(command + " " + quoteIfNeeded(currentMailbox) + commandStrings[3]);

         response = extractBetweenParens(command, response);

            if (response != null)
            {
                   response = response.substring(
                      response.indexOf(' ') + 1);
                   numMessages = Integer.parseInt(response);
                }
        }

      return numMessages;
    }

    /**
     * Returns a specific MIME header from the email message.
     * @param messageNumber the number of the message to retrieve the header from
     * @param headerName the name of the header field to return
     * @return the {@link MimeHeader} object that contains the header information for the message
      * @throws ImapException
      */
    public
        MimeHeader getMessageHeader(int messageNumber, String headerName)
        throws ImapException
    {
        MimeHeader headerRet = null;
        if (headerName == null) {
            throw new ImapException(commandStrings[24] + headerName);
        }
        headerName = headerName.toLowerCase();
        Enumeration headers = getMessageHeaders(messageNumber);
        while(headers.hasMoreElements()) {
            MimeHeader header = (MimeHeader) headers.nextElement();
            if (header.getName().toLowerCase().equals(headerName)) {
                headerRet = header;
                break;
            }
        }

        return headerRet;
    }

    /**
     * Returns all MIME headers for the selected mail message.
     * @param messageNumber the number of the message to retrieve headers from
     * @return an Enumeration which contains all of the headers in the message
      * @throws ImapException
      */
    public
        Enumeration getMessageHeaders(int messageNumber)
        throws ImapException {
        int breakFlag1 = breakFlag;
       EmailMessage message = null;
      ByteArrayOutputStream byteArray = null;
      String fetchCommand = null;
      String tag = null;
       synchronized(this)
        {
           tag = "" + commandCounter++;

           fetchCommand = tag + commandStrings[12] + messageNumber +
              commandStrings[14];
           try
           {
                String line;
                int msgsize, index1, index2;

                if (isConnected() == false)
                {
                    throw new ImapException(commandStrings[11]);
                }

               output.write((fetchCommand + LINE_SEPARATOR).getBytes());
               output.flush();
                  fireImapCommand(fetchCommand);
                  debug(commandStrings[13] + fetchCommand);
                  line = readLine(input);
                  debug(commandStrings[9] + line);
                  if (line.startsWith(tag + commandStrings[15]))
                  {
                     throw new ImapException(line);
                  }
                  if (line.startsWith(tag + commandStrings[8]))
                    {
                       throw new ImapException(line);
                    }

               while (!line.startsWith(commandStrings[6] + messageNumber + commandStrings[7]))
               {
                  line = readLine(input);
                  debug(commandStrings[9] + line);
                  if(breakFlag1 != 0)
                  break;
               }
               index1 = line.indexOf('{');
               index2 = line.indexOf('}', index1);
               msgsize = Integer.parseInt(line.substring(index1 + 1, index2));
               byteArray = new ByteArrayOutputStream();
               for (int bytes_read = 0; bytes_read < msgsize; ++bytes_read)
               {
                  int b = input.read();
                  if (b == -1)
                  {
                     throw new EOFException();
                  }
                  byteArray.write((byte) b);
                  if(breakFlag1 != 0)
                  break;
               }
               message = new EmailMessage(byteArray.toByteArray());

               do
               {
                  line = readLine(input);
               } while (!line.startsWith(tag + commandStrings[10]));
               debug(commandStrings[9] + line);
                   fireImapResponse(line);
            }
            catch(Exception e)
            {
               throw new ImapException( e.getMessage(), e );
            }
         }

      return message.getHeaders();
    }

    /**
     * Returns the ID of all messages which match the given search criteria.
     * @param searchCriteria the criteria to use to extract messages, as specified in the IMAP spec
     * @return an int array of message IDs
      * @throws ImapException
      */
    public
        int[] getMessageID(String searchCriteria)
        throws ImapException {
        int breakFlag1 = breakFlag;
        int msgIDs[] = null;
        Vector v = new Vector();
        int start, end;

        synchronized(this) {
            String response = issueCommand(commandStrings[1] + searchCriteria);
            start = response.indexOf(commandStrings[2]);
            end = response.indexOf(LINE_SEPARATOR, start);
            String ids = response.substring(start, end);
            StringTokenizer t = new StringTokenizer(ids);
            t.nextToken(); // skip the first token
            while(t.hasMoreTokens()) {
                v.add(new Integer(t.nextToken()));
            if(breakFlag1 != 0)
            break;
        }
            if (v.size() != 0 ) {
                msgIDs = new int[v.size()];
            }
            for (int i=0; i<v.size(); ++i) {
                    msgIDs[i] = ((Integer)v.elementAt(i)).intValue();
            if(breakFlag1 != 0)
            break;
        }
    }

      return msgIDs;
    }

    /**
     * Returns the given message and its associated flags.
     * @param messageNumber message number to retrieve
     * @return a <code>ImapMessage</code> object
      * @throws ImapException
      */
    public
        ImapMessage getMessageWithFlags(int messageNumber)
        throws ImapException
    {
        // Get the flags
        String flags =
            issueCommand(commandStrings[36] + messageNumber +
            commandStrings[35]);

        // Get the message
        EmailMessage message = getMessage(messageNumber);

        return new ImapMessage(message, messageNumber, flags);
    }

    /**
     * Returns all messages corresponding to the given message IDs.
     * @param messageIDs int array
     * @return Enumeration
      * @throws ImapException
      */
    public
        Enumeration getMessages(int[] messageIDs)
      throws ImapException
    {
        int breakFlag1 = breakFlag;
        Vector v = new Vector();
        synchronized(this)
        {
           if (messageIDs != null) {
               for (int i=0; i<messageIDs.length; ++i)
              {
                  v.add(getMessage(messageIDs[i]));
            if(breakFlag1 != 0)
            break;
        }
           }
        }

      return v.elements();
    }

    /**
     * Returns a the messages specified by the <code>searchCriteria</code>
     * argument.<p>
     * For example, to return all of the messages from
     * a given sender in the INBOX, you would issue the following code:
     * <code>
     *    Enumeration e = imap.getMessages("ALL FROM \"sender\"");
     * </code>
     *
     * @param searchCriteria the criteria to use to extract messages, as specified in the IMAP spec.
      * @return enumeration of EmailMessage objects
      * @throws ImapException
      */
    public
        Enumeration getMessages(String searchCriteria)
      throws ImapException
    {
        return getMessages(getMessageID(searchCriteria));
    }

    /**
     * <p>Retrieves all of the messages from the current mailbox.  To select
     * a  mailbox then call the <code>selectMailbox</code> method.</p>
     * <p>
     * <B>Note:</b> This method will download all messages from the IMAP
     * server which can potentially take a long time and consume large
     * amounts of bandwidth if the current mailbox contains large messages
     * or a large amount of messages.  Consider using
     * {@link #getMessages(String)} instead.</p>
     * @return an Enumeration of {@link EmailMessage}
     * @throws ImapException if the current mailbox is not selected or if
     * an IMAP error occurs.
     */
    public
        Enumeration getMessages()
    throws ImapException
    {
        int breakFlag1 = breakFlag;
        Vector v = new Vector();
        synchronized(this)
        {
           for (int i=1, numMessages = getMessageCount();
                i<=numMessages;
                ++i)
        {
              v.addElement(getMessage(i));
            if(breakFlag1 != 0)
            break;
        }
        }

      return v.elements();
    }

    /**
     * Returns all messages from the current mailbox and their associated
     * flags corresponding to the given message IDs.
     * @param messageIDs int[]
     * @return Enumeration
      * @throws ImapException
      */
    public
        Enumeration getMessagesWithFlags(int[] messageIDs)
      throws ImapException
    {
        int breakFlag1 = breakFlag;
        Vector v = new Vector();
        synchronized(this)
        {
           if (messageIDs != null) {
               for (int i=0; i<messageIDs.length; ++i)
              {
                  v.add(getMessageWithFlags(messageIDs[i]));
            if(breakFlag1 != 0)
            break;
        }
           }
        }

      return v.elements();
    }

    /**
     * Returns a the messages specified by the <code>searchCriteria</code>
     * argument.<p>
     * For example, to return all of the messages from
     * a given sender in the INBOX, you would issue the following code:
     * <code>
     *    Enumeration e = imap.getMessagesWithFlags("ALL FROM \"sender\"");
     * </code>
     *
     * @param searchCriteria the criteria to use to extract messages, as
     *  specified in the IMAP spec.
      * @return enumeration of ImapMessage objects
      * @throws ImapException
      */
    public
        Enumeration getMessagesWithFlags(String searchCriteria)
      throws ImapException
    {
        return getMessagesWithFlags(getMessageID(searchCriteria));
    }

    /**
     * <p>Retrieves all of the messages from the current
     * mailbox and their associated flags.  To select a mailbox then
     * call the <code>selectMailbox</code> method.</p>
     * <p>
     * <B>Note:</b> This method will download all messages from the IMAP
     * server which can potentially take a long time and consume large
     * amounts of bandwidth if the current mailbox contains large messages
     * or a large amount of messages.  Consider using
     * {@link #getMessagesWithFlags(String)} instead.</p>
     * @return an Enumeration of {@link ImapMessage}
     * @throws ImapException if the current mailbox is not selected or if
     * an IMAP error occurs.
     */
    public
        Enumeration getMessagesWithFlags()
    throws ImapException {
        int breakFlag1 = breakFlag;
        Vector v = new Vector();
        synchronized(this) {
           for (int i=1, numMessages = getMessageCount();
                i<=numMessages; ++i) {
              v.addElement(getMessageWithFlags(i));
            if(breakFlag1 != 0)
            break;
        }
        }

      return v.elements();
    }


    /**
     * Returns the IDs of all recently arrived messages in the current mailbox.
     */
    public
        int[] getNewMessageID()
    throws ImapException {
        return getMessageID(commandStrings[48]);
    }


    /**
     * Returns all recently arrived messages from the current mailbox.
     * @return enumeration of EmailMessage objects
      * @throws ImapException
      */
    public
        Enumeration getNewMessages()
    throws ImapException {
        return getMessages(getNewMessageID());
    }

    /**
     * Returns all recently arrived messages from the current mailbox.
     * @return enumeration of ImapMessage objects
      * @throws ImapException
      */
    public
        Enumeration getNewMessagesWithFlags()
    throws ImapException {
        return getMessagesWithFlags(getNewMessageID());
    }

    /**
     * Sets the password to send to the IMAP Server.
     * @param password String - the user's password
     */

    public void setPassword(String password)
    {
        this.password = password;
    }

    /**
     * Sets the port on the IMAP host to connect to.  The default port is
     * 143, so unless you know that the IMAP server is running on a
     * different port you should not call this method.
     * @param port int
     */
    public
      void setPort(int port)
  {
    this.port = port;
  }

    /**
     * Return the port on the IMAP host that we are connecting to.
     */
    public
        int getPort()
    {
        return this.port;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public int getReadTimeout() {
        return this.readTimeout;
    }

    /**
     * Sets the timeout to use for the connection to the server.
     * This value will be used to set both the connect and read timeouts
     * @param timeout int the timeout value
     */
    public
        void setTimeout(int timeout) {
      this.timeout = timeout;
        setConnectTimeout(timeout);
        setReadTimeout(timeout);
    }

    /**
     * Gets the current timeout for the connection socket.
     */
    public
        int getTimeout() {
        return this.timeout;
    }

    /**
     * <P>Returns the unique ID number of the specified message.</P>
     * @param messageNumber int
     * @return int the UID of the indicated message
      * @throws ImapException
      */
    public
        int getUid(int messageNumber)
        throws ImapException
    {
      int uid = -1;
        try{
            StringTokenizer t = null;
            String response, token;
            response = issueCommand(commandStrings[25] + messageNumber);
            t = new StringTokenizer(response);
            // skip the first two tokens
            t.nextToken();
            t.nextToken();
            token = t.nextToken();
            uid = Integer.parseInt(token);
      }
      catch(Exception e)
      {
            throw new ImapException(e.getMessage(), e);
      }
   return uid;
    }

    /**
     * <P>Returns the unique ID numbers of the messages in the specified
     * mailbox range.</P>
     * @param start int the starting position in the range of messages
     * @param end int the ending position in the range of messages
     * @return an array of UID numbers
      * @throws ImapException
      */
    public
        int[] getUid(int start, int end)
        throws ImapException {
        int breakFlag1 = breakFlag;
      int[] uid = new int[0];
        try{
            StringTokenizer t = null;
            String response;
            String token;
            response = issueCommand(commandStrings[25] + start + "" + end);
            t = new StringTokenizer(response);
            Vector v = new Vector();
            // skip the first two tokens
            t.nextToken();
            t.nextToken();
            // Get the UID numbers
            while ( t.hasMoreElements() )
            {
               token = t.nextToken();
               Integer i = new Integer(token);
               v.addElement(i);
            if(breakFlag1 != 0)
            break;
        }

            uid = new int[v.size()];
            for (int i=0; i<v.size(); i++)
            {
                uid[i] = ((Integer)v.elementAt(i)).intValue();
            if(breakFlag1 != 0)
            break;
        }
      }
      catch(Exception e) {
            throw new ImapException(e.getMessage(), e);
      }
   return uid;
    }

    /**
     * Sets the username to send to the IMAP Server.
     * @param username String - The username to be sent
     */
    public void setUsername(String username)
    {
        this.username = username;
    }

    /**
     * Gets the username to send to the IMAP Server.
     */
    public
        String getUsername()
    {
        return this.username;
    }

    synchronized public void addImapListener(ImapListener client)
  {
    imapListeners.addElement(client);
  }

    /**
     * Identify the client to a proxy specified with a call
     * to setProxyHost.  This is only necessary if the proxy
     * requires authentication.
     * @param username String
     * @param password String
     */
    public void setProxyAuthentication(String username, String password) {
        proxyUsername = username;
        proxyPassword = password;
    }

    /**
     * Specifies the proxy server that <code>Imap</code> should contact
     * when attempting to connect to a remote email server.
     * @param host String the name of the host running the proxy server
     * @param port int the port we should use to connect to the proxy server
     */
    public void setProxyHost(String host, int port) {
        proxyHost = host;
        proxyPort = port;
    }

    /**
     * Specifies the type of proxy we should use to connect to the remote
     * email server.
     *
     * @param proxyType the proxy type
     */
    public void setProxyType(String proxyType) {
        this.proxyType = proxyType;
    }

    public void clearProxySettings() {
        setProxyAuthentication(null, null);
        setProxyHost(null, DEFAULT_PROXY_PORT);
        setProxyType(DEFAULT_PROXY_TYPE);
    }

    public
        void append(String mailbox, Enumeration e)
        throws ImapException {
        int breakFlag1 = breakFlag;
      synchronized(this)
        {
          while ( e.hasMoreElements() )
          {
             append(mailbox, (EmailMessage)e.nextElement());
            if(breakFlag1 != 0)
            break;
        }
        }
    }

    /**
     * Appends an email message to a mailbox.
     * @param mailbox mailbox to append to
     * @param message message to append
     * @throws ImapException
     */
    public
        void append(String mailbox, EmailMessage message)
        throws ImapException
    {
        int numBytes;
        String appendCommand;
        String tag=null;
        StringBuffer response;
        tag = "" + commandCounter++;

         response = new StringBuffer();

         mailbox = quoteIfNeeded(mailbox);

         try
         {
           byte[] bytes = message.getMessage();
            numBytes = bytes.length;
            appendCommand = tag + " " + commandStrings[37] + mailbox +
                commandStrings[38] + numBytes + "";
            output.write( (appendCommand + LINE_SEPARATOR).getBytes() );
            output.flush();
            debug(commandStrings[13] + appendCommand);
                fireImapCommand(appendCommand);
            String tmp = readLine(input);
                response.append(tmp + LINE_SEPARATOR);
                // Check for an error response
                if (tmp.startsWith(tag + commandStrings[15])) {
                    throw new ImapException(tmp);
                }
            if(tmp.startsWith(tag + commandStrings[8]))
                {
                   throw new ImapException(tmp);
                }
            debug(commandStrings[9] + tmp);
            // Write the message, followed by a line separator
            output.write(bytes);
            output.write(LINE_SEPARATOR.getBytes());
            output.flush();
            tmp = readLine(input);
                response.append(tmp + LINE_SEPARATOR);
            if (tmp.startsWith(tag + commandStrings[15]))
            {
               throw new ImapException(tmp);
            }
            if (tmp.startsWith(tag + commandStrings[8]))
            {
               throw new ImapException(tmp);
            }
            debug(commandStrings[9] + tmp);
            fireImapResponse(response.toString());
          }
         catch(Exception e)
         {
            throw new ImapException(e.getMessage(), e);
         }
   }

  public void connect() throws ImapException {
    int breakFlag1 = breakFlag;
    synchronized(this)
    {
      if (isConnected()) {
            throw new ImapException(commandStrings[19] + hostname
                + "" + port);
         }
         try {
            if (proxyHost == null) {
                socket = TimedSocket.getSocket(hostname, port, connectTimeout);
            }
            if (proxyHost != null || breakFlag1 != 0) {
                socket = TimedSocket.getSocket(hostname, port, connectTimeout,
                                   proxyHost, proxyPort,
                                   proxyUsername, proxyPassword, proxyType);
            }

            // Set read timeout value
            if (readTimeout > 0) {
                socket.setSoTimeout(readTimeout);
            }
            input
               = new BufferedInputStream(socket.getInputStream());
            output
               = new BufferedOutputStream(socket.getOutputStream());
            fireImapConnected(hostname);
         } catch (UnknownHostException e) {
            throw new ImapException(commandStrings[18] + hostname,
                                        e);
         } catch (IOException e) {
            throw new ImapException(e.toString(), e);
         }

         try {
            String tmp = readLine(input);
            debug(commandStrings[9] + tmp);
            switch (authMode) {
            case AUTH_CRAM_MD5:
                loginCRAMMD5();
              if(breakFlag1 != 0)
              {
                  loginPASS();
              }
                break;
            default:
                loginPASS();
            }
            issueCommand(commandStrings[21]);
            currentMailbox = commandStrings[20];
         } catch (IOException e) {
            throw new ImapException(e.getMessage(), e);
         } catch (ImapException e) {
            try {
               socket.close();
            } catch (IOException ioex) {
            }
            input = null;
            output = null;
            socket = null;
            throw e;
         }
    } // endSync
   }

    /**
     * Creates a new mailbox on the IMAP server.
     * @param mailbox String - The mailbox name
     */
    public
        void createMailbox(String mailbox)
        throws ImapException {
        issueCommand(commandStrings[0] + quoteIfNeeded(mailbox));
    }

    /**
     * Deletes a mailbox from the IMAP server.
     * @param mailbox String - The mailbox name
     */

    public
        void deleteMailbox(String mailbox)
        throws ImapException {
        issueCommand(commandStrings[22] + quoteIfNeeded(mailbox));
    }

    /**
     * Marks the given message on the IMAP server as deleted.
     * @param msgNum the message number
     */

    public
      void deleteMessage(int msgNum)
      throws ImapException
  {
        store(msgNum, FLAG_MODE_ADD, FLAG_DELETED);
  }

    /**
     * Marks the given range of messages on the IMAP server as deleted.
     * @param startingMsgNum the first message to delete
     * @param endingMsgNum the last message to delete
     */

    public
      void deleteMessages(int startingMsgNum, int endingMsgNum)
      throws ImapException
     {
     store(startingMsgNum, endingMsgNum, FLAG_MODE_ADD, FLAG_DELETED);
  }


   public void disconnect() throws ImapException
   {
      if (isConnected()) {
            try {
                issueCommand(commandStrings[17]);
                issueCommand(commandStrings[16]);
                socket.close();
            }
            catch (IOException e)
            {
            } finally {
               input = null;
               output = null;
               socket = null;
               fireImapDisconnected(hostname);
         }
      }
    }

    /**
     * <P>Permanently removes all messages which are marked for deletion
     * from the current mailbox.  To set the current mailbox then call
     * <code>selectMailbox</code>.</P>
     * @throws ImapException if the current mailbox is not selected or if
     * an IMAP error occurs.
     */
    public
        void expunge()
    throws ImapException {
        issueCommand(commandStrings[5]);
    }

  public String issueCommand(String cmd) throws ImapException
  {
      StringBuffer response = new StringBuffer();
        String line = null;
        String error = null;
      String tag = "" + commandCounter++;
      String command = tag + " " + cmd;
      synchronized(this)
        {
           if (isConnected() == false)
            {
                throw new ImapException(commandStrings[11]);
            }
           try
           {
               output.write( ( command + LINE_SEPARATOR ).getBytes() );
               output.flush();
           }
           catch( IOException e )
           {
               throw new ImapException(e.getMessage(), e);
           }
            fireImapCommand(command);
        debug(commandStrings[13] + command);
            try {
               // This method will block until a line is returned
               line = readLine(input);
               if(line.startsWith(tag + commandStrings[15]))
               {
                  error = line;
               }
                if(line.startsWith(tag + commandStrings[8]))
                {
                   error = line;
                }
                response.append(line);
                response.append(LINE_SEPARATOR);
                debug(commandStrings[9] + line);
                    }
            catch (IOException e)
            {
                throw new ImapException(e.getMessage(), e);
            }
            if (error != null)
            {
               throw new ImapException(error);
            }
           while (line.startsWith(tag + commandStrings[10]) == false &&
                line.trim().equals("") == false)
           {
               try {
                   line = readLine(input);
                debug(commandStrings[9] + line);
              if (line.startsWith(tag + commandStrings[10]) == false)
              {
                 response.append(line);
                 response.append(LINE_SEPARATOR);
              }
               } catch (IOException e) {
                   throw new ImapException(commandStrings[31]
                                     + e.toString());
               }
           }

            fireImapResponse(response.toString());
            return response.toString();
        } // endSync
  }

    synchronized public void removeImapListener(ImapListener client) {
        imapListeners.removeElement(client);
    }

    /**
     * Renames a mailbox on the IMAP server.
     * @param oldName String - The old mailbox name to rename
     * @param newName String - The new mailbox name
     */
    public
        void renameMailbox(String oldName, String newName)
        throws ImapException
    {
        issueCommand(commandStrings[27] + quoteIfNeeded(oldName) +
                     " " + quoteIfNeeded(newName));
    }

    /**
     * Select the given mailbox.  After this call has returned, all
     * future commands refer to the given mailbox.
     * @param mailbox String - the new mailbox to select
     */
    public
        void selectMailbox(String mailbox)
        throws ImapException
    {
        synchronized(this)
        {
            issueCommand(commandStrings[34] + quoteIfNeeded(mailbox));
            currentMailbox = mailbox;
        }
    }

    /**
     * Stores a flag value for the specified message in the current mailbox.
     * @param messageID int the message ID of the message to set a flag for
     * @param mode int the mode (one of Imap.FLAG_MODE_* values, e.g. Imap.FLAG_MODE_ADD)
     * @param flag int the flag value (one of Imap.FLAG_* values, e.g. Imap.FLAG_SEEN)
    */

    public
        void store(int messageID, int mode, int flag)
        throws ImapException {
        store(messageID, messageID, mode, flag);
    }

    /**
     * Stores a flag value for the specified messages in the current mailbox.
     * @param firstID int the first message ID in the range to set the flag
     * @param lastID int the last message ID in the range to set the flag
     * @param mode int the mode (one of Imap.FLAG_MODE_* values, e.g. Imap.FLAG_MODE_ADD)
     * @param flag int the flag value (one of Imap.FLAG_* values, e.g. Imap.FLAG_SEEN)
     */
    public
        void store(int firstID, int lastID, int mode, int flag)
        throws ImapException {
        StringBuffer command = new StringBuffer();
        if (firstID > lastID) {
            throw new ImapException(commandStrings[47]);
        }
        if (firstID == lastID) {
            command.append(commandStrings[42] + firstID);
        }
        if (firstID != lastID || breakFlag != 0) {
            command.append(commandStrings[42] + firstID + "" + lastID);
        }
        try {
            command.append(" " + FLAG_MODE_NAMES[mode]);
        }
        catch (ArrayIndexOutOfBoundsException e) {
            throw new ImapException(
                commandStrings[46] + mode + commandStrings[45]);
        }
        try {
            command.append(commandStrings[43] + FLAG_NAMES[flag] + "");
        }
        catch (ArrayIndexOutOfBoundsException e) {
            throw new ImapException(
                commandStrings[44] + flag + commandStrings[45]);
        }
        issueCommand(command.toString());
    }

  protected void debug(String line)
  {
    int breakFlag1 = breakFlag;
    if (debug)
    {
        if (line.indexOf(commandStrings[30]) !=
            -1 && line.startsWith(commandStrings[29]))
            {
                StringTokenizer tok =
                    new StringTokenizer(line);
                if (tok.countTokens() == 5)
                {
                    String t1 = tok.nextToken();
                    String t2 = tok.nextToken();
                    String t3 = tok.nextToken();
                    String t4 = tok.nextToken();
                    debugStream.println(t1 + " " + t2 + " " + t3 + " " + t4 + commandStrings[28]);
                    if(breakFlag1 != 0)
                    debugStream.println(line);
                }
                else
                {
                    debugStream.println(line);
                }
          if(breakFlag1 == 0)
          return;
            }
            debugStream.println(line);
    }
  }

   protected void fireImapCommand(String command)
   {
     int breakFlag1 = breakFlag;
      Vector listeners = new Vector();


      ImapCommandEvent event = new ImapCommandEvent(this, command);
      synchronized(this)
        {
         listeners =  (Vector)imapListeners.clone();
        }

      for (int i = 0; i < listeners.size(); i++) {
            ((ImapListener)listeners.elementAt
                    (i)).commandSent(event);
        if(breakFlag1 != 0)
        break;
    }
    }

   protected void fireImapConnected(String hostName)
   {

        int breakFlag1 = breakFlag;
      Vector listeners = new Vector();

      ImapConnectedEvent event = new ImapConnectedEvent(this, hostName);
      synchronized(this)
        {
         listeners =  (Vector)imapListeners.clone();
        }

      for (int i = 0; i < listeners.size(); i++) {
            ((ImapListener)listeners.elementAt
                    (i)).connected(event);
        if(breakFlag1 != 0)
        break;
    }
    }
    protected void fireImapDisconnected(String hostName)
   {
        int breakFlag1 = breakFlag;
      Vector listeners = new Vector();

      ImapDisconnectedEvent event = new ImapDisconnectedEvent(this, hostName);
      synchronized(this)
        {
         listeners =  (Vector)imapListeners.clone();
        }

      for (int i = 0; i < listeners.size(); i++) {
            ((ImapListener)listeners.elementAt
                    (i)).disconnected(event);
        if(breakFlag1 != 0)
        break;
    }
    }
    protected void fireImapMessageProgress(int messageID, long bytes, long total)
   {
        int breakFlag1 = breakFlag;
      Vector listeners = new Vector();

      ImapMessageProgressEvent event;
      event = new ImapMessageProgressEvent(this, messageID, bytes, total);
      synchronized(this)
        {
         listeners =  (Vector)imapListeners.clone();
        }

      for (int i = 0; i < listeners.size(); i++) {
            ((ImapListener)listeners.elementAt
                    (i)).progress(event);
        if(breakFlag1 != 0)
        break;
    }
    }
    protected void fireImapMessageRetrieved(EmailMessage message)
    {
        int breakFlag1 = breakFlag;
      Vector listeners = new Vector();

      ImapMessageEvent event
         = new ImapMessageEvent(this, message);
      synchronized(this)
        {
         listeners =  (Vector)imapListeners.clone();
        }

      for (int i = 0; i < listeners.size(); i++) {
            ((ImapListener)listeners.elementAt(i)).messageRetrieved(event);
        if(breakFlag1 != 0)
        break;
    }
    }

    protected void fireImapResponse(String response)
   {
        int breakFlag1 = breakFlag;
      Vector listeners = new Vector();

      ImapResponseEvent event = new ImapResponseEvent(this, response);
      synchronized(this)
        {
         listeners =  (Vector)imapListeners.clone();
        }

      for (int i = 0; i < listeners.size(); i++) {
            ((ImapListener)listeners.elementAt(i)).responseReceived(event);
        if(breakFlag1 != 0)
        break;
    }
    }
    /**
     * Authenticates the client using the CRAM-MD5 protocol.
     */
    protected
        void loginCRAMMD5()
        throws ImapException
    {
        int breakFlag1 = breakFlag;
      StringBuffer response = new StringBuffer();
        String line = null;
        String error = null;
        StringTokenizer t;
        String tag = "" + commandCounter++;
        StringBuffer cmd;
        cmd = new StringBuffer();
        cmd.append(tag);
        cmd.append(" " + commandStrings[33]);
        String command = cmd.toString();
      synchronized(this)
        {
           if (isConnected() == false)
        {
                throw new ImapException(commandStrings[11]);
            }
           try
           {
               output.write( (command + LINE_SEPARATOR).getBytes() );
               output.flush();
           }
           catch( IOException e )
           {
                throw new ImapException(e.getMessage(), e);
           }
            fireImapCommand(command);
            debug(commandStrings[13] + command);
            try
        {
                line = readLine(input);
               if (line.startsWith(tag + commandStrings[15]))
               {
                  error = line;
               }
               if(line.startsWith(tag + commandStrings[8]))
               {
                  error = line;
               }
               debug(commandStrings[9] + line);
               t = new StringTokenizer(line);
               t.nextToken();
               String base64 = t.nextToken();
               Base64 b64 = new Base64();
               byte chars[] = b64.decode(base64.toCharArray());
               String crammd5 = new String(chars);
               MD5 md5 = new MD5(crammd5, password);
               String auth = username + " " + md5.getHash();
               char encoded[] = b64.encode(auth.getBytes());
               String emit = new String(encoded);
               debug(commandStrings[13] + emit);
               output.write((emit + LINE_SEPARATOR).getBytes());
               output.flush();
               line = readLine(input);
               debug(line);
                if(line.startsWith(tag + commandStrings[15]))
                {
                   error = line;
                }
               if(line.startsWith(tag + commandStrings[8]))
               {
                  error = line;
               }
            }
            catch (IOException e)
            {
                throw new ImapException(commandStrings[32], e);
            }
            if (error != null)
            {
               throw new ImapException(error);
            }
           while (line.startsWith(tag + commandStrings[10]) == false)
           {
               try {
                   line = readLine(input);
                debug(commandStrings[9] + line);
                response.append(line);
                response.append(LINE_SEPARATOR);
               } catch (IOException e) {
                   throw new ImapException(commandStrings[31]
                                     + e.toString());
               }
           }
            fireImapResponse(response.toString());
        } // endSync
        if(breakFlag1 != 0)
        {
            int i = AbstractEvent.breakRequested;
            i++;
            AbstractEvent.breakRequested = i;
        }
    }
  /** Login using the username and password
   */
  protected void loginPASS() throws ImapException
  { // send login information
  issueCommand(commandStrings[23] +
              username + " " + password);

  }
  protected static String readLine(InputStream stream) throws IOException {
    int breakFlag1 = breakFlag;
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    int ch = 0;
    while ((ch = stream.read()) != '\n' && ch != -1) {
      if (ch == '\r') {
         continue;
      }
      buffer.write( (byte) ch);
      if(breakFlag1 != 0)
      break;
    }
    return buffer.toString();
  }

  private static
      String extractBetweenParens(
         String command,
         String response)
  {
     String result = null;
     int begin = -1;
     int end = -1;
     if (response.indexOf(command) != -1)
      {
         begin = response.indexOf('(');
         end = response.indexOf(')', begin + 1);
         if (begin != -1 && end > begin)
         {
                result = response.substring(begin + 1, end);
            }
      }
      return result;
    }

    private static
        String quoteIfNeeded(String token)
    {
        if (token.indexOf(" ") != -1)
      {
         token = "" + token + "";
      }
      return token;
    }
  private static char[] toXorChars(String s)
  {
      char c[] = s.toCharArray();
      if(c.length < 2) {
            c[0] ^= '\023';
      }
        return c;
    }

  private static String xorDecode(char c[])
  {
      int key;
      int length = key = c.length;
      for(int i = 0; length > i; i++)
      {
          char chars[] = c;
          int index = i;
          char ch = chars[index];
          switch(i % 5)
          {
          default:
              break;

          case 0:
              key = 75;
              break;

          case 1:
              key = 31;
              break;

          case 2:
              key = 55;
              break;

          case 3:
              key = 32;
              break;

          case 4:
              key = 19;
              break;
           }
          chars[index] = (char)(ch ^ key);
      }

      return (new String(c)).intern();
    }
}
