package com.dorvofen.cme;

import android.content.Context;

import com.dorvofen.cme.models.PwContainer;
import com.dorvofen.cme.models.PwContainers;
import com.dorvofen.cme.models.PwContents;
import com.dorvofen.cme.models.PwPagination;
import com.dorvofen.cme.models.PwSchema;
import com.dorvofen.cme.models.PwSchemas;
import com.dorvofen.cme.models.PwStructure;
import com.dorvofen.cme.models.PwStructures;
import com.dorvofen.core.PwLog;
import com.dorvofen.core.exceptions.PwException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Performs the CMS requests and turns each JSON response into model objects. Every public call
 * checks its arguments, builds the body and endpoint through CMEManager, then sends a GET, POST,
 * PUT or DELETE through ServerUtilities. Failures reach the caller as PwException.
 */
class CMEImp {

    public static final String TAG = "CMEImp";
    private static final String KEY_DATA = "data";
    private static final String KEY_PAGINATION = "pagination";

    /**
     * Get all containers.
     *
     * @return List of all containers.
     * @throws PwException
     */
    public PwContainers getContainers(Context context) throws PwException {

        // A null context is wrapped in PwException rather than thrown bare, so callers only need
        // to catch one type.
        if (context == null) {
            Exception e = new IllegalArgumentException("Invalid argument(s). The context cannot be null.");
            throw new PwException(e);
        }

        String body = "";
        // The container list takes no body, so the URL has no query string.
        String endpoint = CMEManager.getContainersUrl(null);
        // The body here is "" rather than null because errorCheckAPI rejects a null body.
        errorCheckAPI(endpoint, body);

        try {
            // The list stays null until the first container is parsed. An empty "data" array
            // therefore ends in the failure below rather than in an empty result.
            List<PwContainer> containerList = null;
            String response = ServerUtilities.get(context, endpoint, body,
                    PwCMEModule.getInstance().getModuleHttpCacheTtl());

            PwLog.p(TAG, "Server Request Response: " + response);
            if (response != null) {
                JSONObject json = new JSONObject(response);
                // getJSONArray throws if "data" is missing or is not an array. The catch below
                // wraps that in PwException.
                JSONArray containers = json.getJSONArray(KEY_DATA);
                int size = containers.length();

                for (int i = 0; i < size; i++) {
                    JSONObject containerJSON = containers.getJSONObject(i);
                    PwContainer container = new PwContainer(containerJSON);

                    // A constructor result is never null, so this check always passes.
                    if (container != null) {
                        if (containerList == null) {
                            containerList = new ArrayList<PwContainer>();
                        }
                        containerList.add(container);
                    }
                }

                if (containerList != null) {
                    PwContainers containers2 = new PwContainers();
                    containers2.setContainers(containerList);
                    containers2.setServerResponse(response);
                    return containers2;
                }
            }
            // Reached on a null response or when no containers were parsed.
            throw new PwException("Request response failed.");
        } catch (Exception e) {
            throw new PwException(e);
        }
    }

    /**
     * Get container with information.
     *
     * @param containerId Container ID.
     * @return Container object with it's corresponding information.
     * @throws PwException
     */
    public PwContainer getContainer(Context context, String containerId) throws PwException {

        // The id is checked here because getUrl would drop an empty resource and return the
        // container list URL instead.
        if (context == null || containerId == null || containerId.length() == 0) {
            Exception e = new IllegalArgumentException(
                    "Invalid argument(s). The context and containerId cannot be null or empty string.");
            throw new PwException(e);
        }

        String endpoint = CMEManager.getContainerUrl(containerId, null);
        errorCheckAPI(endpoint, "");

        try {
            PwContainer container = null;
            String response = ServerUtilities.get(context, endpoint, "",
                            PwCMEModule.getInstance().getModuleHttpCacheTtl());

            PwLog.p(TAG, "Server Request Response: " + response);
            if (response != null) {
                JSONObject json = new JSONObject(response);
                // getJSONObject throws rather than returning null, so the null check below never
                // filters anything.
                JSONObject containerJson = json.getJSONObject(KEY_DATA);
                if (containerJson != null) {
                    container = new PwContainer(containerJson);
                }
                if (container != null) {
                    return container;
                }
            }
            throw new PwException("Request response failed.");
        } catch (Exception e) {
            throw new PwException(e);
        }
    }

