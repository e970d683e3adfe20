/*
 * Drains a persisted queue of outgoing requests on the IntentService worker thread and offers
 * static helpers for the network calls that requests and other callers need. Each stored request
 * goes out over HTTPS or through the ADNP client, may trigger a chat or panic broadcast, and is
 * deleted once handled. A failed drain posts a retry to a main-looper handler with a delay that
 * doubles per failure. The HTTPS, ADNP, upload and download helpers send the stored auth token and
 * invalidate it on a refusal. The ADNP path can also refresh the stored public key on a
 * cryptographic failure. The static handler, ADNP client and retry delay are shared by every
 * instance and helper, and checked exceptions leave the helpers unchecked through sneakyThrow.
 */
package agentto.execution.cloudConnector.webServiceAbstractor.webServiceHelper;

import agentto.Base64Helper;
import agentto.AdnpClient;
import agentto.AdnpResponse;
import agentto.DeleteRequestRunnable;
import agentto.DeviceStateType;
import agentto.HttpMethod;
import agentto.LearningBroadcaster;
import agentto.Logger;
import agentto.Priority;
import agentto.ResponseCode;
import agentto.RsaEncryption;
import agentto.StringIds2;
import agentto.Stopwatch;
import agentto.AuthTokens;
import agentto.TransferCallback;
import agentto.VerifyMessageSender;
import agentto.WebServiceRequest;

