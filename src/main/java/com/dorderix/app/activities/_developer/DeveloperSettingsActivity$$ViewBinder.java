/*
 * Butter Knife view binder for DeveloperSettingsActivity. bind looks up each of the ten views the
 * activity annotates with @Bind, using their resource ids in the given source, and stores each
 * one, cast to the field's type, in the matching target field. unbind clears the same ten fields.
 * bind has to run before any of these fields is read, and after unbind they are all null again.
 */
package com.dorderix.app.activities._developer;

import android.view.View;

import butterknife.ButterKnife;

import com.dorderix.ehealth.R;

/**
 * Generated class from Butter Knife. Do not modify!
 */
public class DeveloperSettingsActivity$$ViewBinder<T extends DeveloperSettingsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.activity_developer_settings_beacon_TextViewPlus, "field 'mBeaconScanSeekBarLabel'");
    target.mBeaconScanSeekBarLabel = finder.castView(view, R.id.activity_developer_settings_beacon_TextViewPlus, "field 'mBeaconScanSeekBarLabel'");
    view = finder.findRequiredView(source, R.id.activity_developer_settings_beacon_SeekBar, "field 'mBeaconScanSeekBar'");
    target.mBeaconScanSeekBar = finder.castView(view, R.id.activity_developer_settings_beacon_SeekBar, "field 'mBeaconScanSeekBar'");
    view = finder.findRequiredView(source, R.id.activity_developer_settings_beacon_scan_ButtonMaskWrapper, "field 'mBtnBeaconScan'");
    target.mBtnBeaconScan = finder.castView(view, R.id.activity_developer_settings_beacon_scan_ButtonMaskWrapper, "field 'mBtnBeaconScan'");
    view = finder.findRequiredView(source, R.id.activity_developer_settings_beacon_continuous_scan_ButtonMaskWrapper, "field 'mBtnBeaconContinuousScan'");
    target.mBtnBeaconContinuousScan = finder.castView(view, R.id.activity_developer_settings_beacon_continuous_scan_ButtonMaskWrapper, "field 'mBtnBeaconContinuousScan'");
    view = finder.findRequiredView(source, R.id.activity_developer_settings_beacon_Switch, "field 'mBtnBeaconSwitch'");
    target.mBtnBeaconSwitch = finder.castView(view, R.id.activity_developer_settings_beacon_Switch, "field 'mBtnBeaconSwitch'");
    view = finder.findRequiredView(source, R.id.activity_developer_settings_beacon_background_Switch, "field 'mBtnBeaconInBackgroundSwitch'");
    target.mBtnBeaconInBackgroundSwitch = finder.castView(view, R.id.activity_developer_settings_beacon_background_Switch, "field 'mBtnBeaconInBackgroundSwitch'");
    view = finder.findRequiredView(source, R.id.btnContinue, "field 'btnContinue'");
    target.btnContinue = finder.castView(view, R.id.btnContinue, "field 'btnContinue'");
    view = finder.findRequiredView(source, R.id.etBaseUrl, "field 'etBaseUrl'");
    target.etBaseUrl = finder.castView(view, R.id.etBaseUrl, "field 'etBaseUrl'");
    view = finder.findRequiredView(source, R.id.etAppId, "field 'etAppId'");
    target.etAppId = finder.castView(view, R.id.etAppId, "field 'etAppId'");
    view = finder.findRequiredView(source, R.id.etVersionToken, "field 'etVersionToken'");
    target.etVersionToken = finder.castView(view, R.id.etVersionToken, "field 'etVersionToken'");
  }

  /**
   * Sets the same ten fields that bind filled back to null, so the activity keeps no references to
   * its views. Any later read of these fields in the activity would then hit a
   * NullPointerException.
   */
  @Override public void unbind(T target) {
    target.mBeaconScanSeekBarLabel = null;
    target.mBeaconScanSeekBar = null;
    target.mBtnBeaconScan = null;
    target.mBtnBeaconContinuousScan = null;
    target.mBtnBeaconSwitch = null;
    target.mBtnBeaconInBackgroundSwitch = null;
    target.btnContinue = null;
    target.etBaseUrl = null;
    target.etAppId = null;
    target.etVersionToken = null;
  }
}
