/*
 * Persistent model of a task or suggestion notification. NotificationItem supplies the shared
 * columns and lookup, and the five annotated fields add their own columns, each named by its Label
 * text.
 */
package agentto;

import android.content.Context;

/**
 * A Task or Suggestion notification. Rows are stored in TaskNotificationItem, the table the task
 * list and the advisor query.
 */
@Table(getDatabaseName = "Notification", getTableName = "TaskNotificationItem")
public class TaskItem extends NotificationItem {

	public TaskItem(Context context) {
		super(context);
	}

	@Label(text = "TaskId")
	private String taskId;

	@Label(text = "Url")
	private String url;

	@Label(text = "WorkflowId")
	private String workflowId;

	@Label(text = "TaskType")
	private ConnectionType taskType;

	/**
	 * SuggestionController opens the Url only when this is ClientType.Web; any other value,
	 * including null, shows the item as a dialog.
	 */
	@Label(text = "ResolutionPanelType")
	private ClientType resolutionPanelType;

	public void setTaskId(String value) {
		taskId = value;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setUrl(String value) {
		url = value;
	}

	public String getUrl() {
		return url;
	}

	public void setWorkflowId(String value) {
		workflowId = value;
	}

	public void setTaskType(ConnectionType value) {
		taskType = value;
	}

	public ConnectionType getTaskType() {
		return taskType;
	}

	public void setResolutionPanelType(ClientType value) {
		resolutionPanelType = value;
	}

	public ClientType getResolutionPanelType() {
		return resolutionPanelType;
	}
}
