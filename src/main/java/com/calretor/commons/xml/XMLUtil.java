/*
 * Static helpers for reading, searching, editing, escaping and saving W3C DOM trees. Parsing turns
 * a file or string into a Document, and saving writes one back through the DOM Load and Save
 * serializer. Most finders walk child lists or recurse depth-first in document order; the
 * previous/next node searches walk backward or forward across siblings and parents. Editing
 * helpers move children one at a time by detaching index 0 or a fixed index, because DOM child
 * lists are live and shrink as nodes are removed. The escape helpers rewrite strings or text and
 * entity-reference nodes, and unescapeEntityRefs is meant to reverse the node rewriting of
 * escapeEntityRefs.
 */
package com.calretor.commons.xml;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSOutput;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Useful commons for handling W3C DOM Objects.
 */
public class XMLUtil {

  public static boolean Use_Arconics_Dom = false;
  /**
   * Read once when the class loads, so later changes to the system property are not seen here.
   */
  public static final String LINE_SEPARATOR = System.getProperty("line.separator");

  /** Remove child nodes if it has the nodename passed in param */
  public static boolean removeChildNodeIfItHasName(Node nNodeToRemve, String sName) {
    boolean result = false;
    // The name test is exact and case-sensitive; a detached node, or one whose parent refuses the
    // removal, gives false.
    if(nNodeToRemve.getNodeName().equals(sName)) {
      Node nParent = nNodeToRemve.getParentNode();
      if(nParent != null) {
        if(nParent.removeChild(nNodeToRemve) != null) {
          result = true;
        }
      }
    }
    return result;
  }

  /**
   * Get the number of elements in the document, starting at the element passed in.
   */
  public final static int getElementCount(Node n) {
    // A one-slot array serves as a mutable counter that every level of the recursion increments in
    // place; for <a><b/>t<c/></a> it ends at 3 because the text node is not counted.
    int[] count = new int[] { 0 };
    countElements(n, count);
    return count[0];
  }

  /** Write the document to outfile with its own DOM serializer; a null encoding writes UTF-8 */
  public final static void saveXML(Document dom, String outfile, String encoding) throws IOException {
    // The stream is opened before serialization starts, and the finally block closes it even when
    // the serializer throws.
    FileOutputStream out = new FileOutputStream(outfile);
    try {
      // Asks the document's own implementation for the DOM Level 3 Load and Save feature, so the
      // serializer matches whatever DOM built the document.
      DOMImplementationLS ls = (DOMImplementationLS) dom.getImplementation().getFeature("LS", "3.0");
      LSOutput output = ls.createLSOutput();
      // A null encoding falls back to UTF-8; any other name is passed to the serializer unchanged.
      output.setEncoding(encoding != null ? encoding : "UTF-8");
      output.setByteStream(out);
      ls.createLSSerializer().write(dom, output);
    } finally {
      out.close();
    }
  }

  public final static void saveXML(Document dom, String outfile) throws IOException {
    saveXML(dom, outfile, null);
  }

  public final static void saveXML(Document dom, File outfile) throws IOException {
    saveXML(dom, outfile.getAbsolutePath(), null);
  }

  /**
   * A recursive function to count elements.
   */
  private static void countElements(Node n, int[] count) {
    // Only element nodes add to the count, but every child, including text and comments, is still
    // visited so that elements nested anywhere are reached.
    if (n.getNodeType() == Node.ELEMENT_NODE)
      count[0]++;
    NodeList nl = n.getChildNodes();
    for (int i = 0; i < nl.getLength(); i++) {
      countElements(nl.item(i), count);
    }
  }

  /**
   * A recursive function to count elements.
   */
  public static void countElements(Node n, int[] count, String[] namesOfElementsToExclude) {
    String nodeName;
    boolean nodeOk;
    int i;

    if (n.getNodeType() == Node.ELEMENT_NODE) {
      nodeName = n.getNodeName();
      nodeOk = true;
      // The exclusion list is scanned in full for each element; an excluded element is not
      // counted, but its children are still walked and counted.
      for (i = 0; i < namesOfElementsToExclude.length; i++) {
        if (nodeName.equals(namesOfElementsToExclude[i])) {
          nodeOk = false;
        }
      }
      if (nodeOk) {
        count[0]++;
      }
    }
    NodeList nl = n.getChildNodes();
    for (i = 0; i < nl.getLength(); i++) {
      countElements(nl.item(i), count, namesOfElementsToExclude);
    }
  }

  /**
   * A recursive function to count elements.
   */
  public static void countElements(Node n, int[] count, String nameOfElementToCount) {
    String nodeName;
    int i;

    // Counts only elements whose name equals the given one exactly; a null name never matches, so
    // the result stays unchanged.
    if (n.getNodeType() == Node.ELEMENT_NODE) {
      nodeName = n.getNodeName();
      if (nodeName.equals(nameOfElementToCount)) {
        count[0]++;
      }
    }
    NodeList nl = n.getChildNodes();
    for (i = 0; i < nl.getLength(); i++) {
      countElements(nl.item(i), count, nameOfElementToCount);
    }
  }

  public final static Node getNextSiblingElement(Node n) {
    // Skips text, comment and other non-element siblings; for "<a/> text <b/>" the result from a
    // is b, and null comes back once the siblings run out.
    while (true) {
      n = n.getNextSibling();
      if (n == null) {
        return null;
      }
      if (n.getNodeType() == Node.ELEMENT_NODE) {
        return n;
      }
    }
  }
  
  public final static void addChildren(Element parent, List<Element> children) throws Exception {
    // Children are appended in list order; an element already in the tree is moved, not copied,
    // per DOM appendChild.
    for(Element child : children) {
      parent.appendChild(child);
    }
  }

  public final static Node getPreviousSiblingElement(Node n) {
    while (true) {
      n = n.getPreviousSibling();
      if (n == null)
        return null;
      if (n.getNodeType() == Node.ELEMENT_NODE)
        return n;
    }
  }

  /**
   * The walk starts at the child's parent, so a node is never reported as its own descendant; it
   * returns false when the top of the tree is reached without meeting the ancestor.
   */
  public final static boolean isDescendentOf(Node ancestor, Node child) {
    while (true) {
      Node parent = child.getParentNode();
      if (parent == null)
        return false;
      if (parent == ancestor)
        return true;
      child = parent;
    }
  }

  public static Document parseXML(File fXML) throws IOException, ParserConfigurationException, FactoryConfigurationError, SAXException {    
    Document doc;
      // A new factory with default settings is created on every call, so the builder is neither
      // shared nor reused between calls.
      DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
      // Try-with-resources closes the file stream whether parsing succeeds or throws.
      try (FileInputStream in = new FileInputStream(fXML)) {
        doc = db.parse(in);
      }
      return doc;
  }

