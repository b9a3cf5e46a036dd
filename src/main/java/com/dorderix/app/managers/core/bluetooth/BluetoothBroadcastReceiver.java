/*
 * Decides, for each broadcast, whether beacon scanning should run, and drives it with an alarm
 * that fires back into this receiver with the "schedule_alarm" action, which then starts
 * BluetoothScanService holding a wake lock. When Bluetooth LE is unavailable, or the intent or its
 * action is null, any pending alarm is cancelled and the scan service stopped. The same happens
 * when the current event lacks beacons, falls outside its period, or location permission is
 * missing. Otherwise Bluetooth state changes, the actions sent by the static helpers, and the
 * "monitoring_mode" broadcast from the scan service switch the alarm between a one-minute repeat
 * and a single shot. With no current event, nothing is changed.
 */
package com.dorderix.app.managers.core.bluetooth;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.sylario.android.util.Logger;
import com.reporting.crash.ErrorReporter;
import com.dorderix.app.config.AppConstants;
import com.dorderix.app.managers.brand.EventFlowManager;
import com.dorderix.app.managers.brand.EventManager;
import com.dorderix.app.managers.core.PermissionManager;
import com.dorderix.app.models.api.Event;

/**
 * Broadcast Receiver that schedules and cancels the beacon scan alarms.
 */
public class BluetoothBroadcastReceiver extends WakefulBroadcastReceiver {
	
	private static final String logTag = AppConstants.appClassName + "_bluetoothReceiver";
	
