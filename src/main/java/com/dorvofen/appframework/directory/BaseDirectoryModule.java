/*
 * Holds the shared logic for directory modules. Subclasses supply the column mappings and the list
 * loader, while this class builds list fragments from buttons and router URIs and launches the
 * detail, map and filter screens. It also keeps the user's favorites and the current list filter.
 * Favorites are stored as a comma-separated string under "favorites" in preferences that are
 * opened in onFrameworkInit, which must run before any favorite method. A parsed list and a quoted
 * CSV form are cached, and both are dropped on every write.
 */
package com.dorvofen.appframework.directory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.dorvofen.appframework.core.AbsAppFrameworkModule;
import com.dorvofen.appframework.core.AppFrameworkApplicationHelper;
import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.CoreModule;
import com.dorvofen.appframework.core.Router;
import com.dorvofen.appframework.core.setting.SettingsSessionCache;
import com.dorvofen.appframework.core.util.LogWrap;
import com.dorvofen.appframework.core.util.ParcelableSparseArray;
import com.dorvofen.appframework.directory.activity.DirectoryDetailsActivity;
import com.dorvofen.appframework.directory.activity.FilterActivity;
import com.dorvofen.appframework.directory.adapter.DirectoryCursorAdapter;
import com.dorvofen.appframework.directory.data.appbuilder.DirectoryDownloadCommand;
import com.dorvofen.appframework.directory.fragment.DirectoryListFragment;
import com.dorvofen.appframework.directory.util.DirectorySharedPreferences;
import com.dorvofen.appframework.map.MapBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Base directory module which handles default button callback to create a DirectoryListFragment.
 */
public abstract class BaseDirectoryModule extends AbsAppFrameworkModule implements AbsAppFrameworkModule.OnButtonListener {

    /**
     * The button and route handlers replace this with a fresh instance, so anyone holding the old
     * reference keeps the old state.
     */
    protected Filter mDirectoryFilter = new Filter();
    /**
     * Stays null until onFrameworkInit runs; every favorite method reads or writes through it.
     */
    protected SharedPreferences mSharedPrefs;

    public static final String CONFIG_DIRECTORY_LEVEL_COLUMN = "directory.airport_level_column";

    public static final String CONFIG_SEARCH_ENABLE = "directory.search_enable";
    public static final String CONFIG_SHOW_LEVEL_SPINNER = "directory.show_level_spinner";
    public static final String CONFIG_HIDE_CATEGORIES_WHEN_LOCKED = "directory.hide_category_when_locked";

    /**
     * Button type that open a Directory List View.
     */
    public static final int BUTTON_TYPE_DIRECTORY = 36;
    /**
     * Sent with the filter screen launch in onShowFilterOptions.
     */
    public static final int REQUEST_CODE_FILTER = 1001;

    public static final String PARAM_CATEGORY = "category";
    public static final String PARAM_DIRECTORY_ITEM_ID = "directory_item_id";
    public static final String PARAM_DIRECTORY_CME_ID = "directory_cme_id";

    public static final String ROUTE_DIRECTORY_LIST = "directory_list/show";
    public static final String ROUTE_DIRECTORY_ITEM = "directory_item/show";

    /**
     * Built lazily from preferences. Toggling or clearing favorites nulls this and the CSV cache
     * so the next read parses again.
     */
    private List<String> mCachedFavoritesArrayList;
    private String mCachedCSVFavorites;

    @Override
    public String getVersion() {
        return "888 4.5.6";
    }

    public abstract String onGetFilterColumn();

    public abstract String onGetDetailHeader(Context context, Cursor cursor);

    public abstract String onGetDetailSubheader(Context context, Cursor cursor);

    public abstract String onGetItemImage(Context context, Cursor cursor);

    public abstract String onGetItemThumbnail(Context context, Cursor cursor);

    public abstract String onGetDirectoryItemId(Cursor cursor);

    public abstract String onGetBuildingId(Cursor cursor);

