package com.dorvofen.core.bundles;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.Collection;

import net.lingala.zip4j.exception.ZipException;

/**
 * The manager responsible for adding, deleting, and getting {@link Bundle}s.
 *
 * @param <T> The bundle type.
 */
public abstract class BundleManager<T extends Bundle> {

    /**
     * Bundles are kept under baseDir/bundles; each bundle gets its own subdirectory named by its
     * id.
     */
    protected static final String BUNDLES = "bundles";
    /**
     * Sibling of the bundles directory, reused for every extraction and wiped before each one.
     */
    protected static final String TEMP = "temp";
    protected static final String TAG = BundleManager.class.getSimpleName();

    private final File mBaseDir;
    private final File mTempDir;

    protected File getBaseDir() {
        return mBaseDir;
    }

    protected File getTempDir() {
        return mTempDir;
    }

    /**
     * Constructs a new manager object.
     *
     * @param baseDir The base directory to save the bundles.  Bundles live in a subdirectory,
     *                {@value #BUNDLES}, of this base directory.
     */
    public BundleManager(String baseDir) {
        // Both directories sit side by side under baseDir. For example, "/data/app" gives
        // "/data/app/bundles" and "/data/app/temp".
        mBaseDir = new File(baseDir, BUNDLES);
        mTempDir = new File(baseDir, TEMP);
    }

    /**
     * Add a bundle to this manager from a file.
     *
     * @param bundleId       The bundleId for this bundle.
     * @param bundleFile     The path the bundle zip
     * @param password       The optional password for decrypting
     * @param overwriteLocal If a current bundle with a duplicate id exists, whether to overwrite
     * @return The Id of the successfully created {@link Bundle} or an empty string on failure.
     */
    protected String add(String bundleId, File bundleFile, String password, boolean overwriteLocal) {
        // extract the bundle to the temp directory
        if (!extractBundle(bundleFile, password)) {
            // something went wrong.  return empty string.
            bundleId = "";
        } else if (!BundleValidator.validate(getTempDir())) {
            // The temp directory is cleared so unverified files never stay on disk. Returning ""
            // tells the caller that add failed.
            cleanup(getTempDir());
            bundleId = "";
        } else {
            // The final location is baseDir/bundles/<bundleId>, so a second add with the same id
            // targets the same directory.
            File newBundleDir = new File(mBaseDir, bundleId);
            // check if already exists
            if (newBundleDir.exists() && !overwriteLocal) {
                cleanup(getTempDir());
                return "";
            }
            if (newBundleDir.exists() && overwriteLocal) {
                // When overwriting, the old directory is removed before the move so no stale files
                // remain mixed in with the new bundle.
                deleteRecursive(newBundleDir);
            } else {
                newBundleDir.mkdirs();
            }
            try {
                // rename the bundle directory to the id
                BundleUtils.moveDirectoryRecursive(getTempDir(), newBundleDir);
            } catch (IOException e) {
                // saveBundle is skipped on a failed move; callers only ever see an id for a bundle
                // that was fully moved.
                cleanup(getTempDir());
                bundleId = "";
                return bundleId;
            }
            // saveBundle runs only after the files are in their final directory, so subclasses can
            // read them there.
            saveBundle(bundleId);
        }

        return bundleId;
    }

    /**
     * The temp directory is emptied first so leftovers from an earlier add cannot pass validation.
     * All adds share this one directory, so calls must not overlap.
     */
    private boolean extractBundle(File bundleFile, String password) {
        BundleUtils.deleteRecursive(mTempDir);
        mTempDir.mkdirs();
        try {
            // extract the file
            ZipExtractorZip4J.extractZip4J(bundleFile.getPath(), password, getTempDir().getPath());
            return true;
        } catch (IOException | ZipException e) {
            cleanup(getTempDir());
            Log.e(TAG, e.getLocalizedMessage());
            return false;
        }
    }

    /**
     * Children are deleted before their parent because File.delete only removes empty directories.
     */
    private void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        }

        fileOrDirectory.delete();
    }

    /**
     * Get the bundle for the specified bundle Id.
     *
     * @param bundleId The bundleId of the bundle to retrieve.
     * @return The bundle or null if not found.
     */
    public abstract T getBundle(String bundleId);

    /**
     * Get the bundle specified by the given values.
     *
     * @param url                The base URL of the bundle to retrieve.
     * @param referenceGroupName The name of the ReferenceGroup bundle to retrieve
     * @return The bundle or null if not found.
     */
    protected abstract T getBundle(String url, String referenceGroupName);

    /**
     * Get the list of all bundles available to this manager.
     *
     * @return A list of all bundles available.
     */
    public abstract Collection<T> getBundles();

    /**
     * Delete the bundle with specified bundle id.
     *
     * @param bundleId The bundleId of the bundle to delete.
     */
    public abstract void deleteBundle(String bundleId);

    /**
     * Set up the bundle for use after adding a new bundle to corresponding location.
     *
     * @param bundleId The id for the newly added bundle used as it's unique tag Id.
     */
    protected abstract void saveBundle(String bundleId);

    protected void cleanup(File file) {
        BundleUtils.deleteRecursive(file);
    }

}
