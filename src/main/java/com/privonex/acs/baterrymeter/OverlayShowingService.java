/*
 * Shows a floating circular battery gauge over other apps and keeps it in step with the system
 * battery level. onCreate registers a receiver for ACTION_BATTERY_CHANGED, adds the inflated
 * layout as a system overlay and makes its progress circle draggable. Each battery broadcast
 * recolours and refills the circle and, if the saved preference allows, posts a notification.
 * onDestroy unregisters the receiver and removes the overlay, undoing onCreate.
 */
package com.privonex.acs.baterrymeter;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.BatteryManager;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v7.app.NotificationCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.github.lzyzsd.circleprogress.ArcProgress;
import com.github.lzyzsd.circleprogress.CircleProgress;

public class OverlayShowingService extends Service {

    private static final String TAG = "Battry ";
    private View myView;
    LayoutInflater li;
    private View topLeftView;
    private int _xDelta;
    private int _yDelta;
    Context context;

    private Button overlayedButton;

    private boolean moving;

    private float offsetX;

    private float offsetY;

    private int originalXPos;

    private int originalYPos;

    ArcProgress arcProgress;

    CircleProgress cp;

    DonutProgress donutProgress;

    private WindowManager wm;

    boolean bAppUpdates;

    SharedPreferences SP;

    String value = "0";

    /**
     * Posts a notification whose text is the battery level; tapping it opens MainActivity and
     * dismisses it because of setAutoCancel.
     */
    private void showNoti(int value, Context context) {

        Intent di = new Intent(this, MainActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, di,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder nb = (NotificationCompat.Builder) new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher_foreground)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher_foreground))
                .setContentTitle("Battery")
                .setContentText(String.valueOf(value))
                .setAutoCancel(true)
                .setContentIntent(contentIntent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 makes each call replace the previous notification instead of stacking a
        // new one per battery change.
        notificationManager.notify(0, nb.build());

    }

    /**
     * Returning null means the service can only be started, not bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {

        @Override
        @SuppressLint("SetTextI18n")
        public void onReceive(Context context, Intent intent) {

            // Falls back to 0 if the extra is missing. The level is used directly as a 0–100
            // percentage for the thresholds and the progress, without dividing by EXTRA_SCALE.
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            value = String.valueOf(level);
            // The checks are not else-if, so their order decides the colour. At 20 only the red
            // branch runs. At 50 the colour is blue. At 90 blue is set first and then replaced by
            // green.
            if (level <= 25) {
                cp.setFinishedColor(getResources().getColor(R.color.red_A400));
            }
            if (level > 25) {
                cp.setFinishedColor(getResources().getColor(R.color.blue_400));
            }
            if (level > 85) {
                cp.setFinishedColor(getResources().getColor(R.color.light_green_A700));
            }


            // bAppUpdates is read once in onCreate, so a change to the preference only applies
            // after the service is created again.
            if (bAppUpdates) {
                showNoti(level, context);
            }
            cp.setProgress(level);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // ACTION_BATTERY_CHANGED is sticky, so the receiver gets the current state soon after
        // registering. The receiver runs on the main thread, so that first call comes after
        // onCreate has assigned cp.
        registerReceiver(this.mBatInfoReceiver, new IntentFilter(
                Intent.ACTION_BATTERY_CHANGED));

        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.custom_layout, null);

         wm = (WindowManager) getSystemService(WINDOW_SERVICE);

        SP = PreferenceManager.getDefaultSharedPreferences(this);
        String username = SP.getString("username", "NA");
        bAppUpdates = SP.getBoolean("applicationUpdates", false);
        String downloadsList = SP.getString("downloadType", "1");


        // FLAG_NOT_FOCUSABLE keeps key input with the app underneath. FLAG_NOT_TOUCH_MODAL lets
        // touches outside the overlay pass through to it.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT
        );

        //Specify the view position
        params.gravity = Gravity.TOP | Gravity.LEFT; //Initially view will be added to top-left corner
        // The touch listener captures this params object and changes its x and y, so the overlay's
        // position lives here.
        params.x = 0;
        params.y = 0;

        li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        myView = li.inflate(R.layout.custom_layout, null);
        // myView is the view onDestroy removes, so it must be the one added here.
        wm.addView(myView, params);

        float scale = getResources().getDisplayMetrics().density;
        int dpAsPixels = (int) Math.ceil(25 * scale);

        Log.d(OverlayShowingService.TAG, value);

        System.out.println("BAttery="+value);

        cp = myView.findViewById(R.id.circle_progress);
        // Shows 50 until the first battery broadcast sets the real level.
        cp.setProgress(50);
        cp.setUnfinishedColor(getResources().getColor(R.color.grey_300));
        topLeftView = new View(this);
        WindowManager.LayoutParams topLeftParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT
        );
        topLeftParams.gravity = Gravity.TOP | Gravity.LEFT;
        topLeftParams.x = 0;
        topLeftParams.y = 0;
        topLeftParams.width = 0;
        topLeftParams.height = 0;

        // Drags the overlay with the finger
        cp.setOnTouchListener(new View.OnTouchListener() {
            // These hold the window position and finger position from the last ACTION_DOWN, and
            // each move is measured against them.
            private int initialX;
            private int initialY;
            private float initialTouchX;
            private float initialTouchY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        initialX = params.x;
                        initialY = params.y;
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();

                        break;
                    case MotionEvent.ACTION_UP:
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // The new position is the start position plus the finger's raw screen
                        // offset. For example, a down at window 0,0 with the finger at 100,200,
                        // then a move to 160,230, gives a window position of 60,30.
                        params.x = initialX + (int) (event.getRawX() - initialTouchX);
                        params.y = initialY + (int) (event.getRawY() - initialTouchY);
                        wm.updateViewLayout(myView, params);
                        break;
                    default:
                        // Returning true for ACTION_DOWN is what makes the following MOVE events
                        // arrive. Any other action is reported as not handled.
                        return false;
                }
                return true;
            }
        });


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the registerReceiver call in onCreate; without it the service's receiver
        // would stay registered after the service is destroyed.
        unregisterReceiver(this.mBatInfoReceiver);
        if(myView !=null) {

            // Without this the overlay window would stay on screen after the service stops.
            wm.removeView(myView);

            cp = null;

            topLeftView = null;
        }
    }
}
