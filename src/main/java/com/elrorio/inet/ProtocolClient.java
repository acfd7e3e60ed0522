/*
 * Remote file-system client that sends requests over a message channel and moves file data over a
 * separate stream connection. connect builds the channel from the descriptor, applies the Flags
 * protection setup, then opens the stream session bound to the channel's local address. Every
 * request method first calls ensureConnected, sends one request and casts the reply to the
 * expected message type. Transfers first ask the server over the channel for a stream index, then
 * wrap the caller's stream with buffering, optional filtering and protection, and hand it to the
 * stream connection. channel, streamConnection and streamOwner are mutable state that connect and
 * transfers set and disconnect clears.
 */
package com.elrorio.inet;

import com.elrorio.util.BitRate;
import com.elrorio.util.IOTools;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.io.BlockBuffer;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.SyncMessageConnectionImpl;
import com.elrorio.util.net.SyncRawConnection;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.logging.Logger;

public class ProtocolClient implements RemoteFileSystem
{

    private static final Time DEFAULT_TIMEOUT;
    /**
     * 0x40000 = 262144 bytes, the buffer size used when wrapping caller streams in downloadFile
     * and uploadFile.
     */
    private static final int BUFFER_SIZE = 0x40000;
    private final TriggerRegistryListener registryListener;
    private final DataCodec<Message> codec;
    private final Flags flags;
    private final StartTimeOrderComparator comparator;
    private final Protectable<SyncMessageConnectionImpl<Message>> protectable;
    private final CryptoProvider protectionConfig;
    private final String label;
    private final int level;
    private final StreamConnectionFactory connectionFactory;
    private final Time timeout;
    private final BitRateFactory rateFactory;
    private final StreamFilter streamFilter;
    private final Logger logger;
    private BitRate uploadRate;
    private BitRate downloadRate;
    private boolean compressed;
    private ConnectionDescriptor descriptor;
    private MessageChannel channel;
    private StreamConnection streamConnection;
    private SubsystemEventHandler protection;
    private StreamOwner streamOwner;

    static 
    {
        // create passes this 30-second value to the constructor, which hands it to the
        // stream-connection factory in openSession.
        DEFAULT_TIMEOUT = Time.seconds(30L);
    }
    
    public static ProtocolClient create(TriggerRegistryListener registryListener,  
	    Flags flags, StartTimeOrderComparator comparator, Protectable<SyncMessageConnectionImpl<Message>> protectable, String label, int level, 
	    Logger logger, BitRate uploadRate, BitRate downloadRate, boolean compressed, ConnectionDescriptor descriptor)
	{
		// Fills the codec, stream-connection factory and other collaborators from NetworkSettings.
		// Each is passed positionally, so these arguments must stay aligned with the constructor's
		// parameter order.
		return new ProtocolClient(registryListener, 
								  NetworkSettings.messageCodec,
								  flags,
								  comparator,
								  protectable,
								  NetworkSettings.compressor,
								  label,
								  level,
								  NetworkSettings.streamFactory,
								  DEFAULT_TIMEOUT,
								  NetworkSettings.encryptionFactory,
								  NetworkSettings.cryptoProvider,
								  logger,
								  uploadRate,
								  downloadRate,
								  compressed,
								  descriptor);
	}
    
    public ProtocolClient(TriggerRegistryListener registryListener, DataCodec<Message> codec, Flags flags,
    				StartTimeOrderComparator comparator,
    				Protectable<SyncMessageConnectionImpl<Message>> protectable, CryptoProvider protectionConfig, 
    				String label, int level, StreamConnectionFactory connectionFactory,
                    Time timeout, BitRateFactory rateFactory, StreamFilter streamFilter, Logger logger,
                    BitRate uploadRate, BitRate downloadRate, boolean compressed, ConnectionDescriptor descriptor) 
    {
    	// The flag is read once into a local and only tested after every field is assigned.
    	int verbose = FileServerProtocol.verbose;
    	
	    Parameters.assertNotNull(registryListener);
	    this.registryListener = registryListener;

	    Parameters.assertNotNull(codec);
	    this.codec = codec;

	    Parameters.assertNotNull(flags);
	    this.flags = flags;
	    
	    Parameters.assertNotNull(comparator);
	    this.comparator = comparator;

	    Parameters.assertNotNull(protectable);
		this.protectable = protectable;
		
	    Parameters.assertNotNull(protectionConfig);
	    this.protectionConfig = protectionConfig;
	    
	    Parameters.assertNotNull(label);
	    this.label = label;
	    
	    Parameters.assertNotNull(level);
	    this.level = level;
	    
	    Parameters.assertNotNull(connectionFactory);
	    this.connectionFactory = connectionFactory;

	    Parameters.assertNotNull(timeout);
	    this.timeout = timeout;

	    Parameters.assertNotNull(rateFactory);
	    this.rateFactory = rateFactory;

	    Parameters.assertNotNull(streamFilter);
	    this.streamFilter = streamFilter;

	    Parameters.assertNotNull(logger);
	    this.logger = logger;
	    
	    Parameters.assertNotNull(uploadRate);
	    this.uploadRate = uploadRate;
	    
	    Parameters.assertNotNull(downloadRate);
	    this.downloadRate = downloadRate;
	    
	    this.compressed = compressed;
	    
	    Parameters.assertNotNull(descriptor);
	    this.descriptor = descriptor;

    	// bumps the shared event counter when the protocol flag is set
    	if (verbose != 0)
    		AbstractEvent.breakRequested++;
    }

