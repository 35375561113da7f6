/*
 * Declares an empty class with no fields or methods.
 */
package caw.tool.sysinfo.util.lang;

public class MessPP {

}
