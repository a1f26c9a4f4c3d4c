/*
 * Checks that getMessage is the code, " : " and the code's text with the arguments filled in, that
 * getErrorMessage is the text alone, and that a code without arguments also works.
 */
package tw.com.dratavia.common.message.format;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MessageFormatExceptionTest {

	@Test
	public void buildsCodeAndText() {
		MessageFormatException e = new MessageFormatException("MSG_999", new String[] { "boom" });
		assertEquals("MSG_999 : Message format failed: boom", e.getMessage());
		assertEquals("Message format failed: boom", e.getErrorMessage());
		assertEquals("MSG_106 : The source or result message id is missing.", new MessageFormatException("MSG_106").getMessage());
	}
}
