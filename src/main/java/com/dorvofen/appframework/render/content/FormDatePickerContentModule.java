/*
 * Renders a date form field. onRenderView parses the meta JSON into a DynTextField and builds a
 * StateViewGroup whose label opens a DatePickerDialog. The picked day is stored in mValue as
 * milliseconds at midnight UTC and registered with FormManager as a FormElement that submits it as
 * yyyy-MM-dd and checks mandatory fields. The view restores mValue from its saved Bundle and
 * writes it back in onSaveState for the adapter's rebind. getTableName and getColumnUuid return
 * DynDateTime and UUID to BaseContentModule.
 */
package com.dorvofen.appframework.render.content;

import android.app.DatePickerDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.content.BaseContentModule;
import com.dorvofen.appframework.core.model.content.DynTextField;
import com.dorvofen.appframework.render.R;
import com.dorvofen.appframework.render.adapter.DynamicContentRecyclerAdapter;
import com.dorvofen.appframework.render.form.FormManager;
import com.dorvofen.appframework.render.view.FrameLayout;
import com.dorvofen.appframework.render.widget.TextViewErrorLayout;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Rendering instance for the date picker module.
 */
public class FormDatePickerContentModule extends BaseContentModule {

  /**
   * Submitted values use a fixed locale with a fixed year-month-day pattern, such as
   * 2020-03-05.
   */
  private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

  @Override
  public String getContentType() {
    return "date";
  }

  @Override
  public boolean canRender(Context context, Gson gsonInstance, String meta, Cursor dynContent) {
    // Matches rows whose content_type is "date", ignoring case.
    String contentType =
        dynContent.getString(dynContent.getColumnIndex("content_type"));
    return contentType.equalsIgnoreCase(getContentType());
  }

  @Override
  public boolean onBroadcastedMessage(Bundle bundle) {
    final String state = bundle.getString("service_state");
    if ("validation_failed".equalsIgnoreCase(state)) {
      // just redraw everything to display the error text.
      return true;
    }
    return false;
  }

  @Override
  protected String getTableName() {
    return "DynDateTime";
  }

  @Override
  protected String getColumnUuid() {
    return "UUID";
  }

  @Override
  public View onRenderView(Context context, String meta, Cursor dynContent, Bundle savedInstanceState,
      int fragmentId, ViewGroup.LayoutParams layoutParams) {
    final DynTextField dynTextField =
        AppFrameworkManager.getInstance().getGsonInstance().fromJson(meta, DynTextField.class);
    applyDynamicElementMeta(dynContent, dynTextField);
    StateViewGroup viewGroup = new StateViewGroup(context, savedInstanceState, dynTextField);
    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    viewGroup.setLayoutParams(params);
    return viewGroup;
  }

  public class StateViewGroup extends FrameLayout implements DynamicContentRecyclerAdapter.RVStateView {

    public static final String STATE_VALUE = "value";
    /**
     * Holds milliseconds since the epoch for the picked day at midnight UTC; -1 means no date is
     * set.
     */
    private long mValue = -1;
    private final TextView mTextView;

