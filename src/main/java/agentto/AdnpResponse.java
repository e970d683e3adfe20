package agentto;

/**
 * One ADNP reply: a result code and its data ("" when the server sent none).
 */
public class AdnpResponse {

	private final ResponseCode code;
	private final String data;

	public AdnpResponse(ResponseCode code, String data) {
		this.code = code;
		this.data = data;
	}

	public ResponseCode getCode() {
		return code;
	}

	public String getData() {
		return data;
	}

	@Override
	public String toString() {
		return code + " " + data;
	}
}
