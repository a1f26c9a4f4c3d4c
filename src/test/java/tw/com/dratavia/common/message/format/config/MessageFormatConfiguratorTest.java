/*
 * Checks what MessageFormatConfigurator and ConfigUtils load: message definitions read back field
 * by field, transforms and their rules, groups, translators, XSL templates by form id, and
 * environment properties. Each assertion pins one parsed value, so a change to the loader or to
 * the definitions shows up here.
 */
package tw.com.dratavia.common.message.format.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

import tw.com.dratavia.common.message.format.element.Field;
import tw.com.dratavia.common.message.format.element.Group;
import tw.com.dratavia.common.message.format.element.Message;
import tw.com.dratavia.common.message.format.element.Part;
import tw.com.dratavia.common.message.format.element.Rule;
import tw.com.dratavia.common.message.format.element.Transforms;
import tw.com.dratavia.common.message.format.element.Translator;

public class MessageFormatConfiguratorTest {

	@Test
	public void loadsMessageDefinitions() {
		// Exactly these five ids are loaded, and an unknown id yields null rather than an
		// exception.
		assertEquals(new HashSet<String>(Arrays.asList("ORDER", "REPLY", "A", "B", "C")), MessageFormatConfigurator.getFormat().keySet());
		assertNull(MessageFormatConfigurator.getMessageById("NONE"));

		Message order = MessageFormatConfigurator.getMessageById("ORDER");
		Field amount = (Field) order.getFields().get(1);
		assertEquals(8, amount.getLength());
		assertEquals("00000000", amount.getInit());
		assertEquals("L", amount.getAlign());

		// Transforms are keyed by a bean's full class name for object mapping, or by a result
		// message id, as with REPLY below.
		Transforms byClass = order.getTransforms().get("tw.com.dratavia.common.message.format.Order");
		Rule padded = (Rule) byClass.getRules().get(1);
		assertEquals("amount", padded.getField());
		assertEquals("0", padded.getPadding());
		assertEquals("R", padded.getAlign());
		assertEquals(Arrays.asList("tw.com.dratavia.common.message.format.TestConverter"), byClass.getConverters());

		Transforms toReply = order.getTransforms().get("REPLY");
		assertEquals("REPLY", toReply.getTo());
		assertEquals(8, toReply.getRules().size());
		Rule tail = (Rule) toReply.getRules().get(2);
		// The offset keeps its minus sign, which MessageFormatCoreTest relies on to take the last
		// bytes.
		assertEquals(-3, tail.getOffset());
		assertEquals(2, tail.getDestIndex());
		assertEquals("NG", ((Rule) toReply.getRules().get(3)).getMap().get("B"));
		Rule combined = (Rule) toReply.getRules().get(4);
		assertEquals("*", combined.getCombine().getPadding());
		Part last = combined.getCombine().getParts().get(1);
		assertEquals(3, last.getSrcIndex());
		assertEquals(-3, last.getOffset());
		assertEquals(2, last.getLength());
		assertEquals(-1, ((Rule) toReply.getRules().get(6)).getSrcIndex());

		// Groups sit in a message's field list beside Field entries, hence the cast; this one is
		// the ninth entry.
		Group trailer = (Group) MessageFormatConfigurator.getMessageById("REPLY").getFields().get(8);
		assertEquals(2, trailer.getFields().size());
		assertEquals("#>", trailer.getFields().get(0).getInit());

		Translator translator = MessageFormatConfigurator.getMessageById("A").getTranslator();
		assertEquals("translate", translator.getMethodName());
		assertEquals("UTF-16BE", translator.getInEncoding());
		// A message without a translator keeps the property null.
		assertNull(order.getTranslator());
	}

	@Test
	public void findsXslTemplateByFormId() {
		assertEquals("xsl/f001.xsl", MessageFormatConfigurator.getXslTemplate("F001"));
		// An unknown form id gives null.
		assertNull(MessageFormatConfigurator.getXslTemplate("F999"));
	}

	@Test
	public void readsEnvironmentSettings() {
		assertEquals("test", ConfigUtils.ENV_PROPERTIES.getProperty("env"));
	}
}
