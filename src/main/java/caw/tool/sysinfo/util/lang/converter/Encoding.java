/*
 * Two int codes; ZhCode.convertString acts only on the pairs GB2312 to BIG5 and BIG5 to GB2312.
 */
package caw.tool.sysinfo.util.lang.converter;

/**
 * The Chinese encodings that ZhCode converts between: GB2312 for simplified, BIG5 for
 * traditional.
 */
public class Encoding {
	public static final int GB2312 = 0;
	public static final int BIG5 = 1;
}
