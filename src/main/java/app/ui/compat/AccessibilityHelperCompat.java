package app.ui.compat;

import android.view.View;

/** Holds the platform accessibility delegate that ViewCompatHelper sets on a view. */
public class AccessibilityHelperCompat {

    private final View.AccessibilityDelegate delegate;

    public AccessibilityHelperCompat(View.AccessibilityDelegate delegate) {
        this.delegate = delegate;
    }

    public Object getDelegate() {
        return this.delegate;
    }
}