    public PwSchemas getSchemas(Context context, int limit, int offset) throws PwException {

        if (context == null) {
            Exception e = new IllegalArgumentException("Invalid argument(s). The context cannot be null.");
            throw new PwException(e);
        }

        // With limit and offset both at -1 the body is "", which leaves no query string on the
        // URL. For example, limit 10 with offset -1 gives {"limit":10}.
        String body = CMEManager.buildSchemasBody(limit, offset);
        // The body is sent twice: URL-encoded into the query string and as the body argument to
        // ServerUtilities.get.
        String endpoint = CMEManager.getSchemasUrl(body);
        errorCheckAPI(endpoint, body);

        try {
            List<PwSchema> schemaList = null;
            String response = ServerUtilities.get(context, endpoint, body,
                            PwCMEModule.getInstance().getModuleHttpCacheTtl());

            PwLog.p(TAG, "Server Request Response: " + response);
            if (response != null) {
                JSONObject json = new JSONObject(response);
                JSONArray allSchemas = json.getJSONArray(KEY_DATA);
                int size = allSchemas.length();

                for (int i = 0; i < size; i++) {
                    JSONObject schemaJSON = allSchemas.getJSONObject(i);
                    PwSchema schema = new PwSchema(schemaJSON);

                    if (schema != null) {
                        if (schemaList == null) {
                            schemaList = new ArrayList<PwSchema>();
                        }
                        schemaList.add(schema);
                    }
                }

                if (schemaList != null) {
                    PwSchemas schemas = new PwSchemas();
                    schemas.setSchemas(schemaList);
                    schemas.setServerResponse(response);
                    // optJSONObject returns null when "pagination" is missing, so PwPagination
                    // receives null in that case.
                    JSONObject paginationJson = json.optJSONObject(KEY_PAGINATION);
                    schemas.setPagination(new PwPagination(paginationJson));
                    return schemas;
                }
            }
            throw new PwException("Request response failed.");
        } catch (Exception e) {
            throw new PwException(e);
        }
    }

    public PwSchema getSchema(Context context, String schemaId) throws PwException {

        if (context == null || schemaId == null || schemaId.length() == 0) {
            Exception e = new IllegalArgumentException(
                    "Invalid argument(s). The context and schemaId cannot be null or empty string.");
            throw new PwException(e);
        }

        // Uses the two-argument overload, which puts the schema id in the path, as in
        // schemas/<id>.
        String endpoint = CMEManager.getSchemasUrl(schemaId, null);
        errorCheckAPI(endpoint, "");

        try {
            PwSchema schema = null;
            String response = ServerUtilities.get(context, endpoint, "",
                            PwCMEModule.getInstance().getModuleHttpCacheTtl());

            PwLog.p(TAG, "Server Request Response: " + response);
            if (response != null) {
                JSONObject json = new JSONObject(response);
                JSONObject schemaJSON = json.getJSONObject(KEY_DATA);
                if (schemaJSON != null) {
                    schema = new PwSchema(schemaJSON);
                }
                if (schema != null) {
                    return schema;
                }
            }
            throw new PwException("Request response failed.");
        } catch (Exception e) {
            throw new PwException(e);
        }
    }

