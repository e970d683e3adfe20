/*
 * Front end of a persistent request queue. sendWithExtras saves a WebServiceRequest row,
 * broadcasts VERIFY_MESSAGE_ACTION, then starts RequestService to drain the queue. The other
 * methods read, update, count and delete rows in the same table. The queue head comes from
 * ordering the Priority column ascending, so DeviceState rows (ordinal 0) come before High, Medium
 * and Low.
 */
package agentto;

import agentto.execution.cloudConnector.webServiceAbstractor.webServiceHelper.RequestService;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.LinkedList;

public class VerifyMessageSender {

    private final String verifyMessageAction = "VERIFY_MESSAGE_ACTION";
    Context context;

    public VerifyMessageSender(Context context) {
        this.context = context;
    }

    public void send(String url, String body, Priority priority, HttpMethod webMethod) {
        // Empty type and extra, so these rows never match getTypeMap for a non-empty type.
        sendWithExtras(url, body, priority, webMethod, "", "");
    }

    public void sendWithExtras(String url, String body, Priority priority, HttpMethod webMethod, String type, String extra) {
        WebServiceRequest request = new WebServiceRequest(context);

        request.setBody(body);
        request.setPriority(priority);
        request.setUrl(url);
        request.setWebMethod(webMethod);
        request.setType(type);
        request.setExtra(extra);

        // Saved before the broadcast and the service start, so the row is already stored when
        // either reacts.
        request.save();

        Intent it = new Intent();
        it.setAction(verifyMessageAction);
        // Only receivers holding the agentto.application.permission permission get this broadcast.
        context.sendBroadcast(it, "agentto.application.permission");
        // RequestService drains the queue.
        context.startService(new Intent(context, RequestService.class));
    }

    public void update(ContentValues values, String whereClause){
        WebServiceRequest.updateWhere(context, WebServiceRequest.class, values, whereClause);
    }

    public WebServiceRequest findFirst() {
        // A null where clause selects every row; the ascending Priority order returns the lowest
        // ordinal, and the result is null when the table is empty.
        return WebServiceRequest.findFirstAsc(context, WebServiceRequest.class, null, new String[]{"Priority"});
    }

    public int count() {
        return WebServiceRequest.countWhere(context, WebServiceRequest.class, null);
    }

    public boolean isEmpty() {
        // Runs the same query as findFirst; the queue counts as empty when no row comes back.
        return WebServiceRequest.findFirstAsc(context, WebServiceRequest.class, null, new String[]{"Priority"}) == null;
    }

    public HashMap getTypeMap(String type) {
        // Maps each row id to its extra for rows of the given type; a null type becomes the text
        // "null" through String.valueOf.
        HashMap extras = new HashMap();
        // Quotes are doubled so the value cannot break out of the SQL literal
        LinkedList<WebServiceRequest> messages = (LinkedList<WebServiceRequest>) WebServiceRequest.findAll(context, WebServiceRequest.class, "Type='" + String.valueOf(type).replace("'", "''") + "'", null);
        for (WebServiceRequest message : messages) {
            extras.put(message.getId(), message.getExtra());
        }
        return extras;
    }

    public void deleteByIds(Long... ids) {
        // A null array is a no-op, and ids with no stored row are skipped.
        if (ids == null) return;
        // Each element is unboxed to long, so a null element throws before any later id is
        // deleted.
        for (long id : ids) {
            WebServiceRequest source = WebServiceRequest.findById(context, WebServiceRequest.class, id);
            if (source != null)
                source.delete();
        }
    }
}
