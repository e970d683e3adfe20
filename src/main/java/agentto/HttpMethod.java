/*
 * Request kinds; WebServiceRequest.getServiceName keeps each name's text before its first
 * underscore.
 */
package agentto;

public enum HttpMethod {
	HTTP_DELETE,
	HTTP_GET,
	HTTP_POST,
	HTTP_PUT,
	ADNP_SEND
}
