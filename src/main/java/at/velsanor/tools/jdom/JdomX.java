package at.velsanor.tools.jdom;

import at.velsanor.tools.java.ArrayX;
import at.velsanor.tools.java.CodeX;
import at.velsanor.tools.java.CollectionX;
import at.velsanor.tools.java.FilesystemX;
import at.velsanor.tools.java.StreamX;
import at.velsanor.tools.java.StringX;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * This class realizes utility methods for xml documents.
 */
public final class JdomX {

  /**
   * Maximum hierarchy depth.
   */
  private static final int MAX_DEPTH = 127;

  /**
   * Denied Constructor (Utility Class).
   */
  private JdomX() {

  }

  /**
   * Adds an element to the xml hierarchy.
   * 
   * @param parent Parent element
   * @param name Name of the added element
   * @return Element
   */
  public static final Element addElement(final Element parent, final String name) {

    // The null literal binds to the String overload as the most specific one. An empty array, not
    // null, is passed for the attributes.
    return addElement(parent, name, null, new Attribute[] {
      });
  }

  /**
   * Adds an element to the xml hierarchy.
   * 
   * @param parent Parent element
   * @param name Name of the added element
   * @param content Value
   * @param attributes Array of attributes
   * @return Element
   */
  public static final Element addElement(final Element parent, final String name, final Object content, final Attribute ... attributes) {

    // Converts content with StringX.parse and hands over to the String overload. A String argument
    // binds to that overload directly and skips this step.
    return addElement(parent, name, StringX.parse(content), attributes);
  }

  /**
   * Adds an element to the xml hierarchy.
   * 
   * @param parent Parent element
   * @param name Name of the added element
   * @param content Value
   * @param attributes Array of attributes
   * @return Element
   */
  public static final Element addElement(final Element parent, final String name, final String content, final Attribute ... attributes) {

    // Both checks run before the child is built, so on failure the parent is left unchanged.
    if (parent == null) {
      throw new NullPointerException("Argument Parent must not be null");
    }
    if (StringX.isEmpty(name)) {
      throw new IllegalArgumentException("Argument Name must not be empty");
    }

    Element oChild = new Element(name);

    // Empty content leaves the child without a text node.
    if (!StringX.isEmpty(content)) {
      oChild.setText(content);
    }

    if (!ArrayX.isEmpty(attributes)) {
      // setAttributes replaces the child's attribute list. A JDOM Attribute can belong to only one
      // element, so attributes already attached elsewhere are rejected.
      oChild.setAttributes(CollectionX.toList(attributes));
    }

    // The child goes after the parent's existing content and is returned so that nested elements
    // can be added to it.
    parent.addContent(oChild);

    return oChild;
  }

  /**
   * Create {@code InputStream} from {@link Document}.
   * 
   * @param document XML object ({@link Document})
   * @param encoding Codepage
   * @param indent Use indentation
   * @return {@code InputStream} containing the encoded document
   * @throws IOException I/O Error
   */
  public static final ByteArrayInputStream createByteArrayInputStream(final Document document, final CodeX.Codepage encoding, final boolean
      indent) throws IOException {

    // Build binary stream from Document
    Format oFormat;
    if (indent) {
      oFormat = Format.getPrettyFormat();
    }
    else {
      oFormat = Format.getRawFormat();
    }
    // The format's encoding sets both the XML declaration and the byte encoding the outputter
    // writes.
    oFormat.setEncoding(encoding.getCode());

    ByteArrayOutputStream oStreamOut = new ByteArrayOutputStream();
    XMLOutputter oOutputter = new XMLOutputter(oFormat);
    oOutputter.output(document, oStreamOut);
    oStreamOut.flush();
    // Closing a ByteArrayOutputStream has no effect on its buffer, so toByteArray still returns
    // every written byte. The document is then held twice in memory, in the buffer and in the
    // copy.
    StreamX.close(oStreamOut);

    // Create {@code InputStream}
    ByteArrayInputStream oStreamIn = new ByteArrayInputStream(oStreamOut.toByteArray());

    return oStreamIn;
  }

  /**
   * Extracts the value from the child element.
   * 
   * @param parent Parent element
   * @param name Name of the contained element
   * @return Value of the child
   */
  public static final String getChildText(final Element parent, final String name) {

    String sResult = null;

    // A null parent or empty name gives null without throwing. Otherwise JDOM returns the text of
    // the first no-namespace child with that name, or null if there is none.
    if ((parent != null) && (!StringX.isEmpty(name))) {
      sResult = parent.getChildText(name);
    }

    return sResult;
  }

  /**
   * Encodes a {@link Document} to a binary stream.
   * 
   * @param document {@link Document}
   * @param encoding Codepage
   * @return Binary stream
   */
  public static final ByteArrayInputStream getInputStream(final Document document, final CodeX.Codepage encoding) {

    ByteArrayOutputStream oStreamOut = null;

    try {
      Format oFormat;

      // Output is always unindented. Every failure, a checked IOException included, is rethrown
      // unchecked, and the finally block closes the buffer on both paths.
      oFormat = Format.getRawFormat();
      oFormat.setEncoding(encoding.getCode());

      oStreamOut = new ByteArrayOutputStream();
      XMLOutputter oXMLOutputter = new XMLOutputter(oFormat);

      oXMLOutputter.output(document, oStreamOut);
      oStreamOut.flush();

      return new ByteArrayInputStream(oStreamOut.toByteArray());
    }
    catch (Exception e) {
      throw new RuntimeException(e);
    }
    finally {
      StreamX.close(oStreamOut);
    }
  }

