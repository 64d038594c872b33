package com.dorvofen.appframework.core.util;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * Utility for retrieving values from the consuming project's auto-generated com...BuildConfig
 * class.
 */
public class BuildConfigUtil {
    /**
     * Attempt to detect whether the consuming project is a debug or release build.
     * 
     * Note: in Gradle, the BuildConfig reflection will fail if build.gradle applicationId
     * does not match the Java package name.  This is because of a
     * build tool bug: https://code.google.com/p/android/issues/detail?id=52962
     *
     * If the reflection fails, the log will be written to and release
     * will be used as a default.  To address this, please make sure
     * the gradle applicationId is the same as the Java source package name.
     *
     * @param context Context to retrieve the package name from.
     * @return <code>true</code> if the consuming project is
     * a debug build; <code>false</code> otherwise.
     */
    public static Boolean isProjectDebug(Context context) {
        // Null here means the BuildConfig class or its DEBUG field could not be found or read.
        Object buildConfigValue = getBuildConfigValue(context, "DEBUG");
        if (buildConfigValue == null) {
            Log.e(BuildConfigUtil.class.getSimpleName(), "Unable to determine if this application is a debug or release variant.  Defaulting to release.");
            Log.e(BuildConfigUtil.class.getSimpleName(), "This is a known issue with the latest build tools.");
            Log.e(BuildConfigUtil.class.getSimpleName(), "See: https://code.google.com/p/android/issues/detail?id=52962");
            Log.e(BuildConfigUtil.class.getSimpleName(), "For a workaround, please make sure your applicationId (in gradle) is the same as your Java source package name.");
            // Treating an unreadable flag as release keeps the cast below from failing on null.
            buildConfigValue = false;
        }

        // Throws ClassCastException if the project's DEBUG field is not a Boolean.
        return (Boolean) buildConfigValue;
    }

    /**
     * Retrieve any build configuration field value by its String representation
     * from the project using this util.
     *
     * @param context   Application Context.
     * @param fieldName The name of the field to retrieve.
     * @return The field value if found, null otherwise.
     */
    public static Object getBuildConfigValue(Context context, String fieldName) {
        Object value = null;
        try {
            // BuildConfig stands in the Java package of the Application class; the runtime package
            // name (the applicationId) may differ from it. Without a custom Application class, the
            // runtime package name is used instead.
            Class<?> appClass = context.getApplicationContext().getClass();
            String packageName = appClass == Application.class
                    ? context.getPackageName()
                    : appClass.getPackage().getName();
            Class<?> clazz = Class.forName(packageName + ".BuildConfig");
            Field field = clazz.getField(fieldName);
            // Passing null as the target only works for static fields; an instance field would
            // throw NullPointerException, which is not caught here.
            value = field.get(null);
        }
        catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Stays null on any of the caught failures, so callers cannot tell a missing field from a
        // field holding null.
        return value;
    }
}
