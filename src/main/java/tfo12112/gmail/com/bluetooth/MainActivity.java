/*
 * Checks that the package named by AMAZON is installed, turns Bluetooth on when the device has an
 * adapter, and launches that package's app. Each later pause of this activity asks whether to end
 * Bluetooth, then finishes. The installed flag and bluetoothAdapter set in onCreate decide whether
 * onPause offers the dialog.
 */
package tfo12112.gmail.com.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

public class MainActivity extends AppCompatActivity {

    private static final String AMAZON = "com.amazon.mp3" ;
    private static final int REQUEST_AMAZON = 1 ;
    private BluetoothAdapter bluetoothAdapter ;
    /**
     * True only when the package lookup succeeded; onPause needs it before showing the dialog.
     */
    private boolean installed ;
    /**
     * Kept so a repeated pause does not stack a second dialog while one is still showing.
     */
    private AlertDialog shownDialog ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        PackageManager pm = getPackageManager() ;
        installed = false ;
        try {
            // Only the exception matters here; it is thrown when the package is absent, and the
            // returned info is unused.
            pm.getApplicationInfo( AMAZON, 0 );
            installed = true ;
        } catch ( PackageManager.NameNotFoundException e ) {
            Toast.makeText( this, "Amazon Music application not found !", Toast.LENGTH_SHORT).show();
            installed = false ;
            // finish() does not return early, so installed stays false to skip the Bluetooth
            // branch below.
            finish();
        }

        if( installed ) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            // Null means no Bluetooth hardware; the field stays null, so onPause shows nothing.
            if( bluetoothAdapter == null ) {
                Toast.makeText( this, "This Terminal is Bluetooth not supported !", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                if( ! bluetoothAdapter.isEnabled() )
                    bluetoothAdapter.enable() ;
                Intent intentAmazon = pm.getLaunchIntentForPackage(AMAZON);
                // Starting the other app pauses this activity, so onPause runs and builds the
                // dialog.
                startActivityForResult( intentAmazon, REQUEST_AMAZON );
            }
        }
    }

    // 呼び出した Activity から復帰 何もしない
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Skips the dialog when there is no adapter, the package is missing, the activity is
        // already finishing, or a dialog is already showing.
        if( bluetoothAdapter != null && installed == true && ! isFinishing() && ( shownDialog == null || ! shownDialog.isShowing() ) ) {

            AlertDialog.Builder endDialog = new AlertDialog.Builder( this );
            endDialog.setTitle( R.string.app_name );
            endDialog.setIcon(R.drawable.amazon72);
            endDialog.setMessage("Bluetooth finish?");

            endDialog.setPositiveButton("OK",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    setResult(Activity.RESULT_OK);
                    // Disables only when Bluetooth is on; either button then finishes the
                    // activity.
                    if( bluetoothAdapter.isEnabled() ) {
                        Toast.makeText(getApplicationContext(), "finish!", Toast.LENGTH_SHORT).show();
                        bluetoothAdapter.disable();
                    }
                    dialog.dismiss();
                    finish() ;
                }
            });
            endDialog.setNegativeButton("No",new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    setResult(Activity.RESULT_OK);
                    dialog.dismiss();
                    finish() ;
                }
            });

            //Create and show
            endDialog.create();
            // show() builds its own dialog, and its result is stored for the check in onPause.
            shownDialog = endDialog.show();
        }

    }
}
