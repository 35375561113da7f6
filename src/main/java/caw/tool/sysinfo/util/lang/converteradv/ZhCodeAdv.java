/*
 * Converts Chinese text by phrase mapping. When the class loads, the resource's "left=right" lines
 * fill two tries: tcTrie maps each left side to its right side, and scTrie maps the reverse. Each
 * conversion scans the text with one trie and replaces, position by position, the longest phrase
 * starting there. The tries are static and built once, so every call shares them.
 */
package caw.tool.sysinfo.util.lang.converteradv;

import caw.tool.sysinfo.util.Log;

import com.hankcs.algorithm.AhoCorasickDoubleArrayTrie;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.TreeMap;

public class ZhCodeAdv {

	private static String tcsc_txt = "caw/tool/sysinfo/util/lang/converteradv/tcsc.txt";
	public static AhoCorasickDoubleArrayTrie<String> tcTrie = new AhoCorasickDoubleArrayTrie<String>();
	public static AhoCorasickDoubleArrayTrie<String> scTrie = new AhoCorasickDoubleArrayTrie<String>();

	/**
	 * For each start offset, the callback keeps only the longest hit. The scan then copies
	 * unmatched chars one at a time, and at a matched offset emits the replacement and jumps past
	 * the matched span, skipping any matches that start inside it. Example: with hits "ab"->X at 0
	 * and "bc"->Y at 1 in "abc", offset 0 emits X and jumps to 2, where nothing matched, so the
	 * output is "Xc".
	 */
	protected static String segLongest(char[] charArray,
			final AhoCorasickDoubleArrayTrie<String> trie) {

		final String[] wordNet = new String[charArray.length]; // 最长单词
		final int[] lengthNet = new int[charArray.length]; // 长度
		trie.parseText(charArray, new AhoCorasickDoubleArrayTrie.IHit<String>() {
			@Override
			public void hit(int begin, int end, String value) {
				int length = end - begin;
				if (length > lengthNet[begin]) {
					wordNet[begin] = value;
					lengthNet[begin] = length;
				}
			}
		});

		StringBuilder sb = new StringBuilder(charArray.length);
		for (int offset = 0; offset < wordNet.length;) {
			if (wordNet[offset] == null) {
				sb.append(charArray[offset]);
				++offset;
				continue;
			}
			sb.append(wordNet[offset]);
			offset += lengthNet[offset];
		}
		return sb.toString();
	}

	/**
	 * Blank lines, lines starting with '#' and lines without '=' are skipped. The split limit of 2
	 * keeps any later '=' in the value. For a duplicate key, the last line's value wins. If
	 * reading fails, the error is logged and the tries are built from the entries read so far.
	 */
	private static void init() {
		TreeMap<String, String> tcMap = new TreeMap<String, String>();
		TreeMap<String, String> scMap = new TreeMap<String, String>();
		try {

			ClassLoader cl = Thread.currentThread().getContextClassLoader();
			InputStream stream = cl.getResourceAsStream(tcsc_txt);
			BufferedReader in = new BufferedReader(new InputStreamReader(stream,
					"UTF8"));
			String dataline;
			while ((dataline = in.readLine()) != null) {
				if (dataline.length() == 0 || dataline.charAt(0) == '#')
					continue;

				String zhArray[] = dataline.split("=", 2);
				if (zhArray.length != 2)
					continue;

				tcMap.put(zhArray[0], zhArray[1]);
				scMap.put(zhArray[1], zhArray[0]);
			}

			in.close();
			stream.close();

		} catch (Exception e) {
			Log.log(e);
		}
		tcTrie.build(tcMap);
		scTrie.build(scMap);

	}

	static {
		// Runs once at class load, so both tries are filled before any conversion.
		init();
	}

	/**
	 * Null or empty input yields an empty string rather than null.
	 */
	public static String scTotc(String info) {
		if (info == null || info.isEmpty()) {
			return "";
		}
		return segLongest(info.toCharArray(), scTrie);

	}

	public static String tcTosc(String info) {
		if (info == null || info.isEmpty()) {
			return "";
		}
		return segLongest(info.toCharArray(), tcTrie);

	}

}
