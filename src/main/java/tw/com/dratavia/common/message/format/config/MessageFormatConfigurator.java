/*
 * Reads META-INF/messages.xml with dom4j once, in the static initializer, and builds a Message for
 * each message element under the root format element, keyed by its id. Parsing runs downward:
 * getMessages calls getFields (which recurses through getGroup), getTransforms and getTranslator,
 * and getTransform in turn calls getRules, getRule, getMap, getCombine and getParts. Every XPath
 * built by getPath matches on the root element's namespace URI plus a local name, so every format
 * element must share the root's namespace. The same initializer loads META-INF/xslmap.properties
 * as a form-id to template-path lookup, but only when messages.xml exists. Callers read results
 * through getMessageById, getFormat and getXslTemplate.
 */
package tw.com.dratavia.common.message.format.config;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;
import org.dom4j.io.XPP3Reader;

import tw.com.dratavia.common.message.format.element.Combine;
import tw.com.dratavia.common.message.format.element.Field;
import tw.com.dratavia.common.message.format.element.Group;
import tw.com.dratavia.common.message.format.element.Message;
import tw.com.dratavia.common.message.format.element.Part;
import tw.com.dratavia.common.message.format.element.Rule;
import tw.com.dratavia.common.message.format.element.Transforms;
import tw.com.dratavia.common.message.format.element.Translator;
import tw.com.dratavia.common.message.format.util.MessageUtils;

/**
 * <p>For parsing the setting in format file.</p>
 */
public abstract class MessageFormatConfigurator {

	private static final MessageFormat PATTERN_ALL = new MessageFormat("//*[namespace-uri(.)= ''{0}'' and local-name() = ''{1}'']");
	/**
	 * The single leading slash matches only the root element when used alone, or only direct
	 * children when appended after another path, as in getPath("format") + getPath("message").
	 */
	private static final MessageFormat PATTERN_SINGLE = new MessageFormat("/*[namespace-uri(.)= ''{0}'' and local-name() = ''{1}'']");


	/**
	 * Built from the root's prefix and URI so getFields can tell field children from group
	 * children by QName equality.
	 */
	private static QName fieldQName;
	private static QName groupQName;

	private static Namespace namespace;

	/**
	 * Stays null when the resource is missing or reading fails, and then getMessages returns null.
	 */
	private static Document doc;

	private static String prefix;
	private static String namespaceURI;

	/**
	 * Master messages keyed by id. A later message with a duplicate id replaces the earlier one.
	 */
	private static Map<String, Message> messageMap;

	// define object: xslt define
	private static Properties xslProperties = new Properties();
	static {
		/*
		 * Load format file
		 */
		InputStream is = null;
		XPP3Reader reader = new XPP3Reader();
		URL formatResource = MessageFormatConfigurator.class.getClassLoader().getResource("META-INF/messages.xml");
		if (formatResource != null) {
			try {
				doc = reader.read(formatResource);
				// The root's namespace is captured before anything else because every later XPath
				// and QName depends on it.
				namespaceURI = doc.getRootElement().getNamespaceURI();
				prefix = doc.getRootElement().getNamespacePrefix();
				namespace = new Namespace(prefix, namespaceURI);

				fieldQName = new QName("field", namespace);
				groupQName = new QName("group", namespace);
				// Must run last in this block, since getPath and getFields read namespaceURI and
				// the two QNames set just above.
				messageMap = getMessages();
			} catch (Exception e) {
				// Any failure here, such as a non-numeric field-counts, skips the assignment
				// above, so messageMap stays null and getMessageById and getFormat return null.
				e.printStackTrace();
			}

			// load xslt define: xslmap.properties
			try {
			    is = MessageFormatConfigurator.class.getClassLoader().getResourceAsStream("META-INF/xslmap.properties");
	            // Any failure, a missing resource included, is only reported as a warning, and
	            // xslProperties keeps whatever entries were read.
	            xslProperties.load(is);
	        } catch (Exception e) {
	            System.out.println("WARN：No xslt setting!");
	        } finally {
	            if( is != null ) {
	                try {
	                    is.close();
	                } catch (IOException e) {
	                    e.printStackTrace();
	                }
	            }
	            is = null;
	        }
		}

		reader = null;
		formatResource = null;
	}

	/**
	 * <p>Get message</p>
	 * @param id message's id
	 * @return message object
	 */
	public static Message getMessageById(String id) {

		// Returns message.clone() rather than the stored instance. The result is null for an
		// unknown id or when no format was loaded.
		if (messageMap != null) {
			Message message = messageMap.get(id);
			return message != null ? (Message) message.clone() : null;
		}

		return null;
	}

