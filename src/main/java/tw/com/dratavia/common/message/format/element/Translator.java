/*
 * Holds the class name, method name and two charset names of a recoding step as plain properties.
 * A clone is independent of the original because every property is a String.
 */
package tw.com.dratavia.common.message.format.element;

import java.io.Serializable;

/**
 * Names a static method (byte[], String, String) returning byte[] that recodes a message's bytes
 * before its fields are cut.
 */
public class Translator implements Serializable, Cloneable {

	private static final long serialVersionUID = 3075533125184978410L;
	private String className;
	private String methodName;
	/**
	 * Charset names such as UTF-16BE, which is the input encoding of message A in the test
	 * configuration.
	 */
	private String inEncoding;
	private String outEncoding;

	public String getClassName() {
		return className;
	}
	public void setClassName(String className) {
		this.className = className;
	}
	public String getMethodName() {
		return methodName;
	}
	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}
	public String getInEncoding() {
		return inEncoding;
	}
	public void setInEncoding(String inEncoding) {
		this.inEncoding = inEncoding;
	}
	public String getOutEncoding() {
		return outEncoding;
	}
	public void setOutEncoding(String outEncoding) {
		this.outEncoding = outEncoding;
	}
	public Object clone(){
		Translator translator = null;
		try {
			translator = (Translator)super.clone();
		} catch(Exception ex){
			ex.printStackTrace();
		}
		return translator;
	}
}
