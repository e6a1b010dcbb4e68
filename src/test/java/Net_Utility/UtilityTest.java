/*
 * Checks Utility's little-endian byte helpers and fixed-width UTF-16 strings, both directly and
 * through command classes that use them. Buffers are built with ByteBuffer in little-endian order.
 * wchar lays out a string the way a fixed-width field holds it, cutting it at the width and
 * leaving the rest zero.
 */
package Net_Utility;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.midalia.land_h.game.Game_Cmd.CMD_S_GameEnd;
import com.midalia.land_h.plazz.cmd.Game.CMD_GR_MatchFail;
import com.midalia.land_h.plazz.cmd.LOGON.CMD_MB_LogonSuccess;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class UtilityTest {

	private static ByteBuffer le(int size) {
		return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
	}

	/** A UTF-16LE string in a field of fixed byte width, NUL-padded. */
	private static void wchar(ByteBuffer b, String s, int width) {
		byte[] t = s.getBytes(StandardCharsets.UTF_16LE);
		b.put(t, 0, Math.min(t.length, width));
		// Skipping instead of writing padding works because a fresh ByteBuffer is already
		// zero-filled.
		b.position(b.position() + Math.max(0, width - t.length));
	}

	@Test
	public void logonSuccessReadsLittleEndianFieldsAndFixedWidthStrings() {
		ByteBuffer b = le(3 + 173 + 1);
		// Starting at offset 3 checks that reads honour the begin index.
		b.position(3);
		b.putShort((short) 0xFFFE).put((byte) 1).putInt(123456).putInt(-7).putInt(0x01020304).putInt(9);
		b.putLong(5_000_000_000L).putLong(-2L).putLong(77L);
		wchar(b, "玩家Abc", 64);
		wchar(b, "SESSION-1", 66);
		b.put((byte) 'X'); // the next record's first byte
		byte[] buf = b.array();

		CMD_MB_LogonSuccess cmd = new CMD_MB_LogonSuccess(buf, 3);
		// 0xFFFE comes back as 65534, so two-byte fields read unsigned, while the four-byte game
		// id keeps its sign, -7.
		assertEquals(0xFFFE, cmd.wFaceID);
		assertEquals(1, cmd.bGender);
		assertEquals(123456, cmd.dwUserID);
		assertEquals(-7, cmd.dwGameID);
		assertEquals(0x01020304, cmd.dwExperience);
		assertEquals(5_000_000_000L, cmd.lGold);
		assertEquals(-2L, cmd.lPK);
		assertEquals(77L, cmd.lIngot);
		assertEquals("玩家Abc", cmd.szNickName);
		assertEquals("SESSION-1", cmd.szSessionID);
		// 2+1+4*4+3*8+64+66 = 173, the record length without the trailing byte.
		assertEquals(173, cmd.ReadFromByteArray(buf, 3));
	}

	@Test
	public void gameEndReadsSignedScoresAndUnsignedWords() {
		ByteBuffer b = le(46 + 3);
		b.putInt(10);
		// Even slots get negative scores (-100, -300, -500) and odd slots positive ones (100, 300,
		// 500), showing that the four-byte scores read signed.
		for (int i = 0; i < 6; i++) b.putInt(i % 2 == 0 ? -100 * (i + 1) : 100 * i);
		for (int i = 0; i < 6; i++) b.putShort((short) (i == 5 ? 65535 : i));
		b.put(new byte[] { 2, 0, 0, 0, 0, 1 });
		b.put((byte) 0x4E).put((byte) 0x81).put((byte) 0xF1);
		CMD_S_GameEnd cmd = new CMD_S_GameEnd();

		// 4+24+12+6+3 = 49 bytes, the whole buffer.
		assertEquals(49, cmd.ReadFromByteArray(b.array(), 0));
		assertEquals(-100L, cmd.lGameScore[0]);
		assertEquals(100L, cmd.lGameScore[1]);
		assertEquals(-500L, cmd.lGameScore[4]);
		assertEquals(65535, cmd.wGameGrade[5]);
		// Card bytes above 0x7F come back as 129 and 241, not as negative values.
		assertEquals(0x81, cmd.bCardData[0][1]);
		assertEquals(0xF1, cmd.bCardData[5][0]);
	}

	@Test
	public void stringsStopAtNulFieldEndOrBufferEnd() {
		// A full 64-byte nickname has no NUL: reading stops at the field's end, not in the next field.
		ByteBuffer b = le(64 + 4);
		wchar(b, "0123456789012345678901234567890123456789", 64);
		// Non-zero characters follow the field, so reading past 64 bytes would change the result.
		b.putInt(0x00410041);
		assertEquals("01234567890123456789012345678901", Utility.wcharUnicodeBytesToString(b.array(), 0, 64));

		// Length 0: up to the first NUL, or to the buffer's end (a trailing odd byte is ignored).
		byte[] tail = { 'O', 0, 'K', 0, 'x' };
		CMD_GR_MatchFail fail = new CMD_GR_MatchFail();
		// The reported length is the fixed field width, 256, although the buffer has only five
		// bytes.
		assertEquals(256, fail.ReadFromByteArray(tail, 0));
		assertEquals("OK", fail.szDescribeString);
		assertEquals("", Utility.wcharUnicodeBytesToString(tail, 6, 0));
		assertEquals("O", Utility.wcharUnicodeBytesToString(new byte[] { 'O', 0, 0, 0, 'K', 0 }, 0, 0));
	}

	@Test
	public void write2byteIsLittleEndianAndReadsBackUnsigned() {
		byte[] b = new byte[4];
		Utility.write2byte(b, 0xABCD, 1);
		assertArrayEquals(new byte[] { 0, (byte) 0xCD, (byte) 0xAB, 0 }, b);
		assertEquals(0xABCD, Utility.read2Byte(b, 1));
		Utility.write2byte(b, -1, 0);
		assertEquals(65535, Utility.read2Byte(b, 0));
		// Bytes FF FF AB 00, left by both writes, read back as 0x00ABFFFF.
		assertEquals(0xABFFFF, Utility.read4Byte(b, 0));
	}
}
