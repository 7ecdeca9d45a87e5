/*
 * Calls Norratia.init and inflates the layout it looks up by name. Only on a first create does it
 * add a ShareFragment into the "mainlayout" view; after a recreation the fragment manager restores
 * the existing fragment instead.
 */
package com.norratia.android;

import android.app.Activity;
import android.os.Bundle;

/** The share screen: ShareFragment for Norratia's current video. */
public class ShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Norratia.init(this);
        setContentView(Norratia.getResourceIdByName("layout", "z_norratia_activity_share"));
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(Norratia.getResourceIdByName("id", "mainlayout"), new ShareFragment())
                    .commit();
        }
    }
}
