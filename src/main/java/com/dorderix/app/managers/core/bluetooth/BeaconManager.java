/*
 * Turns beacon sightings into configured actions. Each notify method passes the sightings and a
 * trigger moment to handleBeacons. handleBeacons matches each sighting to a beacon of the current
 * event, then checks every action of that beacon against the trigger, its time window and its
 * frequency before running it. Actions show notifications, post to the EventBus for a visible
 * screen, or register a pass-by through PassByManager. Fired actions that are not EVERY_TIME are
 * recorded in AppPreferences, and later ONCE and REPEAT_AFTER checks read that record.
 */
package com.dorderix.app.managers.core.bluetooth;

import android.content.Context;

import com.sylario.android.util.Logger;
import com.dorderix.app.DordeRix;
import com.dorderix.app.callbacks.TypedCallback;
import com.dorderix.app.config.AppConstants;
import com.dorderix.app.managers.brand.EventManager;
import com.dorderix.app.managers.content.PassByManager;
import com.dorderix.app.managers.core.AppDataCache;
import com.dorderix.app.managers.core.AppPreferences;
import com.dorderix.app.managers.core.NotificationHelper;
import com.dorderix.app.activities.base.ToolbarActivity;
import com.dorderix.app.models._eventBus.EventBusMessageForBeaconActions;
import com.dorderix.app.models.api.beacons.Action;
import com.dorderix.app.models.api.beacons.ActionDatePair;
import com.dorderix.app.models.api.beacons.Beacon;
import com.dorderix.app.models.api.beacons.PassBy;
import com.dorderix.app.models.api.beacons.actions.ActionType;
import com.dorderix.app.models.api.beacons.actions.TriggerFrequency;
import com.dorderix.app.models.api.beacons.actions.TriggerMoment;
import com.dorderix.app.models._base.BaseParcelableDataModel;
import com.dorderix.app.models.api.beacons.payloads.GoToPayload;
import com.dorderix.app.models.api.beacons.payloads.NotificationContentPayload;
import com.dorderix.app.models.api.beacons.payloads.UrlPayload;
import com.dorderix.app.models.bluetooth.iBeacon;
import com.dorderix.app.util.DateFormatter;
import com.dorderix.app.util.LocaleUtils;
import com.dorderix.ehealth.R;

import org.greenrobot.eventbus.EventBus;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

/**
 * Holds no state of its own: fire history lives in AppPreferences and beacon data in the current
 * event, so separate notify calls affect each other only through those.
 */
public class BeaconManager {
    private static final String TAG = AppConstants.appClassName + "_beaconManager";

    /**
     * Lazy holder: the JVM creates INSTANCE on the first access to InstanceHolder, inside
     * getInstance, and class initialization makes that creation thread-safe.
     */
    private static class InstanceHolder {

        private static final BeaconManager INSTANCE = new BeaconManager();

    }

    public static BeaconManager getInstance() { return InstanceHolder.INSTANCE; }

    /**
     * Runs the ON_ENTER actions of the given sightings; actions flagged for ranging are checked on
     * every notify call, see matchesTrigger.
     */
    public void notifyOnEnter(Context context, List<iBeacon> beacons) {
        handleBeacons(context, beacons, TriggerMoment.ON_ENTER);
    }

    public void notifyOnExit(Context context, List<iBeacon> beacons) {
        handleBeacons(context, beacons, TriggerMoment.ON_EXIT);
    }

    public void notifyOnRanging(Context context, List<iBeacon> beacons) {
        handleBeacons(context, beacons, TriggerMoment.ON_RANGING);
    }

