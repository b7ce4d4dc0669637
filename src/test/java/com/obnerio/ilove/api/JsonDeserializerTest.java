/*
 * Feeds JsonDeserializer.buildMyProfile one profile object shaped as the server sends it, then
 * checks how the raw values turn into domain values. The JSON uses single quotes, which org.json's
 * parser accepts, so the text needs no escaped quotes inside the Java string.
 */
package com.obnerio.ilove.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obnerio.ilove.api.domain.BodyType;
import com.obnerio.ilove.api.domain.Gender;
import com.obnerio.ilove.api.domain.ImageStyle;
import com.obnerio.ilove.api.domain.KnownLanguage;
import com.obnerio.ilove.api.domain.MyProfile;
import com.obnerio.ilove.api.domain.Piercing;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The own profile as the server sends it (edit.json): enum ids, interest bit ids, the picture
 * template, coordinates and a Facebook link without a token.
 */
@RunWith(RobolectricTestRunner.class)
public class JsonDeserializerTest {

    @Test
    public void readsMyProfileAsTheServerSendsIt() throws Exception {
        MyProfile profile = JsonDeserializer.buildMyProfile(new JSONObject("{"
                + "'id':7,'username':'Anna','permalink':'anna','age':29,'gender':'f','countryCode':'DE',"
                + "'profilePicture':'http://127.0.0.1:8089/img/:style/7.jpg','profile_picture_id':3,"
                + "'lastLogin':1330000000,'photos':[{},{}],'passions':{'count':4,'shared_count':1},"
                + "'lookingForGender':'1','bodyType':3,'smoker':null,'height':170,"
                + "'interests':{'piercings':[2,4,999],'looking_for_activities':[],'tattoos':[],'known_languages':[16,64]},"
                + "'coordinates':{'latitude':52.5,'longitude':13.4},'fb_auth_infos':{'has_access_token':false}}"));

        // The code 'f' becomes FEMALE, the bodyType number becomes PETITE, and a JSON null smoker
        // gives no habit at all instead of a default.
        assertEquals(Gender.FEMALE, profile.getGender());
        assertEquals(BodyType.PETITE, profile.getBodyType());
        assertNull(profile.getSmokingHabit());
        // The test expects piercing ids 2 and 4 to give two values in that order, and the unknown
        // id 999 to be left out without failing the read.
        assertEquals(Arrays.asList(Piercing.BELLY_BUTTON, Piercing.EAR), profile.getPiercings());
        assertEquals(Arrays.asList(KnownLanguage.ENGLISH, KnownLanguage.FRENCH), profile.getKnownLanguages());
        // The template's ':style' part is replaced by the style's name only when a URL is asked
        // for with that style.
        assertEquals("http://127.0.0.1:8089/img/user_profile_big/7.jpg",
                profile.getProfilePictureUrl().toURI(ImageStyle.USER_PROFILE_BIG).toString());
        assertEquals(Double.valueOf(52.5), profile.getLatitude());
        // A Facebook block whose has_access_token is false gives no auth info.
        assertNull(profile.getFacebookAuthInfo());
    }
}
