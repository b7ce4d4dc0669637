/*
 * Adds detailed profile attributes on top of UserProfileImpl, which receives the base profile
 * through super(userProfile). One constructor takes a base profile plus every detail value; the
 * other copies an existing UserProfileDetail by passing it as the base and reading each of its
 * getters. Getters return the stored values unchanged.
 */
package com.obnerio.ilove.api.domain;

import com.obnerio.ilove.api.domain.profile.OpenQuestionAnswer;
import com.obnerio.ilove.api.domain.virtualgift.ReceivedVirtualGift;

import java.util.List;

public class UserProfileDetailImpl extends UserProfileImpl implements UserProfileDetail {
    private static final long serialVersionUID = 1L;
    private final Integer height;
    private final Integer weight;
    private final BodyType bodyType;
    private final EyeColor eyeColor;
    private final HairColor hairColor;
    private final Religion religion;
    private final MaritalStatus maritalStatus;
    private final SmokingHabit smokingHabit;
    private final Kids kids;
    private final ZodiacSign zodiacSign;
    /**
     * Lists are kept as the references passed in, not copied, so changes the caller makes to them
     * later show through the getters.
     */
    private final List<Piercing> piercings;
    private final List<LookingFor> lookingForActivities;
    private final Education education;
    private final Ethnicity ethnicity;
    private final ExercisingHabit exercisingHabit;
    private final List<Tattoo> tattoos;
    private final DrinkingHabit drinkingHabit;
    private final List<KnownLanguage> knownLanguages;
    private final String profession;
    /**
     * Kept apart from the base profile; getPhotoCount returns this value, not whatever
     * UserProfileImpl holds.
     */
    private final int photoCount;
    private final List<ReceivedVirtualGift> receivedVirtualGifts;
	private final List<OpenQuestionAnswer> openQuestionAnswers;

    /**
     * The argument expressions run before the delegated constructor, so a null detail throws
     * NullPointerException. The detail serves both as the UserProfile base and as the source of
     * every detail field, its lists shared by reference.
     */
    public UserProfileDetailImpl(UserProfileDetail detail) {
        this(detail,
                detail.getHeight(),
                detail.getWeight(),
                detail.getBodyType(),
                detail.getEyeColor(),
                detail.getHairColor(),
                detail.getReligion(),
                detail.getMaritalStatus(),
                detail.getSmokingHabit(),
                detail.getKids(),
                detail.getZodiacSign(),
                detail.getPiercings(),
                detail.getLookingForActivities(),
                detail.getEducation(),
                detail.getEthnicity(),
                detail.getExercisingHabit(),
                detail.getTattoos(),
                detail.getDrinkingHabit(),
                detail.getKnownLanguages(),
                detail.getProfession(),
                detail.getPhotoCount(),
                detail.getReceivedVirtualGifts(),
                detail.getOpenQuestionAnswers());
    }


    /**
     * Only the base profile goes to UserProfileImpl; each detail argument is stored as given, and
     * null is accepted for every object-typed one.
     */
    public UserProfileDetailImpl(UserProfile userProfile,
                                 Integer height,
                                 Integer weight,
                                 BodyType bodyType,
                                 EyeColor eyeColor,
                                 HairColor hairColor,
                                 Religion religion,
                                 MaritalStatus maritalStatus,
                                 SmokingHabit smokingHabit,
                                 Kids kids,
                                 ZodiacSign zodiacSign,
                                 List<Piercing> piercings,
                                 List<LookingFor> lookingForActivities,
                                 Education education,
                                 Ethnicity ethnicity,
                                 ExercisingHabit exercisingHabit,
                                 List<Tattoo> tattoos,
                                 DrinkingHabit drinkingHabit,
                                 List<KnownLanguage> knownLanguages,
                                 String profession,
                                 int photoCount,
                                 List<ReceivedVirtualGift> receivedVirtualGifts,
                                 List<OpenQuestionAnswer> openQuestionAnswers) {
        // The superclass constructor must run first; what it takes from userProfile is decided in
        // UserProfileImpl.
        super(userProfile);
        this.height = height;
        this.weight = weight;
        this.bodyType = bodyType;
        this.eyeColor = eyeColor;
        this.hairColor = hairColor;
        this.religion = religion;
        this.maritalStatus = maritalStatus;
        this.smokingHabit = smokingHabit;
        this.kids = kids;
        this.zodiacSign = zodiacSign;
        this.piercings = piercings;
        this.lookingForActivities = lookingForActivities;
        this.education = education;
        this.ethnicity = ethnicity;
        this.exercisingHabit = exercisingHabit;
        this.tattoos = tattoos;
        this.drinkingHabit = drinkingHabit;
        this.knownLanguages = knownLanguages;
        this.profession = profession;
        this.photoCount = photoCount;
        this.receivedVirtualGifts = receivedVirtualGifts;
        this.openQuestionAnswers = openQuestionAnswers;
    }

    /**
     * Height and weight are boxed and may be null when not given.
     */
    public Integer getHeight() {
        return height;
    }

    public Integer getWeight() {
        return weight;
    }

    public BodyType getBodyType() {
        return bodyType;
    }

    public EyeColor getEyeColor() {
        return eyeColor;
    }

    public HairColor getHairColor() {
        return hairColor;
    }

    public Religion getReligion() {
        return religion;
    }

    public MaritalStatus getMaritalStatus() {
        return maritalStatus;
    }

    public SmokingHabit getSmokingHabit() {
        return smokingHabit;
    }

    public Kids getKids() {
        return kids;
    }

    public ZodiacSign getZodiacSign() {
        return zodiacSign;
    }

    public List<Piercing> getPiercings() {
        return piercings;
    }

    public List<LookingFor> getLookingForActivities() {
        return lookingForActivities;
    }

    public Education getEducation() {
        return education;
    }

    public Ethnicity getEthnicity() {
        return ethnicity;
    }

    public ExercisingHabit getExercisingHabit() {
        return exercisingHabit;
    }

    public List<Tattoo> getTattoos() {
        return tattoos;
    }

    public DrinkingHabit getDrinkingHabit() {
        return drinkingHabit;
    }

    public List<KnownLanguage> getKnownLanguages() {
        return knownLanguages;
    }

    public String getProfession() {
        return profession;
    }

    /**
     * Overrides the base method with the count passed to the constructor, so a copy made by the
     * first constructor keeps the source detail's count.
     */
    public int getPhotoCount() {
        return photoCount;
    }

    public List<ReceivedVirtualGift> getReceivedVirtualGifts() {
        return receivedVirtualGifts;
    }

	@Override
	public List<OpenQuestionAnswer> getOpenQuestionAnswers() {
		return openQuestionAnswers;
	}
}