    public void connect()
        throws IOException
    {
        // The order matters: applyProtection needs the channel from openConnection, and
        // openSession needs the channel's window and local address. Any failure tears down partial
        // state through disconnect and surfaces as IOException.
        try
        {
            openConnection();
            applyProtection();
            openSession();
        }
        catch(Throwable thr)
        {
            disconnect();
            throw IOTools.ioException(thr);
        }
    }

    public void disconnect()
    {
        // Teardown order is probe send, channel close, cancel of an active stream owner, then
        // stream-connection close. If the liveness probe fails, none of these steps run.
        if(isConnected())
        {
        	sendStartRequest();
            sendStopRequest();
            close();
            closeSession();
        }
    }

    public boolean isConnected()
    {
        // Liveness is tested by a real round trip: a NoArgRequest that throws anything counts as
        // disconnected, so this call can block for as long as the request does.
        if(channel == null)
            return false;
        try
        {
            sendNoArgRequest();
            return true;
        }
        catch(Exception e)
        {
            return false;
        }
    }

    public void sendNoArgRequest() throws IOException
    {
        ensureConnected();
        channel.sendRequest(new NoArgRequest());
    }

    public FileEntry getFileInfo(String path) throws IOException
    {
        ensureConnected();
        // The reply is cast directly, so a server answer of another type surfaces as
        // ClassCastException rather than IOException.
        ServerConfigMessage fileInfoMessage = (ServerConfigMessage)channel.sendRequest(new FileInfoRequest(path));
        return fileInfoMessage.settings;
    }

    public byte[] readFile(String path) throws IOException
    {
        ensureConnected();
        ByteArrayMessage fileMessage = (ByteArrayMessage)channel.sendRequest(new ResponseMessage(path));
        return fileMessage.data;
    }


    public void setLastModified(String path, long lastModified) throws IOException
    {
        ensureConnected();
        channel.sendRequest(new SetLastModifiedRequest(path, lastModified));
    }

    public void deleteFile(String path) throws IOException
    {
        ensureConnected();
        channel.sendRequest(new TextRequest(path));
    }

    public void setReadOnly(String path, boolean readOnly) throws IOException
    {
        ensureConnected();
        channel.sendRequest(new QeNode(path, readOnly));
    }

    public void renameFile(String sourceName, String targetName)
        throws IOException
    {
        ensureConnected();
        channel.sendRequest(new MoveRequest(sourceName, targetName));
    }

    public List<FileEntry> listFiles(String path) throws IOException
    {
        ensureConnected();
        ItemListMessage filesMessage = (ItemListMessage)channel.sendRequest(new ResourceEntry(path));
        return filesMessage.items;
    }

    public String createFile(String basePath, String name) throws IOException
    {
        ensureConnected();
        StringMessage stringMessage = (StringMessage)channel.sendRequest(new CreateFileRequest(basePath, name));
        return stringMessage.text;
    }

    public void downloadFile(String path, long position, OutputStream stream, boolean secure, TransferListener listener) throws IOException
    {
        // The server's IntegerMessage value names the stream to open on streamConnection.
        IntegerMessage rsp = requestDownload(path, position, secure);

        try
        {
            // Wrapping order makes incoming bytes pass through protection first, then the optional
            // filter when secure is true, then the 256 KiB buffer before reaching the caller's
            // stream.
            stream = bufferOutput(stream);
            stream = filterOutput(stream, secure);
            stream = protectOutput(stream);

            InetSocketAddress remoteAddress = channel.getRemoteAddress().asSocketAddress();
            streamOwner = streamConnection.open(rsp.value, stream, remoteAddress);
            streamOwner.start(new TransferProgressAdapter(listener));
        }
        finally
        {
            // The finally block runs even when opening or starting fails. It reads one more
            // channel reply and checks it for an error, then drops the owner reference. An error
            // in that reply can replace an exception thrown by the try block.
            finishUpload();
            clearStreamRef();
            System.gc();
        }
    }

