/*
 * Part of the stand-in servers (see StandInServer): the map bundle storage and the bundle key
 * server of com.dorvofen.mapping.
 */
package com.obmevio.gundealio.standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * The map servers under /maps/: GET bundles/ID/building.bndl answers the building's bundle, the
 * files of maps/ID with their manifest.json of SHA-1 checksums, zipped and encrypted with the key
 * of maps/keys.json, its ETag the checksum of the manifest (304 to a matching If-None-Match); GET
 * keys, signed with an app's keys (see {@link Apps}), answers {"bundleSecretKey": ...}.
 */
final class MapBundleHandler extends StandInServer.Handler {

    private final StandInServer mServer;
    private final File mMaps;

    MapBundleHandler(StandInServer server, File data) {
        mServer = server;
        mMaps = new File(data, "maps");
    }

    @Override
    void onRequest(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring("/maps/".length()).split("/");
        if (!"GET".equals(exchange.getRequestMethod())) {
            StandInServer.sendError(exchange, 405, "GET only");
        } else if (path.length == 1 && path[0].equals("keys")) {
            String query = exchange.getRequestURI().getQuery();
            if (mServer.getApps().checkSignature(exchange, query != null ? query : "") == null) {
                StandInServer.sendError(exchange, 401, "Bad signature");
            } else {
                StandInServer.sendJson(exchange, 200, mServer.readJson("maps/keys.json"));
            }
        } else if (path.length == 3 && path[0].equals("bundles") && path[2].equals("building.bndl")
                && path[1].matches("\\d+") && new File(mMaps, path[1]).isDirectory()) {
            onBundle(exchange, new File(mMaps, path[1]));
        } else {
            StandInServer.sendError(exchange, 404, "Not found");
        }
    }

    private void onBundle(HttpExchange exchange, File building) throws IOException {
        File[] files = building.listFiles();
        Arrays.sort(files);
        JsonObject manifest = new JsonObject();
        for (File file : files) {
            manifest.addProperty(file.getName(), sha1(Files.readAllBytes(file.toPath())));
        }
        byte[] manifestBytes = manifest.toString().getBytes(StandardCharsets.UTF_8);
        String eTag = "\"" + sha1(manifestBytes) + "\"";
        exchange.getResponseHeaders().set("ETag", eTag);
        if (eTag.equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
            exchange.sendResponseHeaders(304, -1);
            exchange.close();
            return;
        }
        File folder = Files.createTempDirectory("bundle").toFile();
        try {
            File content = new File(folder, "content");
            content.mkdir();
            for (File file : files) {
                Files.copy(file.toPath(), new File(content, file.getName()).toPath());
            }
            Files.write(new File(content, "manifest.json").toPath(), manifestBytes);
            File zip = new File(folder, "building.zip");
            ZipParameters parameters = new ZipParameters();
            parameters.setIncludeRootFolder(false);
            parameters.setEncryptFiles(true);
            parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
            parameters.setPassword(mServer.readJson("maps/keys.json").getAsJsonObject().get("bundleSecretKey").getAsString());
            new ZipFile(zip).addFolder(content, parameters);
            StandInServer.send(exchange, 200, "application/zip", Files.readAllBytes(zip.toPath()));
        } catch (ZipException e) {
            throw new IOException(e);
        } finally {
            for (File file : new File(folder, "content").listFiles()) {
                file.delete();
            }
            new File(folder, "content").delete();
            new File(folder, "building.zip").delete();
            folder.delete();
        }
    }

    private static String sha1(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
