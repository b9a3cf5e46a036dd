/*
 * Envelope for server replies: a string status code, response date and error message around a
 * typed payload in data. ApiRequest's validator accepts response classes derived from it, and
 * isValidationError parses 400 bodies into it.
 */
package com.dorderix.app.api.request;

public class ApiResponse<T> {

    //===========================================
    //   Fields
    //===========================================

    public String statusCode;
    public String responseDate;
    public String errorMessage;
    public T data;

    //===========================================
    //   Initialization
    //===========================================

    public ApiResponse(T data) {
        this.data = data;
    }

    //===========================================
    //   Static Methods
    //===========================================

    public static <U> ApiResponse<U> getResponse(U data) {
        // Like the constructor, this sets only data; the status, date and message stay null.
        ApiResponse<U> response = new ApiResponse<>(data);
        return response;
    }
}
