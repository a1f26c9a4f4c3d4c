package tw.com.dratavia.common.message.format.element;

import java.io.Serializable;

/**
 * A piece of a source field taken by a combine: offset and length as MessageFormatCore.combine
 * reads them.
 */
public class Part implements Serializable {

	private static final long serialVersionUID = -5524731830960187442L;
	private int srcIndex;
	private int offset;
	private int length;

	public int getSrcIndex() {
		return srcIndex;
	}
	public void setSrcIndex(int srcIndex) {
		this.srcIndex = srcIndex;
	}
	public int getOffset() {
		return offset;
	}
	public void setOffset(int offset) {
		this.offset = offset;
	}
	public int getLength() {
		return length;
	}
	public void setLength(int length) {
		this.length = length;
	}
}
