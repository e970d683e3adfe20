/*
 * Pairs a display text with an integer value. toString returns the text, which the controller
 * compares with the chosen item and puts into its broadcast.
 */
package agentto;

import agentto.application.shell.control.explorer.console.anticoaction.AbsAntiCoaction;

/**
 * Option consisting of a text and a value.
 */
public class AntiCoactionOption {

	final AbsAntiCoaction coaction;
	private String name;
	private int value;
	
	public AntiCoactionOption(AbsAntiCoaction coaction, String text, int itemValue ){
		this.coaction = coaction;
		name = text;
		value = itemValue;
	}
	
	public String toString(){
		return name;
	}
	
	public int getValue(){
		return value;
	}	
		
}