	/**
	 * <p>Get all message</p>
	 * @return map object:message
	 */
	public static Map<String, Message> getFormat() {
		if (messageMap != null) {
			// A read-only view over the live map, whose values are the stored Message instances,
			// not clones.
			return Collections.unmodifiableMap(messageMap);
		}

		return null;
	}

	/**
	 * get xsl-path by formId
	 * @param formId formId to match path
	 * @return xsl template path
	 */
	public static String getXslTemplate(String formId) {
	    // Null when formId has no entry or when xslmap.properties was never read.
	    return xslProperties.getProperty(formId);
	}

	/**
	 * <p>Get XPath</p>
	 * @param namespaceURI namespaceURI
	 * @param tagName tag name
	 * @param singleNode Is that a single node
	 * @return XPath
	 */
	private static final String getPath(String namespaceURI, String tagName, boolean singleNode) {

		// MessageFormat fills {0} with the namespace URI and {1} with the tag name, in that order.
		String[] args = { namespaceURI, tagName };

		if (singleNode) {
			return MessageFormatConfigurator.PATTERN_SINGLE.format(args);
		} else {

			return MessageFormatConfigurator.PATTERN_ALL.format(args);
		}
	}

	/**
	 * <p>Get XPath</p>
	 * @param tagName tag name
	 * @param singleNode Is that a single node
	 * @return XPath
	 */
	private static final String getPath(String tagName, boolean singleNode) {
		// Always uses the root element's namespace URI captured at load time.
		return getPath(namespaceURI, tagName, singleNode);
	}

	/**
	 * <p>Get XPath</p>
	 * @param tagName tag name
	 * @return XPath
	 */
	private static final String getPath(String tagName) {
		return getPath(tagName, true);
	}

	/**
	 * <p>Is null value</p>
	 * @param value data
	 * @return true if null
	 */
	private static final boolean nil(String value) {
		// True for null, empty or whitespace-only text, so an attribute such as index="  " is
		// treated as absent and gets the caller's default.
		return !((value != null) && !"".equals(value.trim()));
	}

	/**
	 * <p>Get all messages</p>
	 * @return map
	 */
	private static final Map<String, Message> getMessages() {
		Map<String, Message> msgs = null;
		List<Element> list = null;
		Message msg = null;

		if (doc != null) {
			msgs = new HashMap<String, Message>();
			// The absolute path selects the root element named format, then its message children,
			// both in the root's namespace.
			list = doc.selectNodes(getPath("format") + getPath("message"));
			if (list != null && list.size() > 0) {
				for (Element element : list) {
					msg = new Message();
					msg.setId(element.attributeValue("id"));
					msg.setDirection(element.attributeValue("direction"));
					// field-counts is required. Integer.parseInt throws NumberFormatException on a
					// missing or non-numeric value, which aborts loading of every message.
					msg.setFieldCounts(Integer.parseInt(element.attributeValue("field-counts")));
					// field-counts sizes the list, so each field or group index must be below it.
					msg.setFields(getFields(element, msg.getFieldCounts()));
					msg.setTransforms(getTransforms(element));
					msg.setTranslator(getTranslator(element));

					msgs.put(msg.getId(), msg);

					msg = null;
					element = null;
				}
				list = null;
			}
		}
		return msgs;
	}

	/**
	 * <p>Get all fields</p>
	 * @param message message element
	 * @param fieldCounts field counts
	 * @return fields
	 */
	private static final ArrayList<Field> getFields(Element message, int fieldCounts) {
		ArrayList fields = null;
		List<Element> list = null;
		Object object = null;
		int index = 0;

		if (message == null) {
			return null;
		}

		// pre-fill the list so fields and groups can be placed by their index
		fields = new ArrayList(fieldCounts);
		// Slots with no matching child stay null. An index at or beyond fieldCounts makes set
		// throw IndexOutOfBoundsException.
		for (int i = 0; i < fieldCounts; i++) {
			fields.add(null);
		}

		list = message.elements();
		if (list != null && list.size() > 0) {
			for (Element element : list) {
				if (!element.getParent().equals(message)){
					continue;
				}

				// Children that are neither field nor group leave object null and are skipped.
				if (element.getQName().equals(fieldQName)) {
					object = getField(element);
					index = ((Field) object).getIndex();
				} else if (element.getQName().equals(groupQName)) {
					object = getGroup(element);
					index = ((Group) object).getIndex();
				}

				if (object != null) {
					// Placement follows the child's own index attribute, not document order. For
					// example, a field with index 2 listed first still lands in slot 2. If two
					// children share an index, the later one wins.
					fields.set(index, object);
				}

				object = null;
				element = null;
			}
			list = null;
		}

		return fields;
	}

