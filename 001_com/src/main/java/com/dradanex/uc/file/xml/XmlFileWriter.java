/*
 * Writes an XmlElement tree to a file: an XML declaration naming the charset, then the tree's own
 * toXmlString text, encoded in that charset (UTF-16 by default). The outcome depends on
 * Utils.exists for the path: 0 returns false without writing, 1 or 2 write the file, and any other
 * value returns true without writing.
 */
package com.dradanex.uc.file.xml;

import com.dradanex.uc.common.Utils;
import com.dradanex.uc.error.FatalError;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XmlFileWriter
{
	private static Logger m_cLogger = LoggerFactory.getLogger(XmlFileReader.class);

	private OutputStreamWriter m_cOutWriter;

	public static final String NEWLINE = "\r\n";

	public static final String INDENT_STRING = "  ";

	public static final int MAX_LINE_LENGTH = 70;

	/**
	 * Used by the two-argument saveFile; the same name goes into the declaration, so the declared
	 * and actual encodings match.
	 */
	private   static final String DEFAULT_CHARACTER_SET = "UTF-16";

	public boolean saveFile(String szFileName, XmlElement cData) throws FatalError, IOException
	{
		m_cLogger.debug("Entering saveFile . . .");

		return saveFile(DEFAULT_CHARACTER_SET, szFileName, cData);
	}

	public boolean saveFile(String szCS, String szFileName, XmlElement cData) throws FatalError, IOException
	{
		m_cLogger.debug("Entering saveFile . . .");

		switch (Utils.exists(szFileName))
		{
		case 0:
			return false;
		case 1:
		case 2:
		{
			// Assume it's a file and write to it/create it.
			FileOutputStream pOS = new FileOutputStream(szFileName);

			m_cOutWriter = new OutputStreamWriter(pOS, szCS);

			String szFirst = "<?xml version=\"1.0\" encoding=\"";
			String szLast = "\"?>" + NEWLINE;

			// For charset "UTF-8" this writes <?xml version="1.0" encoding="UTF-8"?> followed by
			// CRLF.
			m_cOutWriter.write(szFirst + szCS + szLast);

			String szData = cData.toXmlString(0, true, false);

			m_cOutWriter.write(szData);
			m_cOutWriter.close();
			// After the stream is closed, the same body text is also echoed to standard output.
			System.out.println(szData);
			break;
		}
		default:
			// Do Nothing.
			break;
		}

		return true;
	}
}