    /**
     * Sightings with no matching beacon in the current event are skipped. Every action that passes
     * matchesTrigger and shouldFire runs by its type and is then cached, except unknown types,
     * which are only logged and stay uncached, so shouldFire never sees history for them.
     */
    private void handleBeacons(Context context, List<iBeacon> beacons, TriggerMoment triggerMoment) {
        for (final iBeacon iBeacon : beacons) {
            final Beacon beacon = findBeacon(iBeacon);
            if (beacon != null) {
                // A copy: a pass-by answered 476 removes the action on the main thread meanwhile.
                for (final Action action : new ArrayList<>(beacon.getActions())) {

                    if (matchesTrigger(iBeacon, action, triggerMoment) && shouldFire(beacon, action)) {

                        boolean iShouldCacheMyAction = false; // true to cache, default is false

                        /**
                         * NOTIFICATION
                         * */
                        if (action.getActionType().equals(ActionType.NOTIFICATION) && action.getPayload() != null) {
                            // The message starts as the getMessageInPt text and is swapped for
                            // getMessageInEn when the language code is "en", or for getMessageInBr
                            // when it is "pt-BR"; any other code keeps the first text.
                            String message = ((NotificationContentPayload)action.getPayload()).getMessageInPt();
                            if(LocaleUtils.getLanguageCode().equals("en")){
                                message = ((NotificationContentPayload)action.getPayload()).getMessageInEn();
                            }else if(LocaleUtils.getLanguageCode().equals("pt-BR")){
                                message = ((NotificationContentPayload)action.getPayload()).getMessageInBr();
                            }

                            // An empty message shows nothing, yet the action is still marked for
                            // caching, so a ONCE action with no text counts as fired.
                            if (!message.isEmpty()){
                                NotificationHelper.showNotification(context, message, action.getId());
                            }
                            iShouldCacheMyAction = true;
                        }
                        /**
                         * URL
                         * */
                        else if (action.getActionType().equals(ActionType.URL)) {
                            // With a visible ToolbarActivity the payload goes to EventBus
                            // subscribers; otherwise a system notification carries the URL, with
                            // the string resource formatted around it.
                            if(isActivityVisible()){
                                EventBus.getDefault().post(new EventBusMessageForBeaconActions(action.getActionType(), (BaseParcelableDataModel) action.getPayload()));
                            }else{
                                String message = DordeRix.getAppContext().getResources().getString(R.string.beacon_for_url_message);
                                NotificationHelper.showNotificationWithUrl(context, ((UrlPayload)action.getPayload()).getUrl(), String.format(message, ((UrlPayload)action.getPayload()).getUrl()), action.getId());
                            }
                            iShouldCacheMyAction = true;
                        }

                        /**
                         * GOTO
                         * */
                        else if(action.getActionType().equals(ActionType.GOTO)){
                            if(isActivityVisible()){
                                if(((GoToPayload)action.getPayload()).getDestinyMenuType() == null){
                                    break;
                                }
                                EventBus.getDefault().post(new EventBusMessageForBeaconActions(action.getActionType(), (BaseParcelableDataModel) action.getPayload()));
                            }else{
                                // Off screen, a GOTO without a destination menu type is only
                                // logged, but it is still cached at the end of this branch.
                                if(((GoToPayload)action.getPayload()).getDestinyMenuType() != null){
                                    NotificationHelper.showNotificationForMenu(context, String.format(DordeRix.getAppContext().getResources().getString(R.string.beacon_for_goto_message), ((GoToPayload)action.getPayload()).getDestinyMenuType().getMenuTitle("")), ((GoToPayload)action.getPayload()).getDestinyMenuType(), action.getId());
                                }else{
                                    Logger.verbose(TAG, "Unknown action found for GOTO: " + ((GoToPayload)action.getPayload()).getDestiny());
                                }
                            }
                            iShouldCacheMyAction = true;
                        }
                        /**
                         * PASS BY
                         * */
                        else if (action.getActionType().equals(ActionType.PASS_BY)) {
                            // The pass-by request is asynchronous: the action is cached right
                            // after this call, before any reply arrives, and a failed request does
                            // not undo that record.
                            PassByManager.getInstance().getPassBy(action.getId(), new TypedCallback<PassBy, com.dorderix.app.models.Error>() {
                                @Override
                                public void onFirst(PassBy passBy) {
                                    handlePassBySuccess(passBy);
                                }

                                @Override
                                public void onSecond(com.dorderix.app.models.Error error) {
                                    handlePassByError(error);
                                }

                                public void handlePassBySuccess(PassBy passBy){
                                    Logger.info(TAG, "registerPassBy (actionId: " + action.getId() + "  passById: " + passBy.getId() + ") onSuccess");
                                }

                                public void handlePassByError(com.dorderix.app.models.Error error){
                                    Logger.info(TAG, "registerPassBy (actionId: " + action.getId() + ") onError: " + error.getErrorMessage());
                                    // Only error codes 476 and 475 change local data: the first
                                    // removes this action from the beacon, and the second removes
                                    // the whole beacon from the current event. Other errors are
                                    // just logged.
                                    if (error.getErrorCode() == 476) {

                                        if (removeAction(beacon, action)) {
                                            Logger.info(TAG, "action (" + action.getId() + ") removed from beacon (" + beacon.getName() + ")");
                                        }

                                    } else if (error.getErrorCode() == 475) {

                                        if (removeBeacon(beacon)) {
                                            Logger.info(TAG, "beacon (" + beacon.getName() + ") removed from event");
                                        }

                                    }
                                }
                            });
                            iShouldCacheMyAction = true;
                        }

                        /**
                         * CHECK IN / ROOM
                         * */
                        else if (action.getActionType().equals(ActionType.CHECK_IN)) {
                            // Check-in and room actions do nothing here besides being recorded as
                            // fired.
                            iShouldCacheMyAction = true;
                        } else if (action.getActionType().equals(ActionType.ROOM)) {
                            iShouldCacheMyAction = true;
                        }

                        /**
                         * UNKNOWN
                         * */
                        else{
                            Logger.verbose(TAG, "Unknown action found: " + action.getActionType().getVal());
                        }

                        // cacheAction itself skips EVERY_TIME actions, so only actions whose
                        // frequency needs history end up recorded.
                        if (iShouldCacheMyAction) {
                            cacheAction(beacon, action);
                            Logger.verbose(TAG, action.getActionType().getVal() + " action found and cached");
                        }
                    }
                }
            }
        }
    }

