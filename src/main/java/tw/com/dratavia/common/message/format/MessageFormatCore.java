/*
 * Converts between fixed-width messages described by MessageFormatConfigurator and Java objects or
 * other messages, in three directions: object to bytes, bytes to object, and bytes to bytes. Each
 * public transform looks up a Message by id, fills or reads its Field list according to the Rule
 * list of the transform keyed by a class name or result id, then runs the configured Converter
 * classes in list order. The parse step cuts input bytes into fields by their configured lengths,
 * after an optional reflective translator. Each call loads and reflects converters and translators
 * by class name.
 */
package tw.com.dratavia.common.message.format;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import tw.com.dratavia.common.message.format.config.MessageFormatConfigurator;
import tw.com.dratavia.common.message.format.converter.Converter;
import tw.com.dratavia.common.message.format.element.Combine;
import tw.com.dratavia.common.message.format.element.Field;
import tw.com.dratavia.common.message.format.element.Message;
import tw.com.dratavia.common.message.format.element.Part;
import tw.com.dratavia.common.message.format.element.Rule;
import tw.com.dratavia.common.message.format.util.MessageUtils;

public class MessageFormatCore {
	public byte[] transform(Object instance, String msgId) throws Exception {
		byte[] result = null;
		String converter = null;
		String value = null;
		Field field = null;
		Message msg = MessageFormatConfigurator.getMessageById(msgId);
		// The transform entry is keyed by the instance's runtime class name, so a subclass needs
		// its own entry in the configuration.
		ArrayList<Rule> rules = msg.getTransforms().get(instance.getClass().getName()).getRules();
		if (!MessageUtils.nil(rules)) {
			for (Rule rule : rules) {
				// The named property must be a field declared on the instance's own class and must
				// hold a String.
				value = (String) getPriAttrValue(instance, rule.getField());
				// A null or empty property skips the rule, so the message field keeps whatever
				// value it already had.
				if (MessageUtils.nil(value) || MessageUtils.empty(value)) {
					field = null;
					value = null;
					continue;
				}
				field = (Field) msg.getFields().get(rule.getIndex());
				if (!MessageUtils.nil(rule.getPadding())) {
					// With a padding set, the value is aligned to the target field's configured
					// length using the rule's padding and alignment.
					field.setValue(MessageUtils.align(value, rule.getPadding(), rule.getAlign(), ((Field) msg.getFields().get(rule.getIndex())).getLength()));
				} else {
					field.setValue(value);
				}
				msg.getFields().set(rule.getIndex(), field);
				field = null;
				value = null;
			}
		}
		ArrayList<String> converters = msg.getTransforms().get(instance.getClass().getName()).getConverters();
		// The result stays null unless at least one converter is configured, since the bytes are
		// only built inside this branch.
		if (!MessageUtils.nil(converters)) {
			try {
				// The bytes come from the message's string form in the platform default charset.
				result = msg.toString().getBytes();
			} catch (Exception e) {
				e.printStackTrace();
				throw new MessageFormatException("MSG_999", new String[] { e.getMessage() });
			}
			for (int i = 0; i < converters.size(); i++) {
				converter = converters.get(i);
				// Each converter gets the instance and the same result array, in list order.
				convert(instance, result, converter);
				converter = null;
			}
		}
		converters = null;
		rules = null;
		msg = null;
		return result;
	}

