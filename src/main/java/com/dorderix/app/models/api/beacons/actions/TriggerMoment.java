/*
 * Lists the beacon events or proximity states that can trigger an action, with each constant
 * holding its string form.
 */
package com.dorderix.app.models.api.beacons.actions;

public enum TriggerMoment {
    UNKNOWN("unknown"), ON_ENTER("onEnter"), ON_RANGING("onRanging"), ON_EXIT("onExit"), IMMEDIATE("immediate"), NEAR("near"), FAR("far");

    private String mVal;

    TriggerMoment(String val) {
        mVal = val;
    }

    public String getVal(){
        return mVal;
    }

    /**
     * Compares case-insensitively against the constants named here, in order, and returns the
     * first match, else UNKNOWN. Passing null throws NullPointerException.
     */
    public static TriggerMoment getTriggerMoment(String val)
    {
        return  val.equalsIgnoreCase(ON_ENTER.getVal())?ON_ENTER:
                val.equalsIgnoreCase(ON_EXIT.getVal())?ON_EXIT:
                val.equalsIgnoreCase(IMMEDIATE.getVal())?IMMEDIATE:
                val.equalsIgnoreCase(NEAR.getVal())?NEAR:
                val.equalsIgnoreCase(FAR.getVal())?FAR:
                UNKNOWN;
    }
}