	/**
	 * Cached between calls. A null alarmIntent means no alarm is known to this instance, and
	 * cancelAlarm then looks one up.
	 */
	private AlarmManager alarmManager;
	private PendingIntent alarmIntent;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null || intent.getAction() == null || !BluetoothLeManager.getInstance().isBluetoothAvailable()) {
			if (!BluetoothLeManager.getInstance().isBluetoothAvailable()) {
				Logger.debug(logTag, "Bluetooth beacon features not supported");
			}
			
			cancelAlarm(context);
		} else {
			// When this is null no branch below runs, not even Bluetooth STATE_OFF, so alarms are
			// left as they are.
			Event currentEvent = EventManager.getInstance().getCurrentEvent();
			
			if (currentEvent != null) {
				// All three conditions must hold for scanning. If any fails, the state is reported
				// and logged, and the alarm is cancelled.
				if (!(currentEvent.hasBeacons() && !EventFlowManager.isOutsideEventPeriod(currentEvent) && PermissionManager.getInstance().hasLocationPermission(context))) {
					String eventTitle = currentEvent.getTitle();
					boolean hasBeacons = currentEvent.hasBeacons();
					boolean outsideEventPeriod = EventFlowManager.isOutsideEventPeriod(currentEvent);
					boolean permissionsGranted = PermissionManager.getInstance().hasLocationPermission(context);

					ErrorReporter.putCustomData("event", eventTitle);
					ErrorReporter.putCustomData("has beacons", String.valueOf(hasBeacons));
					ErrorReporter.putCustomData("is event in progress", String.valueOf(outsideEventPeriod));
					ErrorReporter.putCustomData("location permissions enable:", String.valueOf(permissionsGranted));
					ErrorReporter.report(new Exception("Beacons disabled"));

					String errorMessage = "Event: " + eventTitle
							+ "\nhas beacons: " + hasBeacons
							+ "\ndisable beacons (today < even.start or today > event.finish + 24h: " + outsideEventPeriod
							+ "\nlocation permissions enable: " + permissionsGranted;
					Logger.debug(logTag, errorMessage);

					cancelAlarm(context);
				} else if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
					// A missing extra gives ERROR, which falls to default. Intermediate states
					// such as turning on or off are also ignored.
					switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
						case BluetoothAdapter.STATE_ON:
							Logger.debug(logTag, "BluetoothAdapter.STATE_ON");
							scheduleAlarm(context, true);
							break;
						case BluetoothAdapter.STATE_OFF:
							Logger.debug(logTag, "BluetoothAdapter.STATE_OFF");
							cancelAlarm(context);
	                        break;
						default:
							break;
					}
				} else if (intent.getAction().equals("shutdown_service")) {
					Logger.debug(logTag, "DEACTIVATE received");
					cancelAlarm(context);
				} else if (intent.getAction().equals("scheduleAlarm")) {
					Logger.debug(logTag, "ACTIVATE automatic");
					scheduleAlarm(context, true);
				} else if (intent.getAction().equals("schedule_alarm")) {
					// This is the alarm's own broadcast. startWakefulService keeps a wake lock
					// while the scan service starts.
					Logger.debug(logTag, "SCHEDULE_ALARM received");
					Intent serviceIntent = new Intent(context, BluetoothScanService.class);
					startWakefulService(context, serviceIntent);
				} else if (intent.getAction().equals("monitoring_mode")) {
					Logger.debug(logTag, "UPDATE_MONITORING_MODE received");
					Logger.debug(logTag, "updating from: " + (BluetoothLeManager.getInstance().isMonitoring() ? "passive to continuous" : "continuous to passive"));
					// The cancel runs first because cancelAlarm aborts monitoring and drops
					// alarmIntent. scheduleAlarm then rebuilds it for the opposite mode.
					cancelAlarm(context);
					scheduleAlarm(context, !BluetoothLeManager.getInstance().isMonitoring());
				}
			}
		}
	}
	
	/**
	 * Sends a broadcast that schedules the scan alarm
	 */
	public static void sendActivateBroadcast(Context context) {
		Intent intent = new Intent(context, BluetoothBroadcastReceiver.class);
		intent.setAction("scheduleAlarm");
		context.sendBroadcast(intent);
	}
	
	/**
	 * Sends a broadcast that cancels the scan alarm and stops the scan service
	 */
	public static void sendShutdownBroadcast(Context context) {
		Intent intent = new Intent(context, BluetoothBroadcastReceiver.class);
		intent.setAction("shutdown_service");
		context.sendBroadcast(intent);
	}
	
	/**
	 * Schedules the alarm given the monitoring mode. Upon alarm fire, {@link BluetoothScanService} is started.
	 * 
	 * @param monitoring if true, it will set up an alarm repeating every minute, otherwise a single alarm
	 */
	private void scheduleAlarm(Context context, boolean monitoring) {
		// Alarms are only armed while the Bluetooth adapter is enabled. Otherwise any existing one
		// is cancelled.
		if (BluetoothLeManager.getInstance().isBluetoothEnabled()) {
			if (alarmIntent == null) {
				alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				Intent intent = new Intent(context, BluetoothBroadcastReceiver.class);
				intent.setAction("schedule_alarm");
				// Request code 0 and the "schedule_alarm" action must match the lookup in
				// cancelAlarm, or a scheduled alarm could not be found to cancel.
				alarmIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			}
			
			// The mode is stored before arming, so the scan service and later broadcasts read the
			// new mode.
			BluetoothLeManager.getInstance().setMonitoring(monitoring);
			
			if (monitoring) {
				// INTERVAL_FIFTEEN_MINUTES is 900,000 ms, and dividing by 15 gives 60,000 ms, one
				// minute. The first fire is immediate.
				alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), AlarmManager.INTERVAL_FIFTEEN_MINUTES / 15, alarmIntent);
			} else {
				// A single immediate fire with no repeat.
				alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), alarmIntent);
			}
			
			Logger.debug(logTag, "scheduleAlarm() - mode: " + (monitoring ? "passive" : "continuous"));
		} else {
			Logger.debug(logTag, "Bluetooth not enabled, cancelling alarm...");
			cancelAlarm(context);
		}
	}
	
	/**
	 * Cancels the alarm
	 */
	private void cancelAlarm(Context context) {
		Logger.debug(logTag, "cancelAlarm()");
		
		// Monitoring is aborted whether or not an alarm is found below.
		BluetoothLeManager.getInstance().abortMonitoring();
		
		if (alarmManager == null) {
			alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		}
		if (alarmIntent == null) {
			Intent intent = new Intent(context, BluetoothBroadcastReceiver.class);
			intent.setAction("schedule_alarm");
			// FLAG_NO_CREATE returns null when no matching PendingIntent exists, so cancel runs
			// only if one was created earlier.
			alarmIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_NO_CREATE);
		}
		
		if (alarmManager != null && alarmIntent != null) {
			alarmManager.cancel(alarmIntent);
			// Dropped so the next scheduleAlarm builds a fresh PendingIntent.
			alarmIntent = null;
			Logger.debug(logTag, "done");
		} else {
			Logger.debug(logTag, "no PendingIntent instance to cancel");
		}
		
		// The scan service is stopped even when no alarm was found.
		stopScanService(context);
	}
	
	/**
	 * Stops Bluetooth Scan service
	 */
	private void stopScanService(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Running services are matched by class name, and stopService is called for each match.
        for (RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (BluetoothScanService.class.getName().equals(service.service.getClassName())) {
            	context.stopService(new Intent(context, BluetoothScanService.class));
				Logger.debug(logTag, "service " + service.pid + " stopped");
            }
        }
	}
}
