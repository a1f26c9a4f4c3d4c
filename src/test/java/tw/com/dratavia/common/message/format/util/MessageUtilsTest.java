/*
 * Pins the MessageUtils helpers with worked values: padding and alignment, Taiwan dates, generated
 * ids, code checks, byte slicing and recoding, hex logging and full-width text. Some date checks
 * compute their expectations from today's date, so they hold on any day.
 */
package tw.com.dratavia.common.message.format.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import tw.com.dratavia.common.message.format.element.Field;
import tw.com.dratavia.common.message.format.element.Message;

public class MessageUtilsTest {

	@Test
	public void padsAndAligns() {
		// align(value, padding, align, length): R pads on the left and L on the right. A longer
		// value is cut to its first characters, null becomes all padding, and a NUL char turns
		// into 0.
		assertEquals("00012", MessageUtils.align("12", "0", "R", 5));
		assertEquals("ab  ", MessageUtils.align("ab", " ", "L", 4));
		assertEquals("abc", MessageUtils.align("abcdef", " ", "R", 3));
		assertEquals("**", MessageUtils.align(null, "*", "L", 2));
		assertEquals("0a", MessageUtils.align("\0a", " ", "L", 2));
		// non-X types right-align unless told otherwise; X left-aligns
		assertEquals("007", MessageUtils.align("7", "9", "000", "L"));
		assertEquals("7  ", MessageUtils.align("7", "X", "   ", "L", "Big5"));
		assertEquals("  7", MessageUtils.align("7", "X", "   ", "R"));
		assertNull(MessageUtils.align("", "X", "   ", "L"));

		Field field = new Field();
		field.setType("9");
		field.setInit(MessageUtils.init("9", 4));
		field.setAlign("L");
		// The field form writes into value using the field's type and init, so type 9 gives 0042
		// even with align L.
		MessageUtils.align("42", field);
		assertEquals("0042", field.getValue());
		assertEquals("  ", MessageUtils.init("X", 2));
		assertEquals("   ", MessageUtils.init("?", 3));

		Message message = new Message();
		message.setFields(new ArrayList(Arrays.asList((Object) null)));
		MessageUtils.setField(message, field, 0);
		assertSame(field, message.getFields().get(0));

		byte[] data = { 0, 'a', 0 };
		MessageUtils.binToStr(data);
		// binToStr works in place, turning each zero byte into the digit 0.
		assertArrayEquals("0a0".getBytes(), data);
	}

