/*
 * Screen that only displays the privacy policy layout; it keeps no state and handles no input of
 * its own.
 */
package com.solriza.makemeslim;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the privacy policy text.
 */
public class CLUBOC_Privacy_Policy extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cluboc_activity_privacy_policy);
    }
}
