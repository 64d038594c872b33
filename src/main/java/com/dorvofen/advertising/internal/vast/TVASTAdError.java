package com.dorvofen.advertising.internal.vast;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Represents the error that occurred either while trying to get the VAST ad response
 * from the Video Ad server or while playing back the VAST ad.
 *
 */
public class TVASTAdError implements Parcelable {

    /**
     * @hide
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AdErrorType {
    }

    /**
     * @hide
     */
    public static final int ERROR_TYPE_UNKNOWN = 0;

    /**
     * Error while trying to get the VAST ad response from the Video Ad server.
     */
    public static final int ERROR_TYPE_LOAD = 1;

    /**
     * Error while playing back the VAST ad.
     */
    public static final int ERROR_TYPE_PLAY = 2;

    /**
     * @hide
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AdErrorCode {
    }

    /**
     * @hide
     */
    public static final int ERROR_CODE_UNKNOWN_ERROR = 0; //generic error

    public static final int ERROR_CODE_VIDEO_PLAY_ERROR = 1003;

    /**
     * There was a problem requesting ads from the server.
     **/
    public static final int ERROR_CODE_FAILED_TO_REQUEST_ADS = 1004;

    /**
     * Internal error while the plugin was loading.
     **/
    public static final int ERROR_CODE_INTERNAL_ERROR = 2001;

    /**
     * The assigned ad slot must be visible to load the ad.
     **/
    public static final int ERROR_CODE_ADSLOT_NOT_VISIBLE = 2003;

    /**
     * The error code indicating that no supported ads were found.
     *
     * This usually means that the ad system returned a VAST response that contains no inline ads.
     **/
    public static final int ERROR_CODE_SUPPORTED_ADS_NOT_FOUND = 2002;

    /* Loading errors. */
    public static final int ERROR_CODE_VAST_LOAD_TIMEOUT = 3001;
    public static final int ERROR_CODE_VAST_INVALID_URL = 3002;
    public static final int ERROR_CODE_VAST_MALFORMED_RESPONSE = 3003;
    public static final int ERROR_CODE_VAST_MEDIA_ERROR = 3004;
    public static final int ERROR_CODE_VAST_TOO_MANY_REDIRECTS = 3005;
    public static final int ERROR_CODE_VAST_ASSET_MISMATCH = 3006;
    public static final int ERROR_CODE_VAST_ASSET_NOT_FOUND = 3007;

    /** Plugin error codes **/
    // Invalid arguments were provided to SDK methods.
    public static final int ERROR_CODE_INVALID_ARGUMENTS = 3101;

    // Errors with companion ads.
    public static final int ERROR_CODE_COMPANION_AD_LOADING_FAILED = 3102;

    // Catch-all for successful but unknown responses.
    public static final int ERROR_CODE_UNKNOWN_AD_RESPONSE = 3103;

    // Catch-all for successful but unexpected requests.
    public static final int ERROR_CODE_UNEXPECTED_LOADING_ERROR = 3104;

    // Errors with overlay ads.
    public static final int ERROR_CODE_OVERLAY_AD_LOADING_FAILED = 3105;

    // Errors with overlay ads.
    public static final int ERROR_CODE_OVERLAY_AD_PLAYING_FAILED = 3106;

    private int mErrorType;
    private int mErrorCode;
    private String mErrorMessage;

    /**
     * No check is made on any argument: every int is accepted for type and code, and the message
     * may be null.
     */
    public TVASTAdError(int errorType, int errorCode, String errorMessage) {
        mErrorType = errorType;
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }

    /**
     * AdErrorCode is kept only in source and lists no values, so nothing limits what this returns
     * to the codes above.
     */
    public
    @AdErrorCode
    int getErrorCode() {
        return mErrorCode;
    }

    public
    @AdErrorType
    int getErrorType() {
        return mErrorType;
    }

    public String getMessage() {
        return mErrorMessage;
    }

    /**
     * Only the message feeds the hash, matching equals; a null message hashes to 31.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((mErrorMessage == null) ? 0 : mErrorMessage.hashCode());
        return result;
    }

    /**
     * Errors count as equal when their messages are equal (two nulls match), whatever their type
     * and code. Because getClass is compared, a subclass instance never equals a TVASTAdError.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        TVASTAdError other = (TVASTAdError) obj;
        if (mErrorMessage == null) {
            if (other.mErrorMessage != null)
                return false;
        } else if (!mErrorMessage.equals(other.mErrorMessage))
            return false;
        return true;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to flag.
        return 0;
    }

    /**
     * Write order is type, code, then message; createFromParcel reads in the same order, so change
     * both together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mErrorType);
        dest.writeInt(mErrorCode);
        dest.writeString(mErrorMessage);
    }

    public static final Parcelable.Creator<TVASTAdError> CREATOR
            = new Parcelable.Creator<TVASTAdError>() {

        @Override
        public TVASTAdError[] newArray(int size) {
            return new TVASTAdError[size];
        }

        @Override
        public TVASTAdError createFromParcel(Parcel src) {

            // Reads must mirror writeToParcel exactly. A swapped pair would silently exchange type
            // and code, since both are ints.
            int errorType = src.readInt();
            int errorCode = src.readInt();
            String errorMessage = src.readString();

            return new TVASTAdError(errorType, errorCode, errorMessage);
        }
    };

}