	/**
	 * <p>Get field</p>
	 * @param element xml element
	 * @return field
	 */
	private static final Field getField(Element element) {
		Field field = null;
		String tmp = null;

		if (element == null) {
			return null;
		}

		field = new Field();
		field.setDesc(element.attributeValue("desc"));
		tmp = element.attributeValue("index");
		// A missing index or length defaults to 0, so unnumbered fields all compete for slot 0.
		field.setIndex(!nil(tmp) ? Integer.parseInt(tmp) : 0);
		tmp = element.attributeValue("length");
		field.setLength(!nil(tmp) ? Integer.parseInt(tmp) : 0);
		tmp = element.attributeValue("name");
		if (!nil(tmp)) {
			field.setName(tmp);
		}
		field.setType(element.attributeValue("type"));

		tmp = element.attributeValue("init");
		if (!nil(tmp)) {
			field.setInit(tmp);
		} else {
			// Without init, getInit supplies the default once at load time, so D and T hold the
			// load date and time.
			field.setInit(getInit(field.getType(), field.getLength()));
		}
		// The value starts as the init text, either the attribute or the generated default.
		field.setValue(field.getInit());

		tmp = element.attributeValue("align");
		if (!nil(tmp)) {
			field.setAlign(tmp);
		} else {
			// Alignment defaults to L when the attribute is absent or blank.
			field.setAlign("L");
		}

		return field;
	}

	/**
	 * <p>Get group</p>
	 * @param element xml element
	 * @return group
	 */
	private static final Group getGroup(Element element) {
		Group group = null;
		String tmp = null;

		if (element == null) {
			return null;
		}

		group = new Group();

		tmp = element.attributeValue("index");
		group.setIndex(!nil(tmp) ? Integer.parseInt(tmp) : 0);
		tmp = element.attributeValue("count");
		group.setCount(!nil(tmp) ? Integer.parseInt(tmp) : 0);
		tmp = element.attributeValue("max-repeat-time");
		// count, max-repeat-time and repeatable fall back to 0, 0 and false.
		group.setMaxRepeatTimes(!nil(tmp) ? Integer.parseInt(tmp) : 0);
		tmp = element.attributeValue("repeatable");
		group.setRepeatable(!nil(tmp) ? Boolean.parseBoolean(tmp) : false);
		group.setName(element.attributeValue("name"));
		// Recursion: the group's own children fill a list of size count, so groups can nest like
		// fields.
		group.setFields(getFields(element, group.getCount()));

		return group;
	}

	/**
	 * <p>Get transform</p>
	 * @param message xml element
	 * @return transforms
	 */
	private static final HashMap<String, Transforms> getTransforms(Element message) {
		HashMap<String, Transforms> transforms = null;
		List<Element> list = null;
		Transforms transform = null;

		if (message == null) {
			return null;
		}

		transforms = new HashMap<String, Transforms>();
		// The // path searches the whole document, so the parent check below keeps only transforms
		// that are direct children of this message.
		list = message.selectNodes(getPath("transforms", false));
		if (list != null && list.size() > 0) {
			for (Element element : list) {
				if (!element.getParent().equals(message))
					continue;
				transform = getTransform(element);
				if (transform != null) {
					// Each transform is registered under both its to value and its class name, so
					// one object can sit under two keys. A transform with neither is dropped, and
					// a repeated key keeps the last transform.
					if (!MessageUtils.nil(transform.getTo())) {
						transforms.put(transform.getTo(), transform);
					}
					if (!MessageUtils.nil(transform.getClassName())) {
						transforms.put(transform.getClassName(), transform);
					}
				}

				element = null;
			}
			list = null;
		}
		return transforms;
	}

