package caw.tool.sysinfo.util.lang.converter;

import java.util.StringTokenizer;

/**
 * 文件名称：ZhConverter.java<br>
 * 功能说明：中文转换工具<br>
 */
public class ZhConverter {

	public static ZhCode scTCconverter;

	static {
		scTCconverter = new ZhCode();
	}

	/**
	 * 功能说明：简体中文转为繁体中文<br>
	 * 
	 * @param simpleChinese
	 *            简体中文
	 * @return 繁体中文
	 */
	public static String simple2tradChinese(String simpleChinese) {
		return scTCconverter.convertString(simpleChinese, Encoding.GB2312,
				Encoding.BIG5);
	}

	/**
	 * 功能说明：繁体中文转为简体中文<br>
	 * 
	 * @param traditionalChinese
	 *            繁体中文
	 * @return 简体中文
	 */
	public static String trad2simpleChinese(String traditionalChinese) {
		return scTCconverter.convertString(traditionalChinese, Encoding.BIG5,
				Encoding.GB2312);
	}

	/**
	 * 功能说明：中文转换为Unicode<br>
	 * 
	 * @param chinese
	 *            中文
	 * @return Unicode编码
	 */
	public static String chinese2unicode(String chinese) {
		// Each line is converted on its own and always gets a trailing newline, so "a\nb" becomes
		// "a\nb\n". split drops trailing empty lines.
		String[] fromStrs = chinese.split("\n");
		StringBuilder sb = new StringBuilder();

		for (String piece : fromStrs) {
			sb.append(convertString(piece) + "\n");
		}
		return sb.toString();
	}

	/**
	 * 功能说明：中文转换为Unicode<br>
	 * 
	 * @param normalStr
	 *            中文
	 * @return Unicode编码
	 */
	private static String convertString(String normalStr) {
		StringBuilder javaStr = new StringBuilder();
		if (!normalStr.equals("")) {
			for (int charcount = 0; charcount < normalStr.length(); charcount++) {
				int thischar = normalStr.charAt(charcount);
				if (thischar > 127) { // 一个字节的asc码上限是128
					// Always four hex digits, so a following letter or digit is not read as part of it.
					javaStr.append(String.format("\\u%04x", thischar));
				} else {
					javaStr.append(normalStr.charAt(charcount));
				}
			}
		}
		return javaStr.toString();
	}

	/**
	 * 功能说明：Unicode转换为中文<br>
	 * 
	 * @param unicode
	 *            Unicode编码
	 * @return 中文
	 */
	public static String unicode2chinese(String unicode) {
		// Line breaks are dropped here, and decodeString puts one \n after every
		// whitespace-separated token, so "a b" comes back as "a\nb\n".
		String[] toStrs = unicode.split("\n");
		StringBuilder sb = new StringBuilder();

		for (String piece : toStrs) {
			sb.append(decodeString(piece));
		}
		return sb.toString();
	}

	/**
	 * 功能说明：Unicode转换为中文<br>
	 * 
	 * @param javaStr
	 *            Unicode编码
	 * @return 中文
	 */
	private static String decodeString(String javaStr) {
		StringBuilder norStr = new StringBuilder();

		if (!javaStr.equals("")) {
			try {
				// 先解码Java 转 unicode
				StringTokenizer linest = new StringTokenizer(javaStr);
				while (linest.hasMoreTokens()) {
					String linetoken = linest.nextToken();
					if (!linetoken.equals("")) {
						StringTokenizer st = new StringTokenizer(linetoken,
								"\\u", true);
						if (st.hasMoreTokens()) {
							// Set by "\\u", for the token that holds its hex digits.
							boolean escaped = false;
							while (st.hasMoreTokens()) {
								String token = st.nextToken();
								String nexttoken = "";
								// A backslash not followed by 'u' is copied, and the next token is
								// handled in its place.
								if (token.equals("\\") && st.hasMoreTokens()) {
									nexttoken = st.nextToken();
									if (nexttoken.equals("u")) {
										// unicode头～
										escaped = true;
										continue;
									} else {
										// 原文有这么连续的字符哦～
										// 把它拼到上一段的末尾。
										norStr.append("\\");
										token = nexttoken;
									}
								}
								if (!token.equals("")) {
									if (escaped) {
										escaped = false;
										try {
											// The four hex digits after "\\u" become one char; the
											// rest of the token, like any other token, is copied.
											int thischar = Integer
													.decode("0x" + token.substring(0, 4));
											norStr.append(new String(
													new char[] { (char) thischar }));
											token = token.substring(4);
										} catch (Exception e) {
										}
									}
									norStr.append(token);
								}
							}
						} else {
							norStr.append(linetoken);
						}
						norStr.append("\n");
					}
				}
			} catch (Exception e) {
			}
		}
		return norStr.toString();
	}

	/**
	 * 功能说明：Html转换为中文<br>
	 * 
	 * @param htmlStr
	 *            Html编码
	 * @return 中文
	 */
	public static String html2chinese(String htmlStr) {
		StringBuffer normalStr = new StringBuffer();

		// 先解码html html格式&#xxxx
		StringTokenizer linest = new StringTokenizer(htmlStr);
		while (linest.hasMoreTokens()) {
			String linetoken = linest.nextToken();
			if (!linetoken.equals("")) {
				// Every '&' and every '#' is a separate token, so "&#233" yields "&", "#", "233".
				StringTokenizer st = new StringTokenizer(linetoken, "&#", true);
				if (st.hasMoreTokens()) {
					// Set by "&#", for the token that holds its code.
					boolean escaped = false;
					while (st.hasMoreTokens()) {
						String token = st.nextToken();
						String nexttoken = "";
						if (token.equals("&") && st.hasMoreTokens()) {
							nexttoken = st.nextToken();
							if (nexttoken.equals("#")) {
								// unicode头～
								escaped = true;
								continue;
							} else {
								// 原文有这么连续的字符哦～
								// 把它拼到上一段的末尾。
								normalStr.append("&");
								token = nexttoken;
							}
						}
						if (!token.equals("")) {
							if (escaped) {
								escaped = false;
								try {
									// The code after "&#", up to ';' if there is one, becomes one
									// char; Integer.decode accepts decimal or "0x" hex, so "233"
									// and "0xe9" give the same char. The rest of the token, like
									// any other token, is copied.
									int end = token.indexOf(';');
									int thischar = Integer.decode(end < 0 ? token
											: token.substring(0, end));
									normalStr.append(new String(
											new char[] { (char) thischar }));
									token = end < 0 ? "" : token.substring(end + 1);
								} catch (Exception e) {
								}
							}
							normalStr.append(token);
						}
					}
				} else {
					normalStr.append(linetoken);
				}
				// A newline follows every whitespace-separated token, so spaces and line breaks
				// both come back as \n.
				normalStr.append("\n");
			}
		}
		return normalStr.toString();
	}

	/**
	 * 功能说明：中文转换为Html<br>
	 * 
	 * @param chinese
	 *            中文
	 * @return Html编码
	 */
	public static String chinese2html(String chinese) {
		StringBuffer sb = new StringBuffer();
		for (int charcount = 0; charcount < chinese.length(); charcount++) {
			int thischar = chinese.charAt(charcount);
			// Writes "&#", the decimal code and ';': é (233) becomes "&#233;".
			if (thischar > 127) { // 一个字节的asc码上限是128
				sb.append("&#" + Integer.toString(thischar) + ";");
			} else {
				sb.append(chinese.charAt(charcount));
			}
		}
		return sb.toString();
	}
}
