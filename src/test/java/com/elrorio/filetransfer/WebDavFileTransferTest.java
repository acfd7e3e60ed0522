package com.elrorio.filetransfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Directory upload and download through the WebDAV adapter against a small loopback WebDAV server. */
public class WebDavFileTransferTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    private File root;
    private String url;

    @Before
    public void startServer() throws Exception {
        root = folder.newFolder("server");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void uploadsAndDownloadsDirectoryTrees() throws Exception {
        File local = folder.newFolder("out");
        File tree = new File(local, "batch");
        new File(tree, "sub").mkdirs();
        Files.write(new File(tree, "a.txt").toPath(), "first file".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(tree, "sub/b.bin").toPath(), new byte[] {0, 1, 2, (byte) 255});

        FileTransfer transfer = new WebDavFileTransfer(url, "user", "secret");
        transfer.connect();
        transfer.uploadDir(tree, "/in/batch");
        assertEquals(4, transfer.getFilesize("/in/batch/sub/b.bin"));
        assertEquals(2, transfer.getRecursiveDirectoryFileCount("/in/batch"));

        File back = folder.newFolder("back");
        transfer.setLocalDir(back);
        transfer.downloadDir("/in/batch");
        assertEquals("first file", new String(Files.readAllBytes(new File(back, "batch/a.txt").toPath()), StandardCharsets.UTF_8));
        assertArrayEquals(new byte[] {0, 1, 2, (byte) 255}, Files.readAllBytes(new File(back, "batch/sub/b.bin").toPath()));

        transfer.deleteDir("/in/batch", true);
        assertFalse(new File(root, "in/batch").exists());
        try {
            transfer.download("/in/batch/a.txt");
            fail("downloaded a deleted file");
        } catch (FileTransferException expected) {
        }
        transfer.disconnect();
    }

    @Test
    public void refusesWrongCredentials() {
        try {
            new WebDavFileTransfer(url, "user", "wrong").connect();
            fail("connected with a wrong password");
        } catch (FileTransferException expected) {
        }
    }

    @Test
    public void staysDisconnectedAfterARefusedLogin() {
        FileTransfer transfer = new WebDavFileTransfer(url, "user", "wrong");
        try {
            transfer.connect();
            fail("connected with a wrong password");
        } catch (FileTransferException expected) {
        }
        assertFalse(transfer.isConnected());
    }

    @Test
    public void keepsPlusSignsOfListedNames() throws Exception {
        FileTransfer transfer = new WebDavFileTransfer(url, "user", "secret");
        transfer.connect();
        transfer.upload(new byte[] {1, 2, 3}, "/a+b.txt");
        assertEquals(3, transfer.getFilesize("/a+b.txt"));
        transfer.disconnect();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String expected = "Basic " + Base64.getEncoder().encodeToString("user:secret".getBytes(StandardCharsets.UTF_8));
            if (!expected.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                reply(exchange, 401, null);
                return;
            }
            String path = exchange.getRequestURI().getPath();
            File file = new File(root, path);
            switch (exchange.getRequestMethod()) {
                case "PROPFIND":
                    if (!file.exists()) {
                        reply(exchange, 404, null);
                        return;
                    }
                    StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><D:multistatus xmlns:D=\"DAV:\">");
                    entry(xml, path, file);
                    File[] children = file.isDirectory() ? file.listFiles() : new File[0];
                    for (File child : children) {
                        entry(xml, (path.endsWith("/") ? path : path + '/') + child.getName(), child);
                    }
                    reply(exchange, 207, xml.append("</D:multistatus>").toString().getBytes(StandardCharsets.UTF_8));
                    return;
                case "GET":
                    reply(exchange, file.isFile() ? 200 : 404, file.isFile() ? Files.readAllBytes(file.toPath()) : null);
                    return;
                case "PUT":
                    Files.copy(exchange.getRequestBody(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    reply(exchange, 201, null);
                    return;
                case "MKCOL":
                    reply(exchange, file.mkdir() ? 201 : 409, null);
                    return;
                case "DELETE":
                    reply(exchange, delete(file) ? 204 : 404, null);
                    return;
                default:
                    reply(exchange, 405, null);
            }
        } finally {
            exchange.close();
        }
    }

    private static void entry(StringBuilder xml, String href, File file) {
        xml.append("<D:response><D:href>").append(URI.create(href).toASCIIString()).append("</D:href><D:propstat><D:prop>");
        xml.append(file.isDirectory() ? "<D:resourcetype><D:collection/></D:resourcetype>"
                : "<D:resourcetype/><D:getcontentlength>" + file.length() + "</D:getcontentlength>");
        xml.append("<D:getlastmodified>").append(DateTimeFormatter.RFC_1123_DATE_TIME.format(
                Instant.ofEpochMilli(file.lastModified()).atZone(ZoneOffset.UTC))).append("</D:getlastmodified>");
        xml.append("</D:prop></D:propstat></D:response>");
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getRequestBody().readAllBytes();
        exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }
}
