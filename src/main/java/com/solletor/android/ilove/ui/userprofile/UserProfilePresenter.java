/*
 * Turns profile domain objects into display text, string resource ids and view state for profile
 * screens. The text builders read nullable profile fields and join only the non-empty parts, using
 * ", " or "/", so a missing age, city or distance leaves no stray separator between parts. The
 * enum mappers compare a value against each constant in turn and return the matching string
 * resource id, or null when nothing matches. The list formatters resolve each entry through the
 * Context and join the labels with ", ". The view setters write text, colours, drawables and
 * visibility straight onto the given widgets and pass image loading to ImageUtils. The class has
 * no fields, so the methods share no state and can be called in any order.
 */
package com.solletor.android.ilove.ui.userprofile;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solletor.android.ilove.R;
import com.solletor.android.ilove.util.DateUtils;
import com.solletor.android.ilove.util.ImageUtils;
import com.solletor.android.ilove.util.StringUtils;
import com.obnerio.ilove.api.domain.BodyType;
import com.obnerio.ilove.api.domain.DrinkingHabit;
import com.obnerio.ilove.api.domain.Education;
import com.obnerio.ilove.api.domain.Ethnicity;
import com.obnerio.ilove.api.domain.ExercisingHabit;
import com.obnerio.ilove.api.domain.EyeColor;
import com.obnerio.ilove.api.domain.Gender;
import com.obnerio.ilove.api.domain.HairColor;
import com.obnerio.ilove.api.domain.ImageStyle;
import com.obnerio.ilove.api.domain.Kids;
import com.obnerio.ilove.api.domain.KnownLanguage;
import com.obnerio.ilove.api.domain.LookingFor;
import com.obnerio.ilove.api.domain.MaritalStatus;
import com.obnerio.ilove.api.domain.Piercing;
import com.obnerio.ilove.api.domain.Religion;
import com.obnerio.ilove.api.domain.SharedCounter;
import com.obnerio.ilove.api.domain.SmokingHabit;
import com.obnerio.ilove.api.domain.TargetGender;
import com.obnerio.ilove.api.domain.Tattoo;
import com.obnerio.ilove.api.domain.UserProfile;
import com.obnerio.ilove.api.domain.UserProfileBasic;
import com.obnerio.ilove.api.domain.ZodiacSign;

import java.util.List;

/**
 * Holds no fields and no instance state; every member is a static helper, so callers use the class
 * name and never need an instance.
 */
public class UserProfilePresenter {
    
    /**
     * Gives "" instead of null when the profile or its username is null, so callers can pass the
     * result straight to setText or String.format without their own null checks.
     */
    public static String getProfileName(UserProfileBasic profile) {
        return profile == null || profile.getUsername() == null ? "" : profile.getUsername();
    }

