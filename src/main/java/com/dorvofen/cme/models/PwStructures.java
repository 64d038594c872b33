package com.dorvofen.cme.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Class used to store and access a collection of PwStructure objects.
 *
 */
public class PwStructures implements Parcelable {

    /**
     * Starts as an empty list because the Parcel constructor reads entries into this existing list
     * instead of assigning a new one.
     */
    private List<PwStructure> structures = new ArrayList<PwStructure>();
    private String serverResponse;

    public PwStructures() {
    }

    /**
     * Returns a collection of structures.
     *
     * @return structures
     */
    public List<PwStructure> getStructures() {
        return structures;
    }

    /**
     * Set the collection of structures.
     *
     * @param structures the structures list
     */
    public void setStructures(List<PwStructure> structures) {

        // update the field
        this.structures = structures;
    }

    /**
     * Retrieves the original server response of structures.
     *
     * @return String that represents this structures raw JSON response data.
     */
    public String getServerResponse() {
        return serverResponse;
    }

    /**
     * Set the JSON representation of the structures.
     *
     * @param serverResponse the JSON object
     */
    public void setServerResponse(String serverResponse) {

        // update the field
        this.serverResponse = serverResponse;
    }

    @Override
    public boolean equals(Object object) {
        if(this == object) return true;
        if(object == null || getClass() != object.getClass()) return false;

        PwStructures that = (PwStructures) object;

        // Equality requires both the raw response text and the list contents to match. This
        // matches the fields used in hashCode().
        if(serverResponse != null ? !serverResponse.equals(that.serverResponse) : that.serverResponse != null) return false;
        if(structures != null ? !structures.equals(that.structures) : that.structures != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = structures != null ? structures.hashCode() : 0;
        result = 31 * result + (serverResponse != null ? serverResponse.hashCode() : 0);
        return result;
    }

    public PwStructures(Parcel in) {
        // The read order must match writeToParcel: the typed list first, then the response string.
        in.readTypedList(structures, PwStructure.CREATOR);
        serverResponse = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Each entry is written with PwStructure's own parcel format, which PwStructure.CREATOR
        // reads back.
        out.writeTypedList(structures);
        out.writeString(serverResponse);
    }


    public static final Parcelable.Creator<PwStructures> CREATOR = new Parcelable.Creator<PwStructures>(){
        public PwStructures createFromParcel(Parcel p){
            return new PwStructures(p);
        }
        public PwStructures[] newArray(int size) {
            return new PwStructures[size];
        }
    };
}