    public abstract String onGetPoiId(Cursor cursor);

    /**
     * Only BUTTON_TYPE_DIRECTORY yields a fragment, and any other type returns null. Index 0 of
     * args must hold the category id as a String; index 1, if present, holds the category name.
     */
    @Override
    public Object onDefaultButtonHandler(Context context, int buttonType, String displayText,
                                         String href, ParcelableSparseArray args) {
        Object fragment = null;

        if (buttonType == BUTTON_TYPE_DIRECTORY) {
            String categoryId = (String) args.get(0);
            String categoryName = null;
            if (args.size() > 1) {
                categoryName = (String) args.get(1);
            }

            // Each opening starts from an empty filter, dropping earlier category and favorites
            // choices.
            setDirectoryFilter(new Filter());

            // With a name, the button's display text is passed as the second argument; without
            // one, both name arguments are null and only the id is passed.
            if (!TextUtils.isEmpty(categoryName)) {
                fragment = DirectoryListFragment.getInstance(categoryName, displayText, categoryId);
            } else {
                fragment = DirectoryListFragment.getInstance(null, null, categoryId);
            }
        }

        return fragment;
    }

    @Override
    protected void onFrameworkInit() {
        super.onFrameworkInit();

        final Context context = AppFrameworkManager.getInstance().getApplicationContext();
        // This private file holds the favorites string.
        mSharedPrefs = context.getSharedPreferences("pref_directory", Context.MODE_PRIVATE);

        final CoreModule core = (CoreModule) AppFrameworkManager.getInstance().getModule(CoreModule.class);
        // Both routes are registered only when the core module has a router; otherwise neither URI
        // is mapped.
        if (core.getRouter() != null) {

            core.getRouter().map(this, "Opens directory list.", ROUTE_DIRECTORY_LIST, new Router.RouteCallback() {

                @Override
                public void run(Context c, String uri, ArrayMap<String, String> queryParams) {
                    Activity activity = AppFrameworkApplicationHelper.getInstance().getCurrentActivity();

                    String rootFragmentLayoutName = AppFrameworkManager.getInstance()
                            .getConfigurationValueAsString("core.fragment_root", "fragment_placeholder");
                    // Resolves the container view id by name from configuration, defaulting to
                    // fragment_placeholder; a name with no matching id gives 0.
                    int fragmentId = c.getResources().getIdentifier(rootFragmentLayoutName, "id", c.getPackageName());
                    String categoryName = null;
                    String directory = null;
                    if (queryParams != null) {
                        if (queryParams.containsKey(PARAM_CATEGORY)) {
                            categoryName = queryParams.get(PARAM_CATEGORY);
                        }
                        if (queryParams.containsKey(PARAM_DIRECTORY_CME_ID)) {
                            directory = queryParams.get(PARAM_DIRECTORY_CME_ID);
                        }
                    }

                    // Requires directory_cme_id. The category, which may be null, is passed for
                    // both name arguments. The current activity must be an AppCompatActivity for
                    // the cast below, and the transaction joins the back stack so Back returns to
                    // the previous screen.
                    if (!TextUtils.isEmpty(directory)) {
                        setDirectoryFilter(new Filter());
                        final DirectoryListFragment directoryListFragment = DirectoryListFragment.getInstance(categoryName, categoryName, directory);
                        ((AppCompatActivity) activity).getSupportFragmentManager().beginTransaction()
                                .replace(fragmentId, directoryListFragment, "frag_directory")
                                .addToBackStack(null)
                                .commit();
                    } else {
                        LogWrap.e("Need to provide a directory_id query parameter with route.");
                    }

                }
            });

            core.getRouter().map(this, "Opens a specific directory item.  Must provide item=.", ROUTE_DIRECTORY_ITEM, new Router.RouteCallback() {

                @Override
                public void run(Context c, String uri, ArrayMap<String, String> queryParams) {
                    final Activity context = AppFrameworkApplicationHelper.getInstance().getCurrentActivity();

                    // Only directory_item_id is checked here. The download of the item's directory
                    // is started before the details screen opens.
                    if (queryParams != null && queryParams.get(PARAM_DIRECTORY_ITEM_ID) != null) {
                        setDirectoryFilter(new Filter());
                        // Start downloading the directory the item belongs to
                        DirectoryDownloadCommand.startDownloadForDirectory(context, queryParams.get(PARAM_DIRECTORY_CME_ID));
                        // The cme id goes into the category-name slot of onDirectoryListItemClick.
                        onDirectoryListItemClick(context, String.valueOf(queryParams.get(PARAM_DIRECTORY_CME_ID)), String.valueOf(queryParams.get(PARAM_DIRECTORY_ITEM_ID)));
                    } else {
                        LogWrap.e("Need to provide a directory_item_id query parameter with route.");
                    }
                }
            });
        }
    }

