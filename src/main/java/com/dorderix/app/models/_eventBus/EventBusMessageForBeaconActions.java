package com.dorderix.app.models._eventBus;

import com.dorderix.app.models._base.BaseParcelableDataModel;
import com.dorderix.app.models.api.beacons.actions.ActionType;

/**
 * Posted on the EventBus when a beacon action asks the open screen to act: its type and payload.
 */
public class EventBusMessageForBeaconActions {

    private final ActionType actionType;
    private final BaseParcelableDataModel payload;

    public EventBusMessageForBeaconActions(ActionType actionType, BaseParcelableDataModel payload) {
        this.actionType = actionType;
        this.payload = payload;
    }

    public ActionType getActionType() {
        return actionType;
    }

    public BaseParcelableDataModel getPayload() {
        return payload;
    }
}