  /**
   * Returns the Unix-style path of the passed object.
   * 
   * @param element Object to be formatted
   * @return Unix-style path
   */
  public static final String getPath(final Element element) {

    String sResult = "";

    Element oElement = element;

    // Method parameter
    if (element == null) {
      throw new NullPointerException("Argument Element must not be null");
    }

    // Walk up the hierarchy unless the element itself is the root
    if (!oElement.isRootElement()) {

      // The path is built by prepending names while walking upward, and the walk stops before the
      // root, so the root's name is left out. In <a><b><c/></b></a>, c gives "/b/c", while a on
      // its own gives "/a".
      for (int i = 0; i <= MAX_DEPTH; i++) {

        sResult = "/" + oElement.getName() + sResult;

        // The element must sit in a Document, because the walk only ends at an element whose
        // parent is the Document itself.
        oElement = oElement.getParentElement();

        // Break condition
        if (oElement.isRootElement()) {
          break;
        }

        // This check comes after the root test, so a chain that reaches the root on the last pass
        // still succeeds; up to MAX_DEPTH + 1 names fit.
        if (i == MAX_DEPTH) {
          throw new RuntimeException("Exceeded hierarchy depth maximum of " + MAX_DEPTH +
            ": " + sResult);
        }
      }
    }
    else {
      // The passed tree consists of only one element which is the root
      sResult = "/" + oElement.getName();
    }

    return sResult;
  }

  /**
   * Returns the Unix-style path of the passed object.
   * 
   * @param attribute Object to be formatted
   * @return Unix-style path
   */
  public static final String getPath(final Attribute attribute) {

    if (attribute == null) {
      throw new NullPointerException("Argument Attribute must not be null");
    }

    // A detached attribute has no parent and so reaches the null check of getPath(Element). An
    // attribute id on c gives "/b/c/@id".
    return getPath(attribute.getParent()) + "/@" + attribute.getName();
  }

  /**
   * Parses the document from a string.
   * 
   * @param sSrc Document source
   * @param bValidation Use validation
   * @return Document
   */
  public static final Document parse(final String sSrc, final boolean bValidation) {

    try {
      // With bValidation true the builder validates the document. Any parse or validation error
      // comes back as a RuntimeException that wraps the cause.
      SAXBuilder oSAXBuilder = new SAXBuilder(bValidation);
      // External general and parameter entities are switched off so that references to them are
      // not loaded. Every builder in this class sets the same two features.
      oSAXBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
      oSAXBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      // A null source fails here and is wrapped like any other parse error.
      Reader oStringReader = new StringReader(sSrc);

      Document oDocument = oSAXBuilder.build(oStringReader);

      return oDocument;
    }
    catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Parses the document from a binary stream.
   * 
   * @param inputstream Document source
   * @param bValidation Use validation
   * @return Document
   */
  public static final Document parse(final InputStream inputstream, final boolean bValidation) {

    try {
      SAXBuilder oSAXBuilder = new SAXBuilder(bValidation);
      oSAXBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
      oSAXBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

      Document oDocument = oSAXBuilder.build(inputstream);

      return oDocument;
    }
    catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Parses the document from a character stream.
   * 
   * @param oReader Document source
   * @param bValidation Use validation
   * @return Document
   */
  public static final Document parse(final Reader oReader, final boolean bValidation) {

    try {
      SAXBuilder oSAXBuilder = new SAXBuilder(bValidation);
      oSAXBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
      oSAXBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

      Document oDocument = oSAXBuilder.build(oReader);

      return oDocument;
    }
    catch (Exception e) {
      throw new RuntimeException(e);

    }
  }

  /**
   * Liest eine Datei und liefert das resultierende {@link Document} zurück.
   * 
   * @param file Datei, die ausgelesen wird
   * @return {@code Document}
   */
  public static final Document readFile(final File file) {

    Document oDocument;

    // This builder does not validate. setFeature runs outside the try, so only build failures are
    // wrapped.
    SAXBuilder builder = new SAXBuilder();
    builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
    builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

    try {
      oDocument = builder.build(file);
    }
    catch (Exception e) {
      throw new RuntimeException(e);
    }

    return oDocument;
  }

  /**
   * XML document as string.
   * 
   * @param document Document
   * @return Document as string, empty if the document is null
   */
  public static final String toString(final Document document) {

    XMLOutputter oXmlOutputter = new XMLOutputter();

    String sResult = "";

    // Only the Document overload maps null to an empty string. Both overloads use the default
    // outputter format.
    if (document != null) {
      sResult = oXmlOutputter.outputString(document);
    }

    return sResult;
  }

  /**
   * XML element as string.
   * 
   * @param element XML element
   * @return Element as string
   */
  public static final String toString(final Element element) {

    XMLOutputter oXmlOutputter = new XMLOutputter();

    return oXmlOutputter.outputString(element);
  }

  /**
   * Writes a {@link Document} to file.
   * 
   * @param document XML document
   * @param filename Filename
   * @return Filename (for chaining)
   * @throws IOException I/O Error
   */
  public static final String writeFile(final Document document, final String filename) throws IOException {

    ByteArrayInputStream oStreamIn = null;

    // Written as UTF-8 without indentation. The stream is closed before an IOException is rethrown
    // and after a successful write, and filename is returned for chaining.
    try {
      // Create {@code InputStream}
      oStreamIn = createByteArrayInputStream(document, CodeX.Codepage.UTF_8, false);

      // Write file
      FilesystemX.writeFile(oStreamIn, filename);
    }
    catch (IOException e) {
      StreamX.close(oStreamIn);
      throw e;
    }

    StreamX.close(oStreamIn);

    return filename;
  }
}
