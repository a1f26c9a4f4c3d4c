package tw.com.dratavia.common.message.format;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import org.junit.Test;

import tw.com.dratavia.common.message.format.config.MessageFormatConfigurator;
import tw.com.dratavia.common.message.format.element.Field;

public class MessageFormatCoreTest {

	private final MessageFormatCore core = new MessageFormatCore();

	@Test
	public void objectToMessage() throws Exception {
		Order order = new Order();
		order.code = "ab";
		order.amount = "12345";
		// code is padded left-aligned, amount right-aligned with zeros, memo keeps its init, and
		// the converter upper-cases the bytes
		assertEquals("AB  " + "00012345" + "01131217" + "      " + " ", new String(core.transform(order, "ORDER")));
		// the cached definition is left as it was
		assertEquals("    ", ((Field) MessageFormatConfigurator.getMessageById("ORDER").getFields().get(0)).getValue());
	}

	@Test
	public void messageToObjectThroughTranslator() throws Exception {
		byte[] in = "wxyzab".getBytes("UTF-16BE");
		Order order = (Order) core.transform(in, "A", Order.class);
		assertEquals("wxyz", order.code);
		assertEquals("ab", order.memo);
		// converters get the bytes as they came in
		assertArrayEquals("WXYZAB".getBytes("UTF-16BE"), in);
	}

	@Test
	public void secondMessageKeepsItsTranslator() throws Exception {
		assertNotNull(MessageFormatConfigurator.getMessageById("B").getTranslator());
		Order order = (Order) core.transform("WXYZ".getBytes("UTF-16BE"), "B", Order.class);
		assertEquals("WXYZ", order.code);
	}

	private String reply() throws Exception {
		return new String(core.transform("PAY 1234567801131217hello A".getBytes(), "ORDER", "REPLY", "0042"));
	}

	@Test
	public void messageToMessage() throws Exception {
		String reply = reply();
		assertEquals(44, reply.length());
		// copy, positive offset, map
		assertEquals("PAY 00123", reply.substring(0, 9));
		assertEquals("OK", reply.substring(14, 16));
		// TWND to yyyyMMdd, fill from padding, pad right-aligned, group with the sequence number
		assertEquals("20241217---__A#>0042", reply.substring(24));
	}

	@Test
	public void negativeOffsetTakesTheLastBytes() throws Exception {
		assertEquals("00678", reply().substring(9, 14));
	}

	@Test
	public void combinePartWithoutLengthTakesTheRest() throws Exception {
		// "PAY " from 2 to its end, then 2 bytes of "hello " from 3 back, padded with *
		assertEquals("Y lo****", reply().substring(16, 24));
	}

	@Test
	public void missingResultIdIsRefused() throws Exception {
		try {
			core.transform("PAY ".getBytes(), "ORDER", null, "0001");
			fail();
		} catch (MessageFormatException e) {
			assertEquals("MSG_106", e.getErrorCode());
		}
	}

	@Test
	public void failingTranslatorIsReported() throws Exception {
		try {
			// the translated bytes are twice as long as the message
			core.transform("WXYZ".getBytes(), "C", Order.class);
			fail();
		} catch (MessageFormatException e) {
			assertEquals("MSG_999", e.getErrorCode());
		}
	}
}
