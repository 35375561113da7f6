/*
 * Declares an empty public class with no fields or methods.
 */
package caw.tool.sysinfo;

public class Config {

}