    /**
     * Actions flagged for ranging ignore the trigger moment passed in; they match on any notify
     * call when the beacon's current distance equals the action's trigger moment. All other
     * actions match only when their trigger moment equals the one passed in.
     */
    private boolean matchesTrigger(iBeacon iBeacon, Action action, TriggerMoment triggerMoment) {
        if (action.isTriggerMomentOnRanging()) {
            return iBeacon.getDistance().equals(action.getTriggerMoment());
        } else {
            return action.getTriggerMoment().equals(triggerMoment);
        }
    }

    /**
     * Applies two gates in order: an optional time window, then the frequency rule. The window is
     * exclusive at both ends, and a fireAfter or fireBefore that fails ISO parsing blocks the
     * action instead of being ignored.
     */
    private boolean shouldFire(Beacon beacon, Action action) {

        // Check if the action is time restricted and if it should fire
        if (action.isTimeConstrained()) {
            Calendar currentTime = Calendar.getInstance();
            Calendar fireAfter = Calendar.getInstance();
            Calendar fireBefore = Calendar.getInstance();
            try {
                fireAfter.setTime(DateFormatter.getInstance().getIsoFormat().parse(action.getFireAfter()));
                fireBefore.setTime(DateFormatter.getInstance().getIsoFormat().parse(action.getFireBefore()));
                if (!(currentTime.after(fireAfter) && currentTime.before(fireBefore))) return false;
            } catch (ParseException e) {
                Logger.error(TAG, "Error parsing time constrained action: " + e.getMessage());
                return false;
            }
        }

        // Check if the action should be triggered depending on its frequency
        if (!action.getFrequency().equals(TriggerFrequency.EVERY_TIME)) {
            // REPEAT_AFTER fires when the action was never recorded, or when its recorded time
            // plus getTimeOutInSeconds is before now. Example: recorded at T with a 60 second
            // timeout, a check at T+30 s returns false and one at T+61 s returns true.
            if (action.getFrequency().equals(TriggerFrequency.REPEAT_AFTER)) {
                if (hasFired(beacon, action)) {
                    // If it has fired, check if its timeout has passed so it can fire again
                    Calendar currentTime = Calendar.getInstance();
                    Collection<ActionDatePair> actions = AppPreferences.getInstance().getBeaconActions(beacon);
                    if (actions != null) {
                        for (ActionDatePair actionDatePair : actions) {
                            // The first matching record decides; if none matches on this second
                            // read, control falls through to the final return false.
                            if (actionDatePair.getAction().equals(action)) {
                                Calendar gottenDate = Calendar.getInstance();
                                gottenDate.setTimeInMillis(actionDatePair.getDateInMillis());
                                gottenDate.add(Calendar.SECOND, action.getTimeOutInSeconds());
                                return gottenDate.before(currentTime);
                            }
                        }
                    } else {
                        return true;
                    }
                } else {
                    // If it is a repeat after action and hasn't fired yet, it is valid to fire
                    return true;
                }
            } else if (action.getFrequency().equals(TriggerFrequency.ONCE)) {
                // If it is an once-action and it has already fired, do not fire again
                return !hasFired(beacon, action);
            }
            // Reached by any frequency other than EVERY_TIME, REPEAT_AFTER and ONCE, or by a
            // REPEAT_AFTER whose record was not found on the second read.
            return false;
        }
        // An every-time-action always fires
        return true;
    }

