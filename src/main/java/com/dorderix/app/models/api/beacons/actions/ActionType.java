/*
 * Maps the action names used in beacon action data to enum constants and back, with each constant
 * holding its string form.
 */
package com.dorderix.app.models.api.beacons.actions;

public enum ActionType {
    UNKNOWN("unknown"), NOTIFICATION("notification"), CHECK_IN("checkIn"), PASS_BY("passBy"), ROOM("room"), URL("url"), GOTO("goTo");

    private String mVal;

    ActionType(String val) {
        mVal = val;
    }


    public String getVal(){
        return mVal;
    }

    /**
     * Matches case-insensitively, so "CHECKIN" gives CHECK_IN. Any unmatched string gives UNKNOWN,
     * and a null argument throws NullPointerException.
     */
    public static ActionType getActionType(String val)
    {
        return  val.equalsIgnoreCase(NOTIFICATION.getVal())?NOTIFICATION:
                val.equalsIgnoreCase(CHECK_IN.getVal())?CHECK_IN:
                val.equalsIgnoreCase(ROOM.getVal())?ROOM:
                val.equalsIgnoreCase(URL.getVal())?URL:
                val.equalsIgnoreCase(GOTO.getVal())?GOTO:
                val.equalsIgnoreCase(PASS_BY.getVal())?PASS_BY:
                UNKNOWN;
    }
}
