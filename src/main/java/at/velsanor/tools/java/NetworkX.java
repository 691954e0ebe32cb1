package at.velsanor.tools.java;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public final class NetworkX
{

	/**
	 * Multicast group address used by SSDP discovery.
	 */
	public static final String IP_SSDP = "239.255.255.250";
	
	/**
	 * Private Constructor
	 */
	private NetworkX()
	{
		;
	}

	
	/**
	 * Opens and writes into the OutputStream the specified URL
	 * @param urlToCall the full URL to call
	 * @param outputStream the OutputStream to receive the response of the call
	 * @throws IOException if an I/O error occurs while reading or writing
	 */
	public static final void openUrl(String urlToCall, OutputStream outputStream) throws IOException
	{
		URL url = new URL(urlToCall);
		
		InputStream is = url.openStream();
		
		// Only the input stream opened here is closed; outputStream stays open and belongs to the
		// caller.
		try
		{
			StreamX.writeOutputStream(is, outputStream);
		}
		finally
		{
			StreamX.close(is);
		}
	}
	
}
