/*
 * Implements the remote file operations of AbstractFileTransfer over WebDAV, using the JDK
 * HttpClient. doConnect builds the client and lists the start collection once. Each remote
 * operation builds its request through request, which refuses to run while client is null and adds
 * the timeout and a Basic Authorization header. The request then goes through send, which logs the
 * method, URI and status. check turns any status of 300 or more into a FileTransferException.
 * Listing parses the XML answer of a Depth 1 PROPFIND, and uploads stream through a pipe into an
 * asynchronous PUT whose status is read when the stream is closed.
 */
package com.elrorio.filetransfer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

/**
 * File transfer over WebDAV (RFC 4918) with basic authentication; the remote directories are the collections below
 * the URL given.
 */
public class WebDavFileTransfer extends AbstractFileTransfer {

    /**
     * Asks only for the three properties the listing reads: resource type, content length and
     * last-modified date.
     */
    private static final String PROPFIND_BODY = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
            + "<D:propfind xmlns:D=\"DAV:\"><D:prop><D:resourcetype/><D:getcontentlength/><D:getlastmodified/>"
            + "</D:prop></D:propfind>";

    /**
     * The URL given at construction: every request URI reuses its scheme, host and port, and its
     * path is the initial directory.
     */
    private final URI base;
    /**
     * Null while disconnected; request checks it, so it also serves as the connected flag.
     */
    private HttpClient client;

    public WebDavFileTransfer(String url, String username, String password) {
        this(URI.create(url), username, password);
    }

    private WebDavFileTransfer(URI base, String username, String password) {
        // Without an explicit port, the default follows the scheme: an https URL with no port
        // gives 443, and any other scheme gives 80.
        super(base.getHost(), base.getPort() >= 0 ? base.getPort() : ("https".equalsIgnoreCase(base.getScheme()) ? 443 : 80),
                username, password);
        this.base = base;
    }

