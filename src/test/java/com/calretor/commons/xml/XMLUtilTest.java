/*
 * Exercises the XMLUtil DOM helpers: parsing from text and files, look-ups, in-place edits, entity
 * escaping, and saving that must survive a round trip. The render helper flattens an element's
 * direct children into one string, so a single assertion checks both the order and the kind of
 * each child after an edit.
 */
package com.calretor.commons.xml;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XMLUtilTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /** Children as text: text nodes as is, entity references as &name; and elements as <name/>. */
  private static String render(Node n) {
    StringBuilder sb = new StringBuilder();
    // Only direct children are visited. An element shows as an empty tag whatever it holds, so
    // nested content needs its own render call.
    for (Node k = n.getFirstChild(); k != null; k = k.getNextSibling()) {
      if (k.getNodeType() == Node.ENTITY_REFERENCE_NODE) sb.append('&').append(k.getNodeName()).append(';');
      else if (k.getNodeType() == Node.ELEMENT_NODE) sb.append('<').append(k.getNodeName()).append("/>");
      else sb.append(k.getNodeValue());
    }
    return sb.toString();
  }

  @Test
  public void parsesWalksEditsSavesAndReadsBack() throws Exception {
    Document d = XMLUtil.parseXML("<?xml-stylesheet type=\"text/xsl\" href=\"s.xsl\"?>"
        + "<book><ch n=\"1\" nodeid=\"7\"><p>one</p><p>two<b>!</b></p></ch><ch n=\"2\"/></book>");
    Element book = d.getDocumentElement();
    Element ch1 = XMLUtil.getChild(book, "ch");
    Element ch2 = (Element) XMLUtil.getNextSiblingElement(ch1);
    List<Element> ps = XMLUtil.getChildren(ch1, "p");
    assertEquals("s.xsl", XMLUtil.getStyleSheet(d));
    // The six elements are book, two ch, two p and b. The stylesheet instruction is not counted.
    assertEquals(6, XMLUtil.getElementCount(d));
    assertEquals(2, XMLUtil.getChildElements(book).size());
    assertEquals("2", XMLUtil.getAttributeValue(ch2, "n"));
    assertSame(ch1, XMLUtil.getPreviousSiblingElement(ch2));
    assertSame(ch1, XMLUtil.getElementByNodeId(book, 7));
    // Ancestors run from nearest to farthest and end with the Document node itself.
    assertEquals(Arrays.asList(ch1, book, d), XMLUtil.getParents(ps.get(0)));
    assertSame(ch1, XMLUtil.getParent(XMLUtil.getFirstElementsByTagName(book, "b"), "ch"));
    assertEquals("two", XMLUtil.getTextValue(ps.get(1)));
    // Without the flag, only the p's own text counts. With it, descendant text such as b's "!" is
    // added.
    assertEquals("two!", XMLUtil.getTextValue(ps.get(1), true));

    // The text holds <, & and quotes, so the save must escape them and the reload must restore
    // them.
    XMLUtil.addNewChild(ch2, "p", "a < b & \"c\"");
    // The children of ch1 from index 1 onward, here the second p, move to the end of ch2, after
    // the p added above.
    XMLUtil.moveChildren(ch1, ch2, 1);
    XMLUtil.removeElementsByTagName("b", book);
    XMLUtil.setTextValue(ps.get(0), "uno", false);
    XMLUtil.setAttribute(ch2, "title", "T");
    XMLUtil.renameElement(ch1, "intro");
    File f = tmp.newFile("book.xml");
    XMLUtil.saveXML(d, f);

    Document back = XMLUtil.parseXML(f);
    Element root = back.getDocumentElement();
    assertEquals("s.xsl", XMLUtil.getStyleSheet(back));
    assertEquals("<intro/><ch/>", render(root));
    Element intro = XMLUtil.getChild(root, "intro");
    assertEquals("7", intro.getAttribute("nodeid"));
    assertEquals("uno", XMLUtil.getChildText(intro, "p"));
    Element ch = XMLUtil.getChild(root, "ch");
    assertEquals("T", ch.getAttribute("title"));
    List<Element> backPs = XMLUtil.getChildren(ch, "p");
    assertEquals("a < b & \"c\"", XMLUtil.getTextValue(backPs.get(0)));
    // b was removed before saving, so the moved p holds only its text.
    assertEquals("two", render(backPs.get(1)));
  }

  @Test
  public void descendantsArePreOrderAndStayInTheSubtree() throws Exception {
    Document d = XMLUtil.parseXML("<r><a><b>t<c/></b></a><z/></r>");
    Element r = d.getDocumentElement();
    Element a = XMLUtil.getChild(r, "a");
    Element c = XMLUtil.getFirstElementsByTagName(r, "c");
    List<String> all = new ArrayList<String>();
    for (Iterator<Node> it = XMLUtil.getDescendants(r); it.hasNext();) all.add(it.next().getNodeName());
    // Descendants come in pre-order with text nodes included, and the start element itself is left
    // out.
    assertEquals(Arrays.asList("a", "b", "#text", "c", "z"), all);
    List<Node> underA = new ArrayList<Node>();
    for (Iterator<Node> it = XMLUtil.getDescendants(a); it.hasNext();) underA.add(it.next());
    // The Node overload returns the same nodes as a list, so the two forms must agree.
    assertEquals(XMLUtil.getDescendants((Node) a), underA);
    assertEquals(3, underA.size());
    assertFalse(XMLUtil.getDescendants(c).hasNext());
    assertTrue(XMLUtil.isDescendentOf(a, c));
    assertFalse(XMLUtil.isDescendentOf(a, XMLUtil.getChild(r, "z")));
  }

  @Test
  public void lookUpsFollowTheirNameCaseAndDepthRules() throws Exception {
    Document d = XMLUtil.parseXML("<r><s k=\"a\"><s k=\"b\"/></s><S k=\"c\"/><t k=\"\"/><x/></r>");
    Element r = d.getDocumentElement();
    Element sa = XMLUtil.getChild(r, "s");
    Element sb = XMLUtil.getChild(sa, "s");
    Element big = XMLUtil.getChild(r, "S");
    Element x = XMLUtil.getChild(r, "x");
    // Without the flag, only direct children count and the nested s is missed. With true, it
    // follows its parent.
    assertEquals(Arrays.asList(sa), XMLUtil.getChildElements(r, "s"));
    assertEquals(Arrays.asList(sa, sb), XMLUtil.getChildElements(r, "s", true));
    assertEquals(Arrays.asList(sa, big), XMLUtil.getChildElements(r, new String[] { "S", "s" }));
    // The final false lets the value C match c. A value that matches nothing gives null.
    assertSame(big, XMLUtil.getFirstChild(r, "S", "k", "C", false));
    assertNull(XMLUtil.getFirstChild(r, "S", "k", "d", false));
    // With true, a missing child is created and appended, so u becomes the root's last child.
    Element u = XMLUtil.getFirstChild(r, "u", true);
    assertSame(u, r.getLastChild());
    // A null value matches any value, but t, whose k is empty, is not returned.
    assertEquals(Arrays.asList(sa, sb, big), XMLUtil.getElementsByAttribute(r, "k", null));
    assertSame(sb, XMLUtil.getElementByPartialAttr(r, "k", "b"));
    // The search starts at the node itself, so sb matches "s" before any ancestor is looked at.
    assertSame(sb, XMLUtil.findParent(sb, new String[] { "x", "s" }));
    assertSame(r, XMLUtil.findParent(sb, "r", null));
    assertNull(XMLUtil.findParent(sb, "q", null));
    // S finds the parent s, so this look-up ignores case.
    assertSame(sa, XMLUtil.getParent(sb, "S"));
    // Positions count from 1: s is first and S is second.
    assertEquals(2, XMLUtil.getChildPosition(big));
    assertSame(x, XMLUtil.getNextNode(sb, "x"));
    assertSame(sa, XMLUtil.getPreviousNode(x, "s"));
    assertNull(XMLUtil.getNextNode(x, "s"));
    Element pr = XMLUtil.parseXML("<r><a><p n=\"1\"/><p n=\"2\"/></a><x/></r>").getDocumentElement();
    // The previous sibling a is searched from its last child, so the second p is found. Above, sa
    // matched by its own name before its child sb was reached.
    assertEquals("2", ((Element) XMLUtil.getPreviousNode(XMLUtil.getChild(pr, "x"), "p")).getAttribute("n"));
    assertTrue(XMLUtil.hasParent(sb, new String[] { "s" }));
    assertTrue(XMLUtil.hasNextSiblingWithLocalName(sa, "x"));
    int[] count = { 0 };
    XMLUtil.countElements(r, count, new String[] { "s", "u" });
    // The array form counts s, s, S and u, four in all, so it ignores case. The single-name form
    // below counts only the two lower-case s. Counts add onto count[0], which is why it is reset
    // in between.
    assertEquals(4, count[0]);
    count[0] = 0;
    XMLUtil.countElements(r, count, "s");
    assertEquals(2, count[0]);
  }

  @Test
  public void editsKeepOrderAndReplaceWhatTheySay() throws Exception {
    Document d = XMLUtil.parseXML("<r><a nodeid=\"1\" k=\"v\">old<i k=\"w\"/></a><b/><c k=\"v\"/></r>");
    Element r = d.getDocumentElement();
    Element a = XMLUtil.getChild(r, "a");
    Element b = XMLUtil.getChild(r, "b");
    XMLUtil.setTextValue(a, "x]]>y", true);
    assertEquals("<i/>x]]>y", render(a));
    // The old text is replaced. The new text follows <i/> in two nodes, which getTextValue joins
    // again.
    assertEquals(3, a.getChildNodes().getLength());
    assertEquals("x]]>y", XMLUtil.getTextValue(a));
    XMLUtil.insertFirstChild(d.createElement("f"), r);
    XMLUtil.insertLastChild(d.createElement("l"), r);
    XMLUtil.insertBefore(d.createElement("m"), b);
    // Index 2 counts the existing children, so n goes after f and a.
    XMLUtil.addContent(r, 2, d.createElement("n"));
    assertEquals("<f/><a/><n/><m/><b/><c/><l/>", render(r));
    // The first argument receives the attributes, and nodeid is not copied.
    XMLUtil.copyAttributes(b, a);
    assertEquals("v", b.getAttribute("k"));
    assertFalse(b.hasAttribute("nodeid"));
    // The new w takes over all of a's former children, in order.
    Element w = XMLUtil.createChildMoveSiblings(a, "w");
    assertEquals("<w/>", render(a));
    assertEquals("<i/>x]]>y", render(w));
    Element named = XMLUtil.setName(b, "bb");
    assertSame(named, XMLUtil.getNextSiblingElement(XMLUtil.getChild(r, "m")));
    try {
      // Renaming the root throws, and the tree stays as it was.
      XMLUtil.setName(r, "q");
      fail();
    } catch (RuntimeException expected) {
      assertEquals("<f/><a/><n/><m/><bb/><c/><l/>", render(r));
    }
    XMLUtil.removeAttribute(r, "k");
    assertEquals(0, XMLUtil.getElementsByAttribute(r, "k", null).size());
    HashMap<String, String> atts = new HashMap<String, String>();
    atts.put("z", "1");
    XMLUtil.setAttributes(d, "r", atts);
    assertEquals("1", r.getAttribute("z"));
    XMLUtil.deleteElementsByAttribute(r, "nodeid", "1");
    assertTrue(XMLUtil.removeChildNodeIfItHasName(XMLUtil.getChild(r, "f"), "f"));
    XMLUtil.removeChildren(r, "n");
    assertEquals("<m/><bb/><c/><l/>", render(r));
  }

  @Test
  public void setNameKeepsTheAttributes() throws Exception {
    Document d = XMLUtil.parseXML("<r><step n=\"1\"/></r>");
    Element renamed = XMLUtil.setName(XMLUtil.getChild(d.getDocumentElement(), "step"), "instruction");
    assertEquals("1", renamed.getAttribute("n"));
  }

  @Test
  public void escapesAndUnescapesEntities() throws Exception {
    assertEquals("&lt;a t=&apos;1&apos;&gt;&quot;&amp;&quot;", XMLUtil.escapePredefinedEntities("<a t='1'>\"&\""));
    // An ampersand that already starts &amp;, &lt; or &gt; is kept, while &quot; is escaped again.
    assertEquals("a &amp; b &amp; &lt; &gt; &amp;quot;", XMLUtil.escapeForXMLIsland("a & b &amp; &lt; &gt; &quot;"));
    // Characters above ASCII become decimal references, é as 233 and € as 8364. stripNonUtf8 drops
    // them instead.
    assertEquals("&#233;&#8364;a", XMLUtil.escapeNonUtf8("\u00e9\u20aca"));
    assertEquals("a", XMLUtil.stripNonUtf8("\u00e9\u20aca"));
    Document d = XMLUtil.parseXML("<r>x &amp; y<e/></r>");
    Element r = d.getDocumentElement();
    r.appendChild(d.createEntityReference("nbsp"));
    XMLUtil.escapeEntityRefs(d);
    assertEquals("x &amp; y<e/>&amp;nbsp;", render(r));
    r.appendChild(d.createTextNode("&euro;\nz"));
    XMLUtil.unescapeEntityRefs(d);
    // The text ampersand stays escaped, the escaped reference comes back as &nbsp;, and the added
    // text keeps its newline.
    assertEquals("x &amp; y<e/>&nbsp;&euro;\nz", render(r));
  }

  @Test
  public void savesInTheGivenEncodingAndReadsItBack() throws Exception {
    Document d = XMLUtil.parseXML("<?xml version=\"1.0\" encoding=\"UTF-8\"?><r>caf\u00e9</r>");
    File f = tmp.newFile("latin.xml");
    XMLUtil.saveXML(d, f.getPath(), "ISO-8859-1");
    assertEquals("ISO-8859-1", XMLUtil.getXmlEncoding(f));
    // é is written as its single Latin-1 byte, not as a character reference.
    assertTrue(new String(Files.readAllBytes(f.toPath()), "ISO-8859-1").contains(">caf\u00e9<"));
    assertEquals("caf\u00e9", XMLUtil.getTextValue(XMLUtil.parseXML(f).getDocumentElement()));
  }

  @Test
  public void savesEscapedEntityRefsAsText() throws Exception {
    Document d = XMLUtil.parseXML("<r/>");
    d.getDocumentElement().appendChild(d.createEntityReference("euro"));
    XMLUtil.escapeEntityRefs(d);
    File f = tmp.newFile("euro.xml");
    XMLUtil.saveXML(d, f);
    // After escaping, the reference is stored as text and reads back as &euro;.
    assertEquals("&euro;", render(XMLUtil.parseXML(f).getDocumentElement()));
  }
}