    /**
     * Unlike getProfileName, this dereferences the profile for isOnline, so the profile must be
     * non-null here even though the name lookup would tolerate null.
     */
    public static void setProfileName(TextView view, UserProfileBasic profile) {
        view.setText(getProfileName(profile));
        // The four arguments are the left, top, right and bottom drawables, so only the right-hand
        // slot gets the green dot; passing 0 removes any drawable, which clears a dot left over
        // from an earlier online profile when the view is reused.
        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, profile.isOnline() ? R.drawable.online_green_dot : 0, 0);
        // The padding goes in raw pixels and is reset to 0 when offline, so no gap remains beside
        // the text once the dot is gone.
        view.setCompoundDrawablePadding(profile.isOnline() ? 15 : 0);
    }

    /**
     * Builds the name from getProfileName, then appends the age only when it is present; for
     * example, username "anna" and age 27 give "anna, 27", and a null age gives just "anna". The
     * profile must be non-null because getAge is called on it directly.
     */
    public static String getProfileNameAndAge(UserProfileBasic profile) {
        String text = getProfileName(profile);
        if (profile.getAge() != null) {
            text = String.format("%s, %s", text, profile.getAge());
        }
        return text;
    }

    /**
     * Localized variant that fills the R.string.years_old format with the age; it returns ""
     * rather than a formatted string when the age is null. The one-argument overload below returns
     * only the bare number.
     */
    public static String getProfileAge(Context context, UserProfileBasic profile) {
        return profile.getAge() == null ? "" : context.getString(R.string.years_old, profile.getAge());
    }

    /**
     * Calls the one-argument getProfileAge, so the age shows as a bare number with no "years old"
     * text. Age 30 and city "Berlin" give "30, Berlin"; a null age gives "Berlin"; with both
     * missing the result is "".
     */
    public static String getProfileAgeAndCity(UserProfile profile) {
        StringBuilder sb = new StringBuilder();
        String age = getProfileAge(profile);
        String city = getProfileCity(profile);
        if (StringUtils.isNotEmpty(age)) {
            sb.append(age);
        }
        if (StringUtils.isNotEmpty(city)) {
            // The separator is added only when an age was already appended, so a missing age does
            // not leave a leading comma.
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(city);
        }
        return sb.toString();
    }

    /**
     * Never returns null: a null city yields "", which lets callers test the result with
     * StringUtils.isNotEmpty instead of a null check.
     */
    public static String getProfileCity(UserProfileBasic profile) {
        StringBuilder sb = new StringBuilder();
        if (profile.getCity() != null) {
            sb.append(profile.getCity());
        }
        return sb.toString();
    }
    
    /**
     * Returns only the country code, prefixed with ", " when an age or city exists, so the text
     * can follow getProfileAgeAndCity output. For example, age 30, no city and code "DE" give ",
     * DE", and a null code gives "" whatever the age and city are.
     */
    public static String getProfileCountrySafe(UserProfile profile) {
        StringBuilder sb = new StringBuilder();
        String age = getProfileAge(profile);
        String city = getProfileCity(profile);
        if (profile.getCountryCode() != null) {
            if (StringUtils.isNotEmpty(age) || StringUtils.isNotEmpty(city)) {
                sb.append(", ");
            }
            sb.append(profile.getCountryCode());
        }
        return sb.toString();        
    }

    /**
     * Joins the bare age with the combined city, country and distance text. For example, age 30,
     * city "Berlin", code "DE" and distance 12.4 give "30, Berlin, DE, 12 km". A missing age gives
     * just the location part, and when everything is missing the result is "".
     */
    public static String getProfileAgeLocationAndDistance(UserProfile profile) {
        StringBuilder sb = new StringBuilder();
        String age = getProfileAge(profile);
        String location = getProfileLocationAndDistance(profile);
        if (StringUtils.isNotEmpty(age)) {
            sb.append(age);
        }
        if (StringUtils.isNotEmpty(location)) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(location);
        }
        return sb.toString();        
    }
    

    /**
     * The location comes from getProfileLocation, so it has text only when a city is set. For
     * example, age 25, a gender whose toString is "F", city "Paris" and code "FR" give "25/F,
     * Paris, FR"; with no city the result is only "25/F".
     */
    public static String getProfileAgeSexAndLocation(UserProfileBasic profile) {
        String location = getProfileLocation(profile);
        return StringUtils.isEmpty(location) ? getProfileAgeAndSex(profile) : String.format("%s, %s", getProfileAgeAndSex(profile),
                location);
    }

    /**
     * Uses String.valueOf, which yields the plain decimal digits with no unit or localization, and
     * returns "" for a null age.
     */
    public static String getProfileAge(UserProfileBasic profile) {
        Integer age = profile.getAge();
        return age == null ? "" : String.valueOf(profile.getAge());
    }

    /**
     * The gender label is whatever the Gender constant's toString returns, so changing that enum
     * changes this output. The "/" goes in only when both parts are present: age 25 alone gives
     * "25", and gender alone gives just the gender text.
     */
    public static String getProfileAgeAndSex(UserProfileBasic profile) {
        StringBuilder sb = new StringBuilder();
        Integer age = profile.getAge();
        String gender = profile.getGender() == null ? null : profile.getGender().toString();
        if (age != null) {
            sb.append(age);
        }
        if (gender != null) {
            if (sb.length() > 0) {
                sb.append("/");
            }
            sb.append(gender);
        }
        return sb.toString();
    }

    /**
     * The country code is added only inside the city branch, so a profile with a country code but
     * no city yields "". City "Paris" with code "FR" gives "Paris, FR", and city alone gives
     * "Paris".
     */
    public static String getProfileLocation(UserProfileBasic userProfile) {
        StringBuilder sb = new StringBuilder();
        if (userProfile.getCity() != null) {
            sb.append(userProfile.getCity());
            if (userProfile.getCountryCode() != null) {
                sb.append(", ").append(userProfile.getCountryCode());
            }
        }
        return sb.toString();
    }
    
    /**
     * getProfileDistanceFrom can return null, and the isNotEmpty guard keeps that null from being
     * appended. With no city but a known distance, the result is the distance alone, for example
     * "3 km".
     */
    public static String getProfileLocationAndDistance(UserProfile profile) {
        StringBuilder sb = new StringBuilder();
        String distance = getProfileDistanceFrom(profile);
        String location = getProfileLocation(profile);
        if (StringUtils.isNotEmpty(location)) {
            sb.append(location);
        }
        if (StringUtils.isNotEmpty(distance)) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(distance);
        }
        return sb.toString();
    }

    /**
     * Unlike the other helpers, this returns null rather than "" when no distance is known. Any
     * value at or below 1, including 0 and negatives, becomes "< 1 km". Larger values are rounded
     * half-up to whole numbers: 1.4 gives "1 km" even though it went down the other branch, and
     * 12.5 gives "13 km".
     */
    public static String getProfileDistanceFrom(UserProfile profile) {
        Double distance = profile.getDistanceFromCurrentLocation();
        return distance == null ? null : distance <= 1 ? "< 1 km" : String.format("%1$.0f km", distance);
    }

    /**
     * Gives StringUtils.formatHeight a null second argument, whereas formatWeight passes the
     * localized R.string.na text in that position.
     */
    public static String formatHeight(Context context, Integer height) {
        return StringUtils.formatHeight(height, null);
    }

    /**
     * The second argument is the localized R.string.na text, resolved through the Context on each
     * call.
     */
    public static String formatWeight(Context context, Integer weight) {
        return StringUtils.formatWeight(weight, context.getString(R.string.na));
    }

    /**
     * Each mapper in this class works the same way: it compares by reference against each constant
     * in order and returns the first matching string resource id boxed as an Integer. A null input
     * or any constant not listed returns null, and unboxing that null into an int would throw a
     * NullPointerException, so callers must check the result before using it as a resource id.
     */
    public static Integer getBodyTypeResId(BodyType bodyType) {
        return BodyType.AVERAGE == bodyType ? Integer.valueOf(R.string.users_body_type_average)
                : BodyType.PLUMP == bodyType ? Integer.valueOf(R.string.users_body_type_plump)
                        : BodyType.PETITE == bodyType ? Integer.valueOf(R.string.users_body_type_petite)
                                : BodyType.CURVY == bodyType ? Integer.valueOf(R.string.users_body_type_curvy)
                                        : BodyType.THIN == bodyType ? Integer.valueOf(R.string.users_body_type_thin)
                                                : BodyType.ATHLETIC == bodyType ? Integer.valueOf(R.string.users_body_type_athletic)
                                                        : BodyType.SECRET == bodyType ? Integer.valueOf(R.string.users_body_type_secret) : null;
    }

    /**
     * Same chained comparison as getBodyTypeResId; a null or unlisted eye colour returns null.
     */
    public static Integer getEyeColorResId(EyeColor eyeColor) {
        return EyeColor.BLACK == eyeColor ? Integer.valueOf(R.string.users_eye_color_black)
                : EyeColor.BLUE == eyeColor ? Integer.valueOf(R.string.users_eye_color_blue)
                        : EyeColor.BROWN == eyeColor ? Integer.valueOf(R.string.users_eye_color_brown)
                                : EyeColor.GREEN == eyeColor ? Integer.valueOf(R.string.users_eye_color_green)
                                        : EyeColor.GREY == eyeColor ? Integer.valueOf(R.string.users_eye_color_grey)
                                                : EyeColor.HAZEL == eyeColor ? Integer.valueOf(R.string.users_eye_color_hazel)
                                                        : EyeColor.OTHER == eyeColor ? Integer.valueOf(R.string.users_eye_color_other) : null;
    }

    /**
     * Nine hair colour constants are matched; anything else, including null, maps to null.
     */
    public static Integer getHairColorResId(HairColor hairColor) {
        return HairColor.AUBURN == hairColor ? Integer.valueOf(R.string.users_hair_color_auburn)
                : HairColor.BLACK == hairColor ? Integer.valueOf(R.string.users_hair_color_black)
                        : HairColor.BLOND == hairColor ? Integer.valueOf(R.string.users_hair_color_blond)
                                : HairColor.DARK_BLOND == hairColor ? Integer.valueOf(R.string.users_hair_color_dark_blond)
                                        : HairColor.GREY == hairColor ? Integer.valueOf(R.string.users_hair_color_grey)
                                                : HairColor.LIGHT_BROWN == hairColor ? Integer.valueOf(R.string.users_hair_color_light_brown)
                                                        : HairColor.OTHER == hairColor ? Integer.valueOf(R.string.users_hair_color_other)
                                                                : HairColor.RED == hairColor ? Integer.valueOf(R.string.users_hair_color_red)
                                                                        : HairColor.WHITE == hairColor ? Integer.valueOf(R.string.users_hair_color_white) : null;
    }

    /**
     * Returns the religious-view label for each listed religion, and null for a null or unlisted
     * value.
     */
    public static Integer getReligionResId(Religion religion) {
        return Religion.AGNOSTIC == religion ? Integer.valueOf(R.string.users_religious_view_agnostic)
                : Religion.ATHEIST == religion ? Integer.valueOf(R.string.users_religious_view_atheist)
                        : Religion.BUDDHIST == religion ? Integer.valueOf(R.string.users_religious_view_buddhist)
                                : Religion.CATHOLIC == religion ? Integer.valueOf(R.string.users_religious_view_catholic)
                                        : Religion.HINDU == religion ? Integer.valueOf(R.string.users_religious_view_hindu)
                                                : Religion.JEWISH == religion ? Integer.valueOf(R.string.users_religious_view_jewish)
                                                        : Religion.MUSLIM == religion ? Integer.valueOf(R.string.users_religious_view_muslim)
                                                                : Religion.ORTHODOX == religion ? Integer.valueOf(R.string.users_religious_view_orthodox)
                                                                        : Religion.OTHER == religion ? Integer.valueOf(R.string.users_religious_view_other)
                                                                                : Religion.PROTESTANT == religion ? Integer.valueOf(R.string.users_religious_view_protestant) : null;
    }

    /**
     * Follows the same ternary chain; callers get null for a null or unlisted marital status.
     */
    public static Integer getMaritalStatusResId(MaritalStatus maritalStatus) {
        return MaritalStatus.DIVORCED_SEPARATED == maritalStatus ? Integer.valueOf(R.string.users_marital_status_divorced_separated)
                : MaritalStatus.IN_A_RELATIONSHIP == maritalStatus ? Integer.valueOf(R.string.users_marital_status_in_a_relationship)
                        : MaritalStatus.SINGLE == maritalStatus ? Integer.valueOf(R.string.users_marital_status_single)
                                : MaritalStatus.WIDOWED == maritalStatus ? Integer.valueOf(R.string.users_marital_status_widowed)
                                        : MaritalStatus.COMPLICATED == maritalStatus ? Integer.valueOf(R.string.users_marital_status_complicated)
                                                : MaritalStatus.OPEN_RELATIONSHIP == maritalStatus ? Integer.valueOf(R.string.users_marital_status_open_relationship) : null;
    }

    /**
     * Returns null when the smoking habit is null or not one of the six listed constants.
     */
    public static Integer getSmokingHabitResId(SmokingHabit smokingHabit) {
        return SmokingHabit.SMOKER == smokingHabit ? Integer.valueOf(R.string.users_smoking_preference_smoker)
                : SmokingHabit.NON_SMOKER == smokingHabit ? Integer.valueOf(R.string.users_smoking_preference_nonsmoker)
                        : SmokingHabit.WHEN_DRINKING == smokingHabit ? Integer.valueOf(R.string.users_smoking_preference_when_drinking)
                                : SmokingHabit.ONLY_JOINTS == smokingHabit ? Integer.valueOf(R.string.users_smoking_preference_only_joints)
                                        : SmokingHabit.QUITTER == smokingHabit ? Integer.valueOf(R.string.users_smoking_preference_quitter)
                                                : SmokingHabit.DISGUSTS_ME == smokingHabit ? Integer.valueOf(R.string.users_smoking_preference_disgusts_me) : null;
    }

    /**
     * Covers both having-children and wanting-children constants in one chain, so a profile holds
     * a single Kids value that can express either meaning; null maps to null.
     */
    public static Integer getKidsResId(Kids kids) {
        return Kids.HAVE_NONE == kids ? Integer.valueOf(R.string.users_kid_have_none) : Kids.HAVE_ONE == kids ? Integer.valueOf(R.string.users_kid_have_one) : Kids.HAVE_THREE_OR_MORE == kids ? Integer.valueOf(R.string.users_kid_have_three_or_more) : Kids.HAVE_TWO == kids ? Integer.valueOf(R.string.users_kid_have_two)
                : Kids.HAVE_CHILDREN == kids ? Integer.valueOf(R.string.users_kid_have_children) : Kids.WANT_MORE == kids ? Integer.valueOf(R.string.users_kid_want_more) : Kids.WANT_CHILDREN == kids ? Integer.valueOf(R.string.users_kid_want_children)
                        : Kids.WANT_SOMEDAY == kids ? Integer.valueOf(R.string.users_kid_want_someday) : Kids.DONT_WANT == kids ? Integer.valueOf(R.string.users_kid_dont_want) : null;
    }

    /**
     * Returns null for a null sign, so a profile without a zodiac sign needs its own fallback
     * text.
     */
    public static Integer getZodiacSignResId(ZodiacSign zodiacSign) {
        return ZodiacSign.AQUARIUS == zodiacSign ? Integer.valueOf(R.string.users_zodiac_sign_aquarius) : ZodiacSign.ARIES == zodiacSign ? Integer.valueOf(R.string.users_zodiac_sign_aries) : ZodiacSign.CANCER == zodiacSign ? Integer.valueOf(R.string.users_zodiac_sign_cancer) : ZodiacSign.CAPRICORN == zodiacSign ? Integer.valueOf(R.string.users_zodiac_sign_capricorn)
                : ZodiacSign.GEMINI == zodiacSign ? Integer.valueOf(R.string.users_zodiac_sign_gemini) : ZodiacSign.LEO == zodiacSign ? Integer.valueOf(R.string.users_zodiac_sign_leo) : ZodiacSign.LIBRA == zodiacSign ? Integer.valueOf(R.string.users_zodiac_sign_libra) : ZodiacSign.PISCES == zodiacSign ? Integer.valueOf(R.string.users_zodiac_sign_pisces)
                        : ZodiacSign.SAGITTARIUS == zodiacSign ? Integer.valueOf(R.string.users_zodiac_sign_sagittarius) : ZodiacSign.SCORPIO == zodiacSign ? Integer.valueOf(R.string.users_zodiac_sign_scorpio) : ZodiacSign.TAURUS == zodiacSign ? Integer.valueOf(R.string.users_zodiac_sign_taurus) : ZodiacSign.VIRGO == zodiacSign ? Integer.valueOf(R.string.users_zodiac_sign_virgo) : null;
    }

    /**
     * The list must be non-null because it is iterated directly. Labels keep the list's order and
     * repeat if a constant is repeated, and StringUtils.appendIfNotEmpty is called with ", "
     * before each entry. The loop has no branch for OTHER; that label is handled after the loop.
     */
    public static String getProfilePiercings(Context context, List<Piercing> piercings) {
        StringBuilder sb = new StringBuilder();
        for (Piercing piercing : piercings) {
            StringUtils.appendIfNotEmpty(sb, ", ");
            if (Piercing.BELLY_BUTTON == piercing) {
                sb.append(context.getString(R.string.users_piercing_belly_button));
            } else if (Piercing.EAR == piercing) {
                sb.append(context.getString(R.string.users_piercing_ear));
            } else if (Piercing.NIPPLE == piercing) {
                sb.append(context.getString(R.string.users_piercing_nipple));
            } else if (Piercing.NOSE == piercing) {
                sb.append(context.getString(R.string.users_piercing_nose));
            } else if (Piercing.TONGUE == piercing) {
                sb.append(context.getString(R.string.users_piercing_tongue));
            } else if (Piercing.NONE == piercing) {
                sb.append(context.getString(R.string.users_piercing_none));
            }
        }

        // OTHER is appended once at the end, whatever its position in the list, so "Other" always
        // comes last; for example, [OTHER, EAR] gives the ear label followed by the other label.
        if (piercings.contains(Piercing.OTHER)) {
            StringUtils.appendIfNotEmpty(sb, ", ");
            sb.append(context.getString(R.string.users_piercing_other));
        }

        return sb.toString();
    }

    /**
     * An empty list returns null rather than "", so callers must handle null. Otherwise the output
     * order is fixed by the checks below, not by the list: [FRIENDSHIP, RELATIONSHIP] gives the
     * relationship label first. A constant listed twice still appears once because contains is
     * used.
     */
    public static String getProfileLookingForActivities(Context context, List<LookingFor> lookingForList) {
        if (lookingForList.isEmpty()) {
            return null;
        } else {
            StringBuilder sb = new StringBuilder();
            if (lookingForList.contains(LookingFor.RELATIONSHIP)) {
                sb.append(context.getString(R.string.users_looking_for_activity_relationship));
            }
            if (lookingForList.contains(LookingFor.FLIRTS_AND_ADVENTURES)) {
                StringUtils.appendIfNotEmpty(sb, ", ");
                sb.append(context.getString(R.string.users_looking_for_activity_flirts_and_adventures));
            }
            if (lookingForList.contains(LookingFor.ONLINE_CHATS)) {
                StringUtils.appendIfNotEmpty(sb, ", ");
                sb.append(context.getString(R.string.users_looking_for_activity_online_chats));
            }
            if (lookingForList.contains(LookingFor.CASUAL_SEX)) {
                StringUtils.appendIfNotEmpty(sb, ", ");
                sb.append(context.getString(R.string.users_looking_for_activity_casual_sex));
            }
            if (lookingForList.contains(LookingFor.FRIENDSHIP)) {
                StringUtils.appendIfNotEmpty(sb, ", ");
                sb.append(context.getString(R.string.users_looking_for_activity_friendship));
            }
            if (lookingForList.contains(LookingFor.JUST_LOOKING)) {
                StringUtils.appendIfNotEmpty(sb, ", ");
                sb.append(context.getString(R.string.users_looking_for_activity_just_looking));
            }
            return sb.toString();
        }
    }

    /**
     * The checks run in order: a null target gives the localized "na" text, a female target gives
     * the girls label, a "both" target gives the combined label, and any other value falls through
     * to the guys label.
     */
    public static String getLookingForGender(Context context, UserProfile profile) {
        TargetGender targetGender = profile.getTargetGender();
        return targetGender == null ? context.getString(R.string.na) : targetGender.isFemale() ? context.getString(R.string.search_criteria_target_gender_selection_girls)
                : targetGender.isBoth() ? context.getString(R.string.search_criteria_target_gender_selection_girls_guys)
                        : context.getString(R.string.search_criteria_target_gender_selection_guys);
    }

    /**
     * Maps seven education levels to their labels; a null or unlisted education returns null.
     */
    public static Integer getProfileEducationResId(Education education) {
        return Education.A_LEVELS == education ? Integer.valueOf(R.string.users_education_a_levels) : Education.APPRENTICESHIP == education ? Integer.valueOf(R.string.users_education_apprenticeship) : Education.BACHELOR == education ? Integer.valueOf(R.string.users_education_bachelor_degree) : Education.MASTER == education ? Integer.valueOf(R.string.users_education_master) : Education.MASTER_PHD == education ? Integer.valueOf(R.string.users_education_master_phd) : Education.PRIMARY == education ? Integer.valueOf(R.string.users_education_primary_school) : Education.SECONDARY == education ? Integer.valueOf(R.string.users_education_secondary_school) : null;
    }

    /**
     * Same pattern as the other mappers, with eight ethnicity constants and null for anything
     * else.
     */
    public static Integer getProfileEthnicityResId(Ethnicity ethnicity) {
        return Ethnicity.AFRICAN_AMERICAN == ethnicity ? Integer.valueOf(R.string.users_ethnicity_african_american) : Ethnicity.MIDDLE_EASTERN == ethnicity ? Integer.valueOf(R.string.users_ethnicity_middle_eastern) : Ethnicity.ASIAN == ethnicity ? Integer.valueOf(R.string.users_ethnicity_asian) : Ethnicity.WHITE_CAUCASIAN == ethnicity ? Integer.valueOf(R.string.users_ethnicity_white_caucasian) : Ethnicity.INDIAN == ethnicity ? Integer.valueOf(R.string.users_ethnicity_indian) : Ethnicity.HISPANIC_LATIN == ethnicity ? Integer.valueOf(R.string.users_ethnicity_hispanic_latin) : Ethnicity.MIXED == ethnicity ? Integer.valueOf(R.string.users_ethnicity_mixed) : Ethnicity.OTHERS == ethnicity ? Integer.valueOf(R.string.users_ethnicity_others) : null;
    }

    /**
     * Five frequency constants are mapped, from every day to never; a null or unlisted value
     * returns null.
     */
    public static Integer getProfileExercisingHabitResId(ExercisingHabit exercisingHabit) {
        return ExercisingHabit.EVERY_DAY == exercisingHabit ? Integer.valueOf(R.string.users_exercising_habit_every_day) : ExercisingHabit.FEW_WEEK == exercisingHabit ? Integer.valueOf(R.string.users_exercising_habit_few_week) : ExercisingHabit.FEW_MONTH == exercisingHabit ? Integer.valueOf(R.string.users_exercising_habit_few_month) : ExercisingHabit.RARELY == exercisingHabit ? Integer.valueOf(R.string.users_exercising_habit_rarely) : ExercisingHabit.NEVER == exercisingHabit ? Integer.valueOf(R.string.users_exercising_habit_never) : null;
    }

    /**
     * Unlike getProfilePiercings, this has no special case, so labels follow the list order
     * exactly and a repeated constant is repeated in the output. The list must be non-null because
     * it is iterated directly.
     */
    public static String getProfileTattoos(Context context, List<Tattoo> tattoos) {
        StringBuilder sb = new StringBuilder();
        for (Tattoo tattoo : tattoos) {
            StringUtils.appendIfNotEmpty(sb, ", ");
            if (Tattoo.LARGE_CONSPICUOUS == tattoo) {
                sb.append(context.getString(R.string.users_tattoo_large_conspicuous));
            } else if (Tattoo.LARGE_INCONSPICUOUS == tattoo) {
                sb.append(context.getString(R.string.users_tattoo_large_inconspicuous));
            } else if (Tattoo.NONE == tattoo) {
                sb.append(context.getString(R.string.users_tattoo_none));
            } else if (Tattoo.SMALL_CONSIPUOUS == tattoo) {
                sb.append(context.getString(R.string.users_tattoo_small_consipuous));
            } else if (Tattoo.SMALL_INCONSPICUOUS == tattoo) {
                sb.append(context.getString(R.string.users_tattoo_small_inconspicuous));
            }
        }
        return sb.toString();
    }

    /**
     * Returns the drinking label for the four listed habits, and null for a null or unlisted
     * value.
     */
    public static Integer getProfileDrinkingHabitResId(DrinkingHabit drinkingHabit) {
        return DrinkingHabit.DRINKER == drinkingHabit ? Integer.valueOf(R.string.users_drinking_habit_drinker) : DrinkingHabit.SOCIALLY == drinkingHabit ? Integer.valueOf(R.string.users_drinking_habit_socially) : DrinkingHabit.RARELY == drinkingHabit ? Integer.valueOf(R.string.users_drinking_habit_rarely) : DrinkingHabit.NEVER == drinkingHabit ? Integer.valueOf(R.string.users_drinking_habit_never) : null;
    }

    /**
     * Each label is resolved through the Context, so the output follows the device locale. Entries
     * keep the list's order with no sorting, and the list must be non-null because it is iterated
     * directly.
     */
    public static String getProfileKnownLanguages(Context context, List<KnownLanguage> languages) {
        StringBuilder sb = new StringBuilder();
        for (KnownLanguage language : languages) {
            StringUtils.appendIfNotEmpty(sb, ", ");
            if (KnownLanguage.ARABIC == language) {
                sb.append(context.getString(R.string.users_known_language_arabic));
            } else if (KnownLanguage.CHINESE == language) {
                sb.append(context.getString(R.string.users_known_language_chinese));
            } else if (KnownLanguage.DANISH == language) {
                sb.append(context.getString(R.string.users_known_language_danish));
            } else if (KnownLanguage.DUTCH == language) {
                sb.append(context.getString(R.string.users_known_language_dutch));
            } else if (KnownLanguage.ENGLISH == language) {
                sb.append(context.getString(R.string.users_known_language_english));
            } else if (KnownLanguage.FINNISH == language) {
                sb.append(context.getString(R.string.users_known_language_finnish));
            } else if (KnownLanguage.FRENCH == language) {
                sb.append(context.getString(R.string.users_known_language_french));
            } else if (KnownLanguage.GERMAN == language) {
                sb.append(context.getString(R.string.users_known_language_german));
            } else if (KnownLanguage.GREEK == language) {
                sb.append(context.getString(R.string.users_known_language_greek));
            } else if (KnownLanguage.HINDI == language) {
                sb.append(context.getString(R.string.users_known_language_hindi));
            } else if (KnownLanguage.ITALIAN == language) {
                sb.append(context.getString(R.string.users_known_language_italian));
            } else if (KnownLanguage.JAPANESE == language) {
                sb.append(context.getString(R.string.users_known_language_japanese));
            } else if (KnownLanguage.KOREAN == language) {
                sb.append(context.getString(R.string.users_known_language_korean));
            } else if (KnownLanguage.NORWEGIAN == language) {
                sb.append(context.getString(R.string.users_known_language_norwegian));
            } else if (KnownLanguage.POLISH == language) {
                sb.append(context.getString(R.string.users_known_language_polish));
            } else if (KnownLanguage.PORTUGUESE == language) {
                sb.append(context.getString(R.string.users_known_language_portuguese));
            } else if (KnownLanguage.RUSSIAN == language) {
                sb.append(context.getString(R.string.users_known_language_russian));
            } else if (KnownLanguage.SPANISH == language) {
                sb.append(context.getString(R.string.users_known_language_spanish));
            } else if (KnownLanguage.SWEDISH == language) {
                sb.append(context.getString(R.string.users_known_language_swedish));
            } else if (KnownLanguage.TAGALOG == language) {
                sb.append(context.getString(R.string.users_known_language_tagalog));
            } else if (KnownLanguage.THAI == language) {
                sb.append(context.getString(R.string.users_known_language_thai));
            } else if (KnownLanguage.TURKISH == language) {
                sb.append(context.getString(R.string.users_known_language_turkish));
            } else if (KnownLanguage.VIETNAMESE == language) {
                sb.append(context.getString(R.string.users_known_language_vietnamese));
            }
        }

        return sb.toString();
    }

    /**
     * When the user is offline the text is left as it was and only the colour changes; the view is
     * then made INVISIBLE rather than GONE, so it keeps its layout space and rows stay aligned.
     */
    public static void setOnlineStatusOnly(TextView onlineStatusView, UserProfileBasic profile) {
        if (profile.isOnline()) {
            onlineStatusView.setText(onlineStatusView.getContext().getString(R.string.users_online));
            onlineStatusView.setTextColor(onlineStatusView.getResources().getColor(R.color.ilove_green));
        } else {
            onlineStatusView.setTextColor(onlineStatusView.getResources().getColor(R.color.ilove_black));
        }
        // Visibility is set on both paths, so a reused view shown for an online user is hidden
        // again when bound to an offline one.
        onlineStatusView.setVisibility(profile.isOnline() ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Unlike setOnlineStatusOnly, this never changes visibility, so a view hidden by that method
     * stays hidden; it always writes text. Offline users get "<last online label>: <value>" in
     * gray, where the value is a relative-time resource when one exists, otherwise the formatted
     * last login, or "na" when that is null.
     */
    public static void setOnlineStatusVisible(TextView onlineStatusView, UserProfileBasic profile) {
        CharSequence onlineStatus;
        if (profile.isOnline()) {
            onlineStatus = onlineStatusView.getContext().getString(R.string.users_online);
            onlineStatusView.setTextColor(onlineStatusView.getResources().getColor(R.color.ilove_green));
        } else {
            int lastOnlineResId = DateUtils.getLastOnlineResId(profile.getLastLogin());
            // A result of 0 means DateUtils offered no resource for this login time, so the code
            // falls back to formatting the timestamp itself.
            if (lastOnlineResId != 0) {
                onlineStatus = onlineStatusView.getResources().getString(lastOnlineResId);
            } else {
                onlineStatus = profile.getLastLogin() == null ? onlineStatusView.getResources().getString(R.string.na) : DateUtils.formatLastLogin(profile.getLastLogin());
            }
            // The prefix comes from the R.string.users_last_online resource and is joined to the
            // value with ": ", so both parts are localized separately.
            onlineStatus = String.format("%s: %s", onlineStatusView.getResources().getText(R.string.users_last_online), onlineStatus);
            onlineStatusView.setTextColor(onlineStatusView.getResources().getColor(R.color.ilove_gray));
        }
        onlineStatusView.setText(onlineStatus);
    }

    /**
     * A null counter clears the view to "" rather than leaving its old text; otherwise the count
     * appears as a plain number.
     */
    public static void setSharedCounter(TextView sharedCounterView, SharedCounter sharedCounter) {
        String counterText = sharedCounter == null ? "" : String.valueOf(sharedCounter.getCount());
        sharedCounterView.setText(counterText);
    }

    /**
     * The minimum height is set before loading so list rows keep a fixed size while the image is
     * still loading. The placeholder is the male default when Gender.isMale is true for the
     * profile's gender, and the female default in every other case.
     */
    public static void setProfileImageForListResult(ImageView profileImageView, ProgressBar imageViewProgress, UserProfileBasic profile, ImageStyle imageStyle, int imageFixedHeight) {
        profileImageView.setMinimumHeight(imageFixedHeight); // fix height of image
        ImageUtils.loadProfileImageInto(profile, profileImageView, imageViewProgress, imageStyle, Gender.isMale(profile.getGender()) ? R.drawable.user_default_m_210x210
                : R.drawable.user_default_f_210x210);
    }
    
    /**
     * Any profile for which Gender.isMale is false gets the female silhouette, so it is the
     * fallback for every other gender value.
     */
    public static int getSilhouettePlaceHolder(UserProfileBasic profile) {
        return Gender.isMale(profile.getGender()) ? R.drawable.user_silhouette_male   : R.drawable.user_silhouette_female;
    }
    
    /**
     * Loads the picture URL directly through loadImageInto instead of passing the whole profile as
     * setProfileImageForListResult does, and uses the gender silhouette from
     * getSilhouettePlaceHolder as the placeholder.
     */
    public static void setProfileImageSilhouette(ImageView silhoueteView, ProgressBar imageViewProgress, UserProfileBasic profile, ImageStyle imageStyle) {
        // reserves space for the silhouette
        silhoueteView.setMinimumHeight(imageStyle.getWidth());
        // Both minimums come from the style's width, so the reserved box is square whatever aspect
        // ratio the loaded image has.
        silhoueteView.setMinimumWidth(imageStyle.getWidth());
        ImageUtils.loadImageInto(profile.getProfilePictureUrl(), silhoueteView, imageViewProgress, imageStyle, getSilhouettePlaceHolder(profile));
    }

    /**
     * A null profile leaves the current image untouched and hides the flag. A matched profile
     * shows the hearts icon even when it is also favorited; a favorited profile that is not
     * matched shows the star. Hiding uses INVISIBLE, so the flag keeps its layout space.
     */
    public static void setFavoriteFlag(ImageView mUserFavoriteFlag, UserProfileBasic profile) {
        if (profile != null) {
            mUserFavoriteFlag.setImageResource(profile.isMatched() ? R.drawable.passion_match_hearts_filled : R.drawable.profile_star_active);
        }
        mUserFavoriteFlag.setVisibility(profile != null && (profile.isFavorited() || profile.isMatched()) ? View.VISIBLE : View.INVISIBLE);
    }
}