    public void uploadFile(InputStream stream, String path, long position, boolean secure, TransferListener listener) throws IOException
    {
        IndexMessage rsp = requestUpload(path, position, secure);

        try
        {
            // Mirrors downloadFile: caller bytes are buffered, then optionally filtered, then
            // protected before the stream connection sends them, and a throughput meter limits the
            // rate.
            stream = bufferInput(stream);
            stream = filterInput(stream, secure);
            stream = protectInput(stream);

            InetSocketAddress remoteAddress = channel.getRemoteAddress().asSocketAddress();
            ThroughputMeter meter = createStreamLimiter();
            streamOwner = streamConnection.open(rsp.index, stream, remoteAddress, meter);
            streamOwner.start(new TransferProgressAdapter(listener));
        }
        finally
        {
            // This reads and checks the closing reply on the channel after every upload attempt,
            // whether it succeeded or failed.
            finishDownload();
            clearStreamRef();
            System.gc();
        }
    }

    public void close()
    {
        // Cancels only an in-flight transfer. The channel and stream session stay open.
        if(streamOwner != null)
        {
            streamOwner.cancel();
            streamOwner = null;
        }
    }

    public InputStream openInput(String remoteName, long offset, boolean isZipped) throws IOException
    {
        IntegerMessage rsp = requestDownload(remoteName, offset, isZipped);

        try
        {
            // The transfer writes into an in-memory BlockBuffer while the returned ThreadedStream
            // reads from the same buffer, so the caller consumes data as it arrives.
            BlockBuffer buffer = new BlockBuffer();
            OutputStream stream= new BlockBuffer.BufferOutputStream(buffer);
            stream = filterOutput(stream, isZipped);
            stream = protectOutput(stream);

            InetSocketAddress remoteAddress = channel.getRemoteAddress().asSocketAddress();
            streamOwner = streamConnection.open(rsp.value, stream, remoteAddress);
            return new ThreadedStream(new BlockBuffer.BufferInputStream(buffer), streamOwner);
        }
        catch(Throwable e)
        {
            // A closing channel reply is read and checked only on failure here, and the original
            // error is rethrown as IOException.
            finishUpload();
            throw IOTools.ioException(e);
        }
    }

    public OutputStream openOutput(String remoteName, long offset, boolean isZipped) throws IOException
    {
        IndexMessage rsp = requestUpload(remoteName, offset, isZipped);

        try
        {
            // Reverse of openInput: the caller writes into the BlockBuffer through the returned
            // stream, and the stream connection reads from it to send.
            BlockBuffer buffer = new BlockBuffer();
            InputStream stream= new BlockBuffer.BufferInputStream(buffer);
            stream = filterInput(stream, isZipped);
            stream = protectInput(stream);

            InetSocketAddress remoteAddress = channel.getRemoteAddress().asSocketAddress();
            ThroughputMeter meter = createStreamLimiter();
            streamOwner = streamConnection.open(rsp.index, stream, remoteAddress, meter);
            return new ThreadedOutputStream(new BlockBuffer.BufferOutputStream(buffer), streamOwner);
        }
        catch(Throwable e)
        {
            finishDownload();
            throw IOTools.ioException(e);
        }
    }

    public ConnectionDescriptor getConnectionDescriptor()
    {
        return descriptor;
    }

    public void setConnectionDescriptor(ConnectionDescriptor descriptor)
    {
        Parameters.assertNotNull(descriptor);
        this.descriptor = descriptor;
    }
    
    public BitRate getUploadRate()
    {
        return uploadRate;
    }

    public void setUploadRate(BitRate rate)
    {
        Parameters.assertNotNull(rate);
        uploadRate = rate;
    }

    public BitRate getDownloadRate()
    {
        return downloadRate;
    }

    public void setDownloadRate(BitRate rate)
    {
        Parameters.assertNotNull(rate);
        downloadRate = rate;
    }

    public boolean isCompressed()
    {
        return compressed;
    }

    public void setCompressed(boolean flag)
    {
        compressed = flag;
    }

