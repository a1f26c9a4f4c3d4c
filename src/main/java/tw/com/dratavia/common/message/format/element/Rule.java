/*
 * Holds the settings of one mapping step as plain properties. Beyond the links, a step may cut the
 * source at offset, swap its value through map, build it from several parts with combine, and pad
 * or align it.
 */
package tw.com.dratavia.common.message.format.element;

import java.io.Serializable;
import java.util.Map;

/**
 * One mapping step of a transforms entry. field and index link an object attribute to a message
 * field; srcIndex and destIndex link two messages.
 */
public class Rule implements Serializable, Cloneable {

	private static final long serialVersionUID = 6392208771582120154L;
	private String align;
	private String padding;
	private String field;
	private int index;
	private int srcIndex;
	private int destIndex;
	/**
	 * Negative values count back from the end of the source; in the reply test, -3 takes its last
	 * bytes.
	 */
	private int offset;
	/**
	 * Keys are source values and entries are their replacements, as in B mapped to NG for the
	 * reply.
	 */
	private Map<String, String> map;
	private Combine combine;
	private String desc;
	private String destType;
	private String srcType;

	public String getAlign() {
		return align;
	}
	public void setAlign(String align) {
		this.align = align;
	}
	public String getPadding() {
		return padding;
	}
	public void setPadding(String padding) {
		this.padding = padding;
	}
	public String getField() {
		return field;
	}
	public void setField(String field) {
		this.field = field;
	}
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public int getSrcIndex() {
		return srcIndex;
	}
	public void setSrcIndex(int srcIndex) {
		this.srcIndex = srcIndex;
	}
	public int getDestIndex() {
		return destIndex;
	}
	public void setDestIndex(int destIndex) {
		this.destIndex = destIndex;
	}
	public int getOffset() {
		return offset;
	}
	public void setOffset(int offset) {
		this.offset = offset;
	}
	public Map<String, String> getMap() {
		return map;
	}
	public void setMap(Map<String, String> map) {
		this.map = map;
	}
	public Combine getCombine() {
		return combine;
	}
	public void setCombine(Combine combine) {
		this.combine = combine;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public void setDestType(String destType) {
		this.destType = destType;
	}
	public void setSrcType(String srcType) {
		this.srcType = srcType;
	}
	/**
	 * Shallow copy: the map and the Combine object stay shared with this rule, so changing them
	 * through the copy also changes the original.
	 */
	public Object clone(){
		Rule rule = null;
		try {
			rule = (Rule)super.clone();
		} catch(Exception ex){
			ex.printStackTrace();
		}
		return rule;
	}
}
