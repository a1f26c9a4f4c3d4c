/*
 * Holds one fixed-width field of a message definition as plain properties: position, width, type
 * code, starting text, alignment and current value. A clone's properties can be set without
 * touching the original, since each is an int or a String.
 */
package tw.com.dratavia.common.message.format.element;

import java.io.Serializable;

/**
 * One fixed-width field. value starts as init and is what Message.toString writes.
 */
public class Field implements Serializable, Cloneable {

	private static final long serialVersionUID = 4128870914672235907L;
	private int index;
	private int length;
	private String type;
	private String init;
	private String value;
	private String align;
	private String desc;
	private String name;

	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public int getLength() {
		return length;
	}
	public void setLength(int length) {
		this.length = length;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getInit() {
		return init;
	}
	public void setInit(String init) {
		this.init = init;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getAlign() {
		return align;
	}
	public void setAlign(String align) {
		this.align = align;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * Shallow copy. Group.clone calls it for each field, so a copied group's values can change
	 * while the cached definition keeps its own.
	 */
	public Object clone(){
		Field field = null;
		try {
			field = (Field)super.clone();
		} catch(Exception ex){
			ex.printStackTrace();
		}
		return field;
	}
}
