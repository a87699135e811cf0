package com.dradanex.uc.common;

import java.io.File;
import java.util.Collection;

public class Utils
{
	public static final int INVALID_DIRECTORY     = 0;
	public static final int FILE_EXISTS           = 1;
	public static final int FILE_DOES_NOT_EXIST   = 2;

	/**
	 * Check if the file exists or not. If the file doesn't exist check if the files parent exists.
	 */
	public static int exists ( String p_szFileName )
	{
		// A bare name with no parent, such as "a.txt", returns FILE_DOES_NOT_EXIST without
		// checking any directory.
		int iRtn  = FILE_EXISTS;
		File cDir = new File(p_szFileName);

		if ( cDir.exists() == false )
		{
			// Check if the directory exists.
			String szParent = cDir.getParent();
			iRtn = FILE_DOES_NOT_EXIST;
			if ( szParent != null )
			{
				cDir = new File(szParent);
				if ( cDir.exists() == false )
					iRtn = INVALID_DIRECTORY;
				else
					iRtn = FILE_DOES_NOT_EXIST;

			}
		}

		return iRtn;
	}

	/**
	 * mkdir - Creates the specified directory and any missing parent directories.
	 *
	 * @param p_szFileName Name of the directory to create
	 *
	 * @return <b>true</b> = Directory was created, <b>false</b> = failed to create directory.
	 */
	public static boolean mkdir ( String p_szFileName )
	{
		File cDir = new File(p_szFileName);

		// mkdirs() returns false when the directory already exists, as well as when creation
		// fails.
		return cDir.mkdirs();
	}

	/**
	 * <code>repeatString</code> repeats the input string to the output count times.
	 *
	 * @param p_cString String to repeat.
	 * @param p_iCount Number of times to repeat the string
	 *
	 * @return A <code>StringBuffer</code> containing the repeated string.
	 */

	public static StringBuffer repeatString (String p_cString, int p_iCount)
	{
		StringBuffer cBuffer = new StringBuffer();

		// A count of zero or less returns an empty buffer.
		for(int iCount = 0; iCount < p_iCount; iCount++)
		{
			cBuffer.append(p_cString);
		}

		return cBuffer;
	}

	/**
	 * <code>getCommaSeparatedValues</code> returns a string which is comma separated to show items from passed in list.
	 *
	 * @param objects the input collection; null or empty gives an empty buffer.
	 *
	 *
	 */
	public static StringBuffer getCommaSeparatedValues(Collection objects){
		StringBuffer cBuffer = new StringBuffer();
		Object[] arrObj ;
		if(objects!=null && objects.size()>0 ){
			//copy the objects into an array.
			arrObj=objects.toArray();
			// The last element is appended after the loop, so there is no trailing separator.
			// Example: [a, b, c] gives "a, b, c". Null elements print as "null".
			for (int i=0;i<arrObj.length-1;i++){
				cBuffer.append(arrObj[i]);
				cBuffer.append(", ");
			}
			cBuffer.append(arrObj[(arrObj.length-1)]);
		}
		return cBuffer;
	}
}
