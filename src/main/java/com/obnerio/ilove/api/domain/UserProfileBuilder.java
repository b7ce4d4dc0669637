/*
 * Builds UserProfile instances through chained setters, each returning the same builder, and a
 * final build call that hands the collected values to UserProfileImpl. aProfile starts a builder
 * with a fresh id from a shared counter and MALE gender, so profiles made that way get distinct
 * ids without callers choosing them.
 */
package com.obnerio.ilove.api.domain;

import java.net.URI;
import java.util.Date;

public class UserProfileBuilder {
    /**
     * Lock for nextId, so two concurrent aProfile calls do not receive the same id.
     */
    private static final Object guard = new Object();
    /**
     * Shared by all builders; the first aProfile call gets 1, the next 2, and so on.
     */
    private static int nextId = 1;

    /**
     * Boxed so build can detect that no id was set.
     */
    private Integer id;
    private String userName;
    private String permalink;
    private Gender gender;
    private TargetGender targetGender;
    private Integer age;
    private String city;
    /**
     * onlineToChat and onlineStatus start false, summary and searchingFor start as empty strings
     * rather than null, and the other fields start null or false.
     */
    private boolean onlineToChat = false;
    private String countryCode;
    private boolean onlineStatus = false;
    private boolean favorited;
    private String summary = "";
    private String searchingFor = "";
    private Date lastLogin;
    private String postCode;
    private URI profilePictureUrl;
    private Integer profilePictureId;
    private boolean matched;
    private boolean blocked;
    private Double distance;

    public UserProfileBuilder withGender(Gender gender) {
        this.gender = gender;
        return this;
    }

    public UserProfileBuilder withTargetGender(TargetGender targetGender) {
        this.targetGender = targetGender;
        return this;
    }

    public UserProfileBuilder notOnlineToChat() {
        onlineToChat = false;
        return this;
    }

    public UserProfileBuilder onlineToChat() {
        onlineToChat = true;
        return this;
    }

    public UserProfileBuilder withUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public UserProfileBuilder withPermalink(String permalink) {
        this.permalink = permalink;
        return this;
    }

    /**
     * The int is boxed, so once set the age can no longer be null.
     */
    public UserProfileBuilder withAge(int age) {
        this.age = age;
        return this;
    }

    public UserProfileBuilder withCity(String city) {
        this.city = city;
        return this;
    }

    /**
     * Sets both city and country code; the one-argument form leaves the country code as it was.
     */
    public UserProfileBuilder withCity(String city, String countryCode) {
        this.city = city;
        this.countryCode = countryCode;
        return this;
    }

    public UserProfileBuilder withPostCode(String postCode) {
        this.postCode = postCode;
        return this;
    }


    public UserProfileBuilder withID(int id) {
        this.id = id;
        return this;
    }

    public UserProfileBuilder withOnlineToChat(boolean onlineToChat) {
        this.onlineToChat = onlineToChat;
        return this;
    }

    public UserProfileBuilder withOnlineStatus(boolean onlineStatus) {
        this.onlineStatus = onlineStatus;
        return this;
    }

    public UserProfileBuilder withSummary(String summary) {
        this.summary = summary;
        return this;
    }

    public UserProfileBuilder withSearchingFor(String searchingFor) {
        this.searchingFor = searchingFor;
        return this;
    }

    public UserProfileBuilder withProfilePictureId(Integer id) {
        profilePictureId = id;
        return this;
    }

    public UserProfileBuilder withProfilePicture(URI uri) {
        profilePictureUrl = uri;
        return this;
    }

    public UserProfileBuilder withLastLogin(Date lastLogin) {
        this.lastLogin = lastLogin;
        return this;
    }

    public UserProfileBuilder favorited() {
        return withFavoritedStatus(true);
    }

    public UserProfileBuilder notFavorited() {
        return withFavoritedStatus(false);
    }

    /**
     * favorited and notFavorited both delegate here.
     */
    public UserProfileBuilder withFavoritedStatus(boolean favorited) {
        this.favorited = favorited;
        return this;
    }

    public UserProfileBuilder notBlocked() {
        return withBlockedStatus(false);
    }

    public UserProfileBuilder blocked() {
        return withBlockedStatus(true);
    }

    public UserProfileBuilder withBlockedStatus(boolean blockedStatus) {
        this.blocked = blockedStatus;
        return this;
    }

    /**
     * Only sets the flag; no builder method clears it again.
     */
    public UserProfileBuilder matched() {
        this.matched = true;
        return this;
    }

    public UserProfileBuilder withDistance(Double distance) {
        this.distance = distance;
        return this;
    }

    /**
     * Throws IllegalArgumentException when no id was set, for example after new
     * UserProfileBuilder() without withID. Constructor arguments the builder has no field for are
     * passed as null or 0.
     */
    public UserProfile build() {
        if (id == null) {
            throw new IllegalArgumentException("User.id cannot be null");
        }
        return new UserProfileImpl(
                id,
                userName,
                permalink,
                age,
                gender,
                summary,
                searchingFor,
                null,
                profilePictureUrl,
                profilePictureId,
                lastLogin,
                city,
                countryCode,
                postCode,
                distance,
                null,
                onlineStatus,
                onlineToChat,
                favorited,
                blocked,
                matched,
                0,
                0,
                null,
                targetGender);
    }

    /**
     * Each call takes the next counter value, and a later withID call can still override it.
     */
    public static UserProfileBuilder aProfile() {
        return new UserProfileBuilder().withID(nextId()).withGender(Gender.MALE);
    }

    private static int nextId() {
        synchronized (guard) {
            return nextId++;
        }
    }
}
