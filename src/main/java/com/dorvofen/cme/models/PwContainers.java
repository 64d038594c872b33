package com.dorvofen.cme.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The container of the containers.
 */
public class PwContainers implements Parcelable {

	/**
	 * Starts empty so a new instance can be added to right away; setContainers may still replace
	 * it with null.
	 */
	private List<PwContainer> containers = new ArrayList<PwContainer>();
	private String serverResponse;

	/**
	 * Create an instance of {@link PwContainers}.
	 */
	public PwContainers() {
	}

	/**
	 * Create an instance of {@link PwContainers} from parcel.
	 *
	 * @param in The PwContainers parcel
	 */
	public PwContainers(Parcel in) {
		// readTypedList fills the list created at field initialization, so it must stay non-null
		// before this line.
		in.readTypedList(containers, PwContainer.CREATOR);
		serverResponse = in.readString();
	}

	/**
	 * Get the containers.
	 *
	 * @return List<Container> The containers
	 */
	public List<PwContainer> getContainers() {
		return containers;
	}

	/**
	 * Set the containers.
	 *
	 * @param containers The container to set for this container
	 */
	public void setContainers(List<PwContainer> containers) {
		this.containers = containers;
	}

	/**
	 * Get the server raw response string.
	 *
	 * @return String The server raw response string
	 */
	public String getServerResponse() {
		return serverResponse;
	}

	/**
	 * Set the server raw response string.
	 */
	public void setServerResponse(String serverResponse) {
		this.serverResponse = serverResponse;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Write order must match the Parcel constructor read order: list first, then
		// serverResponse.
		out.writeTypedList(containers);
		out.writeString(serverResponse);
	}

	/**
	 * Compares the object of other with this object for equality. Computes
	 * equality based on the {@link #containers} and {@link #serverResponse}
	 * fields.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		PwContainers that = (PwContainers) o;

		// List equality compares the containers in order, so the same containers in another order
		// are not equal.
		if (containers != null ? !containers.equals(that.containers) : that.containers != null)
			return false;
		if (serverResponse != null ? !serverResponse.equals(that.serverResponse)
				: that.serverResponse != null)
			return false;

		return true;
	}

	/**
	 * Returns the hash code computed from the {@link #containers} and
	 * {@link #serverResponse} fields.
	 */
	@Override
	public int hashCode() {
		// Hashes the same two fields equals() compares, so equal objects always hash equally.
		int result = containers != null ? containers.hashCode() : 0;
		result = 31 * result + (serverResponse != null ? serverResponse.hashCode() : 0);
		return result;
	}

	public static final Parcelable.Creator<PwContainers> CREATOR = new Parcelable.Creator<PwContainers>() {
		public PwContainers createFromParcel(Parcel in) {
			return new PwContainers(in);
		}

		public PwContainers[] newArray(int size) {
			return new PwContainers[size];
		}
	};

}
