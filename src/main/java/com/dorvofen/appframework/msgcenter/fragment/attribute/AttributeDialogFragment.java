/*
 * Shows a single-choice dialog listing the allowed values for one attribute, whose name arrives as
 * a fragment argument. onCreateDialog builds the adapter, then binds to the presenter, which
 * answers through onAttributeLoaded by filling that adapter. Tapping a row sends the chosen value
 * to the presenter, and onAttributeUpdated then shows a toast and closes the dialog on the UI
 * thread. The view is unbound from the presenter in onDestroyView.
 */
package com.dorvofen.appframework.msgcenter.fragment.attribute;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.Toast;

import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.msgcenter.AttributeManagementPresenter;
import com.dorvofen.appframework.msgcenter.R;
import com.dorvofen.appframework.msgcenter.ui.AttributeDetailContract;

import java.util.List;

public class AttributeDialogFragment extends DialogFragment implements AttributeDetailContract.View {
    /**
     * Bundle key under which newInstance stores the attribute name.
     */
    public static final String ARG_ATTRIBUTE = "arg_attribute";

    private AttributeAdapter mAdapter;
    private String mAttribute;
    private AttributeManagementPresenter mAttributeManagementModule;
    private AlertDialog mAlertDialog;

    public static AttributeDialogFragment newInstance(@NonNull String attribute) {
        AttributeDialogFragment frag = new AttributeDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ATTRIBUTE, attribute);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the argument is absent.
        mAttribute = getArguments().getString(ARG_ATTRIBUTE, null);

        mAttributeManagementModule = AppFrameworkManager.getInstance().getModule(
                AttributeManagementPresenter.class);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The adapter must exist before onBindDetailView, because the presenter may respond
        // through onAttributeLoaded, which writes into mAdapter.
        mAdapter = new AttributeAdapter(getActivity());
        mAttributeManagementModule.onBindDetailView(this, mAttribute);
        mAlertDialog = new AlertDialog.Builder(getContext())
                .setTitle(R.string.appframe__msgcenter__dialog_change_title)
                .setAdapter(mAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int position) {
                        // Items are cast to String here and in getView, so the allowed values
                        // handed over are expected to be Strings.
                        mAttributeManagementModule
                                .setValueForAttribute(mAttribute, (String) mAdapter.getItem(position));
                    }
                }).create();

        return mAlertDialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mAttributeManagementModule.unbindDetailView();
    }

    @Override
    public void onAttributeLoaded(List<String> allowedValues, String currentValue) {
        // notifyDataSetChanged makes the dialog's list redraw with the new values and the checked
        // row.
        mAdapter.setAllowedValues(allowedValues);
        mAdapter.setSelected(currentValue);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAttributeUpdated() {
        // The fragment is checked for attachment both before posting and inside the runnable,
        // because it can detach between the two.
        final Activity activity = getActivity();

        if (activity != null && isAdded()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final Activity context = getActivity();
                    if (context != null && isAdded()) {
                        Toast.makeText(context,
                                context.getString(R.string.appframe__msgcenter__attribute_updated), Toast.LENGTH_SHORT)
                                .show();
                        // Dismisses both the AlertDialog and the DialogFragment that hosts it.
                        mAlertDialog.dismiss();
                        dismiss();
                    }
                }
            });
        }
    }

    @Override
    public String getNoneString() {
        // Gives the presenter the localized text for an empty value.
        return getString(R.string.appframe__msgcenter__attribute_none);
    }

    /**
     * Holds the allowed values and the current value; each row's checked state is worked out from
     * these when the row is drawn.
     */
    public static class AttributeAdapter extends BaseAdapter {

        private final LayoutInflater mLayoutInflater;
        /**
         * Declared as a list of any objects, but getView casts each item to String.
         */
        private List<? extends Object> mAllowedValues;
        private String mSelectedValue;

        public AttributeAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        public void setAllowedValues(List<? extends Object> allowedValues) {
            mAllowedValues = allowedValues;
        }

        public void setSelected(String selectedValue) {
            mSelectedValue = selectedValue;
        }

        @Override
        public int getCount() {
            // Zero rows until onAttributeLoaded supplies values.
            return mAllowedValues == null ? 0 : mAllowedValues.size();
        }

        @Override
        public Object getItem(int position) {
            return mAllowedValues.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                // Reuses the recycled row when there is one and only inflates the platform
                // single-choice layout otherwise.
                view = mLayoutInflater.inflate(android.R.layout.simple_list_item_single_choice,
                        viewGroup, false);
            }

            CheckedTextView v = (CheckedTextView) view.findViewById(android.R.id.text1);
            final String item = (String) getItem(position);
            v.setText(item);

            // TextUtils.equals treats two nulls as equal; the explicit false branch clears a check
            // left on a recycled row.
            if (TextUtils.equals(item, mSelectedValue)) {
                v.setChecked(true);
            } else {
                v.setChecked(false);
            }
            return view;
        }
    }
}
