package Net_Utility;

/**
 * 字节流读写：小端字节序，字符串为定长的 UTF-16LE（wchar）
 */
public final class Utility {

	private Utility() {
	}

	/**
	 * 读 WORD，无符号 0..65535
	 */
	public static int read2Byte(byte[] b, int index) {
		return (b[index] & 0xFF) | (b[index + 1] & 0xFF) << 8;
	}

	/**
	 * 读 DWORD/LONG，有符号 int
	 */
	public static int read4Byte(byte[] b, int index) {
		return (b[index] & 0xFF) | (b[index + 1] & 0xFF) << 8 | (b[index + 2] & 0xFF) << 16 | b[index + 3] << 24;
	}

	/**
	 * 读 LONGLONG，有符号 long
	 */
	public static long read8Byte(byte[] b, int index) {
		return (read4Byte(b, index) & 0xFFFFFFFFL) | (long) read4Byte(b, index + 4) << 32;
	}

	/**
	 * 写 WORD（低 16 位）
	 */
	public static void write2byte(byte[] b, int value, int index) {
		b[index] = (byte) value;
		b[index + 1] = (byte) (value >> 8);
	}

	/**
	 * 写 DWORD/LONG
	 */
	public static void write4byte(byte[] b, int value, int index) {
		write2byte(b, value, index);
		write2byte(b, value >> 16, index + 2);
	}

	/**
	 * 写 LONGLONG
	 */
	public static void write8byte(byte[] b, long value, int index) {
		write4byte(b, (int) value, index);
		write4byte(b, (int) (value >> 32), index + 4);
	}

	/**
	 * 写 wchar 字符串到 len 字节的定长字段：放不下的字符截去，余下补 0
	 */
	public static void stringToWcharUnicodeBytes(byte[] b, String s, int index, int len) {
		int n = s == null ? 0 : Math.min(s.length(), len / 2);
		for (int i = 0; i < n; i++) {
			write2byte(b, s.charAt(i), index + i * 2);
		}
		for (int i = index + n * 2; i < index + len; i++) {
			b[i] = 0;
		}
	}

	/**
	 * 读 wchar 字符串：len 为字节数，0 表示不定长；都在第一个 0 字符处结束，不越过 b 的末尾
	 */
	public static String wcharUnicodeBytesToString(byte[] b, int index, int len) {
		if (b == null || index < 0) {
			return "";
		}
		int end = len > 0 ? Math.min(b.length, index + len) : b.length;
		StringBuilder sb = new StringBuilder();
		for (int i = index; i + 1 < end; i += 2) {
			char c = (char) read2Byte(b, i);
			if (c == 0) {
				break;
			}
			sb.append(c);
		}
		return sb.toString();
	}
}
