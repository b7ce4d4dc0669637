/*
 * Event types posted on the bus by the sign-up pages: one asks to move to the next page, the other
 * reports an attribute name with its new value.
 */
package com.solletor.android.ilove.feature.signup;

public class SignUpEvents {
	
	public static class GoNextPageEvent {
	}
	
	public static class AttributeChangedEvent {
		
		private final String name;
		private final Object value;
		
		public AttributeChangedEvent(String name, Object value) {
			this.name = name;
			this.value = value;
		}
		
		public boolean is(String name) {
			// The match ignores case; the argument must not be null, because the method is called
			// on it.
			return name.equalsIgnoreCase(getName());
		}
		
		public String getName() {
			return name;
		}
		
		public Object getValue() {
			return value;
		}
		
		@Override
		public String toString() {
			return String.format("{name=%s;value=%s}", getName(), getValue());
		}
		
	}

}
