/*
 * Runs as the get_events framework command. It downloads every page of event content from the CME
 * module, parses the pages into GDEvent objects with Gson, and mirrors them into the local events
 * table in one content-provider batch. The batch holds one insert per event, followed by a delete
 * of stored rows whose EventID is not among the downloaded ids. downloadEvents starts the command
 * through the framework service, and onProcessCommand reports failure only when the download
 * returned null.
 */
package com.obmevio.gundealio.command;

import android.content.ContentProviderOperation;
import android.content.OperationApplicationException;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obmevio.gundealio.GunApp;
import com.obmevio.gundealio.model.GDEvent;
import com.dorvofen.appframework.commandintentservice.exceptions.CommandException;
import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.provider.modules.CoreProviderContract;
import com.dorvofen.appframework.core.service.AppFrameworkService;
import com.dorvofen.appframework.core.service.command.AppFrameworkCommand;
import com.dorvofen.appframework.core.util.LogWrap;
import com.dorvofen.cme.PwCMEModule;
import com.dorvofen.cme.models.PwContents;
import com.dorvofen.cme.models.PwStructure;
import com.dorvofen.cme.models.PwStructures;
import com.dorvofen.core.exceptions.PwException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;

public class GDEventsDownloadCommand  extends AppFrameworkCommand {

    // constants
    // The events screens start "get_events" to refresh; this command takes that name in place of the
    // framework's, which the app's events module does not install.
    public static final String COMMAND = "get_events";

    /**
     * Page size for content requests; the nth extra page is requested at an offset of n times this
     * value.
     */
    private static final int DEFAULT_LIMIT = 100;

    // formatters
    private static final SimpleDateFormat PARSER = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
    /**
     * Neither formatter sets a time zone, so both use the device default; the quoted Z in the
     * parser's pattern is matched as a literal character. Both are shared static instances used by
     * getFormattedEventDate.
     */
    private static final SimpleDateFormat AF_EXPECTED_FORMATTER = new SimpleDateFormat("MM/dd/yyyy", Locale.US);

    @Override
    public String getSyncCommand() {
        return COMMAND;
    }

    /**
     * Starts this command with no arguments, using the application instance held by GunApp.
     */
    public static void downloadEvents() {
        AppFrameworkService.startService(GunApp.sApp, COMMAND, null);
    }

    @Override
    public boolean onProcessCommand(Bundle args) throws CommandException {
        List<GDEvent> events = getEvents();
        boolean success = true;
        // getEvents returns null when no structure or structure details come back, or when a
        // request throws before the first page is parsed; an empty list still counts as success.
        if (events == null) {
            success = false;
        }
        else {
            final String tableName = "events".toLowerCase(Locale.ENGLISH);
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();

            int numOfEvents = events.size();

            StringBuilder deleteOperationList = new StringBuilder();

            for (int eventIndex = 0; eventIndex < numOfEvents; eventIndex++) {

                GDEvent currentEvent = events.get(eventIndex);
                // An event without an id gets a new random id on each run. Its stored row
                // therefore never matches the keep-list of a later run and is deleted then, while
                // a new row with another id is inserted.
                String eventId = TextUtils.isEmpty(currentEvent.id) ? UUID.randomUUID().toString() : currentEvent.id;
                // Each event joins the keep-list under the id stored as EventID below (generated if it has none);
                // quoting through sqlEscapeString keeps each id a literal inside the NOT IN clause.
                if (!TextUtils.isEmpty(eventId)) {
                    if (deleteOperationList.length() > 0) {
                        deleteOperationList.append(',');
                    }
                    deleteOperationList.append(DatabaseUtils.sqlEscapeString(eventId));
                }

                // Booleans are stored as 1 or 0, categories as a Gson JSON string, and both dates
                // are reformatted as month/day/year by getFormattedEventDate.
                ContentProviderOperation operation = ContentProviderOperation
                        .newInsert(CoreProviderContract
                                .getContentUri(AppFrameworkManager
                                        .getInstance().getCoreAuthority(), tableName))
                        .withValue("Name", currentEvent.name)
                        .withValue("Description", currentEvent.eventDescription)
                        .withValue("ThumbnailIURL", currentEvent.thumbnailUrl)
                        .withValue("ImageURL", currentEvent.detailImageUrl)
                        .withValue("StartDate", getFormattedEventDate(AF_EXPECTED_FORMATTER, currentEvent.startDate))
                        .withValue("EndDate", getFormattedEventDate(AF_EXPECTED_FORMATTER, currentEvent.endDate))
                        .withValue("EventID", eventId)
                        .withValue("EventUrl", currentEvent.eventUrl)
                        .withValue("EventType", currentEvent.eventType)
                        .withValue("UpdatedAt", currentEvent.updatedAt)
                        .withValue("Sponsored", currentEvent.isSponsored == true ? 1 : 0)
                        .withValue("hasLimitedQuantities", currentEvent.hasLimitedQuantities == true ? 1 : 0)
                        .withValue("expires", currentEvent.expires == true ? 1 : 0)
                        .withValue("isLimited", currentEvent.isLimited == true ? 1 : 0)
                        .withValue("Vendor", currentEvent.vendor)
                        .withValue("Sponsored", currentEvent.isSponsored == true ? 1 : 0)
                        .withValue("Categories", new Gson().toJson(currentEvent.categories))
                        .build();
                operations.add(operation);
            }

            // stored events that are not in the downloaded list are deleted
            if (deleteOperationList != null && !TextUtils.isEmpty(deleteOperationList.toString())) {
                // Inserts are queued before the delete; the selection removes rows whose EventID
                // is absent from the keep-list (the events table holds this container's events only).
                ContentProviderOperation operation = ContentProviderOperation.newDelete(CoreProviderContract.getContentUri(AppFrameworkManager.getInstance().getCoreAuthority(), tableName))
                        .withSelection("EventID NOT IN (" + deleteOperationList + ")", null)
                        .build();
                operations.add(operation);
            }
            // Operations are empty only when the download returned no events; then no delete is
            // queued either, so the stored events stay as they were.
            if (operations.size() > 0) {

                try {
                    LogWrap.d(operations.size() + " operations to insert.");

                    // The batch is applied in one call; a failure is only logged, and the command
                    // still returns true.
                    AppFrameworkManager
                            .getInstance()
                            .getStorage().applyBatch(operations);

                } catch (RemoteException e) {
                    e.printStackTrace();
                } catch (OperationApplicationException e) {
                    LogWrap.d(operations.size() + " OperationApplicationException.");
                    e.printStackTrace();
                }
            }
        }

        return success;
    }
    /**
     * Converts a date in the parser's pattern to the given formatter's pattern. An empty or null
     * input gives an empty string, and an input that fails to parse is returned unchanged.
     */
    private static String getFormattedEventDate(SimpleDateFormat formatter, String eventsDate) {
        String formattedDate;
        if (!TextUtils.isEmpty(eventsDate)) {
            try {
                Date date = PARSER.parse(eventsDate);
                formattedDate = formatter.format(date);
            } catch (ParseException e) {
                LogWrap.d("Exception formatting date from events DB");
                formattedDate = eventsDate;
            }
        } else {
            formattedDate = "";
        }
        return formattedDate;
    }