    /**
     * Get structure with information.
     *
     * @param containerId Container ID.
     * @param depth Depth that determines the level of children that's will get return.
     * @return List of struture children. Any children of children will return as well.
     * @throws PwException
     */
    public PwStructures getStructures(Context context, String containerId, int depth, boolean includeSchema) throws PwException {

        // Unlike the other methods, this throws IllegalArgumentException directly instead of
        // wrapping it in PwException.
        if (context == null || containerId == null || containerId.length() == 0) {
            throw new IllegalArgumentException(
                    "Invalid argument(s). The context and containerId cannot be null or empty string.");
        }

        // buildStructureBody returns null for an empty containerId, but the check above already
        // rules that out.
        String body = CMEManager.buildStructureBody(containerId, depth, includeSchema);
        String endpoint = CMEManager.getStructureUrl(body);
        errorCheckAPI(endpoint, body);

        try {
            // The list is created up front here, so emptiness is tested with isEmpty rather than a
            // null check.
            List<PwStructure> structureList = new ArrayList<PwStructure>();
            String response = ServerUtilities.get(context, endpoint, body,
                            PwCMEModule.getInstance().getModuleHttpCacheTtl());
            PwLog.p(TAG, "Server Request Response: " + response);

            if (response != null) {
                JSONObject json = new JSONObject(response);

                // "data" may hold a single object or an array. Both forms are normalized to an
                // array here.
                JSONArray structures = convertResponseDataToJSONArray(json);

                if (structures != null) {
                    int size = structures.length();
                    for (int i = 0; i < size; i++) {
                        JSONObject structureJSON = structures.getJSONObject(i);
                        PwStructure structure = new PwStructure(structureJSON);
                        if (structure != null) {
                            structureList.add(structure);
                            // Each top-level structure is followed directly by all of its
                            // descendants, so the result is a pre-order flattening of the whole
                            // tree.
                            addChildStructures(structure, structureList);
                        }
                    }

                    // An empty array or a missing "data" key is treated as a failure, not as an
                    // empty result.
                    if (!structureList.isEmpty()) {
                        PwStructures structures2 = new PwStructures();
                        structures2.setServerResponse(response);
                        structures2.setStructures(structureList);
                        return structures2;
                    }
                }
            }
            throw new PwException("Request response failed.");
        } catch (Exception e) {
            throw new PwException(e);
        }
    }

    // Flattens the child structure tree into the given list, depth first.
    private void addChildStructures(PwStructure structure, List<PwStructure> structureList) {
        if (structure.getChildrenStructures() != null) {
            for (PwStructure child : structure.getChildrenStructures()) {
                structureList.add(child);
                addChildStructures(child, structureList);
            }
        }
    }

    /**
     * Get a single structure with information.
     *
     * @param context
     * @param structureId
     * @param containerId
     * @param depth
     * @param includeSchema
     * @return {@link PwStructure}
     * @throws PwException
     */
    public PwStructure getStructure(Context context, int structureId, String containerId, int depth, boolean includeSchema) throws PwException {

        if (context == null) {
            Exception e = new IllegalArgumentException("Invalid argument(s). The context cannot be null.");
            throw new PwException(e);
        }

        // A null or empty containerId makes the body null. errorCheckAPI then fails, because the
        // context is the only argument checked here.
        String body = CMEManager.buildStructureBody(containerId, depth, includeSchema);
        // The id goes into the path as a decimal string, for example 42 gives structure/42.
        String endpoint = CMEManager.getStructureUrl(structureId, body);
        errorCheckAPI(endpoint, body);

        try {
            String response = ServerUtilities.get(context, endpoint, body,
                            PwCMEModule.getInstance().getModuleHttpCacheTtl());

            PwLog.p(TAG, "Server Request Response: " + response);
            if (response != null) {
                JSONObject json = new JSONObject(response);

                // optJSONObject is used here, so a missing "data" key falls through to the failure
                // below instead of throwing.
                JSONObject structureJSON = json.optJSONObject(KEY_DATA);

                if (structureJSON != null) {
                    PwStructure structure = new PwStructure(structureJSON);
                    if (structure != null) {
                        return structure;
                    }
                }
            }
            throw new PwException("Request response failed.");
        } catch (Exception e) {
            throw new PwException(e);
        }
    }

