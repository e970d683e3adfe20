/*
 * Mutable bean for one network reading: send and receive rates, a signal quality for each
 * direction, when the reading was taken and the network type. Fields stay zero or null until they
 * are set. isConnected derives the link state from the two qualities. toString joins every field
 * into one slash-separated line for logging.
 */
package agentto;

import java.util.Date;

public class NetworkMeasurement {

	private float sendRate;
	private float receiveRate;
	private SignalQuality sendQuality;
	private SignalQuality receiveQuality;
	private Date measureDate;
	private NetworkType networkType;

	public NetworkMeasurement() {
		super();
	}

	public float getSendRate() {
		return sendRate;
	}

	public void setSendRate(float sendRate) {
		this.sendRate = sendRate;
	}

	public float getReceiveRate() {
		return receiveRate;
	}

	public void setReceiveRate(float receiveRate) {
		this.receiveRate = receiveRate;
	}

	public SignalQuality getSendQuality() {
		return sendQuality;
	}

	public void setSendQuality(SignalQuality sendQuality) {
		this.sendQuality = sendQuality;
	}

	public SignalQuality getReceiveQuality() {
		return receiveQuality;
	}

	public void setReceiveQuality(SignalQuality receiveQuality) {
		this.receiveQuality = receiveQuality;
	}

	public Date getMeasureDate() {
		return measureDate;
	}

	public void setMeasureDate(Date measureDate) {
		this.measureDate = measureDate;
	}

	public NetworkType getNetworkType() {
		return networkType;
	}

	public void setNetworkType(NetworkType networkType) {
		this.networkType = networkType;
	}

	/**
	 * False only when either direction is exactly Offline; a null quality counts as connected here
	 * because null != Offline.
	 */
	public boolean isConnected() {
		return sendQuality != SignalQuality.Offline && receiveQuality != SignalQuality.Offline;
	}

	@Override
	public String toString() {
		return "isConnected = " + isConnected()
				+ "/sendRate = " + sendRate
				+ "/receiveRate = " + receiveRate
				+ "/sendQuality = " + sendQuality
				+ "/receiveQuality = " + receiveQuality
				+ "/measureDate = " + measureDate
				+ "/networkType = " + networkType;
	}
}
