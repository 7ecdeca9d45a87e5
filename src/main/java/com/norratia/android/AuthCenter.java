package com.norratia.android;

import android.content.SharedPreferences;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import com.norratia.sharing.api.account.ShareAccount;
import com.norratia.sharing.api.request.ApiRequest;

/**
 * Keeps the signed-in account of each share type in the SDK's preferences and tells its listeners,
 * from the thread that made the change, when an account is enabled or disabled.
 */
public final class AuthCenter {

    private final List<AuthListener> listeners = new CopyOnWriteArrayList<AuthListener>();

    public void addListener(AuthListener listener) {
        this.listeners.add(listener);
    }

    public void removeListener(AuthListener listener) {
        this.listeners.remove(listener);
    }

    /** The account of the type, in any case, or null when none is signed in. */
    public ShareAccount getAccount(String type) {
        SharedPreferences prefs = Norratia.getSharedPreferences();
        String key = type.toLowerCase(Locale.ENGLISH);
        String name = prefs.getString("accountName_" + key, null);
        return name == null ? null : new ShareAccount(name, prefs.getString("accountType_" + key, type));
    }

    /** Signs in an account of the type through the video server's sign-in, off the UI thread. */
    public void signIn(final String type) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String name = null;
                try {
                    name = ApiRequest.post("/signin?type=" + type, new ByteArrayInputStream(new byte[0]));
                } catch (IOException e) {
                    Norratia.Logger.warn("Unable to sign in to " + type + ": " + e);
                }
                if (name == null) {
                    for (AuthListener listener : AuthCenter.this.listeners) {
                        listener.onAuthError(type);
                    }
                    changed(type, false);
                    return;
                }
                String key = type.toLowerCase(Locale.ENGLISH);
                Norratia.getSharedPreferences().edit()
                        .putString("accountName_" + key, name)
                        .putString("accountType_" + key, type)
                        .apply();
                changed(type, true);
            }
        }).start();
    }

    /** A share that failed disables its account: it is forgotten. */
    public void handleShareFailure(ShareAccount account) {
        String key = account.getType().toLowerCase(Locale.ENGLISH);
        Norratia.getSharedPreferences().edit().remove("accountName_" + key).remove("accountType_" + key).apply();
        changed(account.getType(), false);
    }

    private void changed(String type, boolean enabled) {
        for (AuthListener listener : this.listeners) {
            listener.onAuthChanged(type, enabled);
        }
    }
}
