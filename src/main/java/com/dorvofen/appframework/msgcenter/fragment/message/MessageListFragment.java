/*
 * Lists the messages as a RecyclerView of previews. The presenter is bound with a MessagingWrapper
 * and refreshed on every start, and unbound on stop. Its replies go through onMessagesLoaded,
 * onNoMessages or onMessagesFailed and are drawn on the UI thread. The first list creates an
 * adapter, from MessageCenterModule when present, and later lists are swapped into that same
 * adapter. The adapter's onMenuVisibilityChange shows or hides the delete menu item, which deletes
 * the queued messages.
 */
package com.dorvofen.appframework.msgcenter.fragment.message;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.MobileEngagementModule;
import com.dorvofen.appframework.core.mobileengagement.MessagingWrapper;
import com.dorvofen.appframework.core.mobileengagement.MessagingWrapperImpl;
import com.dorvofen.appframework.core.util.PresenterManager;
import com.dorvofen.appframework.msgcenter.MessageCenterModule;
import com.dorvofen.appframework.msgcenter.MessageListPresenter;
import com.dorvofen.appframework.msgcenter.R;
import com.dorvofen.appframework.msgcenter.adapter.MessagePreviewRecyclerAdapter;
import com.dorvofen.appframework.msgcenter.ui.MessageListAdapterContract;
import com.dorvofen.appframework.msgcenter.ui.MessageListContract;
import com.dorvofen.locationmessaging.entities.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * The offer wallet: the messages that {@link MessageListPresenter} loads, newest first. A tap
 * opens the message; a long press marks it for deletion and shows the delete action.
 */
public class MessageListFragment extends Fragment implements MessageListContract.View,
        MessagePreviewRecyclerAdapter.OnMenuVisibilityChange {

    private MessageListContract.Presenter mPresenter;
    private RecyclerView mList;
    private TextView mEmpty;
    private ProgressBar mProgress;
    /**
     * Kept so that later lists reuse this adapter through swapMessages instead of building a new
     * one.
     */
    private RecyclerView.Adapter mAdapter;
    /**
     * Read by onPrepareOptionsMenu to show or hide the delete item.
     */
    private boolean mShowDelete;

    public static MessageListFragment newInstance() {
        return new MessageListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the fragment's onCreateOptionsMenu and onPrepareOptionsMenu are never
        // called.
        setHasOptionsMenu(true);
        mPresenter = PresenterManager.getPresenter(MessageListPresenter.class, MessageListPresenter.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.appframe__msgcenter__frag_message_list, container, false);
        mList = (RecyclerView) v.findViewById(R.id.appframe__msgcenter__list);
        mList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mEmpty = (TextView) v.findViewById(R.id.appframe__msgcenter__empty);
        mProgress = (ProgressBar) v.findViewById(R.id.appframe__msgcenter_progress);
        // This cast requires an AppCompatActivity host. The title is set only when it has an
        // action bar.
        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.appframe__msgcenter__list_title);
        }
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        MobileEngagementModule module = AppFrameworkManager.getInstance().getModule(MobileEngagementModule.class);
        MessagingWrapper messaging = module != null ? module.getMessagingWrapper() : new MessagingWrapperImpl();
        // Binding here and unbinding in onStop keeps the presenter bound only while the fragment
        // is started.
        mPresenter.bindListView(this, messaging);
        // Reloads on every start, so the list shows changes made while the fragment was stopped.
        mPresenter.refreshListView(getActivity());
    }

    @Override
    public void onStop() {
        mPresenter.unbindListView();
        super.onStop();
    }

    @Override
    public void onMessagesLoaded(final List<Message> messages) {
        // Replies that arrive after the fragment is detached are dropped.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showMessages(messages);
            }
        });
    }

    @Override
    public void onNoMessages() {
        // An empty list takes the same path and shows the empty view.
        onMessagesLoaded(new ArrayList<Message>());
    }

    @Override
    public void onMessagesFailed() {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The empty view doubles as the failure message.
                mEmpty.setText(R.string.appframe__msgcenter__list_failed);
                mProgress.setVisibility(View.GONE);
                mEmpty.setVisibility(View.VISIBLE);
            }
        });
    }

    private void showMessages(List<Message> messages) {
        // A reply that arrives before onCreateView has no list to fill.
        if (mList == null) {
            return;
        }
        mProgress.setVisibility(View.GONE);
        mEmpty.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
        // The kept adapter is reused only if it supports swapMessages and is still the list's
        // adapter.
        if (mAdapter instanceof MessageListAdapterContract.View && mList.getAdapter() == mAdapter) {
            ((MessageListAdapterContract.View) mAdapter).swapMessages(messages);
            return;
        }
        // The adapter changes its list in place, so it gets its own copy.
        MessageCenterModule module = AppFrameworkManager.getInstance().getModule(MessageCenterModule.class);
        // A MessageCenterModule may supply its own adapter. Otherwise the default preview adapter
        // is used.
        mAdapter = module != null
                ? module.getMessageListAdapter(new ArrayList<>(messages), this, mPresenter, mList)
                : new MessagePreviewRecyclerAdapter(new ArrayList<>(messages), this, mPresenter, mList);
        mList.setAdapter(mAdapter);
    }

    @Override
    public void onMenuVisibilityChange(boolean visible) {
        mShowDelete = visible;
        // Invalidating the menu makes onPrepareOptionsMenu run again with the new flag.
        getActivity().supportInvalidateOptionsMenu();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.appframe__msgcenter__message_list, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The delete item stays hidden until the adapter reports that messages are queued.
        menu.findItem(R.id.appframe__msgcenter__action_delete).setVisible(mShowDelete);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.appframe__msgcenter__action_delete) {
            // Deletes the queued messages before clearing the queue, since clearing first would
            // leave nothing to delete.
            mPresenter.deletePendingMessages();
            mPresenter.clearDeleteQueue();
            onMenuVisibilityChange(false);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
