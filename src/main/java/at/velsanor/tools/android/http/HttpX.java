/*
 * Gives Android code two ways to fetch HTTP resources. request sends a GET or POST through a new
 * Apache HttpClient and returns the body as text. download connects a progress dialog to a
 * SyncTaskDownload that streams a URL into a file. request chooses a plain or HTTPS client from
 * the URL's scheme, and the download tasks call disconnect as shared cleanup in their finally
 * blocks.
 */
package at.velsanor.tools.android.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import at.velsanor.tools.android.Views;
import at.velsanor.tools.android.log.Logex;
import at.velsanor.tools.android.log.Logger;
import at.velsanor.tools.java.InternetX;
import at.velsanor.tools.java.ObjectX;
import at.velsanor.tools.java.StreamX;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.security.KeyStore;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

/**
 * Android HTTP helpers: requests, downloads and connection handling.
 */
public final class HttpX extends at.velsanor.tools.java.HttpX {

	/**
	 * Passed to StreamX.readInputStreamBuffered as its buffer size when request reads the response
	 * body.
	 */
	private static final int BUFFER_SIZE = 8;

	private static final Logger LOGGER = Logex.getLogger(HttpX.class);

	/**
	 * Accepts null, so a caller whose connect failed early can still call it from a finally block;
	 * errors while disconnecting are logged as warnings and never thrown.
	 */
	public final static void disconnect(final HttpURLConnection connection) {
		if (connection != null) {
			try {
				connection.disconnect();
			} catch (final Exception err) {
				LOGGER.warn(err.getMessage());
			}
		}
	}

    /**
     * Returns once the task has been started with execute; it does not wait for the file to be
     * written.
     */
    public final static void download(final Activity activity, final String url,
            final Method method, final String file,
            final String text) {
        try {
                ProgressDialog oProgressdialog = Views.newProgressDialog(activity, text);
                final SyncTaskDownload oDownloadTask = new SyncTaskDownload(oProgressdialog);
                // Cancelling the dialog cancels the task with interruption; the task checks
                // isCancelled between buffer reads and then stops with a false result.
                oProgressdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(final DialogInterface dialog) {
                        oDownloadTask.cancel(true);
                    }
                });

                // The URL is encoded with InternetX.encodeUrl before the request is built, so the
                // task opens the encoded form.
                final String sURL = InternetX.encodeUrl(url);
                Request oRequest = new Request(sURL, method);
                oRequest.setDownloadFile(file);
                
