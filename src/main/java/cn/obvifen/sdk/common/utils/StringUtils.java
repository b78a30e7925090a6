package cn.obvifen.sdk.common.utils;

public class StringUtils {

	/** src 中 start 之后、下一个 end 之前的文字; 找不到 start 时为 "", 找不到 end 时取到末尾 */
	public static String substringStatusStr(String src, String start, String end) {
		if (src == null || start == null) {
			return "";
		}
		int from = src.indexOf(start);
		if (from < 0) {
			return "";
		}
		from += start.length();
		int to = end == null ? -1 : src.indexOf(end, from);
		// For src "a[b]c", start "[" and end "]", the result is "b".
		return to < 0 ? src.substring(from) : src.substring(from, to);
	}
}
