/*
 * Holds one node of an XSD tree: a name, occurrence bounds kept as strings, and child elements and
 * attributes, each stored in a map under a key the caller chooses. Fields start as empty strings
 * and empty maps, so getters return null only if a setter stored null.
 */
package caw.tool.sysinfo.mvc;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class XsdElement implements Serializable, XsdNode {
	private static final long serialVersionUID = 1L;
	private String name = "";
	private String maxOccurs = "";
	private String minOccurs = "";
	/**
	 * Adding under an existing key replaces the earlier child. The getters hand out these live
	 * maps, so changes made through them alter this element.
	 */
	private Map<String, XsdElement> childElements = new HashMap<String, XsdElement>();
	private Map<String, XsdAttr> childAttrs = new HashMap<String, XsdAttr>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMaxOccurs() {
		return maxOccurs;
	}

	public void setMaxOccurs(String maxOccurs) {
		this.maxOccurs = maxOccurs;
	}

	public String getMinOccurs() {
		return minOccurs;
	}

	public void setMinOccurs(String minOccurs) {
		this.minOccurs = minOccurs;
	}

	public Map<String, XsdAttr> getChildAttrs() {
		return childAttrs;
	}

	public void setChildAttrs(Map<String, XsdAttr> childAttrs) {
		this.childAttrs = childAttrs;
	}
	
	public void addChildAttr(String key, XsdAttr attr) {
		this.childAttrs.put(key, attr);
	}

	public Map<String, XsdElement> getChildElements() {
		return childElements;
	}

	public void setChildElements(Map<String, XsdElement> childElements) {
		this.childElements = childElements;
	}

	public void addChildElement(String key, XsdElement element) {
		this.childElements.put(key, element);
	}
}
