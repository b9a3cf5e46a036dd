package com.dorderix.app.models;

/**
 * The id and token the server gave the signed-in user, sent back as x-user-id and x-user-token.
 */
public class UserServerAuth {

    private String userId;
    private String userToken;

    public UserServerAuth(String userId, String userToken) {
        this.userId = userId;
        this.userToken = userToken;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserToken() {
        return userToken;
    }
}
