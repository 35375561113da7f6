package caw.tool.sysinfo.util;

/**
 * CawRes.setMessRes maps each constant to a message bundle locale.
 */
public enum Lang {
	/**
	 * 英文
	 */
	EN,
	/**
	 * 繁体字
	 */
	TC,
	/**
	 * 简体字
	 */
	SC
}
