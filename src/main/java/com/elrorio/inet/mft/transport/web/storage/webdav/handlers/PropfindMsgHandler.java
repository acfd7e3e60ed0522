/*
 * Answers WebDAV PROPFIND requests with a 207 multi-status body describing a resource and,
 * depending on the Depth header, the files beneath it. The handler binds itself to a connection
 * for PropfindMsg, and each message then passes through path resolution, resource listing, parsing
 * of the requested property names, choice of property collectors, per-file property collection
 * into DavResource objects, and finally PropfindResponseWriter. A VirtualFile counts as a
 * collection whenever isWritable() is true. That single test decides whether children are listed,
 * which resource type is reported and whether content type and length are sent. An empty set of
 * requested names means every collector runs.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.mft.transport.web.storage.webdav.DavResource;
import com.elrorio.inet.mft.transport.web.storage.webdav.Depth;
import com.elrorio.inet.mft.transport.web.storage.webdav.Lock;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.PropfindMsg;
import com.elrorio.inet.mft.transport.web.storage.webdav.protocol.BaseDavProperty;
import com.elrorio.inet.mft.transport.web.storage.webdav.protocol.CreationDateProperty;
import com.elrorio.inet.mft.transport.web.storage.webdav.protocol.DavProperty;
import com.elrorio.inet.mft.transport.web.storage.webdav.protocol.DavResponseWriter;
import com.elrorio.inet.mft.transport.web.storage.webdav.protocol.DisplayNameProperty;
import com.elrorio.inet.mft.transport.web.storage.webdav.protocol.GetContentLengthProperty;
import com.elrorio.inet.mft.transport.web.storage.webdav.protocol.GetContentTypeProperty;
import com.elrorio.inet.mft.transport.web.storage.webdav.protocol.GetEntityTagProperty;
import com.elrorio.inet.mft.transport.web.storage.webdav.protocol.GetLastModifiedProperty;
import com.elrorio.inet.mft.transport.web.storage.webdav.protocol.LockDiscoveryProperty;
import com.elrorio.inet.mft.transport.web.storage.webdav.protocol.MultiStatusElement;
import com.elrorio.inet.mft.transport.web.storage.webdav.protocol.PropStatElement;
import com.elrorio.inet.mft.transport.web.storage.webdav.protocol.ResourceTypeProperty;
import com.elrorio.inet.mft.transport.web.storage.webdav.protocol.ResponseElement;
import com.elrorio.inet.mft.transport.web.storage.webdav.util.DomTools;
import com.elrorio.inet.mft.transport.web.storage.webdav.util.XMLWriter;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.vfs.BaseVfsException;
import com.elrorio.inet.vfs.ServerContext;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.FileInfo;
import com.elrorio.util.IOTools;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Collectors and the writer are built anew in each handle call, so per-request state is never
 * shared between messages; only the inherited operationService and the static name tables are
 * common.
 */
public class PropfindMsgHandler extends AbstractMessageHandler implements PropfindMsg.Handler {

