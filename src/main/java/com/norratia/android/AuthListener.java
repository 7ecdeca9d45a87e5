/*
 * Hears from AuthCenter of sign-in errors and accounts enabled or disabled.
 */
package com.norratia.android;

public interface AuthListener {

    void onAuthError(String accountType);

    void onAuthChanged(String accountType, boolean isEnabled);
}