    @Override
    public void deleteAppSpecificCache(Context context) {
        super.deleteAppSpecificCache(context);

        // Also delete shared preferences
        String[] deleteSharedPrefs = DirectorySharedPreferences.getCustomSharedPreferences();
        SettingsSessionCache.getInstance().deleteCustomSharedPrefs(context, deleteSharedPrefs);
    }

    @Override
    public void onRegisterModuleConfiguration() {
        // Registers each of the four CONFIG_ keys with the module's configuration.
        addConfigurationKey(CONFIG_DIRECTORY_LEVEL_COLUMN);
        addConfigurationKey(CONFIG_SEARCH_ENABLE);
        addConfigurationKey(CONFIG_HIDE_CATEGORIES_WHEN_LOCKED);
        addConfigurationKey(CONFIG_SHOW_LEVEL_SPINNER);
    }

    /**
     * This is an overridable hook; the default adapter receives the category name of the list.
     */
    public CursorAdapter onGetDirectoryListAdapter(Context context, Cursor cursor, String categoryName) {
        return new DirectoryCursorAdapter(context, cursor, categoryName);
    }

    public void onDirectoryListItemClick(final Activity activity, String categoryName, String directoryItemId) {
        DirectoryDetailsActivity.startActivity(activity, categoryName, directoryItemId);
    }

    public void onDirectoryDetailsMapButtonClick(final Activity activity, String categoryName, String directoryItemId, boolean autoPan, String buildingId, String poiId) {
        // The map is started from the current foreground activity, not from the activity argument.
        final Activity context = AppFrameworkApplicationHelper.getInstance().getCurrentActivity();

        LogWrap.d("Building id " + buildingId);
        if (directoryItemId != null) {
            // A null or unparseable building id falls back to -1 and a bad poi id falls back to 0.
            // For example, buildingId "12" with poiId "x" gives building 12 and poi 0.
            long building = -1;
            try {
                building = Long.parseLong(buildingId);
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }

            long poi = 0;
            try {
                poi = Long.parseLong(poiId);
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }

            MapBuilder b = new MapBuilder(building, 0L);
            // The category name argument is stored as the directory CME value, and autoPan turns
            // routing to the POI on or off.
            b.directoryItem(directoryItemId);
            b.directoryCME(categoryName);
            b.poi(poi);
            b.routeToPOI(autoPan);
            b.start(context);
        } else {
            LogWrap.e("Need to provide a item query parameter with route.");
        }
    }

    public void onShowFilterOptions(Activity activity) {
        Intent launchIntent = new Intent(activity, FilterActivity.class);
        activity.startActivityForResult(launchIntent, REQUEST_CODE_FILTER);
    }

    /**
     * Checks the shared preference for the favorite
     * @param directoryItemId The directory item (detail) id to check
     * @return <code>true</code> if favorited, else <code>false</code>
     */
    public boolean isFavoriteDirectoryItem(@NonNull String directoryItemId) {
        // Goes through the cached list, so preferences are read at most once until the next toggle
        // or clear.
        List<String> allFavorites = getAllFavoriteDirectoryItemIds();
        return allFavorites.contains(directoryItemId);
    }

