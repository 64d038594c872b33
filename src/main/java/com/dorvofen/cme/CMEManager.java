/*
 * Builds the JSON request bodies and endpoint URLs used by CMEImp. Each body builder assembles a
 * JSON object from its arguments, leaves out optional values, and returns the JSON text. CMEImp
 * passes that text both to a URL getter, which URL-encodes it into the query string, and to the
 * request call. A null body or URL means bad input, and CMEImp's errorCheckAPI turns it into a
 * PwException before any request is sent. The class holds no state, and every member is static.
 */
package com.dorvofen.cme;

import com.dorvofen.core.PwLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manages request parameters, request endpoints and body.
 */
final class CMEManager {

    private static final String TAG = CMEManager.class.getSimpleName();
    private static final String URL_CONTAINERS = "containers";
    private static final String URL_SCHEMAS = "schemas";
    private static final String URL_STRUCTURE = "structure";
    private static final String URL_CONTENT = "content";

    private static final String PARAM_CONTAINER_ID = "containerId";
    private static final String PARAM_STRUCTURE_ID = "structureId";
    private static final String PARAM_PARENT_ID = "parentId";
    private static final String PARAM_DATA = "data";
    private static final String PARAM_DEPTH = "depth";
    private static final String PARAM_WITH_SCHEMA = "withSchema";
    private static final String PARAM_SCHEMA_ID = "schemaId";
    private static final String PARAM_LIMIT = "limit";
    private static final String PARAM_OFFSET = "offset";
    private static final String TRAVERSE = "traverse";

    /**
     * Passing null as the body gives the bare collection URL with no query string, for example
     * baseUrl/containers.
     */
    public static String getContainersUrl(String body) {
        return getUrl(URL_CONTAINERS, null, body);
    }

    public static String getContainerUrl(String containerId, String body) {
        return getUrl(URL_CONTAINERS, containerId, body);
    }

    public static String getSchemasUrl(String body) {
        return getUrl(URL_SCHEMAS, null, body);
    }

    public static String getSchemasUrl(String schemaId, String body) {
        return getUrl(URL_SCHEMAS, schemaId, body);
    }

    public static String getStructureUrl(String body) {
        return getUrl(URL_STRUCTURE, null, body);
    }

    /**
     * The numeric id becomes a path segment, so structure 7 gives baseUrl/structure/7.
     */
    public static String getStructureUrl(int structureId, String body) {
        return getUrl(URL_STRUCTURE, Integer.toString(structureId), body);
    }

    public static String getContentUrl(String body) {
        return getUrl(URL_CONTENT, null, body);
    }

    public static String getContentUrl(String contentId, String body) {
        return getUrl(URL_CONTENT, contentId, body);
    }

    public static String buildStructureBody(String containerId, int depth, boolean includeSchema) {
        // Returning null here makes the caller's errorCheckAPI reject the request.
        if (containerId == null || containerId.length() == 0) {
            return null;
        }

        JSONObject json = new JSONObject();
        try {
            json.put(PARAM_CONTAINER_ID, containerId);
            // withSchema is sent as 1 or 0 rather than as a JSON boolean.
            json.put(PARAM_WITH_SCHEMA, includeSchema ? 1 : 0);
            json.put(PARAM_DEPTH, depth);
            return json.toString();
        } catch (JSONException e) {
        }

        return null;
    }

    public static String buildContentBody(String containerId, String parentId, int structureId, int limit, int offset) {
        if (containerId == null || containerId.length() == 0) {
            return null;
        }

        JSONObject json = new JSONObject();
        try {
            json.put(PARAM_CONTAINER_ID, containerId);
        } catch (JSONException e) {
            return null;
        }
        try {
            if (parentId != null && parentId.length() > 0) {
                json.put(PARAM_PARENT_ID, parentId);
            }
            // -1 marks an omitted value for structureId, limit and offset. For example,
            // containerId "c", structureId -1, limit 10 and offset -1 give
            // {"containerId":"c","limit":10}.
            if (structureId != -1) {
                json.put(PARAM_STRUCTURE_ID, structureId);
            }
            if (limit != -1) {
                json.put(PARAM_LIMIT, limit);
            }
            if (offset != -1) {
                json.put(PARAM_OFFSET, offset);
            }
            return json.toString();
        } catch (JSONException e) {
            PwLog.e(TAG, "Failed to build Content body.");
        }

        return null;
    }

