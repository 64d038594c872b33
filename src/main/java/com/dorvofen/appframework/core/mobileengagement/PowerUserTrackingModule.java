package com.dorvofen.appframework.core.mobileengagement;

import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.dorvofen.appframework.core.AbsAppFrameworkModule;
import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.MobileEngagementModule;
import com.dorvofen.appframework.core.util.LogWrap;
import com.dorvofen.locationmessaging.Callback;
import com.dorvofen.locationmessaging.entities.ProfileAttribute;

import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang.time.DateUtils;

/**
 * The PowerUserTrackingModule is a thin module which is able to automatically track and update Designated Power Users
 */
public class PowerUserTrackingModule extends AbsAppFrameworkModule {

    public enum PowerUserStates {
        STATE_FIRST_LAUNCH, STATE_POWERUSER, STATE_NOT_POWERUSER
    }

    public static final String PREF_POWERUSER_GRANTED_DATE = "poweruser_date";
    private static final String PREF_POWERUSER_TICKS = "poweruser_launches";

    public static final String CONFIG_POWERUSER_DAYS = "poweruser.days";
    public static final String CONFIG_POWERUSER_DAYS_EXPIRATION = "poweruser.days_expiration";
    public static final String CONFIG_POWERUSER_TRIGGER_VALUE = "poweruser.trigger_value";
    public static final String CONFIG_POWERUSER_ATTRIBUTE = "poweruser.attribute";
    public static final String DEFAULT_POWERUSER_ATTRIBUTE_NAME = "poweruser";

    private String mConfigPowerUserAttribute;
    private int mConfigPowerUserDays;
    private int mConfigPowerUserDaysExpiration;
    private int mConfigPowerUserTriggerValue;

    /**
     * Defaults are 7 days of history, 14 days of power user validity and 3 consecutive launch days
     * to qualify.
     */
    @Override
    public void init() {
        // These values define the requirements for a user to be designated a "Power User".
        mConfigPowerUserDays = AppFrameworkManager.getInstance().getConfigurationValueAsInt(CONFIG_POWERUSER_DAYS, 7);
        mConfigPowerUserDaysExpiration = AppFrameworkManager.getInstance().getConfigurationValueAsInt(CONFIG_POWERUSER_DAYS_EXPIRATION, 14);
        mConfigPowerUserTriggerValue = AppFrameworkManager.getInstance().getConfigurationValueAsInt(CONFIG_POWERUSER_TRIGGER_VALUE, 3);
        mConfigPowerUserAttribute = AppFrameworkManager.getInstance().getConfigurationValueAsString(CONFIG_POWERUSER_ATTRIBUTE, null);

        // An empty or missing attribute name falls back to "poweruser" and is written back so
        // later reads see it.
        if (TextUtils.isEmpty(mConfigPowerUserAttribute)) {
            mConfigPowerUserAttribute = DEFAULT_POWERUSER_ATTRIBUTE_NAME;
            AppFrameworkManager.getInstance().putConfigurationKey(CONFIG_POWERUSER_ATTRIBUTE, mConfigPowerUserAttribute);
        }
    }

    @Override
    public void onRegisterModuleConfiguration() {
        addConfigurationKey(CONFIG_POWERUSER_ATTRIBUTE);
        addConfigurationKey(CONFIG_POWERUSER_DAYS);
        addConfigurationKey(CONFIG_POWERUSER_TRIGGER_VALUE);
        addConfigurationKey(CONFIG_POWERUSER_DAYS_EXPIRATION);
    }

