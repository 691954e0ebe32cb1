package at.velsanor.tools.android.http;

import java.net.Socket;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * Socket factory that creates its sockets from its own TLS context.
 */
@SuppressWarnings("deprecation")
class SSLSocketFactoryInsec extends SSLSocketFactory {

	SSLContext oContext = null;

	public SSLSocketFactoryInsec(final KeyStore truststore) throws Exception {
		// The constructor calls getContext() first, so oContext is non-null once the object
		// exists.
		super(truststore);
		// default trust managers verify the server certificate chain
		getContext().init(null, null, null);
	}

    private SSLContext getContext() throws Exception {
            if (oContext == null) {
                oContext = SSLContext.getInstance("TLS");
            }
            return oContext;
    }
    
	/**
	 * Both socket methods take their sockets from oContext's factory, not from the superclass. A
	 * layered socket gets the superclass's host check. Checked exceptions are rethrown unchecked.
	 */
	@Override
	public Socket createSocket(
			final Socket socket,
			final String host,
			final int port,
			boolean autoClose) {
		try {
			final SSLSocket oSocket = (SSLSocket) getContext().getSocketFactory().createSocket(socket, host,
					port, autoClose);
			getHostnameVerifier().verify(host, oSocket);
			return oSocket;
		} catch (Exception err) {
			throw new RuntimeException(err);
		}
	}

	@Override
	public Socket createSocket() {
		try {
			return getContext().getSocketFactory().createSocket();
		} catch (final Exception err) {
			throw new RuntimeException(err);
		}
	}

}
