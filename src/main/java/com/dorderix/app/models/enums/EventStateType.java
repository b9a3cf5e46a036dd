/*
 * Lists three phases of an event. For each phase it provides a stable integer (0, 1, 2) and the
 * string resource id for that phase's header label.
 */
package com.dorderix.app.models.enums;

import com.dorderix.ehealth.R;

public enum EventStateType {

    EVENT_BEFORE, EVENT_DURING, EVENT_FINISHED;

    /**
     * Returns the name as an integer.
     *
     * @return Integer.
     */
    public static int getIntegerFromType(EventStateType state) {
        // -1 is returned only if no case matches. A null state throws NullPointerException at the
        // switch instead.
        int result = -1;
        switch(state) {
            case EVENT_BEFORE:
                result = 0;
                break;
            case EVENT_DURING:
                result = 1;
                break;
            case EVENT_FINISHED:
                result = 2;
                break;
            default:
                break;
        }
        return result;
    }
    /**
     * Same mapping pattern, returning the R.string id of the header label for each phase, or -1
     * when nothing matches.
     */
    public static int getHeaderLabelResourceFromType(EventStateType state) {
        int result = -1;
        switch(state) {
            case EVENT_BEFORE:
                result = R.string.emb_select_event_before;
                break;
            case EVENT_DURING:
                result = R.string.emb_select_event_during;
                break;
            case EVENT_FINISHED:
                result = R.string.emb_select_event_finished;
                break;
            default:
                break;
        }
        return result;
    }
}
