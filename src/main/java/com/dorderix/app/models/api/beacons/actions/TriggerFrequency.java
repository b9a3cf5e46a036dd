/*
 * Lists how often a beacon action may fire, with each constant carrying the string it is named by
 * in data.
 */
package com.dorderix.app.models.api.beacons.actions;

public enum TriggerFrequency {
    UNKNOWN("unknown"), ONCE("once"), REPEAT_AFTER("repeatAfter"), EVERY_TIME("everytime");

    private String mVal;

    TriggerFrequency(String val) {
        mVal = val;
    }

    public String getVal(){
        return mVal;
    }

    /**
     * The lookup ignores case, so "EveryTime" gives EVERY_TIME. Anything unmatched gives UNKNOWN,
     * and a null argument throws NullPointerException.
     */
    public static TriggerFrequency getTriggerFrequency(String val)
    {
        return  val.equalsIgnoreCase(EVERY_TIME.getVal())?EVERY_TIME:
                val.equalsIgnoreCase(ONCE.getVal())?ONCE:
                val.equalsIgnoreCase(REPEAT_AFTER.getVal())?REPEAT_AFTER:
                UNKNOWN;
    }
}
