/*
 * Holds the same envelope fields as ApiResponse plus structured ErrorData; ApiRequest's validator
 * also accepts classes derived from it.
 */
package com.dorderix.app.api.request;

import com.dorderix.app.models.ErrorData;

public class ErrorEnvelope<T> {

    //===========================================
    //   Fields
    //===========================================

    public String statusCode;
    public String responseDate;
    public String errorMessage;
    public T data;
    public ErrorData errorData;
}
