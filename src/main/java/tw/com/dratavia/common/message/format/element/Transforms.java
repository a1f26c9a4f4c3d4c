/*
 * Describes one transformation of a message: a target named by to, a class name, an ordered list
 * of Rule objects and a list of converter names. clone gives the copy its own list of cloned Rules
 * and its own converter list, so editing either list on the copy leaves the source unchanged.
 */
package tw.com.dratavia.common.message.format.element;

import java.io.Serializable;
import java.util.ArrayList;

public class Transforms implements Serializable, Cloneable {

	private static final long serialVersionUID = 7692470605740805625L;
	private String to;
	private String className;
	private ArrayList<Rule> rules;
	private ArrayList<String> converters;
	
	public ArrayList getRules() {
		return rules;
	}
	public void setRules(ArrayList<Rule> rules) {
		this.rules = rules;
	}
	public String getTo() {
		return to;
	}
	public void setTo(String to) {
		this.to = to;
	}
	public ArrayList<String> getConverters() {
		return converters;
	}
	public void setConverters(ArrayList<String> converters) {
		this.converters = converters;
	}
	public String getClassName() {
		return className;
	}
	public void setClassName(String className) {
		this.className = className;
	}
	/**
	 * The instance built first is replaced by super.clone; if anything throws, the trace is
	 * printed and whatever was copied so far is returned.
	 */
	public Object clone(){
		Transforms transforms = new Transforms();
		try {
			transforms = (Transforms)super.clone();
			if (this.rules != null) {
				transforms.rules = new ArrayList<Rule>();
				for(int i=0; i<this.rules.size(); i++) {
					transforms.rules.add((Rule)this.rules.get(i).clone());
				}
			}
			if (this.converters != null) {
				transforms.converters = new ArrayList<String>();
				for(int i=0; i<this.converters.size(); i++) {
					transforms.converters.add(this.converters.get(i));
				}
			}
		} catch(Exception ex){
			ex.printStackTrace();
		}
		return transforms;
	}
	
}
