/*
 * Parses XML from a file path, a classpath resource or a stream with the Xerces DOM parser, with
 * external entities and external DTD loading switched off, then copies the DOM into an XmlElement
 * tree held in m_cRootElement. Each load records its outcome in iLoad, which getData and getError
 * check: the tree is returned only after a success, and error text only after a failure. loadFile
 * can also merge other files. For each File value under the root's single Files element, a fresh
 * reader loads that file from the same directory. The UseCase elements it yields are tagged with a
 * file attribute and appended under a new Blades child of the root.
 */
package com.dradanex.uc.file.xml;

import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.error.FileFormatError;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.xerces.parsers.DOMParser;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class XmlFileReader
{
	/**
	 * Set by convertToXmlElement when it reaches an element with no parent, so each successful
	 * parse replaces it with the new document element.
	 */
	XmlElement m_cRootElement;
	private static Logger m_cLogger = LoggerFactory.getLogger(XmlFileReader.class);

	/**
	 * After a failure, index 0 holds the exception and, for file and resource loads, index 1 holds
	 * the file or resource name; getError reads these two positions.
	 */
	private ArrayList<Object> m_cError;

	/**
	 * Directory prefix of the loaded path, including its trailing separator; addBlade prepends it
	 * to each blade file name.
	 */
	private String m_szBaseDirectory;

	// Load State
	private static final int NO_CALL = 0;
	private static final int LOAD_SUCCESS = 1;
	private static final int LOAD_FAILURE = 2;

	/**
	 * Starts as NO_CALL and is set by every load; a failed load leaves m_cRootElement as it was,
	 * but getData will not return it.
	 */
	private int iLoad = NO_CALL;

	public boolean loadFile(String loadFile, boolean iFlag) throws FileFormatError
	{
		DOMParser parser = new DOMParser();

		// For example, "/data/uc/main.xml" gives "/data/uc/"; a path with no separator makes
		// lastIndexOf return -1, so the prefix is empty.
		m_szBaseDirectory = loadFile.substring(0, loadFile.lastIndexOf(File.separator) + 1);

		try
		{
			configureParser(parser);
			parser.parse(loadFile);
		}
		catch (Exception cException)
		{
			m_cLogger.error("loadFile(String): Error trying to load file - " + loadFile + ". Error is - " + cException.getMessage(), cException);

			m_cError = new ArrayList<>();

			m_cError.add(cException);
			m_cError.add(loadFile);

			iLoad = LOAD_FAILURE;
			return false;
		}
		Document doc = parser.getDocument();
		// The Document node hands its document element down with a null parent, which makes that
		// element the new m_cRootElement.
		convertToXmlElement(doc, null);
		// addBlade passes false here, so blade files are not themselves scanned for Files lists.
		if (iFlag)
		{
			try
			{
				loadBladeFiles(loadFile, doc);
			}
			catch (FileFormatError fileFormatError)
			{
				// A structural error in the Files/File elements escapes as an exception instead of
				// a false return, and this call does not update iLoad.
				throw fileFormatError;
			}
			catch (Exception cException)
			{
				m_cLogger.error("loadFile(String): Error trying to load blade files - " + loadFile + ". Error is - " + cException.getMessage(), cException);

				m_cError = new ArrayList<>();

				m_cError.add(cException);
				m_cError.add(loadFile);

				iLoad = LOAD_FAILURE;
				return false;
			}
		}
		m_cLogger.debug("File " + loadFile + " has been loaded.");

		iLoad = LOAD_SUCCESS;
		return true;
	}

	/**
	 * Looks the resource up through the system class loader, not the caller's.
	 */
	public boolean loadResource(String aResource)
	{
		DOMParser parser = new DOMParser();
		ClassLoader cLoader = ClassLoader.getSystemClassLoader();

		InputSource pInput = new InputSource(cLoader.getResourceAsStream(aResource));

		try
		{
			configureParser(parser);
			parser.parse(pInput);
		}
		catch (Exception cException)
		{
			m_cLogger.error("loadResource(String): Error trying to load resource - " + aResource + ". Error is - " + cException.getMessage(), cException);

			m_cError = new ArrayList<>();

			m_cError.add(cException);
			m_cError.add(aResource);

			iLoad = LOAD_FAILURE;
			return false;
		}

		Document doc = parser.getDocument();

		convertToXmlElement(doc, null);

		m_cLogger.debug("Resource " + aResource + " has been loaded.");

		iLoad = LOAD_SUCCESS;
		return true;
	}

	public boolean loadFromStream(InputStream pIn)
	{
		DOMParser parser = new DOMParser();

		InputSource pInput = new InputSource(pIn);

		try
		{
			configureParser(parser);
			parser.parse(pInput);
		}
		catch (Exception cException)
		{
			m_cLogger.error("loadFromStream(InputStream): Error trying to load from stream. Error is " + cException.getMessage(), cException);

			m_cError = new ArrayList<>();

			m_cError.add(cException);

			iLoad = LOAD_FAILURE;
			return false;
		}

		Document doc = parser.getDocument();

		convertToXmlElement(doc, null);

		m_cLogger.debug("InputStream has been loaded.");

		iLoad = LOAD_SUCCESS;
		return true;
	}

	/**
	 * Same as loadResource(String) but with a caller-supplied class loader; its error log omits
	 * the stack trace.
	 */
	public boolean loadResource(ClassLoader cLoader, String aResource)
	{
		DOMParser parser = new DOMParser();

		InputSource pInput = new InputSource(cLoader.getResourceAsStream(aResource));

		if (pInput != null)
		{
			try
			{
				configureParser(parser);
				parser.parse(pInput);
			}
			catch (Exception cException)
			{
				m_cLogger.error("loadResource(ClassLoader,String): Error trying to load resource - " + aResource + ". Error is - " + cException.getMessage());

				m_cError = new ArrayList<>();

				m_cError.add(cException);
				m_cError.add(aResource);

				iLoad = LOAD_FAILURE;
				return false;
			}
		}
		Document doc = parser.getDocument();

		convertToXmlElement(doc, null);

		m_cLogger.debug("Resource " + aResource + " has been loaded.");

		iLoad = LOAD_SUCCESS;
		return true;
	}

	public XmlElement getData() throws FatalError
	{
		switch (iLoad)
		{
		case NO_CALL:
			throw new FatalError("No calls to load data occurred.", null);
		case LOAD_SUCCESS:
			return m_cRootElement;
		case LOAD_FAILURE:
		default:
			throw new FatalError("The input XML file has errors.", null);
		}
	}

	public String[] getError() throws FatalError
	{
		String[] aReturn = null;
		String szError = null;

		switch (iLoad)
		{
		case NO_CALL:
			throw new FatalError("No calls to load data occurred.", null);
		case LOAD_SUCCESS:
			throw new FatalError("The input XML file has no errors.", null);
		case LOAD_FAILURE:

			szError = "\n" + (m_cError.size() > 1 ? (String) m_cError.get(1) + ":\n" : "");

			if (m_cError.get(0) instanceof org.xml.sax.SAXParseException)
			{
				szError += "Line " + ((org.xml.sax.SAXParseException) m_cError.get(0)).getLineNumber() + ":\n";
			}

			aReturn = new String[1];
			aReturn[0] = szError + ((Exception) m_cError.get(0)).getLocalizedMessage() + "\n";

			return aReturn;

		default:
			throw new FatalError("The input XML file has errors.", null);
		}
	}

	/**
	 * Walks the DOM depth first, turning each element into an XmlElement with a name-keyed
	 * attribute map. Non-blank text or CDATA is trimmed and stored as the parent's value; comments
	 * and other node types are ignored.
	 */
	private void convertToXmlElement(Node cNode, XmlElement pParent)
	{
		if (cNode == null)
		{
			return;
		}

		XmlElement pElement = null;
		switch (cNode.getNodeType())
		{
		case Node.ELEMENT_NODE:
			pElement = new XmlElement();

			pElement.setName(cNode.getNodeName());

			if (pParent != null)
			{
				// The child list is created only when the first child arrives, so leaf elements
				// keep a null child list.
				ArrayList cChildList = pParent.getChildren();

				if (cChildList == null)
				{
					cChildList = new ArrayList();
					pParent.setChildren(cChildList);
				}
				cChildList.add(pElement);
			}
			else
			{
				m_cRootElement = pElement;
			}

			if (cNode.hasAttributes())
			{
				NamedNodeMap cNodeMap = cNode.getAttributes();

				final int iLen = cNodeMap.getLength();

				if (iLen > 0)
				{
					Node cANode = null;
					Map map = new HashMap(iLen);

					String szName = null;

					for (int i = 0; i < iLen; i++)
					{
						cANode = cNodeMap.item(i);

						szName = cANode.getNodeName();

						map.put(szName, new XmlAttribute(szName, cANode.getNodeValue()));
					}

					pElement.setAttributes(map);
				}
			}

			if (cNode.hasChildNodes())
			{
				NodeList cChildNodes = cNode.getChildNodes();

				int iLoop, iLen = cChildNodes.getLength();

				for (iLoop = 0; iLoop < iLen; ++iLoop)
				{
					convertToXmlElement(cChildNodes.item(iLoop), pElement);
				}
			}
			break;

		case Node.TEXT_NODE:
		case Node.CDATA_SECTION_NODE:
			// Whitespace-only text between elements is dropped, so indentation never becomes a
			// value.
			if ((cNode.getNodeValue() != null) && (cNode.getNodeValue().trim().length() > 0))
			{
				pParent.setValue(cNode.getNodeValue().trim());
			}
			break;

		case Node.DOCUMENT_NODE:
			convertToXmlElement(((Document) cNode).getDocumentElement(), null);
			break;

		default:
			break;
		}
	}

	/**
	 * Runs before every parse; a SAXException from an unsupported feature lands in each caller's
	 * catch and counts as a load failure.
	 */
	private static void configureParser(DOMParser parser) throws SAXException
	{
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	}

	private void loadBladeFiles(String loadFile, Document usecases) throws FileFormatError, FatalError
	{
		// Requires exactly one Files child of the root; none or several throw FileFormatError.
		XmlElement files = XmlUtils.getUniqueElementByNameV2(m_cRootElement, "Files");
		List<XmlElement> blades = XmlUtils.getByNameV2(files, "File", false);

		if (blades.size() == 0)
		{
			FileFormatError.throwMissingElement(files.getBaseName(), "File");
			// Never gets here - Stops compilation warnings
		}

		XmlElement cBlades = new XmlElement();
		cBlades.setName("Blades");
		// Appended after conversion, so Blades is the root's last child.
		m_cRootElement.getChildren().add(cBlades);

		for (XmlElement blade : blades)
		{
			addBlade(blade.getValue(), cBlades);
		}
	}

	/**
	 * Loads the blade without further merging; getData throws FatalError if that load failed,
	 * which loadFile's generic catch records as a failure. Every UseCase under each top-level
	 * UseCases gets a file attribute holding the name as given, and those same objects are added
	 * to cBlades.
	 */
	private void addBlade(String bladeFileName, XmlElement cBlades) throws FatalError
	{
		XmlFileReader cReader = new XmlFileReader();

		cReader.loadFile(m_szBaseDirectory + bladeFileName, false);

		XmlElement cData = cReader.getData();

		List<XmlElement> cUseCases = XmlUtils.getByNameV2(cData, "UseCases", false);

		for (XmlElement cNode : cUseCases)
		{
			List<XmlElement> cUseCaseList = XmlUtils.getByNameV2(cNode, "UseCase", false);
			for (XmlElement cUseCase : cUseCaseList)
			{
				cUseCase.addAttribute(new XmlAttribute("file", bladeFileName));
			}
			cBlades.getChildren().addAll(cUseCaseList);
		}
	}
}
