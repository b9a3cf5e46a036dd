// Stand-in for the API response of the LinkedIn mobile SDK (not served by any registry): the
// body of a successful request.
package com.linkedin.platform.listeners;

public class ApiResponse {

    private final String responseData;

    public ApiResponse(String responseData) {
        this.responseData = responseData;
    }

    public String getResponseDataAsString() {
        return responseData;
    }
}
