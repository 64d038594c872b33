/*
 * Part of the stand-in servers (see StandInServer): the CMS of com.dorvofen.cme.
 */
package com.obmevio.gundealio.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;

/**
 * The CMS under /cms/, from cms/containers.json, cms/structures.json and cms/contents.json. Each
 * GET carries its parameters as a URL-encoded JSON object for a query and is signed over that JSON
 * with the app's keys (see {@link Apps}); an unsigned request is refused with 401. Answers
 * {"data": ...}: containers[/ID]; structure (the top structures of containerId, their children
 * nested "depth" levels deep) and structure/ID; content (the contents of containerId, filtered by
 * structureId and parentId, "limit" from "offset" with its "pagination") and content/ID.
 */
final class CmsHandler extends StandInServer.Handler {

    private final StandInServer mServer;

    CmsHandler(StandInServer server) {
        mServer = server;
    }

    @Override
    void onRequest(HttpExchange exchange) throws IOException {
        // The query is URL-decoded before anything else, so the X-Auth signature is checked over
        // the decoded JSON text and not over its encoded form; a request without a query signs the
        // empty string.
        String rawQuery = exchange.getRequestURI().getRawQuery();
        String body = rawQuery != null ? URLDecoder.decode(rawQuery, "UTF-8") : "";
        if (!"GET".equals(exchange.getRequestMethod())) {
            StandInServer.sendError(exchange, 405, "GET only");
            return;
        }
        // Every signature failure gets the same 401, whether the X-Auth header is missing, not in
        // three parts, names an unknown access key or carries a signature that does not match.
        if (mServer.getApps().checkSignature(exchange, body) == null) {
            StandInServer.sendError(exchange, 401, "Bad signature");
            return;
        }
        // An empty query becomes an empty object, so every matches() test passes and depth falls
        // back to 0.
        JsonObject parameters = body.isEmpty() ? new JsonObject() : StandInServer.parseObject(body);
        // The path is split into at most two parts, so the id keeps any further slashes:
        // "content/a/b" looks for an item whose id is "a/b".
        String[] path = exchange.getRequestURI().getPath().substring("/cms/".length()).split("/", 2);
        String id = path.length > 1 ? path[1] : null;
        JsonElement data = null;
        JsonObject pagination = null;
        switch (path[0]) {
            case "containers":
                // An unknown container id leaves data null, which becomes the 404 below.
                data = id != null ? find("cms/containers.json", id) : mServer.readJson("cms/containers.json");
                break;
            case "structure":
                JsonArray structures = mServer.readJson("cms/structures.json").getAsJsonArray();
                // At depth 0 the structures get no "children" key at all, not an empty one.
                int depth = parameters.has("depth") ? parameters.get("depth").getAsInt() : 0;
                if (id != null) {
                    JsonObject structure = find("cms/structures.json", id);
                    data = structure != null ? withChildren(structure, structures, depth) : null;
                } else {
                    JsonArray top = new JsonArray();
                    for (JsonElement structure : structures) {
                        JsonObject s = structure.getAsJsonObject();
                        if (matches(s, parameters, "containerId") && !s.has("parentId")) {
                            top.add(withChildren(s, structures, depth));
                        }
                    }
                    // An empty list of top structures gives 404, unlike the content list, which
                    // answers 200 with an empty page.
                    data = top.size() > 0 ? top : null;
                }
                break;
            case "content":
                if (id != null) {
                    data = find("cms/contents.json", id);
                } else {
                    JsonArray found = new JsonArray();
                    for (JsonElement content : mServer.readJson("cms/contents.json").getAsJsonArray()) {
                        JsonObject c = content.getAsJsonObject();
                        if (matches(c, parameters, "containerId") && matches(c, parameters, "structureId")
                                && matches(c, parameters, "parentId")) {
                            found.add(c);
                        }
                    }
                    int total = found.size();
                    // The limit is kept at 1 or more because pagination() divides by it; with no
                    // limit every match fits on one page, and with no match the limit is 1.
                    int limit = parameters.has("limit") ? Math.max(1, parameters.get("limit").getAsInt()) : Math.max(1, total);
                    // A negative offset counts as 0; an offset past the last match gives an empty
                    // page, still with pagination.
                    int offset = parameters.has("offset") ? Math.max(0, parameters.get("offset").getAsInt()) : 0;
                    JsonArray page = new JsonArray();
                    // For example 25 matches, limit 10 and offset 20 copy matches 20 to 24, so the
                    // page holds 5.
                    for (int i = offset; i < Math.min(total, offset + limit); i++) {
                        page.add(found.get(i));
                    }
                    data = page;
                    pagination = pagination(total, limit, offset, page.size());
                }
                break;
            // An unknown first path segment leaves data null and so gives 404.
            default:
                break;
        }
        if (data == null) {
            StandInServer.sendError(exchange, 404, "Not found");
            return;
        }
        JsonObject response = new JsonObject();
        response.add("data", data);
        if (pagination != null) {
            response.add("pagination", pagination);
        }
        StandInServer.sendJson(exchange, 200, response);
    }

    /**
     * The file is read again on every call, and each item must carry an "id"; ids are compared by
     * their Gson string form, so a numeric id must be asked for in that text.
     */
    private JsonObject find(String file, String id) throws IOException {
        for (JsonElement item : mServer.readJson(file).getAsJsonArray()) {
            if (item.getAsJsonObject().get("id").getAsString().equals(id)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    /** @return true when the request leaves the field out or asks for the item's value of it */
    private static boolean matches(JsonObject item, JsonObject parameters, String field) {
        // Both sides are compared as strings, so a parameter 3 matches an item value "3"; an item
        // that lacks the field fails whenever the request names it.
        return !parameters.has(field)
                || (item.has(field) && item.get(field).getAsString().equals(parameters.get(field).getAsString()));
    }

    private static JsonObject withChildren(JsonObject structure, JsonArray structures, int depth) {
        // The copy keeps the added "children" off the structures read from the file.
        JsonObject copy = structure.deepCopy();
        if (depth > 0) {
            JsonArray children = new JsonArray();
            for (JsonElement element : structures) {
                JsonObject child = element.getAsJsonObject();
                if (child.has("parentId") && child.get("parentId").getAsString().equals(structure.get("id").getAsString())) {
                    // Children are the structures whose parentId equals this structure's id, and
                    // each is expanded one level less; with depth 2 the grandchildren are listed
                    // without a "children" key.
                    children.add(withChildren(child, structures, depth - 1));
                }
            }
            copy.add("children", children);
        }
        return copy;
    }

    private static JsonObject pagination(int total, int limit, int offset, int count) {
        // This is a rounded-up division: 25 results with limit 10 give 3 pages, and 0 results
        // still give 1 page.
        int pages = Math.max(1, (total + limit - 1) / limit);
        // The current page comes from integer division, so offset 15 with limit 10 counts as page
        // 2.
        int current = offset / limit + 1;
        JsonObject results = new JsonObject();
        // For 25 results, limit 10 and offset 20, "from" is 21, "to" is 25, "current" is 3, "next"
        // is 0 and "prev" is 2; "from" is 0 for an empty page.
        results.addProperty("from", count > 0 ? offset + 1 : 0);
        results.addProperty("to", offset + count);
        results.addProperty("total", total);
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("current", current);
        pageInfo.addProperty("total", pages);
        pageInfo.addProperty("next", current < pages ? current + 1 : 0);
        pageInfo.addProperty("prev", current > 1 ? current - 1 : 0);
        JsonObject pagination = new JsonObject();
        pagination.add("results", results);
        pagination.add("pages", pageInfo);
        return pagination;
    }
}
