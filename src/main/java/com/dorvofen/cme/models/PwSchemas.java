package com.dorvofen.cme.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Object that represents a collection {@link PwSchema} objects.
 *      
 */
public class PwSchemas implements Parcelable {

	/**
	 * Required field for Android {@link Parcelable} class.
	 */
    public static final Parcelable.Creator<PwSchemas> CREATOR = new Parcelable.Creator<PwSchemas>() {
      public PwSchemas createFromParcel(Parcel in) {
          return new PwSchemas(in);
      }

      public PwSchemas[] newArray(int size) {
          return new PwSchemas[size];
      }
    };
    
	/**
	 * Collection of schemas.
	 */
	private List<PwSchema> schemas = new ArrayList<PwSchema>();

	/**
	 * Default Constructor
	 */
	public PwSchemas() {
	}

	/**
	 * Get the list of Schema objects
	 * 
	 * @return List of Schema objects
	 */
	public List<PwSchema> getSchemas() {
		return schemas;
	}

	/**
	 * Set the list of Schema objects contained in a Response
	 * 
	 * @param schemas - {@link List} of Schemas
	 */
	public void setSchemas(List<PwSchema> schemas) {
		this.schemas = schemas;
	}
	
	
	/**
	 * The server response used to build this schema.
	 */
	private String serverResponse;
	
	/**
	 * pagination data, if it is present;
	 */
	private PwPagination pagination;
	
	/**
	 * Get the server response used to build this schema.
	 * 
	 * @return String with the server response.
	 */
	public String getServerResponse() {
		return serverResponse;
	}

	/**
	 * Set the server response used to build this schema.
	 * 
	 * @param serverResponse
	 */
	public void setServerResponse(String serverResponse) {
		this.serverResponse = serverResponse;
	}

	/**
	 * Gets the pagination data if present.
	 * @return an instance of {@link PwPagination} with the data, or null;
	 */
	public PwPagination getPagination() {
		return pagination;
	}

	/**
	 * Sets the pagination data.
	 * @param pagination the parsed pagination data, or null.
	 */
	public void setPagination(PwPagination pagination) {
		this.pagination = pagination;
	}
	
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		PwSchemas that = (PwSchemas) o;
		if (pagination != null ? !pagination.equals(that.pagination)
				: that.pagination != null)
		{
			return false;
		}
		// schemas is compared with List.equals, which compares each PwSchema by PwSchema.equals,
		// including its serverResponse.
		if (schemas != null ? !schemas.equals(that.schemas)
				: that.schemas != null)
		{
			return false;
		}
		if (serverResponse != null ? !serverResponse
				.equals(that.serverResponse) : that.serverResponse != null)
		{
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		int result = schemas != null ? schemas.hashCode() : 0;
		result = 31 * result + (serverResponse != null ? serverResponse.hashCode() : 0);
		result = 31 * result + (pagination != null ? pagination.hashCode() : 0);
		return result;
	}
	
    /**
     * Parcelable constructor
     * @param in
     */
    public PwSchemas(Parcel in) {
		// schemas is already an empty ArrayList from its initializer, and readTypedList fills it
		// with the entries read from the parcel.
		in.readTypedList(schemas, PwSchema.CREATOR);
		serverResponse = in.readString();
		// A flag byte comes before the optional pagination value. It must match the byte
		// writeToParcel writes, or the reader goes out of step.
		boolean hasPagination = (in.readByte() == 1);
		if (hasPagination)
		{
			// The class loader of PwPagination is passed so the parcel can find that class when
			// rebuilding the object.
			pagination = in.readParcelable(PwPagination.class.getClassLoader());
		}
    }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// writeTypedList, writeString and the pagination flag byte are read back in this same
		// order by the Parcel constructor.
		out.writeTypedList(schemas);
        out.writeString(serverResponse);
		out.writeByte(pagination != null ? (byte)1 : 0);
		if(pagination != null)
		{
			out.writeParcelable(pagination, flags);
		}
	}
	
}
