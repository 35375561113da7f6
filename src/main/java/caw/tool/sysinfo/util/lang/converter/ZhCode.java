/*
 * Maps a pair of Encoding codes to a direction of conversion, so callers that work with those
 * codes reach the same table as ZhCodeAdv's direct callers.
 */
package caw.tool.sysinfo.util.lang.converter;

import caw.tool.sysinfo.util.lang.converteradv.ZhCodeAdv;

/**
 * Simplified/traditional conversion for ZhConverter. It hands on to ZhCodeAdv, so both converters
 * share one table.
 */
public class ZhCode {

	/**
	 * GB2312 to BIG5 gives traditional, BIG5 to GB2312 gives simplified; any other pair returns the
	 * text unchanged.
	 */
	public String convertString(String info, int from, int to) {
		if (from == Encoding.GB2312 && to == Encoding.BIG5) {
			return ZhCodeAdv.scTotc(info);
		}
		if (from == Encoding.BIG5 && to == Encoding.GB2312) {
			return ZhCodeAdv.tcTosc(info);
		}
		return info;
	}
}
