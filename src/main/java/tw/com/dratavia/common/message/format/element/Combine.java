package tw.com.dratavia.common.message.format.element;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Joins parts of source fields into one destination value, padded and aligned when shorter.
 */
public class Combine implements Serializable {

	private static final long serialVersionUID = 1840260297716351530L;
	private String align;
	private String padding;
	private ArrayList<Part> parts;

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
	public ArrayList<Part> getParts() {
		return parts;
	}
	public void setParts(ArrayList<Part> parts) {
		this.parts = parts;
	}
}
