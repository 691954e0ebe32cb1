/*
 * Holds the settings for one HTTP call: URL, method, encoding, form parameters and an optional
 * target file. HttpX.request and the download tasks read these settings. Parameters keep their
 * insertion order, and a name may appear more than once.
 */
package at.velsanor.tools.android.http;

import at.velsanor.tools.java.HttpX.Method;
import at.velsanor.tools.java.InternetX;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Request {

	private String sDownloadFile;

	private String sResult;

	/**
	 * HttpX.request uses this to decode the response body.
	 */
	private String sEncoding = "UTF-8";

	private ArrayList<NameValuePair> coParameters = new ArrayList<NameValuePair>();

	private String sUrl;

	private Method oMethod;

	public Request(final String url, final Method method) {
		super();
		sUrl = url;
		oMethod = method;
	}

	public String getUrl() {
		return sUrl;
	}

	public String getUrlEncoded() {
		return InternetX.encodeUrl(getUrl());
	}

	public void setUrl(final String value) {
		sUrl = value;
	}

	/**
	 * @return Returns the oMethod.
	 */
	public Method getMethod() {
		return oMethod;
	}

	public void setMethod(final Method value) {
		oMethod = value;
	}

	/**
	 * @return Returns the sResult.
	 */
	public String getResult() {
		return sResult;
	}

	public void setResult(final String value) {
		sResult = value;
	}

	/**
	 * Returns the live list, so changes made through it change what is sent.
	 */
	public ArrayList<NameValuePair> getParameters() {
		return coParameters;
	}

	/**
	 * Each overload stores String.valueOf of the value. For example, true becomes "true", 3
	 * becomes "3" and 1.5 becomes "1.5".
	 */
	public void addParameter(final String name, final boolean value) {
		addParameter(name, String.valueOf(value));
	}

	public void addParameter(final String name, final double value) {
		addParameter(name, String.valueOf(value));
	}

	public void addParameter(final String name, final int value) {
		addParameter(name, String.valueOf(value));
	}

	public void addParameter(final String name, final String value) {
		coParameters.add(new BasicNameValuePair(name, value));
	}

	/**
	 * The download tasks pass this to FileOutputStream, so it must be set before a download
	 * starts.
	 */
	public String getDownloadFile() {
		return sDownloadFile;
	}

	public void setDownloadFile(final String value) {
		sDownloadFile = value;
	}

	public String getEncoding() {
		return sEncoding;
	}

	public void setEncoding(String value) {
		sEncoding = value;
	}

	@Override
	public String toString() {
		// Shows only the URL, so log lines leave out the method and parameters.
		return "<Url=" + sUrl + ">";
	}

}
