/*
 * Extends UserProfile with the full set of personal attributes, list-valued ones such as
 * piercings, tattoos and languages, plus received virtual gifts and open-question answers.
 * getPhotoCount is also declared by UserProfileBasic, so both name the same method.
 */
package com.obnerio.ilove.api.domain;

import com.obnerio.ilove.api.domain.profile.OpenQuestionAnswer;
import com.obnerio.ilove.api.domain.virtualgift.ReceivedVirtualGift;

import java.util.List;

public interface UserProfileDetail extends UserProfile {
    Integer getHeight();

    Integer getWeight();

    BodyType getBodyType();

    EyeColor getEyeColor();

    HairColor getHairColor();

    Religion getReligion();

    MaritalStatus getMaritalStatus();

    SmokingHabit getSmokingHabit();

    Kids getKids();

    ZodiacSign getZodiacSign();

    List<Piercing> getPiercings();

    List<LookingFor> getLookingForActivities();

    Education getEducation();

    Ethnicity getEthnicity();

    ExercisingHabit getExercisingHabit();

    List<Tattoo> getTattoos();

    DrinkingHabit getDrinkingHabit();

    List<KnownLanguage> getKnownLanguages();

    String getProfession();

    int getPhotoCount();

    List<ReceivedVirtualGift> getReceivedVirtualGifts();

    List<OpenQuestionAnswer> getOpenQuestionAnswers();
}
