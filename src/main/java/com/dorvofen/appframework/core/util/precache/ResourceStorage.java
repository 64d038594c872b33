package com.dorvofen.appframework.core.util.precache;

import android.content.Context;

import com.dorvofen.appframework.core.R;
import com.dorvofen.appframework.core.util.LogWrap;

import org.apache.commons.io.FilenameUtils;

import java.lang.reflect.Field;

/**
 * Prebaked images are drawables in this package whose names come from the URL's file name.
 */
public abstract class ResourceStorage implements PreCacheStorage {
    protected Context mContext;

    protected ResourceStorage(Context context) {
        mContext = context;
    }

    private int mResourceId;
    public int getResourceId() {
        return mResourceId;
    }

    /**
     * Looks up the prebaked drawable for the given URL and remembers its id.
     *
     * @param webserviceUrl Fully qualified URL
     * @return <code>true</code> if a prebaked drawable exists for the URL
     */
    @Override
    public boolean isPreBaked(String webserviceUrl) {
        mResourceId = get(webserviceUrl);
        return mResourceId != 0;
    }

    /**
     * The drawable resource id for the given webservicesUrl, or 0 if there is none.
     */
    private int get(String webservicesUrl) {
        int id = 0;
        if (webservicesUrl == null) {
            // If the url is null, then it's automatically a failure.
        } else {
            String filename = FilenameUtils.getName(webservicesUrl);
            filename = FilenameUtils.removeExtension(filename);
            filename = filename.replaceAll("\\.", "_");
            filename = "precache__" + filename;
            // getIdentifier returns 0 when no drawable has that name, which keeps 0 as the "not
            // prebaked" value.
            id = getResourceIdContext(filename);
        }
        return id;
    }

    private int getResourceIdContext(String filename) {
        return mContext.getResources().getIdentifier(filename, "drawable", mContext.getPackageName());
    }

    private int getResourceIdReflect(String filename) {
        int id = 0;
        try {
            Class<R.drawable> res = R.drawable.class;
            Field field = res.getField(filename);
            id = field.getInt(null);
        } catch (Exception e) {
            LogWrap.e("Failure to get drawable id.");
        }
        return id;
    }
}
