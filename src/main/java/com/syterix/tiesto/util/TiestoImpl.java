/*
 * Contract for a tag string plus callbacks for error messages and connectivity changes.
 */
package com.syterix.tiesto.util;

public interface TiestoImpl {
    String TAG();
    void handleError(String errorMessage);
    void handleConnectionChange(boolean connected);
}