    /**
     * Asks for the structures under one fixed id string, takes the first one's id, loads that
     * structure, and reads its contents in pages of DEFAULT_LIMIT. With 3 total pages, the loop
     * fetches offsets 100 and 200 after the first page at offset 0, appending each page's events
     * in order.
     */
    @Nullable
    private List<GDEvent> getEvents() {
        List<GDEvent> results = null;
        PwStructures structures = null;

        try {
            structures = PwCMEModule.getStructures(GunApp.sApp, "58b7778af8c9b6920100071f", 0, true);
            if (structures != null &&
                    structures.getStructures() != null &&
                    !structures.getStructures().isEmpty()) {
                int structureId = structures.getStructures().get(0).getId();

                PwStructure eventsStructure =
                        PwCMEModule.getStructure(GunApp.sApp, structureId, "58b7778af8c9b6920100071f", 0, true);

                if (eventsStructure != null) {
                    PwContents pwContent = PwCMEModule.getContents(
                            GunApp.sApp, eventsStructure.getId(), "58b7778af8c9b6920100071f", DEFAULT_LIMIT, 0);

                    results = pwContentsToList(pwContent);
                    // Fetch the remaining pages one batch at a time.
                    for (int i = 1; i < pwContent.getPagination().getTotalPages(); i++) {
                        PwContents tempContent = PwCMEModule.getContents(
                                GunApp.sApp, eventsStructure.getId(), "58b7778af8c9b6920100071f", DEFAULT_LIMIT, i * DEFAULT_LIMIT);

                        List<GDEvent> tempResults = pwContentsToList(tempContent);
                        results.addAll(tempResults);
                    }
                }
            }
        } catch (PwException e) {
            // When a request fails, the exception is printed and whatever was collected is
            // returned: null if no page was parsed yet, otherwise the pages read so far.
            e.printStackTrace();
        }

        return results;
    }

    /**
     * Never returns null: missing contents give an empty list; otherwise the JSON array is turned
     * into text and parsed by Gson into a list of GDEvent.
     */
    private List<GDEvent> pwContentsToList(PwContents pwContents) {
        List<GDEvent> parsedItems = new ArrayList<>();
        if (pwContents != null) {
            JSONArray contents = pwContents.getContents();
            if (contents != null) {
                parsedItems = new Gson().fromJson(contents.toString(), new TypeToken<List<GDEvent>>() {}.getType());
            }
        }
        return parsedItems;
    }


}
