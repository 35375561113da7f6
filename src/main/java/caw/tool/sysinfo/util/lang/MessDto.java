/*
 * A single translatable message, keyed by id and code, holding English, simplified and traditional
 * Chinese text, plus audit fields and an edit state.
 */
package caw.tool.sysinfo.util.lang;

import java.util.Date;

public class MessDto {

	public Integer id = null;

	public String app = "";
	public String messCode = "";

	public String en = "";
	public String zh_CN = "";
	public String zh_TW = "";

	public boolean webMess = false;
	public String remarks = "";
	public int iRev = 0;
	public String createdBy = "";
	public Date createdDate = null;
	public String approvedBy = "";
	public Date approvedDate = null;
	public String lastModifyBy = "";
	public Date lastModifyDate = null;
	public boolean readOnly = false;

	public ModifyType mt = ModifyType.NONE;

	/**
	 * Only the exact tags "zh_CN" and "zh_TW" select Chinese; any other tag, null included, falls
	 * back to en.
	 */
	public String getValue(String lang) {
		if ("zh_CN".equals(lang)) {
			return zh_CN;
		}
		if ("zh_TW".equals(lang)) {
			return zh_TW;
		}
		return en;
	}
}
