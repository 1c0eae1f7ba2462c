/*
 * Robolectric tests check how MainActivity reacts across its lifecycle. It should finish with a
 * toast when no Amazon Music launcher activity or no Bluetooth is present. Otherwise it should
 * turn Bluetooth on and start that app for a result. Its end dialog's buttons decide whether
 * Bluetooth is turned off before it finishes with RESULT_OK.
 */
package tfo12112.gmail.com.bluetooth;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.*;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Registers com.amazon.mp3 as a MAIN/LAUNCHER activity in the shadow package manager before
     * setup, so a launcher lookup by the activity can find it.
     */
    private static ActivityController<MainActivity> startWithAmazon() {
        ComponentName amazon = new ComponentName("com.amazon.mp3", "com.amazon.mp3.Main");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(amazon);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(amazon, launcher);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static boolean bluetoothOn() {
        return BluetoothAdapter.getDefaultAdapter().isEnabled();
    }

    @Test
    public void amazonMissingFinishesWithoutDialog() {
        // No package is registered here, so the missing-app path is taken.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().pause().get();
        assertEquals("Amazon Music application not found !", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void noBluetoothFinishes() {
        // Set before startWithAmazon so the unsupported state is in place when the activity
        // starts.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        assertTrue(startWithAmazon().get().isFinishing());
        assertEquals("This Terminal is Bluetooth not supported !", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void turnsBluetoothOnAndStartsAmazon() {
        Intent started = shadowOf(startWithAmazon().get()).getNextStartedActivityForResult().intent;
        assertEquals("com.amazon.mp3", started.getComponent().getPackageName());
        assertTrue(bluetoothOn());
    }

    private static void answerEndDialog(int button) {
        // The end dialog is read only after two pause/resume cycles following setup, and the
        // helper asserts exactly one dialog was shown across all of them.
        ActivityController<MainActivity> controller = startWithAmazon().pause().resume().pause().resume();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Runs work queued on the main looper by the click before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity activity = controller.pause().get();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void okTurnsBluetoothOff() {
        answerEndDialog(DialogInterface.BUTTON_POSITIVE);
        assertFalse(bluetoothOn());
        assertEquals("finish!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noLeavesBluetoothOn() {
        // Bluetooth must stay on, yet the helper still asserts RESULT_OK and finishing.
        answerEndDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(bluetoothOn());
    }
}
