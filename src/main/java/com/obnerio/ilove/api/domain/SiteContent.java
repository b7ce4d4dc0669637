package com.obnerio.ilove.api.domain;

import java.io.Serializable;

/**
 * Site content entry identified by one of the key constants below, carrying a title and a body.
 */
public interface SiteContent extends Serializable {
    /**
     * The key value for the privacy policy site content.
     */
    String PRIVACY_POLICY_KEY = "privacy";

    /**
     * The key value for the Terms and Conditions site content.
     */
    String TERMS_AND_CONDITIONS_KEY = "terms";

    /**
     * The key value for the "About" site content.
     */
    String ABOUT_KEY = "about";

    String getTitle();

    String getKey();

    String getContent();
}
