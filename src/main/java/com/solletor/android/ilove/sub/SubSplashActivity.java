/*
 * Splash screen that waits for SubscriptionManager to learn how the user arrived, then either
 * closes or reveals the registration controls. onCreate starts polling every 500 ms; showInputs
 * sets the shared isGoogleFlow field that the register button's listener, attached in onResume,
 * reads. Registering either starts the Google short billing flow or validates a typed MSISDN and
 * opens SubActivity. The screen closes when no flow applies, the polling times out, billing
 * succeeds or onResume finds a successful subscription, and Back is disabled, so these are its
 * exits.
 */
package com.solletor.android.ilove.sub;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solletor.android.ilove.R;
import com.solletor.android.ilove.app.ILoveActivity;
import com.solletor.android.ilove.feature.splash.SplashBackgroundView;
import com.subscriptionmanager.SubscriptionManager;

public class SubSplashActivity extends ILoveActivity {

	/**
	 * Static flag set on creation, so other code can tell in this process whether the splash has
	 * been shown.
	 */
	public static boolean hasSeenSubSplashActivity = false;
	@InjectView(R.id.splash_root_background) SplashBackgroundView splashBackgroundView;
	@InjectView(R.id.splash_container) LinearLayout container;
	private boolean animationInitialized = false;
	Button sub_splash_register;
	EditText sub_editTextMsisdn;
	TextView sub_textViewSync;
	/**
	 * Starts true and is only recomputed in showInputs, so a register tap before showInputs runs
	 * is handled as a Google flow.
	 */
	boolean isGoogleFlow = true;
	final static String GOOGLE_TRACKING_ID = "YOUR_GA_TRACKING_ID";
	final static String publicKey = "YOUR_BASE64_PUBLIC_KEY";
	
	/**
	 * Returns true only when tracking parameters have arrived and either the Google flow applies
	 * or the user is non-organic; all other paths, including the timeout branch, yield false.
	 */
	private static boolean isAnyFlow() {
		boolean result = false;
		if (SubscriptionManager.Utils.hasReceivedUtmMediumIsOrganic()) {
			return false;
		}
		// google only

		if (SubscriptionManager.Utils.isGoogleFlow()
				&& SubscriptionManager.Utils.hasReceivedTrackingParameters()) {
			result = true;
		}

		// no known google parameters, but organic and parameters, aka "truly
		// organic"
		else if (SubscriptionManager.Utils.isOrganicUser() && SubscriptionManager.Utils.hasReceivedTrackingParameters()) {
			result = false;
		}

		// non-organic user with received tracking parameters
		else if (!SubscriptionManager.Utils.isOrganicUser() && SubscriptionManager.Utils.hasReceivedTrackingParameters()) {
			result = true;
		}
		else if(SubscriptionManager.Utils.isTimeOutForReceivingTrackingParameters()){
			result = false;
		}
		return result;
	}
	
