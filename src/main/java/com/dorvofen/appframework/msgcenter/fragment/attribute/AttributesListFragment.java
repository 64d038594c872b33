/*
 * Lists attributes with their current value for the profile and forwards taps on a row to the
 * presenter. The presenter is bound in onViewCreated and unbound in onDestroyView, matching the
 * view's lifetime, and reports back through onAttributesLoaded or onNoAttributes, both of which
 * post to the UI thread and swap out the progress indicator. Each row asks the presenter for its
 * value at bind time, so shown values reflect the moment the row was bound.
 */
package com.dorvofen.appframework.msgcenter.fragment.attribute;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.msgcenter.AttributeManagementPresenter;
import com.dorvofen.appframework.msgcenter.R;
import com.dorvofen.appframework.msgcenter.ui.AttributeListContract;
import com.dorvofen.locationmessaging.entities.AttributeMetadataItem;

import java.util.List;

public class AttributesListFragment extends Fragment implements AttributeListContract.View {
    private ProgressBar mProgress;
    private TextView mTextViewEmpty;
    private RecyclerView mRecyclerView;
    /**
     * Fetched from AppFrameworkManager in onCreate and used for binding, value lookups and click
     * handling.
     */
    private AttributeManagementPresenter mAttributeManagementModule;

    public static AttributesListFragment newInstance() {
        return new AttributesListFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAttributeManagementModule = AppFrameworkManager.getInstance().getModule(
                AttributeManagementPresenter.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final View v =
                inflater.inflate(R.layout.appframe__msgcenter__frag_attributes, container, false);
        // The cast requires the host to be an AppCompatActivity; the title is set only when that
        // activity has an action bar.
        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar()
                    .setTitle(R.string.appframe__msgcenter__attribute_list_title);
        }

        mProgress = (ProgressBar) v.findViewById(R.id.appframe__msgcenter_progress);
        mTextViewEmpty = (TextView) v.findViewById(R.id.appframe__msgcenter__empty);

        mRecyclerView = (RecyclerView) v.findViewById(R.id.appframe__msgcenter__recyclerview);
        mRecyclerView.setLayoutManager(
                new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens after onCreateView has set the view fields, so presenter callbacks can
        // use them.
        mAttributeManagementModule.onBindList(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding stops the presenter calling into views that no longer exist.
        mAttributeManagementModule.unbindList();
    }

    @Override
    public void onAttributesLoaded(final List<AttributeMetadataItem> data) {
        // Runs on the UI thread because the presenter may call from elsewhere; getActivity() is
        // dereferenced directly, so the fragment must be attached when this is called.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgress.setVisibility(View.GONE);
                mTextViewEmpty.setVisibility(View.GONE);
                // Each load installs a fresh adapter, replacing any previous list.
                mRecyclerView
                        .setAdapter(new AttributeRecyclerAdapter(data));
            }
        });
    }

    @Override
    public void onNoAttributes() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the progress and empty views change; the RecyclerView keeps whatever
                // adapter it had.
                mProgress.setVisibility(View.GONE);
                mTextViewEmpty.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Inner rather than static so rows can reach the fragment's presenter for values and clicks.
     */
    public class AttributeRecyclerAdapter extends RecyclerView.Adapter<BindingHolder> {
        private final List<AttributeMetadataItem> mData;

        public AttributeRecyclerAdapter(@NonNull List<AttributeMetadataItem> data) {
            this.mData = data;
        }

        @Override
        public BindingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.appframe__msgcenter__item_attribute, parent, false);
            return new BindingHolder(v);
        }

        @Override
        public void onBindViewHolder(BindingHolder holder, int position) {
            final AttributeMetadataItem attribute = mData.get(position);
            holder.setAttibuteName(attribute.name());

            // A null value stays null and clears the text; any other value is turned into text
            // with String.valueOf, so an Integer 3 becomes "3".
            final Object value = mAttributeManagementModule
                    .getAttributeValueForCurrentProfile(attribute.name());
            String valueStr = null;
            if (value != null) {
                valueStr = String.valueOf(value);
            }

            holder.setAttributeValue(valueStr);

            // The listener is set on every bind so a recycled row reports the attribute it now
            // shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAttributeManagementModule.onListAttributeClicked(attribute.name());
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return mData == null ? 0 : mData.size();
        }
    }
    
    /**
     * Looks up the name and value views once per row.
     */
    public static class BindingHolder extends RecyclerView.ViewHolder {
        private TextView mTextViewAttributeName;
        private final TextView mTextViewAttributeValue;

        public BindingHolder(View rowView) {
            super(rowView);
            mTextViewAttributeName =
                    (TextView) rowView.findViewById(R.id.textViewAttributeName);
            mTextViewAttributeValue =
                    (TextView) rowView.findViewById(R.id.textViewAttributeValue);
        }

        public void setAttributeValue(String value) {
            mTextViewAttributeValue.setText(value);
        }

        public void setAttibuteName(String name) {
            mTextViewAttributeName.setText(name);
        }
    }
}
