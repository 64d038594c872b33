/*
 * Tests BundleManager.add with plain JUnit in a TemporaryFolder. It builds zip4j
 * password-encrypted zips, each holding building.json and a manifest of SHA1 hashes, and adds them
 * to a subclass that only records saves. A bundle whose hash matches must be extracted under the
 * base directory without its manifest and saved. A bundle that does not match must return an empty
 * id and leave nothing behind: no folder, no temp directory and no save.
 */
package com.dorvofen.core.bundles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BundleManagerTest {

    /**
     * TemporaryFolder makes a fresh root before the test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The bundle manager of the tests: it records the bundles it saves. */
    private static class TestBundleManager extends BundleManager<Bundle> {
        /**
         * The ids passed to saveBundle, in call order.
         */
        final List<String> saved = new ArrayList<>();

        TestBundleManager(String baseDir) {
            super(baseDir);
        }

        /**
         * These overrides return null or do nothing; only saveBundle records anything.
         */
        @Override public Bundle getBundle(String bundleId) { return null; }
        @Override protected Bundle getBundle(String url, String referenceGroupName) { return null; }
        @Override public Collection<Bundle> getBundles() { return null; }
        @Override public void deleteBundle(String bundleId) { }
        @Override protected void saveBundle(String bundleId) { saved.add(bundleId); }
    }

    /** Writes an encrypted bundle zip of building.json and a manifest naming the given SHA1. */
    private File bundle(String name, String content, String sha1) throws Exception {
        // Each bundle gets its own source folder, so the good and bad bundles never share files.
        File dir = tmp.newFolder(name + "-src");
        File building = new File(dir, "building.json");
        Files.write(building.toPath(), content.getBytes(StandardCharsets.UTF_8));
        File manifest = new File(dir, "manifest.json");
        // The manifest maps a file name to its lowercase hex SHA1, the form sha1 below produces.
        Files.write(manifest.toPath(), ("{\"building.json\":\"" + sha1 + "\"}").getBytes(StandardCharsets.UTF_8));
        ZipParameters parameters = new ZipParameters();
        // Standard zip encryption with the password secret, the same string later passed to add.
        parameters.setEncryptFiles(true);
        parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
        parameters.setPassword("secret");
        ZipFile zip = new ZipFile(new File(tmp.getRoot(), name + ".zip"));
        zip.addFile(building, parameters);
        zip.addFile(manifest, parameters);
        return zip.getFile();
    }

    private static String sha1(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        // Gives 40 hex characters, two per digest byte.
        for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8))) {
            // The byte's bits are printed unsigned: a byte of -1 prints as ff, and 10 as 0a.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /**
     * A bundle is extracted with its password and kept when each file matches the manifest's SHA1;
     * a file that doesn't match drops the whole bundle.
     */
    @Test
    public void bundleIsExtractedAndCheckedAgainstItsManifest() throws Exception {
        String content = "{\"id\":42}";
        TestBundleManager manager = new TestBundleManager(tmp.newFolder("root").getPath());

        // On success add returns the id it was given.
        assertEquals("42", manager.add("42", bundle("good", content, sha1(content)), "secret", true));
        File kept = new File(manager.getBaseDir(), "42/building.json");
        assertEquals(content, new String(Files.readAllBytes(kept.toPath()), StandardCharsets.UTF_8));
        // The manifest is used for checking and is not kept beside the extracted files.
        assertFalse(new File(manager.getBaseDir(), "42/manifest.json").exists());

        // The manifest names the SHA1 of "other", which does not match the content, so add returns
        // an empty string.
        assertEquals("", manager.add("43", bundle("bad", content, sha1("other")), "secret", true));
        assertFalse(new File(manager.getBaseDir(), "43").exists());
        assertFalse(manager.getTempDir().exists());
        // Only the good bundle reached saveBundle.
        assertEquals(1, manager.saved.size());
        assertTrue(manager.saved.contains("42"));
    }
}