    public void onAppLaunched(Calendar calendar) {
        LogWrap.d();

        String maasAppId = AppFrameworkManager.getInstance().getConfigurationValueAsString("core.maas_application_id", null);
        String maasAccessKey = AppFrameworkManager.getInstance().getConfigurationValueAsString("core.maas_access_key", null);
        String maasSignatureKey = AppFrameworkManager.getInstance().getConfigurationValueAsString("core.maas_signature_key", null);

        // Make sure we have a valid app configuration before tracking the power user state
        if (!TextUtils.isEmpty(maasAppId)
                && !TextUtils.isEmpty(maasAccessKey)
                && !TextUtils.isEmpty(maasSignatureKey)) {
            final MobileEngagementModule module = (MobileEngagementModule) AppFrameworkManager.getInstance().getModule(MobileEngagementModule.class);

            // Read before launchForDay, because that call rewrites the granted date.
            boolean isAlreadyPowerUser = isAlreadyPowerUser();
            PowerUserStates powerUserState = launchForDay(calendar);

            LogWrap.d("mConfigPowerUserDays: " + mConfigPowerUserDays);
            LogWrap.d("mConfigPowerUserDaysExpiration: " + mConfigPowerUserDaysExpiration);
            LogWrap.d("mConfigPowerUserTriggerValue: " + mConfigPowerUserTriggerValue);
            LogWrap.d("powerUserState: " + powerUserState);
            LogWrap.d("isAlreadyPowerUser: " + isAlreadyPowerUser);

            // The launch is still recorded by launchForDay before this check returns.
            if (mConfigPowerUserTriggerValue <= 0) {
                // A non-positive trigger value disables updating the attribute.
                return;
            }

            // Only update the attribute when the power user state changes, or on a first launch
            if ((isAlreadyPowerUser && powerUserState == PowerUserStates.STATE_NOT_POWERUSER) ||
                    (!isAlreadyPowerUser && powerUserState == PowerUserStates.STATE_POWERUSER) ||
                    (!isAlreadyPowerUser && powerUserState == PowerUserStates.STATE_FIRST_LAUNCH)) {
                LogWrap.d("Changing poweruser status from " + (isAlreadyPowerUser ? "poweruser" : "notpoweruser") + " to " + powerUserState);
                final PowerUserStates finalPowerUserState = powerUserState;
                module.getAttributeWrapper().getProfileAttributes(new Callback<ProfileAttribute>() {

                    @Override
                    public void onSuccess(ProfileAttribute data) {
                        // The attribute is stored as the string "true" or "false", and only after
                        // the current profile has been fetched.
                        data.profileAttributes().put(mConfigPowerUserAttribute, String.valueOf(finalPowerUserState == PowerUserStates.STATE_POWERUSER));
                        module.getAttributeWrapper().updateProfileAttribute(data.profileAttributes(), new Callback<ProfileAttribute>() {
                            @Override
                            public void onSuccess(ProfileAttribute data) {
                                // Updating poweruser tracking value to attribute service succeeded.
                                LogWrap.d();
                            }

                            @Override
                            public void onFailed(Throwable e) {
                                // Something went wrong while updating attribute service
                                LogWrap.d();
                                e.printStackTrace();
                            }
                        });
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        // Something went wrong trying to get profile attributes.
                        LogWrap.d();
                        e.printStackTrace();
                    }
                });
            } else {
                LogWrap.d("Not changing poweruser state.");
            }
        }
    }

    /**
     * Retrieves if the user is currently flagged as power user.
     *
     * @return true if a power user granted date is stored
     */
    protected boolean isAlreadyPowerUser() {
        // A granted date of 0 means not a power user; launchForDay writes 0 whenever the state is
        // not power user.
        return AppFrameworkManager.getInstance().getSharedPreferences().getLong(PREF_POWERUSER_GRANTED_DATE, 0) != 0;
    }

