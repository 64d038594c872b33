/*
 * Downloads map files and their metadata, and caches them on the device. downloadMap checks the
 * network, fetches pointer info for a customer and map key, and stores any beacon message keys
 * that come with it. It then calls ensureSlnrFile, which looks up the map file by version in a DAO
 * opened for that call, and reuses the file or downloads it. For files ending in .slr it also gets
 * a binary radio map, by download or by local conversion. Every download goes through
 * downloadFile, which reports progress to the listener if one is set. The constructor deletes
 * cached map files and DAO rows whenever the stored SDK version differs from the current one.
 */
package com.galtanor.slutilities;

import android.content.Context;

import com.galtanor.obfuscated.Checks;
import com.galtanor.obfuscated.ConnectivityChecker;
import com.galtanor.obfuscated.DefaultConstructorMarker;
import com.galtanor.obfuscated.ErrorCode;
import com.galtanor.obfuscated.ErrorReporter;
import com.galtanor.obfuscated.FileDownloader;
import com.galtanor.obfuscated.FileDownloaderImpl;
import com.galtanor.obfuscated.FileStore;
import com.galtanor.obfuscated.GrayLogger;
import com.galtanor.obfuscated.MessageEncryptionKeyData;
import com.galtanor.obfuscated.Lists;
import com.galtanor.obfuscated.Log;
import com.galtanor.obfuscated.MapDao;
import com.galtanor.obfuscated.MapDaoFactory;
import com.galtanor.obfuscated.MapDaoFactoryImpl;
import com.galtanor.obfuscated.MapDownloadServiceClient;
import com.galtanor.obfuscated.MapDownloadServiceClientImpl;
import com.galtanor.obfuscated.MapEntry;
import com.galtanor.obfuscated.BuildingMap;
import com.galtanor.obfuscated.BuildingMapLoader;
import com.galtanor.obfuscated.RadioMapStore;
import com.galtanor.obfuscated.SbmKeyStore;
import com.galtanor.obfuscated.SdkException;
import com.galtanor.obfuscated.SenionBeaconKeyStore;
import com.galtanor.obfuscated.SenionFileStore;
import com.galtanor.obfuscated.SlSharedPreferences;
import com.galtanor.obfuscated.SlSharedPreferencesSingleton;
import com.galtanor.obfuscated.StringCallback;
import com.galtanor.obfuscated.Strings;
import com.galtanor.obfuscated.Unit;
import com.galtanor.slutilities.dto.MapKeyDataDTO;
import com.galtanor.slutilities.dto.MapKeyPointerInfoWithUrlsDTO;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public final class MapHandler {
    /**
     * Built once in the constructor. It forwards each progress and finish event to whatever
     * listener is set at that moment, so events are dropped while the listener is null.
     */
    private final FileDownloader.ProgressCallback progressCallback;
    private final MapDownloadServiceClient mapDownloadServiceClient;
    private final MapDaoFactory mapVersionDataSourceFactory;
    private final StringCallback networkStatusHelper;
    private final SbmKeyStore sbmKeyStore;
    private final SlSharedPreferences slSharedPreferences;
    private final FileStore androidFileSystem;
    private final FileDownloader fileDownloader;
    private MapDownloadListener listener;
    private static final ErrorReporter logger = GrayLogger.getLogger();
    public static final Companion companion = new Companion(null);

    public static final class Builder {
        private final Context context;

		public Builder(Context context) {
            Checks.checkParameterIsNotNull(context, "context");
	        this.context = context;
		}

        /**
         * Wires the default implementations, all created from one Context. The constructor it
         * calls may clear the cache, so build() can delete files and DAO rows.
         */
        public final MapHandler build() {
            return new MapHandler(new MapDownloadServiceClientImpl(), new MapDaoFactoryImpl(this.context), new ConnectivityChecker(this.context), SenionBeaconKeyStore.getInstance(this.context), SlSharedPreferencesSingleton.getInstance(this.context), new SenionFileStore(this.context), new FileDownloaderImpl());
        }
    }

    public MapHandler(MapDownloadServiceClient mapDownloadServiceClient, MapDaoFactory mapVersionDataSourceFactory, StringCallback networkStatusHelper, SbmKeyStore sbmKeyStore, SlSharedPreferences slSharedPreferences, FileStore androidFileSystem, FileDownloader fileDownloader) {
        Checks.checkParameterIsNotNull(mapDownloadServiceClient, "mapDownloadServiceClient");
        Checks.checkParameterIsNotNull(mapVersionDataSourceFactory, "mapVersionDataSourceFactory");
        Checks.checkParameterIsNotNull(networkStatusHelper, "networkStatusHelper");
        Checks.checkParameterIsNotNull(sbmKeyStore, "sbmKeyStore");
        Checks.checkParameterIsNotNull(slSharedPreferences, "slSharedPreferences");
        Checks.checkParameterIsNotNull(androidFileSystem, "androidFileSystem");
        Checks.checkParameterIsNotNull(fileDownloader, "fileDownloader");
        this.mapDownloadServiceClient = mapDownloadServiceClient;
        this.mapVersionDataSourceFactory = mapVersionDataSourceFactory;
        this.networkStatusHelper = networkStatusHelper;
        this.sbmKeyStore = sbmKeyStore;
        this.slSharedPreferences = slSharedPreferences;
        this.androidFileSystem = androidFileSystem;
        this.fileDownloader = fileDownloader;
        // Runs during construction, so creating a MapHandler can touch storage. It relies on
        // slSharedPreferences, androidFileSystem and mapVersionDataSourceFactory, which must
        // already be assigned above.
        clearCacheIfVersionChanged();
        this.progressCallback = new FileDownloader.ProgressCallback() {
            @Override
            public void onProgress(int downloaded, int total) {
                MapDownloadListener l = MapHandler.this.listener;
                if (l != null) {
                    l.onProgress(new MapHandler.DownloadProgress(downloaded, total));
                }
            }

            @Override
            public void onFinished() {
                MapDownloadListener l = MapHandler.this.listener;
                if (l != null) {
                    l.onFinished();
                }
            }
        };
    }

    private final void clearCacheIfVersionChanged() {
        // Clears the cache before recording the new version. If clearMapCache throws, the version
        // is not stored and the next construction tries again.
        if (isVersionChanged()) {
            clearMapCache();
            this.slSharedPreferences.setStoredSdkVersion(SLIndoorLocationManager.sdkVersion);
        }
    }

    private final boolean isVersionChanged() {
        // Compares with the version stored by the last clear. Any mismatch triggers clearing, not
        // only an upgrade.
        return !Checks.areEqual(SLIndoorLocationManager.sdkVersion, this.slSharedPreferences.getStoredSdkVersion());
    }

    private final void checkNetworkConnection() throws SdkException {
        try {
            // If accept throws SLIndoorLocationException, that becomes an SdkException with the
            // not-connected code. A normal return lets the caller go on.
            this.networkStatusHelper.accept("No network connection available");
        } catch (SLIndoorLocationException e) {
            throw new SdkException(ErrorCode.MAP_HANDLER__NOT_CONNECTED_TO_NETWORK);
        }
    }

    /**
     * Makes sure the map file for slnrVersionId is on disk and that mapKey points to it in the
     * DAO. The lookup is by version, not by key, so a file already stored for another key with the
     * same version is reused and only a row for this key is added.
     */
    private final void ensureSlnrFile(MapDao mapDao, MapKeyPointerInfoWithUrlsDTO mapKeyPointerInfo, boolean preprocessSlrToBinary, int timeoutMs) throws SdkException {
        File slnrFile;
        String mapVersionId = mapKeyPointerInfo.slnrVersionId;
        String dbEntry = mapKeyPointerInfo.mapKey;
        MapEntry slnrEntry = mapDao.findByVersion(mapVersionId, MapEntry.Type.SLNR);
        if (slnrEntry != null) {
            String fileName = slnrEntry.getFileName();
            Checks.checkExpressionValue(fileName, "entry.fileName");
            slnrFile = this.androidFileSystem.getFile(fileName);
            // The DAO row can outlive its file; in that case the file is fetched again from
            // slnrUrl.
            if (!slnrFile.exists()) {
                String slnrUrl = mapKeyPointerInfo.slnrUrl;
	            Checks.checkExpressionValue(slnrUrl, "mapKeyPointerInfo.slnrUrl");
                slnrFile = downloadFile(slnrUrl, timeoutMs);
            }
            if (!mapDao.hasEntry(dbEntry, mapVersionId, MapEntry.Type.SLNR)) {
                mapDao.putEntry(dbEntry, mapVersionId, slnrEntry.getFileName(), MapEntry.Type.SLNR);
            }
        } else {
            // No file is known for this version. It is downloaded, every SLNR row of the key is
            // dropped so the key points only at the new version, and then the downloaded file's
            // name is recorded.
            String slnrUrl = mapKeyPointerInfo.slnrUrl;
	        Checks.checkExpressionValue(slnrUrl, "mapKeyPointerInfo.slnrUrl");
            slnrFile = downloadFile(slnrUrl, timeoutMs);
            mapDao.removeEntries(dbEntry, MapEntry.Type.SLNR);
            mapDao.putEntry(dbEntry, mapVersionId, slnrFile.getName(), MapEntry.Type.SLNR);
        }
	    String slnrPath = slnrFile.getAbsolutePath();
	    // Only .slr maps get a binary radio map. A download is tried first; local conversion runs
	    // only when that returned null and the caller asked for it.
	    if (Strings.endsWith(slnrPath, ".slr", false, 2, null)) {
		    File binaryRadioMapFile = downloadBinaryRadioMap(mapKeyPointerInfo, slnrFile, timeoutMs);
		    if (preprocessSlrToBinary && binaryRadioMapFile == null) {
			    preprocessSlr(slnrFile);
		    }
        }
    }

	/**
	 * Parses the .slr map and saves its radio map to the binary path that BuildingMapLoader
	 * derives. An existing binary file is left as it is. Any failure is reported with the file
	 * path and swallowed, so the map download still counts as done.
	 */
	private final void preprocessSlr(File slrFile) {
		File binaryRadioMap;
		RadioMapStore radioMapStore = new RadioMapStore();

		binaryRadioMap = BuildingMapLoader.getBinaryRadioMapFile(slrFile);

		if (!binaryRadioMap.exists()) {
			try {
				radioMapStore.save(BuildingMap.readFile(slrFile).getRadioSubMap().getRadioMap(), binaryRadioMap);
			} catch (Exception e) {
				Companion.getLoggerOf(companion).reportIfEnabled(ErrorCode.MAP_HANDLER__FAILED_TO_PREPROCESS_SLR, (Throwable) e, new Object[]{slrFile.toString()});
			}
		}
	}

    /**
     * Returns the existing binary radio map for slrFile if there is one, otherwise downloads it
     * from slnrBinaryUrl. Any failure, including no network, is logged and gives null instead of
     * an exception; ensureSlnrFile uses null as its cue for local conversion.
     */
    public final File downloadBinaryRadioMap(MapKeyPointerInfoWithUrlsDTO mapKeyPointerInfo, File slrFile, int timeoutMs) {
	    Checks.checkParameterIsNotNull(mapKeyPointerInfo, "mapKeyPointerInfo");
	    Checks.checkParameterIsNotNull(slrFile, "slrFile");
	    File binaryRadioMapFile;
	    binaryRadioMapFile = BuildingMapLoader.getBinaryRadioMapFile(slrFile);

	    if (binaryRadioMapFile.exists()) {
		    Log.info("MapHandler.downloadBinaryRadioMap: binary radio map file already on device");
	    } else {
		    try {
			    String slnrBinaryUrl = mapKeyPointerInfo.slnrBinaryUrl;
			    Checks.checkExpressionValue(slnrBinaryUrl, "mapKeyPointerInfo.slnrBinaryUrl");
			    binaryRadioMapFile = downloadFile(slnrBinaryUrl, timeoutMs);
		    } catch (Exception e) {
			    Log.error("MapHandler.downloadBinaryRadioMap: failed to download file: " + e.toString());
			    return null;
		    }
	    }

	    return binaryRadioMapFile;
    }

    /**
     * Checks the network before any I/O, so an offline call fails with the not-connected code
     * rather than the download code. The file is saved in the file store's directory with progress
     * sent to progressCallback. Any downloader exception is wrapped with the download-error code.
     */
    public final File downloadFile(String url, int timeoutMs) throws SdkException {
	    Checks.checkParameterIsNotNull(url, "url");
        checkNetworkConnection();
        File directory = this.androidFileSystem.getDirectory();
        try {
	        File file = this.fileDownloader.downloadFile(url, directory, timeoutMs, this.progressCallback);
	        Checks.checkExpressionValue(file, "fileDownloader.downloadF…DownloadProgressCallback)");
            return file;
        } catch (Exception e) {
            throw new SdkException(ErrorCode.MAP_HANDLER__ERROR_WHILE_DOWNLOADING_MAP_FILE, e);
        }
    }

    /**
     * Builds the path of the file recorded for mapKey and mapType under the store directory; it
     * does not check that the file exists. Throws SLIndoorLocationException when there is no row.
     */
    public final File getMapFile(String mapKey, MapEntry.Type mapType) throws SLIndoorLocationException {
	    Checks.checkParameterIsNotNull(mapKey, "mapKey");
	    Checks.checkParameterIsNotNull(mapType, "mapType");
        // Each call opens its own DAO and closes it before returning. On an exception the DAO is
        // closed quietly, ignoring any close error so the first exception is the one thrown. The
        // closed flag stops finally from closing it a second time.
        Closeable closeable = (Closeable) this.mapVersionDataSourceFactory.create();
	    boolean closed = false;
	    try {
		    MapEntry mapEntry = ((MapDao) closeable).findByKey(mapKey, mapType);
		    if (mapEntry != null) {
			    return new File(this.androidFileSystem.getDirectory(), mapEntry.getFileName());
		    }
		    throw new SLIndoorLocationException("Error: No entry exists in db!");
	    } catch (Exception e) {
		    closed = true;
		    if (closeable != null) {
			    try {
				    closeable.close();
			    } catch (Exception ignored) {
			    }
		    }
		    throw e;
	    } finally {
		    if (!closed) {
			    // On the normal path, a failure to close reaches the caller through close().
			    close(closeable);
		    }
	    }
    }

    public final void clearMapCache() {
        // A file whose name ends in any of these suffixes is deleted; other files in the store are
        // kept.
        List<String> mapFileExtensions = Lists.asList(new String[]{"_menu.json", ".slm", ".sln", ".sli", ".slr", ".bin"});
        for (String fileName : this.androidFileSystem.listFileNames()) {
            boolean matches = false;
            Iterator<String> iterator = mapFileExtensions.iterator();
            while (iterator.hasNext()) {
                String extension = iterator.next();
                if (Strings.endsWith(fileName, extension, false, 2, null)) {
                    matches = true;
                    break;
                }
            }
            if (matches) {
                this.androidFileSystem.deleteFile(fileName);
            }
        }
        // DAO rows are cleared after the files, using the same close pattern as getMapFile.
        Closeable closeable = (Closeable) this.mapVersionDataSourceFactory.create();
	    boolean closed = false;
        try {
            ((MapDao) closeable).clearAll();
            Unit unit = Unit.INSTANCE;
        } catch (Exception e) {
            closed = true;
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (Exception ignored) {
                }
            }
            throw e;
        } finally {
	        if (!closed) {
                close(closeable);
            }
        }
        Log.info("Emptied map cache!");
    }

    public final void downloadMap(String customerId, String mapKey, boolean preprocessSlrToBinary) throws SdkException {
	    Checks.checkParameterIsNotNull(customerId, "customerId");
	    Checks.checkParameterIsNotNull(mapKey, "mapKey");
        // Fails with SdkException before the DAO is opened when there is no network.
        checkNetworkConnection();
        Closeable closeable = (Closeable) this.mapVersionDataSourceFactory.create();
	    boolean closed = false;
        try {
            MapDao mapDao = (MapDao) closeable;
            // The fetch timeout is shorter when the key already has an SLNR row: 3000 ms after an
            // earlier download, 10000 ms for a first one.
            int timeoutMs = mapDao.findByKey(mapKey, MapEntry.Type.SLNR) != null ? 3000 : 10000;
	        MapKeyPointerInfoWithUrlsDTO mapKeyPointerInfoWithUrlsDTO = mapDownloadServiceClient.fetch(customerId, mapKey, timeoutMs);
	        MapKeyDataDTO mapKeyDataDTO = mapKeyPointerInfoWithUrlsDTO.data;
	        MapKeyDataDTO.BeaconDataDTO beaconData;
	        List<MessageEncryptionKeyData> senionBeaconMessageEncryptionKeyData;
	        // If the data, the beacon data or the key list is missing, an empty list is used, so
	        // no keys are stored and the download still goes on.
	        if (mapKeyDataDTO == null || (beaconData = mapKeyDataDTO.beaconData) == null || (senionBeaconMessageEncryptionKeyData = beaconData.senionBeaconMessageEncryptionKeyData) == null) {
		        senionBeaconMessageEncryptionKeyData = Lists.emptyList();
            }
            for (MessageEncryptionKeyData keyData : senionBeaconMessageEncryptionKeyData) {
                // Keys are stored before the map file is ensured, so they stay even if the file
                // download fails.
                this.sbmKeyStore.addKey(keyData.id, keyData.key);
            }
            // File downloads get a fixed 20000 ms, whatever the fetch timeout was.
            ensureSlnrFile(mapDao, mapKeyPointerInfoWithUrlsDTO, preprocessSlrToBinary, 20000);
            Unit unit = Unit.INSTANCE;
        } catch (Exception e) {
            closed = true;
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (Exception ignored) {
                }
            }
            throw e;
        } finally {
	        if (!closed) {
                close(closeable);
            }
        }
    }

    // Closes the data source; a failure to close is passed on unchanged.
    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                MapHandler.<RuntimeException>sneakyThrow(e);
            }
        }
    }

    /**
     * The cast is erased at run time, so a checked Throwable leaves a method that declares none.
     * The caller picks RuntimeException as T.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Callbacks for downloads done through downloadFile. They fire only while the listener field
     * is set.
     */
    public interface MapDownloadListener {
        void onProgress(DownloadProgress downloadProgress);

        void onFinished();
    }

    /**
     * Holds the downloaded and total counts that the downloader passes to onProgress.
     */
    public static final class DownloadProgress {
        private final int downloaded;
        private final int total;

        public DownloadProgress(int progress, int total) {
            this.downloaded = progress;
            this.total = total;
        }
    }

    /**
     * Gives static access to the shared error reporter, which preprocessSlr uses to report
     * conversion failures.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private final ErrorReporter getLogger() {
            return MapHandler.logger;
        }

		public static final ErrorReporter getLoggerOf(Companion instance) {
			return instance.getLogger();
		}
    }
}
