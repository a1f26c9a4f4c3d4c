package tw.com.dratavia.common.message.format;

/**
 * A caller's bean: MessageFormatCore reads and writes its private fields by name.
 */
public class Order {
	String code;
	String amount;
	String memo;
}
