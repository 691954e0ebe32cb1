package at.velsanor.tools.android;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import at.velsanor.tools.java.DateX;
import at.velsanor.tools.java.FilesystemX;
import at.velsanor.tools.java.StreamX;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Filesystem
{
	public static final String EXTENSION_MP4 = "mp4";
	public static final String EXTENSION_JPG = "jpg";
	
	
	public static enum MediaType
	{
		IMAGE,
		VIDEO;

		@Override
		public String toString()
		{
			return this.name();
		}
	}
	private Filesystem() {}

	/**
	 * get the protected cache folder (will be cleared from os and only accessible 
	 * from within this application)
	 * @param activity activity
	 * @return cache folder
	 */
	public static final File getCacheFolder(Activity activity)
	{
		return activity.getCacheDir();
	}
	
	/**
	 * 
	 * @return picture folder
	 */
	public static final File getPictureFolder()
	{
		File oFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		return oFolder;
	}
	
	
	/**
	 * Checks if external storage is available for read
	 * @return true if available, otherwise false
	 */
	public static final boolean isExternalStorageReadable()
	{
		String sState = Environment.getExternalStorageState();
		// A read-only mount still counts as readable.
		if (Environment.MEDIA_MOUNTED.equalsIgnoreCase(sState)
				|| Environment.MEDIA_MOUNTED_READ_ONLY.equalsIgnoreCase(sState))
			return true;
		return false;
	}

	/**
	 * Checks if external storage is available for read and write
	 * @return true if available, otherwise false
	 */
	public static final boolean isExternalStorageWritable()
	{
		boolean bResult;
		String sState = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equalsIgnoreCase(sState))
			bResult = true;
		else
			bResult = false;
		return bResult;
	}
	
	
	/**
	 * get a new target file to store the captured media
	 * @param mediatype media type
	 * @return target file
	 */
	public static final File newMediaOutputFile(MediaType mediatype)
	{
		// Throws unless storage is mounted read-write; the folder is created under the public
		// pictures folder before the name is built.
		if (!isExternalStorageWritable())
			throw new RuntimeException("Cannot write to external storage: " + Environment.getExternalStorageState());
		final File oFolder = new File(getPictureFolder(), "CameraSample");
		FilesystemX.createFolder(oFolder);
		String sTimestamp = DateX.formatNow(DateX.Pattern.TIMECODE_DATE.getPattern() + "_" + DateX.Pattern.TIMECODE_TIMESECOND.getPattern());
		File oFile;
		// Names are the prefix plus the current timestamp, e.g. IMG_<date>_<time>.jpg.
		if (mediatype == MediaType.IMAGE)
			oFile = new File(oFolder.getPath() + FilesystemX.getSeparatorDefault() + "IMG_" + sTimestamp + "." + EXTENSION_JPG);
		else if(mediatype == MediaType.VIDEO)
			oFile = new File(oFolder.getPath() + FilesystemX.getSeparatorDefault() + "VID_" + sTimestamp + "." + EXTENSION_MP4);
		else
			throw new RuntimeException("Media type not supported: " + mediatype);
		return oFile;
	}
	
	/**
	 * Read an external file
	 * @param filename file name
	 * @return file content
	 */
	@SuppressWarnings("resource")
	public static final StringBuilder readFileExternal(String filename)
	{
		File						oFile;
		StringBuilder				sbResult;
		BufferedReader	oReader;
		
		oReader = null;
		sbResult = new StringBuilder();
		// The name is appended with no separator, so filename must begin with one.
		oFile = new File(Environment.getExternalStorageDirectory() + filename);
		FilesystemX.assertExistsFile(oFile);
		try
		{
			String	sSep;
			String	sLine;
			
			try
			{
				sSep = FilesystemX.getLineSeparator();
				oReader = new BufferedReader(new FileReader(oFile));
				while((sLine = oReader.readLine()) != null)
				{
					// Every line, the last included, ends with the platform line separator,
					// whatever endings the file had.
					sbResult.append(sLine + sSep);
				}
			}
			catch(Exception e)
			{
				throw new RuntimeException(e);
			}
		}
		finally
		{
			StreamX.close(oReader);
		}
		return sbResult;
	}
	
	/**
	 * Read a raw file from resources
	 * @param activity activity
	 * @param Rraw ressourceId of raw file 
	 * @return file content
	 */
	public static final String readRawFile(Activity activity, int Rraw)
	{
		InputStream	oIS;
		String			sResult;

		oIS = null;
		try
		{
			oIS = activity.getResources().openRawResource(Rraw);
			// The buffer is sized by available() and filled by one read call; bytes are decoded
			// with the platform default charset.
			byte[] bBuffer = new byte[oIS.available()];
			oIS.read(bBuffer);
			sResult = new String(bBuffer);
		}
		catch(Exception e)
		{
			throw new RuntimeException(e);
		}
		finally
		{
			StreamX.close(oIS);
		}
		return sResult;
	}
	
	/**
	 * read a file saved internally
	 * @param activity activity
	 * @param filename filename
	 * @return file content
	 */
	@SuppressWarnings("resource")
	public static final StringBuffer readFileInternal(Activity activity, String filename)
	{
		BufferedReader oReader;
		StringBuffer sbResult = new StringBuffer();
		
		oReader = null;
		try
		{
			String	sSep;
			String	sLine;
			
			try {
				sSep = FilesystemX.getLineSeparator();
				oReader = new BufferedReader(new InputStreamReader(activity.openFileInput(filename)));
				while ((sLine = oReader.readLine()) != null) {
					sbResult.append(sLine + sSep);
				}
			} catch (Exception e) {
				// Errors are only printed; the method returns what was read so far, empty if the
				// file cannot be opened.
				e.printStackTrace();
			}
		}
		finally
		{
			StreamX.close(oReader);
		}
		return sbResult;
	}
	
	/**
	 * Write a file internally
	 * @param applicationContext application context
	 * @param filename filename
	 * @param content file content
	 */
	public static final void writeFileInternal(Context applicationContext, String filename, String content)
	{
		FileOutputStream oStreamOut;
		
		oStreamOut = null;
		try
		{
			// MODE_PRIVATE replaces any existing file of that name; content is encoded with the
			// platform default charset.
			oStreamOut = applicationContext.openFileOutput(filename, Context.MODE_PRIVATE);
			oStreamOut.write(content.getBytes());
		}
		catch(Exception e)
		{
			throw new RuntimeException(e);
		}
		finally
		{
			StreamX.close(oStreamOut);
		}
	}
}
