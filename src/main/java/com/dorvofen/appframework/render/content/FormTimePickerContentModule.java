/*
 * Renders a tappable time field for dynamic form rows whose content_type is "time", and keeps the
 * chosen time in a FormManager entry keyed by the field's page and content UUIDs. onRenderView
 * parses the meta JSON into a DynTextField and wraps it in a StateViewGroup. That view restores a
 * saved value, then either shows a required-field error or registers a placeholder form element,
 * depending on FormManager's validation flag, and opens a TimePickerDialog on tap. Picking a time
 * stores epoch milliseconds in mValue, refreshes the label and replaces the form element.
 * onSaveState hands mValue back for the next restore.
 */
package com.dorvofen.appframework.render.content;

import android.app.TimePickerDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.Gson;
import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.content.BaseContentModule;
import com.dorvofen.appframework.core.model.content.DynTextField;
import com.dorvofen.appframework.render.R;
import com.dorvofen.appframework.render.adapter.DynamicContentRecyclerAdapter;
import com.dorvofen.appframework.render.form.FormManager;
import com.dorvofen.appframework.render.view.FrameLayout;
import com.dorvofen.appframework.render.widget.TextViewErrorLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class FormTimePickerContentModule extends BaseContentModule {

    /**
     * Twelve-hour pattern with an AM/PM marker in the device locale, shared by the label and both
     * submittable values; 14:05 formats as "2:05 PM" in an English locale.
     */
    private SimpleDateFormat mSimpleTimeFormat =  new SimpleDateFormat("h:mm a", Locale.getDefault());

    @Override
    public boolean canRender(Context context, Gson gsonInstance, String meta, Cursor dynContent) {
        // The match ignores case, so "Time" or "TIME" in the content_type column also renders
        // here.
        String contentType = dynContent.getString(dynContent.getColumnIndex("content_type"));
        return contentType.equalsIgnoreCase(this.getContentType());
    }

    @Override
    public String getContentType() {
        return "time";
    }

    @Override
    public View onRenderView(final Context context, String meta, Cursor dynContent, Bundle savedInstanceState, int position, final ViewGroup.LayoutParams params) {
        // The meta JSON supplies the field settings, and applyDynamicElementMeta adds the cursor
        // row's data before the view reads the field's UUIDs and mandatory flag.
        final DynTextField dynTextField = AppFrameworkManager.getInstance().getGsonInstance().fromJson(meta, DynTextField.class);
        applyDynamicElementMeta(dynContent, dynTextField);
        final StateViewGroup viewGroup = new StateViewGroup(context, savedInstanceState, dynTextField);
        ViewGroup.LayoutParams viewGroupParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        viewGroup.setLayoutParams(viewGroupParams);

        return viewGroup;
    }

    @Override
    public boolean onBroadcastedMessage(Bundle bundle) {
        // Only a "validation_failed" service_state, in any letter case, returns true; a missing
        // key gives null and returns false.
        String state = bundle.getString("service_state");
        if ("validation_failed".equalsIgnoreCase(state)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected String getColumnUuid() {
        return "UUID";
    }

    @Override
    protected String getTableName() {
        return "DynDateTime";
    }

    public class StateViewGroup extends FrameLayout implements DynamicContentRecyclerAdapter.RVStateView {
        private TextView mTextView;

        /**
         * -1 means no time has been chosen; the submit and validate checks treat any value of 0 or
         * more as set.
         */
        private long mValue = -1;

        /**
         * Bundle key under which onSaveState writes mValue and the constructor reads it back.
         */
        public static final String STATE_VALUE = "value";

        public StateViewGroup(final Context context, Bundle savedInstanceState, final DynTextField dynTextField) {
            super(context);
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            View inflatedView = layoutInflater.inflate(R.layout.appframe__render__form_time, this, true);
            mTextView = (TextView) inflatedView.findViewById(R.id.textViewPickTime);
            // A restored value is shown straight away; the placeholder below submits it if
            // FormManager holds nothing for this field.
            if (savedInstanceState != null) {
                // A bundle saved before any pick holds -1, which keeps the field unset and leaves
                // the label untouched.
                mValue = savedInstanceState.getLong(STATE_VALUE);
                onUpdateLabel();
            }
            // FormManager reports the field's state as an int: 1 shows the required error, 0
            // registers a placeholder element, and any other value changes nothing here.
            int passedValidation = FormManager.getInstance().isFieldValid(dynTextField.getPageUUID(), dynTextField.getContentUUID());
            if (passedValidation == 1) {
                TextViewErrorLayout textViewErrorLayout = (TextViewErrorLayout) findViewById(R.id.text_error_layout);
                textViewErrorLayout.setError(getContext().getString(R.string.appframe__render__form_required));
            }
            if (passedValidation == 0) {
                // The placeholder submits the restored time, or null without one, so a mandatory
                // field fails until a time is set.
                FormManager.getInstance().put(dynTextField.getPageUUID(), dynTextField.getContentUUID(), new FormManager.FormElement() {
                    @Override
                    public String getSubmittableValue() {
                        return mValue >= 0 ? mSimpleTimeFormat.format(new Date(mValue)) : null;
                    }

                    @Override
                    public boolean onValidate() {
                        return !dynTextField.isMandatory() || mValue >= 0;
                    }
                });
            }
            mTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hides the soft keyboard so it does not sit over the dialog.
                    final InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                    // The dialog always opens at the current hour and minute, not at a previously
                    // chosen time.
                    Calendar calendar = Calendar.getInstance();
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    int minute = calendar.get(Calendar.MINUTE);
                    TimePickerDialog timePickerDialog = new TimePickerDialog(context, R.style.AppFrameworkTimeDialogTheme,
                            new TimePickerDialog.OnTimeSetListener() {
                                @Override
                                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                    TextViewErrorLayout textViewErrorLayout = (TextViewErrorLayout) findViewById(R.id.text_error_layout);
                                    textViewErrorLayout.setError(null);

                                    // Produces today's date with the picked hour and minute;
                                    // seconds and milliseconds keep the current clock values,
                                    // which the h:mm a label does not show.
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                    calendar.set(Calendar.MINUTE, minute);

                                    // Picking 09:30 stores today at 09:30 local time in epoch
                                    // milliseconds, so mValue becomes positive and both the label
                                    // check and onValidate see a set value.
                                    mValue = calendar.getTimeInMillis();
                                    onUpdateLabel();

                                    // Replaces the earlier element under the same page and content
                                    // keys with one that formats mValue through the Date of a UTC
                                    // Calendar.
                                    FormManager.getInstance().put(dynTextField.getPageUUID(), dynTextField.getContentUUID(), new FormManager.FormElement() {
                                        @Override
                                        public String getSubmittableValue() {
                                            Calendar instance = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                                            instance.setTimeInMillis(mValue);

                                            return mSimpleTimeFormat.format(instance.getTime());
                                        }

                                        @Override
                                        public boolean onValidate() {
                                            return !dynTextField.isMandatory() || mValue >= 0;
                                        }
                                    });
                                }
                            }, hour, minute,
                            DateFormat.is24HourFormat(context));

                    final Window window = timePickerDialog.getWindow();
                    // Below API 21 the dialog window gets a transparent background; newer versions
                    // keep the theme's default.
                    if (window != null && Build.VERSION.SDK_INT < 21) {
                        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }
                    timePickerDialog.show();
                }
            });

        }

        /**
         * Only values above 0 change the label and clear the TextView's error, so the unset -1
         * leaves the label as inflated.
         */
        protected void onUpdateLabel() {
            if (mValue > 0) {
                mTextView.setText(mSimpleTimeFormat.format(new Date(mValue)));
                mTextView.setError(null);
            }
        }

        @Override
        public Bundle onSaveState() {
            Bundle bundle = new Bundle();
            bundle.putLong(STATE_VALUE, mValue);
            return bundle;
        }
    }
}
