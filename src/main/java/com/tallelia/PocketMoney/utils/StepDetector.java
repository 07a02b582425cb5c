/*
 * Counts steps from accelerometer events. It maps the averaged, scaled signal to v and watches for
 * turning points between rises and falls. A step counts when the swing between the last minimum
 * and maximum exceeds SENSITIVITY, matches the previous swing in size, and comes more than 500 ms
 * after the last counted step. The running total is read from and written back to
 * SharedPreferences under the user id plus a date string, then passed to an optional listener.
 */
package com.tallelia.PocketMoney.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.tallelia.PocketMoney.MyApplication;
import com.tallelia.PocketMoney.MyStepsActivity;

public class StepDetector implements SensorEventListener {

    public int CURRENT_STEP = 0;
    public float SENSITIVITY = 0;
    private float mYOffset;
    /**
     * These arrays have room for six channels, but only slot k = 0 is read or written.
     */
    private float[] mLastValues = new float[3 * 2];
    private float[] mScale = new float[2];
    private float[] mLastDirections = new float[3 * 2];
    /**
     * Row 0 holds the most recent minimum and row 1 the most recent maximum.
     */
    private float[][] mLastExtremes = {new float[3 * 2], new float[3 * 2]};
    private float[] mLastDiff = new float[3 * 2];
    /**
     * Extreme type (0 or 1) of the last counted step, or -1 when none.
     */
    private int mLastMatch = -1;

    private SharedPreferences preferences;

    public StepDetector(Context context) {
        int h = 480;
        mYOffset = h * 0.5f;
        // With h = 480, mYOffset is 240 and mScale[0] is about -12.24. Accelerometer events use
        // mScale[1], which is -240/60 = -4, so v = 240 - 4 × acceleration. At rest, with values
        // (0, 0, 9.81), the average v is about 226.9.
        mScale[0] = -(h * 0.5f * (1.0f / (SensorManager.STANDARD_GRAVITY * 2)));
        mScale[1] = -(h * 0.5f * (1.0f / (SensorManager.MAGNETIC_FIELD_EARTH_MAX)));
        // With the ×4 scale, a swing of 8 in v equals a change of 2 m/s² in the averaged
        // acceleration.
        SENSITIVITY = 8;
        preferences = context.getSharedPreferences(MyStepsActivity.class.getName(), Context.MODE_PRIVATE);
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        Sensor sensor = sensorEvent.sensor;
        // Serialises event handling, because the turning-point state is changed across many
        // fields.
        synchronized (this) {
            if (sensor.getType() != Sensor.TYPE_ORIENTATION) {
                // j is 1 only for the accelerometer; other non-orientation sensors get j = 0 and
                // are ignored.
                int j = (sensor.getType() == Sensor.TYPE_ACCELEROMETER) ? 1 : 0;
                if (j == 1) {
                    float vSum = 0;
                    for (int i = 0; i < 3; i++) {
                        final float v = mYOffset + sensorEvent.values[i] * mScale[j];
                        vSum += v;
                    }
                    int k = 0;
                    float v = vSum / 3;

                    // Gives +1 for a rise, -1 for a fall and 0 for no change, compared with the
                    // previous v.
                    float direction = (v > mLastValues[k] ? 1 : (v < mLastValues[k] ? -1 : 0));
                    if (direction == -mLastDirections[k]) {
                        // Direction changed
                        int extType = (direction > 0 ? 0 : 1); // minimum or maximum?
                        mLastExtremes[extType][k] = mLastValues[k];
                        // The swing height between this extreme and the last opposite one.
                        float diff = Math.abs(mLastExtremes[extType][k] - mLastExtremes[1 - extType][k]);

                        if (diff > SENSITIVITY) {
                            // For example, previous swing 12 and new swing 10 pass both checks: 10
                            // > 8 and 12 > 3.33. isNotContra blocks counting when the last counted
                            // step ended at the opposite extreme type.
                            boolean isAlmostAsLargeAsPrevious = diff > (mLastDiff[k] * 2 / 3);
                            boolean isPreviousLargeEnough = mLastDiff[k] > (diff / 3);
                            boolean isNotContra = (mLastMatch != 1 - extType);

                            if (isAlmostAsLargeAsPrevious && isPreviousLargeEnough && isNotContra) {
                                end = System.currentTimeMillis();
                                // 两步之间至少间隔500ms
                                if (end - start > 500) {
                                    // The total is re-read before incrementing, so a different
                                    // date string starts a new key at 0.
                                    CURRENT_STEP = preferences.getInt(MyApplication.userid + TimeUtil.getDateByIndex(0, "yyyy-MM-dd"), 0);
                                    CURRENT_STEP++;
                                    preferences.edit().putInt(MyApplication.userid + TimeUtil.getDateByIndex(0, "yyyy-MM-dd"), CURRENT_STEP).commit();
                                    if (listener != null) {
                                        listener.onchange(CURRENT_STEP);
                                    }
                                    mLastMatch = extType;
                                    start = end;
                                }

                            } else {
                                // A mismatched swing clears the match, so the next qualifying
                                // swing of either type can count.
                                mLastMatch = -1;
                            }
                        }
                        // The swing is kept even when it is below SENSITIVITY, so the next
                        // comparison uses it.
                        mLastDiff[k] = diff;
                    }
                    mLastDirections[k] = direction;
                    mLastValues[k] = v;
                }
            }

        }
    }

    /**
     * Static, so every StepDetector instance shares one 500 ms timing window.
     */
    private static long end = 0;
    private static long start = 0;

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    private onSensorChangeListener listener;

    public void setOnSensorChangeListener(onSensorChangeListener listener) {
        this.listener = listener;
    }

    public interface onSensorChangeListener {
        void onchange(int step);
    }

}
