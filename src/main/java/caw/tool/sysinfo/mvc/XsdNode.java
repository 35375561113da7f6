/*
 * Common contract for XSD nodes, exposing only a name.
 */
package caw.tool.sysinfo.mvc;

public interface XsdNode {
	public String getName();
}