    /**
     * Checks the current consecutive day launch count and compares it to the minimum limit.  Calling this
     * method takes into account the current day and will update tracking count values.
     *
     * @param calendar the launch time to record
     * @return The PowerUserStates.STATE_POWERUSER if the user qualifies as a power user,
     * otherwise STATE_FIRST_LAUNCH or STATE_NOT_POWERUSER.
     */
    @VisibleForTesting
    protected @NonNull PowerUserStates launchForDay(@NonNull Calendar calendar) {
        // The current launch counts as the first day.
        int consecutiveLaunchCount = 1;

        boolean alreadyPowerUser = isAlreadyPowerUser();
        // Launch times are stored as a comma separated list of epoch milliseconds, oldest first;
        // an empty string splits into one empty entry, skipped below.
        String ticks = AppFrameworkManager.getInstance().getSharedPreferences().getString(PREF_POWERUSER_TICKS, "");
        String[] tickParts = ticks.split(",");
        PowerUserStates retVal;

        // Launch times are only collected while the user is not a power user.
        if (!alreadyPowerUser) {
            Calendar c = Calendar.getInstance();
            Date last = calendar.getTime();
            Calendar cloneCalendarInstance = (Calendar) calendar.clone();
            // Only launches within mConfigPowerUserDays before this launch are checked; with 7
            // days, a launch on day 10 looks back to day 3.
            cloneCalendarInstance.add(Calendar.DAY_OF_MONTH, (mConfigPowerUserDays * -1));
            Date lastPossibleDayToCheck = cloneCalendarInstance.getTime();

            // Walks from the newest stored launch backwards, comparing each with the day of the
            // previous one checked.
            for (int i = tickParts.length - 1; i >= 0; i--) {
                if (tickParts[i].length() == 0) {
                    continue;
                }
                long t = Long.parseLong(tickParts[i]);
                c.setTimeInMillis(t);

                // Stop once past the range of days being checked.
                if (last.getTime() < lastPossibleDayToCheck.getTime()) {
                    break;
                }

                boolean isConsecutive = false;

                // Several launches on the same day count as consecutive too, so three launches in
                // one day reach a trigger of 3.
                if (DateUtils.isSameDay(c.getTime(), last)) {
                    isConsecutive = true;
                    c.add(Calendar.DAY_OF_MONTH, 1);
                } else {
                    c.add(Calendar.DAY_OF_MONTH, 1);
                    if (DateUtils.isSameDay(c.getTime(), last)) {
                        isConsecutive = true;
                    }
                }

                // Undoes the +1, and the next entry is compared with this entry's day.
                c.add(Calendar.DAY_OF_MONTH, -1);
                last = c.getTime();

                if (isConsecutive) {
                    consecutiveLaunchCount++;
                } else {
                    // The user did not satisfy the consecutive day count, reset the counter.
                    consecutiveLaunchCount = 1;
                }
            }

            LogWrap.d(String.valueOf(consecutiveLaunchCount));

            if (consecutiveLaunchCount >= mConfigPowerUserTriggerValue) {
                retVal = PowerUserStates.STATE_POWERUSER;
            } else if (consecutiveLaunchCount == 1) {
                retVal = PowerUserStates.STATE_FIRST_LAUNCH;
            } else {
                retVal = PowerUserStates.STATE_NOT_POWERUSER;
            }

            // A comma is only added between entries, never before the first.
            if (!TextUtils.isEmpty(ticks)) {
                ticks = ticks.concat(",");
            }

            ticks = ticks.concat(String.valueOf(calendar.getTimeInMillis()));

            AppFrameworkManager.getInstance().getSharedPreferences().edit().putString(PREF_POWERUSER_TICKS, ticks).apply();
        } else {
            // Check and see if the user's PowerUser status has expired
            long poweruserTime = AppFrameworkManager.getInstance().getSharedPreferences().getLong(PREF_POWERUSER_GRANTED_DATE, 0);
            Calendar calendarPoweruserTime = Calendar.getInstance();
            calendarPoweruserTime.setTimeInMillis(poweruserTime);
            // Validity runs mConfigPowerUserDaysExpiration days from the granted date; granted on
            // day 1 with 14 days, it lasts through day 14.
            calendarPoweruserTime.add(Calendar.DAY_OF_MONTH, mConfigPowerUserDaysExpiration);

            // If the expiration date is GREATER than today's date, then they're still good
            boolean lastLaunchWithinExpiration = DateUtils.truncatedCompareTo(calendarPoweruserTime, calendar, Calendar.DATE) > 0 ? true : false;

            if (lastLaunchWithinExpiration) {
                retVal = PowerUserStates.STATE_POWERUSER;
            } else {
                retVal = PowerUserStates.STATE_NOT_POWERUSER;
            }
        }

        // The granted date moves to every launch that yields power user, so each launch restarts
        // the expiration period; any other state clears it to 0.
        long powerUserGrantedDate = 0;
        if (retVal == PowerUserStates.STATE_POWERUSER) {
            powerUserGrantedDate = calendar.getTimeInMillis();
        }
        AppFrameworkManager.getInstance().getSharedPreferences().edit().putLong(PREF_POWERUSER_GRANTED_DATE, powerUserGrantedDate).apply();


        return retVal;
    }
}
