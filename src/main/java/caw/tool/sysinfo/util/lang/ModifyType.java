/*
 * Edit states a message can carry; MessDto starts at NONE.
 */
package caw.tool.sysinfo.util.lang;

public enum ModifyType {
	NONE, ADD, UPDATE, DELETE
}
