package com.dorvofen.appframework.render.form;

import android.content.Intent;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.SparseArray;

import com.dorvofen.appframework.render.RenderManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maintains instances of {@link android.support.v4.app.Fragment}'s containing FormElement's that
 * need to be tracked. Provides an API to allow all Forms and the Form Elements to be collected,
 * validated, cleared, etc. at once. This class is not thread safe.
 */
public class FormManager {

    /**
     * Values for isFieldValid: NOT_VALIDATED means the field is not tracked at all, not merely
     * unchecked.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({VALIDATION_STATE_NOT_VALIDATED, VALIDATION_STATE_INVALID, VALIDATION_STATE_VALID})
    public @interface ValidationState {}

    public static final int VALIDATION_STATE_NOT_VALIDATED = 0;
    public static final int VALIDATION_STATE_INVALID = 1;
    public static final int VALIDATION_STATE_VALID = 2;

    private SparseArray<PendingFormElement> mPendingFormElements = new SparseArray<>();
    /**
     * Two levels: form tag (often a fragment id) to element uuid to its FormData.
     */
    private HashMap<String, HashMap<String, FormData>> mTrackedElements = new HashMap<>();

    @Deprecated
    public static FormManager getInstance() {
        return RenderManager.getFormManager();
    }

    public class FormData {

        /**
         * Starts true so a tracked field reports VALID until a validation pass says otherwise.
         */
        private boolean mWasValid = true; // if not validated it will never be invalid
        private FormElement mElement;

        public FormData(FormElement element) {
            mElement = element;
        }

        public boolean onValidate() {
            mWasValid = mElement.onValidate();
            return mWasValid;
        }

        public String getSubmittableValue() {
            return mElement.getSubmittableValue();
        }

        public boolean wasValid() {
            return mWasValid;
        }

        public FormElement getElement() {
            return mElement;
        }
    }

    public interface FormElement {

        /**
         * Validates the FormElement.
         * @return True if the value is considered valid. Otherwise, false.
         */
        boolean onValidate();

        /**
         * Implementations of FormElement must provide this so that FormManager can collect the value currently persisted in the Element.
         * @return The String value of the FormElement.
         */
        String getSubmittableValue();
    }

    public interface PendingFormElement extends FormElement {

        /**
         * FormManager keeps track of pending FormElements under the unique request code given.
         * @return The request code for any pending request for this FormElement
         */
        int getRequestId();

        /**
         * This method provides the implementing PendingFormElement an opportunity to cache any "extras" from the passed Intent so that it may be returned in getSubmittableValue()
         * @param intent Intent to inspect the extras of.
         */
        void onPendingAction(Intent intent);

        /**
         * Implementations of PendingFormElement SHOULD return the value that is to be returned for this pending operation.
         * @return The value to be used.
         */
        String getPendingValue();
    }

    public void put(@NonNull Fragment frag, @NonNull String uuid, @NonNull FormElement id) {
        // Fragments are keyed by their container id, so two fragments sharing an id share one
        // form.
        put(String.valueOf(frag.getId()), uuid, id);
    }

    public void put(@NonNull String tag, @NonNull String uuid, @NonNull FormElement id) {
        // Find the 1st level
        HashMap<String, FormData> elements = mTrackedElements.get(tag);
        if (elements == null) {
            elements = new HashMap<>();
            mTrackedElements.put(tag, elements);
        }

        // Set the 2nd level
        elements.put(uuid, new FormData(id));

        if (id instanceof PendingFormElement) {
            // Pending elements are also indexed by request id; a second element with the same id
            // replaces the first there.
            mPendingFormElements.put(((PendingFormElement) id).getRequestId(), (PendingFormElement) id);
        }
    }

    public void removePending(int requestCode) { mPendingFormElements.delete(requestCode); }

    public PendingFormElement getPending(int requestCode) { return mPendingFormElements.get(requestCode); }

    public int getFormCount() {
        return mTrackedElements.size();
    }

    public int getFormElementCount(@NonNull String tag) {
        int count = 0;
        HashMap<String, FormData> elements = mTrackedElements.get(tag);
        if (elements != null) {
            count = elements.size();
        }
        return count;
    }

    public void clearFormInstance(@NonNull String tag) {
        // Look for the tag value, then drop its pending elements from the 2nd level
        HashMap<String, FormData> elements = mTrackedElements.get(tag);
        if (elements != null) {
            if (mPendingFormElements != null) {
                for (FormData formData : elements.values()) {
                    if (formData.getElement() instanceof PendingFormElement) {
                        // Found by value because the request id may no longer match the one used
                        // at registration.
                        int index = mPendingFormElements.indexOfValue((PendingFormElement) formData.getElement());
                        if (index > -1) {
                            mPendingFormElements.removeAt(index);
                        }
                    }
                }
            }
            elements.clear();
        }
        // Removed even when absent, which is harmless; getFormCount drops by one only if the tag
        // existed.
        mTrackedElements.remove(tag);
    }

    public void clearAllForms() {
        // Clear all at the 2nd level
        Collection<HashMap<String, FormData>> tags = mTrackedElements.values();
        if (tags != null) {
            for (HashMap<String, FormData> elements : tags) {
                if (mPendingFormElements != null) {
                    for (FormData formData : elements.values()) {
                        if (formData.getElement() instanceof PendingFormElement) {
                            int index = mPendingFormElements.indexOfValue((PendingFormElement) formData.getElement());
                            if (index > -1) {
                                mPendingFormElements.removeAt(index);
                            }
                        }
                    }
                }
                elements.clear();
            }
        }
        mTrackedElements.clear();
    }

    public boolean onValidateFormInstance(@NonNull String tag) {
        // Look for the tag value, then iterate over 2nd level
        boolean isValid = true;

        HashMap<String, FormData> elements = mTrackedElements.get(tag);
        if (elements != null) {
            // Every element is validated without stopping at the first failure, so each field's
            // wasValid is refreshed.
            Iterator<String> iter = elements.keySet().iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                FormData container = elements.get(key);
                boolean validation = container.onValidate();
                if (!validation) {
                    isValid = false;
                }
            }
        }

        // A tag with no elements counts as valid.
        return isValid;
    }

    public @ValidationState int isFieldValid(@NonNull String tag, @NonNull String uuid) {
        @ValidationState int validationState = VALIDATION_STATE_NOT_VALIDATED;

        HashMap<String, FormData> elements = mTrackedElements.get(tag);
        if (elements != null) {
            FormData container = elements.get(uuid);
            if (container != null) {
                validationState = container.wasValid() ? VALIDATION_STATE_VALID : VALIDATION_STATE_INVALID;
            }
        }

        return validationState;
    }

    public JSONArray collect(@NonNull String tag) {
        JSONArray retVal = new JSONArray();

        // Look for the tag value, then iterate over 2nd level
        HashMap<String, FormData> elements = mTrackedElements.get(tag);
        if (elements != null) {
            Iterator<String> iter = elements.keySet().iterator();
            while (iter.hasNext()) {
                String key = iter.next();

                FormData element = elements.get(key);
                String value = element.getSubmittableValue();

                // Empty or null values are left out entirely, so the array can be shorter than the
                // element count.
                if (!TextUtils.isEmpty(value)) {
                    // Each entry is an object of the element id and its value
                    JSONObject formElement = new JSONObject();
                    try {
                        // Each entry has the form {"id": uuid, "value": value}.
                        formElement.putOpt("id", key);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        formElement.putOpt("value", value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    retVal.put(formElement);
                }
            }
        }

        return retVal;
    }
}
