/*
 * Developer screen with two jobs: editing the API settings (base URL, app id and version token)
 * and testing Bluetooth LE beacon scanning. onResume fills the three text fields. The continue
 * button saves them and closes the screen through stopBeaconScanning, which the back and
 * navigation buttons also use. The seek bar sets scanIntervalMillis, which both scan modes pass to
 * BluetoothLeManager while a shared Timer counts down on the pressed button. Two switches and the
 * scan buttons lock one another out, and requests to enable Bluetooth return through
 * onActivityResult under request codes 123 to 126.
 */
package com.dorderix.app.activities._developer;

import android.content.Intent;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.sylario.android.views.EditTextPlus;
import com.dorderix.app.activities.base.ToolbarActivity;
import com.dorderix.app.session.SessionAccessor;
import com.dorderix.app.managers.brand.EventManager;
import com.dorderix.app.managers.core.ConfigurationProperties;
import com.dorderix.app.managers.core.bluetooth.BluetoothLeManager;
import com.dorderix.app.managers.ui.ThemeResources;
import com.dorderix.app.models.api.beacons.Beacon;
import com.dorderix.app.models.bluetooth.iBeacon;
import com.dorderix.app.models.enums.ActivityTransitionType;
import com.dorderix.app.views.ButtonMaskWrapper;
import com.dorderix.ehealth.R;
import com.rey.material.widget.Switch;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class DeveloperSettingsActivity extends ToolbarActivity {

    @Override
    public String getToolbarTitle() {
        return getString(R.string.emb_title_developer);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_developer_settings;
    }

    @Override
    public String getAnalyticsName() {
        return null;
    }

    @Override
    protected ActivityTransitionType getDefaultTransitionType() {
        return null;
    }

    /**
     * Length of one scan round in milliseconds. Divided by 1000, it is also the countdown's
     * starting value in seconds. The default of 3000 matches the 3-second minimum that the seek
     * bar enforces.
     */
    private long scanIntervalMillis = 3000;

    /**
     * Single countdown timer shared by both scan modes. A cancelled java.util.Timer cannot
     * schedule again, so startScanCountdown cancels the old one and creates a new Timer each time.
     */
    private Timer scanTimer;
    /**
     * Seconds left to show on the scanning button. It is decremented only inside the runnable
     * posted to the UI thread.
     */
    private int countdownSeconds;

    /**
     * Parts of the continuous-scan result dialog. They are built in the first round that reports
     * results and reused by every later round, so only the text changes. Nothing in this class
     * sets them back to null.
     */
    private AlertDialog.Builder scanDialogBuilder;
    private AlertDialog scanDialog;
    private TextView scanDialogTextView;

    private Set<UUID> beaconUuids;

    @Bind(R.id.activity_developer_settings_beacon_TextViewPlus)
    TextView mBeaconScanSeekBarLabel;

    @Bind(R.id.activity_developer_settings_beacon_SeekBar)
    SeekBar mBeaconScanSeekBar;

    @Bind(R.id.activity_developer_settings_beacon_scan_ButtonMaskWrapper)
    ButtonMaskWrapper mBtnBeaconScan;

    @Bind(R.id.activity_developer_settings_beacon_continuous_scan_ButtonMaskWrapper)
    ButtonMaskWrapper mBtnBeaconContinuousScan;

    @Bind(R.id.activity_developer_settings_beacon_Switch)
    Switch mBtnBeaconSwitch;

    @Bind(R.id.activity_developer_settings_beacon_background_Switch)
    Switch mBtnBeaconInBackgroundSwitch;

    @Bind(R.id.btnContinue) ButtonMaskWrapper btnContinue;
    @Bind(R.id.etBaseUrl)
    EditTextPlus etBaseUrl;
    @Bind(R.id.etAppId)
    EditTextPlus etAppId;
    @Bind(R.id.etVersionToken)
    EditTextPlus etVersionToken;

    /**
     * @return Callback for the navigation button of the header
     */
    @Override
    protected View.OnClickListener getNavigationClickListener() {
        // A navigation tap stops the countdown, scanning and monitoring and then finishes the
        // activity, without saving the text fields.
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopBeaconScanning();
            }
        };
    }

    @Override
    protected int getNavigationIconRes() {
        return 6;
    }


    @Override
    public void onEventLoaded() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so stored values replace any unsaved edits whenever the screen
        // comes back to the front.
        loadApiConfigFields();
    }

    /**
     * Collects the UUIDs of the current event's beacons
     */
    @Override
    protected void initActivity(View content) {
        // Because this is a HashSet, beacons that share a UUID add it only once. getCurrentEvent()
        // must return an event here, because its result is used without a null check.
        beaconUuids = new HashSet<>();
        for (Beacon beacon : EventManager.getInstance().getCurrentEvent().getBeacons()){
            beaconUuids.add(beacon.getUuid());
        }
    }

    /**
     * Override to set UI elements values and logic
     */
    @Override
    protected void populateActivity(final View contentView) {
        btnContinue.setResBackground(ThemeResources.getInstance().getThemeColor());
        // Continue saves the fields and closes the screen. It is also locked together with the
        // scan buttons, so it cannot be pressed while a scan runs.
        btnContinue.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveApiConfigAndClose();
            }
        });
        ///// Beacon scan
        mBeaconScanSeekBarLabel.setText("Scan interval (seconds): " + mBeaconScanSeekBar.getProgress());
        mBeaconScanSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Values below 3 are pushed back to 3. A value of 3 or more sets the interval to
                // progress × 1000; for example, progress 7 gives 7000 ms and the label reads 7.
                // The label never shows less than 3.
                if(progress < 3) {
                    seekBar.setProgress(3);
                } else {
                    scanIntervalMillis = progress < 3 ? 3 : progress * 1000;
                }
                mBeaconScanSeekBarLabel.setText("Scan interval (seconds): " + (progress < 3 ? 3 : progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        mBtnBeaconScan.setResBackground(ThemeResources.getInstance().getThemeColor());
        mBtnBeaconScan.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The scan buttons need BLE support (API 18 or newer). Without it, they only show
                // a toast.
                if(isBleSupported()) {
                    startForegroundScan();
                } else {
                    Toast.makeText(DeveloperSettingsActivity.this, "Not supported by this OS version!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mBtnBeaconContinuousScan.setResBackground(ThemeResources.getInstance().getThemeColor());
        mBtnBeaconContinuousScan.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isBleSupported()) {
                    startContinuousScan();
                } else {
                    Toast.makeText(DeveloperSettingsActivity.this, "Not supported by this OS version!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Turning the switch on asks BluetoothLeManager to enable Bluetooth with request code 125.
        // If that reports no hardware, or the OS lacks BLE, the switch is turned back off with a
        // toast. On success, the scan buttons and the background switch are locked so only this
        // mode runs. Turning it off aborts monitoring and unlocks them.
        mBtnBeaconSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch view, boolean isChecked) {
                if(isChecked) {
                    if(!BluetoothLeManager.getInstance().requestEnable(DeveloperSettingsActivity.this, 125)) {
                        view.setChecked(false);
                        Toast.makeText(DeveloperSettingsActivity.this, "Bluetooth hardware not available!", Toast.LENGTH_SHORT).show();
                    } else {
                        if(isBleSupported()) {
                            setScanButtonsLocked(true);
                            setBackgroundSwitchLocked(true);
                            showBluetoothAlwaysOnToast();
                        } else {
                            view.setChecked(false);
                            Toast.makeText(DeveloperSettingsActivity.this, "Not supported by this OS version!", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    BluetoothLeManager.getInstance().abortMonitoring();
                    setScanButtonsLocked(false);
                    setBackgroundSwitchLocked(false);
                }
                // Runs on both paths, so this switch itself stays usable for turning the mode off
                // again.
                setBeaconSwitchLocked(false);
            }
        });
        // Applies the lock for a background switch that is already on before its listener is
        // attached, because the listener only reacts to later changes.
        if(mBtnBeaconInBackgroundSwitch.isChecked()) {
            setScanButtonsLocked(true);
            setBeaconSwitchLocked(true);
        }
        // Works like the beacon switch, with request code 126, except that turning it off does not
        // call abortMonitoring and no toast follows success.
        mBtnBeaconInBackgroundSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch view, boolean isChecked) {
                if(isChecked) {
                    if(!BluetoothLeManager.getInstance().requestEnable(DeveloperSettingsActivity.this, 126)) {
                        view.setChecked(false);
                        Toast.makeText(DeveloperSettingsActivity.this, "Bluetooth hardware not available!", Toast.LENGTH_SHORT).show();
                    }else {
                        if(isBleSupported()) {
                            setScanButtonsLocked(true);
                            setBeaconSwitchLocked(true);
                        } else {
                            view.setChecked(false);
                            Toast.makeText(DeveloperSettingsActivity.this, "Not supported by this OS version!", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    setScanButtonsLocked(false);
                    setBeaconSwitchLocked(false);
                }
                setBackgroundSwitchLocked(false);
            }
        });
    }

    private void loadApiConfigFields() {
        // The fields show the API settings in use, which ConfigurationProperties holds.
        etBaseUrl.setText(SessionAccessor.getBaseUrl());
        etAppId.setText(ConfigurationProperties.getInstance().getAppId());
        etVersionToken.setText(ConfigurationProperties.getInstance().getVersionToken());
    }

    /**
     * Stores the three fields exactly as typed, in the order base URL, app id, version token, then
     * closes through stopBeaconScanning.
     */
    private void saveApiConfigAndClose() {
        ConfigurationProperties.getInstance().setApiConfig(etBaseUrl.getText().toString(), etAppId.getText().toString(), etVersionToken.getText().toString());

        stopBeaconScanning();
    }

    /**
     * Common exit path for navigation, continue and back. It cancels the countdown, stops scanning
     * and beacon monitoring, then finishes, so scanning is stopped whichever way the user leaves.
     */
    private void stopBeaconScanning() {
        cancelScanCountdown();
        BluetoothLeManager.getInstance().scan(false);
        BluetoothLeManager.getInstance().abortMonitoring();
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        stopBeaconScanning();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 123 and 124 come from startForegroundScan and startContinuousScan when Bluetooth
        // was off. If the user grants the request, the same scan starts again; if the user
        // refuses, nothing happens.
        if (requestCode == 123 && resultCode == RESULT_OK) {
            startForegroundScan();
        } else if (requestCode == 124 && resultCode == RESULT_OK) {
            startContinuousScan();
        }

        // Codes 125 and 126 come from the two switches. The switch ends up checked only if the
        // user accepted enabling Bluetooth.
        if(requestCode == 125) {
            mBtnBeaconSwitch.setChecked(resultCode == RESULT_OK);
        }

        if(requestCode == 126) {
            mBtnBeaconInBackgroundSwitch.setChecked(resultCode == RESULT_OK);
        }
    }

    /**
     * Locks or unlocks every scan control at once. Scan rounds use it so the interval, buttons and
     * switches cannot change mid-scan.
     */
    private void setAllScanControlsLocked(boolean locked) {
        setScanButtonsLocked(locked);
        setBeaconSwitchLocked(locked);
        setBackgroundSwitchLocked(locked);
    }

    /**
     * true disables and dims to 50%, false enables at full opacity. The continue button is locked
     * together with the scan controls.
     */
    private void setScanButtonsLocked(boolean locked) {
        mBeaconScanSeekBar.setEnabled(!locked);
        mBeaconScanSeekBar.setAlpha(locked ? 0.5f : 1.f);

        mBtnBeaconScan.setEnabled(!locked);
        mBtnBeaconScan.setAlpha(locked ? 0.5f : 1.f);
        mBtnBeaconContinuousScan.setEnabled(!locked);
        mBtnBeaconContinuousScan.setAlpha(locked ? 0.5f : 1.f);
        btnContinue.setEnabled(!locked);
        btnContinue.setAlpha(locked ? 0.5f : 1.f);
    }

    private void setBeaconSwitchLocked(boolean locked) {
        mBtnBeaconSwitch.setEnabled(!locked);
        mBtnBeaconSwitch.setAlpha(locked ? 0.5f : 1.f);
    }

    private void setBackgroundSwitchLocked(boolean locked) {
        mBtnBeaconInBackgroundSwitch.setEnabled(!locked);
        mBtnBeaconInBackgroundSwitch.setAlpha(locked ? 0.5f : 1.f);
    }

    /**
     * Shows a per-second countdown on the pressed button. The cast applies before the division, so
     * 3000 ms becomes 3, and the button reads 3, 2, 1, 0 at roughly one-second steps, starting
     * immediately. The task runs on the Timer's thread and posts each update to the UI thread,
     * because views may only be changed there.
     */
    private void startScanCountdown(final ButtonMaskWrapper button) {
        if(scanTimer != null) scanTimer.cancel();

        countdownSeconds = (int)scanIntervalMillis / 1000;
        scanTimer = new Timer();

        scanTimer.schedule(new TimerTask() {
            @Override public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Keeps counting until cancelScanCountdown, and stops updating after zero.
                        if(countdownSeconds >= 0) button.setTitle("Scanning... " + countdownSeconds--);
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * Does nothing if no countdown was ever started. It does not restore the button title, so
     * callers reset it themselves.
     */
    private void cancelScanCountdown() {
        if(scanTimer != null) scanTimer.cancel();
    }

    /**
     * If Bluetooth is off, it asks to enable it with code 123 and returns, and onActivityResult
     * calls this method again once Bluetooth is on. Otherwise it locks all controls, starts the
     * countdown and runs one scan lasting scanIntervalMillis.
     */
    private void startForegroundScan() {
        if(!BluetoothLeManager.getInstance().isBluetoothEnabled()) {
            if(!BluetoothLeManager.getInstance().requestEnable(this, 123)) {
                Toast.makeText(DeveloperSettingsActivity.this, "Bluetooth hardware not available!", Toast.LENGTH_SHORT).show();
            }
        } else {
            setAllScanControlsLocked(true);
            startScanCountdown(mBtnBeaconScan);

            BluetoothLeManager.getInstance().scan(true, scanIntervalMillis, new BluetoothLeManager.RangingCallback() {
                @Override
                public void onBeaconsFound(List<iBeacon> beaconsFound) {
                    // One line per found beacon, built from describeBeacon. An empty list gives an
                    // empty message, but the dialog still appears.
                    String message = "";

                    for (iBeacon beacon : beaconsFound) {
                        message += BluetoothLeManager.getInstance().describeBeacon(beacon) + "\n";
                    }

                    final View layout = LayoutInflater.from(DeveloperSettingsActivity.this)
                            .inflate(R.layout.view_scrollable_ok_dialog, null);

                    final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(DeveloperSettingsActivity.this);
                    // The dialog is not cancelable, so only its OK button closes it. That button
                    // also unlocks the controls and restores the button title.
                    dialogBuilder.setCancelable(false);
                    dialogBuilder.setView(layout);
                    final AlertDialog resultDialog = dialogBuilder.create();

                    TextView dialogTextView = (TextView) layout.findViewById(R.id.view_scrollable_ok_dialog_TextView);
                    dialogTextView.setText(message);
                    ButtonMaskWrapper dialogOKButtonMaskButton = (ButtonMaskWrapper) layout.findViewById(R.id.view_scrollable_ok_dialog_ButtonMaskWrapper);
                    dialogOKButtonMaskButton.setResBackground(ThemeResources.getInstance().getThemeColor());
                    dialogOKButtonMaskButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            cancelScanCountdown();

                            mBtnBeaconScan.setTitle("Beacon Scan");
                            setAllScanControlsLocked(false);
                            resultDialog.dismiss();
                        }
                    });

                    resultDialog.show();
                }
            });
        }
    }

    /**
     * Works like startForegroundScan, with request code 124, but each result callback calls this
     * method again. Rounds therefore follow one another until the dialog's OK button aborts the
     * scan.
     */
    private void startContinuousScan() {
        if(!BluetoothLeManager.getInstance().isBluetoothEnabled()) {
            if(!BluetoothLeManager.getInstance().requestEnable(this, 124)) {
                Toast.makeText(DeveloperSettingsActivity.this, "Bluetooth hardware not available!", Toast.LENGTH_SHORT).show();
            }
        } else {
            setAllScanControlsLocked(true);
            startScanCountdown(mBtnBeaconContinuousScan);

            BluetoothLeManager.getInstance().scan(true, scanIntervalMillis, new BluetoothLeManager.RangingCallback() {
                @Override
                public void onBeaconsFound(List<iBeacon> beaconsFound) {
                    String message = "";

                    for (iBeacon beacon : beaconsFound) {
                        message += BluetoothLeManager.getInstance().describeBeacon(beacon) + "\n";
                    }

                    final View layout = LayoutInflater.from(DeveloperSettingsActivity.this)
                            .inflate(R.layout.view_scrollable_ok_dialog, null);

                    // The first round builds the dialog and its OK handler. Later rounds only
                    // replace the text of scanDialogTextView, so one dialog stays open and
                    // updates.
                    if(scanDialogBuilder == null) {
                        scanDialogBuilder = new AlertDialog.Builder(DeveloperSettingsActivity.this);
                        scanDialogBuilder.setCancelable(false);
                        scanDialogBuilder.setView(layout);

                        scanDialog = scanDialogBuilder.create();
                        scanDialogTextView = (TextView) layout.findViewById(R.id.view_scrollable_ok_dialog_TextView);
                        scanDialogTextView.setText(message);

                        ButtonMaskWrapper dialogOKButtonMaskButton = (ButtonMaskWrapper) layout.findViewById(R.id.view_scrollable_ok_dialog_ButtonMaskWrapper);
                        dialogOKButtonMaskButton.setResBackground(ThemeResources.getInstance().getThemeColor());
                        dialogOKButtonMaskButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Stops the repeating rounds with abortScan and stops the
                                // countdown, then restores the title and unlocks the controls.
                                BluetoothLeManager.getInstance().abortScan();
                                cancelScanCountdown();

                                mBtnBeaconContinuousScan.setTitle("Beacon Continuous Scan");
                                setAllScanControlsLocked(false);
                                scanDialog.dismiss();
                            }
                        });
                    } else scanDialogTextView.setText(message);

                    if(scanDialog == null) scanDialog = scanDialogBuilder.create();
                    // Shows the dialog only when it is hidden, so later rounds do not reopen it.
                    if(!scanDialog.isShowing()) scanDialog.show();

                    // Start the next scan round so the dialog keeps updating
                    startContinuousScan();
                }
            });
        }
    }

    private void showBluetoothAlwaysOnToast() {
        Toast.makeText(this, "This feature is always enable, to use it just enable or disable your bluetooth", Toast.LENGTH_SHORT).show();
    }

    /**
     * BLE scanning needs API level 18 (Jelly Bean MR2) or newer. Both scan buttons and both
     * switches check this before starting.
     */
    private boolean isBleSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }
}