    /**
     * Get all contents with information.
     *
     * @param containerId Container ID.
     * @param structureId Structure ID.
     * @param limit A non-zero number to indicate a limit. A -1 to indicate no limit was set.
     * @param offset A non-zero number to indicate an offset. A -1 to indicate no offset was set.
     * @return {@link PwContents}
     * @throws PwException
     */
    public PwContents getContents(Context context, String containerId, int structureId, String parentId, int limit, int offset) throws PwException {

        JSONObject json = getContentHelper(context, containerId, structureId, parentId, null, limit, offset);

        if (json == null) {
            PwLog.p(TAG, "getContents json response should not be null.");
            throw new PwException("getContents json response should not be null.");
        }
        // Like convertResponseDataToJSONArray, this accepts "data" as either a single object or an
        // array. A lone object is wrapped in a one-element array.
        JSONObject dataJSON = json.optJSONObject("data");
        JSONArray dataJSONArray = new JSONArray();

        if (dataJSON != null) {
            dataJSONArray.put(dataJSON);
        } else {
            // This reassignment can set the array to null when "data" is missing or is neither
            // form. That null leads to the exception at the end.
            dataJSONArray = json.optJSONArray("data");
        }

        if (dataJSONArray != null) {

            JSONObject paginationJSON = json.optJSONObject(KEY_PAGINATION);
            PwContents contents = new PwContents();
            contents.setContents(dataJSONArray);
            // The stored response is the reserialized JSON, not the raw server text.
            contents.setServerResponse(json.toString());

            if (paginationJSON == null) {
                contents.setHasNext(false);
            } else {

                PwPagination pagination = new PwPagination(paginationJSON);
                contents.setPagination(pagination);
                int currentPage = pagination.getCurrentPage();
                int totalPages = pagination.getTotalPages();

                // Pages count such that there is a next page while the current page is below the
                // total. For example, page 2 of 3 gives hasNext true, and page 3 of 3 gives false.
                if (currentPage < totalPages) {
                    contents.setHasNext(true);
                } else {
                    contents.setHasNext(false);
                }
            }
            return contents;
        }
        throw new PwException("Cannot parse content request.");
    }

    /**
     * Get all contents with information.
     *
     * @param containerId Container ID.
     * @param parentID
     * @param limit A non-zero number to indicate a limit. A -1 to indicate no limit was set.
     * @param offset A non-zero number to indicate an offset. A -1 to indicate no offset was set.
     * @return {@link PwContents}
     * @throws PwException
     */
    public PwContents getContents(Context context, String containerId, String parentID, int limit, int offset) throws PwException {

        // Passes -1 as the structureId so that no structure filter is added to the body.
        return getContents(context, containerId, -1, parentID, limit, offset);
    }

    /**
     * Get all contents with information.
     *
     * @param containerId Container ID.
     * @param structureId structure ID.
     * @param limit A non-zero number to indicate a limit. A -1 to indicate no limit was set.
     * @param offset A non-zero number to indicate an offset. A -1 to indicate no offset was set
     * @return {@link PwContents}
     * @throws PwException
     */
    public PwContents getContents(Context context, int structureId, String containerId, int limit, int offset) throws PwException {

        // A null parentId leaves the parentId key out of the body.
        return getContents(context, containerId, structureId, null, limit, offset);
    }

    /**
     * Get single content with information.
     *
     * @param containerId Container ID.
     * @param contentId Content ID.
     * @return JSON object of the content information.
     * @throws PwException
     */
    public JSONObject getContent(Context context, String containerId, String contentId) throws PwException {

        // All -1 values and a null parent leave only containerId in the body. The non-null
        // contentId selects the content/<id> endpoint.
        return getContentHelper(context, containerId, -1, null, contentId, -1, -1);
    }

