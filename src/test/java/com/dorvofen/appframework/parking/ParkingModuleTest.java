/*
 * Drives the parking module end to end under Robolectric, from the lobby through the note and
 * photo edit screens and back. The test starts the framework with the render and parking modules
 * and opens the parking route in the lobby. For each edit screen it builds the activity from the
 * intent the lobby queued, acts on it, and hands RESULT_OK back to the lobby. It then checks that
 * the note and photo reached the module's storage and the parking screen. Each edit activity
 * exists only once the test builds it, so each step follows from the one before.
 */
package com.dorvofen.appframework.parking;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dorvofen.appframework.core.CoreModule;
import com.dorvofen.appframework.parking.activity.ParkingEditActivity;
import com.dorvofen.appframework.render.RenderModule;
import com.dorvofen.appframework.render.TestScreens;
import com.dorvofen.appframework.render.activity.LobbyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.dorvofen.appframework.render.TestScreens.click;
import static com.dorvofen.appframework.render.TestScreens.find;
import static com.dorvofen.appframework.render.TestScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ParkingModuleTest {

    @Test
    public void spotIsSavedWithANoteAndAPhoto() throws Exception {
        TestScreens.start(RenderModule.class, ParkingModule.class);
        // Granted before any screen is built, so a permission check made by the photo screen finds
        // the camera permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        LobbyActivity lobby = Robolectric.buildActivity(LobbyActivity.class).setup().get();
        // The route is opened only after the lobby is set up. Its screen fills the lobby's
        // fragment_placeholder asynchronously, which is why the next line polls for the Note
        // label.
        CoreModule.getInstance().getRouter().open(ParkingModule.ROUTE_PARKING);
        final View screen = lobby.findViewById(R.id.fragment_placeholder);
        waitFor("the parking screen", () -> find(screen, "Note") != null);

        // The note.
        click(screen, "Note");
        // Robolectric starts no activity on its own; the click only queues this intent, so the
        // edit screen is built from it by hand.
        Intent noteIntent = shadowOf(lobby).getNextStartedActivity();
        ParkingEditActivity note = Robolectric.buildActivity(ParkingEditActivity.class, noteIntent).setup().get();
        ((EditText) note.findViewById(R.id.appframe__parking__note)).setText("Level 3, row B");
        note.findViewById(R.id.imageViewOkIcon).performClick();
        assertTrue(note.isFinishing());
        // Robolectric delivers no result to the lobby by itself. It is handed RESULT_OK for the
        // same intent, with no data, after the edit screen has finished.
        shadowOf(lobby).receiveResult(noteIntent, Activity.RESULT_OK, null);

        // The photo, from the camera app.
        click(screen, "Take a photo");
        Intent photoIntent = shadowOf(lobby).getNextStartedActivity();
        ParkingEditActivity photo = Robolectric.buildActivity(ParkingEditActivity.class, photoIntent).setup().get();
        // This is the edit screen's own Take a photo control, inside its placeholder, not the
        // lobby's button clicked above.
        click(photo.findViewById(R.id.fragment_placeholder), "Take a photo");
        Intent camera = shadowOf(photo).getNextStartedActivity();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Stands in for the camera app's reply: an 8 by 6 ARGB bitmap under the data extra.
        shadowOf(photo).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888)));
        photo.findViewById(R.id.imageViewOkIcon).performClick();
        shadowOf(lobby).receiveResult(photoIntent, Activity.RESULT_OK, null);

        assertEquals("Level 3, row B", ParkingModule.getStorage().getValue("note"));
        assertTrue(ParkingModule.getStorage().getPhotoFile().length() > 0);
        // Polled because the lobby's screen refreshes asynchronously after the result; the saved
        // note is expected with a "Note: " prefix.
        waitFor("the saved note", () -> find(screen, "Note: Level 3, row B") != null);
        ImageView shown = (ImageView) screen.findViewById(R.id.imageViewPhoto);
        assertNotNull(shown);
        assertNotNull(shown.getDrawable());
    }
}
