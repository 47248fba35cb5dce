/*
 * Walks every node below a given element in document order, each node before its children, and
 * never returns that element itself. The next node is worked out from the one being returned, so
 * only the pending node and the root are kept between calls.
 */
package com.calretor.commons.xml;

import java.util.Iterator;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class DescendantsImpl implements Iterator<Node> {
    private Node m_next = null;
    private Element m_parent;

    public DescendantsImpl(Element e) {
        m_parent = e;
        NodeList nl = e.getChildNodes();
        if(nl.getLength() != 0) {
            m_next = nl.item(0);
        }
    }

    public boolean hasNext() {
        return m_next != null;
    }

    public Node next() {
        Node lastNode = m_next;

        // Only elements are descended into. Any other node type goes straight on to its next
        // sibling or to a later ancestor's sibling.
        if(m_next.getNodeType() == Node.ELEMENT_NODE) {
            Element e = (Element)m_next;
            if(e.hasChildNodes()) {
                m_next = e.getFirstChild();
                return lastNode;
            }
        }
        Node sibling = m_next.getNextSibling();
        if(sibling != null)
            m_next = sibling;
        else {
            Node parent = m_next.getParentNode();
            // Climbs until an ancestor has a following sibling or the root is reached. After the
            // last child of the root's last child, the climb reaches m_parent and iteration ends,
            // even if the root itself has siblings.
            while(parent != m_parent && parent.getNextSibling() == null) {
                parent = parent.getParentNode();
            }
            if(parent == m_parent)
                m_next = null;
            else
                m_next = parent.getNextSibling();
        }
        return lastNode;
    }

    public void remove() {
    }

}
