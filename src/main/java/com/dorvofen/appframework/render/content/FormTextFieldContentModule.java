/*
 * Renders a single-line text form field and keeps FormManager's entry for it in step with the
 * typed text. onRenderView parses the JSON meta into a DynTextField and builds a StateViewGroup.
 * The view applies the prompt and maximum length and restores saved text. It then registers an
 * entry from that text when FormManager reports 0 for the field. Each text change replaces the
 * entry with a snapshot of the current text, and onSaveState returns the text for the next render.
 */
package com.dorvofen.appframework.render.content;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.content.TextFieldContentModule;
import com.dorvofen.appframework.core.model.content.DynTextField;
import com.dorvofen.appframework.render.R;
import com.dorvofen.appframework.render.adapter.DynamicContentRecyclerAdapter;
import com.dorvofen.appframework.render.form.FormManager;
import com.dorvofen.appframework.render.view.EditText;
import com.dorvofen.appframework.render.view.FrameLayout;

/**
 * Provides text field form field to the adapter.
 */
public class FormTextFieldContentModule extends TextFieldContentModule {
    /**
     * Matches rows whose content_type equals the inherited getContentType value, in any letter
     * case.
     */
    @Override
    public boolean canRender(final Context context,
                             final Gson gsonInstance,
                             final String meta,
                             final Cursor dynContent) {
        // attempts to match by content_type
        final String contentHash = dynContent.getString(
                dynContent.getColumnIndex("content_type"));
        return contentHash.equalsIgnoreCase(getContentType());
    }

    @Override
    public View onRenderView(final Context context,
                             final String meta,
                             final Cursor dynContent,
                             final Bundle savedState,
                             final int fragmentId,
                             final ViewGroup.LayoutParams layoutParams) {
        final Gson gson = AppFrameworkManager.getInstance().getGsonInstance();
        // The meta is parsed and then enriched from the cursor row before the view reads its UUIDs
        // and prompt.
        final DynTextField dyn = gson.fromJson(meta, DynTextField.class);
        applyDynamicElementMeta(dynContent, dyn);

        final StateViewGroup viewGroup = new StateViewGroup(
                context,
                savedState,
                dyn);
        final ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        viewGroup.setLayoutParams(lp);
        return viewGroup;
    }

    /**
     * Accepts only a service_state of "validation_failed", ignoring case.
     */
    @Override
    public boolean onBroadcastedMessage(Bundle resultData) {
        final String state = resultData.getString("service_state");
        return "validation_failed".equalsIgnoreCase(state);
    }

    /**
     * Single-line text view that registers its text with FormManager and saves the text for the
     * next render.
     */
    public class StateViewGroup extends FrameLayout implements DynamicContentRecyclerAdapter.RVStateView {
        private final EditText mEditText;
        private final TextInputLayout mTextInputLayout;

        final static public String STATE_VALUE = "value";

        public StateViewGroup(final Context context,
                              final Bundle savedState,
                              final DynTextField dynTextField) {
            super(context);

            // With attachToRoot set to true the returned view is this one, so the lookups below
            // search its children.
            final View contentView = LayoutInflater.from(
                    context).inflate(R.layout.appframe__render__form_textfield,
                    this, true);
            mTextInputLayout = (TextInputLayout) contentView.findViewById(R.id.text_input_layout);
            mTextInputLayout.setErrorEnabled(true);

            mEditText = (EditText) contentView.findViewById(R.id.editTextArea);

            mEditText.setHint(dynTextField.getPrompt());
            // Keeps input on one line.
            mEditText.setSingleLine(true);

            // A maximum length of zero or less leaves the input unlimited.
            if (dynTextField.getMaxLength() > 0) {
                mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(dynTextField.getMaxLength())});
            }

            // Set before the watcher exists, so restoring does not replace the entry;
            // restoredValue below captures this text.
            if (savedState != null) {
                mEditText.setText(savedState.getString(STATE_VALUE));
            }

            // A result of 1 shows the required-field error; a result of 0 registers the restored
            // text as the initial entry.
            final int result = FormManager.getInstance().isFieldValid(dynTextField.getPageUUID(),
                    dynTextField.getContentUUID());

            if (result == 1) {
                mTextInputLayout.setError(getContext().getString(R.string.appframe__render__form_required));
            }

            // register the field before any text is entered so that form validation knows about it
            if (result == 0) {
                // Read once, so this entry keeps the restored text until typing replaces the
                // entry.
                final String restoredValue = mEditText.getText().toString();
                FormManager.getInstance().put(
                        dynTextField.getPageUUID(),
                        dynTextField.getContentUUID(),
                        new FormManager.FormElement() {
                            @Override
                            public String getSubmittableValue() {
                                // the restored text, or null if nothing has been entered yet
                                return TextUtils.isEmpty(restoredValue) ? null : restoredValue;
                            }

                            @Override
                            public boolean onValidate() {
                                // return true for optional fields; mandatory fields need restored text
                                return !dynTextField.isMandatory() || !TextUtils.isEmpty(restoredValue);
                            }
                        }
                );
            }

            mEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(final CharSequence s, final int start,
                                              final int count, final int after) {
                    // not implemented
                }

                @Override
                public void onTextChanged(final CharSequence s, final int start,
                                          final int before, final int count) {
                    // Each edit clears the error and registers a new entry holding a copy of the
                    // text at that moment.
                    mTextInputLayout.setError(null);
                    final String fieldValueCopy = mEditText.getText().toString();
                    FormManager.getInstance().put(
                            dynTextField.getPageUUID(),
                            dynTextField.getContentUUID(),
                            new FormManager.FormElement() {
                                @Override
                                public String getSubmittableValue() {
                                    return fieldValueCopy;
                                }

                                @Override
                                public boolean onValidate() {
                                    // return true for optional fields, mandatory fields need a value
                                    boolean isValid = true;
                                    if (dynTextField.isMandatory()) {
                                        isValid = !TextUtils.isEmpty(getSubmittableValue());
                                    }
                                    return isValid;
                                }
                            }
                    );
                }

                @Override
                public void afterTextChanged(final Editable s) {
                    // not implemented
                }
            });
        }

        @Override
        public Bundle onSaveState() {
            // Saves the current text under STATE_VALUE for the constructor to restore.
            final Bundle bundle = new Bundle();
            bundle.putString(STATE_VALUE,
                    mEditText.getText().toString());
            return bundle;
        }
    }
}
