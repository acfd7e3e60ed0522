/*
 * Builds zone keys of the form owner/zone, zone paths that carry the dropzone/ prefix, and
 * directory paths that hold exactly one separator between directory and name. It also keeps a zone
 * and its DropZoneInfo as request attributes through bind, and keeps upload form data in the
 * session, one slot a zone. The zone id read back from the bound info also serves as the session
 * key suffix, so bind must run on a request before its form data is read or written. Several
 * methods are aliases that return exactly what another one returns.
 */
package com.elrorio.inet.mft.subsystems.dropzone;

import com.elrorio.inet.mft.DropZone;
import com.elrorio.inet.mft.subsystems.dropzone.web.DropZoneInfo;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.web.FormData;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.TaggedProperties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Names and addresses of drop zones: a zone is known as {@code <owner>/<zone>} and reached at
 * {@code dropzone/<owner>/<zone>}; the zone of a web request and the form data of its upload are kept as attributes
 * of the request and the session.
 */
public class DropZonePaths {

    private static final char SEPARATOR = '/';
    private static final String ZONE_PATH = "dropzone/";
    /**
     * The attribute names carry this class's name as a prefix, so they do not clash with other
     * request attributes.
     */
    private static final String ZONE_ATTRIBUTE = DropZonePaths.class.getName() + ".zone";
    private static final String INFO_ATTRIBUTE = DropZonePaths.class.getName() + ".info";
    /**
     * Ends in a dot because the zone id is appended, giving one session attribute for each zone.
     */
    private static final String FORM_DATA_ATTRIBUTE = DropZonePaths.class.getName() + ".formData.";

    /**
     * E.g. owner acme and zone inbox give acme/inbox.
     */
    public static String buildZoneKey(String owner, String zoneName) {
        return owner + SEPARATOR + zoneName;
    }

    public static String buildPath(String directory, String name) {
        // Adds a separator only when it is missing: both /in and /in/ with a.txt give /in/a.txt.
        return directory.endsWith(String.valueOf(SEPARATOR)) ? directory + name : directory + SEPARATOR + name;
    }

    public static String buildZonePath(String domainName, String zoneName) {
        // E.g. acme and inbox give dropzone/acme/inbox; buildUrl and resolve return exactly this.
        return ZONE_PATH + buildZoneKey(domainName, zoneName);
    }

    public static String buildUrl(String domainName, String zoneName) {
        return buildZonePath(domainName, zoneName);
    }

    public static String resolve(String domainName, String zonePath) {
        return buildZonePath(domainName, zonePath);
    }

    /**
     * Both attributes live only as long as this request; findZone and zoneInfo return null on any
     * request that was not bound.
     */
    public static void bind(DropZoneInfo info, DropZone zone, HttpServletRequest request) {
        request.setAttribute(INFO_ATTRIBUTE, info);
        request.setAttribute(ZONE_ATTRIBUTE, zone);
    }

    public static DropZone findZone(HttpServletRequest request) {
        return (DropZone) request.getAttribute(ZONE_ATTRIBUTE);
    }

    public static DropZone getDropZone(HttpServletRequest request) {
        return findZone(request);
    }

    public static DropZoneInfo zoneInfo(HttpServletRequest request) {
        return (DropZoneInfo) request.getAttribute(INFO_ATTRIBUTE);
    }

    public static String zoneIdOf(HttpServletRequest request) {
        DropZoneInfo info = zoneInfo(request);
        // Null when no zone was bound to the request.
        return info != null ? info.getZoneId() : null;
    }

    public static String getDropZoneId(HttpServletRequest request) {
        return zoneIdOf(request);
    }

    public static String getDropZoneKey(HttpServletRequest request) {
        return zoneIdOf(request);
    }

    public static String pathOf(HttpServletRequest request) {
        DropZoneInfo info = zoneInfo(request);
        // Returns the account name of the bound zone, not a path.
        return info != null ? info.getAccountName() : null;
    }

    public static String getDomain(HttpServletRequest request) {
        String id = zoneIdOf(request);
        // E.g. acme/inbox gives acme; an id without a separator, or with it at index 0 such as /x,
        // is returned whole; null stays null.
        int separator = id != null ? id.indexOf(SEPARATOR) : -1;
        return separator > 0 ? id.substring(0, separator) : id;
    }

    public static TaggedProperties resourcesFor(HttpServletRequest request) {
        // Starts from a new, empty TaggedProperties each call.
        return WebTools.getJstlAwareProperties(request, new TaggedProperties());
    }

    public static TaggedProperties getDomainResources(HttpServletRequest request) {
        return resourcesFor(request);
    }

    public static FormData getFormData(HttpServletRequest request) {
        // getSession(false) creates no session, so a request without one simply reads null.
        HttpSession session = request.getSession(false);
        // Without a bound zone the key is built with the string null, by Java's string
        // concatenation.
        return session != null ? (FormData) session.getAttribute(FORM_DATA_ATTRIBUTE + getDropZoneKey(request)) : null;
    }

    public static void setFormData(FormData formData, HttpServletRequest request) {
        // Unlike the reader and clearFormData, this creates the session if there is none.
        request.getSession(true).setAttribute(FORM_DATA_ATTRIBUTE + getDropZoneKey(request), formData);
    }

    public static void clearFormData(HttpServletRequest request) {
        HttpSession session = request.getSession(false);
        if (session != null) {
            session.removeAttribute(FORM_DATA_ATTRIBUTE + getDropZoneKey(request));
        }
    }

    /**
     * Private: only the static methods are meant to be used.
     */
    private DropZonePaths() {
    }
}