    public StateViewGroup(final Context context, Bundle savedInstanceState,
        final DynTextField dynTextField) {
      super(context);
      View v = LayoutInflater.from(context).inflate(R.layout.appframe__render__form_date, this, true);
      mTextView = (TextView) v.findViewById(R.id.textViewPickDate);
      // Restoring a saved -1 leaves the label untouched, since onUpdateLabel skips that value.
      if (savedInstanceState != null) {
        mValue = savedInstanceState.getLong(STATE_VALUE);
        onUpdateLabel();
      }
      // 1 shows the required error, and 0 registers a placeholder that submits the restored date,
      // if any, and fails only for mandatory fields until a date is set.
      int passedValidation =
          FormManager.getInstance().isFieldValid(dynTextField.getPageUUID(), dynTextField.getContentUUID());
      if (passedValidation == 1) {
        ((TextViewErrorLayout) findViewById(R.id.text_error_layout))
            .setError(getContext().getString(R.string.appframe__render__form_required));
      }
      if (passedValidation == 0) {
        FormManager.getInstance().
            put(dynTextField.getPageUUID(), dynTextField.getContentUUID(), new FormManager.FormElement() {
              @Override
              public String getSubmittableValue() {
                // The formatter is a field of the module and is shared by every view it renders,
                // so its time zone is set again before each format.
                mSimpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                return mValue != -1 ? mSimpleDateFormat.format(new Date(mValue)) : null;
              }

              @Override
              public boolean onValidate() {
                return !dynTextField.isMandatory() || mValue != -1;
              }
            });
      }
      mTextView.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          InputMethodManager imm =
              (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
          // Hides the soft keyboard, using this view's window token, before the dialog opens.
          imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
          // The dialog opens on today's date in the device's default time zone, not on the stored
          // value.
          Calendar c = Calendar.getInstance();
          int year = c.get(Calendar.YEAR);
          int month = c.get(Calendar.MONTH);
          int day = c.get(Calendar.DAY_OF_MONTH);
          DatePickerDialog datePickerDialog = new DatePickerDialog(
              context,
              R.style.AppFrameworkDateDialogTheme,
              new DatePickerDialog.OnDateSetListener() {
                // month is zero-based as in Calendar. 5 March 2020 arrives as (2020, 2, 5) and
                // becomes 1583366400000 ms, which formats back to 2020-03-05.
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                  ((TextViewErrorLayout) findViewById(R.id.text_error_layout)).setError(null);
                  // Store the picked date in UTC.
                  Calendar calendar = Calendar.getInstance();
                  // The fields are set in UTC and the time of day is cleared, so the stored
                  // millis are midnight UTC.
                  calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
                  calendar.clear();
                  calendar.set(Calendar.YEAR, year);
                  calendar.set(Calendar.MONTH, month);
                  calendar.set(Calendar.DAY_OF_MONTH, day);
                  mValue = calendar.getTimeInMillis();
                  onUpdateLabel();
                  // Replaces any placeholder registered in the constructor with an element for the
                  // picked date. Its getSubmittableValue has no -1 check because mValue was just
                  // set.
                  FormManager.getInstance().put(
                      dynTextField.getPageUUID(),
                      dynTextField.getContentUUID(),
                      new FormManager.FormElement() {
                        @Override
                        public String getSubmittableValue() {
                          // Formatting uses UTC, so the submitted day matches the picked day.
                          mSimpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                          return mSimpleDateFormat.format(new Date(mValue));
                        }

                        @Override
                        public boolean onValidate() {
                          // Non-mandatory fields always pass, and mandatory ones need a set date.
                          return !dynTextField.isMandatory() ? true : mValue != -1;
                        }
                      });
                }
              }, year, month, day);
          Window window = datePickerDialog.getWindow();
          if (window != null) {
            // Below Lollipop the dialog window gets a fully transparent background.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
              window.setBackgroundDrawable(new ColorDrawable(0));
            }
          }
          datePickerDialog.show();
        }
      });
    }

    protected void onUpdateLabel() {
      // The unset value -1 leaves the label as it was.
      if (this.mValue != -1) {
        // The label uses the device locale's long date style in UTC so it shows the picked day,
        // for example March 5, 2020 in a US locale.
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        mTextView.setText(dateFormat.format(new Date(mValue)));
        // Clears any error set directly on the TextView. The error on the surrounding
        // TextViewErrorLayout is cleared in onDateSet.
        mTextView.setError(null);
      }
    }

    @Override
    public Bundle onSaveState() {
      final Bundle bundle = new Bundle();
      // Saves -1 when no date is set, and that restores as no date.
      bundle.putLong(STATE_VALUE, mValue);
      return bundle;
    }
  }
}
