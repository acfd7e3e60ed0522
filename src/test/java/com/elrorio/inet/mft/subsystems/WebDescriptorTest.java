/*
 * Checks the web client's web.xml: each servlet, filter and listener class exists on the class
 * path, is of the expected kind, and appears once, and every mapping refers to a declared servlet
 * or filter name. The descriptor is parsed once with DOM. load gathers the simple class names for
 * the set comparison, and names gathers the declared and mapped names.
 */
package com.elrorio.inet.mft.subsystems;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.Filter;
import javax.servlet.Servlet;
import javax.servlet.http.HttpSessionListener;
import javax.xml.parsers.DocumentBuilderFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The web application's descriptor names each servlet, filter and listener of the web client once, by a class on the
 * class path of the right kind, and every mapping names a servlet or filter it declares.
 */
public class WebDescriptorTest {

    @Test
    public void descriptorRegistersTheWebClasses() throws Exception {
        // The path is relative to the working directory, so the test has to run from the project
        // root.
        Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/webapp/WEB-INF/web.xml"));

        Set<String> classes = new HashSet<String>();
        classes.addAll(load(xml, "servlet", "servlet-class", Servlet.class));
        classes.addAll(load(xml, "filter", "filter-class", Filter.class));
        classes.addAll(load(xml, "listener", "listener-class", HttpSessionListener.class));
        // The expected set of simple class names. Adding or removing a web class in web.xml means
        // updating this list.
        assertEquals(new HashSet<String>(Arrays.asList("FrontController", "WebDavController", "DomainImageController",
                "SignUpController", "SignUpVerificationController", "LostPasswordController", "ResetPasswordController",
                "DropZoneController", "DropZoneUploadFormController", "TermsAndConditionsController",
                "UrlBrandingFileServlet", "CharacterEncodingFilter", "UserInterfaceFilter", "SessionTimeoutFilter",
                "SecurityFilter", "RedirectionFilter", "UrlBrandingFilter", "AdministrationFilter", "DropZoneFilter",
                "DocumentRegistryCleaner")), classes);

        // servlet and filter elements supply the declared names. The mapping elements must only
        // use names from that set.
        Set<String> declared = names(xml, "servlet");
        declared.addAll(names(xml, "filter"));
        assertTrue(declared.containsAll(names(xml, "servlet-mapping")));
        assertTrue(declared.containsAll(names(xml, "filter-mapping")));
    }

    // loads (without initialising) each class named under the element's tag, checks its kind; answers the simple names
    private static Set<String> load(Document xml, String element, String tag, Class<?> kind) throws Exception {
        Set<String> names = new HashSet<String>();
        NodeList nodes = xml.getElementsByTagName(element);
        for (int i = 0; i < nodes.getLength(); i++) {
            // Only the first matching tag in each element is read, and its text is trimmed of
            // surrounding whitespace.
            String className = ((Element) nodes.item(i)).getElementsByTagName(tag).item(0).getTextContent().trim();
            // false keeps the class from being initialised, so no static code of the web classes
            // runs just because of the check.
            Class<?> type = Class.forName(className, false, WebDescriptorTest.class.getClassLoader());
            assertTrue(className, kind.isAssignableFrom(type));
            // Set.add returns false for a simple name already seen, so a class declared twice
            // fails here.
            assertTrue(className, names.add(type.getSimpleName()));
        }
        return names;
    }

    // the servlet and filter names under each element of the kind
    private static Set<String> names(Document xml, String element) {
        Set<String> names = new HashSet<String>();
        NodeList nodes = xml.getElementsByTagName(element);
        for (int i = 0; i < nodes.getLength(); i++) {
            // Both tags are looked for in every element, so this works for servlet, filter and
            // both kinds of mapping.
            for (String tag : new String[]{"servlet-name", "filter-name"}) {
                NodeList named = ((Element) nodes.item(i)).getElementsByTagName(tag);
                for (int j = 0; j < named.getLength(); j++) {
                    names.add(named.item(j).getTextContent().trim());
                }
            }
        }
        return names;
    }
}
