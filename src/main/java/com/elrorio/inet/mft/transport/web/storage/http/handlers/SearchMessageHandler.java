/*
 * Serves the storage search pages: it registers itself on a connection for advanced-search form
 * messages and search messages. A form message renders a JSTL view with the login info model. A
 * search message first asks the application context whether searching is allowed. If it is, and
 * the message carries query text, it builds a BooleanQuery2 from the message fields and posts a
 * FolderQueryRequest to the domain's enclosed context. The returned names are resolved into
 * virtual files and filtered by PermissionVerifier, then converted to VirtualFileVO objects and
 * rendered as a list view.
 */
package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.Query;
import com.elrorio.inet.mft.FolderQueryRequest;
import com.elrorio.inet.mft.UnhandledRequest;
import com.elrorio.inet.mft.subsystems.searching.Comparison;
import com.elrorio.inet.mft.subsystems.searching.BooleanQuery2;
import com.elrorio.inet.mft.subsystems.searching.StringQuery;
import com.elrorio.inet.mft.subsystems.searching.DateQuery;
import com.elrorio.inet.mft.subsystems.searching.TextQuery;
import com.elrorio.inet.mft.subsystems.searching.SizeQuery;
import com.elrorio.inet.mft.subsystems.searching.ContainsQuery;
import com.elrorio.inet.mft.transport.web.accounts.AccountOptionsVO;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.storage.http.VirtualFileVO;
import com.elrorio.inet.mft.transport.web.storage.http.messages.AdvancedSearchMessage;
import com.elrorio.inet.mft.transport.web.storage.http.messages.SearchMessage;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.vfs.ServerContext;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileTree;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.collections.CollectionAppender;
import com.elrorio.util.collections.TransformIterator;
import com.elrorio.util.event.Request;
import com.elrorio.util.functor.IsNull;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.functor.UnaryPredicate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SearchMessageHandler extends AbstractMessageHandler implements AdvancedSearchMessage.Handler, SearchMessage.Handler {

	/**
	 * Filled by the static block below; its entries serve as connection attribute names, view
	 * URLs, an error key and log messages.
	 */
	private static final String[] strings = new String[7];
	/**
	 * Pattern handed to SimpleDateFormat when parsing the date field of a search.
	 */
	private static final String DATE_FORMAT = decode(prepare(""));
	/**
	 * Multiplier for the size field, so an entered size of 5 becomes 5 * 1024 = 5120 in the
	 * SizeQuery.
	 */
	private static final int SIZE_FACTOR = 1024;

	static {
		strings[0] = decode(prepare(""));
		strings[1] = decode(prepare(""));
		strings[2] = decode(prepare(""));
		strings[3] = decode(prepare(""));
		strings[4] = decode(prepare(""));
		strings[5] = decode(prepare(""));
		strings[6] = decode(prepare(""));
	}

	public SearchMessageHandler(ServerContext serverContext) {
		super(serverContext);
	}

	/**
	 * For each of the two message classes, sets an attribute and binds this handler, so that
	 * messages of either class on this connection are delivered to the matching handle overload.
	 */
	public void handle(HandlerEvent event) {
		ConnectionContext connection = event.getConnectionContext();
		connection.setAttribute(strings[5], AdvancedSearchMessage.class);
		connection.bind(AdvancedSearchMessage.class, this);
		connection.setAttribute(strings[4], SearchMessage.class);
		connection.bind(SearchMessage.class, this);
	}

	public void handle(AdvancedSearchMessage event) {
		createAdvancedSearchFormView(event).render(event.getRequest(), event.getResponse());
		event.setHandled();
	}

	public void handle(SearchMessage event) {
		RequestContext requestContext = event.getRequestContext();
		ResponseResult result = event.getResult();
		// Starts empty, so when searching is denied or no query text is given, the results view is
		// still rendered, with an empty list.
		Collection<VirtualFile> results = CollectionTools.newLinkedList();
		if (searchingAllowed(requestContext)) {
			// Only the text field gates the search; filename, tag, size or date alone, without
			// query text, run nothing.
			if (event.getQuery() != null) {
				results.addAll(search(event, getQueryData(event)));
			}
		} else {
			// The error is recorded on the result, but rendering still goes ahead below.
			result.setErrorKey(strings[3]);
		}
		createSearchResultsView(results, event).render(event.getRequest(), event.getResponse());
		event.setHandled();
	}

	@Override
	protected AccountOptionsVO getAccountOptions(WebMsg msg) {
		// Takes the superclass options and switches the dashboard link off and the storage link
		// on.
		AccountOptionsVO result = super.getAccountOptions(msg);
		result.setShowDashboardLink(false);
		result.setShowStorageLink(true);
		return result;
	}

	private View createAdvancedSearchFormView(AdvancedSearchMessage message) {
		View view = new JstlView(strings[1]);
		view.addModel(createLoginInfoModel(message));
		return view;
	}

	private View createSearchResultsView(Collection<VirtualFile> files, SearchMessage message) {
		// The transform is lazy; Algorithms.copy drains it into the collection passed to
		// createListView.
		Iterator<VirtualFileVO> it = TransformIterator.iterator(files, new FileListingConverter());
		JstlView result = createListView(Algorithms.copy(it), message);
		// Replaces whatever URL createListView set with this handler's results page.
		result.setUrl(strings[0]);
		return result;
	}

	/**
	 * Each setter adds a subquery only when its field is a valid string, so a message with every
	 * field empty yields a BooleanQuery2 with no subqueries.
	 */
	private Query getQueryData(SearchMessage message) {
		BooleanQuery2 query = new BooleanQuery2();
		setTextData(message.getQuery(), query);
		setNameData(message.getFilename(), query);
		setTagData(message.getTag(), query);
		setSizeData(message.getSize(), message.getSizePredicate(), query);
		setModificationDateData(message.getDate(), message.getDatePredicate(), query);
		return query;
	}

	/**
	 * Permission is decided by whether posting an UnhandledRequest throws: any exception is logged
	 * at INFO and means false, and a normal return means true.
	 */
	private boolean searchingAllowed(RequestContext requestContext) {
		try {
			WebTools.getWebAppContext(requestContext.getRequest()).getApplicationContext().post(new UnhandledRequest());
			return true;
		} catch (Exception e) {
			logger.log(Level.INFO, strings[6], e);
			return false;
		}
	}

	private List<VirtualFile> search(SearchMessage message, Query query) {
		try {
			Domain domain = message.getDomain();
			// The request is scoped to the domain name, the authenticated username and the current
			// folder of the session's operation context.
			String username = message.getRequestContext().getAuthentication().username;
			OperationContext context = getOperationContext(message.getSession());
			FolderQueryRequest request = new FolderQueryRequest(domain.getName(), username, context.folder, query);
			return checkOperationPermission(resolvePaths(domain.getEnclosedContext().post(request).getNames(), message), message);
		} catch (Request.RequestException e) {
			// Only Request.RequestException is turned into an empty list here; other exceptions
			// propagate to the caller.
			logger.log(Level.WARNING, strings[2], e);
			return Collections.emptyList();
		}
	}

	/**
	 * Maps each returned name through PathResolver against the session's file system. Names that
	 * fail to resolve become null entries, which checkOperationPermission removes.
	 */
	private Collection<VirtualFile> resolvePaths(Collection<String> paths, SearchMessage message) {
		CollectionAppender appender;
		appender = CollectionAppender.listAppender();
		OperationContext context = getOperationContext(message.getSession());
		Iterator<VirtualFile> files;
		files = TransformIterator.iterator(paths, new PathResolver(context.fileSystem));
		Algorithms.forEach(files, appender);
		return appender.getCollection();
	}

	/**
	 * Keeps only files that are non-null and pass PermissionVerifier; the null test comes first so
	 * entries left null by PathResolver fail it.
	 */
	private List<VirtualFile> checkOperationPermission(Collection<VirtualFile> files, SearchMessage message) {
		boolean requestSecured = message.getRequest().isSecure();
		PermissionVerifier verifier = new PermissionVerifier(requestSecured);
		UnaryPredicate<Object> nonNull = UnaryPredicate.not(new IsNull<Object>());
		return Algorithms.copyIf(files, new UnaryPredicate.And(nonNull, verifier));
	}

	private void setTextData(String text, BooleanQuery2 query) {
		if (!StringTools.isValidString(text)) {
			return;
		}
		// Query text becomes a StringQuery.
		query.add(new StringQuery(text));
	}

	private void setNameData(String name, BooleanQuery2 query) {
		if (!StringTools.isValidString(name)) {
			return;
		}
		// The filename field becomes a TextQuery.
		query.add(new TextQuery(name));
	}

	private void setTagData(String tag, BooleanQuery2 query) {
		if (!StringTools.isValidString(tag)) {
			return;
		}
		// The tag field becomes a ContainsQuery.
		query.add(new ContainsQuery(tag));
	}

	private void setSizeData(String size, String predicate, BooleanQuery2 query) {
		if (!StringTools.isValidString(size)) {
			return;
		}
		try {
			// An unknown or missing predicate literal falls back to EQUALS through getPredicate.
			query.add(new SizeQuery(Integer.parseInt(size) * SIZE_FACTOR, getPredicate(predicate)));
		} catch (NumberFormatException ignored) {
			// a size that is not a number adds no size criterion
		}
	}

	private void setModificationDateData(String date, String predicate, BooleanQuery2 query) {
		if (!StringTools.isValidString(date)) {
			return;
		}
		// Calendar.getInstance uses the default time zone and locale, so the parsed day is
		// interpreted in the server's zone.
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(new SimpleDateFormat(DATE_FORMAT).parse(date));
			// Hour of day is pinned to 12 after parsing, so a date parsed to midnight compares as
			// midday of that day.
			calendar.set(Calendar.HOUR_OF_DAY, 12);
		} catch (ParseException e) {
			// An unparseable date is not dropped: the calendar is set to epoch millisecond 0 and a
			// DateQuery is still added with it.
			calendar.setTimeInMillis(0);
		}
		query.add(new DateQuery(calendar, getPredicate(predicate)));
	}

	private Comparison getPredicate(String literal) {
		try {
			// Any exception from forLiteral, including for null or unknown literals, yields
			// EQUALS.
			return Comparison.forLiteral(literal);
		} catch (Exception e) {
			return Comparison.EQUALS;
		}
	}

	// First step of unmasking a string constant.
	private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0xa;
		}
		return chars;
	}

	// Unmasks a string constant with a rotating XOR key.
	private static String decode(char[] chars) {
		// Each character is XORed with one of five keys chosen by its index mod 5; for example
		// index 7 gives 7 % 5 = 2 and key 82. The result is interned.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 59;
					break;
				case 1:
					key = 127;
					break;
				case 2:
					key = 82;
					break;
				case 3:
					key = 93;
					break;
				default:
					key = 10;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * A file passes only if both checks hold: a secured file needs a request on a secure channel,
	 * and a writable file needs directory listing allowed in its access permissions.
	 */
	public static class PermissionVerifier extends UnaryPredicate<VirtualFile> {

		private final boolean requestSecured;

		public PermissionVerifier(boolean requestSecured) {
			this.requestSecured = requestSecured;
		}

		@Override
		public boolean evaluate(VirtualFile vf) {
			return isAccessAllowed(vf) && isListOperationAllowed(vf);
		}

		private boolean isAccessAllowed(VirtualFile vf) {
			return !vf.isSecured() ? true : requestSecured;
		}

		private boolean isListOperationAllowed(VirtualFile vf) {
			return !vf.isWritable() ? true : vf.getAccessPermissions().isDirectoriesListingAllowed();
		}
	}

	public static class PathResolver extends UnaryFunction<String, VirtualFile> {

		/**
		 * Index 0 is the format for the resolve-failure warning and index 1 the logger name.
		 */
		private static final String[] strings = {decode(prepare("")), decode(prepare(""))};
		private final VirtualFileTree fileSystem;
		private final Logger logger;

		public PathResolver(VirtualFileTree fileSystem) {
			Assert.notNull(fileSystem);
			this.fileSystem = fileSystem;
			this.logger = Logger.getLogger(strings[1]);
		}

		@Override
		public VirtualFile evaluate(String path) {
			// Any failure to get the file is logged with the path formatted into the message and
			// turned into null instead of stopping the whole result list.
			try {
				return fileSystem.getFile(path);
			} catch (Exception e) {
				logger.log(Level.WARNING, String.format(strings[0], path), e);
				return null;
			}
		}

		// First step of unmasking a string constant.
		private static char[] prepare(String s) {
			char[] chars = s.toCharArray();
			if (chars.length < 2) {
				chars[0] ^= 5;
			}
			return chars;
		}

		// Unmasks a string constant with a rotating XOR key.
		private static String decode(char[] chars) {
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
					case 0:
						key = 91;
						break;
					case 1:
						key = 10;
						break;
					case 2:
						key = 72;
						break;
					case 3:
						key = 36;
						break;
					default:
						key = 5;
						break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			return new String(chars).intern();
		}
	}

	/**
	 * Inner class that turns each found file into the view object shown in the results list
	 * through VirtualFileVO.valueOf.
	 */
	private class FileListingConverter extends UnaryFunction<VirtualFile, VirtualFileVO> {

		@Override
		public VirtualFileVO evaluate(VirtualFile evt) {
			return VirtualFileVO.valueOf(evt);
		}
	}
}
