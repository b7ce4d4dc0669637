/*
 * Screen that hosts CreditsDetailsFragment. onCreate first records the intent's
 * "interception_source" in Interceptors, then creates the fragment, forwards any
 * "interception_context" extra as its argument and places it in the container. Back and Up both
 * remove the fragment explicitly and then finish. onDestroy clears the Interceptors state for this
 * activity before the base teardown.
 */
package com.solletor.android.ilove.freemium;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.solletor.android.ilove.R;
import com.solletor.android.ilove.analytics.Analytics;
import com.solletor.android.ilove.app.ILoveFragmentActivity;
import com.solletor.android.ilove.feature.Interceptors;

@Analytics("Freemium/CreditsDetails")
public class CreditsDetailsActivityHost extends ILoveFragmentActivity {

    /**
     * Kept so detachFragmentAndFinish can remove the same instance that onCreate added.
     */
    private CreditsDetailsFragment fragment;

    /*
     * ===============================================================
     * 
     * Activity lifecycle
     * 
     * ===============================================================
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.freemium_credits_host);
        initActionBar();
        // Runs before the fragment is created, so the source is recorded before the fragment
        // exists.
        initInterceptionSource(getIntent());

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        fragment = new CreditsDetailsFragment();
        
        // on a les données, on les transmet au fragment
        if (getIntent().hasExtra("interception_context")) {
        	// Without the extra, the fragment gets no arguments bundle at all.
        	Bundle arguments = new Bundle();
        	arguments.putSerializable(
        		"interception_context", getIntent().getSerializableExtra("interception_context"));
        	fragment.setArguments(arguments);
        }
        // replace clears anything already in the container; no tag is given.
        ft.replace(R.id.freemium_credits_host, fragment, null);
        ft.commit();
    }
    
    @Override
    public void onBackPressed() {
    	// Back does not use the default handling; it removes the fragment and finishes.
    	detachFragmentAndFinish();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean handled = true;
        switch (item.getItemId()) {
        	// Up in the action bar behaves the same as Back and finishes this screen.
        	case android.R.id.home:
        		detachFragmentAndFinish();
        		break;
        	
        	default:
            	handled = super.onOptionsItemSelected(item);
    			break;
        }
        return handled;
    }

    @Override
    protected void onDestroy() {
    	// Clears the source recorded in onCreate before the base teardown.
    	Interceptors.clear(this);
    	super.onDestroy();
    }
    
    /*
     * ===============================================================
     * 
     * Initialisations
     * 
     * ===============================================================
     */    
    
    @SuppressWarnings("deprecation")
	private void initActionBar() {
    	ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.actionbar_credits);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }
    
    private void initInterceptionSource(Intent intent) {
    	// Null is passed when there is no intent or no extra.
    	String interceptionSource = intent != null && intent.hasExtra("interception_source") ?
		    	intent.getStringExtra("interception_source") :
		    	null;
		    	
  		Interceptors.interceptionSource(this, interceptionSource);
    }
    
    private void detachFragmentAndFinish() {
    	// Guard for a call before onCreate assigns the fragment.
    	if (fragment != null) {
    		FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.remove(fragment);
            ft.commit();
    	}
        finish();
    }
}