	/**
	 * The reverse direction parses the bytes, creates a clazz instance through its no-argument
	 * constructor, and writes each mapped field value into it reflectively.
	 */
	public Object transform(byte[] inData, String msgId, Class clazz) throws Exception {
		Object result = null;
		String converter = null;
		String value = null;
		Message msg = parse(inData, msgId);
		result = clazz.newInstance();
		ArrayList<Rule> rules = msg.getTransforms().get(clazz.getName()).getRules();
		if (!MessageUtils.nil(rules)) {
			for (Rule rule : rules) {
				value = ((Field) msg.getFields().get(rule.getIndex())).getValue();
				// A null field value leaves the object's property at its default.
				if (MessageUtils.nil(value)) {
					continue;
				}
				if (!MessageUtils.nil(rule.getPadding())) {
					setPriAttrValue(result, rule.getField(), MessageUtils.align(value, rule.getPadding(), rule.getAlign(), ((Field) msg.getFields().get(rule.getIndex())).getLength()));
				} else {
					setPriAttrValue(result, rule.getField(), value);
				}
				value = null;
			}
		}
		ArrayList<String> converters = msg.getTransforms().get(clazz.getName()).getConverters();
		if (!MessageUtils.nil(converters)) {
			for (int i = 0; i < converters.size(); i++) {
				converter = converters.get(i);
				// Converters here receive the populated object and the original input bytes, not
				// the parsed message.
				convert(result, inData, converter);
				converter = null;
			}
		}
		converters = null;
		rules = null;
		msg = null;
		return result;
	}

	public byte[] transform(byte[] inData, String srcId, String rstId, String sequenceNum) throws Exception {
		byte[] result = null;
		String converter = null;
		// Either id being null throws MSG_106 before any parsing.
		if (MessageUtils.nil(srcId) || MessageUtils.nil(rstId)) {
			throw new MessageFormatException("MSG_106");
		}
		Message srcMsg = parse(inData, srcId);
		// The target message id is taken from the source message's transform entry named rstId.
		Message destMsg = MessageFormatConfigurator.getMessageById(srcMsg.getTransforms().get(rstId).getTo());
		ArrayList<Rule> rules = srcMsg.getTransforms().get(rstId).getRules();
		if (!MessageUtils.nil(rules)) {
			for (Rule rule : rules) {
				transform(srcMsg, destMsg, rule);
			}
		}
		ArrayList<String> converters = srcMsg.getTransforms().get(rstId).getConverters();
		if (!MessageUtils.nil(converters)) {
			try {
				result = destMsg.toString().getBytes();
			} catch (Exception e) {
				e.printStackTrace();
				throw new MessageFormatException("MSG_999", new String[] { e.getMessage() });
			}
			for (int i = 0; i < converters.size(); i++) {
				converter = converters.get(i);
				// Each converter gets the source message re-serialized, the destination bytes, and
				// the sequence number.
				convert(srcMsg.toString().getBytes(), result, sequenceNum, converter);
				converter = null;
			}
		}
		converters = null;
		rules = null;
		destMsg = null;
		srcMsg = null;
		return result;
	}

	private Message parse(byte[] inData, String id) throws MessageFormatException {
		if (MessageUtils.nil(id)) {
			return null;
		}
		Message msg = MessageFormatConfigurator.getMessageById(id);
		// The working buffer has the input's length; translator output shorter than that leaves
		// trailing zero bytes.
		byte[] transBytes = new byte[inData.length];
		if (MessageUtils.nil(msg.getTranslator())) {
			System.arraycopy(inData, 0, transBytes, 0, inData.length);
		} else {
			translate(inData, transBytes, msg.getTranslator().getClassName(), msg.getTranslator().getMethodName(), msg.getTranslator().getInEncoding(), msg.getTranslator().getOutEncoding());
		}
		int index = 0;
		Field field = null;
		List fields = msg.getFields();
		// Fields are laid out back to back: lengths 4 and 6 read bytes 0 to 3 and 4 to 9. List
		// entries that are not Field instances are skipped and consume no bytes.
		for (int i = 0; i < fields.size(); i++) {
			if (fields.get(i) instanceof Field) {
				field = (Field) fields.get(i);
				// Field text is decoded with the platform default charset.
				field.setValue(new String(MessageUtils.fetch(transBytes, field.getLength(), index)));
				index += field.getLength();
			}
		}
		return msg;
	}

