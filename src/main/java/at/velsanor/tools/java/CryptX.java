package at.velsanor.tools.java;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Utility class to create necessary hash-values.
 */
public final class CryptX
{
	/**
	 * Created on first use and then shared by every call of this class.
	 */
	private static MessageDigest oMD5;

	private static MessageDigest oSHA256;

	private CryptX()
	{
	}

	private static final MessageDigest getMD5()
	{
		if (oMD5 == null)
		{
			try
			{
				oMD5 = MessageDigest.getInstance("MD5");
			}
			catch (final NoSuchAlgorithmException oException)
			{
				throw new RuntimeException(oException);
			}
		}

		return oMD5;
	}

	private static final MessageDigest getSHA256()
	{
		if (oSHA256 == null)
		{
			try
			{
				oSHA256 = MessageDigest.getInstance("SHA-256");
			}
			catch (final NoSuchAlgorithmException oException)
			{
				throw new RuntimeException(oException);
			}
		}

		return oSHA256;
	}

	/**
	 * <p>
	 * Hashes given string with MD5 and returns the hash as a hex string.
	 * </p>
	 * <p>
	 * <ul>
	 * <li>A missing algorithm is reported as {@link RuntimeException}.</li>
	 * <li>String must not be null or empty.</li>
	 * </ul>
	 * </p>
	 * 
	 * @param sString String to hash
	 * 
	 * @return Hash value as a string
	 * 
	 * @throws Exception
	 * @throws IllegalArgumentException If parameter is empty
	 */
	public static final synchronized String hashMD5(final String sString)
			throws Exception
	{
		byte[] achCrypted;
		StringBuffer sResult;

		sResult = new StringBuffer();

		if (StringX.isEmpty(sString) == true)
		{
			throw new IllegalArgumentException("String must not be null");
		}

		// reset() discards any partial input still held by the shared digest before hashing.
		getMD5().reset();
		// getBytes() uses the platform default charset, so non-ASCII input can hash differently on
		// platforms with different defaults.
		getMD5().update(sString.getBytes());

		achCrypted = getMD5().digest();

		for (int iPos = 0; iPos < achCrypted.length; iPos++)
		{
			// toHexString does not display leading zero
			if ((achCrypted[iPos] <= 0xF) && (achCrypted[iPos] >= 0))
			{
				sResult.append("0");
			}

			sResult.append(Integer.toHexString(0xFF & achCrypted[iPos]));
		}

		return sResult.toString();
	}

	/**
	 * <p>
	 * Hashes given string with SHA-256 and returns the hash as a hex string.
	 * </p>
	 * <p>
	 * <ul>
	 * <li>A missing algorithm is reported as {@link RuntimeException}.</li>
	 * <li>String must not be null or empty.</li>
	 * </ul>
	 * </p>
	 * 
	 * @param sString String to hash
	 * 
	 * @return Hash value as a string
	 * 
	 * @throws Exception
	 * @throws IllegalArgumentException If parameter is empty
	 */
	public static final synchronized String hashSHA256(final String sString)
			throws Exception
	{
		byte[] achCrypted;
		StringBuffer sResult;

		sResult = new StringBuffer();

		if (StringX.isEmpty(sString) == true)
		{
			throw new IllegalArgumentException("String must not be null");
		}

		getSHA256().reset();
		getSHA256().update(sString.getBytes());

		achCrypted = getSHA256().digest();

		for (int iPos = 0; iPos < achCrypted.length; iPos++)
		{
			final String sHex = Integer.toHexString(0xFF & achCrypted[iPos]);

			// Masking with 0xFF maps negative bytes to 128..255. Single-digit results get a
			// leading zero, giving 64 hex characters in total.
			if (sHex.length() == 1)
			{
				// toHexString does not display leading zero
				sResult.append('0');
			}

			sResult.append(sHex);
		}

		return sResult.toString();
	}
}
