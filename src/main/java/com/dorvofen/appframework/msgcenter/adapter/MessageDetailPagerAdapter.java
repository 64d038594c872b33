/*
 * Supplies one detail fragment per message to a ViewPager, each built from that message's campaign
 * id, and keeps a position-indexed lookup of the fragments the pager currently holds.
 * instantiateItem records every fragment as the pager creates or reattaches it, and destroyItem
 * drops it, so getRegisteredFragment only returns live pages.
 */
package com.dorvofen.appframework.msgcenter.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.dorvofen.appframework.msgcenter.fragment.message.MessageDetailViewFragment;
import com.dorvofen.locationmessaging.entities.Message;

import java.util.List;

public class MessageDetailPagerAdapter extends FragmentPagerAdapter {

    private List<Message> mAvailableMessages;

    /**
     * Keyed by pager position; filled in instantiateItem and cleared in destroyItem.
     */
    SparseArray<MessageDetailViewFragment> registeredFragments = new SparseArray<>();

    public MessageDetailPagerAdapter(FragmentManager fm, List<Message> messages) {
        super(fm);
        mAvailableMessages = messages;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it has no existing fragment for the position,
        // so the campaign id is read only for new pages.
        return MessageDetailViewFragment.newInstance(mAvailableMessages.get(position).campaignId());
    }

    @Override
    public int getCount() {
        return mAvailableMessages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may hand back a fragment the FragmentManager already holds rather than
        // one from getItem, so recording here also covers restored pages.
        MessageDetailViewFragment fragment = (MessageDetailViewFragment) super
                .instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    public MessageDetailViewFragment getRegisteredFragment(int position) {
        // Returns null for any position the pager has not instantiated or has already destroyed.
        return registeredFragments != null ? registeredFragments.get(position) : null;
    }
}
