/*
 * Carries a MARS reply between components as a Parcelable. The public constructor copies the
 * hashed MAC address and device id, and the error code and message, out of a MarsNetworkResponse
 * into the nested Data and Error parcelables. writeToParcel writes data and then error, and the
 * Parcel constructor reads them back in that same order, each as a parcelable that may be null.
 */
package com.dorvofen.location.provider_cmx.mars;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A MARS reply that can travel in an intent: the {@link MarsNetworkResponse} copied into
 * parcelable data and error parts, either of which may be null.
 */
public class MarsSuccessResponse implements Parcelable {

    /**
     * Null when the reply carried no data; writeParcelable writes a null marker for it and
     * readParcelable returns null again, so the null survives the round trip.
     */
    private final Data data;
    private final Error error;

    public MarsSuccessResponse(MarsNetworkResponse response) {
        MarsNetworkData networkData = response.getData();
        MarsNetworkError networkError = response.getError();
        // Each part is built only when the reply has it, so a reply that holds only an error
        // yields a null data and a set error.
        data = networkData == null ? null : new Data(networkData.getHashedMACAddress(), networkData.getDeviceId());
        error = networkError == null ? null : new Error(networkError.getErrorCode(), networkError.getMessage());
    }

    protected MarsSuccessResponse(Parcel in) {
        // Must read in the order writeToParcel writes, data first and then error. Each class
        // loader is passed so the nested types can be found when the parcel is read.
        data = in.readParcelable(Data.class.getClassLoader());
        error = in.readParcelable(Error.class.getClassLoader());
    }

    public Data getData() {
        return data;
    }

    public Error getError() {
        return error;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(data, flags);
        dest.writeParcelable(error, flags);
    }

    /**
     * Parcel and Intent rebuild the reply through this field, so it must stay public, static and
     * named CREATOR.
     */
    public static final Creator<MarsSuccessResponse> CREATOR = new Creator<MarsSuccessResponse>() {
        @Override
        public MarsSuccessResponse createFromParcel(Parcel in) {
            return new MarsSuccessResponse(in);
        }

        @Override
        public MarsSuccessResponse[] newArray(int size) {
            return new MarsSuccessResponse[size];
        }
    };

    /**
     * The device as MARS registered it.
     */
    public static class Data implements Parcelable {
        private final String hashedMACAddress;
        private final String deviceId;

        Data(String hashedMACAddress, String deviceId) {
            this.hashedMACAddress = hashedMACAddress;
            this.deviceId = deviceId;
        }

        protected Data(Parcel in) {
            // Read order matches writeToParcel, the MAC hash and then the device id; swapping
            // either side would swap the two values.
            hashedMACAddress = in.readString();
            deviceId = in.readString();
        }

        public String getHashedMACAddress() {
            return hashedMACAddress;
        }

        public String getDeviceId() {
            return deviceId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(hashedMACAddress);
            dest.writeString(deviceId);
        }

        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel in) {
                return new Data(in);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };
    }

    /**
     * The error MARS answered with.
     */
    public static class Error implements Parcelable {
        /**
         * Inside MarsSuccessResponse the simple name Error refers to this nested class, not to
         * java.lang.Error.
         */
        private final int errorCode;
        private final String message;

        Error(int errorCode, String message) {
            this.errorCode = errorCode;
            this.message = message;
        }

        protected Error(Parcel in) {
            // The int comes before the string, as writeToParcel writes them.
            errorCode = in.readInt();
            message = in.readString();
        }

        public int getErrorCode() {
            return errorCode;
        }

        public String getMessage() {
            return message;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(errorCode);
            dest.writeString(message);
        }

        public static final Creator<Error> CREATOR = new Creator<Error>() {
            @Override
            public Error createFromParcel(Parcel in) {
                return new Error(in);
            }

            @Override
            public Error[] newArray(int size) {
                return new Error[size];
            }
        };
    }
}