  public static Document parseXML(String sXML) throws IOException, SAXException, ParserConfigurationException, FactoryConfigurationError {
      DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
      StringReader sr = new StringReader(sXML);
      return db.parse(new InputSource(sr));
  }

  public static Vector<Element> getChildElements(Element e) {
    Vector<Element> vChildElements = new Vector<Element>();
    Node n;

    // A null element or one without children gives an empty vector; only direct element children
    // are collected, in document order.
    if (e != null) {
      if (e.hasChildNodes()) {
        NodeList nl = e.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++) {
          n = nl.item(i);
          if (n instanceof Element)
            vChildElements.addElement((Element) n);
        }
      }
    }
    return vChildElements;
  }

  public static List<Element> getChildElements(Element e, String sName) {
    return getChildElements(e, sName, false);
  }

  public static List<Element> getChildElements(Element e, String sName, boolean bRecursive) {
    List<Element> list = new ArrayList<Element>();

    // The element itself is placed first in the list when its own name matches, so a lookup of "a"
    // from an <a> element includes that element.
    if (e.getNodeType() == Node.ELEMENT_NODE) {
      if (e.getNodeName().equals(sName))
        list.add(e);
    }
    appendChildElements(list, e, sName, bRecursive);
    return list;
  }
  
  /** Append to the list param */
  public static void appendChildElements(List<Element> list, Element e, String sName, boolean bRecursive) {
    Node n;
    NodeList nl;

    // The walk is depth-first in document order. With recursion on, it descends into every element
    // child, not just matching ones, so for <r><x><m/></x><m/></r> both m elements are found.
    if (e.hasChildNodes()) {
      nl = e.getChildNodes();
      for (int i = 0; i < nl.getLength(); i++) {
        n = nl.item(i);
        if (n.getNodeType() == Node.ELEMENT_NODE) {
          if (n.getNodeName().equals(sName))
            list.add((Element) n);
          if (bRecursive)
            appendChildElements(list, (Element) n, sName, bRecursive);
        }
      }
    }
  }
  
  /** Get the child element the name of which matches the param */
  public static Node getChildElement(Element e, String sName) {
    // Only direct children are examined and the comparison is case-sensitive; the first match in
    // document order wins, and null comes back when none matches.
    List<Node> elems = getChildElements(e, new String[] { sName });
    return elems.size() == 0 ? null : elems.get(0);
  }

  public static List<Node> getChildElements(Element e, String[] sNames) {
    List<Node> childElements = new ArrayList<Node>();
    Node n;
    NodeList nl;

    if (e != null) {
      if (e.hasChildNodes()) {
        nl = e.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++) {
          n = nl.item(i);
          if (n.getNodeType() == Node.ELEMENT_NODE) {
            // Every entry of sNames is compared, so a name listed twice adds the same child twice;
            // results stay in document order of the children, not the order of the names.
            for (int j = 0; j < sNames.length; j++) {
              if (n.getNodeName().equals(sNames[j]))
                childElements.add(n);
            }
          }
        }
      }
    }
    return childElements;
  }

  public static List<Node> getDescendants(Node n) {
    return _getDescendants(new ArrayList<Node>(), n);
  }

  /**
   * Pre-order walk that adds every node type, including text and comments, with each node placed
   * before its own children; the start node itself is not included.
   */
  private static List<Node> _getDescendants(List<Node> v, Node n) {
    Node nKid;
    NodeList nl = n.getChildNodes();
    for (int i = 0; i < nl.getLength(); i++) {
      nKid = nl.item(i);
      v.add(nKid);
      _getDescendants(v, nKid);
    }
    return v;
  }

  public static void removeChildren(Node n) {
    NodeList nl = n.getChildNodes();
    // Always removes item 0 because the live list shrinks after each removal; an index loop
    // counting upward would skip every other child.
    while (nl.getLength() > 0) {
      n.removeChild(nl.item(0));
    }
  }

  public static void removeElementsByTagName(String sTagName, Element eRoot) {
    Node currentNode;
    // The vector is a snapshot taken before any removal, and it holds descendants of eRoot only,
    // since Element.getElementsByTagName does not include the element it is called on.
    Vector<Node> vNodes = getElementsByTagName(eRoot, sTagName);
    // Removal runs from the last match back to the first, and each node is taken out of whatever
    // parent it has at that moment.
    for (int i = vNodes.size() - 1; i >= 0; i--) {
      currentNode = vNodes.get(i);
      if(currentNode.getParentNode() != null) {
        currentNode.getParentNode().removeChild(currentNode);
      }
    }
  }
  
  public static void removeChildren(Element elem, String nameOfChildToRemove) {
    // The list is built before any removal, so detaching children while looping does not disturb
    // the iteration; only direct children with an exact name match are removed.
    List<Element> children = getChildren(elem, nameOfChildToRemove);
    for(Element child : children) {
      child.getParentNode().removeChild(child);
    }
  }

  /** get text child of elment n */
  public static String getTextValue(Node n) {
    // The node is cast to Element, so passing any other node type throws ClassCastException.
    return getTextValue((Element) n, false);
  }

  /** get text child of eIn */
  public static String getTextValue(Element e) {
    return getTextValue(e, false);
  }

  /** get text child of eIn */
  public static String getTextValue(Element e, boolean bDeep) {
    StringBuilder sbText = new StringBuilder();
    Node n;
    NodeList nl;

    // Collects text and CDATA children in order. An entity reference adds only the value of its
    // first child, and comments and processing instructions are ignored. For <a>x<b>y</b>z</a> the
    // shallow result is "xz" and the deep one "xyz".
    if (e.hasChildNodes()) {
      nl = e.getChildNodes();
      for (int i = 0; i < nl.getLength(); i++) {
        n = nl.item(i);
        if ((n.getNodeType() == Node.ELEMENT_NODE) && bDeep) {
          sbText.append(getTextValue((Element) n, true));
        }
        else if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
          sbText.append(n.getNodeValue());
        }
        else if (n.getNodeType() == Node.ENTITY_REFERENCE_NODE) {
          if (n.getFirstChild() != null) {
            sbText.append(n.getFirstChild().getNodeValue());
          }
        }
      }
    }
    return sbText.toString();
  }

  /**
  * Set the text value of a node to sText by doing an appendChild - be sure you know what you're doing
  * before calling this
  */
  public static void setTextValue(Element e, String s, boolean bCDATA) {
    Node n;

    // Only direct text and CDATA children are removed; child elements stay, and the new text is
    // appended after them, so in mixed content the text moves to the end.
    if (e.hasChildNodes()) {
      NodeList nl = e.getChildNodes();
      // walk backwards, the node list is live
      for (int i = nl.getLength() - 1; i >= 0; i--) {
        n = nl.item(i);
        if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
          e.removeChild(n);
        }
      }
    }
    // A CDATA section cannot contain the sequence ]]>, so the string is split after each ]] and
    // the > starts the next section. For "a]]>b" the first pass appends "a]]", the start moves to
    // index 3, no further match is found, and ">b" becomes the second section.
    if(bCDATA) {
      int nStart = 0;
      int nStop = s.indexOf("]]>");
      while(nStop != -1) {
        e.appendChild(e.getOwnerDocument().createCDATASection(s.substring(nStart, nStop + 2)));
        nStart = nStop + 2;
        nStop = s.indexOf("]]>", nStop + 3);
      }
      e.appendChild(e.getOwnerDocument().createCDATASection(s.substring(nStart)));
      
    }
    else {
      e.appendChild(e.getOwnerDocument().createTextNode(s));
    }
  }

  /** get first child element with the specified name in the parent element */
  public static Element getFirstChild(Element eParent, String sChild) {
    return getFirstChild(eParent, sChild, false);
  }

  /** get first child element with the specified name in the parent element */
  public static Element getFirstChild(Element eParent, String sChild, boolean bCreateIfNotFound) {
    Node n;
    Element eNew;

    if (eParent == null) {
      eNew = null;
    }
    else {
        if(eParent.hasChildNodes()) {
          NodeList nl = eParent.getChildNodes();
          for (int i = 0; i < nl.getLength(); i++) {
            n = nl.item(i);
            if (n.getNodeType() == Node.ELEMENT_NODE) {
              // The name test ignores case, and a null name matches the first child element of any
              // name.
              if (sChild == null || n.getNodeName().equalsIgnoreCase(sChild)) {
                eNew = (Element) n;
                return eNew;
              }
            }
          }
        }
        // A created child is appended after all existing children, and it is attached only when no
        // matching child was found.
        if (bCreateIfNotFound) {
          eNew = eParent.getOwnerDocument().createElement(sChild);
          eParent.appendChild(eNew);
        }
        else {
          eNew = null;
        }
      }
    return eNew;
  }

  /** get first child element with the specified name and attribute in the parent element */
  public static Element getFirstChild(Element eParent, String sChildName, String sChildAttributeName, String sChildAttributeValue, boolean bCreateIfNotFound) {
    Node n;
    Element eNew;

    if (eParent == null) {
      eNew = null;
    }
    else {
      if (eParent.hasChildNodes()) {
        NodeList nl = eParent.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++) {
          n = nl.item(i);
          if (n.getNodeType() == Node.ELEMENT_NODE) {
            if (sChildName == null || n.getNodeName().equalsIgnoreCase(sChildName)) {
              // getAttribute returns an empty string for a missing attribute, so an empty expected
              // value matches children that lack the attribute. The value test ignores case.
              if (((Element) n).getAttribute(sChildAttributeName).equalsIgnoreCase(sChildAttributeValue)) {
                eNew = (Element) n;
                return eNew;
              }
            }
          }
        }
      }
      if (bCreateIfNotFound) {
        eNew = eParent.getOwnerDocument().createElement(sChildName);
        eParent.appendChild(eNew);
        // The attribute is set after the element is appended, so the new child is already in the
        // tree when it gets its value.
        eNew.setAttribute(sChildAttributeName, sChildAttributeValue);
      }
      else {
        eNew = null;
      }
    }
    return eNew;
  }

  public static String escapeForXMLIsland(String sUnsafe) {
    char c;
    StringBuffer sb;

    sb = new StringBuffer(sUnsafe.length() + 20);
    for (int i = 0; i < sUnsafe.length(); i++) {
      c = sUnsafe.charAt(i);
      // An ampersand is left alone only when amp;, lt; or gt; follows it; every other ampersand,
      // including one starting &quot;, becomes &amp;. For "a&b&lt;" the result is "a&amp;b&lt;".
      // Angle brackets and quotes are not changed.
      if (c == '&') {
        if (sUnsafe.startsWith("amp;", i + 1) || sUnsafe.startsWith("lt;", i + 1) || sUnsafe.startsWith("gt;", i + 1)) {
          sb.append(c);
        }
        else {
          sb.append("&amp;");
        }
      }
      else {
        sb.append(c);
      }
    }
    return sb.toString();
  }

  /** Escape &, <, > and quotes in node text, element name and attributes */
  public static String escapePredefinedEntities(String sUnsafe) {
    char c;
    StringBuffer sb;

    if (sUnsafe != null) {
      sb = new StringBuffer(sUnsafe.length() + 20);
      for (int i = 0; i < sUnsafe.length(); i++) {
        c = sUnsafe.charAt(i);
        // All five characters that need escaping ('"', '&', '\'', '<', '>') sort at or below '>',
        // so any higher character is copied with one comparison.
        if (c > '>') {
          sb.append(c);
        }
        else if (c == '<')
          sb.append("&lt;");
        else if (c == '>')
          sb.append("&gt;");
        else if (c == '&')
          sb.append("&amp;");
        else if (c == '\'')
          sb.append("&apos;");
        else if (c == '"')
          sb.append("&quot;");
        else
          sb.append(c);
      }
      return sb.toString();
    }
    else {
      return null;
    }
  }

  public final static String escapeNonUtf8(String s) {
    char c;
    StringBuffer sb;

    sb = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++) {
      c = s.charAt(i);
      // Each UTF-16 char above 128 becomes a decimal character reference, so 'é' (233) turns into
      // "&#233;"; char 128 itself and below are copied unchanged.
      if (c > 128) {
        sb.append("&#" + Integer.toString((int) c) + ";");
      }
      else {
        sb.append(c);
      }
    }
    return sb.toString();
  }

  public final static String stripNonUtf8(String s) {
    char c;
    StringBuffer sb;

    sb = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++) {
      c = s.charAt(i);
      // Keeps only chars with a value of 128 or less and drops the rest, so "café" becomes "caf".
      if (c <= 128) {
        sb.append(c);
      }
    }
    return sb.toString();
  }

  public static Element getElementByNodeId(Element root, int nodeId) {
    // The id is compared as a decimal string, so an attribute written as "007" does not match id
    // 7.
    return getElementByAttribute(root, "nodeid", Integer.toString(nodeId));
  }
  
  public static Element getElementByAttribute(Element root, String attribute, String value) {
    Element tmp;
    NodeList nl;


    // The search is depth-first in document order and tests the root before its children,
    // returning the first match. An empty value also matches elements without the attribute,
    // because getAttribute returns an empty string for them, while a null value never matches.
    if (!root.getAttribute(attribute).equals(value)) {
      nl = root.getChildNodes();
      for (int i = 0; i < nl.getLength(); i++) {
        if (nl.item(i).getNodeType() == Node.ELEMENT_NODE) {
          tmp = getElementByAttribute((Element) nl.item(i), attribute, value);
          if (tmp != null) {
            root = tmp;
            return root;
          }
        }
      }
      root = null;
    }
    return root;
  }

  public static void deleteElementsByAttribute(Element root, String attributeName, String attributeValue) {
    // All matches, which can include root itself, are gathered before any removal, so detaching
    // elements cannot upset the search. A match nested in an earlier match is removed from its
    // already detached ancestor.
    List<Element> elementsToDelete = getElementsByAttribute(root, attributeName, attributeValue);
    for(Element element : elementsToDelete) {
      element.getParentNode().removeChild(element);
    }
  }
  
  public static Element getElementByPartialAttr(Element root, String attribute, String partialValue) {
    Element tmp;
    NodeList nl;

    // Same walk as getElementByAttribute but with a prefix test, so an empty partial value matches
    // the root at once.
    if (!root.getAttribute(attribute).startsWith(partialValue)) {
      nl = root.getChildNodes();
      for (int i = 0; i < nl.getLength(); i++) {
        if (nl.item(i).getNodeType() == Node.ELEMENT_NODE) {
          tmp = getElementByPartialAttr((Element) nl.item(i), attribute, partialValue);
          if (tmp != null) {
            root = tmp;
            return root;
          }
        }
      }
      root = null;
    }
    return root;
  }

  /** Return the last descendant element with the tagname, or null if not found */
  public static Element getLastElementsByTagName(Element eRoot, String sName) {
    // getElementsByTagName lists descendants in document order and leaves eRoot itself out, so the
    // last item is the last matching descendant in that order.
    NodeList nl = eRoot.getElementsByTagName(sName);
    return nl.getLength() > 0 ? (Element) nl.item(nl.getLength() - 1) : null;
  }

  /** Return the first descendant element with the tagname, or null if not found */
  public static Element getFirstElementsByTagName(Element eRoot, String sName) {
    NodeList nl = eRoot.getElementsByTagName(sName);
    return nl.getLength() > 0 ? (Element) nl.item(0) : null;
  }

  public static boolean hasParent(Node childNode, String[] parentNamesToTest) {
    boolean result = false;
    // Only the immediate parent is tested, with an exact, case-sensitive name comparison; a node
    // without a parent gives false.
    Node nParent = childNode.getParentNode();
    if(nParent != null) {
      String sParentName = nParent.getNodeName();
      for(String parentName : parentNamesToTest) {
        if(parentName.equals(sParentName)) {
          result = true;
          break;
        }
      }
    }
    return result;
  }
  
  public static Vector<Node> getElementsByTagName(Element eRoot, String sName) {
    Vector<Node> v = new Vector<Node>();
    // Copies the live NodeList into a vector so that callers can remove the found nodes without
    // the list changing under them.
    NodeList nl = eRoot.getElementsByTagName(sName);
    for (int n = 0; n < nl.getLength(); n++) {
      v.addElement(nl.item(n));
    }
    return v;
  }

  public static List<Element> getElementsByAttribute(Node nRoot, String sAttrName, String sAttrVal) {
    List<Element> l = new ArrayList<Element>();
    _getElementsByAttribute(l, nRoot, sAttrName, sAttrVal);
    return l;
  }

  /** Specifying a null AttrVal argument means get all nodes with attr name specified regardless of val */
  public static void _getElementsByAttribute(List<Element> l, Node nRoot, String sAttrName, String sAttrVal) {
    Element eRoot;
    // Recursion passes only through element nodes, so starting from a Document or any other
    // non-element node yields an empty list.
    if (nRoot.getNodeType() == Node.ELEMENT_NODE) {
      eRoot = (Element) nRoot;
      // With a null value an element matches when it has a non-empty value for the attribute;
      // otherwise the value must equal sAttrVal exactly, so "" also matches elements without it.
      if ((sAttrVal == null && eRoot.getAttribute(sAttrName).length() != 0) || eRoot.getAttribute(sAttrName).equals(sAttrVal)) {
        l.add(eRoot);
      }
      NodeList nl = nRoot.getChildNodes();
      for (int i = 0; i < nl.getLength(); i++) {
        _getElementsByAttribute(l, nl.item(i), sAttrName, sAttrVal);
      }
    }
  }

  /** Return the first parent matching the passed in names i.e. if the top node itself is ok, return it. */
  public final static Node findParent(Node n, String[] sNodeNames) {
    // The node itself is checked first, then each ancestor in turn up to the Document; null comes
    // back when no name in the array matches.
    if (n != null) {
      for (int i = 0; i < sNodeNames.length; i++) {
        if (n.getNodeName().equals(sNodeNames[i]))
          return n;
      }
      n = findParent(n.getParentNode(), sNodeNames);
    }
    return n;
  }

  /** Return the first parent matching the passed in name i.e. if the top node itself is ok, return it. */
  public final static Node findParent(Node n, String sNodeName) {
    // Exact, case-sensitive match on the node itself or its nearest ancestor; null comes back once
    // the walk passes the top of the tree.
    if (n == null || n.getNodeName().equals(sNodeName))
      return n;
    else
      return findParent(n.getParentNode(), sNodeName);
  }

  /** Return the first parent matching the passed in name i.e. if the top node itself is ok, return it.
  * The attribute may be null. */
  public final static Element findParent(Element e, String sNodeName, String sAttribute) {
    // The condition groups as: e is not null and either the name is given but differs, or the
    // attribute is given but empty on e. In that case the search moves up, and only through
    // Element parents, so reaching the Document gives null. A null name or attribute drops that
    // test.
    if (e != null && (sNodeName != null && !e.getNodeName().equals(sNodeName) || (sAttribute != null && e.getAttribute(sAttribute).length() == 0)))
      return findParent(e.getParentNode() instanceof Element ? (Element) e.getParentNode() : null, sNodeName, sAttribute);
    else
      return e;
  }

  /** Always insert as the first child of the specified parent */
  public final static Node insertFirstChild(Node nInsertThisNode, Node nAsTheFirstChildOfThisNode) {
    NodeList nl = nAsTheFirstChildOfThisNode.getChildNodes();
    // A childless parent gets a plain append; otherwise the node goes in before the current first
    // child.
    if (nl.getLength() == 0) {
      nAsTheFirstChildOfThisNode.appendChild(nInsertThisNode);
    }
    else {
      nAsTheFirstChildOfThisNode.insertBefore(nInsertThisNode, nl.item(0));
    }
    return nInsertThisNode;
  }

  /** Always insert as the last child of the specified parent */
  public final static Node insertLastChild(Node nInsertThisNode, Node nAsTheLastChildOfThisNode) {
    NodeList nl = nAsTheLastChildOfThisNode.getChildNodes();
    // Insertion after the current last child has the same effect as an append; the checked
    // exception declared by insertAfter is rethrown as a RuntimeException.
    try {
      if (nl.getLength() == 0) {
        nAsTheLastChildOfThisNode.appendChild(nInsertThisNode);
      }
      else {
        insertAfter(nInsertThisNode, nl.item(nl.getLength() - 1));
      }
    }
    catch (Exception ex) {
      throw new RuntimeException(ex);
    }
    return nInsertThisNode;
  }

  public final static Node insertBefore(Node nInsertThisNode, Node nBeforeThisNode) throws Exception {
    // The reference node must have a parent, or a NullPointerException follows.
    Node nParent = nBeforeThisNode.getParentNode();
    nParent.insertBefore(nInsertThisNode, nBeforeThisNode);
    return nInsertThisNode;
  }

  public final static Node insertAfter(Node nInsertThisNode, Node nAfterThisNode) throws Exception {
    Node nParent = nAfterThisNode.getParentNode();
    // When the reference node is the last child there is no next sibling, so the new node is
    // appended to the parent instead.
    Node nNext = nAfterThisNode.getNextSibling();
    if (nNext != null) {
      nParent.insertBefore(nInsertThisNode, nNext);
    }
    else {
      nParent.appendChild(nInsertThisNode);
    }
    return nInsertThisNode;
  }

  public final static List<Node> getParents(Node nNode) {
    Node nParent = nNode.getParentNode();
    List<Node> parents = new ArrayList<Node>();
    // The list runs from the nearest parent upward and ends with the Document node when the node
    // is attached to one.
    while (nParent != null) {
      parents.add(nParent);
      nParent = nParent.getParentNode();
    }
    return parents;
  }

  public final static Node getPreviousNode(Node n, String sName) throws Exception {
    Node nPageSt = _getPreviousNode(n, sName, false);
    // The search also stops on a DocumentType node, so hitting one is turned into "not found"
    // here.
    if (nPageSt instanceof DocumentType) {
      nPageSt = null;
    }
    return nPageSt;
  }

  private final static Node _getPreviousNode(Node n, String sName, boolean bDeep) throws Exception {
    NodeList nlKids;
    Node nKid;
    Node sib;
    Node ps;
    int len;

    // Searches backward from n. The first call checks n itself, so a matching n is returned
    // unchanged. Each previous sibling's subtree is then searched from its last child backward,
    // and when siblings run out the search climbs to the parent, whose own name is also tested. A
    // sibling subtree whose root matches yields that root without looking inside it.
    if (n == null) {
      n = null;
    }
    else if (n instanceof DocumentType || n.getNodeName().equals(sName)) {
    }
    else {
      if (bDeep) {
        nlKids = n.getChildNodes();
        len = nlKids.getLength();
        for (int i = len - 1; i >= 0; i--) {
          nKid = nlKids.item(i);
          if ((ps = _getPreviousNode(nKid, sName, true)) != null) {
            n = ps;
            return n;
          }
        }
        n = null;
      }
      else {
        sib = n;
        while (true) {
          sib = sib.getPreviousSibling();
          if (sib == null) {
            // Climbing continues through the ancestors until the Document, whose parent is null,
            // ends the search with null.
            n = _getPreviousNode(n.getParentNode(), sName, false);
            break;
          }
          ps = _getPreviousNode(sib, sName, true);
          if (ps != null) {
            n = ps;
            break;
          }
        }
      }
    }
    return n;
  }

  /** Return the first node with the specified name from the deep sib tree that
  * contains or is the Node specified
  */
  public final static Node getNextNode(Node nNode, String sNodeName) throws Exception {
    return getNextNode(nNode, sNodeName, false);
  }

  /** Return the first node with the specified name from the deep sib tree that
  * contains or is the Node specified
  */
  public final static Node getNextNode(Node nNode, String sNodeName, boolean bDeepFirst) throws Exception {
    // The inner search stops at a DocumentType or at a node named "fcom" as well as at a real
    // match, so any result whose name differs from sNodeName is turned into null here.
    Node n = _getNextNode(nNode, sNodeName, bDeepFirst);
    if (n != null) {
      if (!n.getNodeName().equals(sNodeName)) {
        n = null;
      }
    }
    return n;
  }

  private final static Node _getNextNode(Node n, String sNodeName, boolean bDeep) throws Exception {
    NodeList nlKids;
    Node nKid;
    Node sib;
    Node ps;
    int len;

    // Searches forward from n. n itself is tested first. With bDeep set, only n's subtree is
    // searched child by child, and null comes back if nothing matches inside it. Otherwise each
    // following sibling's subtree is searched and then the search climbs to the parent, which is
    // tested by name before its own following siblings.
    if (n == null) {
      n = null;
    }
    else if (n.getNodeName().equals("fcom") || n instanceof DocumentType || n.getNodeName().equals(sNodeName)) {
    }
    else {
      if (bDeep) {
        nlKids = n.getChildNodes();
        len = nlKids.getLength();
        for (int i = 0; i < len; i++) {
          nKid = nlKids.item(i);
          if ((ps = _getNextNode(nKid, sNodeName, true)) != null) {
            n = ps;
            return n;
          }
        }
        n = null;
      }
      else {
        sib = n;
        while (true) {
          sib = sib.getNextSibling();
          if (sib == null) {
            n = _getNextNode(n.getParentNode(), sNodeName, false);
            break;
          }
          ps = _getNextNode(sib, sNodeName, true);
          if (ps != null) {
            n = ps;
            break;
          }
        }
      }
    }
    return n;
  }

  /** Return the first parent with the specified name, or null if no parent with that name */
  public final static Node getParent(Node n, String sName) {
    return getParent(n, sName, false);
  }

  /** Return the first parent with the specified name, or null if no parent with that name,
  * specify if the current node needs to be checked by sending bCheckCurrentNode as true, the default is
  * false if not specified.
  */

  public final static Node getParent(Node n, String sName, boolean bCheckCurrentNode) {
    Node nParent;

    // The name test ignores case at every step. With bCheckCurrentNode set, a matching n is
    // returned as is; otherwise the walk starts at its parent.
    if (bCheckCurrentNode && n.getNodeName().equalsIgnoreCase(sName)) {
    }
    else {
      nParent = n.getParentNode();
      while (nParent != null) {
        if (nParent.getNodeName().equalsIgnoreCase(sName))
          break;
        nParent = nParent.getParentNode();
      }
      // The loop leaves nParent null when no ancestor matched, so null is returned.
      n = nParent;
    }
    return n;
  }

  /** duplicate attribute values in the destination nodes */
  public final static void copyAttributes(Element eDest, Element eSrc) {
    copyAttributes(eDest, eSrc, false);
  }

  /** duplicate attribute values in the destination nodes */
  public final static void copyAttributes(Element eDest, Element eSrc, boolean copyNodeIdAttribute) {
    // A null source or destination does nothing. Attributes with the same name already on the
    // destination are overwritten, and "nodeid" is skipped unless copyNodeIdAttribute is set.
    if (eDest != null && eSrc != null) {
      Attr attr;
      NamedNodeMap nnm = eSrc.getAttributes();
      for (int i = 0; i < nnm.getLength(); i++) {
        attr = (Attr) nnm.item(i);
        if (copyNodeIdAttribute || !attr.getName().equals("nodeid"))
          eDest.setAttribute(attr.getName(), attr.getValue());
      }
    }
  }

  public final static Element addNewChild(Element eParent, String sNodeName) {
    return addNewChild(eParent, sNodeName, null);
  }

  /**
   * Method to add a new child node and set its value
   * if the value is not null.
   */
  public final static Element addNewChild(Element eParent, String sNodeName, String sNodeText) {
    Element eNew;

    // The new element is always appended after existing children; text is set only when non-null,
    // as a plain text node rather than CDATA.
    eNew = eParent.getOwnerDocument().createElement(sNodeName);
    eParent.appendChild(eNew);
    if (sNodeText != null)
      XMLUtil.setTextValue(eNew, sNodeText, false);

    return eNew;
  }

  /** returns a deep copy of the document. */
  public final static Document cloneDocument(Document dom) {
    // The clone is deep and detached from the original, so later edits to either one leave the
    // other unchanged.
    return (Document) dom.cloneNode(true);
  }

  /** get child text value of eIn */
  public static String getChildText(Element eParent, String sChildNodeName) {
    String s;
    Element eChild;

    // Returns an empty string, never null, for a null parent or a missing child; the child name
    // ignores case, and only the child's direct text is read.
    if (eParent == null) {
      s = "";
    }
    else {
      eChild = getFirstChild(eParent, sChildNodeName);
      s = eChild == null ? "" : getTextValue(eChild);
    }
    return s;
  }

  /** Return the value as a string, or if the attribute doesn't exist then return an empty string - never returns null */
  public static String getAttribute(Element e, String s) {
    return e == null ? "" : e.getAttribute(s);
  }

  public static int getNodeID(Element e) {
    // A missing attribute gives an empty string, which Integer.parseInt rejects with a
    // NumberFormatException.
    return Integer.parseInt(e.getAttribute("nodeid"));
  }
  
  public static String getStyleSheet(Document d) {
    NodeList nl;
    ProcessingInstruction pi;
    String sData;
    int nStartIndex;
    int nStopIndex;

    // Only processing instructions placed directly under the document are considered, and the
    // first xml-stylesheet target, in any case, decides the result.
    nl = d.getChildNodes();
    for (int i = 0; i < nl.getLength(); i++) {
      if (nl.item(i).getNodeType() == Node.PROCESSING_INSTRUCTION_NODE) {
        pi = (ProcessingInstruction) nl.item(i);
        if (pi.getTarget().equalsIgnoreCase("xml-stylesheet")) {
          sData = pi.getData();
          nStartIndex = sData.indexOf("href=\"");
          if (nStartIndex != -1) {
            // Skips the six characters of href=" so that the result starts at the value; for data
            // type="text/xsl" href="a.xsl" it gives "a.xsl". A value without a closing quote makes
            // substring throw.
            nStartIndex += 6;
            nStopIndex = sData.indexOf("\"", nStartIndex);
            return sData.substring(nStartIndex, nStopIndex);
          }
          else {
            // Single-quoted href values are tried only when no double-quoted one is present.
            nStartIndex = sData.indexOf("href='");
            if (nStartIndex != -1) {
              nStartIndex += 6;
              nStopIndex = sData.indexOf("'", nStartIndex);
              return sData.substring(nStartIndex, nStopIndex);
            }
          }
        }
      }
    }
    return null;
  }
  
  public static void deleteNodes(List<Node> nodes) {
    Node parentNode;
    
    for(Node node : nodes) {
      parentNode = node.getParentNode();
      // Nodes that are already detached are skipped rather than raising an error.
      if(parentNode != null) {
        parentNode.removeChild(node);
      }
    }
  }
  
  public static void removeAttribute(Node n, String sAttr) {
    Element e;
    
    // Removes the attribute from this element and every element below it; recursion stops at
    // non-element nodes, which cannot carry attributes anyway.
    if (n.getNodeType() == Node.ELEMENT_NODE) {
      e = (Element) n;
      e.removeAttribute(sAttr);
      NodeList nl = e.getChildNodes();
      for (int i = 0; i < nl.getLength(); i++) {
        removeAttribute(nl.item(i), sAttr);
      }
    }
  }
  
  public static Element createChildMoveSiblings(Element e, String sNodeName) {
    Element eNewChild = Element_c(e, sNodeName);
    // Every existing child of e, of any node type, is moved in order into the new element, which
    // then becomes e's only child; with e empty, addContent falls back to an append.
    while (getContentSize(e) > 0) {
      Node detached = detach(getContent(e, 0));
      eNewChild.appendChild(detached);
    }
    addContent(e, 0, eNewChild);
    return eNewChild;
  }

  public static void renameElement(Element elemToRename, String newElementName) {
    try {
      Element newElement = elemToRename.getOwnerDocument().createElement(newElementName);
      // All attributes are copied, including "nodeid", so the renamed element keeps its identity
      // attribute.
      XMLUtil.copyAttributes(newElement, elemToRename, true);
      moveChildren(elemToRename, newElement, 0);
      // replaceChild puts the new element at the old one's position; the old element is left
      // detached and empty, so callers must go on with the new one.
      elemToRename.getParentNode().replaceChild(newElement, elemToRename);
    } catch(Exception ex) {
      throw new RuntimeException(ex);
    }
  }
  
  public static void moveChildren(Element eParent, Element eNewParent, int indexOfFirstChildToMove) {
    Node detached;
    // Always takes the child at the same index because each detach shifts later children down. For
    // children [a, b, c, d] and index 1, b, c and d move in that order and a stays.
    while (getContentSize(eParent) > indexOfFirstChildToMove) {
      detached = detach(getContent(eParent, indexOfFirstChildToMove));
      eNewParent.appendChild(detached);
    }
  }
  
  /** Get the one-based position of this node among the siblings under its parent */
  public static int getChildPosition(Element eChild) {
    int position = 0;
    Node current = eChild;
    // Every preceding sibling counts, including text and comment nodes, so in <p>text<b/></p> the
    // b element has position 2.
    while(current != null) {
      current = current.getPreviousSibling();
      position++;
    }
    return position;
  }
  
  //--------------------------------------------------------------------------
  //
  // Thin helpers over the W3C DOM API.
  //

  /** Create a new element in the owner document of e, without attaching it */
  public static Element Element_c(Element e, String sNodeName) {
    // The element belongs to e's document but has no parent until a caller inserts it.
    return e.getOwnerDocument().createElement(sNodeName);
  }
  
  public static List<Element> getChildren(Element e, String sName) {
    // Direct element children only, with an exact, case-sensitive name match, in document order.
    ArrayList<Element> al = new ArrayList<Element>();
    NodeList nl = e.getChildNodes();
    Node n;
    for(int i = 0; i < nl.getLength(); i++) {
      n = nl.item(i);
      if(n.getNodeType() == Node.ELEMENT_NODE) {
        if(n.getNodeName().equals(sName)) {
          al.add((Element)n);
        }
      }
    }
    return al;
  }
  
  public static String getAttributeValue(Element e, String sName) {
    Attr attNode = e.getAttributeNode(sName);
    // Unlike getAttribute, this tells a missing attribute (null) apart from one set to an empty
    // string.
    return attNode == null ? null : attNode.getNodeValue();
  }

  public static Element setAttribute(Element e, String sName, String value) {
    e.setAttribute(sName, value);
    return e;
  }
  
  public static void setAttributes(Element e, HashMap<String, String> hmAttNameValueMappings) {
    // Each mapping is written with setAttribute, so existing attributes with those names are
    // overwritten.
    Set<String> setAttNames = hmAttNameValueMappings.keySet();
    for(String sAttName : setAttNames) {
      setAttribute(e, sAttName, hmAttNameValueMappings.get(sAttName));
    }
  }

  /** Set the attribute to the selected value for every element with the name passed in */
  public static void setAttributes(Document dPage, String sElementName, HashMap<String, String> hmAttNameValueMappings) {
    Vector<Node> vNodes = getElementsByTagName(dPage.getDocumentElement(), sElementName);
    // getElementsByTagName leaves out the element it is called on, so a matching root element has
    // to be added by hand.
    if(dPage.getDocumentElement().getNodeName().equals(sElementName)) {
      vNodes.add(dPage.getDocumentElement());
    }
    for(Node node : vNodes) {
      setAttributes((Element)node, hmAttNameValueMappings);
    }
  }  
  
  public static Element getChild(Element e, String sName) {
    Node n;
    NodeList nl;

    // Returns the first direct child element with an exact name match, or null.
    nl = e.getChildNodes();
    for (int i = 0; i < nl.getLength(); i++) {
      n = nl.item(i);
      if (n.getNodeType() == Node.ELEMENT_NODE) {
        if (n.getNodeName().equals(sName)) {
          return (Element) n;
        }
      }
    }
    return null;
  }
  
  public static void addContent(Element e, int pos, Node newNode) {
    NodeList nl = e.getChildNodes();
    // pos counts all child nodes, not only elements. When pos is at or past the end, item returns
    // null and insertBefore with a null reference appends, following the DOM standard.
    if(nl.getLength() == 0) {
      e.appendChild(newNode);
    }
    else {
      Node refChild = nl.item(pos);
      e.insertBefore(newNode, refChild);
    }
  }
  
  public static Node getContent(Element e, int pos) {
    // Returns null when pos is out of range.
    return e.getChildNodes().item(pos);
  }
  
  public static int getContentSize(Element nxtCell) {
    return nxtCell.getChildNodes().getLength();
  }
  
  public static Node detach(Node child) {
    // The node must have a parent; the removed node is returned so it can be inserted elsewhere.
    return child.getParentNode().removeChild(child);
  }
  
  public static Iterator<Node> getDescendants(Element e) {
    return new DescendantsImpl(e);
  }
  
  /** This is a trick - W3C DOM does not have a command to do this - you have to
   *  delete the old node and insert a new node ! */
  public static Element setName(Element e, String sNodeName) {
    Node parentNode = e.getParentNode();
    // A node directly under the Document, or one without any parent, cannot be renamed this way,
    // and the method throws instead.
    if(parentNode == null || parentNode instanceof Document) {
      // UNABLE TO RENAME THE ROOT ! ! ! !
      throw new RuntimeException("Cannot rename root node: far too complicated in W3C - please use JDOM !!");
    }
    Element eNewChild = Element_c(e, sNodeName);
    // All attributes, including "nodeid", are copied, then the children are moved across one at a
    // time from index 0.
    copyAttributes(eNewChild, e, true);
    while (getContentSize(e) > 0) {
      Node detached = detach(getContent(e, 0));
      eNewChild.appendChild(detached);
    }
    // The copy goes in just before the old element, which is then detached, so the sibling
    // position stays the same; callers must use the returned element.
    e.getParentNode().insertBefore(eNewChild, e);
    detach(e);
    return eNewChild;
  }    

  /**
   * Get the encoding defined in a an XML file's header attribute.
   */
  public static String getXmlEncoding(File f) throws IOException {
    int bom = 0;
    String encoding = "";
    int cLines = 0;
    // The file is read through FileReader with the platform default charset, and the first line's
    // bytes in that charset are taken as the byte order mark.
    BufferedReader br = new BufferedReader(new FileReader(f));
    String s = br.readLine();
    if (s != null && s.length() != 0) {
      byte[] bytes = s.getBytes();
      bom = ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
      bom &= 0xFFFF;
    }
    Pattern p = Pattern.compile(".*ENCODING *= *\"([^\"]+)\".*");
    while (s != null) {
      s = s.toUpperCase();
      Matcher m = p.matcher(s);
      if (m.find() && m.groupCount() == 1) {
        encoding = m.group(1);
        break;
      }
      s = br.readLine();
      if (s == null)
        break;
      if (cLines++ >= 10)
        break;
    }
    br.close();
    // A byte order mark is accepted with UTF-8, UTF-16 or no declared encoding; any other declared
    // name throws IllegalArgumentException, and no declaration at all gives UTF-8.
    if (bom == 0xfeff && encoding.equals("UTF-8")) {
      // ok
    }
    else if (bom == 0xfeff && encoding.equals("UTF-16")) {
      // ok
    }
    else if (bom == 0xfeff && !encoding.equals("")) {
      throw new IllegalArgumentException(f + " with unicode BOM has bad encoding '" + encoding + "'");
    }

    if (encoding.equals("")) {
      encoding = "UTF-8";
    }
    return encoding;
  }
  
  public static Object element2String(Element e) {
    StringBuffer sb = new StringBuffer();
    // Builds only a start-tag-like text with no escaping of values and a space before '>', so <a
    // x="1"/> gives "<a x="1" >".
    sb.append('<').append(e.getNodeName()).append(' ');
    NamedNodeMap nnm = e.getAttributes();
    for(int i = 0; i < nnm.getLength(); i++) {
      Attr a = (Attr)nnm.item(i); 
      sb.append(a.getName()).append("=\"").append(a.getValue()).append("\" ");
    }
    sb.append('>');
    return sb.toString();
  }
  
  public static void escapeEntityRefs(Node node) {
    
    // An entity reference &foo; becomes an amp entity reference followed by the text "foo;". Both
    // new nodes are inserted before the old node, which is then removed, so when this runs inside
    // the loop over the parent's children the loop next lands on the inserted "foo;" text.
    if(node.getNodeType() == Node.ENTITY_REFERENCE_NODE) {
      Node escaped = node.getParentNode().insertBefore(node.getOwnerDocument().createTextNode(new StringBuilder(String.valueOf(node.getNodeName())).append(";").toString()), node);
      node.getParentNode().insertBefore(node.getOwnerDocument().createEntityReference("amp"), escaped);
      node.getParentNode().removeChild(node);
    }
    else if(node.getNodeType() == Node.TEXT_NODE) {
      if(node.getNodeType() == Node.TEXT_NODE) {
        String s = node.getNodeValue();
        StringBuffer sb = new StringBuffer();
        boolean foundBuiltin = false;
        // Each of the five reserved characters becomes its escape text inside the node value, so a
        // value of a<b becomes the literal text a&lt;b. The node is replaced only when at least
        // one was found.
        for(int i = 0; i < s.length(); i++) {
          switch(s.charAt(i)) {
            case '"':
            {
              foundBuiltin = true;
              sb.append("&quot;");
            }
            break;
            case '&':
            {
              foundBuiltin = true;
              sb.append("&amp;");
            }
            break;
            case '\'':
            {
              foundBuiltin = true;
              sb.append("&apos;");
            }
            break;
            case '<':
            {
              foundBuiltin = true;
              sb.append("&lt;");
            }
            break;
            case '>':
            {
              foundBuiltin = true;
              sb.append("&gt;");
            }
            break;
            default:
            {
              sb.append(s.charAt(i));
            }
          }
        }
        if(foundBuiltin) {
          node.getParentNode().replaceChild(node.getOwnerDocument().createTextNode(sb.toString()), node);
        }
      }
    }
    else {
      // Elements, documents and other container nodes are walked child by child; entity references
      // are not descended into because the first branch handles them.
      NodeList nl = node.getChildNodes();
      for(int i = 0; i < nl.getLength(); i++) {
        escapeEntityRefs(nl.item(i));
      }
    }
  }
  
  public static void unescapeEntityRefs(Node node) {
    
    if(node.getNodeType() == Node.ENTITY_REFERENCE_NODE) {
      // Only an amp reference followed by text that ends in ";" is folded back, so amp plus "foo;"
      // becomes an entity reference named foo, reversing escapeEntityRefs.
      if(node.getNodeName().equals("amp")) {
        Node entityNameNode = node.getNextSibling(); // xxxx; is held in a Text node
        if(entityNameNode != null) {
          String entityName = entityNameNode.getNodeValue();
          if(entityName.endsWith(";")) {
            entityName = entityName.substring(0, entityName.length() - 1);
            Node entityRef = node.getOwnerDocument().createEntityReference(entityName);
            node.getParentNode().removeChild(entityNameNode);
            node.getParentNode().replaceChild(entityRef, node);
          }
        }
      }
    }
    else if(node.getNodeType() == Node.TEXT_NODE) {
      String s = node.getNodeValue();
      if(s.indexOf('&') != -1) {
        List<Node> nodes = new ArrayList<Node>();
        // The -1 limit keeps trailing empty pieces, so "a&" splits into "a" and "" and yields text
        // "a", an amp reference and an empty text node.
        String[] sa = s.split("&", -1);
        for(int i = 0; i < sa.length; i++) {
          if(i == 0) {
            if(sa[0].length() != 0) {
              nodes.add(node.getOwnerDocument().createTextNode(sa[i]));
            }
          }
          else if(sa[i].matches("(?s)[^\\s]+;.*")) { // an entity name without white space, then a ;
            int split = sa[i].indexOf(';');
            String name = sa[i].substring(0, split);
            String text = sa[i].substring(split + 1);
            nodes.add(node.getOwnerDocument().createEntityReference(name));
            nodes.add(node.getOwnerDocument().createTextNode(text));
          }
          else {
            nodes.add(node.getOwnerDocument().createEntityReference("amp"));
            nodes.add(node.getOwnerDocument().createTextNode(sa[i]));
          }
        }
        // Each new node is inserted before the original, keeping their order, and the original
        // text node is then removed.
        for(Node n : nodes) {
          node.getParentNode().insertBefore(n, node);
        }
        node.getParentNode().removeChild(node);
      }
    }
    else {
      NodeList nl = node.getChildNodes();
      for(int i = 0; i < nl.getLength(); i++) {
        unescapeEntityRefs(nl.item(i));
      }
    }
  }

  public static boolean hasNextSiblingWithLocalName(Element elemToTest, String nextSiblingElementName) {
    Node nextSibling = elemToTest;
    while(true) {
      // Every following sibling of any node type is checked, comparing the full node name,
      // including any prefix, exactly.
      nextSibling = nextSibling.getNextSibling();
      if(nextSibling == null) {
        return false;
      }
      else if(nextSibling.getNodeName().equals(nextSiblingElementName)) {
        return true;
      }
    }
  }
  
  public static boolean isElementContinued(Element elementToTest) {
    String continuedValue = XMLUtil.getAttributeValue(elementToTest, "continued");
    // A missing attribute gives false; the value "true" is accepted in any letter case.
    return continuedValue != null && continuedValue.equalsIgnoreCase("true");
  }
}
