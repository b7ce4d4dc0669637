package com.obnerio.ilove.api.domain.communication;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ConversationCriteria
        implements Serializable, Cloneable {

    // Constants -----------------------------------------------------------------------------------------------------

    private static final long serialVersionUID = 1L;

    // Fields --------------------------------------------------------------------------------------------------------

    private HashMap<String, String> criterias;

    // Constructors --------------------------------------------------------------------------------------------------

    private ConversationCriteria() {
        // Every criterion is kept as a string, so numeric settings such as page are stored through
        // String.valueOf.
        criterias = new HashMap<String, String>();

        // By default, limit the number of conversations per page to 25.
        limitingNumberOfConversationsPerPageTo(25);
    }

    // Public static methods -----------------------------------------------------------------------------------------

    public static ConversationCriteria newCriteria() {
        return new ConversationCriteria();
    }

    // Public methods ------------------------------------------------------------------------------------------------

    public ConversationCriteria startingAtPage(final int startingAtPage) {
        put("page", String.valueOf(startingAtPage));
        return this;
    }

    /**
     * A later call replaces the earlier value for "per_page", so calling this after creation
     * overrides the default of 25.
     */
    public ConversationCriteria limitingNumberOfConversationsPerPageTo(final int maximumNumberOfConversationsPerPage) {
        put("per_page", String.valueOf(maximumNumberOfConversationsPerPage));
        return this;
    }

    /**
     * This is a no-op that only makes a chain of calls read as a sentence. It returns the same
     * instance.
     */
    public ConversationCriteria and() {
        return this;
    }

    /**
     * Callers can read the criteria but cannot add or remove entries through this view.
     */
    public Set<Map.Entry<String, String>> entrySet() {
        return Collections.unmodifiableSet(criterias.entrySet());
    }

    /**
     * The clone gets its own copy of the criteria map, so a put on either one does not show in the
     * other. Object.clone cannot throw here because the class implements
     * Cloneable, so the empty catch is never reached.
     */
    public ConversationCriteria clone() {
        ConversationCriteria conversationCriteria = null;

        try {
            conversationCriteria = (ConversationCriteria) super.clone();
            conversationCriteria.criterias = new HashMap<String, String>(criterias);
        } catch (CloneNotSupportedException cnse) {
        }

        return conversationCriteria;
    }

    public String toString() {
        return criterias.toString();
    }

    // Private methods -----------------------------------------------------------------------------------------------

    private String get(final String key) {
        return criterias.get(key);
    }

    private void put(final String key, final String value) {
        criterias.put(key, value);
    }

    @SuppressWarnings("unused")
    private void remove(final String key) {
        criterias.remove(key);
    }

}
