package tw.com.dratavia.common.message.format.element;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A block of fields inside a message, placed by index. Its own fields are indexed from 0.
 */
public class Group implements Serializable, Cloneable {

	private static final long serialVersionUID = -2203585749174427731L;
	private int index;
	private int count;
	private int maxRepeatTimes;
	private boolean repeatable;
	private String name;
	private ArrayList<Field> fields;

	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public void setMaxRepeatTimes(int maxRepeatTimes) {
		this.maxRepeatTimes = maxRepeatTimes;
	}
	public void setRepeatable(boolean repeatable) {
		this.repeatable = repeatable;
	}
	public void setName(String name) {
		this.name = name;
	}
	public ArrayList<Field> getFields() {
		return fields;
	}
	public void setFields(ArrayList<Field> fields) {
		this.fields = fields;
	}
	/**
	 * Entries are copied one by one as in Message.clone, so the copy never shares a Field with
	 * this group.
	 */
	public Object clone(){
		Group group = null;
		try {
			group = (Group)super.clone();
			if (this.fields != null) {
				ArrayList copy = new ArrayList();
				for (int i=0; i<this.fields.size(); i++){
					Object entry = this.fields.get(i);
					if (entry instanceof Field){
						copy.add(((Field)entry).clone());
					} else if (entry instanceof Group){
						copy.add(((Group)entry).clone());
					} else {
						copy.add(entry);
					}
				}
				group.fields = copy;
			}
		} catch(Exception ex){
			ex.printStackTrace();
		}
		return group;
	}
}
