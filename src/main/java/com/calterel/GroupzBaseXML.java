/*
 * Converts XML text to a nested MultiValueMap and back. parseXml collects the distinct element
 * names directly under the root. It gathers the root's children of each name through
 * recurChildNOdes and stores one map per name under the root's name. createXmlStr walks such a map
 * depth-first: mVMIteration turns each entry into an element, and arrayMVMIteration spreads list
 * items over sibling elements of the same name. The writers create nodes through the doc field,
 * which only createXmlStr sets, so they work only within a createXmlStr call.
 */
package com.calterel;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.collections.map.MultiValueMap;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class GroupzBaseXML {
	Document doc;
    public GroupzBaseXML() {}

	public MultiValueMap parseXml(final String xml) throws Exception{
		final MultiValueMap mvObject=new MultiValueMap();
		try {
			//To remove line breaks and tabs before tags
			String strDataXML = xml.replaceAll("([\\r\\n\\t]+)([<])", "<");

			final javax.xml.parsers.DocumentBuilderFactory dbf= javax.xml.parsers.DocumentBuilderFactory.newInstance();
			// Do not resolve external entities or DTDs
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// CDATA sections read as text
			dbf.setCoalescing(true);
			// Only runs of CR, LF and tab right before '<' were stripped; spaces between tags stay
			// as text nodes. recurChildNOdes skips these in its element loop but counts them when
			// it tests for a single child.
			final javax.xml.parsers.DocumentBuilder db = dbf.newDocumentBuilder();
			final org.xml.sax.InputSource is=new org.xml.sax.InputSource();
			is.setCharacterStream(new java.io.StringReader(strDataXML));
			final org.w3c.dom.Document doc = db.parse(is);
			//To get Root node of xml
			final String rootElement=doc.getDocumentElement().getNodeName();
			final ArrayList<String> mvKeys=new ArrayList<String>();
			final org.w3c.dom.NodeList nodes0 = doc.getElementsByTagName(rootElement);
			final org.w3c.dom.Node rootNode = nodes0.item(0); 

			if (rootNode.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) { 
				org.w3c.dom.Node childNode = rootNode.getFirstChild();
				while (childNode != null) {
					org.w3c.dom.Node nextChild = childNode.getNextSibling();
					if (childNode.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE)
						mvKeys.add(childNode.getNodeName());
					childNode=nextChild;
				}
			}
			//Removing duplicate values from arraylist
			Set<String> hs = new HashSet<String>(mvKeys);
			// A HashSet keeps no order, so the groups need not follow the document's element
			// order.
			mvKeys.clear();
			mvKeys.addAll(hs);

			MultiValueMap mvpChildren= null;
			//looping each child node
			for(String str:mvKeys){
				MultiValueMap chidMBs= new MultiValueMap();
				// getElementsByTagName searches the whole document, so the parent test keeps only
				// direct children of the root. Example: <r><a>1</a><a>2</a></r> gives {a:1} and
				// {a:2} from recurChildNOdes, and both are put under a, so chidMBs maps a to two
				// maps.
				final org.w3c.dom.NodeList tmpNodes = doc.getElementsByTagName(str);


				for (int i = 0; i < tmpNodes.getLength(); i++) {
					final org.w3c.dom.Node recurNode = tmpNodes.item(i);
					final String nodeName=recurNode.getNodeName();
					if (recurNode.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE && recurNode.getParentNode() == rootNode) { 
						mvpChildren=recurChildNOdes(recurNode);
						if(recurNode.getFirstChild()!=null)
							chidMBs.put(nodeName, mvpChildren);
						else
							chidMBs.putAll(mvpChildren);
					}
				}
				// Each distinct name adds one more map under the root key.
				mvObject.put(rootElement, chidMBs);

			}
		}
		catch(Exception e) {
			throw new Exception(e);
		}
		return mvObject;
	}

	/**
	 * Iterate recursively through XML nodes
	 */
	public MultiValueMap recurChildNOdes(final org.w3c.dom.Node node) throws Exception{
		final  MultiValueMap mvpStr= new MultiValueMap();
		MultiValueMap mvpParent=null;
		org.w3c.dom.Element firstChild=null;
		String nodeValue=null;
		String nodeName=null;

		if(node.getFirstChild()!=null){
			// Leaf case, one child with no children of its own. A text child gives {tag:trimmed
			// text}, so <a> 1 </a> gives {a:1}. An empty element child gives {childTag:null}, so
			// <a><x/></a> gives {x:null}. Any other node type leaves the value null.
			if((node.getFirstChild().getNextSibling()==null && node.getFirstChild().getFirstChild()==null)){

				org.w3c.dom.Element ele =(org.w3c.dom.Element) node;

				String key=ele.getTagName();

				switch (ele.getFirstChild().getNodeType()) {
				case org.w3c.dom.Node.TEXT_NODE:
					nodeValue=ele.getFirstChild().getNodeValue();
					break;
				}
				if(nodeValue!=null)
					nodeValue=nodeValue.trim();
				if(node.getFirstChild().getNodeType()== org.w3c.dom.Node.ELEMENT_NODE){
					firstChild=(org.w3c.dom.Element) node.getFirstChild();
					mvpStr.put(firstChild.getTagName(),nodeValue);
				}
				else
					mvpStr.put(key,nodeValue);					
			}
			else{
				org.w3c.dom.Node childNode =node.getFirstChild();
				while (childNode != null) {
					org.w3c.dom.Node nextChild = childNode.getNextSibling();
					if (childNode.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) {
						//to get childNode name from xml
						nodeName=((org.w3c.dom.Element) childNode).getTagName();		

						org.w3c.dom.Node subChildnode = childNode.getFirstChild();
						// An element whose first child is an element, or is followed by one,
						// becomes a nested map through recursion. A lone text child becomes its
						// trimmed value, and an empty element maps to null.
						if(subChildnode!=null && (subChildnode.getNodeType()== org.w3c.dom.Node.ELEMENT_NODE
								|| (subChildnode.getNextSibling()!=null && subChildnode.getNextSibling().getNodeType()== org.w3c.dom.Node.ELEMENT_NODE))){
							if((subChildnode.getNextSibling()!=null) || subChildnode.getNodeType()== org.w3c.dom.Node.ELEMENT_NODE){	
								mvpParent=recurChildNOdes(childNode);
								mvpStr.put(nodeName,mvpParent);
							}
							else{
								nodeValue =  subChildnode.getFirstChild().getNodeValue();
								if(nodeValue!=null)
									nodeValue=nodeValue.trim();
								mvpStr.put(nodeName,nodeValue);
							}
						}
						else{
							if(subChildnode == null){
								mvpStr.put(nodeName,null);
							}
							else if(subChildnode.getNodeType() == org.w3c.dom.Node.TEXT_NODE){
								nodeValue = subChildnode.getNodeValue();
								if(nodeValue!=null)
									nodeValue=nodeValue.trim();
								mvpStr.put(nodeName,nodeValue);
							}
						}
					}
					childNode=nextChild;
				}					
			}
		}
		// A node with no children maps its own tag to null, e.g. <b/> gives {b:null}.
		if(node.getFirstChild()==null){
			mvpStr.put(((org.w3c.dom.Element)node).getTagName(),null);
		}
		return mvpStr;
	}
	/**
	 * Function to create XML string from MultiValueMap
	 */
	public String createXmlStr(final MultiValueMap xmlMap) throws Exception{
		try {
			DocumentBuilderFactory dbfFac = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = dbfFac.newDocumentBuilder();
			// A fresh document is made on each call and kept in doc for mVMIteration and
			// arrayMVMIteration.
			doc = docBuilder.newDocument();
			String strXML=null;
			ArrayList<Object> arrMapMVP = new ArrayList<Object>();
			for(Iterator it = xmlMap.keySet().iterator(); it.hasNext();) { 
				Object column = it.next();
				if(column!=null){
					arrMapMVP=(ArrayList<Object>)xmlMap.getCollection(column);// To get MVP object

					org.w3c.dom.Element root = null;
					final String rootElement=column.toString();
					root=doc.createElement(rootElement);
					// A DOM document takes a single document element, so the map should hold one
					// non-null key; a second root append throws a DOMException, which the catch
					// wraps.
					doc.appendChild(root);

					for(Object object : arrMapMVP){
						if(object instanceof MultiValueMap){
							mVMIteration(root,(MultiValueMap) object);
						}
					}
				}
			}
			//To get String data of XML
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			DOMSource xmlSource = new DOMSource(doc);
			StringWriter outputWriter = new StringWriter();
			StreamResult xmlOutput = new StreamResult(outputWriter);
			transformer.transform(xmlSource, xmlOutput);
			strXML=xmlOutput.getWriter().toString();
			return strXML;
		}	catch(Exception e) {
			throw new Exception(e);
		}
	}
	
	public void mVMIteration(Element parent,MultiValueMap mvpObject)throws Exception{
		for(final Map.Entry<String,Object> entry : ((Map<String,Object>)mvpObject).entrySet()){
			final String childNode=entry.getKey();
			Object value=entry.getValue();
			// The element is created and appended before its values are examined, so every key
			// yields at least one element.
			final Element element=doc.createElement(childNode);
			parent.appendChild(element);
			if(value instanceof MultiValueMap){
				mVMIteration(element,(MultiValueMap) value);
			}
			else if(value instanceof ArrayList){
				ArrayList<Object> arrMapMVP=(ArrayList<Object>)value;
				// Only the first item picks the branch, and an empty list makes next() throw. A
				// string list writes its first string into element, so {a:[1,2]} gives
				// <a>1</a><a>2</a>. A list starting with null goes to arrayMVMIteration, which
				// adds nothing and leaves <a/>.
				if(arrMapMVP.iterator().next() instanceof String){
					ArrayList<String> arr=(ArrayList<String>)value;
					Element valueElement = element;
					for(String s:arr){
						// Each further value gets its own element
						if(valueElement.hasChildNodes()){
							valueElement=doc.createElement(childNode);
							parent.appendChild(valueElement);
						}
						final Text nodeText= doc.createTextNode(s);
						valueElement.appendChild(nodeText);
					}
				}
				else 
					arrayMVMIteration(value,element,parent);
			}
		}
	}
	
	public void arrayMVMIteration(Object value,Element parent,Element grandparent)throws Exception{
		// The first item fills parent itself, and each later item gets a new sibling of the same
		// name under grandparent. Nested lists keep that grandparent, so a list of two maps under
		// a gives two a elements.
		Element chldElement=parent;
		String childNode=chldElement.getNodeName();
		ArrayList<Object> arrMapMVP=(ArrayList<Object>)value;
		int arrSize = arrMapMVP.size();
		int arrCnt = 1;
		for(Object object : arrMapMVP){
			if(arrSize>1 && arrCnt>1){
				final Element element=doc.createElement(childNode);
				grandparent.appendChild(element);
				chldElement = element;
			}
			arrCnt++;
			if(object instanceof MultiValueMap){
				mVMIteration(chldElement,(MultiValueMap) object);
			}
			else if(object instanceof ArrayList){
				arrayMVMIteration(object,chldElement,grandparent);
			}
		}
	}
}
