/*
 * Builds a reverse-geocoding request URL from a configured base URL, the coordinates and the
 * device language, fetches it over HTTP and parses the JSON reply into an AddressInformation. Only
 * the first result is read, and each address component is classified by its first type alone. A
 * reply whose status is not OK still returns an object holding just that status, while a non-200
 * response, a network error or a JSON error returns null.
 */
package agentto;

import agentto.application.AgenttoApplication;
import agentto.application.R;

import java.io.IOException;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reverse Geocoder Class
 *
 * The Reverse Geocoding class converts from latitude-longitude coordinates
 * to a human readable street address.
 */
public class ReverseGeocoder {

    /**
     * Call Google Maps API for Reverse Geocoding
     * @param lat the latitude
     * @param lng the longitude
     * @return an AddressInformation instance
     */
    public static AddressInformation geocodeLatLng(double lat, double lng) {
        // The base URL must end with a path separator because json is appended directly; for 40.5,
        // -3.25 and an English locale the query becomes
        // json?latlng=40.5,-3.25&sensor=true&language=en.
        String googleMapsURL = AgenttoApplication.getAppContext().getString(R.string.integration_reverseGeocoder_baseUrl) + "json?latlng="
            + lat + "," + lng + "&sensor=true&language=" + Locale.getDefault().getLanguage();

        // Call the reverse-geocoding service
        HttpGet httpGet = new HttpGet(googleMapsURL);
        // A new client per call; the finally block shuts its connection manager down on every
        // path, including the early return.
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpResponse httpResponse = httpClient.execute(httpGet);
            // Any status other than 200 skips parsing and falls through to the null return.
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                String responseString = EntityUtils.toString(httpResponse.getEntity());
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    AddressInformation addrInfo = new AddressInformation();
                    // getString throws JSONException when status is absent, which also ends in
                    // null.
                    String status = jsonObject.getString("status");
                    addrInfo.setStatus(status);

                    // Retrieve the possible address matches if the status is OK
                    if (status.equals("OK")) {
                        JSONArray results = jsonObject.getJSONArray("results");

                        if (results.length() > 0) {
                            // Only the first match is used; later results are ignored.
                            JSONObject firstAddress = results.getJSONObject(0);
                            addrInfo.setFormattedAddress(firstAddress.getString("formatted_address"));

                            JSONArray addressComponents = firstAddress.getJSONArray("address_components");

                            // Read all address components and put them in the AddressInformation instance
                            for (int i = 0; i < addressComponents.length(); i++) {
                                JSONObject addressComponent = addressComponents.getJSONObject(i);
                                // optString yields an empty string for a missing name, so setters
                                // may receive empty values.
                                String longName = addressComponent.optString("long_name");
                                String shortName = addressComponent.optString("short_name");
                                // A component without a types array throws JSONException and
                                // discards the whole address, returning null.
                                JSONArray types = addressComponent.getJSONArray("types");

                                // Only the first type decides the field: a component typed
                                // locality then political sets the city, but one listing political
                                // first is ignored. Later components of the same type overwrite
                                // earlier ones.
                                if (types.length() > 0) {
                                    String typeName = types.getString(0);
                                    if (typeName != null && typeName.equals("street_number")) {
                                        addrInfo.setNumber(longName);
                                    }
                                    if (typeName != null && typeName.equals("route")) {
                                        addrInfo.setStreet(longName);
                                    }
                                    if (typeName != null && typeName.equals("locality")) {
                                        addrInfo.setCity(longName);
                                    }
                                    if (typeName != null && typeName.equals("sublocality")) {
                                        addrInfo.setSublocality(longName);
                                    }
                                    if (typeName != null && typeName.equals("neighborhood")) {
                                        addrInfo.setNeighborhood(longName);
                                    }
                                    if (typeName != null && typeName.equals("administrative_area_level_3")) {
                                        addrInfo.setAdministrativeArea3(longName);
                                    }
                                    // State and country are the only fields that also store the
                                    // short name.
                                    if (typeName != null && typeName.equals("administrative_area_level_1")) {
                                        addrInfo.setState(longName);
                                        addrInfo.setAbbrevState(shortName);
                                    }
                                    if (typeName != null && typeName.equals("country")) {
                                        addrInfo.setCountry(longName);
                                        addrInfo.setAbbrevCountry(shortName);
                                    }
                                }
                            }
                        }
                    }
                    // Reached for any parsed status, so callers must check the status before
                    // trusting the address fields.
                    return addrInfo;

                } catch (JSONException e) {
                    // JSON errors are only printed; control passes through the finally block to
                    // the null return.
                    e.printStackTrace();
                }
            }
        } catch (ClientProtocolException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }

        // Return null if nothing can be found
        return null;
    }
}
