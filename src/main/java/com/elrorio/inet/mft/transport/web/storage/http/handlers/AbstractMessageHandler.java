package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.mft.transport.web.SortDefinition;
import com.elrorio.inet.mft.transport.web.PropertyComparator;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.storage.http.VirtualFileVO;
import com.elrorio.inet.mft.transport.web.storage.http.messages.WebHttpMsg;
import com.elrorio.inet.mft.transport.web.tokens.SortOrderToken;
import com.elrorio.inet.vfs.BaseVfsException;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.inet.vfs.ServerContext;
import com.elrorio.util.FileInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Common superclass of the handlers of the HTML storage pages: it adds the listing view of the
 * current directory to the file operations of the WebDAV handlers. The first commit names neither the listing page
 * nor a key for its files: the page goes by a bare name ({@link JstlView} adds its own prefix and suffix) and the
 * files, like the result and the sort order, by the key their type gives (<code>AbstractView.addObject(Object)</code>).
 */
public abstract class AbstractMessageHandler
        extends com.elrorio.inet.mft.transport.web.storage.webdav.handlers.AbstractMessageHandler {
    private static final String LIST_VIEW_NAME = "list";
    private static final String[] SORT_PROPERTIES = {"name", "size", "lastModified"};

    protected final Logger logger = Logger.getLogger(getClass().getName());

    protected AbstractMessageHandler(ServerContext serverContext) {
        super(serverContext);
    }

    /**
     * The listing view of the current directory of the message's session.
     */
    protected JstlView createListView(WebHttpMsg msg) {
        List<VirtualFileVO> files = new ArrayList<VirtualFileVO>();
        try {
            OperationContext context = getOperationContext(msg.getSession());
            for (FileInfo info : operationService.listDirectory(context, PathUtils.currentDir())) {
                files.add(VirtualFileVO.valueOf(operationService.getFile(context, info.getName())));
            }
        } catch (BaseVfsException e) {
            logger.log(Level.INFO, e.getMessage(), e);
        }
        return createListView(files, msg);
    }

    /**
     * The listing view of the files, in the order the message asks for.
     */
    protected JstlView createListView(List<VirtualFileVO> files, WebHttpMsg msg) {
        SortOrderToken order = msg.getSortOrder();
        int column = Math.max(1, Math.min(order.getColumn(), SORT_PROPERTIES.length));
        PropertyComparator.sort(files, new SortDefinition.Mutable(SORT_PROPERTIES[column - 1], true, order.isAscending()));
        JstlView view = new JstlView(LIST_VIEW_NAME);
        view.addModel(createLoginInfoModel(msg));
        view.addObject(msg.getResult());
        view.addObject(order);
        view.addObject(files);
        return view;
    }
}
