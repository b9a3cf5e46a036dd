/*
 * Callback with no arguments that reports the success or failure of an operation.
 */
package app.util;

public interface Callback2 {

	void onResult();
	void onFailure();

}