    public static String buildSchemasBody(int limit, int offset) {
        // An empty string, unlike null, is accepted by errorCheckAPI, and getUrl adds no query
        // string for it. So with both values unset, the request goes to plain baseUrl/schemas.
        if (limit == -1 && offset == -1) {
            return "";
        }
        JSONObject json = new JSONObject();
        try {
            if (limit != -1) {
                json.put(PARAM_LIMIT, limit);
            }
            if (offset != -1) {
                json.put(PARAM_OFFSET, offset);
            }
            return json.toString();
        } catch (JSONException e) {
            PwLog.e(TAG, "Failed to build Schema body.");
        }
        return "";
    }

    public static String buildContentBody(boolean traverse) {
        JSONObject json = new JSONObject();
        String body = null;
        try {
            // When traverse is false, the body is "{}". That text is not empty, so getUrl still
            // appends it, encoded, as the query string.
            if (traverse) {
                json.put(TRAVERSE, traverse ? 1 : 0);
            }
            body = json.toString();
        } catch (JSONException e) {
        }
        return body;
    }

    public static String deleteContentUrl(String contentID, String body, boolean deleteAllChildren) {
        // A content id of "42" gives baseUrl/content/42 normally, and baseUrl/content/42/children
        // when deleteAllChildren is true.
        return getUrl(URL_CONTENT, deleteAllChildren ? contentID + "/" + "children" : contentID, body);
    }

    public static String addContentBody(String containerId, int structureId, String parentId, JSONObject data) {
        if (data == null || containerId == null || containerId.length() == 0){
            PwLog.d(TAG, "Return null, cannot addContentBody because required fields are null or empty.");
            return null;
        }

        String body = null;
        JSONObject json = new JSONObject();
        try {
            json.put(PARAM_CONTAINER_ID, containerId);
            // structureId is always written here, even when it is -1, unlike in buildContentBody.
            json.put(PARAM_STRUCTURE_ID, structureId);

            if (parentId != null && parentId.length() > 0) {
                json.put(PARAM_PARENT_ID, parentId);
            }

            // The caller's fields are nested under a single "data" key instead of being merged
            // into the top level.
            json.put(PARAM_DATA, data);
            body = json.toString();
        } catch (JSONException e) {

        }
        return body;
    }

    public static String updateContentBody(String parentId, JSONObject data, int structureId) {
        String body = null;
        JSONObject json = new JSONObject();
        try {
            if (parentId != null && parentId.length() > 0 ) {
                json.put(PARAM_PARENT_ID, parentId);
            }

            // The result holds at least structureId, so it is not empty and, unless put fails, not
            // null.
            json.put(PARAM_STRUCTURE_ID, structureId);

            if (data != null) {
                json.put(PARAM_DATA, data);
            }

            body = json.toString();
        } catch (JSONException e) {
        }
        return body;
    }

    /**
     * Builds baseUrl/key[/resource][?encodedBody]. The whole JSON body is URL-encoded as the
     * query string, for example {"limit":10} becomes %7B%22limit%22%3A10%7D. It returns null for
     * an empty key or if encoding fails.
     */
    private static String getUrl(String key, String resource, String body) {
        if (key == null || key.length() == 0) {
            return null;
        }

        // Config.baseUrl() is read on every call, so a change to the system property affects the
        // URLs built after it.
        String ret = String.format("%s/%s", Config.baseUrl(), key);

        if (resource != null && resource.length() > 0) {
            ret = String.format("%s/%s", ret, resource);
        }

        // Both null and empty bodies leave the URL without a '?'.
        if (body != null && body.length() > 0) {
            String encodedBody = null;
            try {
                // URLEncoder encodes spaces as '+' and escapes braces, quotes and colons, so the
                // whole JSON text travels as one query token.
                encodedBody = URLEncoder.encode(body, "UTF-8");
                ret = String.format("%s?%s", ret, encodedBody);
            } catch (UnsupportedEncodingException e) {
                PwLog.d(TAG, "Cannot encode URL with keys/values");
                // A null URL makes the caller's errorCheckAPI throw, so no request is sent.
                ret = null;
            }
        }
        return ret;
    }
}