    /**
     * Abstraction of toggling a directory item's favorite status
     *
     * If the item is already a favorite, then will be deselected and vice versa.
     *
     * @param directoryItemId The directory item (detail) id to toggle
     */
    public void onToggleFavoriteDirectoryItem(@NonNull String directoryItemId) {
        // Rebuilds the comma string without the id and appends the id only if it was not found.
        // For example, stored "1,2" becomes "2" when "1" is toggled and "1,2,3" when "3" is
        // toggled; duplicate entries of the id are all removed.
        List<String> allFavorites = getAllFavoriteDirectoryItemIds();

        StringBuilder newFavorites = new StringBuilder();
        boolean shouldAddDirectoryIdToFavorites = true;
        for (int i = 0; i < allFavorites.size(); i++) {
            String candidateFavorite = allFavorites.get(i);
            if (TextUtils.equals(directoryItemId, candidateFavorite)) {
                shouldAddDirectoryIdToFavorites = false;
            } else {
                // The length check keeps out a leading comma when the first entry was the one
                // removed, so removing "1" from "1,2" writes "2", not ",2".
                if (i > 0 && newFavorites.length() > 0) {
                    newFavorites.append(",");
                }
                newFavorites.append(candidateFavorite);
            }
        }
        if (shouldAddDirectoryIdToFavorites) {
            // The id is added only when nothing matched, so a nonempty list has already written
            // text before this comma.
            if (allFavorites.size() > 0) {
                newFavorites.append(",");
            }
            newFavorites.append(directoryItemId);
        }
        // be sure to clear the cache...
        mCachedFavoritesArrayList = null;
        mCachedCSVFavorites = null;
        // apply updates the in-memory preferences at once and writes to disk later. The cleared
        // caches make the next read parse the new value.
        mSharedPrefs.edit().putString("favorites", newFavorites.toString()).apply();
    }

    /**
     * Retrieves the list of favorites from the SharedPreferences and caches it for faster retrieval
     *
     * @return a list of all favorites, or an empty list (never <code>null</code>)!
     */
    @NonNull
    public List<String> getAllFavoriteDirectoryItemIds() {
        // A missing or empty string yields Collections.emptyList(), which is immutable. A nonempty
        // one is split on commas into a new ArrayList, so "4,7" gives ["4","7"]. Callers receive
        // the cached instance itself.
        if (mCachedFavoritesArrayList == null) {
            String favorites = mSharedPrefs.getString("favorites", null);
            if (!TextUtils.isEmpty(favorites)) {
                String[] items = favorites.split(",");
                mCachedFavoritesArrayList = new ArrayList<>(Arrays.asList(items));
            } else {
                mCachedFavoritesArrayList = Collections.emptyList();
            }
        }
        return mCachedFavoritesArrayList;
    }

    /**
     * Retrieves all favorites from {@link #getAllFavoriteDirectoryItemIds()} as the format in a Content Provider query.
     *
     * For example, if there are three favorites "1", "2", and "3", the result is the string '"1","2","3"'. This can be used
     * in a where clause like so:
     *
     * WHERE directory_item_id IN (%1$s)
     *
     * @return the list of all favorites as a CSV string.
     */
    @NonNull
    public String getAllFavoritesAsCSV() {
        // Cached separately from the list and cleared along with it; with no favorites the result
        // is an empty string.
        if (mCachedCSVFavorites == null) {
            List<String> allFavorites = getAllFavoriteDirectoryItemIds();
            StringBuilder csvFavorites = new StringBuilder();
            for (int i = 0; i < allFavorites.size(); i++) {
                if (i > 0) {
                    csvFavorites.append(",");
                }
                // Each id keeps its surrounding quotes, so ["4","7"] becomes "4","7" with the
                // quote characters included.
                csvFavorites.append("\"" + allFavorites.get(i) + "\"");
            }
            mCachedCSVFavorites = csvFavorites.toString();
        }
        return mCachedCSVFavorites;
    }

