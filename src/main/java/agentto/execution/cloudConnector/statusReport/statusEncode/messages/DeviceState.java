package agentto.execution.cloudConnector.statusReport.statusEncode.messages;

import agentto.execution.cloudConnector.statusReport.statusEncode.StatusMessage;
import agentto.DeviceStateType;
import agentto.Priority;

import android.content.Context;

/**
 * Defines a state type status message  
 * 
 */
public class DeviceState extends StatusMessage{

	public DeviceStateType State;
	public String AntiCoaction;
	public String IsTest;
	public long OccurrenceRowId;
	public String CategoryId;
	public String TestTarget;

	/**
	 * OccurrenceRowId stays 0 with this constructor, and TestTarget is always empty.
	 */
	public DeviceState(Context context, DeviceStateType state, String antiCoaction, String isTest, String categoryId){
		super(context);
		this.setState(state);
		this.AntiCoaction = antiCoaction;
		this.IsTest = isTest;
		this.CategoryId = categoryId;
		this.TestTarget = "";
		// Must follow super(context), which sets Priority to Medium; this overrides it with
		// DeviceState.
		super.setPriority(Priority.DeviceState);
	}
	
	public DeviceState(Context context, DeviceStateType state, String antiCoaction, String isTest, long occurrenceRowId, String categoryId){
		super(context);
		this.setState(state);
		this.AntiCoaction = antiCoaction;
		this.IsTest = isTest;
		this.OccurrenceRowId = occurrenceRowId;
		this.CategoryId = categoryId;
		this.TestTarget = "";
		super.setPriority(Priority.DeviceState);
	}
	
	public void setState(DeviceStateType state)
	{
		this.State = state;
	}
}
