/*
 * Serializable node that carries only a name, which starts as an empty string and has no setter.
 */
package caw.tool.sysinfo.mvc;

import java.io.Serializable;

/**
 * Serializable schema attribute, held by XsdElement under its caller's key.
 */
public class XsdAttr implements Serializable, XsdNode {
	private static final long serialVersionUID = 1L;
	private String name = "";

	public String getName() {
		return name;
	}
}
