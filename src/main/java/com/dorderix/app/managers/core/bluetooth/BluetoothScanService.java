/*
 * Runs a beacon scan pass for each start request on a background HandlerThread. onStartCommand
 * posts one message per start, and the handler passes the current event's beacon UUID list to
 * BluetoothLeManager.monitor, relaying enter, exit and ranging results to BeaconManager. When
 * ranging sees beacons while monitoring, or the last device leaves while not monitoring, it sends
 * "monitoring_mode" to BluetoothBroadcastReceiver, which reschedules the alarm in the opposite
 * mode.
 */
package com.dorderix.app.managers.core.bluetooth;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.sylario.android.util.Logger;
import com.dorderix.app.DordeRix;
import com.dorderix.app.config.AppConstants;
import com.dorderix.app.managers.brand.EventManager;
import com.dorderix.app.models.bluetooth.iBeacon;

import java.util.List;

public class BluetoothScanService extends Service {
	
	private static final String logTag = AppConstants.appClassName + "_bluetoothService";
	private ScanHandler handler;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		Logger.debug(logTag, "onCreate()");
		
		// Scan work runs off the main thread. This thread's looper is quit in onDestroy.
		HandlerThread thread = new HandlerThread("ServiceStartArguments", Process.THREAD_PRIORITY_BACKGROUND);
		thread.start();
		handler = new ScanHandler(thread.getLooper());
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.debug(logTag, "onStartCommand()");
		Message msg = handler.obtainMessage();
		// The start id is placed in the message, but handleMessage does not read it.
		msg.arg1 = startId;
		handler.sendMessage(msg);
		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}
	
	@Override
	public void onDestroy() {
		Logger.debug(logTag, "onDestroy()");
		handler.getLooper().quit();
	}
	
	private final class ScanHandler extends Handler {
		
		public ScanHandler(Looper looper) {
			super(looper);
		}
		
		@Override
		public void handleMessage(Message msg) {
			Logger.debug(logTag, "onHandleIntent()");
			
			// A null current event or an empty UUID list only logs, and no scan starts.
			if (EventManager.getInstance().getCurrentEvent() != null && !EventManager.getInstance().getCurrentEvent().getBeaconsUuidList().isEmpty()) {
				BluetoothLeManager.getInstance().monitor(EventManager.getInstance().getCurrentEvent().getBeaconsUuidList(), new BluetoothLeManager.ScanListener() {

					@Override
					public void onEnter(List<iBeacon> iBeacons) {
						BeaconManager.getInstance().notifyOnEnter(DordeRix.getAppContext(), iBeacons);
					}

					@Override
					public void onExit(List<iBeacon> iBeacons, int devicesLeft) {
						BeaconManager.getInstance().notifyOnExit(DordeRix.getAppContext(), iBeacons);
						Logger.debug(logTag, "devicesLeft: " + devicesLeft);
						
						// Not monitoring and no devices left, so the receiver switches scanning
						// back to the repeating mode.
						if (!BluetoothLeManager.getInstance().isMonitoring() && devicesLeft == 0) {
							sendMonitoringModeBroadcast();
						}
					}

					@Override
					public void onRanging(List<iBeacon> iBeacons) {
						BeaconManager.getInstance().notifyOnRanging(DordeRix.getAppContext(), iBeacons);
						
						// Beacons seen while monitoring, so the receiver switches to a single-shot
						// alarm.
						if (BluetoothLeManager.getInstance().isMonitoring() && !iBeacons.isEmpty()) {
							sendMonitoringModeBroadcast();
						}
					}
					
					private void sendMonitoringModeBroadcast() {
						Intent intent = new Intent(BluetoothScanService.this.getBaseContext(), BluetoothBroadcastReceiver.class);
						intent.setAction("monitoring_mode");
						BluetoothScanService.this.sendBroadcast(intent);
					}
				});
			} else {
				Logger.debug(logTag, "Event beacon UUID list is empty");
			}
		}
	}
}
