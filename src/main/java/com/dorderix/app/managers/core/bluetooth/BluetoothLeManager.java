/*
 * Runs timed Bluetooth LE scans that pick iBeacon frames out of advertising packets, and builds
 * enter, ranging and exit reports on top of them. A scan starts the adapter's LE scan and collects
 * decoded beacons into foundBeacons for a set period. A Handler-posted runnable then stops it and
 * hands the sorted list to a RangingCallback. monitor wraps one such scan, compares its result
 * with beaconLastSeen to find new beacons and ones unseen for 30 seconds, and reports both to a
 * ScanListener.
 */
package com.dorderix.app.managers.core.bluetooth;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import com.sylario.android.util.Logger;
import com.dorderix.app.config.AppConstants;
import com.dorderix.app.models.bluetooth.iBeacon;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.joda.time.DateTime;

/**
 * Declared for API 18 because the LE scan calls used here exist from that level;
 * isBluetoothAvailable checks the runtime level as well.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BluetoothLeManager {

  private static final String TAG = AppConstants.appClassName + "_bluetoothLeManager";

  private static class InstanceHolder {

    private static final BluetoothLeManager INSTANCE = new BluetoothLeManager();

  }

  public static BluetoothLeManager getInstance() {
    return InstanceHolder.INSTANCE;
  }



  private BluetoothAdapter bluetoothAdapter;
  private BluetoothAdapter.LeScanCallback leScanCallback;
  private Handler scanHandler;
  private Runnable scanRunnable;
  /**
   * Beacons decoded during the current scan period, cleared at each start and read when the scan
   * stops. It is wrapped with Collections.synchronizedSet, so iteration must hold its lock, as the
   * stop path does.
   */
  private Set<iBeacon> foundBeacons;
  private Handler monitorHandler;
  private Runnable monitorRunnable;
  /**
   * Insertion-ordered map from each beacon seen while monitoring to the epoch milliseconds of its
   * latest sighting; a beacon with no key counts as an enter at its next sighting.
   */
  private Map<iBeacon, Long> beaconLastSeen;
  /**
   * Only set through setMonitoring; monitor's callback queues another round only while it is
   * false.
   */
  private boolean monitoring;

  /**
   * The adapter is null on devices without Bluetooth; the availability and enabled checks below
   * guard against that.
   */
  public BluetoothLeManager() {
    this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    this.foundBeacons = Collections.synchronizedSet(new LinkedHashSet<iBeacon>());
    this.beaconLastSeen = new LinkedHashMap<>();
  }

  public boolean isBluetoothAvailable() {
    boolean result = this.bluetoothAdapter != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    if (!result)
      Logger.verbose(TAG, "Bluetooth not available");
    return result;
  }

  public boolean isBluetoothEnabled() {
    return this.bluetoothAdapter != null && this.bluetoothAdapter.isEnabled();
  }

  /**
   * Returns whether Bluetooth LE is available, not whether it is on. When it is off, the system
   * enable prompt is started, and its answer comes back to the activity's onActivityResult with
   * requestCode.
   */
  public boolean requestEnable(Activity activity, int requestCode) {
    boolean result = isBluetoothAvailable();

    if (result) {
      if (!this.bluetoothAdapter.isEnabled()) {
        Intent enableBT = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        activity.startActivityForResult(enableBT, requestCode);
        Logger.verbose(TAG, "BluetoothAdapter.ACTION_REQUEST_ENABLE sent by" + activity.toString());
      }
    }
    return result;
  }

  public void scan(boolean enable) {
    scan(enable, null);
  }

  public void scan(boolean enable, RangingCallback rangingCallback) {
    scan(enable, new HashSet<UUID>(), rangingCallback, true);
  }

  /**
   * The shorter overloads fill in a 3000 ms scan period, an empty filter that accepts every UUID,
   * and logging of found beacons.
   */
  public void scan(boolean enable, Set<UUID> scanFilter, RangingCallback rangingCallback, boolean logFoundBeacons) {
    scan(enable, 3000, scanFilter, rangingCallback, logFoundBeacons);
  }

  public void scan(boolean enable, long scanPeriod, RangingCallback rangingCallback) {
    scan(enable, scanPeriod, new HashSet<UUID>(), rangingCallback, true);
  }

  /**
   * With enable true, one timed scan starts; with enable false, the scan stops and results are
   * delivered. The Handlers are created on the calling thread's Looper, so calls must come from a
   * thread that has one. If Bluetooth is off, starting falls through to a stop with no callback.
   */
  public void scan(boolean enable, long scanPeriod, Set<UUID> scanFilter, RangingCallback rangingCallback, boolean logFoundBeacons) {
    if (enable) {
      // The LE callback is built once and kept for all later scans.
      if (this.leScanCallback == null) {
        this.leScanCallback = new BluetoothAdapter.LeScanCallback() {
          @Override
          public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            boolean patternFound = false;

            /*
             * Cycles through all the possible prefix values for the beacon advertising packets.
             * Bytes at positions i+2 and i+3 should be 0x02 and 0x15. That means that this part of the packet is correct.
             */
            int i;
            if (scanRecord == null)
              return;
            // Searches start offsets 2 through 5 for the two marker bytes, stopping early when the
            // packet is too short to hold them.
            for (i = 2; i <= 5 && i + 3 < scanRecord.length; i++) {
              if ((scanRecord[i + 2] & 0xff) == 0x02 && (scanRecord[i + 3] & 0xff) == 0x15) {
                patternFound = true;
                break;
              }
            }

            // The last field read is TX power at i+24, so the packet needs more than i+24 bytes;
            // shorter ones are logged and dropped.
            if (patternFound && i + 24 >= scanRecord.length) {
              Logger.error(TAG, "advertising packet too short for device " + device.getName() + " " + device.getAddress());
              patternFound = false;
            }

            if (patternFound) {
              // The UUID is encoded as 16 bytes starting at position i+4
              byte[] uuidBytes = new byte[16];
              System.arraycopy(scanRecord, i + 4, uuidBytes, 0, 16);

              String hex = bytesToHex(uuidBytes);

              try {
                // Get each part of the uuid string
                String uuidStr = hex.substring(0,8) + "-" +
                  hex.substring(8,12) + "-" +
                  hex.substring(12,16) + "-" +
                  hex.substring(16,20) + "-" +
                  hex.substring(20,32);

                // Get the Major and Minor parts (Big Endian interpretation)
                int major = (scanRecord[i + 20] & 0xff) * 0x100 + (scanRecord[i + 21] & 0xff);
                // Example: the bytes 0x01 then 0x02 give 1 * 0x100 + 2 = 258. The & 0xff keeps
                // bytes above 0x7F from turning negative.
                int minor = (scanRecord[i + 22] & 0xff) * 0x100 + (scanRecord[i + 23] & 0xff);

                // Get the Tx Power byte
                byte txPower = scanRecord[i + 24];

                // The constructor takes minor before major.
                iBeacon iBeacon = new iBeacon(device, uuidStr, minor, major, txPower);
                iBeacon.setAccuracy(calculateDistance(txPower, rssi));
                // A non-empty filter keeps only beacons whose UUID is in it, while an empty or
                // null filter keeps every decoded beacon. The set holds one entry per equal
                // iBeacon.
                if (scanFilter != null && !scanFilter.isEmpty()) {
                  UUID uuid = UUID.fromString(uuidStr);
                  for (UUID filter : scanFilter) {
                    if (uuid.equals(filter)) {
                      BluetoothLeManager.this.foundBeacons.add(iBeacon);
                      break;
                    }
                  }
                } else
                  BluetoothLeManager.this.foundBeacons.add(iBeacon);

              } catch (IndexOutOfBoundsException ex) {
                Logger.error(TAG, "IndexOutOfBoundsException " + ex.getMessage());
                Logger.error(TAG, "not a valid uuid for device " + device.getName() + " " + device.getAddress());
              }

            }
          }
        };
      }

      if (isBluetoothEnabled()) {

        Logger.verbose(TAG, "Start scan");
        // Handler and runnable are created only when absent. The stop branch clears both, so each
        // start after a stop gets a fresh runnable bound to that call's arguments.
        if (this.scanHandler == null)
          this.scanHandler = new Handler();
        if (this.scanRunnable == null) {
          this.scanRunnable = new Runnable() {
            @Override
            public void run() {
              scan(false, scanFilter, rangingCallback, logFoundBeacons);
            }
          };
        }
        // Clearing before starting makes each delivered list hold only this period's sightings.
        this.foundBeacons.clear();
        this.bluetoothAdapter.startLeScan(this.leScanCallback);
        if (this.scanHandler != null) {
          this.scanHandler.postDelayed(this.scanRunnable, scanPeriod);
        } else
          Logger.verbose(TAG, "mScanHandler was null, postDelayed not issued");
      } else {
        scan(false);
      }

    } else {
      // Cancels a pending timed stop, so an early stop does not trigger a second one later.
      if (this.scanRunnable != null) {
        this.scanHandler.removeCallbacks(this.scanRunnable);
        this.scanRunnable = null;
        this.scanHandler = null;
      }

      if (this.bluetoothAdapter != null && this.leScanCallback != null) {
        this.bluetoothAdapter.stopLeScan(this.leScanCallback);
        Logger.verbose(TAG, "Stopping scan");

        if (logFoundBeacons) {
          Logger.verbose(TAG, "devices discovered:");
          // Iterating a synchronizedSet requires holding its lock manually.
          synchronized (this.foundBeacons) {
            for (iBeacon iBeacon : this.foundBeacons) {
              Logger.verbose(TAG, describeBeacon(iBeacon));
            }
          }
        }

        // Results are copied and sorted in iBeacon's natural order. Nothing is delivered if no LE
        // callback was ever created.
        if (rangingCallback != null) {
          List<iBeacon> iBeaconList = new ArrayList<>(this.foundBeacons);
          Collections.sort(iBeaconList);
          rangingCallback.onBeaconsFound(iBeaconList);
        }
      }
    }
  }

  public void monitor(ScanListener scanListener) {
    monitor(new HashSet<UUID>(), scanListener);
  }

  /**
   * Each round is one default-period scan without logging, and its result drives the enter,
   * ranging and exit reports. The runnable is created only once, so later monitor calls repost
   * that same runnable with the first call's filter and listener.
   */
  public void monitor(Set<UUID> scanFilter, final ScanListener scanListener) {
    if (this.monitorHandler == null)
      this.monitorHandler = new Handler();
    if (this.monitorRunnable == null) {
      this.monitorRunnable = new Runnable() {
        @Override
        public void run() {
          scan(true, scanFilter, new RangingCallback() {
            @Override
            public void onBeaconsFound(List<iBeacon> iBeaconList) {

              Logger.verbose(TAG, "//////////////////////////////////");
              List<iBeacon> beaconsEntered = new ArrayList<>();
              List<iBeacon> beaconsLeaved = new ArrayList<>();

              for (iBeacon iBeacon : iBeaconList) {

                // A beacon absent from the map, whether new or dropped earlier as exited, is
                // reported as entered.
                if (!BluetoothLeManager.this.beaconLastSeen.containsKey(iBeacon)) {
                  beaconsEntered.add(iBeacon);
                  Logger.verbose(TAG, "onEnter for beacon " + iBeacon.getAddress());
                }

                // put keeps the first key object of equal beacons; removing first keeps this
                // sighting's distance.
                BluetoothLeManager.this.beaconLastSeen.remove(iBeacon);
                BluetoothLeManager.this.beaconLastSeen.put(iBeacon, Calendar.getInstance().getTimeInMillis());
                Logger.verbose(TAG, "onRanging for beacon " + iBeacon.getAddress());
              }

              Iterator<Map.Entry<iBeacon, Long>> iterator = BluetoothLeManager.this.beaconLastSeen.entrySet().iterator();
              Map.Entry<iBeacon, Long> entry;
              DateTime lastSeen;
              while (iterator.hasNext()) {
                entry = iterator.next();
                lastSeen = new DateTime(entry.getValue());
                // A beacon counts as exited once 30 seconds or more have passed since its last
                // sighting. Example: last seen at T, a round finishing at T+29 s keeps it and one
                // at T+30 s removes it.
                if (!lastSeen.plusSeconds(30).isAfterNow()) {
                  beaconsLeaved.add(entry.getKey());
                  iterator.remove();
                  Logger.verbose(TAG, "onExit for beacon " + entry.getKey().getAddress());
                }
              }

              // Reports go out in the order enter, ranging, exit. Ranging lists every beacon still
              // tracked, including ones not sighted this round but seen within the last 30
              // seconds.
              if (scanListener != null && !beaconsEntered.isEmpty()) {
                scanListener.onEnter(beaconsEntered);
                beaconsEntered.clear();
              }

              if (scanListener != null && !BluetoothLeManager.this.beaconLastSeen.isEmpty()) {
                scanListener.onRanging(new ArrayList<>(BluetoothLeManager.this.beaconLastSeen.keySet()));
              }

              if (scanListener != null && !beaconsLeaved.isEmpty()) {
                // The count passed is how many beacons remain tracked after the removals.
                scanListener.onExit(beaconsLeaved, beaconLastSeen.entrySet().size());
                beaconsLeaved.clear();
              }

              // Another round is posted at once only while isMonitoring() is false and Bluetooth
              // is on; otherwise no further round follows this one.
              if (!isMonitoring() && isBluetoothEnabled())
                monitor(scanListener);

              Logger.verbose(TAG, "//////////////////////////////////");
            }

          }, false);
        }
      };
    }

    // The first round is posted with no delay on the calling thread's Looper.
    this.monitorHandler.postDelayed(this.monitorRunnable, 0);
  }

  public void setMonitoring(boolean monitoring){
    this.monitoring = monitoring;
  }

  public boolean isMonitoring(){
    return this.monitoring;
  }

  public void abortScan() {
    Logger.verbose(TAG, "Scan was aborted!");
    scan(false);
  }

  /**
   * Stops the scan with no callback, so the pending round delivers nothing and queues no
   * follow-up. It also clears the sighting history, so the next monitoring reports every beacon as
   * entered, and cancels any queued round.
   */
  public void abortMonitoring() {
    Logger.verbose(TAG, "Monitoring was aborted!");
    scan(false);
    this.beaconLastSeen.clear();
    if (this.monitorRunnable != null) {
      this.monitorHandler.removeCallbacks(this.monitorRunnable);
      this.monitorRunnable = null;
      this.monitorHandler = null;
    }
  }

  public String describeBeacon(iBeacon iBeacon) {
    StringBuilder builder = new StringBuilder();
    builder.append("=========\n");
    builder.append(iBeacon.getName() + " " + iBeacon.getAddress() + "\n");
    builder.append(iBeacon.getUuid() + "\n");
    builder.append(iBeacon.getMinor() + " " + iBeacon.getMajor() + " " + iBeacon.getTxPower() + "\n");
    builder.append("device distance is " + iBeacon.getDistance() + "\n");
    builder.append("with an accuracy of " + iBeacon.getAccuracy());
    return builder.toString();
  }

  private final static char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

  /**
   * Each byte becomes two uppercase hex digits, high nibble first; for example 0x2F gives "2F", so
   * the 16 UUID bytes give 32 characters.
   */
  private String bytesToHex(byte[] bytes) {
    char[] hexChars = new char[bytes.length * 2];
    for ( int j = 0; j < bytes.length; j++ ) {
      int v = bytes[j] & 0xFF;
      hexChars[j * 2] = HEX_DIGITS[v >>> 4];
      hexChars[j * 2 + 1] = HEX_DIGITS[v & 0x0F];
    }
    return new String(hexChars);
  }

  /**
   * Returns -1.0 when rssi is 0. Otherwise it takes ratio = rssi / txPower: below 1.0 it uses
   * ratio to the 10th power, and at 1.0 or above it uses the power curve with the constants shown.
   * Example: rssi -50 and txPower -59 give a ratio of about 0.847 and a result of about 0.19.
   */
  private double calculateDistance(int txPower, double rssi) {
    double distance = -1.0;
    if (rssi == 0)
      return distance;
    double ratio = rssi * 1.0 / txPower;
    if (ratio < 1.0) {
      distance =  Math.pow(ratio, 10);
    } else {
      double accuracy = (0.89976) * Math.pow(ratio, 7.7095)	+ (0.111);
      distance =  accuracy;
    }
    return distance;
  }

  /**
   * Within one round, monitor calls onEnter, onRanging and onExit in that order, each only with a
   * non-empty list.
   */
  public interface ScanListener {
    void onEnter(List<iBeacon> iBeaconList);
    void onRanging(List<iBeacon> iBeaconList);
    void onExit(List<iBeacon> iBeaconList, int beaconsAlreadyOnEvent);
  }

  /**
   * Receives one scan period's beacons, sorted, when the scan stops.
   */
  public interface RangingCallback {
    void onBeaconsFound(List<iBeacon> iBeaconList);
  }

}