    protected void doConnect() throws Exception {
        HttpClient.Builder builder = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NORMAL);
        // A timeout of zero or less leaves the connect timeout unset.
        if (timeout > 0) {
            builder.connectTimeout(Duration.ofMillis(timeout));
        }
        client = builder.build();
        // Lists the initial directory once, so a wrong URL or rejected credentials fail at connect
        // time rather than on the first operation.
        doList(doInitialDir());
    }

    protected void doDisconnect() {
        // After this, request fails with "not connected".
        client = null;
    }

    protected boolean doIsConnected() {
        return client != null;
    }

    protected String doInitialDir() {
        String path = base.getPath();
        // Returns the URL path without a trailing slash, except for the root: an empty or null
        // path gives "/", "/dav/" gives "/dav", and "/" stays "/".
        return path == null || path.length() == 0 ? "/" : (path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path);
    }

    protected List<FileTransferRemoteFile> doList(String dir) throws Exception {
        // Collections are addressed with a trailing slash; dir is kept as well, so the
        // collection's own entry can be recognised below.
        String collection = dir.endsWith("/") ? dir : dir + '/';
        // Depth 1 limits the answer to the collection itself and its direct members.
        HttpResponse<byte[]> response = send(request(collection).header("Depth", "1")
                .method("PROPFIND", HttpRequest.BodyPublishers.ofString(PROPFIND_BODY))
                .header("Content-Type", "application/xml; charset=utf-8"), HttpResponse.BodyHandlers.ofByteArray());
        check(response, "PROPFIND", dir);
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        // Rejects any DOCTYPE declaration in the server's XML, so no DTD or external entity is
        // processed.
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(response.body()));
        List<FileTransferRemoteFile> result = new ArrayList<FileTransferRemoteFile>();
        NodeList responses = document.getElementsByTagNameNS("DAV:", "response");
        for (int i = 0; i < responses.getLength(); i++) {
            Element entry = (Element) responses.item(i);
            String href = text(entry, "href");
            if (href == null) {
                continue;
            }
            // The href may be an absolute URI or just a path; getPath gives the decoded path in
            // both cases.
            String path = URI.create(href.trim()).getPath();
            // The listed collection reports itself, with or without a trailing slash; both forms
            // are skipped so that only members remain.
            if (path.equals(collection) || path.equals(dir)) {
                continue;
            }
            // A member is a directory when its resourcetype holds a DAV collection element.
            boolean directory = entry.getElementsByTagNameNS("DAV:", "collection").getLength() > 0;
            String length = text(entry, "getcontentlength");
            String modified = text(entry, "getlastmodified");
            // A missing length gives -1 and a missing date gives null; the date is parsed in the
            // RFC 1123 form that HTTP uses.
            result.add(new FileTransferRemoteFile(baseName(path), directory,
                    length != null ? Long.parseLong(length.trim()) : -1,
                    modified != null ? Date.from(ZonedDateTime.parse(modified.trim(), DateTimeFormatter.RFC_1123_DATE_TIME).toInstant()) : null));
        }
        return result;
    }

    protected InputStream doOpenInput(String path, long offset) throws Exception {
        HttpRequest.Builder request = request(path).GET();
        // To resume, asks for the bytes from offset to the end: an offset of 100 sends "Range:
        // bytes=100-".
        if (offset > 0) {
            request.header("Range", "bytes=" + offset + '-');
        }
        HttpResponse<InputStream> response = send(request, HttpResponse.BodyHandlers.ofInputStream());
        // A ranged read must answer 206 Partial Content; a plain 200 would deliver the file from
        // byte zero, so it is refused like an error status.
        if (response.statusCode() >= 300 || (offset > 0 && response.statusCode() != 206)) {
            // The caller never receives this stream, so it is closed here before throwing.
            response.body().close();
            throw new FileTransferException("GET " + path + ": HTTP " + response.statusCode());
        }
        return response.body();
    }

    protected OutputStream doOpenOutput(final String path, long offset, boolean append) throws Exception {
        // PUT replaces the whole resource, so neither a start offset nor appending can be
        // honoured.
        if (offset > 0 || append) {
            throw new FileTransferException("WebDAV does not resume or append uploads: " + path);
        }
        // The pipe joins the caller's writes to the request body, which the HTTP client reads on
        // its own threads; its buffer holds blockSize bytes.
        final PipedInputStream in = new PipedInputStream(blockSize);
        PipedOutputStream out = new PipedOutputStream(in);
        // The PUT starts at once and consumes the pipe as data arrives; its response is awaited
        // only in close.
        final CompletableFuture<HttpResponse<Void>> result = client.sendAsync(
                request(path).PUT(HttpRequest.BodyPublishers.ofInputStream(() -> in)).build(),
                HttpResponse.BodyHandlers.discarding());
        return new java.io.FilterOutputStream(out) {
            // Passes the whole range to the pipe in one call, instead of FilterOutputStream's
            // default of one byte at a time.
            public void write(byte[] data, int off, int len) throws IOException {
                out.write(data, off, len);
            }

            public void close() throws IOException {
                // Closing the pipe first ends the request body; the server cannot complete its
                // answer before that, so waiting first would block.
                super.close();
                try {
                    // Blocks until the server answers the upload; a status of 300 or more makes
                    // close fail.
                    HttpResponse<Void> response = result.get();
                    if (response.statusCode() >= 300) {
                        throw new IOException("PUT " + path + ": HTTP " + response.statusCode());
                    }
                } catch (InterruptedException e) {
                    // Restores the interrupt flag that the wait cleared, before rethrowing.
                    Thread.currentThread().interrupt();
                    throw new IOException(e);
                } catch (ExecutionException e) {
                    // Unwraps the HTTP client's failure, so the caller sees the send's own cause.
                    throw new IOException(e.getCause());
                }
            }
        };
    }

    protected void doDeleteFile(String path) throws Exception {
        check(send(request(path).DELETE(), HttpResponse.BodyHandlers.discarding()), "DELETE", path);
    }

    protected void doDeleteDir(String path) throws Exception {
        // A directory is deleted through its collection URL, which ends in a slash.
        check(send(request(path + '/').DELETE(), HttpResponse.BodyHandlers.discarding()), "DELETE", path);
    }

    protected void doMakeDir(String path) throws Exception {
        check(send(request(path + '/').method("MKCOL", HttpRequest.BodyPublishers.noBody()),
                HttpResponse.BodyHandlers.discarding()), "MKCOL", path);
    }

    protected void doRename(String from, String to) throws Exception {
        // Destination must be an absolute URI on the same server; Overwrite F makes the server
        // refuse the move instead of replacing an existing target.
        check(send(request(from).method("MOVE", HttpRequest.BodyPublishers.noBody())
                .header("Destination", uri(to).toASCIIString()).header("Overwrite", "F"),
                HttpResponse.BodyHandlers.discarding()), "MOVE", from);
    }

    public Object getImplementation() {
        return client;
    }

    private URI uri(String path) throws Exception {
        // The multi-argument constructor percent-encodes characters such as spaces that are not
        // legal in a path.
        return new URI(base.getScheme(), null, base.getHost(), base.getPort(), path, null, null);
    }

    private HttpRequest.Builder request(String path) throws Exception {
        if (client == null) {
            throw new FileTransferException("not connected");
        }
        HttpRequest.Builder builder = HttpRequest.newBuilder(uri(path));
        if (timeout > 0) {
            builder.timeout(Duration.ofMillis(timeout));
        }
        if (username != null) {
            // A null password is sent as empty: user "u" becomes "u:" before Base64 encoding.
            String credentials = username + ':' + (password != null ? password : "");
            // Credentials go with every request instead of waiting for a challenge.
            builder.header("Authorization", "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
        }
        return builder;
    }

    private <T> HttpResponse<T> send(HttpRequest.Builder request, HttpResponse.BodyHandler<T> handler) throws Exception {
        HttpRequest built = request.build();
        debug(built.method() + ' ' + built.uri());
        HttpResponse<T> response = client.send(built, handler);
        debug(String.valueOf(response.statusCode()));
        return response;
    }

    private static void check(HttpResponse<?> response, String method, String path) throws FileTransferException {
        // Every status below 300 counts as success, including the 207 Multi-Status that PROPFIND
        // answers with.
        if (response.statusCode() >= 300) {
            throw new FileTransferException(method + ' ' + path + ": HTTP " + response.statusCode());
        }
    }

    private static String text(Element element, String name) {
        // Takes the first DAV element of that name anywhere below the response, or null when there
        // is none.
        NodeList nodes = element.getElementsByTagNameNS("DAV:", name);
        if (nodes.getLength() == 0) {
            return null;
        }
        Node node = nodes.item(0);
        return node.getTextContent();
    }
}