    /**
     * Get single content with information.
     *
     * @param containerId Container ID.
     * @param contentId Content ID.
     * @param structureId Structure ID. Set -1 as no structure was chosen.
     * @return JSON object of the content information.
     * @throws PwException
     */
    public JSONObject getContent(Context context, String containerId, String contentId,
                                 int structureId) throws PwException {

        return getContentHelper(context, containerId, structureId, null, contentId, -1, -1);
    }

    /**
     * Shared GET for content lists and single content items. A null contentId selects the
     * collection URL, and otherwise content/<contentId> is used. The result is the raw parsed
     * response object.
     */
    private JSONObject getContentHelper(Context context, String containerId, int structureId, String parentId, String contentId,
                                        int limit, int offset) throws PwException {

        if (context == null || containerId == null || containerId.length() <= 0) {

            Exception e = new IllegalArgumentException(
                    "Invalid argument(s). The context and containerId cannot be null or empty.");
            throw new PwException(e);
        }

        String body = CMEManager.buildContentBody(containerId, parentId, structureId, limit, offset);
        String authority = contentId == null ? CMEManager.getContentUrl(body) : CMEManager
                .getContentUrl(contentId, body);
        errorCheckAPI(authority, body);

        try {
            String response = ServerUtilities.get(context, authority, body,
                    PwCMEModule.getInstance().getModuleHttpCacheTtl());

            PwLog.p(TAG, "Server Request Response: " + response);
            if (response != null) {
                return new JSONObject(response);
            }
            throw new PwException("Request response failed.");
        } catch (Exception e) {
            PwLog.e(TAG, "Server Request Endpoint: " + authority);
            PwLog.e(TAG, "Server Request Body: " + body);
            throw new PwException(e);
        }
    }

    /**
     * Add content to a specified container and structure.
     *
     * @param containerId Container ID.
     * @param structureId Structure ID.
     * @param parentId Parent's content ID. Send in null if adding to top level.
     * @param data JSON object of all other data.
     * @throws PwException
     */
    public void addContent(Context context, String containerId, int structureId, String parentId, JSONObject data) throws PwException {

        // The message mentions only the context and data, but containerId is validated here as
        // well.
        if (context == null || data == null ||
                containerId == null || containerId.length() == 0) {
            Exception e = new IllegalArgumentException("Invalid argument(s). The context and JSON data cannot be null.");
            throw new PwException(e);
        }

        String authority = CMEManager.getContentUrl(null);
        String body = CMEManager.addContentBody(containerId, structureId, parentId, data);
        // addContentBody returns null on a JSONException, and this check then turns that into a
        // PwException.
        errorCheckAPI(authority, body);

        try {
            // For POST the body is not put in the URL, since the endpoint is built with a null
            // body.
            ServerUtilities.post(context, authority, body, false);
        } catch (Exception e) {
            throw new PwException(e);
        }
    }

    /**
     * Add content to a specified container and structure.
     *
     * @param containerId Container ID.
     * @param structureId Structure ID.
     * @param data JSON object of all structure fields data.
     * @throws PwException
     */
    public void addContent(Context context, String containerId, int structureId, JSONObject data) throws PwException {

        addContent(context, containerId, structureId, null, data);
    }

    /**
     * Update content based on content ID and structure ID.
     *
     * @param contentId Content ID.
     * @param newContent New update data in JSON object.
     * @throws PwException
     */
    public void updateContent(Context context, String contentId, JSONObject newContent, int structureId) throws PwException {

        if (context == null) {
            Exception e = new IllegalArgumentException("Invalid argument(s). The context cannot be null.");
            throw new PwException(e);
        }

        // A null parentId omits the key. structureId is always included, even when it is -1.
        String body = CMEManager.updateContentBody(null, newContent, structureId);
        // contentId is not validated. A null or empty value yields the bare content URL, because
        // getUrl drops an empty resource.
        String authority = CMEManager.getContentUrl(contentId, null);
        errorCheckAPI(authority, body);

        try {
            ServerUtilities.put(context, authority, body, false);
        } catch (Exception e) {
            throw new PwException(e);
        }
    }