	private void transform(Message src, Message dest, Rule rule) {
		String value = null;
		Field srcField = null;
		Field destField = null;
		if (MessageUtils.nil(src) || MessageUtils.nil(dest)) {
			return;
		}
		// A source index of -1 marks a rule with no source field, which only the padding path can
		// serve.
		if (rule.getSrcIndex() != -1) {
			srcField = (Field) src.getFields().get(rule.getSrcIndex());
		}
		destField = (Field) dest.getFields().get(rule.getDestIndex());
		// Precedence is offset, then map, then combine, then type conversion, then plain copy or
		// padding; the first matching case wins.
		if (rule.getOffset() != 0) {
			if (rule.getOffset() > 0) {
				// A positive offset keeps that many leading bytes in Big5: offset 4 takes bytes 0
				// to 4 of the source value, then aligns to the destination type.
				value = MessageUtils.align(MessageUtils.subString(srcField.getValue(), 0, rule.getOffset(), "Big5"), destField.getType(), MessageUtils.init(destField.getType(), destField.getLength()), rule.getAlign());
			} else if (rule.getOffset() < 0) {
				// A negative offset counts back from the source field's configured length. Length
				// 10 with offset -3 takes the last 3 bytes, range 7 to 10.
				value = MessageUtils.align(MessageUtils.subString(srcField.getValue(), srcField.getLength() + rule.getOffset(), -rule.getOffset(), "Big5"), destField.getType(), MessageUtils.init(destField.getType(), destField.getLength()), rule.getAlign());
			}
		} else if (!MessageUtils.empty(rule.getMap())) {
			// The source value is looked up in the rule's map; a value with no entry yields null.
			value = rule.getMap().get(srcField.getValue());
		} else if (!MessageUtils.nil(rule.getCombine())) {
			value = combine(src, dest, rule);
		} else if (rule.getSrcIndex() != -1 && !srcField.getType().equals(destField.getType())) {
			// A TWND source is parsed by MessageUtils.parseTWNDate and written as an eight-digit
			// yyyyMMdd string.
			if ("TWND".equals(srcField.getType())) {
				value = new SimpleDateFormat("yyyyMMdd").format(MessageUtils.parseTWNDate(srcField.getValue()));
			} else {
				value = checkPadding(rule, srcField, destField);
			}
		} else {
			value = checkPadding(rule, srcField, destField);
		}
		((Field) dest.getFields().get(rule.getDestIndex())).setValue(value);
		destField = null;
		srcField = null;
	}

	/**
	 * Parts are joined in list order. With "ABCDEFG", offset 2 and length 3 give "CDE". Offset 2
	 * and length 0 give "CDEFG". Offset -3 and length 2 give "EF". Offset -3 and length 0 give
	 * "EFG". Offset 0 takes the whole value.
	 */
	private String combine(Message src, Message dest, Rule rule) {
		String result = null;
		StringBuffer value = null;
		Combine combine = null;
		Field srcField = null;
		List<Part> parts = null;
		Part part = null;
		if (MessageUtils.nil(src)) {
			return result;
		}
		combine = rule.getCombine();
		if (!MessageUtils.empty(combine.getParts())) {
			value = new StringBuffer();
			parts = combine.getParts();
			for (int i = 0; i < parts.size(); i++) {
				part = parts.get(i);
				// Offsets index characters of the field's string value, unlike the Big5 byte
				// offsets of single-field rules.
				srcField = (Field) src.getFields().get(part.getSrcIndex());
				if (part.getOffset() != 0) {
					if (part.getOffset() > 0) {
						if (part.getLength() != 0) {
							value.append(srcField.getValue().substring(part.getOffset(), part.getOffset() + part.getLength()));
						} else {
							value.append(srcField.getValue().substring(part.getOffset()));
						}
					} else if (part.getLength() != 0) {
						value.append(srcField.getValue().substring(srcField.getValue().length() + part.getOffset(), srcField.getValue().length() + part.getOffset() + part.getLength()));
					} else {
						value.append(srcField.getValue().substring(srcField.getValue().length() + part.getOffset()));
					}
				} else {
					value.append(srcField.getValue());
				}
				srcField = null;
				part = null;
			}
			parts = null;
		}
		// Only a shorter result is padded to the destination length; a longer one is kept whole.
		if (value.length() < ((Field) dest.getFields().get(rule.getDestIndex())).getLength()) {
			result = MessageUtils.align(value.toString(), combine.getPadding(), combine.getAlign(), ((Field) dest.getFields().get(rule.getDestIndex())).getLength());
		} else {
			result = value.toString();
		}
		srcField = null;
		return result;
	}

