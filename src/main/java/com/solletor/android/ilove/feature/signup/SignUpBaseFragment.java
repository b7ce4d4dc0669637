/*
 * Common base of the sign-up pages. Each page checks its own inputs through isValid and copies
 * them into the shared SignUpRegistrationAttributesBuilder through merge, while attribute changes
 * and requests to advance are posted as SignUpEvents on the inherited bus. The helpers give the
 * pages one way to show field errors, read cleaned text and turn the keyboard's done action into a
 * next-page request.
 */
package com.solletor.android.ilove.feature.signup;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.solletor.android.ilove.R;
import com.solletor.android.ilove.app.ILoveFragment;
import com.solletor.android.ilove.util.AlertUtils;
import com.solletor.android.ilove.util.StringUtils;

public abstract class SignUpBaseFragment extends ILoveFragment {

    protected abstract boolean isValid();

    protected abstract void merge(SignUpRegistrationAttributesBuilder signUpRegistrationAttributesBuilder);

    protected boolean contains(View view) {
        // Tests by id, so any view with the same id inside this fragment's layout also counts; the
        // fragment's view must already exist.
        return getView().findViewById(view.getId()) != null;
    }
    
    /**
     * currentlyValid tells whether this is the first error of a validation pass; only then is
     * focus moved, so the earliest bad field gets it.
     */
    protected void setErrorOn(EditText editText, int resId, boolean currentlyValid) {
    	editText.setError(getString(resId));
    	if (currentlyValid) {
    		editText.requestFocus();
    	}
    }
    
    protected void alert(String message, View onDismisFocus) {
    	 AlertUtils.alert(self(), R.string.signup_create_profile, message, onDismisFocus);
    }

    /**
     * Returns null when there is no text view or no text. Otherwise it returns the text with
     * carriage returns removed, then trimmed; an empty string comes back unchanged.
     */
    protected String sanitizeAndTrim(EditText text) {
        String sanitized = null;
        if (text != null && text.getText() != null) {
            sanitized = sanitize(text);
            if (!StringUtils.isEmpty(sanitized)) {
                sanitized = sanitized.trim();
            }
        }
        return sanitized;
    }
    
    protected String sanitize(EditText text) {
        return text != null && text.getText() != null ? StringUtils.removeCarriageReturn(text.getText().toString(), "") : null;
    } 
    
    protected void fireAttributeChanged(String name, Object value) {
    	bus.post(new SignUpEvents.AttributeChangedEvent(name, value));
    }
    
    protected void fireGoNextPage() {
    	bus.post(new SignUpEvents.GoNextPageEvent());
    }
    
    protected TextView.OnEditorActionListener newFireGoNextPageEditorActionListener() {
		return new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean consumed = false;
				// Only IME_ACTION_DONE is consumed; other actions return false so the default
				// handling runs.
				if (EditorInfo.IME_ACTION_DONE == actionId) {
					fireGoNextPage();
					consumed = true;
				}
				return consumed;
			}
		};
	}

}
