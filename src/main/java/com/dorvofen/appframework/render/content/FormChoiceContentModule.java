/*
 * Renders a choice form field. onRenderView parses the meta JSON into a DynChoice and builds a
 * StateViewGroup with a tappable label that opens a single-choice dialog. Picking an option or
 * pressing clear stores the index in mValue, registers a FormElement for the page and content
 * UUIDs, and refreshes the label. On creation the view restores mValue from the saved Bundle,
 * shows the required error when the form manager reports 1, and registers a placeholder element
 * for 0. onSaveState writes mValue back so the adapter can restore it on rebind.
 */
package com.dorvofen.appframework.render.content;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.content.ChoiceContentModule;
import com.dorvofen.appframework.core.model.content.DynChoice;
import com.dorvofen.appframework.core.model.content.DynChoiceOption;
import com.dorvofen.appframework.render.R;
import com.dorvofen.appframework.render.RenderManager;
import com.dorvofen.appframework.render.adapter.DynamicContentRecyclerAdapter;
import com.dorvofen.appframework.render.form.FormManager;
import com.dorvofen.appframework.render.view.FrameLayout;
import com.dorvofen.appframework.render.widget.TextViewErrorLayout;

/**
 * Rendering instance for the form capable choice module.
 */
public class FormChoiceContentModule extends ChoiceContentModule {

  @Override
  public boolean canRender(Context context, Gson gsonInstance, String meta, Cursor dynContent) {
    // Matches when the row's content_type equals this module's content type, ignoring case.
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
  public View onRenderView(Context context, String meta, Cursor dynContent, Bundle savedInstanceState,
      int fragmentId, ViewGroup.LayoutParams layoutParams) {
    final DynChoice dynChoice =
        AppFrameworkManager.getInstance().getGsonInstance().fromJson(meta, DynChoice.class);
    applyDynamicElementMeta(dynContent, dynChoice);
    StateViewGroup stateViewGroup = new StateViewGroup(context, savedInstanceState, dynChoice);
    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    stateViewGroup.setLayoutParams(params);
    return stateViewGroup;
  }

  public class StateViewGroup extends FrameLayout implements DynamicContentRecyclerAdapter.RVStateView {

    public static final String STATE_VALUE = "value";
    private final TextView mTextView;
    private final DynChoice mDynChoice;
    /**
     * Holds an index into the options list. -1 means nothing is picked, and any negative value
     * shows the help text and submits null.
     */
    private int mValue = -1;

    public StateViewGroup(final Context context, Bundle savedInstanceState,
        final DynChoice dynChoice) {
      super(context);
      mDynChoice = dynChoice;
      final View v = LayoutInflater.from(context).inflate(R.layout.appframe__render__form_choice, this, true);
      mTextView = (TextView) v.findViewById(R.id.textViewPick);
      mTextView.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          AlertDialog.Builder b = new AlertDialog.Builder(context);
          b.setTitle(mDynChoice.getHelpText());
          // The checked row starts at the current pick. An option whose UUID matches the default
          // option, ignoring case, replaces it, and if several match, the last one wins.
          int defaultOptionPosition = mValue;
          CharSequence options[] = new CharSequence[mDynChoice.getOptions().size()];
          for (int i = 0; i < mDynChoice.getOptions().size(); i++) {
            if (mDynChoice.getOptions().get(i).getOptionUUID().equalsIgnoreCase(mDynChoice.getDefaultOption())) {
              defaultOptionPosition = i;
            }
            options[i] = mDynChoice.getOptions().get(i).getText();
          }
          DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
              ((TextViewErrorLayout) v.findViewById(R.id.text_error_layout)).setError(null);
              ((TextViewErrorLayout) v.findViewById(R.id.text_error_layout)).setErrorEnabled(false);
              mTextView.setError(null);
              // The clear button passes DialogInterface.BUTTON_NEGATIVE, which is -2, and that
              // value is stored in mValue. Being negative, it brings back the help text and makes
              // the element submit null. Choosing option 2 stores 2 and submits that option's
              // UUID.
              if (i != DialogInterface.BUTTON_POSITIVE) {
                mValue = i;
                // Each pick registers a new element for the same page and content UUIDs through
                // RenderManager's form manager. The element reads mValue when called instead of
                // keeping a copy.
                RenderManager.getFormManager().put(mDynChoice.getPageUUID(), mDynChoice.getContentUUID(),
                    new FormManager.FormElement() {
                      @Override
                      public String getSubmittableValue() {
                        return mValue >= 0 ? mDynChoice.getOptions().get(mValue).getOptionUUID() : null;
                      }

                      @Override
                      public boolean onValidate() {
                        // Non-mandatory fields always pass, and mandatory ones need an index of
                        // zero or more.
                        return !mDynChoice.isMandatory() ? true : mValue >= 0;
                      }
                    });
              }
              onUpdateLabelText();
              dialogInterface.dismiss();
            }
          };
          // The same listener serves the list and the clear button, so both clear the error and
          // update the label.
          b.setSingleChoiceItems(options, defaultOptionPosition, listener);
          b.setNegativeButton(R.string.appframe__render__form_clear, listener);
          b.show();
        }
      });
      if (savedInstanceState != null) {
        // Restores the index saved by onSaveState, and the label update below then shows the
        // restored option.
        mValue = savedInstanceState.getInt(STATE_VALUE);
      }
      onUpdateLabelText();
      // A result of 1 shows the required-field message on the error layout under the label.
      int passedValidation =
          FormManager.getInstance().isFieldValid(dynChoice.getPageUUID(), dynChoice.getContentUUID());
      if (passedValidation == 1) {
        ((TextViewErrorLayout) v.findViewById(R.id.text_error_layout))
                .setError(getContext().getString(R.string.appframe__render__form_required));
      }

      // A result of 0 registers a placeholder that submits the restored pick, if any, and fails
      // only for mandatory fields without one, until a real pick replaces it.
      if (passedValidation == 0) {
        FormManager.getInstance().
                put(dynChoice.getPageUUID(), dynChoice.getContentUUID(), new FormManager.FormElement() {
                  @Override
                  public String getSubmittableValue() {
                    return mValue >= 0 ? mDynChoice.getOptions().get(mValue).getOptionUUID() : null;
                  }

                  @Override
                  public boolean onValidate() {
                    return !mDynChoice.isMandatory() || mValue >= 0;
                  }
                });
      }
    }

    /**
     * Shows the picked option's text, or the help text when nothing is picked, which includes
     * after a clear.
     */
    protected void onUpdateLabelText() {
      if (mValue < 0) {
        mTextView.setText(mDynChoice.getHelpText());
      } else {
        mTextView.setText(mDynChoice.getOptions().get(mValue).getText());
      }
    }

    @Override
    public Bundle onSaveState() {
      // Only the index is saved; the options come from meta again when the view is rebuilt.
      final Bundle bundle = new Bundle();
      bundle.putInt(STATE_VALUE, mValue);
      return bundle;
    }
  }
}
