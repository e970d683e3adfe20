/*
 * One queued request, stored as a row in the Request table of the WebServiceAbstractor database;
 * each @Label names a field's column. Priority is stored as its ordinal, so that column sorts
 * numerically. The Type and Extra columns let callers find rows by type later.
 */
package agentto;

import android.content.Context;

@Table(getDatabaseName = "WebServiceAbstractor", getTableName = "Request")
public class WebServiceRequest extends DatabaseHelper {

	@Label(text = "Url")
	private String url;
	@Label(text = "Body")
	private String body;
	@Label(text = "Priority")
	private int priority;
	@Label(text = "WebMethod")
	private HttpMethod webMethod;
	@Label(text = "Type")
	private String type;
	@Label(text = "Extra")
	private String extra;

	public WebServiceRequest(Context context) {
		super(context);
	}

	public String getUrl() {
		return this.url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public Priority getPriority() {
		// Reverses setPriority, e.g. a stored 2 maps back to Medium; a stored value outside 0..3
		// throws.
		return Priority.values()[priority];
	}

	public void setPriority(Priority priority) {
		this.priority = priority.ordinal();
	}

	public HttpMethod getWebMethod() {
		return this.webMethod;
	}

	public void setWebMethod(HttpMethod webMethod) {
		this.webMethod = webMethod;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getServiceName() {
		// Text before the first underscore of the method name, e.g. HTTP_GET gives "HTTP" and
		// ADNP_SEND gives "ADNP"; a null method throws.
		String temp = webMethod.toString();
		String[] parts = temp.split("_");
		return parts[0];
	}
}