	/**
	 * <p>Get translator</p>
	 * @param message xml element
	 * @return translator
	 */
	private static final Translator getTranslator(Element message) {
		Translator translator = null;
		List<Element> list = null;
		Element element = null;

		if (message == null) {
			return null;
		}

		list = message.selectNodes(getPath("translator", false));
		if (list != null && list.size() > 0) {
			translator = new Translator();

			// The search covers the whole document, so take the first translator of this message.
			for (Element candidate : list) {
				if (element == null && candidate.getParent().equals(message)) {
					element = candidate;
				}
			}

			// Returns null when translators exist only under other messages.
			if(element == null) {
				return null;
			}

			// Attributes are copied as is, so an absent one stays null on the Translator.
			translator.setClassName(element.attributeValue("class"));
			translator.setMethodName(element.attributeValue("method"));
			translator.setInEncoding(element.attributeValue("in-encoding"));
			translator.setOutEncoding(element.attributeValue("out-encoding"));

			list = null;
			element = null;
		}
		return translator;
	}

	/**
	 * <p>Get combine</p>
	 * @param element xml element
	 * @return combine
	 */
	private static final Combine getCombine(Element element) {
		Combine combine = null;
		if (element == null) {
			return null;
		}

		combine = new Combine();
		// align and padding are copied without defaults, unlike fields and rules.
		combine.setAlign(element.attributeValue("align"));
		combine.setPadding(element.attributeValue("padding"));
		combine.setParts(getParts(element));

		return combine;
	}

	/**
	 * <p>Get transform</p>
	 * @param element xml element
	 * @return transform
	 */
	private static final Transforms getTransform(Element element) {
		Transforms transforms = null;

		if (element == null) {
			return null;
		}

		transforms = new Transforms();
		// to and class double as the lookup keys in getTransforms.
		transforms.setTo(element.attributeValue("to"));
		transforms.setClassName(element.attributeValue("class"));
		transforms.setRules(getRules(element));
		transforms.setConverters(getConverters(element));

		return transforms;
	}

	/**
	 * <p>Get rules</p>
	 * @param transform xml element
	 * @return rules
	 */
	private static final ArrayList<Rule> getRules(Element transform) {
		ArrayList<Rule> rules = null;
		List<Element> list = null;
		Rule rule = null;

		if (transform == null) {
			return null;
		}

		rules = new ArrayList<Rule>();
		// The search spans the whole document, so the parent check keeps only this transform's own
		// rules, in document order.
		list = transform.selectNodes(getPath("rule", false));
		if (list != null && list.size() > 0) {
			for (Element element : list) {
				if (!element.getParent().equals(transform)) {
					continue;
				}

				rule = getRule(element);
				if (rule != null) {
					rules.add(rule);
				}

				element = null;
			}
			list = null;
		}

		return rules;
	}

	/**
	 * <p>Get parts</p>
	 * @param combine xml element
	 * @return parts
	 */
	private static final ArrayList<Part> getParts(Element combine) {
		ArrayList<Part> parts = null;
		List<Element> list = null;
		Part part = null;

		if (combine == null) {
			return null;
		}

		parts = new ArrayList<Part>();
		// Prefixing the combine's unique path limits the search to its descendants, and the parent
		// check then drops parts nested deeper.
		list = combine.selectNodes(combine.getUniquePath() + getPath("part", false));
		if (list != null && list.size() > 0) {
			for (Element element : list) {
				if (!element.getParent().equals(combine)) {
					continue;
				}

				part = getPart(element);
				if (part != null) {
					parts.add(part);
				}

				element = null;
			}
			list = null;
		}
		return parts;
	}

	/**
	 * <p>Get converters</p>
	 * @param transform xml element
	 * @return converters
	 */
	private static final ArrayList<String> getConverters(Element transform) {
		ArrayList<String> converters = null;
		List<Element> list = null;

		if (transform == null) {
			return null;
		}

		converters = new ArrayList<String>();
		list = transform.selectNodes(getPath("converter", false));
		if (list != null && list.size() > 0) {
			for (Element element : list) {
				// Converters count only as grandchildren of the transform, one wrapping element
				// down. Each contributes its text content, in document order.
				if (!element.getParent().getParent().equals(transform)) {
					continue;
				}

				if (converters != null) {
					converters.add(element.getStringValue());
				}
				element = null;
			}
			list = null;
		}

		return converters;
	}