import android.annotation.TargetApi;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.SequenceInputStream;
import java.net.URL;
import java.nio.charset.MalformedInputException;
import java.security.spec.InvalidKeySpecException;
import java.util.Scanner;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class RequestService extends IntentService {

	private static final String LOG_TAG = "CC CallWebService";
	
	/**
	 * Delay in seconds used for the first retry after a failed drain, and restored after each
	 * request that is handled.
	 */
	private static final long DEFAULT_RETRY_DELAY = 15; // seconds
	
	/**
	 * Main-looper handler that receives the delayed retry runnables; it is assigned in
	 * onHandleIntent.
	 */
	private static Handler handler;
	/**
	 * Created lazily by sendAdnpWithRetry and reused across calls; sendRequests closes it at the
	 * end of every drain but keeps the reference.
	 */
	private static AdnpClient adnpClient;
	
	/**
	 * Used as the action of the panic broadcast, while the next five strings are the keys of its
	 * extras.
	 */
	public static String panicIncidentIdExtra = "PANIC_INCIDENT_ID";
	public static String panicIdExtra = "PANIC_ID";
	public static String shortUrlExtra = "SHORT_URL";
	public static String panicPasswdExtra = "PANIC_PASSWD";
	public static String occIdExtra = "OCC_ID";
	public static String panicEntryDateExtra = "PANIC_ENTRY_DATE";
	
	public static String actionPrefix = "agentto.intent.action.";
	
	/**
	 * The request type is appended to this prefix to form the chat broadcast action, e.g. type
	 * "Chat" gives "agentto.intent.action.Chat".
	 */
	public static String chatActionPrefix = "agentto.intent.action.";
	/**
	 * Key of the chat broadcast extra that carries the request's extra string.
	 */
	public static String callExtra = "CALL_EXTRA";
	public static String callResult = "CALL_RESULT";
	
	/**
	 * Action broadcast when an ADNP response reports EndPointNotFound.
	 */
	public static String endPointAction = "agentto.intent.action.endPoint";
	/**
	 * Current back-off, shared process-wide because it is static: 15, then 30, then 60 seconds
	 * after successive failed drains, and back to 15 once a request is handled.
	 */
	private static long retryDelaySeconds = DEFAULT_RETRY_DELAY;
	
	public RequestService() {
		super("RequestService");
	}
	
	@TargetApi(Build.VERSION_CODES.CUPCAKE)
    public RequestService(String name) {
		super(name);
	}
	
	/**
	 * Runs a drain on the given instance outside onHandleIntent; it is the same synchronized
	 * method, so two drains on one instance never overlap.
	 */
	public static void sendRequestsFrom(RequestService requestService) {
		requestService.sendRequests();
	}

	/**
	 * Repeatedly takes the first stored request, sends it by its service name, broadcasts any
	 * result, deletes it and asks for the next, until findFirst returns null. A request is deleted
	 * only when everything before the delete completes without throwing. Any exception ends the
	 * drain and leaves the current request stored. The catch then schedules a
	 * DeleteRequestRunnable on the handler and doubles the delay.
	 */
	private synchronized void sendRequests() {
		Logger.info("CC Thread", "SendRequests on thread:"+android.os.Process.myTid());
		Logger.debug("CC RequestQueue", "SendRequests started");
		
		try {
			// The count only feeds the learning broadcast and the log; the loop is driven by
			// findFirst alone.
			final VerifyMessageSender vms = new VerifyMessageSender(this);
	        final int count = vms.count();
			
			if (count > 0)
				LearningBroadcaster.broadcastLearning(this, "RQ", count);
			
			Logger.debug("CC RequestQueue", "Current queue size: " + count);
			
			WebServiceRequest webServiceRequest = vms.findFirst();
			
			while (webServiceRequest != null) {
				Logger.debug("CC RequestQueue", "Will send request");
				
				// Stays empty for service names other than HTTP and ADNP, so such a request is
				// sent nowhere but is still deleted after the panic check.
				String result = "";
				if (webServiceRequest.getServiceName().equals("HTTP")) {
					Logger.debug("CC RequestQueue", "Protocol : HTTP");
					result = callHttp(this, 
							webServiceRequest.getUrl(), 
							webServiceRequest.getBody(), 
							webServiceRequest.getWebMethod());
				}
				else if (webServiceRequest.getServiceName().equals("ADNP")) {
					Logger.debug("CC RequestQueue", "Protocol : ADNP");
					
					String messageBody = webServiceRequest.getBody();
					
					// A chat message may name an audio file, whose Base64 content is inlined
					// before the message is sent.
					if (webServiceRequest.getType()!= null && webServiceRequest.getType().equals("Chat"))
						messageBody = convertChatMedia(messageBody);
							
					result = sendAdnp(this, webServiceRequest.getWebMethod(), messageBody);
					
					// Broadcasts only for a type that is non-empty and not the literal "null", and
					// only when the ADNP result is non-empty.
					if (webServiceRequest.getType()!= null
							&& !(webServiceRequest.getType().equals(""))
							&& !(webServiceRequest.getType().equals("null"))
							&& !TextUtils.isEmpty(result)) {
						sendChatBroadcast(this, webServiceRequest.getType(), webServiceRequest.getExtra(), result);
					}
				}
				
				// The extra is read as "<type>_<occId>", e.g. "Panic_42" gives type "Panic" and
				// occurrence 42. Only a DeviceState-priority request of Panic type broadcasts. A
				// non-numeric second part makes parseLong throw, which fails the drain and keeps
				// the request queued.
				String[] broadcastSplit = webServiceRequest.getExtra().split("_");
				if (broadcastSplit.length >= 2){
					String broadcastType = broadcastSplit[0];						
					String occId = broadcastSplit[1];
					if(webServiceRequest.getPriority() == Priority.DeviceState
							&& webServiceRequest.getExtra() != null
							&& broadcastType.equals(DeviceStateType.Panic.toString()))
						sendPanicBroadcast(this, result, Long.parseLong(occId));
				}

				// Reset for each handled request, so the next failure starts its back-off from the
				// default again.
				resetRetryDelay();
				// Deleting only after the send and broadcasts means a failure anywhere above
				// leaves the request stored for the retry.
				webServiceRequest.delete();
				Logger.debug("CC RequestQueue", "Message deleted from device");
				
				// The queue is queried again rather than iterated, so requests stored during the
				// drain are also consumed.
				webServiceRequest = vms.findFirst();
				Logger.debug("CC RequestQueue", "Moving to next message");
			}
			Logger.debug("CC RequestQueue", "Finished queue consumption");
		} catch (Exception e) {
			Logger.error("CC RequestQueue", "Error while consuming request queue" +e.getMessage());

			// The delay is in seconds and postDelayed takes milliseconds, e.g. 15 becomes 15000.
			// Doubling comes after scheduling, so the next failure waits 30 seconds.
			handler.postDelayed(new DeleteRequestRunnable(this), retryDelaySeconds * 1000);
			Logger.debug("CC RequestQueue", "Trying again in :" + retryDelaySeconds);
			doubleRetryDelay();
		} finally {
			// Runs after both a complete and a failed drain; a failure to close is only logged.
			if (adnpClient != null) {
				try {
					adnpClient.close();
				} catch (Exception e) {
					Logger.debug("CC RequestQueue", "Could not close ADNP client", e);
				}
			}
		}
	}
	
	
	/**
	 * The message is a mode character, one separator character and a JSON array, e.g. "1 [...]".
	 * In effect only the first element is examined. If it lacks "Chat", org.json get throws, the
	 * catch logs it and the message comes back unchanged. If it has one, the loop breaks after
	 * handling it.
	 */
	private String convertChatMedia(String message){
		String jsonString = message.substring(2);
		char messageMode = message.charAt(0);
		
		try { 
			JSONArray chatObjectArray = new JSONArray(jsonString);
			for (int i=0; i<chatObjectArray.length(); i++)
			{
				JSONObject jsonChat = chatObjectArray.getJSONObject(i);
				if (jsonChat.get("Chat") !=  null){
					JSONObject chatCloudMessage = (JSONObject)jsonChat.get("Chat"); 
					// For media type "A" the Message field gets the file's Base64 content, and the
					// array is re-serialized behind the same mode character and a space. If the
					// file gives nothing, the whole message becomes "", and sendAdnpWithRetry then
					// sends nothing and returns "".
					if (chatCloudMessage.getString("MediaType").equals("A")){
						String newMessage =  readMediaBase64(chatCloudMessage.getString("MediaFileName"));	
						Logger.info(LOG_TAG, "mediaBase64.length = " + newMessage.length());
						if (!TextUtils.isEmpty(newMessage)){
							((JSONObject)chatObjectArray.getJSONObject(i).get("Chat")).
							put("Message",newMessage);
							message = messageMode + " " + chatObjectArray.toString();
						}
						else
							message = "";
					}
					break;
				}
			}
		} catch (JSONException e) {
				Logger.error(LOG_TAG, "Error: ", e);
		}
		return message;
	}
	
	/**
	 * Returns "" for an empty path or for any failure while encoding; the caller treats "" as an
	 * unreadable file.
	 */
	private String readMediaBase64(final String path){
		String mediaBase64String = "";
		if (!TextUtils.isEmpty(path)){
			try
			{
				mediaBase64String = Base64Helper.encodeFileBase64(path);
			} 
			catch (Exception e)
			{
				Logger.info(LOG_TAG, 
						"getMediaBase64String error: cannot access file " + path);
			}
		}
		return mediaBase64String;
	}
	
	private synchronized void resetRetryDelay() {
		retryDelaySeconds = DEFAULT_RETRY_DELAY;	
	}
	
	/**
	 * Each call doubles the next wait, e.g. 15 becomes 30 and then 60.
	 */
	private void doubleRetryDelay() {
		retryDelaySeconds *= 2;
	}

	/**
	 * Starts with both the authentication retry and the cryptography retry allowed.
	 */
	public static String sendAdnp(final Context context, final HttpMethod httpMethod, final String message) {
		return sendAdnpWithRetry(context, httpMethod, message, true, true);
	}
	
	/**
	 * Only ADNP_SEND with a non-empty message is sent. Its first character '1' marks a cloud
	 * message, and the payload starts at index 2. Any other call returns "". Unauthorized
	 * invalidates the token and retries with only the authentication retry turned off.
	 * CryptographicException refreshes the public key and retries with only the cryptography retry
	 * turned off. A refusal whose retry is off falls through to the non-OK branch and throws.
	 */
	protected static String sendAdnpWithRetry(final Context context, final HttpMethod httpMethod, final String message, Boolean authenticationRetryAllowed, Boolean cryptographyRetryAllowed) {
		Logger.error(LOG_TAG, "Will call " + httpMethod.toString());
		Boolean cloudmessage;
		Stopwatch stopwatch = Stopwatch.create();
		try {
			Logger.error(LOG_TAG, "Message body: " + message);
			String result = "";
			
			if (adnpClient == null) {
				adnpClient = new AdnpClient(context);
			}
			
			AdnpResponse response = null;
			if (httpMethod.equals(HttpMethod.ADNP_SEND) && !TextUtils.isEmpty(message)) {
				cloudmessage = message.charAt(0) == '1';
				String adnpMessage = message.substring(2);
				Logger.info("CC Thread", "CallADNP on thread:"+android.os.Process.myTid());
				response = adnpClient.sendStatus(context, cloudmessage, adnpMessage);
			}

			if (response != null) {					
				// Statistics count the full message including its two-character prefix. Any
				// failure while broadcasting them is ignored so the response is still handled.
				int charsIn = 0;
				int charsOut = 0;
				
				String responseData = response.getData();
				try {
					if (responseData != null)
						charsIn += responseData.length();
					if (message != null)
						charsOut += message.length();
					LearningBroadcaster.broadcastLearning(context, "R", httpMethod.toString(), charsOut, response.getCode(), charsIn, stopwatch.getElapsedMillis());
				}
				catch (Exception e){
					// statistics are best effort
				}
	
				// The token is invalidated even when no retry follows, so the next request fetches
				// a new one.
				if (response.getCode().equals(ResponseCode.Unauthorized)) {
					AuthTokens.invalidateAuthToken2(context, AuthTokens.getAuthToken(context));
					if (authenticationRetryAllowed) {
						return sendAdnpWithRetry(context, httpMethod, message, false, true);
					}
				}
				
				if (response.getCode().equals(ResponseCode.CryptographicException)) {
					refreshPublicKey(context);
					if (cryptographyRetryAllowed) {
						return sendAdnpWithRetry(context, httpMethod, message, true, false);
					}
				}
					
				// EndPointNotFound is not treated as an error: it broadcasts endPointAction to
				// holders of the application permission and returns "", so the request is deleted.
				if (response.getCode().equals(ResponseCode.EndPointNotFound)) {
					Intent notEndPoitIntent = new Intent();
					notEndPoitIntent.setAction(endPointAction);
					context.sendBroadcast(notEndPoitIntent,"agentto.application.permission");		
				} else {
					if (response.getCode().equals(ResponseCode.StatusOK)) {
						Logger.error(LOG_TAG, "Done! SEND"
								+ " - Result string: " + response.toString()
								+ ". Time elapsed: "
								+ stopwatch.getElapsedMillis());
						result = response.getData();
					} else {
						throw new Exception("The ADNP call did not occur properly. Response: " + response.toString());
					}
				}
			}
			return result;
		} catch (Exception e) {
			// An InvalidKeySpecException is taken to mean the stored public key is unusable, so
			// the key is refetched before the exception propagates. It still reaches the drain,
			// which keeps the request queued.
			if (e instanceof InvalidKeySpecException) {
				Logger.error(LOG_TAG, "Couldn't encrypt the public key, reseting it");
				refreshPublicKey(context);
			}
			throw sneakyThrow(e);
		}
	}
	
	/**
	 * Clears the stored key before fetching, so it stays cleared if the fetch fails. It then makes
	 * a GET with one authentication retry, reads "GetPublicKeyResult" from the JSON reply and
	 * stores it under RsaEncryption's preference name. commit is synchronous, so a failed write
	 * throws, and every failure propagates unchecked.
	 */
	public static void refreshPublicKey(final Context context) {
		RsaEncryption.clearPublicKey(context);
		final String uri = context.getString(StringIds2.cloudConnector_asymmetrickey_webServiceUrl);
		final String response = callHttpWithRetry(context, uri, null, HttpMethod.HTTP_GET, true);
		
		try {
			JSONObject json = new JSONObject(response);
			String result = json.getString("GetPublicKeyResult");
		
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
			String prefNameAlgorithm = RsaEncryption.getPublicKeyPrefName();
			editor.putString(prefNameAlgorithm, result);
			
			if (!editor.commit()) {
				throw new Exception("Error while saving public key on SharedPreferences.");
			}
		} catch (final Exception e) {
			throw sneakyThrow(e);
		}
	}
	
	private void handleStatusReport(final Context context, final String response) throws JSONException {		
		JSONObject json = new JSONObject(response);
		String result = json.optString("AddStatusReportResult");
		sendPanicBroadcast(context, result, -1);
	}
	
	/**
	 * Expects "panicId#shortUrl#password#entryDate" and broadcasts only when the first three parts
	 * are non-empty. The entry date keeps the digits before the first dot, e.g. "123.45" becomes
	 * 123. A trailing empty part is dropped by split, so "a#b#c#" has three parts and sends
	 * nothing. Every exception is logged and swallowed, so the drain goes on.
	 */
	private void sendPanicBroadcast(final Context context, String result, long occId) {
		try {
			if (result!=null && !result.equals("") && result != null && result.length() > 0) {
				// panicId#shortUrl#password#entryDate
				String[] panicData = result.split("#");
				if (panicData.length >= 4) {
					String panicId = panicData[0];
					String shortUrl = panicData[1];
					String panicPasswd = panicData[2];
					String panicEntryDateString = panicData[3];
					
					if (panicId != null && !panicId.equals("") && 
							shortUrl != null && !shortUrl.equals("") &&
							panicPasswd != null && !panicPasswd.equals("")){
							Intent panicIntent = new Intent();
							panicIntent.setAction(panicIncidentIdExtra);
							panicIntent.putExtra(panicIdExtra, panicId);
							panicIntent.putExtra(shortUrlExtra, shortUrl);
							panicIntent.putExtra(panicPasswdExtra, panicPasswd);
							panicIntent.putExtra(occIdExtra, occId);
							panicIntent.putExtra(panicEntryDateExtra, Long.parseLong(panicEntryDateString.split("\\.")[0]));
							context.sendBroadcast(panicIntent,"agentto.application.permission");
					}
				}
		}
		}
		catch (Exception e){
			Logger.error("RequestService", "Error", e);
		}
	}
	
	/**
	 * Receivers need the application permission. The response string travels under the literal key
	 * "result", next to the request extra under callExtra.
	 */
	private void sendChatBroadcast(final Context context, String agenttoCall, String shortUrl, String responseString) {
		try {
			Intent chatIntent = new Intent();
			chatIntent.setAction(chatActionPrefix + agenttoCall);
			chatIntent.putExtra(callExtra,shortUrl);
			chatIntent.putExtra("result",responseString);
			context.sendBroadcast(chatIntent,"agentto.application.permission");
		}
		catch (Exception e){
			Logger.error("SendChatBroadcast", "Error", e);
		}
	}

	/**
	 * Allows one retry after a 401 or 403.
	 */
	public static String callHttp(final Context context, final String uri, final String message, final HttpMethod httpMethod) {
		return callHttpWithRetry(context, uri, message, httpMethod, true);
	}
	
	/**
	 * The cast requires an https URL. A null token fails before any request is made. Each request
	 * carries the token, JSON headers, DeviceTime in milliseconds and, when stored, PersonId and
	 * AgenttoCulture. A 401 or 403 invalidates the token and, if allowed, retries once with
	 * retrying turned off. Any other IOException is rethrown after its status and error body are
	 * logged.
	 */
	protected static String callHttpWithRetry(final Context context, final String uri, final String message, 
			final HttpMethod httpMethod, 
			boolean authenticationRetryAllowed) {
		try {
			Logger.debug(LOG_TAG, "HTTP URL:" + uri);
			disableKeepAlive();

			final HttpsURLConnection httpsURLConnection = (HttpsURLConnection) new URL(uri).openConnection();
			final String token = AuthTokens.getAuthToken(context);
			if (token == null) {
				throw new Exception("Token == null. The WCF call did not occur properly");
			}
			httpsURLConnection.setRequestProperty("access_token", token);
			
			try {
				httpsURLConnection.setRequestProperty("Accept", "application/json");
				httpsURLConnection.setRequestProperty("Content-type", "application/json");
				httpsURLConnection.setRequestProperty("charset", "utf-8");
				
				SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
				String personId = preference.getString("PersonId", "");
				if (!personId.equals(""))
					httpsURLConnection.setRequestProperty("PersonId", personId);	
				String culture = preference.getString("Culture", "");
				if (!culture.equals(""))
					httpsURLConnection.setRequestProperty("AgenttoCulture", culture);	
				httpsURLConnection.setRequestProperty("DeviceTime", String.valueOf(System.currentTimeMillis()));
				
				if (httpMethod == HttpMethod.HTTP_POST) {
					httpsURLConnection.setDoOutput(true);
					// The declared length is the byte count in the platform default charset, the
					// same charset PrintWriter encodes with, so both lengths agree; a null body
					// sends zero bytes.
					httpsURLConnection.setFixedLengthStreamingMode(message == null ? 0 : message.getBytes().length);

					PrintWriter printWriter = new PrintWriter(
							httpsURLConnection.getOutputStream());
					printWriter.print(message == null ? "" : message);
					printWriter.close();
				}

				Scanner inStream = new Scanner(
						httpsURLConnection.getInputStream());

				String response = "";
				// Lines are joined without separators, so line breaks in the response are dropped.
				while (inStream.hasNextLine()) {
					response += inStream.nextLine();
				}

				Logger.debug(LOG_TAG, "HTTP RESPONSE:" + response);
				return response;
			} catch (IOException e) {
				int statusCode = httpsURLConnection.getResponseCode();

				Scanner errorScanner = new Scanner(
						httpsURLConnection.getErrorStream());
				String errorMessage = "";
				while (errorScanner.hasNextLine()) {
					errorMessage += errorScanner.nextLine();
				}

				Logger.error(LOG_TAG, "ERROR SENDING HTTP, STATUS CODE: " + statusCode
						+ ", ERROR MESSAGE: " + errorMessage, e);
				if(statusCode == HttpsURLConnection.HTTP_UNAUTHORIZED ||
						statusCode == 403) {
					AuthTokens.invalidateAuthToken2(context, token);
					if (authenticationRetryAllowed) {
						return callHttpWithRetry(context, uri, message, httpMethod, false);
					}
				}
				
				// Also reached on a 401 or 403 when the single retry has already been used.
				throw e;
			} finally {
				// Also runs after a nested retry returns, because the retry call sits inside this
				// try.
				httpsURLConnection.disconnect();
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Public uploads go through the block-wise uploader with one retry allowed on refusal.
	 */
	public static void uploadStream(final Context context, final String uri, InputStream fileInputStream, final int totalBytes, final String fileExtension,
			TransferCallback callback) {
		uploadBlocks(context, uri, fileInputStream, totalBytes, fileExtension, callback, true);
	}	
	
	/**
	 * Returns the Content-Type of the downloaded body.
	 */
	public static String downloadStream(final Context context, final String uri, OutputStream outputStream, 
			TransferCallback callback) {
		return downloadWithRetry(context, uri, outputStream, callback, true);
	}
	
	protected static void uploadStreamWithRetry(final Context context, final String uri, InputStream fileInputStream, final int totalBytes, final String fileExtension,
			TransferCallback callback, 
			final boolean retryOnUnauthorized) {
		try {
			HttpsURLConnection httpsURLConnection = (HttpsURLConnection) new URL(uri).openConnection();
			OutputStream dos = null;
			
			final String token = AuthTokens.getAuthToken(context);
			if (token == null) {
				throw new Exception("Token == null. The WCF call did not occur properly");
			}
			
			long totalRead = 0;
			
			try {
				httpsURLConnection.setUseCaches(false);
				httpsURLConnection.setDoOutput(true);
				httpsURLConnection.setDoInput(true);
				
				httpsURLConnection.setFixedLengthStreamingMode(totalBytes); // Sets the value directly
				
			    httpsURLConnection.setRequestProperty("Connection", "Keep-Alive");
			    httpsURLConnection.setRequestProperty("Content-type", fileExtension);
			    
			    httpsURLConnection.setRequestProperty("access_token", token);
				
				SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
				String personId = preference.getString("PersonId", "");
				if (!personId.equals(""))
					httpsURLConnection.setRequestProperty("PersonId", personId);	
				
				String culture = preference.getString("Culture", "");
				if (!culture.equals(""))
					httpsURLConnection.setRequestProperty("AgenttoCulture", culture);	
				
				httpsURLConnection.setRequestProperty("DeviceTime", String.valueOf(System.currentTimeMillis()));
				
				dos = httpsURLConnection.getOutputStream();
				
				// create a buffer of maximum size
				int maxBufferSize = 128 * 1024;
				byte[] buffer = new byte[maxBufferSize];

				int bytesRead = fileInputStream.read(buffer, 0, maxBufferSize);
				totalRead += bytesRead;

				while (bytesRead != -1) {
					// write output
					dos.write(buffer, 0, bytesRead);
					dos.flush();

					if (callback != null)
						callback.onProgress(totalRead, totalBytes);

					bytesRead = fileInputStream.read(buffer, 0, maxBufferSize);
					totalRead += bytesRead;
				}			
				dos.close();
			    fileInputStream.close();
			    
			    int responseCode = httpsURLConnection.getResponseCode();
			    
			    if (responseCode == 200) {
			    	Logger.info("UPLOAD", "HTTP_OK, Waiting for response...");
			    	Scanner inputStream = new Scanner(httpsURLConnection.getInputStream());
			    	Logger.info("UPLOAD", "Response: " + inputStream.nextLine());
			    	inputStream.close();    
			    	Logger.info("UPLOAD", "Finished writing, close outputStream");
			    	if (callback != null)
			    		callback.onStart();
			    }
			    else {
					String error = "";
					
				    Scanner inputStream = new Scanner(httpsURLConnection.getErrorStream());
				    while (inputStream.hasNextLine()) {
				    	error += inputStream.nextLine();
				    }
				    
				    Logger.info("UPLOAD", "Error: " + responseCode + " MESSAGE: " + error);
				    throw new Exception();
			    }
			} catch (Exception e) {
				Logger.error("UPLOAD", "Error: ", e);
				if (httpsURLConnection != null) {
					int statusCode = httpsURLConnection.getResponseCode();
		
					Scanner errorScanner = new Scanner(
							httpsURLConnection.getErrorStream());
					String errorMessage = "";
					while (errorScanner.hasNextLine()) {
						errorMessage += errorScanner.nextLine();
					}
		
					Logger.error(LOG_TAG, "ERROR UPLOADING DATA , STATUS CODE: " + statusCode
							+ ", ERROR MESSAGE: " + errorMessage, e);
					if(statusCode == HttpsURLConnection.HTTP_UNAUTHORIZED ||
							statusCode == HttpsURLConnection.HTTP_FORBIDDEN) {
						AuthTokens.invalidateAuthToken2(context, token);
						if (retryOnUnauthorized) {
							uploadStreamWithRetry(context, uri, fileInputStream, totalBytes, fileExtension, callback, false);
						}
					}
					else if (statusCode == HttpsURLConnection.HTTP_BAD_REQUEST) {
						callback.onFinish();
					}
				}
				
				throw e;
			} finally {
				if (httpsURLConnection != null)
					httpsURLConnection.disconnect();
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}
	
	
	/**
	 * Sends the stream as separate requests of at most 256 KiB each, with SOF=1 on the first and
	 * EOF=1 on the block whose number equals ceil(totalBytes / 256 KiB). Each reply must be 200
	 * and echo the block size after ";#" before the next block is read. A mismatched echo throws
	 * MalformedInputException, which is rethrown at once. An empty stream sends no request but
	 * still closes the stream and calls onStart.
	 */
	protected static void uploadBlocks(final Context context, final String uri, InputStream fileInputStream, final int totalBytes, final String fileExtension,
			TransferCallback callback, 
			final boolean retryOnUnauthorized) {
		try {
			final SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
			final String personId = preference.getString("PersonId", "");
			final String culture = preference.getString("Culture", "");

			int maxBufferSize = 256 * 1024;
			byte[] buffer = new byte[maxBufferSize];
			long totalRead = 0;
			int bytesRead = fileInputStream.read(buffer, 0, maxBufferSize);
			totalRead += bytesRead;
			
			// E.g. totalBytes 600000 over 262144-byte blocks gives 2.29, rounded up to 3, so EOF
			// is set on block 3.
			int numberOfBlocks = (int)Math.ceil((double)totalBytes / (double)maxBufferSize);
			int numBlockCounter = 1;
			
			Logger.debug("UPLOAD", "number of blocks: " + numberOfBlocks);
			final String token = AuthTokens.getAuthToken(context);
			if (token == null) {
				throw new Exception("Token == null. The WCF call did not occur properly");
			}
			
			HttpsURLConnection httpsURLConnection = null;
			URL url = new URL(uri);
			
			try {			
				while (bytesRead > -1) {
				    // Each block gets its own connection; setDoOutput makes it a POST.
				    httpsURLConnection = (HttpsURLConnection)url.openConnection();
					httpsURLConnection.setUseCaches(false);
					httpsURLConnection.setDoOutput(true);
					httpsURLConnection.setDoInput(true);
					// The fixed length equals this block's byte count, which can be less than the
					// buffer for the last block.
					httpsURLConnection.setFixedLengthStreamingMode(bytesRead); // Sets the value directly
					httpsURLConnection.setRequestProperty("Connection", "Keep-Alive");
				    httpsURLConnection.setRequestProperty("Content-type", fileExtension);
				    httpsURLConnection.setRequestProperty("access_token", token);
					String sof = (numBlockCounter == 1) ? "1" : "0";
					httpsURLConnection.setRequestProperty("SOF", sof);
					String eof = (numBlockCounter == numberOfBlocks) ? "1" : "0";	
					httpsURLConnection.setRequestProperty("EOF", eof);	
					if (!personId.equals(""))
						httpsURLConnection.setRequestProperty("PersonId", personId);				
					if (!culture.equals(""))
						httpsURLConnection.setRequestProperty("AgenttoCulture", culture);				
					httpsURLConnection.setRequestProperty("DeviceTime", String.valueOf(System.currentTimeMillis()));				
					Logger.debug("UPLOAD", "SOF: " + sof + ", EOF: " + eof);				
					OutputStream dos = httpsURLConnection.getOutputStream();				
					dos.write(buffer, 0, bytesRead);
					dos.flush();
					dos.close();
					Logger.info("UPLOAD", "Getting response code...");
					int responseCode = httpsURLConnection.getResponseCode();
				    if (responseCode == 200) {
				    	Logger.info("UPLOAD", "HTTP_OK, Waiting for response...");
				    	Scanner inputStream = new Scanner(httpsURLConnection.getInputStream());
				    	String response = inputStream.nextLine();
				    	Logger.info("UPLOAD", "Response: " + response);
				    	inputStream.close();
				    	
				    	// The server echoes the received block size after ";#"
				    	String[] responseSplit = response.split(";#");
				    	// E.g. a reply whose part after ";#" is "262144" accepts a block of 262144
				    	// bytes; a reply without ";#" fails at once.
				    	if (responseSplit.length > 1) {
					    	int responseLength = Integer.parseInt(responseSplit[1]);
					    	if (responseLength == bytesRead) {
							    if (callback != null) {
							    	callback.onProgress(totalRead, totalBytes);
							    }
							    
							    // Progress is reported only after the server confirms a block, and
							    // totalRead already includes that block.
							    bytesRead = fileInputStream.read(buffer, 0, maxBufferSize);
							    totalRead += bytesRead;
							    numBlockCounter++;
				    		}
				    		else
				    			throw new MalformedInputException(response.length());
				    	}
				    	else {
				    		throw new MalformedInputException(response.length());
				    	}
				    }
				    else {
						String error = "";
						
					    Scanner inputStream = new Scanner(httpsURLConnection.getErrorStream());
					    while (inputStream.hasNextLine()) {
					    	error += inputStream.nextLine();
					    }
					    
					    Logger.info("UPLOAD", "Error: " + responseCode + " MESSAGE: " + error);
					    throw new Exception();
				    }
				}
				fileInputStream.close();
				
				if (callback != null) {
			    	callback.onStart();
			    }
			} catch (Exception e) {
				Logger.error("UPLOAD", "Error: ", e);
				// An echo mismatch skips the status inspection below, because the server did
				// answer 200.
				if (e instanceof MalformedInputException){
					throw e;
				}
				if (httpsURLConnection != null) {
					int statusCode = httpsURLConnection.getResponseCode();
		
					Scanner errorScanner = new Scanner(
							httpsURLConnection.getErrorStream());
					String errorMessage = "";
					while (errorScanner.hasNextLine()) {
						errorMessage += errorScanner.nextLine();
					}
		
					Logger.error(LOG_TAG, "ERROR UPLOADING DATA , STATUS CODE: " + statusCode
							+ ", ERROR MESSAGE: " + errorMessage, e);
					if(statusCode == HttpsURLConnection.HTTP_UNAUTHORIZED ||
							statusCode == HttpsURLConnection.HTTP_FORBIDDEN) {
						AuthTokens.invalidateAuthToken2(context, token);
						// Only a refused first block is sent again, from the buffer and then the
						// rest of the stream; after it the server holds blocks that a new start
						// would drop.
						if (retryOnUnauthorized && numBlockCounter == 1) {
							uploadBlocks(context, uri, new SequenceInputStream(new ByteArrayInputStream(buffer, 0, bytesRead), fileInputStream),
									totalBytes, fileExtension, callback, false);
							return;
						}
					}
					else if (statusCode == HttpsURLConnection.HTTP_BAD_REQUEST) {
						// A 400 reports onFinish to the callback before the exception is rethrown.
						callback.onFinish();
					}
					
					throw e;
				}
			} finally {
				if (httpsURLConnection != null)
					httpsURLConnection.disconnect();
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}
	
	
	/**
	 * Makes a GET with the token and copies the body to the caller's stream in 64 KiB chunks,
	 * leaving that stream open. Progress is reported against Content-Length, which is -1 when the
	 * server sends none. A 401 or 403 invalidates the token and retries once with retrying turned
	 * off.
	 */
	protected static String downloadWithRetry(final Context context, final String uri, OutputStream outputStream, 
			TransferCallback callback, 
			final boolean retryOnUnauthorized) {
		try {
			Logger.debug("CC CallWebService", "Downloading data from " + uri);
			disableKeepAlive();

			final HttpsURLConnection httpsURLConnection = (HttpsURLConnection) new URL(uri).openConnection();
			final String token = AuthTokens.getAuthToken(context);
			if (token == null) {
				throw new Exception("Token == null. The call did not occur properly");
			}
			httpsURLConnection.setRequestProperty("access_token", token);
			
			try {
				InputStream inStream = httpsURLConnection.getInputStream();
				
				final String contentType = httpsURLConnection.getContentType();
				
				int contentLength = httpsURLConnection.getContentLength();
				
				final byte buffer[] = new byte[64 * 1024]; // Note that we'll overwrite these anyway; no need to clear them
				int totalWritten = 0;
				while (true) {
					int readSize = inStream.read(buffer, 0, buffer.length);
					// read returns -1 at the end of the body; a zero-length read also ends the
					// copy.
					if (readSize <= 0)
						break;
					
					outputStream.write(buffer, 0, readSize); 
					totalWritten += readSize;
					
					if (callback != null)
						callback.onProgress(totalWritten, contentLength);
				}
				
				if (callback != null) {
			    	callback.onStart();
			    }
				return contentType;
			} catch (Exception e) {
				Logger.error(LOG_TAG, "Error on downloading data: ", e);
				// A MalformedInputException skips the status inspection and is rethrown as is.
				if (!(e instanceof MalformedInputException)) {
					if (httpsURLConnection != null) {
						int statusCode = httpsURLConnection.getResponseCode();
			
						Scanner errorScanner = new Scanner(
								httpsURLConnection.getErrorStream());
						String errorMessage = "";
						while (errorScanner.hasNextLine()) {
							errorMessage += errorScanner.nextLine();
						}
			
						Logger.error(LOG_TAG, "Error on downloading data. Code: " + statusCode
								+ ". Error message: " + errorMessage, e);
						if(statusCode == HttpsURLConnection.HTTP_UNAUTHORIZED ||
								statusCode == HttpsURLConnection.HTTP_FORBIDDEN) {
							AuthTokens.invalidateAuthToken2(context, token);
							if (retryOnUnauthorized) {
								return downloadWithRetry(context, uri, outputStream, callback, false);
							}
						}
						else if (statusCode == HttpsURLConnection.HTTP_BAD_REQUEST) {
							callback.onFinish();
						}
					}
				}
				
				throw e;
			} finally {
				if (httpsURLConnection != null)
					httpsURLConnection.disconnect();
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}
	
	/**
	 * Build.VERSION.SDK is the API level as a string; keep-alive is turned off process-wide only
	 * below level 8.
	 */
	public static void disableKeepAlive() {
		if (Integer.parseInt(Build.VERSION.SDK) < 8) { 
		    System.setProperty("http.keepAlive", "false"); 
		}
	}
	
	@TargetApi(Build.VERSION_CODES.CUPCAKE)
	@Override
	public void onDestroy() {
		Logger.error("CC RequestQueue", "Destroying RequestService...");
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(final Intent intent) {
		// The intent's content is not read; each intent triggers one full drain of the queue.
		Logger.info("CC Thread", "onHandleIntent on thread:"+android.os.Process.myTid());
		// The handler is static and created once, on the main looper: the worker thread's looper
		// quits when the service stops, which would drop the drain retries posted to it.
		if (handler==null)
			handler = new Handler(Looper.getMainLooper());
		Logger.error("CC RequestQueue", "Starting RequestService...");
		sendRequests();
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
