package com.dorderix.app.callbacks;

/**
 * Receives one of two results: the first on success, the second (usually an Error) otherwise.
 */
public interface TypedCallback<A, B> {

    void onFirst(A first);

    void onSecond(B second);
}