	/**
	 * <p>Get rule</p>
	 * @param element rule element
	 * @return rule
	 */
	private static final Rule getRule(Element element) {
		Rule rule = null;
		String tmp = null;

		if (element == null) {
			return null;
		}

		rule = new Rule();
		tmp = element.attributeValue("align");
		if (!nil(tmp)) {
			rule.setAlign(tmp);
		} else {
			// Like fields, rules default to L alignment when the attribute is blank.
			rule.setAlign("L");
		}
		rule.setDesc(element.attributeValue("desc"));
		tmp = element.attributeValue("dest-index");
		// dest-index, src-index, index and offset each default to 0 when absent.
		rule.setDestIndex(!nil(tmp) ? Integer.parseInt(tmp) : 0);
		rule.setDestType(element.attributeValue("dest-type"));
		rule.setPadding(element.attributeValue("padding"));
		tmp = element.attributeValue("src-index");
		rule.setSrcIndex(!nil(tmp) ? Integer.parseInt(tmp) : 0);
		rule.setSrcType(element.attributeValue("src-type"));
		rule.setField(element.attributeValue("field"));
		tmp = element.attributeValue("index");
		rule.setIndex(!nil(tmp) ? Integer.parseInt(tmp) : 0);
		tmp = element.attributeValue("offset");
		rule.setOffset(!nil(tmp) ? Integer.parseInt(tmp) : 0);
		rule.setMap(getMap(element));

		List list = element.selectNodes(element.getUniquePath() + getPath("combine", false));
		// Only the first combine found under this rule is examined, and it is used only when the
		// rule is its direct parent.
		if (!MessageUtils.empty(list) && ((Element) list.get(0)).getParent().equals(element)) {
			rule.setCombine(getCombine((Element) list.get(0)));
		}

		return rule;
	}

	/**
	 * <p>Get part</p>
	 * @param element part element
	 * @return part
	 */
	private static final Part getPart(Element element) {
		Part part = null;
		String tmp = null;

		if (element == null) {
			return null;
		}

		part = new Part();
		tmp = element.attributeValue("length");
		part.setLength(!nil(tmp) ? Integer.parseInt(tmp) : 0);
		tmp = element.attributeValue("src-index");
		part.setSrcIndex(!nil(tmp) ? Integer.parseInt(tmp) : 0);
		tmp = element.attributeValue("offset");
		part.setOffset(!nil(tmp) ? Integer.parseInt(tmp) : 0);

		return part;
	}

	/**
	 * <p>Get entry</p>
	 * @param rule rule element
	 * @return map
	 */
	private static final Map<String, String> getMap(Element rule) {
		List<Element> list = null;
		Map<String, String> entries = null;

		if (rule != null) {
			entries = new HashMap<String, String>();
			// This matches entry children of map elements anywhere in the document, and the
			// grandparent check keeps only entries of this rule's own map. If a key is repeated,
			// the later value wins.
			list = rule.selectNodes(getPath("map", false) + getPath("entry"));
			if (list != null && list.size() > 0) {
				for (Element element : list) {
					if (!element.getParent().getParent().equals(rule)) {
						continue;
					}

					entries.put(element.attributeValue("key"), element.attributeValue("value"));
					element = null;
				}
				list = null;
			}
		}
		return entries;
	}

	/**
	 * <p>Initialize field</p>
	 * @param type field type
	 * @param length field length
	 * @return data
	 */
	private static String getInit(String type, int length) {
		String base = null;
		StringBuffer buf = new StringBuffer();
		// X fills length spaces and 9 fills length zeros. For example, type 9 with length 4 gives
		// "0000".
		if ("X".equalsIgnoreCase(type) || "9".equalsIgnoreCase(type)) {
			if ("X".equalsIgnoreCase(type)) {
				base = " ";
			} else if ("9".equalsIgnoreCase(type)) {
				base = "0";
			}
			for (int i = 0; i < length; i++) {
				buf.append(base);
			}
		} else if ("D".equalsIgnoreCase(type)) {
			// Length is ignored for D and T. A D field of length 6 still gets the 8-character
			// yyyyMMdd date, and T gets 6-character HHmmss.
			buf.append(new SimpleDateFormat("yyyyMMdd").format(new java.util.Date()));
		} else if ("T".equalsIgnoreCase(type)) {
			buf.append(new SimpleDateFormat("HHmmss").format(new java.util.Date()));
		} else if ("TWND".equalsIgnoreCase(type)) {
      // Length is ignored here as well. The text comes entirely from
      // MessageUtils.getSystemDayInTWNYear.
      buf.append(MessageUtils.getSystemDayInTWNYear());
    }else {
			// Any other type, null included, gets length spaces, the same as X.
			base = " ";
			for (int i = 0; i < length; i++) {
				buf.append(base);
			}
		}

		return buf.toString();
	}
}
