/*
 * Holds one message layout: an id, a direction, a declared field count, an ordered list whose
 * items may be Field or Group, a map of Transforms keyed by string, and a Translator. clone copies
 * the field list item by item, so a copy can be filled in without touching the source. toString
 * renders the message by joining each field's value, or its init text when the value is null, with
 * a Group's inner fields written in place.
 */
package tw.com.dratavia.common.message.format.element;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class Message implements Serializable, Cloneable {

	private static final long serialVersionUID = -8119052082021397141L;
	private String id;
	private String direction;
	/**
	 * Stored apart from fields; nothing here keeps it equal to the list size.
	 */
	private int fieldCounts;
	private ArrayList fields;
	private HashMap<String, Transforms> transforms;
	private Translator translator;

	public String getDirection() {
		return direction;
	}
	public void setDirection(String direction) {
		this.direction = direction;
	}
	public ArrayList getFields() {
		return fields;
	}
	public void setFields(ArrayList fields) {
		this.fields = fields;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public int getFieldCounts() {
		return fieldCounts;
	}
	public void setFieldCounts(int fieldCounts) {
		this.fieldCounts = fieldCounts;
	}
	public HashMap<String, Transforms> getTransforms() {
		return transforms;
	}
	public void setTransforms(HashMap<String, Transforms> transforms) {
		this.transforms = transforms;
	}
	/**
	 * Field and Group items get their own clones, while other items and the Transforms values in
	 * the copied map stay shared with the source. If a step throws, the trace is printed and the
	 * partial copy is returned, or null if super.clone itself failed.
	 */
	public Object clone(){
		Message message = null;
		try {
			message = (Message)super.clone();
			if (this.fields != null) {
				message.fields = new ArrayList();
				for (int i=0; i<this.fields.size(); i++){
					if (this.fields.get(i) instanceof Field){
						message.fields.add(((Field)this.fields.get(i)).clone());
					} else if (this.fields.get(i) instanceof Group){
						message.fields.add(((Group)this.fields.get(i)).clone());
					} else {
						message.fields.add(this.fields.get(i));
					}
				}
			}
			if (this.transforms != null) {
				message.transforms = (HashMap)this.transforms.clone();
			}
			if(this.translator != null){
				message.translator = (Translator)this.translator.clone();
			}
		} catch(Exception ex){
			ex.printStackTrace();
		}
		return message;
	}
	public String toString(){		
		StringBuffer buffer = new StringBuffer();
		Field tmpField = null;
		Group tmpGroup = null;	
		if(fields != null && fields.size() > 0) {
			for(Object field : fields) {
					if(field instanceof Field){
						tmpField = (Field)field;
						buffer.append(tmpField.getValue()!=null?tmpField.getValue():tmpField.getInit());
						tmpField = null;
					}else if(field instanceof Group){
						tmpGroup = (Group)field;
						for(Field innerField:tmpGroup.getFields()) {
							buffer.append(innerField.getValue()!=null?
								innerField.getValue():innerField.getInit());
						}
						tmpGroup = null;
					}
			}
		}
		return buffer.toString();
	}
	
	public Translator getTranslator() {
		return translator;
	}
	public void setTranslator(Translator translator) {
		this.translator = translator;
	}
	
}
