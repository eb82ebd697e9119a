/*
 * Starts the status message screen directly with a message extra. It checks that the message
 * appears in a shown dialog and that pressing the dialog's positive button leaves the screen
 * finishing.
 */
package aero.developer.aca.foo.info;

import static aero.developer.aca.foo.AppTestEnvironment.findText;
import static aero.developer.aca.foo.AppTestEnvironment.idle;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import aero.developer.aca.foo.activities.PersistantDialogActivity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The status message screen (nothing in the app starts it; given its intent): the message in a dialog, whose OK
 * closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PersistantDialogTest {

    @Test
    public void statusMessageShowsUntilOk() {
        // The message text travels in the "statusMsg" extra, which the screen reads when it is
        // created.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersistantDialogActivity.class)
                .putExtra("statusMsg", "Your flight was updated");
        PersistantDialogActivity screen = Robolectric.buildActivity(PersistantDialogActivity.class, intent).setup().get();

        // setup() runs the screen through resume, so the dialog is already showing and is the
        // latest one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(findText(dialog.getWindow().getDecorView(), "Your flight was updated"));
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets any work posted by the click run before the screen's state is checked.
        idle(Duration.ofMillis(100));
        // isFinishing becomes true once finish() has been called, even before the screen is
        // destroyed.
        assertTrue(screen.isFinishing());
    }
}