    /**
     * Removes the stored favorites from the shared preferences.
     */
    public void clearAllFavorites() {
        // Removes the key instead of storing an empty string. Reading back then gives null, which
        // getAllFavoriteDirectoryItemIds treats as no favorites.
        mSharedPrefs.edit().remove("favorites").apply();
        // Clear out cached favorites
        mCachedFavoritesArrayList = null;
        mCachedCSVFavorites = null;
    }

    public Filter getDirectoryFilter() {
        return mDirectoryFilter;
    }

    public void setDirectoryFilter(Filter directoryFilter) {
        this.mDirectoryFilter = directoryFilter;
    }

    /**
     * Filter state for the directory list: the selected category names, a favorites-only flag, and
     * a lock that pins the list to one category. Favorites-only and category selection push each
     * other out: turning favorites on clears unlocked categories, and choosing categories turns
     * favorites off.
     */
    public static class Filter {
        private ArrayList<String> mCategoryNames = new ArrayList<>();
        private boolean mShowOnlyFavorites = false;
        private boolean mCategoryLocked;

        public ArrayList<String> getCategoryNames() {
            return mCategoryNames;
        }

        /**
         * Adds the name if absent and removes it if present, then turns favorites-only off; no
         * lock check is made here.
         */
        public void toggleCategory(String categoryName) {
            if (!mCategoryNames.contains(categoryName)) {
                mCategoryNames.add(categoryName);
            } else {
                mCategoryNames.remove(categoryName);
            }
            setShowOnlyFavorites(false);
        }

        /**
         * A non-null lock replaces the list with a new one holding only that name; null unlocks
         * and empties the current list.
         */
        public void setCategoryLock(String categoryLock) {
            if (categoryLock != null) {
                mCategoryLocked = true;
                ArrayList<String> categoryName = new ArrayList<>();
                categoryName.add(categoryLock);
                mCategoryNames = categoryName;
            } else {
                mCategoryLocked = false;
                if (mCategoryNames != null) {
                    mCategoryNames.clear();
                }
            }
        }

        public boolean isCategoryLocked() {
            return mCategoryLocked;
        }

        /**
         * Stores the given list itself, not a copy. Only a non-null, nonempty list turns
         * favorites-only off.
         */
        public void setCategoryNames(ArrayList<String> categoryNames) {
            this.mCategoryNames = categoryNames;
            if (mCategoryNames != null && mCategoryNames.size() > 0) {
                setShowOnlyFavorites(false);
            }
        }

        public void clearCategoryNames() {
            // A locked category survives clearing.
            if (!mCategoryLocked) {
                mCategoryNames.clear();
            }
        }

        public boolean isShowOnlyFavorites() {
            return mShowOnlyFavorites;
        }

        public void setShowOnlyFavorites(boolean showOnlyFavorites) {
            this.mShowOnlyFavorites = showOnlyFavorites;
            // Enabling favorites empties unlocked categories; disabling it changes nothing else.
            if (showOnlyFavorites && !mCategoryLocked) {
                mCategoryNames.clear();
            }
        }

        /**
         * Builds a new Filter rather than calling Object.clone, so it never throws. A locked
         * filter is copied as a lock on its first category; otherwise the names are copied into a
         * new list. Favorites-only is set last, so an unlocked copy with it on ends up with no
         * categories.
         */
        @Override
        public Object clone() throws CloneNotSupportedException {
            Filter f = new Filter();
            if (isCategoryLocked()) {
                f.setCategoryLock(mCategoryNames.get(0));
            } else {
                ArrayList<String> clonedCategories = new ArrayList<>();
                for (int i = 0; i < mCategoryNames.size(); i++) {
                    clonedCategories.add(mCategoryNames.get(i));
                }
                f.setCategoryNames(clonedCategories);
            }
            f.setShowOnlyFavorites(isShowOnlyFavorites());
            return f;
        }
    }

}