	@Test
	public void taiwanDates() {
		LocalDate today = LocalDate.now();
		// Taiwan years are the Gregorian year minus 1911, shown with four digits; getTWNDate uses
		// the last two.
		String year = String.format("%04d", today.getYear() - 1911);
		assertEquals(year + today.format(DateTimeFormatter.ofPattern("MMdd")), MessageUtils.getSystemDayInTWNYear());
		assertEquals(year.substring(2) + today.format(DateTimeFormatter.ofPattern("MMdd")), MessageUtils.getTWNDate().substring(0, 6));
		assertEquals(today.format(DateTimeFormatter.BASIC_ISO_DATE), MessageUtils.getDay());
		assertEquals(today.minusDays(3).format(DateTimeFormatter.BASIC_ISO_DATE), MessageUtils.getDaysAgo(3));
		assertTrue(MessageUtils.getTime().matches("\\d{6}"));
		assertTrue(MessageUtils.getSystemDate().matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"));

		// 2024 becomes 113, written 13, followed by 1217 and the time. 2010 gives 99, and a null
		// time becomes 000000.
		assertEquals("131217093000", MessageUtils.getTWNDate("20241217", "093000"));
		assertEquals("991231000000", MessageUtils.getTWNDate("20101231", null));
		assertEquals(MessageUtils.getTWNDate(MessageUtils.getDay(), "093000"), MessageUtils.getTWNDate(null, "093000"));
		SimpleDateFormat ymd = new SimpleDateFormat("yyyyMMdd");
		// 1131217 is 2024-12-17, 01001001 has year 0100 and so is 2011-10-01, and 010102 is year
		// 1, so 1912-01-02. Five digits give null.
		assertEquals("20241217", ymd.format(MessageUtils.parseTWNDate("1131217")));
		assertEquals("20111001", ymd.format(MessageUtils.parseTWNDate("01001001")));
		assertEquals("19120102", ymd.format(MessageUtils.parseTWNDate("010102")));
		assertNull(MessageUtils.parseTWNDate("12345"));
	}

	@Test
	public void messageAndCorrelationIds() {
		assertTrue(MessageUtils.getMessageId().matches("\\d{16}"));
		assertTrue(MessageUtils.getMessageId(20).matches("\\d{20}"));
		assertTrue(MessageUtils.getMessageId(6).matches("\\d{6}"));
		// Lengths 6 and 20 are honoured, but 9 falls back to the default of 16.
		assertTrue(MessageUtils.getMessageId(9).matches("\\d{16}"));
		assertTrue(MessageUtils.getCorrelationId().matches("00000\\d{19}"));
	}

	@Test
	public void codeAndValueChecks() {
		// error is false for 0000 and E01 but true for 12 and null. zero is true for null and for
		// negatives.
		assertFalse(MessageUtils.error("0000"));
		assertTrue(MessageUtils.error("12"));
		assertTrue(MessageUtils.error(null));
		assertFalse(MessageUtils.error("E01"));
		assertTrue(MessageUtils.zero(null));
		assertTrue(MessageUtils.zero("-1"));
		assertFalse(MessageUtils.zero("5"));
		assertTrue(MessageUtils.nil((Object) null));
		assertFalse(MessageUtils.nil(""));
		assertTrue(MessageUtils.empty(" "));
		assertTrue(MessageUtils.empty(Collections.emptyList()));
		assertTrue(MessageUtils.empty(Collections.emptyMap()));
		assertTrue(MessageUtils.empty(null));
		// empty treats null, blank text and empty collections or maps as empty, but not the number
		// 0.
		assertFalse(MessageUtils.empty(Integer.valueOf(0)));
	}

	@Test
	public void bytesAndEncodings() throws Exception {
		byte[] data = "ABCDEFGHIJ".getBytes();
		assertArrayEquals("CDE".getBytes(), MessageUtils.subArray(data, 2, 3));
		// fetch(data, -1, 4) takes everything from index 4 to the end, and fetch(data, 2, 0) takes
		// the first two bytes.
		assertArrayEquals("EFGHIJ".getBytes(), MessageUtils.fetch(data, -1, 4));
		assertArrayEquals("AB".getBytes(), MessageUtils.fetch(data, 2, 0));
		assertEquals("DEF", MessageUtils.subString("ABCDEF", 3, 3, "Big5"));
		assertNull(MessageUtils.subString("ABC", 2, 3, "Big5"));
		assertArrayEquals("AB".getBytes("UTF-8"), MessageUtils.translate("AB".getBytes("UTF-16BE"), "UTF-16BE", "UTF-8"));
		assertNull(MessageUtils.translate("AB".getBytes(), "NO-SUCH", "UTF-8"));

		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			MessageUtils.logArray("0123456789".getBytes());
		} finally {
			System.setOut(out);
		}
		// Bytes print as hex pairs with a tab after each group of eight.
		assertEquals("30 31 32 33 34 35 36 37 \t38 39", printed.toString().trim());
	}

	@Test
	public void halfToFullWidth() {
		// Digits and upper-case letters become full-width and a space becomes U+3000, while the
		// lower-case x stays as it is. The result is padded with U+3000 to 20 chars, and longer
		// input is not cut.
		assertEquals("\uff21\uff11\u3000x" + "\u3000".repeat(16), MessageUtils.helfToFull("A1 x"));
		assertEquals("\u3000".repeat(20), MessageUtils.helfToFull(null));
		assertEquals("\uff21".repeat(21), MessageUtils.helfToFull("A".repeat(21)));
	}
}
