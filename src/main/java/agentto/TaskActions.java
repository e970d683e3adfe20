/*
 * Sends task commands for one task id to a server base URL. approve, cancel, complete and reject
 * post {"taskId": id} to the base plus the action name, and update also sends the properties as a
 * JSON array. Every action uses WebServiceHelper.postJson with Medium priority on the queued path,
 * so it stores the request for RequestService and returns. A null base URL turns every action into
 * a no-op. The property accessors read the same array that update sends.
 */
package agentto;

import android.app.Activity;

import org.json.JSONArray;
import org.json.JSONStringer;

import java.util.Arrays;

public class TaskActions extends BaseController {

    private String[] taskProperties;
    private String taskId;
    private String baseUrl;

    public TaskActions(Activity activity, String taskId, String[] taskProperties, String urlBase){
        super(activity);

        this.taskId = taskId;
        this.taskProperties = taskProperties;
        // Adds a trailing slash when missing, e.g. "api/tasks" becomes "api/tasks/", so approve
        // posts to "api/tasks/Approve". A null base stays null.
        this.baseUrl = urlBase != null && !urlBase.endsWith("/") ? urlBase + "/" : urlBase;
    }

    /**
     * Leaves the task id, properties and base URL null, so every action does nothing until
     * setBaseUrl is called.
     */
    public TaskActions(Activity activity){
        super(activity);
    }

    public String[] getTaskProperties() {
        return taskProperties;
    }

    /**
     * The request is queued rather than sent, so returning normally means the request was stored,
     * not that the server approved it.
     */
    public void approve() throws Exception{
        try {
            if (baseUrl != null) {
                JSONStringer json = new JSONStringer()
                        .object()
                        .key("taskId").value(taskId)
                        .endObject();
                String approveUrl = baseUrl + "Approve";
                WebServiceHelper.postJson(activity.getApplicationContext(), approveUrl, json, Priority.Medium, true);
            }
        } catch (Exception e) {
            // Replaces the failure with a new Exception that has no message or cause; reject does
            // the same, while cancel, complete and update print the trace instead.
            throw new Exception();
        }
    }

    public void cancel(){
        try {
            if (baseUrl != null) {
                JSONStringer json = new JSONStringer()
                        .object()
                        .key("taskId").value(taskId)
                        .endObject();
                String approveUrl = baseUrl + "Cancel";
                WebServiceHelper.postJson(activity.getApplicationContext(), approveUrl, json, Priority.Medium, true);
            }
        } catch (Exception cuea) {
            // Failures are printed and not thrown, so the caller of cancel gets no signal that the
            // post failed.
            cuea.printStackTrace();
        }
    }

    public void complete(){
        try {
            if (baseUrl != null) {
                JSONStringer json = new JSONStringer()
                        .object()
                        .key("taskId").value(taskId)
                        .endObject();
                String approveUrl = baseUrl + "Complete";
                WebServiceHelper.postJson(activity.getApplicationContext(), approveUrl, json, Priority.Medium, true);
            }
        } catch (Exception cuea) {
            cuea.printStackTrace();
        }
    }

    public void reject() throws Exception{
        try {
            if (baseUrl != null) {
                JSONStringer json = new JSONStringer()
                        .object()
                        .key("taskId").value(taskId)
                        .endObject();
                String approveUrl = baseUrl + "Reject";
                WebServiceHelper.postJson(activity.getApplicationContext(), approveUrl, json, Priority.Medium, true);
            }
        } catch (Exception e) {
            throw new Exception();
        }
    }

    public void update(){
        try {
            if (baseUrl != null) {
                // The properties become a JSON array in their given order; a null array passes
                // null to value().
                JSONStringer json = new JSONStringer()
                        .object()
                        .key("taskId").value(taskId)
                        .key("taskProperties").value(taskProperties != null ? new JSONArray(Arrays.asList(taskProperties)) : null)
                        .endObject();
                String updateUrl = baseUrl + "Update";
                WebServiceHelper.postJson(activity.getApplicationContext(), updateUrl, json, Priority.Medium, true);
            }
        } catch (Exception cuea) {
            cuea.printStackTrace();
        }
    }

    public String getProperty(int propertyId){
        // Needs a set array and an id below its length, or the indexing throws. A negative id, or
        // a null entry, gives "".
        return propertyId >= 0 && taskProperties[propertyId] != null ? taskProperties[propertyId] : "";
    }

    public String[] getPropertyList(){
        return taskProperties;
    }

    /**
     * Stores the reference itself, so later changes to the caller's array show up in getProperty
     * and update.
     */
    public void setTaskProperties(String[] taskProperties) {
        this.taskProperties = taskProperties;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /**
     * Stored as given, without the constructor's trailing-slash step, so a base without "/" gives
     * URLs like "api/tasksApprove".
     */
    public void setBaseUrl(String baseUrl){
        this.baseUrl = baseUrl;
    }
}
