/*
 * Listens to the orientation sensor between start and stop and passes the heading to the map
 * interface. Changes of one degree or less are skipped, which limits the updates.
 */
package com.jalroza.rawanyol.map;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class MyOrientationListener implements SensorEventListener {

  private BDMapInterface mBDMapInterface;

  private SensorManager sensorManager;
  private Sensor sensor;

  public MyOrientationListener(BDMapInterface mapInterface) {
    mBDMapInterface = mapInterface;
  }

  public void start() {
    sensorManager = (SensorManager) mBDMapInterface.getAppContext().getSystemService(Context.SENSOR_SERVICE);
    if (sensorManager != null) {
      // 获取方向传感器
      sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
    }
    // A device without an orientation sensor registers nothing, and the direction stays at
    // whatever the map interface already holds.
    if (sensor != null) {
      sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
    }
  }

  public void stop() {
    if (sensorManager != null) {
      // Unregisters from every sensor this listener was registered for; if start has never run, it
      // does nothing.
      sensorManager.unregisterListener(this);
    }
  }

  @Override
  public void onSensorChanged(SensorEvent event) {
    if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
      final float currentX = event.values[SensorManager.DATA_X];
      // e.g. with lastX 10.0, a reading of 10.8 is dropped, while 11.5 is passed on and becomes
      // the new lastX.
      if (Math.abs(currentX - lastX) > 1.0) {
        mBDMapInterface.setMyDirection(currentX);
        lastX = currentX;
      }
    }
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {

  }

  /**
   * Last forwarded heading; it starts at 0, so a first reading between 0 and 1 degrees isn't
   * forwarded.
   */
  private float lastX = 0.0f;
}