    /**
     * The raw connection comes from the registry listener for the current descriptor, so
     * setConnectionDescriptor affects only later connects.
     */
    private void openConnection() throws IOException
    {
        SyncRawConnection rawConnection = registryListener.openConnection(descriptor);
        channel = new MessageChannel(rawConnection, codec, protectable, logger);
    }

    private void applyProtection() throws IOException
    {
        flags.apply(channel, comparator);
        // protection must be set before any transfer, because protectInput and protectOutput
        // dereference it.
        protection = flags.dataTransferProtection(channel, protectionConfig, label, level);
    }

    private void openSession() throws IOException
    {
        // The channel window size and the timeout configure the stream connection, which then
        // binds to the channel's local socket address.
        streamConnection = connectionFactory.create(channel.getWindow(), timeout);
        streamConnection.connect(channel.getLocalAddress().asSocketAddress());
    }

    private BufferedInputStream bufferInput(InputStream stream)
    {
        return new BufferedInputStream(stream, BUFFER_SIZE);
    }

    private OutputStream bufferOutput(OutputStream stream)
    {
		return new BufferedOutputStream(stream, BUFFER_SIZE);
    }

    private InputStream protectInput(InputStream stream) throws IOException
    {
        return protection.wrapInput(stream);
    }

    private OutputStream protectOutput(OutputStream stream) throws IOException
    {
        return protection.wrapOutput(stream);
    }

    private InputStream filterInput(InputStream stream, boolean zipped) throws IOException
    {
        return zipped ? streamFilter.wrapInput(stream) : stream;
    }

    private OutputStream filterOutput(OutputStream stream, boolean zipped) throws IOException
    {
        return zipped ? streamFilter.wrapOutput(stream) : stream;
    }


    private void sendStartRequest()
    {
        // trySend is used so teardown proceeds even if this last message cannot be delivered.
        channel.trySend(new ProbeMessage());
    }
    
    private void sendStopRequest()
    {
        channel.close();
        channel = null;
    }

    private void clearStreamRef()
    {
        streamOwner = null;
    }

    private ThroughputMeter createStreamLimiter()
    {
        // The compressed flag selects between the factory's forDownload and forUpload meters.
        return compressed ? rateFactory.forDownload(downloadRate) : rateFactory.forUpload(downloadRate);
    }

    private void closeSession()
    {
        if(streamConnection != null)
        {
            streamConnection.close();
            streamConnection = null;
        }
    }

    private void finishUpload() throws IOException
    {
        Message rsp = channel.receive();
        channel.checkError(rsp);
    }

    /**
     * The request carries the current uploadRate and compressed settings with the per-call zipped
     * flag, and the reply's value selects the stream.
     */
    private IntegerMessage requestDownload(String remoteName, long offset, boolean isZipped) throws IOException
    {
        ensureConnected();
        return (IntegerMessage)channel.sendRequest(new TransferSettingsMessage(remoteName, offset, uploadRate, compressed, isZipped));
    }

    /**
     * The server replies with an IndexMessage whose index is the stream number used for the
     * outgoing transfer.
     */
    private IndexMessage requestUpload(String remoteName, long offset, boolean secure) throws IOException
	{
	    ensureConnected();
	    return (IndexMessage)channel.sendRequest(new ConnectRequest(remoteName, offset, secure));
	}

    private void finishDownload() throws IOException
    {
        Message rsp = channel.receive();
        channel.checkError(rsp);
    }

    /**
     * Every public request path calls this first, so a client that was never connected, or was
     * disconnected, fails before anything is sent.
     */
    private void ensureConnected()
    {
        Parameters.assertStateValid(channel != null, text);
    }
    
    static private final String text = decodeText(decodeChars(""));

    // XOR-decodes an obfuscated string constant
    static private char[] decodeChars(String c)
    {
        char[] cArray = c.toCharArray();
        if (cArray.length < 2)
			cArray[0] ^= (char)90;
        return cArray;
    }
    
    /**
     * XORs each char in place with a key chosen by index modulo 5 and interns the resulting
     * string.
     */
    private static String decodeText(char[] cArray)
    {
        final int length;
        final char[] a;
        if ((length=(a=cArray).length) > 0)
            for (int i = 0; length > i; i++) {
                a[i] ^= (int)(i%5 == 0 ? 'u' :
                			  i%5 == 1 ? '\024' :
                			  i%5 == 2 ? '0' :
                			  i%5 == 3 ? 'F' : 
                			  'Z');
		}
        return new String(a).intern();
    }    

}
