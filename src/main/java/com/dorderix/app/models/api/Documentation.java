package com.dorderix.app.models.api;

import com.dorderix.app.models._base.BaseDataModel;
import com.google.gson.annotations.SerializedName;

/**
 * A legal document (terms and conditions, privacy policy) as HTML.
 */
public class Documentation extends BaseDataModel {

    @SerializedName("body")
    private String mBody;

    public String getBody() {
        return getStringProperty(mBody);
    }
}
