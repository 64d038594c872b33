/*
 * Shows a list of apps, each row giving an app's icon and label from a ResolveInfo, and reports
 * the package name of a tapped row to a callback. The list is kept by reference and read again at
 * bind and click time. Rows are inflated from the selector row layout, and each holder looks up
 * its icon and label views once.
 */
package com.dorvofen.appframework.map.home2venue.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvofen.appframework.map.R;

import java.util.List;

public class H2VAppListAdapter extends RecyclerView.Adapter<H2VAppListAdapter.ViewHolder> {

    private Context mContext;
    private OnItemClickListener mCallback;
    private List<ResolveInfo> mChooseAbleApps;

    public interface OnItemClickListener {
        void onItemClick(String packageName);
    }

    public H2VAppListAdapter(Context context, List<ResolveInfo> chooseAbleApplications, OnItemClickListener listener) {
        this.mChooseAbleApps = chooseAbleApplications;
        this.mCallback = listener;
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent view, so the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.appframe__map__app_selector_prompt_row, null);
        return new ViewHolder(view);
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The icon is looked up by the activity's package name. If that package is not found, the
        // stack trace is printed and the image view is left as it was.
        try {
            holder.mApplicationIcon.setImageDrawable(mContext.getPackageManager()
                    .getApplicationIcon(mChooseAbleApps.get(position)
                            .activityInfo.packageName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        holder.mApplicationName.setText(mChooseAbleApps.get(position)
                .loadLabel(mContext.getPackageManager()));

        // Only the label is clickable. The listener keeps the position passed at bind time, which
        // is what the suppressed lint check warns about. The callback gets that row's package, and
        // with a null callback a tap does nothing.
        holder.mApplicationName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mCallback != null) {
                    mCallback.onItemClick(mChooseAbleApps.get(position).activityInfo.packageName);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so no bind is attempted.
        return mChooseAbleApps!= null ? mChooseAbleApps.size() : 0;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        protected ImageView mApplicationIcon;
        protected TextView mApplicationName;

        public ViewHolder(View view) {
            super(view);
            mApplicationIcon = (ImageView) view.findViewById(R.id.map_app_selector_prompt_row_icon_holder);
            mApplicationName = (TextView) view.findViewById(R.id.map_app_selector_prompt_row_app_name_holder);
        }
    }
}