	private void convert(byte[] src, byte[] dest, String sequenceNum, String converter) {
		Class clazz = null;
		Converter instance = null;
		try {
			// A fresh converter instance is created for each call.
			clazz = Class.forName(converter);
			instance = (Converter) clazz.newInstance();
			instance.doConvert(src, dest, sequenceNum);
			instance = null;
			clazz = null;
		} catch (Exception e) {
			// Converter failures are printed and swallowed, so later converters in the list still
			// run and the caller sees no error.
			e.printStackTrace();
		} finally {
			instance = null;
			clazz = null;
		}
	}

	private void convert(Object src, byte[] dest, String converter) {
		Class clazz = null;
		Converter instance = null;
		try {
			clazz = Class.forName(converter);
			instance = (Converter) clazz.newInstance();
			instance.doConvert(src, dest);
			instance = null;
			clazz = null;
		} catch (Exception e) {
			// Failures are printed and swallowed here as well.
			e.printStackTrace();
		} finally {
			instance = null;
			clazz = null;
		}
	}

	/**
	 * The method is found by name with parameters (byte[], String, String) and must return byte[].
	 * Its output is copied over the start of dest. A failure, or output longer than dest, throws
	 * MSG_999.
	 */
	private void translate(byte[] src, byte[] dest, String translator, String method, String inEncoding, String outEncoding) throws MessageFormatException {
		Class clazz = null;
		byte[] tmp = null;
		if (src != null) {
			tmp = new byte[src.length];
			try {
				clazz = Class.forName(translator);
				// The method is invoked with this object as target, so it works as a static method
				// of the translator class.
				tmp = (byte[]) clazz.getMethod(method, new Class[] { byte[].class, String.class, String.class }).invoke(this, new Object[] { src, inEncoding, outEncoding });
				// A null return copies nothing and leaves dest as the caller allocated it.
				if (tmp != null)
					System.arraycopy(tmp, 0, dest, 0, tmp.length);
			} catch (Exception e) {
				e.printStackTrace();
				throw new MessageFormatException("MSG_999", new String[] { e.getMessage() });
			} finally {
				clazz = null;
				tmp = null;
			}
		}
	}

	private String checkPadding(Rule rule, Field srcField, Field destField) {
		String value = null;
		if (!MessageUtils.nil(rule.getPadding())) {
			// Without a source field, the padding alone is aligned to fill the destination length.
			if (rule.getSrcIndex() == -1 && !MessageUtils.nil(rule.getPadding())) {
				value = MessageUtils.align(null, rule.getPadding(), rule.getAlign(), destField.getLength());
			} else if (rule.getSrcIndex() != -1 && !MessageUtils.nil(rule.getPadding())) {
				value = MessageUtils.align(srcField.getValue(), rule.getPadding(), rule.getAlign(), destField.getLength());
			} else {
				value = srcField.getValue();
			}
		} else if (rule.getSrcIndex() != -1) {
			value = srcField.getValue();
		}
		return value;
	}

	private Object getPriAttrValue(Object instance, String propertyName) throws Exception {
		java.lang.reflect.Field clazzField = null;
		Object value = null;
		try {
			// getDeclaredField sees only fields declared on the runtime class itself, not
			// inherited ones; setAccessible allows reading private fields.
			clazzField = instance.getClass().getDeclaredField(propertyName);
			clazzField.setAccessible(true);
			value = clazzField.get(instance);
		} catch (Exception e) {
			e.printStackTrace();
			// The failure is printed and then rethrown unchanged to the caller.
			throw e;
		} finally {
			clazzField = null;
		}
		return value;
	}

	private void setPriAttrValue(Object instance, String propertyName, Object value) throws Exception {
		java.lang.reflect.Field clazzField = null;
		try {
			clazzField = instance.getClass().getDeclaredField(propertyName);
			clazzField.setAccessible(true);
			// The assigned value must be assignable to the field's type; a String written into a
			// non-String field fails here.
			clazzField.set(instance, value);
		} catch (Exception e) {
			throw e;
		} finally {
			clazzField = null;
		}
	}
}
