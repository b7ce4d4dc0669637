/*
 * Unchecked exception that carries the billing failure as its cause.
 */
package com.solletor.android.ilove.freemium.billing;

public class InAppBillingException extends RuntimeException {
	
	public InAppBillingException(final Throwable throwable) {
		super(throwable);
	}
}