    /**
     * Read by index: [0] is the connection attribute key, [2] and [3] locate the request's root
     * element, [1] is the child whose presence means all properties, and [4] is the element whose
     * children list the wanted names, so reordering breaks those lookups.
     */
    private static final String[] propNames = {
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars(""))
    };

    public PropfindMsgHandler(ServerContext context) {
        super(context);
    }

    /**
     * Stores the message class under the key and binds this instance as the PropfindMsg handler on
     * that connection.
     */
    public void handle(HandlerEvent event) {
        ConnectionContext connection = event.getConnectionContext();
        connection.setAttribute(propNames[0], PropfindMsg.class);
        connection.bind(PropfindMsg.class, this);
    }

    /**
     * Every outcome goes to the response. Success gives 207. An unreadable file or an escaping
     * FileNotFoundException gives 404, and a SecurityException gives 403. Anything else gives 500,
     * including XML parse errors, which getRequestedProperties rethrows as IOException.
     */
    public void handle(PropfindMsg msg) {
        HttpServletRequest request = msg.getRequest();
        HttpServletResponse response = msg.getResponse();
        try {
            OperationContext oCtx = getOperationContext(msg.getContext());
            String path = getRelativePath(request);
            VirtualFile resource = operationService.getFile(oCtx, path);
            // An unreadable file is reported as not found rather than forbidden, through the
            // FileNotFoundException catch below.
            if (!resource.isReadable()) throw new FileNotFoundException();
            // A missing Depth header defaults to Infinity, so the whole writable subtree is
            // walked.
            List<VirtualFile> resources = listResource(resource, getDepth(request, Depth.Infinity), oCtx);
            Set<String> props = getRequestedProperties(request);
            // getSession() with no arguments creates a session if none exists, so every PROPFIND
            // ends up with one.
            Collection<PropertyCollector> propertyCollectors = propertyCollectors(props, oCtx, request.getSession().getServletContext());
            renderPropfindResponse(findProperties(resources, propertyCollectors, request), props, response);
        } catch (FileNotFoundException e) {
            sendError(response, HttpServletResponse.SC_NOT_FOUND);
        } catch (SecurityException e) {
            sendError(response, HttpServletResponse.SC_FORBIDDEN);
        } catch (Throwable e) {
            sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            // Runs after every path, error paths included, so the message is always marked
            // handled.
            msg.setHandled();
        }
    }

    /**
     * Builds one DavResource per listed file in listing order; that order becomes the order of
     * response elements.
     */
    private Collection<DavResource> findProperties(List<VirtualFile> resources, Collection<PropertyCollector> propertyCollectors, HttpServletRequest request) throws IOException {
        Collection<DavResource> result = new ArrayList<DavResource>();
        for (VirtualFile resource : resources) {
            DavResource davResource = asResource(resource, propertyCollectors, request);
            result.add(davResource);
            if (AbstractMessageHandler.checkFlag != 0) return result;
        }
        return result;
    }

    /**
     * An empty set returns all six collectors. Otherwise each requested name adds every collector
     * that accepts it, and names no collector accepts add nothing and later show up in the 404
     * group. GetMethodPropertyCollector accepts three names, so a request for two of them adds it
     * twice and its collect runs twice on the same resource.
     */
    private Collection<PropertyCollector> propertyCollectors(Set<String> properties, OperationContext oCtx, ServletContext servletContext) {
        PropertyCollector[] collectors = allPropertyCollectors(oCtx, servletContext);
        Collection<PropertyCollector> result = new ArrayList<PropertyCollector>();
        if (properties.isEmpty()) return Arrays.asList(collectors);
        for (String property : properties) {
            for (PropertyCollector collector : collectors) {
                if (collector.accept(property)) result.add(collector);
                if (AbstractMessageHandler.checkFlag != 0) break;
            }
            if (AbstractMessageHandler.checkFlag != 0) break;
        }
        return result;
    }

    /**
     * A body-less request yields the empty set, meaning all properties. Otherwise the body is
     * parsed as XML, and a missing root element or the presence of child propNames[1] also yields
     * the empty set. Failing both, the local names of propNames[4]'s children, with namespace
     * prefixes dropped, form the set, so duplicate names collapse.
     */
    private Set<String> getRequestedProperties(HttpServletRequest request) throws IOException {
        // getContentLength returns -1 when the length is unknown, so a body sent without a
        // declared length is treated as absent.
        if (request.getContentLength() <= 0) return Collections.emptySet();
        ServletInputStream input = null;
        try {
            input = request.getInputStream();
            Document document = DomTools.parseDocument(request.getInputStream());
            Element propfind = DomTools.findSuccessor(document, propNames[2], propNames[3]);
            if (propfind == null || DomTools.hasChild(propfind, propNames[1])) return Collections.emptySet();
            Set<String> props = new HashSet<String>();
            Element propElement = DomTools.findSuccessor(propfind, propNames[4]);
            for (Object child : DomTools.getChildren(propElement)) {
                props.add(((Element) child).getLocalName());
                if (AbstractMessageHandler.checkFlag != 0) break;
            }
            return props;
        } catch (ParserConfigurationException e) {
            throw IOTools.ioException(e);
        } catch (SAXException e) {
            throw IOTools.ioException(e);
        } finally {
            // Closes the request stream whether parsing succeeds or throws.
            IOTools.close(input);
        }
    }

    /**
     * This array order is the order collectors run on each resource when no names were requested.
     * LockDiscovery needs the operation context and GetMethod needs the servlet context for MIME
     * lookups.
     */
    private PropertyCollector[] allPropertyCollectors(OperationContext oCtx, ServletContext servletContext) {
        return new PropertyCollector[]{
                new ResourceTypePropertyCollector(),
                new CreationDatePropertyCollector(),
                new GetMethodPropertyCollector(servletContext),
                new DisplayNamePropertyCollector(),
                new EntityTagPropertyCollector(),
                new LockDiscoveryPropertyCollector(oCtx)
        };
    }

    /**
     * Depth zero yields only the resource. Any other depth adds the resource and, if it is
     * writable, its children, but only Infinity recurses. Example: writable A holding writable B
     * holding file c gives [A, B, c] at Infinity and [A, B] at other non-zero depths. A
     * non-writable resource yields just itself at every depth.
     */
    private List<VirtualFile> listResource(final VirtualFile resource, final Depth depth, OperationContext oCtx) throws BaseVfsException {
        List<VirtualFile> _return = new ArrayList<VirtualFile>();
        if (Depth.Zero.equals(depth)) {
            _return.add(resource);
            if (AbstractMessageHandler.checkFlag == 0) return _return;
        }
        _return.add(resource);
        if (resource.isWritable()) _return.addAll(listFiles(resource, Depth.Infinity.equals(depth), oCtx));
        return _return;
    }

    /**
     * Depth-first pre-order: each child is added before its own descendants, so with
     * subdirectories true a folder's contents follow it directly. The current-directory entry is
     * skipped so a folder is not listed inside itself. Each child is fetched by its resolved path
     * with the same operation context, and recursion descends only into writable entries.
     */
    private List<VirtualFile> listFiles(final VirtualFile folder, final boolean subdirectories, OperationContext oCtx) throws BaseVfsException {
        List<VirtualFile> _return = new ArrayList<VirtualFile>();
        for (FileInfo info : operationService.listDirectory(oCtx, folder)) {
            final String fileName = info.getName();
            if (PathUtils.currentDir().equals(fileName)) continue;
            final String filePath = folder.resolve(fileName).getPath();
            final VirtualFile file = operationService.getFile(oCtx, filePath);
            _return.add(file);
            if (subdirectories && file.isWritable())
                _return.addAll(listFiles(file, true, oCtx));
            if (AbstractMessageHandler.checkFlag != 0) break;
        }
        return _return;
    }

    /**
     * The URI comes from the request and the file path, and the resource kind follows isWritable.
     * Collectors then run in collection order, each adding whatever it finds for vf.
     */
    private DavResource asResource(final VirtualFile vf, Collection<PropertyCollector> collectors, HttpServletRequest request) throws IOException {
        URI uri = resourceUri(request, vf.getPath());
        DavResource res = vf.isWritable() ? DavResource.collection(uri) : DavResource.nonCollection(uri);
        for (PropertyCollector collector : collectors) {
            collector.collect(res, vf);
            if (AbstractMessageHandler.checkFlag != 0) break;
        }
        return res;
    }

    /**
     * Delegates status and body writing to PropfindResponseWriter, which fixes the status at 207.
     */
    private void renderPropfindResponse(Collection<DavResource> responses, Set<String> props, HttpServletResponse response) throws IOException {
        PropfindResponseWriter responseWriter = new PropfindResponseWriter(responses, props);
        responseWriter.write(response);
    }

    //--------------------------------- Property collector objects ---------------------------------//

    private interface PropertyCollector {
        /**
         * Tests one requested property name; it is consulted only when the client named
         * properties.
         */
        boolean accept(String propertyName);

        /**
         * Adds this collector's properties for vf to res, and may add none when the data is
         * absent.
         */
        void collect(DavResource res, VirtualFile vf);
    }

    /**
     * Reports collection or not purely from isWritable.
     */
    private class ResourceTypePropertyCollector implements PropertyCollector {
        /**
         * Unqualified calls here bind to this class's own toXorChars and decodeXor, which shadow
         * the outer ones, so each nested class uses its own key.
         */
        private static final String resourceTypeProperty = decodeXor(toXorChars(""));

        public boolean accept(String name) {
            return resourceTypeProperty.equals(name);
        }

        public void collect(DavResource res, VirtualFile vf) {
            res.setProperty(new ResourceTypeProperty(vf.isWritable()));
        }

        /**
         * Turns the text into a mutable array for decodeXor. A one-char input also has its first
         * char XORed with this class's fifth key char before decoding.
         */
        private static char[] toXorChars(String input) {
            char[] result = input.toCharArray();
            if (result.length < 2) result[0] ^= 'g';
            return result;
        }

        /**
         * XORs each char in place with one of five key chars picked by index modulo 5, then
         * returns the interned string; the passed array is altered.
         */
        private static String decodeXor(char[] xorInput) {
            for (int i = 0, len = xorInput.length; i < len; i++) {
                switch (i % 5) {
                    case 0:
                        xorInput[i] ^= '@';
                        break;
                    case 1:
                        xorInput[i] ^= '\u0012';
                        break;
                    case 2:
                        xorInput[i] ^= 'T';
                        break;
                    case 3:
                        xorInput[i] ^= '\\';
                        break;
                    default:
                        xorInput[i] ^= 'g';
                        break;
                }
            }
            return new String(xorInput).intern();
        }
    }

    /**
     * The creation date uses the same timestamp as last-modified, so both report one instant.
     */
    private class CreationDatePropertyCollector implements PropertyCollector {
        private static final String creationDateProperty = decodeXor(toXorChars(""));

        public boolean accept(String name) {
            return creationDateProperty.equals(name);
        }

        public void collect(DavResource res, VirtualFile vf) {
            res.setProperty(new CreationDateProperty(new Date(vf.getTimestamp())));
        }

        private static char[] toXorChars(String input) {
            char[] result = input.toCharArray();
            if (result.length < 2) result[0] ^= '-';
            return result;
        }

        /**
         * Same five-key cycle as the other decoders, with this class's key chars.
         */
        private static String decodeXor(char[] xorInput) {
            for (int i = 0, len = xorInput.length; i < len; i++) {
                switch (i % 5) {
                    case 0:
                        xorInput[i] ^= 'j';
                        break;
                    case 1:
                        xorInput[i] ^= '\u0012';
                        break;
                    case 2:
                        xorInput[i] ^= '.';
                        break;
                    case 3:
                        xorInput[i] ^= 'A';
                        break;
                    default:
                        xorInput[i] ^= '-';
                        break;
                }
            }
            return new String(xorInput).intern();
        }
    }

    /**
     * Handles three names in one collect call. Last-modified is set for every file, while content
     * type and length are set only for non-writable files, so asking for either on a collection
     * yields a 404 entry.
     */
    private class GetMethodPropertyCollector implements PropertyCollector {
        private ServletContext servletContext;

        private GetMethodPropertyCollector(ServletContext servletContext) {
            this.servletContext = servletContext;
        }

        /**
         * Slot [0] is not a property name but the fallback type used by mimeTypeOf; slots [1] to
         * [3] are the accepted names.
         */
        private static final String[] getPropertyNames = {
                decodeXor(toXorChars("")),
                decodeXor(toXorChars("")),
                decodeXor(toXorChars("")),
                decodeXor(toXorChars(""))
        };

        public boolean accept(String name) {
            return getPropertyNames[2].equals(name) || getPropertyNames[1].equals(name) || getPropertyNames[3].equals(name);
        }

        public void collect(DavResource res, VirtualFile vf) {
            res.setProperty(new GetLastModifiedProperty(new Date(vf.getTimestamp())));
            if (!vf.isWritable()) {
                res.setProperty(new GetContentTypeProperty(mimeTypeOf(vf)));
                res.setProperty(new GetContentLengthProperty(vf.getSize()));
            }
        }

        /**
         * Asks the container's MIME mapping for a type by file name and falls back to
         * getPropertyNames[0] when it returns null.
         */
        private String mimeTypeOf(final VirtualFile vf) {
            String filename = vf.getName();
            String _return = servletContext.getMimeType(filename);
            return _return != null ? _return : getPropertyNames[0];
        }

        private static char[] toXorChars(String input) {
            char[] result = input.toCharArray();
            if (result.length < 2) result[0] ^= '"';
            return result;
        }

        private static String decodeXor(char[] xorInput) {
            for (int i = 0, len = xorInput.length; i < len; i++) {
                switch (i % 5) {
                    case 0:
                        xorInput[i] ^= '9';
                        break;
                    case 1:
                        xorInput[i] ^= 'L';
                        break;
                    case 2:
                        xorInput[i] ^= ',';
                        break;
                    case 3:
                        xorInput[i] ^= '%';
                        break;
                    default:
                        xorInput[i] ^= '"';
                        break;
                }
            }
            return new String(xorInput).intern();
        }
    }

    /**
     * Reports the file's name, but sets no property at all for an empty name, so a request for it
     * then lands in the 404 group.
     */
    private class DisplayNamePropertyCollector implements PropertyCollector {
        private static final String displayNameProperty = decodeXor(toXorChars(""));

        public boolean accept(String name) {
            return displayNameProperty.equals(name);
        }

        public void collect(DavResource res, VirtualFile vf) {
            String displayName = vf.getName();
            if (displayName.length() != 0)
                res.setProperty(new DisplayNameProperty(displayName));
        }

        private static char[] toXorChars(String input) {
            char[] result = input.toCharArray();
            if (result.length < 2) result[0] ^= '(';
            return result;
        }

        private static String decodeXor(char[] xorInput) {
            for (int i = 0, len = xorInput.length; i < len; i++) {
                switch (i % 5) {
                    case 0:
                        xorInput[i] ^= 'S';
                        break;
                    case 1:
                        xorInput[i] ^= 'm';
                        break;
                    case 2:
                        xorInput[i] ^= '~';
                        break;
                    case 3:
                        xorInput[i] ^= '\u001a';
                        break;
                    default:
                        xorInput[i] ^= '(';
                        break;
                }
            }
            return new String(xorInput).intern();
        }
    }

    /**
     * Slot 0 is the accepted name; slot 1 is a String.format pattern fed two long arguments.
     */
    private class EntityTagPropertyCollector implements PropertyCollector {
        private static final String[] entityTagStrings = {decodeXor(toXorChars("")), decodeXor(toXorChars(""))};

        public boolean accept(String name) {
            return entityTagStrings[0].equals(name);
        }

        /**
         * The tag depends only on the path's hash and the timestamp's hash, not on content, so a
         * file edited without a timestamp change keeps its tag. Date.hashCode is (int)(t ^ (t >>>
         * 32)), which for t = 5 gives 5. Both ints are widened to long before formatting, keeping
         * their sign.
         */
        public void collect(DavResource res, VirtualFile vf) {
            long pathHashCode = res.path.hashCode();
            long modDateHashCode = new Date(vf.getTimestamp()).hashCode();
            final String value = String.format(entityTagStrings[1], pathHashCode, modDateHashCode);
            res.setProperty(new GetEntityTagProperty(value));
        }

        private static char[] toXorChars(String input) {
            char[] result = input.toCharArray();
            if (result.length < 2) result[0] ^= 'F';
            return result;
        }

        private static String decodeXor(char[] xorInput) {
            for (int i = 0, len = xorInput.length; i < len; i++) {
                switch (i % 5) {
                    case 0:
                        xorInput[i] ^= 'S';
                        break;
                    case 1:
                        xorInput[i] ^= 'L';
                        break;
                    case 2:
                        xorInput[i] ^= '\u001b';
                        break;
                    case 3:
                        xorInput[i] ^= '\u001e';
                        break;
                    default:
                        xorInput[i] ^= 'F';
                        break;
                }
            }
            return new String(xorInput).intern();
        }
    }

    /**
     * Looks up the lock per path through operationService with the request's operation context.
     * Unlocked files get no property, so a requested name then appears in the 404 group.
     */
    private class LockDiscoveryPropertyCollector implements PropertyCollector {
        private OperationContext oCtx;

        private LockDiscoveryPropertyCollector(OperationContext oCtx) {
            this.oCtx = oCtx;
        }

        private static final String lockDiscoveryName = decodeXor(toXorChars(""));

        public boolean accept(String name) {
            return lockDiscoveryName.equals(name);
        }

        public void collect(DavResource res, VirtualFile vf) {
            Lock lock = operationService.getLock(oCtx, vf.getPath());
            if (lock != null) res.setProperty(new LockDiscoveryProperty(lock));
        }

        private static char[] toXorChars(String input) {
            char[] result = input.toCharArray();
            if (result.length < 2) result[0] ^= 'H';
            return result;
        }

        private static String decodeXor(char[] xorInput) {
            for (int i = 0, len = xorInput.length; i < len; i++) {
                switch (i % 5) {
                    case 0:
                        xorInput[i] ^= '!';
                        break;
                    case 1:
                        xorInput[i] ^= '\u0014';
                        break;
                    case 2:
                        xorInput[i] ^= 'L';
                        break;
                    case 3:
                        xorInput[i] ^= 'J';
                        break;
                    default:
                        xorInput[i] ^= 'H';
                        break;
                }
            }
            return new String(xorInput).intern();
        }
    }

    /**
     * The outer copy, used for propNames and nothing inside the nested classes.
     */
    private static char[] toXorChars(String input) {
        char[] result = input.toCharArray();
        if (result.length < 2) result[0] ^= 'o';
        return result;
    }

    /**
     * Same index-modulo-5 XOR as the nested decoders, with the outer key chars.
     */
    private static String decodeXor(char[] xorInput) {
        for (int i = 0, len = xorInput.length; i < len; i++) {
            switch (i % 5) {
                case 0:
                    xorInput[i] ^= 'c';
                    break;
                case 1:
                    xorInput[i] ^= '\'';
                    break;
                case 2:
                    xorInput[i] ^= 'f';
                    break;
                case 3:
                    xorInput[i] ^= 'K';
                    break;
                default:
                    xorInput[i] ^= 'o';
                    break;
            }
        }
        return new String(xorInput).intern();
    }

    /**
     * Writes one multi-status body. Each resource gets a 200 propstat for every property set on it
     * and a 404 propstat for requested names left unset, and an empty group is left out.
     */
    private class PropfindResponseWriter extends DavResponseWriter {
        private final Collection<DavResource> responses;
        private final Set<String> propertyNames;

        private PropfindResponseWriter(Collection<DavResource> responses, Set<String> propertyNames) {
            // 207 is the Multi-Status code.
            super(207);
            this.responses = responses;
            this.propertyNames = propertyNames;
        }

        @Override
        protected void writeXmlBody(XMLWriter xml, String encoding) {
            xml.writeXMLHeader();
            List<ResponseElement> xmlResponses = new ArrayList<ResponseElement>();
            for (DavResource res : responses) {
                List<PropStatElement> propStatus = new ArrayList<PropStatElement>();
                DavProperty[] foundProperties = foundPropertiesFor(res);
                if (foundProperties.length != 0) propStatus.add(new PropStatElement(HttpServletResponse.SC_OK, foundProperties));
                DavProperty[] notFoundProperties = notFoundPropertiesFor(res);
                if (notFoundProperties.length != 0) propStatus.add(new PropStatElement(HttpServletResponse.SC_NOT_FOUND, notFoundProperties));
                PropStatElement[] propStatArray = propStatus.toArray(new PropStatElement[propStatus.size()]);
                // A resource with neither found nor missing properties still gets a response
                // element, carrying an empty propstat array.
                xmlResponses.add(new ResponseElement(res.path, propStatArray));
                if (AbstractMessageHandler.checkFlag != 0) break;
            }
            ResponseElement[] responseArray = xmlResponses.toArray(new ResponseElement[xmlResponses.size()]);
            MultiStatusElement element = new MultiStatusElement(responseArray);
            element.write(encoding, xml);
        }

        /**
         * Copies every property on the resource, including extras a collector added beyond the
         * requested names, such as last-modified when only content type was asked for.
         */
        private DavProperty[] foundPropertiesFor(DavResource response) {
            List<DavProperty> props = new ArrayList<DavProperty>();
            Iterator<DavProperty<?>> propIter = response.properties();
            while (propIter.hasNext()) {
                props.add(propIter.next());
                if (AbstractMessageHandler.checkFlag != 0) break;
            }
            return props.toArray(new DavProperty[props.size()]);
        }

        /**
         * Each requested name with no property on the resource becomes a BaseDavProperty carrying
         * only that name.
         */
        private DavProperty[] notFoundPropertiesFor(DavResource response) {
            List<DavProperty> props = new ArrayList<DavProperty>();
            for (String name : propertyNames) {
                if (response.getProperty(name) == null)
                    props.add(new BaseDavProperty(name));
                if (AbstractMessageHandler.checkFlag != 0) break;
            }
            return props.toArray(new DavProperty[props.size()]);
        }
    }
}
