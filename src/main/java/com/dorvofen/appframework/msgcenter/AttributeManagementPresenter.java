/*
 * Presenter module for the profile attribute screens, holding its list and detail views only
 * through weak references. Both screens depend on init having fetched the MobileEngagementModule,
 * whose attribute wrapper serves all calls. onLoadAttributes first fetches attribute metadata,
 * filters it, and then fetches the profile, reporting to the list view only when both calls
 * succeed. The detail view reads the cached metadata and profile from that load, and
 * setValueForAttribute updates the local profile before sending it, then reloads on either
 * outcome.
 */
package com.dorvofen.appframework.msgcenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.dorvofen.appframework.core.AbsAppFrameworkModule;
import com.dorvofen.appframework.core.AppFrameworkApplicationHelper;
import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.MobileEngagementModule;
import com.dorvofen.appframework.core.util.LogWrap;
import com.dorvofen.appframework.core.util.PresenterManager;
import com.dorvofen.appframework.msgcenter.activity.AttributeManagementActivity;
import com.dorvofen.appframework.msgcenter.fragment.attribute.AttributeDialogFragment;
import com.dorvofen.appframework.msgcenter.ui.AttributeDetailContract;
import com.dorvofen.appframework.msgcenter.ui.AttributeListContract;
import com.dorvofen.locationmessaging.Callback;
import com.dorvofen.locationmessaging.entities.AttributeMetadataItem;
import com.dorvofen.locationmessaging.entities.ProfileAttribute;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AttributeManagementPresenter extends AbsAppFrameworkModule
        implements PresenterManager.AppFrameworkPresenter,
        AttributeListContract.Presenter,
        AttributeDetailContract.Presenter {

    /**
     * Configuration key whose value is a comma-joined string of attribute names to hide from the
     * list.
     */
    public static final String CONFIG_HIDDEN_ATTRIBUTES = "me.hidden_attributes";

    /**
     * Weak references let a destroyed view be collected; every callback checks for a cleared
     * reference before calling it.
     */
    private WeakReference<AttributeListContract.View> mListViewRef;
    private WeakReference<AttributeDetailContract.View> mDetailViewRef;

    private List<AttributeMetadataItem> mAllAttributes;
    private ProfileAttribute mProfile;

    private MobileEngagementModule mMeModule;

    @Override
    public void init() {
        AppFrameworkManager managerInstance = AppFrameworkManager.getInstance();
        mMeModule = (MobileEngagementModule) managerInstance.getModule(MobileEngagementModule.class);
    }

    @Override
    public void onRegisterModuleConfiguration() {
        addConfigurationKey(CONFIG_HIDDEN_ATTRIBUTES);
    }

    @Override
    public boolean shouldBeIndependent() {
        return true;
    }

    @Override
    public void onBindList(AttributeListContract.View view) {
        mListViewRef = new WeakReference<>(view);
        // Binding the list always starts a fresh metadata and profile load, so the view fills
        // itself asynchronously.
        onLoadAttributes();
    }

    @Override
    public void unbindList() {
        if (mListViewRef != null) {
            mListViewRef.clear();
        }
    }

    @Override
    public void onShowAttributeList(Context context) {
        Intent launchIntent = new Intent(context, AttributeManagementActivity.class);
        context.startActivity(launchIntent);
    }

    @Override
    public void onListAttributeClicked(final String attribute) {
        // The current activity must be an AppCompatActivity, or the cast throws; the dialog is
        // shown under the tag "frag_dialog".
        Activity activity =  AppFrameworkApplicationHelper.getInstance().getCurrentActivity();
        AppCompatActivity activityCompat = (AppCompatActivity) activity;
        FragmentManager fm = activityCompat.getSupportFragmentManager();
        AttributeDialogFragment editNameDialog = AttributeDialogFragment.newInstance(attribute);
        editNameDialog.show(fm, "frag_dialog");
    }

    /**
     * Needs a finished load, since it reads the cached metadata and profile. The first name
     * matched ignoring case wins, but the profile value is looked up with attributeName exactly as
     * given. Example: allowed values [red, blue] and no stored value give [red, blue, None] with
     * None selected.
     */
    @Override
    public void onBindDetailView(AttributeDetailContract.View view, String attributeName) {
        mDetailViewRef = new WeakReference<>(view);

        for (AttributeMetadataItem attribute : getAllAttributes()) {
            if (attribute.name().equalsIgnoreCase(attributeName)) {
                ArrayList<String> allowedValues = new ArrayList<>();
                allowedValues.addAll((Collection<? extends String>) attribute.allowedValues());
                String attributeCurrentValue = mProfile.profileAttributes().get(attributeName);
                // Add 'none' to the end of the list.
                String noneString = mDetailViewRef.get().getNoneString();
                allowedValues.add(noneString);
                if (TextUtils.isEmpty(attributeCurrentValue)) {
                    attributeCurrentValue = noneString;
                }
                mDetailViewRef.get().onAttributeLoaded(allowedValues, attributeCurrentValue);
                break;
            }
        }
    }

    @Override
    public void unbindDetailView() {
        if (mDetailViewRef != null) {
            mDetailViewRef.clear();
        }
    }

    public List<AttributeMetadataItem> getAllAttributes() {
        return mAllAttributes;
    }

    public ProfileAttribute getProfile() {
        return mProfile;
    }

    public Object getAttributeValueForCurrentProfile(String attribute) {
        return mProfile.profileAttributes().get(attribute);
    }

    /**
     * The detail view must still be bound, because its 'none' label is read here to turn that
     * choice back into a null value.
     */
    public void setValueForAttribute(String attribute, String value) {
        String noneString = mDetailViewRef.get().getNoneString();
        // The 'none' value should be reset to null.
        if (noneString.equalsIgnoreCase(value)) {
            value = null;
        }
        // The local profile changes before the server confirms; if the update fails the previous
        // value is put back.
        final String previousValue = mProfile.profileAttributes().put(attribute, value);
        // The whole attribute map is sent, not just the changed entry.
        mMeModule.getAttributeWrapper().updateProfileAttribute(mProfile.profileAttributes(), new Callback<ProfileAttribute>() {
            @Override
            public void onSuccess(ProfileAttribute data) {

                // The server's returned profile replaces the local one before the reload.
                mProfile = data;
                if (mDetailViewRef != null && mDetailViewRef.get() != null) {
                    mDetailViewRef.get().onAttributeUpdated();
                }

                // Reload attributes and profile
                onLoadAttributes();
            }

            @Override
            public void onFailed(Throwable t) {
                t.printStackTrace();
                // Restores the value that put returned, which is null if the attribute had no
                // earlier entry.
                mProfile.profileAttributes().put(attribute, previousValue);
                onLoadAttributes();
            }
        });
    }

    /**
     * Chains two asynchronous calls: profile fetch starts only after metadata succeeds, and the
     * list view hears onNoAttributes if either fails or nothing is left after filtering.
     */
    protected void onLoadAttributes() {
        mMeModule.getAttributeWrapper().getAttributeMetadata(new Callback<List<AttributeMetadataItem>>() {
            @Override
            public void onSuccess(List<AttributeMetadataItem> data) {

                mAllAttributes = data;
                final ArrayList<AttributeMetadataItem> enabledAttributes = new ArrayList<>();
                // The power-user attribute name, "poweruser" unless configured, is always added to
                // the hidden set; with the hidden key unset the result is ",poweruser".
                String powerUserAttribute = AppFrameworkManager.getInstance().getConfigurationValueAsString("poweruser.attribute", "poweruser");
                String hiddenAttributes = AppFrameworkManager.getInstance().getConfigurationValueAsString(CONFIG_HIDDEN_ATTRIBUTES,"");
                if (powerUserAttribute != null) {
                    hiddenAttributes += ("," + powerUserAttribute);
                }
                LogWrap.d("hidden attributes: " + hiddenAttributes);
                for (AttributeMetadataItem attribute : mAllAttributes) {
                    if (attribute.enabled()) {
                        String attrName = attribute.name();
                        // The test is a substring check on the joined string, so with hidden
                        // "age,poweruser" an attribute named "user" is also left out.
                        if (!hiddenAttributes.contains(attrName)) {
                            enabledAttributes.add(attribute);
                        }
                    }
                }

                mMeModule.getAttributeWrapper().getProfileAttributes(new Callback<ProfileAttribute>() {
                    @Override
                    public void onSuccess(ProfileAttribute data) {
                        mProfile = data;
                        if (enabledAttributes.size() == 0) {
                            if (mListViewRef != null && mListViewRef.get() != null) {
                                mListViewRef.get().onNoAttributes();
                            }
                        } else if (mAllAttributes.size() == 0) {
                            if (mListViewRef != null && mListViewRef.get() != null) {
                                mListViewRef.get().onNoAttributes();
                            }
                        } else {
                            if (mListViewRef != null && mListViewRef.get() != null) {
                                mListViewRef.get().onAttributesLoaded(enabledAttributes);
                            }
                        }
                    }

                    @Override
                    public void onFailed(Throwable t) {
                        t.printStackTrace();

                        if (mListViewRef != null && mListViewRef.get() != null) {
                            mListViewRef.get().onNoAttributes();
                        }
                    }
                });
            }

            @Override
            public void onFailed(Throwable t) {
                t.printStackTrace();

                if (mListViewRef != null && mListViewRef.get() != null) {
                    mListViewRef.get().onNoAttributes();
                }
            }
        });

    }

}
