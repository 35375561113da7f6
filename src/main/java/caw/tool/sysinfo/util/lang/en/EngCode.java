/*
 * Checks English message text against a word list loaded from a classpath resource when the class
 * loads. Both check methods lowercase the text, strip #name# and %name% placeholders, split on
 * non-letters and report each word missing from the list. genEngWord appends tab-separated lines
 * to a caller's buffer; genEngInfo returns a one-line summary or null.
 */
package caw.tool.sysinfo.util.lang.en;

import caw.tool.sysinfo.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * 文件名称：EngCode.java<br>
 * 功能说明：校验英文文字<br>
 */
public class EngCode {

	private static String en_txt = "caw/tool/sysinfo/util/lang/en/words.txt";
	public static Set<String> words = new HashSet<String>(360000);
	public static Pattern nonLetterPattern = Pattern.compile("[^A-Za-z]");
	/**
	 * A placeholder body may not hold '#', quotes, ';', ':', ',', parentheses or whitespace, so
	 * "#user#" is removed but "# a #" is kept.
	 */
	private static final Pattern hashPlaceholderPattern = Pattern
			.compile("#([^#';:,()\"\\s]*)#");
	private static final Pattern percentPlaceholderPattern = Pattern
			.compile("%([^#';:,()\"\\s]*)%");

	public static void genEngWord(String mykey, String messCode,
			StringBuffer info) {
		String key = mykey;
		if (key == null || key.isEmpty()) {
			return;
		}
		key = key.toLowerCase();
		// Placeholders are stripped after lowercasing and before splitting, so their names are
		// never checked.
		key = hashPlaceholderPattern.matcher(key).replaceAll("");
		key = percentPlaceholderPattern.matcher(key).replaceAll("");
		// A leading separator or adjacent separators produce empty tokens, which the loop skips.
		// "it's ok" gives "it", "s", "ok".
		String[] tokens = nonLetterPattern.split(key);
		if (tokens == null || tokens.length == 0) {
			return;
		}
		for (String word : tokens) {
			if (word.isEmpty()) {
				continue;
			}
			// Every unknown occurrence adds a line "messCode<TAB>word<TAB>original text", so a
			// word that repeats in one text is reported once per occurrence.
			if (!words.contains(word)) {
				info.append(messCode);
				info.append("\t");
				info.append(word);
				info.append("\t");
				info.append(mykey);
				info.append("\n");
			}
		}

	}

	/**
	 * Returns null for empty text or when every word is known. Otherwise returns "mess(code) 'en'
	 * : " followed by each unknown word and ", ", including a trailing one.
	 */
	public static String genEngInfo(String key, String messCode) {
		if (key == null || key.isEmpty()) {
			return null;
		}
		key = key.toLowerCase();
		key = hashPlaceholderPattern.matcher(key).replaceAll("");
		key = percentPlaceholderPattern.matcher(key).replaceAll("");
		String[] tokens = nonLetterPattern.split(key);
		if (tokens == null || tokens.length == 0) {
			return null;
		}
		StringBuffer info = null;
		for (String word : tokens) {
			if (word.isEmpty()) {
				continue;
			}
			if (!words.contains(word)) {
				if (info == null) {
					info = new StringBuffer();
					info.append("mess(").append(messCode).append(") 'en' : ");
				}
				info.append(word);
				info.append(", ");
			}
		}

		if (info != null) {
			return info.toString();
		}

		return null;

	}

	/**
	 * Each line that is not blank and does not start with '#' is added as-is, without trimming or
	 * lowercasing, so only lowercase entries can match the lowercased tokens. A load failure is
	 * logged and leaves whatever was read.
	 */
	private static void init() {
		try {

			ClassLoader cl = Thread.currentThread().getContextClassLoader();
			InputStream stream = cl.getResourceAsStream(en_txt);
			BufferedReader in = new BufferedReader(new InputStreamReader(stream,
					"UTF8"));
			String dataline;
			while ((dataline = in.readLine()) != null) {
				if (dataline.length() == 0 || dataline.charAt(0) == '#')
					continue;

				words.add(dataline);
			}
			in.close();
			stream.close();
		} catch (Exception e) {
			Log.log(e);
		}

	}

	static {
		// Loads the list once at class load, before either check can run.
		init();
	}
}