	public static boolean isGoogleFlow() {
		return SubscriptionManager.Utils.isGoogleFlow()
				&& SubscriptionManager.Utils.hasReceivedTrackingParameters();
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.setDebug(true);
        setContentView(R.layout.sub_splash_activity);
        
        getSupportActionBar().hide();

        // Set before any flow decision, so it is true even if the splash closes right away.
        hasSeenSubSplashActivity = true;
        
        	final Handler handler = new Handler();
			// SubscriptionManager has to be initialised before the polling below queries its
			// Utils.
			SubscriptionManager.onCreate(this, GOOGLE_TRACKING_ID, publicKey);
			final Activity activity = this;
			
			// check flows
			final Runnable r = new Runnable() {
				public void run() {
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// Decision order: an organic medium or a timeout closes the splash;
							// otherwise a non-organic user gets the inputs; otherwise nothing is
							// known yet and the check repeats.
							if(SubscriptionManager.Utils.hasReceivedUtmMediumIsOrganic() || SubscriptionManager.Utils.isTimeOutForReceivingTrackingParameters()) {
								handler.removeCallbacksAndMessages(null);
						      	finish();
						      	SubscriptionManager.Utils.sendEvent("app", "activity", "sub_splash_activity");
							} else if (!SubscriptionManager.Utils.isOrganicUser()) {
								// Pending callbacks are removed so no queued poll fires after the
								// inputs are shown.
								handler.removeCallbacksAndMessages(null);
								showInputs();
								SubscriptionManager.Utils.sendEvent("app", "activity", "sub_splash_activity");
							} else {
								// Re-posts this inner runnable, so while undecided the check runs
								// every 500 ms, e.g. roughly four times in the first two seconds.
								handler.postDelayed(this, 500);
							}							
						}
					});

				}
			};

			// start at least the "wait for tracking parameters" logic
			handler.postDelayed(r, 500);
        	
        }
      
        	
    private void showInputs() {    
    	// finish() does not return, so the code below still runs when no flow applies.
    	if (!isAnyFlow()) {
    		// no flow applies, close the splash
    		finish();
    	}		
		isGoogleFlow = isGoogleFlow();

		// no google flow
		if (!isGoogleFlow) {
			// msisdn not readable, ask the user for it
			if (!SubscriptionManager.Utils.canReadMsisdn()) {
				// The MSISDN field and its hint stay hidden in the Google flow or when the number
				// can be read automatically.
				this.sub_editTextMsisdn = (EditText) findViewById(R.id.sub_editTextMsisdn);
				sub_editTextMsisdn.setVisibility(View.VISIBLE);
				this.sub_textViewSync = (TextView) findViewById(R.id.sub_TextViewSync);
				sub_textViewSync.setVisibility(View.VISIBLE);
			}
		}
		// show register button
		this.sub_splash_register = (Button) this
				.findViewById(R.id.sub_splash_register);
		sub_splash_register.setVisibility(View.VISIBLE);
		// hide progressbar
		ProgressBar p = (ProgressBar) this.findViewById(R.id.progressBar1);
		p.setVisibility(View.GONE);

		// check for google flow
		if (SubscriptionManager.Utils.isGoogleShortFlow()) {
			// The callback runs only after startGoogleBilling, so it is registered before billing
			// starts.
			final Activity activity = this;
		
			SubscriptionManager
					.setSubscriptionCallback(new SubscriptionManager.Result() {
						public void result(boolean succeeded) {
							// A failed result is ignored, leaving the splash open so the user can
							// tap register again.
							if (succeeded) {
								if(!SubscriptionManager.noFlowAtAllForOrganicUsers){
									SubscriptionManager.Utils.sendEvent("app", "successfully_subscribed", SubscriptionManager.Utils.getPartnerID(activity));
								}
								
								 finish();

							}
						}
					});
			
			// start google shortcut flow
			SubscriptionManager.startGoogleBilling();
		}
    }

    /**
     * Cancels the animation started by initBackgroundAnimation so it does not run while the screen
     * is not in the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();        
        showBackgroundAnimation(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initAndShowButtons();
        // Closes the splash whenever it returns to the foreground with a subscription in place,
        // for example after SubActivity completes one.
        if (SubscriptionManager.hasSuccessfulSubscription(this)){
        	finish();
        }
    }
    
	private void initAndShowButtons() {
		initButtons();
		container.setVisibility(View.VISIBLE);
		initBackgroundAnimation();
	}

	/**
	 * Runs on every resume and re-attaches the listener; the button stays invisible until
	 * showInputs makes it visible.
	 */
	private void initButtons() {	

		this.sub_splash_register = (Button) this
				.findViewById(R.id.sub_splash_register);
		final Activity activity = this;

		sub_splash_register.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The typed number is used only outside the Google flow and when the device number
				// cannot be read; every other case goes to the else branch.
				if (!isGoogleFlow && !SubscriptionManager.Utils.canReadMsisdn()) {
					sub_editTextMsisdn = (EditText) findViewById(R.id.sub_editTextMsisdn);
					// Spaces, parentheses and hyphens are stripped: "(0151) 234-5678" becomes
					// "01512345678".
					String msisdn = sub_editTextMsisdn.getText()
							.toString().trim().replace(" ", "").replace("(", "")
							.replace(")", "").replace("-", "");

					// Needs at least 7 characters and one of the listed prefixes: "01512345678"
					// passes with "0", while "2345678" fails on the prefix and "01234" on length.
					if (msisdn.length() < 7
							|| !(msisdn.startsWith("+49")
									|| msisdn.startsWith("49")
									|| msisdn.startsWith("0049")
									|| msisdn.startsWith("0") 
									|| msisdn.startsWith("1"))) {
						// showAlertDialog is given no activity argument, so the activity is
						// assigned to SubscriptionManager first.
						SubscriptionManager.activity = activity;

						SubscriptionManager.Utils
								.showAlertDialog(getString(R.string.sub_please_enter_valid_msisdn));
						SubscriptionManager.Utils.sendEvent("app", "activity",
								"invalid_msisdn");
						return;
					}
					// The cleaned number is cached in SubscriptionManager before SubActivity
					// opens.
					SubscriptionManager.Utils.setCachedMsisdn(msisdn);
					showSubActivity(); 
					                                    				
					SubscriptionManager.Utils.sendEvent("app", "activity", "cannotReadMsisdn_valid_msisdn_and_tapped_register");
				} else {
					// The short flow skips SubActivity; its success is handled by the callback set
					// in showInputs.
					if (SubscriptionManager.Utils.isGoogleShortFlow()) {
						
						SubscriptionManager.startGoogleBilling();
						return;
					}
					
					// The event is sent only outside the Google flow, since inside it the device
					// number is not involved.
					showSubActivity();
					if (!isGoogleFlow)
						SubscriptionManager.Utils.sendEvent("app", "activity", "canReadMsisdn_and_tapped_register");
					
				}
			}

		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
		// Forwards every result to SubscriptionManager so billing results reach it; super is not
		// called.
		SubscriptionManager.onActivityResult(requestCode, resultCode, data);		        
    }

    private void initBackgroundAnimation() {
    	final Handler handler = new Handler();
        // The animation starts 500 ms after each resume rather than immediately.
        handler.postDelayed(new Runnable() {
        	   @Override
        	   public void run() {
        		   showBackgroundAnimation(true);
        		   animationInitialized = true;
        	   }
        }, 500);

		
	}

	/**
	 * Both branches act on splashBackgroundView, so the view must be bound before onPause or the
	 * delayed start runs.
	 */
	private void showBackgroundAnimation(boolean show) {
		if (show) {
			splashBackgroundView.startAnimation();
		}
		else {
			splashBackgroundView.cancelAnimation();
		}
	}

	

    /**
     * Back is swallowed, so the splash can only be left through one of its finish() calls or by
     * launching SubActivity.
     */
    @Override
    public void onBackPressed() {
		// Deactivate Back
	}

	/**
	 * Only starts SubActivity; the splash stays beneath it and is finished on a later resume if a
	 * subscription exists.
	 */
	private void showSubActivity() {
		Intent i = new Intent(this.getBaseContext(), SubActivity.class);
        startActivity(i);        
	}

}