    /**
     * Update content based on content ID, structure ID and parent's content ID.
     *
     * @param structureId Structure ID.
     * @param contentId Content ID.
     * @param parentContentId the content's parent id
     * @param newContent New update data in JSON object.
     * @throws PwException
     */
    public void updateContent(Context context, int structureId, String contentId, String parentContentId, JSONObject newContent) throws PwException {

        if (context == null) {
            Exception e = new IllegalArgumentException("Invalid argument(s). The context cannot be null.");
            throw new PwException(e);
        }

        String body = CMEManager.updateContentBody(parentContentId, newContent, structureId);
        String authority = CMEManager.getContentUrl(contentId, null);
        errorCheckAPI(authority, body);

        try {
            ServerUtilities.put(context, authority, body, false);
        } catch (Exception e) {
            throw new PwException(e);
        }
    }

    /**
     * Delete content by content ID.
     *
     * @param contentId Content ID.
     * @throws PwException
     */
    public void deleteContent(Context context, String contentId, boolean traverse) throws PwException {

        if (context == null) {
            Exception e = new IllegalArgumentException("Invalid argument(s). The context cannot be null.");
            throw new PwException(e);
        }

        // With traverse false the body is "{}", and with true it is {"traverse":1}. Both are
        // non-empty, so getUrl appends them as an encoded query.
        String body = CMEManager.buildContentBody(traverse);

        String authority = CMEManager.deleteContentUrl(contentId, body, false);
        errorCheckAPI(authority, body);

        try {
            ServerUtilities.delete(context, authority, body, false);
        } catch (Exception e) {
            throw new PwException(e);
        }
    }

    public void deleteContentAllChildren(Context context, String contentId) throws PwException {

        if (context == null) {
            Exception e = new IllegalArgumentException("Invalid argument(s). The context cannot be null.");
            throw new PwException(e);
        }

        String authority = CMEManager.deleteContentUrl(contentId, null, true);
        // errorCheckAPI already throws on a null or empty endpoint, so the check below repeats it.
        errorCheckAPI(authority, "");

        if (authority == null || authority.length() == 0) {
            PwLog.e(TAG, "API request fails. End-point is null or empty");
            throw new PwException("Cannot get API request info.");
        }

        try {
            ServerUtilities.delete(context, authority, "", false);
        } catch (Exception e) {
            throw new PwException(e);
        }
    }

    /**
     * Returns "data" as an array whether the server sent a single object or an array. Returns null
     * if "data" is missing or is some other type.
     */
    private JSONArray convertResponseDataToJSONArray(JSONObject json) {

        if (json != null) {
            JSONObject dataJSON = json.optJSONObject(KEY_DATA);
            JSONArray dataJSONArray = json.optJSONArray(KEY_DATA);
            if (dataJSON != null) {
                dataJSONArray = new JSONArray();
                dataJSONArray.put(dataJSON);
                return dataJSONArray;
            } else if (dataJSONArray != null) {
                return dataJSONArray;
            }
        }
        return null;
    }

    /**
     * Logs every request before it is sent. It rejects a missing endpoint and a null body, but an
     * empty body is allowed.
     */
    private void errorCheckAPI(String endPoint, String body) throws PwException {
        PwLog.p(TAG, "Server Request Endpoint: " + endPoint);
        PwLog.p(TAG, "Server Request Body: " + body);

        if (endPoint == null || endPoint.length() == 0 || body == null) {
            PwLog.e(TAG, "API request fails. End-point/Body is null or empty");
            throw new PwException("Cannot get API request info.");
        }
    }
}