    /**
     * True when AppPreferences holds any record for this beacon whose action equals the given one;
     * a null collection counts as never fired.
     */
    private boolean hasFired(Beacon beacon, Action action) {
        Collection<ActionDatePair> actions = AppPreferences.getInstance().getBeaconActions(beacon);
        if (actions != null) {
            for (ActionDatePair actionDatePair : actions) {
                if (actionDatePair.getAction().equals(action)) return true;
            }
        }
        return false;
    }

    /**
     * True only when the current activity is a ToolbarActivity that is not finishing and reports
     * isLocked(); any other activity, or none, sends URL and GOTO actions to system notifications
     * instead.
     */
    private boolean isActivityVisible(){

        ToolbarActivity activity = null;
        if(DordeRix.getInstance().getCurrentActivity() instanceof ToolbarActivity){
            activity = (ToolbarActivity) DordeRix.getInstance().getCurrentActivity();
        }

        return (activity != null && !activity.isFinishing()) && activity.isLocked();
    }

    /**
     * EVERY_TIME actions are never recorded, since shouldFire returns true for them without
     * reading history.
     */
    private void cacheAction(Beacon beacon, Action action) {
        if (!action.getFrequency().equals(TriggerFrequency.EVERY_TIME))
            AppPreferences.getInstance().recordBeaconAction(beacon, action);
    }

    private Beacon findBeacon(iBeacon iBeacon) {
        // iBeacon values are passed minor before major, matching the parameter order of the
        // overload below.
        return findBeacon(iBeacon.getUuid(), iBeacon.getMinor(), iBeacon.getMajor());
    }

    /**
     * Returns the first beacon of the current event whose UUID, major and minor all equal the
     * sighting's. Returns null when there is no current event or no beacon matches.
     */
    private Beacon findBeacon(UUID uuid, int minor, int major) {
        Beacon result = null;
        if(EventManager.getInstance().getCurrentEvent() != null){
            for (Beacon beacon : EventManager.getInstance().getCurrentEvent().getBeacons()) {
                if (beacon.getUuid().equals(uuid) && beacon.getMajor() == major && beacon.getMinor() == minor) {
                    result = beacon;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Removes the beacon from the current event's list and, only if something was removed, saves
     * all cached data through AppDataCache.
     */
    private boolean removeBeacon(Beacon beacon){
        boolean result = EventManager.getInstance().getCurrentEvent().getBeacons().remove(beacon);
        if(result)
            AppDataCache.getInstance().saveAll(DordeRix.getAppContext());

        return result;
    }

    /**
     * Finds the beacon with indexOf in the current event and removes the action from the beacon
     * instance stored there. A missing event or beacon returns false without saving.
     */
    private boolean removeAction(Beacon beacon, Action action){

        if (EventManager.getInstance().getCurrentEvent() == null) return false;
        int index = EventManager.getInstance().getCurrentEvent().getBeacons().indexOf(beacon);
        if (index < 0) return false;
        boolean result = EventManager.getInstance().getCurrentEvent().getBeacons().get(index).getActions().remove(action);
        if(result)
            AppDataCache.getInstance().saveAll(DordeRix.getAppContext());

        return result;
    }

}
