package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.util.Assert;

/**
 * Base class for view objects that use a url as the basis for rendering the response.
 */
public abstract class AbstractUrlBasedView extends AbstractView {

	private String url;
    public static boolean flag = false;

    /**
     * Constructs a url based view without specifying the appropriate model and url properties. The application
     * is responsible for setting these properties.
     */
	protected AbstractUrlBasedView() {
	}

    /**
     * Constructs a url based view with the specified view url. model properties can be added after
     * construction time using the {@link AbstractView#addObject(Object)} and
     * {@link AbstractView#addModel(Map)} methods provided by abstract view
     * @param url - url string that represents the location of the view. This
     *            url must not be null or empty.
     */
	protected AbstractUrlBasedView(String url) {
		setUrl(url);
	}
	/**
	 * Returns the url holding the content for this view.
	 * @return the url as a string (see parameter description for {link {@link #setUrl(String)}
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * sets the url that holds the content for this view
	 * @param url the url string used to render the content
	 */
	public void setUrl(String url) {
		Assert.isValidString(url);
		this.url = url;
	}

}