                // start download task
                oDownloadTask.execute(oRequest);
        } catch (final Exception err) {
                // Any failure while building or starting the task is rethrown unchecked, with the
                // original as its cause.
                throw new RuntimeException(err);
        }
    }

	/**
	 * The connect timeout and the socket read timeout are both 8000 ms, so a stalled server makes
	 * execute fail after eight seconds rather than block.
	 */
	private final static DefaultHttpClient newHttpClient() {
		final HttpParams oParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(oParams, 8000);
		HttpConnectionParams.setSoTimeout(oParams, 8000);
		final DefaultHttpClient oClient = new DefaultHttpClient(oParams);
		return oClient;
	}

	/**
	 * Registers http on port 80 with plain sockets and https on port 443 with an
	 * SSLSocketFactoryInsec, sets HTTP/1.1 and UTF-8 content, and shares connections through a
	 * thread-safe connection manager.
	 */
	private final static HttpClient newHttpsClient() {
		try {
			final HttpParams oParams = new BasicHttpParams();
			final SchemeRegistry oRegistry = new SchemeRegistry();
			final KeyStore oKeystore = KeyStore.getInstance(KeyStore
					.getDefaultType());
			// Loading with null creates an empty keystore, which is passed to the socket factory's
			// constructor as its truststore.
			oKeystore.load(null, null);
			final SSLSocketFactory oFactory = new SSLSocketFactoryInsec(
					oKeystore);
			oFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			HttpProtocolParams.setVersion(oParams, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(oParams, "UTF-8");
			oRegistry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			oRegistry.register(new Scheme("https", oFactory, 443));
			final ClientConnectionManager oManager = new ThreadSafeClientConnManager(
					oParams, oRegistry);
			final DefaultHttpClient oResult = new DefaultHttpClient(oManager,
					oParams);
			return oResult;
		} catch (final Exception err) {
			throw new RuntimeException(err);
		}
	}

    /**
     * A null request, URL or method fails the ObjectX assertions before any network work. Every
     * other error, including an unsupported method, is wrapped in a RuntimeException, and the
     * response stream is closed in every case.
     */
    public final static String request(final Request request) {
        String sResult = null;
        InputStream oIS = null;
        ObjectX.assertNotNull(request, "Request");
        ObjectX.assertNotNull(request.getUrl(), "Request.Url");
        ObjectX.assertNotNull(request.getMethod(), "Request.Method");
        try {
            String sURL = request.getUrl();
            final boolean bHTTPS = request.getUrl().toLowerCase().startsWith("https");
            HttpClient oClient = null;
            if (bHTTPS) {
                    oClient = newHttpsClient();
            } else {
                    oClient = newHttpClient();
            }
            HttpResponse oResponse = null;
            if (request.getMethod() == Method.POST) {
                    final HttpPost oPost = new HttpPost(sURL);
                    // An empty parameter list sends the POST with no body.
                    if (request.getParameters().size() > 0) {
                            oPost.setEntity(new UrlEncodedFormEntity(request
                                            .getParameters(), "UTF-8"));
                    }
                    oResponse = oClient.execute(oPost);
            } else if (request.getMethod() == Method.GET) {
                    if ((request.getParameters() != null)
                                    && (request.getParameters().size() > 0)) {
                            sURL = sURL
                                            + "?"
                                            + URLEncodedUtils.format(request.getParameters(),
                                                            "UTF-8");
                    }
                    final HttpGet oGet = new HttpGet(sURL);
                    oResponse = oClient.execute(oGet);
            } else {
                throw new IllegalArgumentException("Illegal argument: method="
                                + request.getMethod());
            }
            // The status code is only logged; the body is read and returned whatever the status.
            final StatusLine oStatus = oResponse.getStatusLine();
            final HttpEntity oEntity = oResponse.getEntity();
            oIS = oEntity.getContent();
            LOGGER.debug("request: done: URL=" + request.getUrl()
                            + " | Status=" + oStatus.getStatusCode());
            // The body is decoded with the request's encoding, which is UTF-8 unless it was
            // changed.
            sResult = StreamX.readInputStreamBuffered(oIS, request.getEncoding(), BUFFER_SIZE, "\n");
        } catch (Exception err) {
            throw new RuntimeException(err);
        } finally {
            StreamX.close(oIS);
        }
        return sResult;
    }

	 /**
     * Download image for URL
     * @param url URL
     * @return image
     */
    private final static Bitmap requestImageSync(final String url) {
        // Unlike request, this uses a default client with no timeouts set here. Any status other
        // than 200 throws, with the code and reason phrase in the message.
        try {
                final HttpClient oClient = new DefaultHttpClient();
                final HttpUriRequest oRequest = new HttpGet(url);
                final HttpResponse oResponse = oClient.execute(oRequest);
                if (oResponse.getStatusLine().getStatusCode() != HttpURLConnection.HTTP_OK) {
                        throw new RuntimeException("Image download failed: HTTP code "
                                        + oResponse.getStatusLine().getStatusCode() + " "
                                        + oResponse.getStatusLine().getReasonPhrase());
                }
                final HttpEntity oEntity = oResponse.getEntity();
                final byte[] bytes = EntityUtils.toByteArray(oEntity);
                // decodeByteArray returns null when the bytes are not a decodable image, so this
                // method can return null without throwing.
                final Bitmap oBitmap = BitmapFactory.decodeByteArray(bytes, 0,
                                bytes.length);
                return oBitmap;
        } catch (final Exception err) {
                throw new RuntimeException(err);
        }
    
    }

    public HttpX() {
		super();
	}
    
}
