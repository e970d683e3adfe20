/*
 * Static entry point for server calls. A call either goes straight through RequestService and
 * returns its result, or is queued through one shared VerifyMessageSender and returns "" at once.
 * The isPriorityMessage or needVerify flag picks the path, and postJsonWithParams always queues.
 * get, upload and download append URL-encoded query parameters first. initialize refreshes the RSA
 * public key and reports whether that succeeded.
 */
package agentto;

import agentto.execution.cloudConnector.webServiceAbstractor.webServiceHelper.RequestService;

import android.content.Context;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONObject;
import org.json.JSONStringer;

public class WebServiceHelper {

    /**
     * Built from the Context of the first queued call and reused for every later queued call.
     */
    private static VerifyMessageSender sender;

    public static String get(Context context, String url, List params) {
        url = appendParams(url, params);
        return RequestService.callHttp(context, url, null, HttpMethod.HTTP_GET);
    }

    public static String post(Context context, String url, Priority priority, boolean isPriorityMessage) {
        // true queues the POST and returns ""; false sends it now with a null body and returns the
        // response.
        return isPriorityMessage ?
                sendMessage(context, url, null, HttpMethod.HTTP_POST, priority) :
                RequestService.callHttp(context, url, null, HttpMethod.HTTP_POST);
    }

    public static String postJson(Context context, String url, JSONStringer json, Priority priority, boolean isPriorityMessage) {
        return isPriorityMessage ?
                sendMessage(context, url, json.toString(), HttpMethod.HTTP_POST, priority) :
                RequestService.callHttp(context, url, json.toString(), HttpMethod.HTTP_POST);
    }

    public static String postJsonWithParams(Context context, String url, JSONStringer json, Priority priority, String type, String extra) {
        // Always queued, with type and extra stored on the row so getTypeMap can find it later.
        return sendMessageWithExtras(context, url, json.toString(), HttpMethod.HTTP_POST, priority, type, extra);
    }

    public static String postJsonObject(Context context, String url, JSONObject json, Priority priority, boolean isPriorityMessage) {
        return isPriorityMessage ?
                sendMessage(context, url, json.toString(), HttpMethod.HTTP_POST, priority) :
                RequestService.callHttp(context, url, json.toString(), HttpMethod.HTTP_POST);
    }

    public static void upload(Context context, String url, InputStream inputStream, int fileLen, String fileName, TransferCallback callback, List params) {
        url = appendParams(url, params);
        RequestService.uploadStream(context, url, inputStream, fileLen, fileName, callback);
    }

    public static String download(Context context, String url, OutputStream outputStream, TransferCallback callback, List params) {
        url = appendParams(url, params);
        return RequestService.downloadStream(context, url, outputStream, callback);
    }

    public static String sendAdnp(Context context, String url, Priority priority, String type, String extra) {
        return sendAdnpFlagged(context, url, priority, type, extra, true, true);
    }

    public static String sendAdnpFlagged(Context context, String url, Priority priority, String type, String extra, boolean progress, boolean needVerify) {
        // The message is a 1 or 0 progress flag, a space, then the url, e.g. progress=true with
        // "files/a" gives "1 files/a".
        String startMessage = progress ? "1 " + url : "0 " + url;

        // Verified sends are queued with an empty URL and the message as the body; otherwise
        // RequestService sends the message now.
        return needVerify ?
                sendMessageWithExtras(context, "", startMessage, HttpMethod.ADNP_SEND, priority, type, extra) :
                RequestService.sendAdnp(context, HttpMethod.ADNP_SEND, startMessage);
    }

    public static Boolean initialize(Context context) {
        try {
            // Any exception from the refresh is logged and turned into false; true means the
            // refresh returned normally.
            RequestService.refreshPublicKey(context);
        } catch (Exception e) {
            Logger.error("WebServiceHelper", "Error while getting RSA Public Key: ", e);
            return false;
        }
        return true;
    }

    private static String appendParams(String url, List params) {
        // Null or empty params leave the url unchanged.
        if (params != null && params.size() > 0) {
            // A trailing slash is dropped before "?" is added, e.g. "api/items/" with a=1 gives
            // "api/items?a=1"; a url already ending in "?" gets no second one.
            if (url.endsWith("/")) {
                url = url.substring(0, url.length() - 1);
            }
            if (!url.endsWith("?")) {
                url += "?";
            }

            // Formats the pairs as name=value joined by "&", with names and values encoded as
            // UTF-8.
            String paramsUrl = URLEncodedUtils.format(params, "utf-8");
            url += paramsUrl;
        }
        return url;
    }

    private static String sendMessage(Context context, String url, String body, HttpMethod webMethod, Priority priority) {
        // Created on first use and kept in the static field.
        if (sender == null)
            sender = new VerifyMessageSender(context);

        sender.send(url, body, priority, webMethod);

        // Returns "" because the request is only queued here; no response exists yet.
        return "";
    }

    private static String sendMessageWithExtras(Context context, String url, String body, HttpMethod webMethod, Priority priority, String type, String extra) {
        if (sender == null)
            sender = new VerifyMessageSender(context);

        sender.sendWithExtras(url, body, priority, webMethod, type, extra);

        return "";
    }
}
