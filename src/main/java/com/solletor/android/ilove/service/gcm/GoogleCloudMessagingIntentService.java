/*
 * Receives push messages from Google Cloud Messaging, turns each into a system notification, a bus
 * event or a stored flag, and keeps the device's push registration in step with the backend.
 * onMessage first checks that a user is logged in and is the addressee, then picks a handler by
 * the message's "tag" extra, compared without regard to case. Handlers that need more data fetch a
 * profile or post through CurrentUser and build the notification in the async callback, so that
 * work happens after onMessage has returned. Every notification goes through showNotification,
 * whose click is a broadcast intent carrying the target activity class. Chat messages without a
 * redirect go out on the Otto bus first, and fall back to a notification through onDeadEvent when
 * nothing subscribes.
 */
package com.solletor.android.ilove.service.gcm;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationCompat.Builder;
import android.util.Log;

import com.solletor.android.ilove.R;
import com.solletor.android.ilove.api.AsyncCallback;
import com.solletor.android.ilove.config.ExceptionNotifier;
import com.solletor.android.ilove.domain.CurrentUser;
import com.solletor.android.ilove.feature.Interceptors;
import com.solletor.android.ilove.feature.MainActivity;
import com.solletor.android.ilove.feature.SideNavigationNotificationEvent;
import com.solletor.android.ilove.feature.communication.CommunicationThreadActivity;
import com.solletor.android.ilove.feature.communication.IncomingMessageEvent;
import com.solletor.android.ilove.feature.matches.MatchesFragment;
import com.solletor.android.ilove.feature.profile.ProfileActivity;
import com.solletor.android.ilove.feature.profile.posts.PostOverviewActivity;
import com.solletor.android.ilove.feature.visitors.VisitorsFragment;
import com.solletor.android.ilove.freemium.CreditsDetailsActivityHost;
import com.solletor.android.ilove.ui.userprofile.UserProfilePresenter;
import com.solletor.android.ilove.util.ApplicationUtils;
import com.solletor.android.ilove.util.ImageUtils;
import com.solletor.android.ilove.util.SharedPreferenceUtils;
import com.solletor.android.ilove.util.StringUtils;
import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.obnerio.ilove.api.domain.ImageStyle;
import com.obnerio.ilove.api.domain.ImageUri;
import com.obnerio.ilove.api.domain.MyProfile;
import com.obnerio.ilove.api.domain.UserProfileBasic;
import com.obnerio.ilove.api.domain.UserProfileDetail;
import com.obnerio.ilove.api.domain.communication.MessageType;
import com.obnerio.ilove.api.login.LoggedUser;
import com.obnerio.ilove.api.posts.Post;
import com.squareup.otto.Bus;
import com.squareup.otto.DeadEvent;
import com.squareup.otto.Subscribe;

import java.io.Serializable;
import java.net.URI;
import java.util.concurrent.atomic.AtomicInteger;

public class GoogleCloudMessagingIntentService extends GCMBaseIntentService {

    /**
     * Source of PendingIntent request codes; it starts at zero in each process and wraps to
     * negative values after Integer.MAX_VALUE, since getAndIncrement does not check for overflow.
     */
    private static final AtomicInteger requestCode = new AtomicInteger();

    /**
     * Key of the intent extra whose value selects the handler in onMessage; the values are the
     * *_TAG constants below.
     */
    public static final String INTENT_EXTRA_TAG = "tag";

    /**
     * Public so that intents can be rebuilt with this tag, as onDeadEvent does; it also serves as
     * the notification tag for chat notifications.
     */
    public static final String NEW_MESSAGE_TAG = "NEW_MESSAGE";
    private static final String INCOMING_MESSAGE_TAG = "INCOMING_MESSAGE";
    private static final String NEW_VISITOR_TAG = "NEW_VISITOR";
    private static final String CREDITS_EARN_TAG = "CREDITS_EARN";
    private static final String COMMENT_POST_TAG = "COMMENT_POST";
    private static final String LOVE_POST_TAG = "LOVE_POST";
    private static final String HOTTIE_ONLINE_TAG = "HOTTIE_ONLINE";
    private static final String HOTTIE_PROFILE_UPDATE_TAG = "HOTTIE_PROFILE_UPDATE";
    private static final String SUBSCRIPTION_EXPIRED_TAG = "SUBSCRIPTION_EXPIRED";
    private static final String NEW_INAPP_NOTIFICATION_TAG = "NEW_INAPP_NOTIF";
    private static final String CUSTOM_NOTIFICATION_TAG = "CUSTOM_NOTIF";
    private static final String ITS_A_MATCH_TAG = "ITS_A_MATCH";

    // GCM extras:
    public static final String NEW_MESSAGE_ID_NAME = "message_id";

    /**
     * Sender permalink, used by the message handlers to fetch the sender's profile and by
     * IncomingMessageEvent as the "from" side.
     */
    public static final String NEW_MESSAGE_SENDER_PERMALINK = "sender_permalink";
    public static final String NEW_MESSAGE_TEXT_NAME = "message_text";
    /**
     * The handler reads only whether this extra is present, never its value: with it a chat
     * message becomes a system notification, without it a bus event.
     */
    public static final String REDIRECT_NAME = "redirect";

    /**
     * Registers with the bus as soon as a base context exists, so onDeadEvent can receive events
     * posted while the service lives; a failure is only logged, which leaves the service running
     * without the dead-event fallback.
     */
    @Override
    protected void attachBaseContext(final Context base) {
        super.attachBaseContext(base);
        try {
            ApplicationUtils.getBus(base).register(this);
        } catch (Throwable t) {
            Log.w("iLOVE", "Bus-registering fail!", t);
        }
    }

    /**
     * Unregisters after the base class has torn down; failure, for example when registration never
     * succeeded, is logged and not rethrown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            ApplicationUtils.getBus(getApplicationContext()).unregister(this);
        } catch (Throwable t) {
            Log.w("iLOVE", "Bus-unregistering fail!", t);
        }
    }

    /**
     * Exactly one sender id is used, read from the application configuration each time it is asked
     * for.
     */
    @Override
    protected String[] getSenderIds(Context context) {
        return new String[]{ApplicationUtils.getGoogleCloudMessagingSenderId(context)};
    }

    /**
     * Errors are only logged; no retry or user feedback happens here.
     */
    @Override
    protected void onError(Context context, String errorId) {
        Log.e("iLOVE", String.format("GCM-onError:%s", errorId));
    }

    /**
     * Message comes and should be handled
     */
    @Override
    protected void onMessage(Context context, Intent intent) {
        // Dumps all extras to the debug log before any checks, including messages that are dropped
        // later.
        Log.d("iLOVE", String.valueOf(intent.getExtras()));
        try {
            // Both the login and the recipient checks read the same LoggedUser instance, so they
            // see one consistent user.
            LoggedUser loggedUser = getLoggedUser();
            if (isLogged(loggedUser) && isRecipient(loggedUser, intent)) {
                String tag = intent.getStringExtra(INTENT_EXTRA_TAG);
                // Receiving is tracked before dispatch, so a tag that no branch matches is still
                // tracked.
                trackMessage(context, tag);
                if (NEW_MESSAGE_TAG.equalsIgnoreCase(tag)) {
                    // Example: tag "new_message" with a "redirect" extra shows a system
                    // notification and flags the side navigation; the same tag without it posts an
                    // IncomingMessageEvent so an open chat screen can take it.
                    if (intent.hasExtra(REDIRECT_NAME)) {
                        notifyNewMessage(context, intent);
                        notifyFlashIcon();
                    } else {
                        notifyIncomingMessage(context, intent);
                    }
                } else if (INCOMING_MESSAGE_TAG.equalsIgnoreCase(tag)) {
                    notifyIncomingMessage(context, intent);
                } else if (CREDITS_EARN_TAG.equalsIgnoreCase(tag)) {
                    notifyCreditsEarn(context, intent);
                } else if (NEW_VISITOR_TAG.equalsIgnoreCase(tag)) {
                    notifyNewVisitor(context, intent);
                } else if (COMMENT_POST_TAG.equalsIgnoreCase(tag)) {
                    notifyCommentPost(context, intent);
                } else if (LOVE_POST_TAG.equalsIgnoreCase(tag)) {
                    notifyLovePost(context, intent);
                } else if (HOTTIE_ONLINE_TAG.equalsIgnoreCase(tag)) {
                    notifyHottieOnline(context, intent);
                } else if (HOTTIE_PROFILE_UPDATE_TAG.equalsIgnoreCase(tag)) {
                    notifyHottieProfileUpdate(context, intent);
                } else if (SUBSCRIPTION_EXPIRED_TAG.equalsIgnoreCase(tag)) {
                    notifySubscriptionExpired(context);
                } else if (NEW_INAPP_NOTIFICATION_TAG.equalsIgnoreCase(tag)) {
                    notifyNewInAppNotification(context, intent);
                } else if (CUSTOM_NOTIFICATION_TAG.equalsIgnoreCase(tag)) {
                    notifyCustomNotification(context, intent);
                } else if (ITS_A_MATCH_TAG.equalsIgnoreCase(tag)) {
                    notifyItsAMatch(context, intent);
                }
            }
        } catch (Throwable t) {
            // Only synchronous failures land here; exceptions inside the async callbacks started
            // by the handlers run later and are not caught by this block.
            getExceptionNotifier().notify(t);
        }
    }

    /**
     * registered on Google Cloud Messaging service, now register on my service
     */
    @Override
    protected void onRegistered(Context context, String registrationId) {
        Log.d("iLOVE", String.format("GCM-onRegistered:%s", registrationId));
        // An empty id is ignored and nothing is sent to the backend.
        if (StringUtils.isNotEmpty(registrationId)) {
            getCurrentUser().notificationRegister(registrationId, new AsyncCallback<Boolean>(context) {
                @Override
                public void onSuccess(Boolean result) {
                    // The registered-on-server flag is set only when the backend call succeeds, so
                    // a failed call leaves it unset.
                    GCMRegistrar.setRegisteredOnServer(getContext(), true);
                }
            });
        }
    }

    /**
     * Unregistered on Google Cloud Messaging service, now unregister on my service
     */
    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Log.d("iLOVE", String.format("GCM-onUnregistered:%s", registrationId));
        // Mirrors onRegistered: the backend is told first, and the flag is cleared only on
        // success.
        if (StringUtils.isNotEmpty(registrationId)) {
            getCurrentUser().notificationUnregister(registrationId, new AsyncCallback<Boolean>(context) {
                @Override
                public void onSuccess(Boolean result) {
                    GCMRegistrar.setRegisteredOnServer(getContext(), false);
                }
            });
        }
    }

    /**
     * Fetches the sender's profile and, once it arrives, shows a chat notification titled with the
     * sender's name whose click opens CommunicationThreadActivity with that profile; nothing
     * happens when the permalink is empty.
     */
    private void notifyNewMessage(final Context context, final Intent intent) {
        String permalink = intent.getStringExtra(NEW_MESSAGE_SENDER_PERMALINK);
        if (StringUtils.isNotEmpty(permalink)) {
            getCurrentUser().detailsOf(permalink, new AsyncCallback<UserProfileDetail>(context) {
                @Override
                public void onSuccess(UserProfileDetail profile) {
                    super.onSuccess(profile);
                    // The message text is passed through StringUtils.truncate with a limit of 30
                    // before it becomes the notification text.
                    Builder builder = newNotificationBuilder(getContext(),
                            getString(R.string.notification_new_message_from, UserProfilePresenter.getProfileName(profile)),
                            StringUtils.truncate(intent.getStringExtra(NEW_MESSAGE_TEXT_NAME), 30));
                    setLargeIconWithProfilePicture(builder, getContext(), profile);
                    Intent notificationIntent = newBroadcastIntent(CommunicationThreadActivity.class, profile);
                    // The sender's profile id is the notification id under NEW_MESSAGE_TAG, so a
                    // second message from the same sender replaces the first notification instead
                    // of adding another.
                    showNotification(getContext(), NEW_MESSAGE_TAG, profile.getId(), builder, notificationIntent);
                }
            });
        }
    }

    /**
     * Posts an IncomingMessageEvent on the bus instead of showing anything; if no subscriber takes
     * it, Otto wraps it in a DeadEvent and onDeadEvent may turn it into a notification.
     */
    private void notifyIncomingMessage(final Context context, final Intent intent) {
        String permalink = intent.getStringExtra(NEW_MESSAGE_SENDER_PERMALINK);
        // may be missing, then -1
        int id = StringUtils.toInteger(intent.getStringExtra(NEW_MESSAGE_ID_NAME), -1);
        if (StringUtils.isNotEmpty(permalink)) {
            // "type" and "image_url" are optional; with no image URL the event carries an ImageUri
            // wrapping a null URI.
            String messageType = intent.getStringExtra("type");
            String imageUrl = intent.getStringExtra("image_url");
            URI uri = StringUtils.isEmpty(imageUrl) ? null : URI.create(imageUrl);
            // The recipient side of the event is the current user's own permalink.
            IncomingMessageEvent event =
                    new IncomingMessageEvent(id, permalink, getCurrentUser().getPermalink(),
                            intent.getStringExtra(NEW_MESSAGE_TEXT_NAME),
                            MessageType.get(messageType), new ImageUri(uri));
            postEvent(context, event);
        }
    }

    /**
     * Shows a "credits earned" notification when "credits_earn" converts to a number, and silently
     * skips the message otherwise.
     */
    private void notifyCreditsEarn(final Context context, final Intent intent) {
        Integer creditsEarn = StringUtils.toInteger(intent.getStringExtra("credits_earn"));
        if (creditsEarn != null) {
            Builder builder = newNotificationBuilder(context,
                    getString(R.string.credits_earned_well_done),
                    getString(R.string.credits_earned_have_fun, creditsEarn));
            builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.nav_panel_credits));
            Intent notificationIntent = newBroadcastIntent(CreditsDetailsActivityHost.class);
            // The interception source records that the credits screen was reached from this push
            // type.
            notificationIntent.putExtra("interception_source", Interceptors.PUSH_NOTIFICATION_INTERCEPTOR(CREDITS_EARN_TAG));
            // Using the user's own profile id means only one credits-earned notification is shown
            // at a time; a newer one replaces it.
            showNotification(context, CREDITS_EARN_TAG, getMyProfileId(), builder, notificationIntent);
        }
    }

    /**
     * A visitor's profile is fetched first and the notification is shown only if that fetch
     * succeeds; its click opens MainActivity on the visitors screen.
     */
    private void notifyNewVisitor(final Context context, final Intent intent) {
        String permalink = intent.getStringExtra("visitor_permalink");
        if (StringUtils.isNotEmpty(permalink)) {
            getCurrentUser().detailsOf(permalink, new AsyncCallback<UserProfileDetail>(context) {
                @Override
                public void onSuccess(UserProfileDetail profile) {
                    super.onSuccess(profile);
                    Builder builder = newNotificationBuilder(context,
                            getString(R.string.push_notification_new_visitor),
                            getString(R.string.push_notification_new_visitor_sub));
                    Intent notificationIntent = newBroadcastIntent(MainActivity.class);
                    notificationIntent.putExtra("target", VisitorsFragment.class);
                    // All visitor notifications share one id, the user's own profile id, so
                    // repeated visits collapse into a single entry.
                    showNotification(context, NEW_VISITOR_TAG, getMyProfileId(), builder, notificationIntent);
                }
            });
        }
    }

    /**
     * Fetches the commented post and notifies only for image posts; the click opens
     * PostOverviewActivity for the user's own profile, starting at the commented image.
     */
    private void notifyCommentPost(final Context context, final Intent intent) {
        Integer postId = StringUtils.toInteger(intent.getStringExtra("post_id"));
        if (postId != null) {
            getCurrentUser().postRetrieve(postId, new AsyncCallback<Post>(context) {
                @Override
                public void onSuccess(Post post) {
                    super.onSuccess(post);
                    // only photo posts are notified
                    if (post.isImageType()) {
                        Builder builder = newNotificationBuilder(context,
                                getString(R.string.push_notification_comment_photo, intent.getStringExtra("author_username")), null);
                        Intent notificationIntent =
                                newBroadcastIntent(PostOverviewActivity.class, getCurrentUser().getMyProfile());
                        notificationIntent.putExtra("initialImageId", post.getImage().getId());
                        // The image id is the notification id, so comments on the same photo
                        // replace each other while different photos get separate notifications.
                        showNotification(context, COMMENT_POST_TAG, post.getImage().getId(), builder, notificationIntent);
                    }
                }
            });
        }
    }

    /**
     * Same flow as notifyCommentPost, but with the "lover_username" extra and the LOVE_POST tag,
     * so love and comment notifications for one photo can both be shown.
     */
    private void notifyLovePost(final Context context, final Intent intent) {
        Integer postId = StringUtils.toInteger(intent.getStringExtra("post_id"));
        if (postId != null) {
            getCurrentUser().postRetrieve(postId, new AsyncCallback<Post>(context) {
                @Override
                public void onSuccess(Post post) {
                    super.onSuccess(post);
                    // only photo posts are notified
                    if (post.isImageType()) {
                        Builder builder = newNotificationBuilder(context,
                                getString(R.string.push_notification_love_photo, intent.getStringExtra("lover_username")), null);
                        Intent notificationIntent =
                                newBroadcastIntent(PostOverviewActivity.class, getCurrentUser().getMyProfile());
                        notificationIntent.putExtra("initialImageId", post.getImage().getId());
                        showNotification(context, LOVE_POST_TAG, post.getImage().getId(), builder, notificationIntent);
                    }
                }
            });
        }
    }

    /**
     * Notifies that a favorited profile came online; the fetched profile supplies the large icon
     * and the profile screen opened on click, while the title uses the username from the extras.
     */
    private void notifyHottieOnline(final Context context, final Intent intent) {
        String permalink = intent.getStringExtra("favorited_permalink");
        if (StringUtils.isNotEmpty(permalink)) {
            getCurrentUser().detailsOf(permalink, new AsyncCallback<UserProfileDetail>(context) {
                @Override
                public void onSuccess(UserProfileDetail profile) {
                    super.onSuccess(profile);
                    Builder builder = newNotificationBuilder(getContext(),
                            getString(R.string.push_notification_hottie_online, intent.getStringExtra("favorited_username")),
                            getString(R.string.push_notification_hottie_online_sub));
                    setLargeIconWithProfilePicture(builder, getContext(), profile);
                    Intent notificationIntent = newBroadcastIntent(ProfileActivity.class, profile);
                    showNotification(getContext(), HOTTIE_ONLINE_TAG, profile.getId(), builder, notificationIntent);
                }
            });
        }
    }

    /**
     * Same flow as notifyHottieOnline under its own tag, so an online and a profile-update
     * notification for the same profile id can be shown side by side.
     */
    private void notifyHottieProfileUpdate(final Context context, final Intent intent) {
        String permalink = intent.getStringExtra("favorited_permalink");
        if (StringUtils.isNotEmpty(permalink)) {
            getCurrentUser().detailsOf(permalink, new AsyncCallback<UserProfileDetail>(context) {
                @Override
                public void onSuccess(UserProfileDetail profile) {
                    super.onSuccess(profile);
                    Builder builder = newNotificationBuilder(getContext(),
                            getString(R.string.push_notification_hottie_profile_update, intent.getStringExtra("favorited_username")),
                            getString(R.string.push_notification_hottie_profile_update_sub));
                    setLargeIconWithProfilePicture(builder, getContext(), profile);
                    Intent notificationIntent = newBroadcastIntent(ProfileActivity.class, profile);
                    showNotification(getContext(), HOTTIE_PROFILE_UPDATE_TAG, profile.getId(), builder, notificationIntent);
                }
            });
        }
    }

    /**
     * Needs no extras; the notification leads to the credits screen with its own interception
     * source and, like credits-earned, uses the user's own profile id.
     */
    private void notifySubscriptionExpired(Context context) {
        Builder builder = newNotificationBuilder(context,
                getString(R.string.push_notification_sub_expired),
                getString(R.string.push_notification_sub_expired_sub));
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.nav_panel_credits));
        Intent notificationIntent = newBroadcastIntent(CreditsDetailsActivityHost.class);
        notificationIntent.putExtra("interception_source", Interceptors.PUSH_NOTIFICATION_INTERCEPTOR(SUBSCRIPTION_EXPIRED_TAG));
        showNotification(context, SUBSCRIPTION_EXPIRED_TAG, getMyProfileId(), builder, notificationIntent);
    }

    /**
     * Produces no system notification; it only reloads the user's profile and then raises the
     * side-navigation flag and event.
     */
    private void notifyNewInAppNotification(final Context context, final Intent intent) {
        String type = intent.getStringExtra("type");
        if (NEW_MESSAGE_TAG.equalsIgnoreCase(type)) {
            // chat notifications are skipped here
        } else {
            // refresh my profile, then flag the side navigation
            getCurrentUser().myProfile(true, new AsyncCallback<MyProfile>(context) {
                @Override
                public void onSuccess(MyProfile result) {
                    super.onSuccess(result);
                    // The flag is saved before the event is posted, so a subscriber reading the
                    // preference on the event sees it already set.
                    SharedPreferenceUtils.saveNotificationFlashIconState(getContext(), true);
                    fireSideNavigationNotificationEvent(getContext());
                }
            });
        }
    }

    /**
     * Posts an empty marker event; subscribers decide how to refresh the side navigation.
     */
    private void fireSideNavigationNotificationEvent(Context context) {
        postEvent(context, new SideNavigationNotificationEvent());
    }

    /**
     * onMessage runs on the service's worker thread while Otto's default bus only accepts posts on
     * the main thread, so the post is handed to a main-looper Handler and happens later, after
     * this method returns.
     */
    private void postEvent(final Context context, final Object event) {
        Handler handler = new Handler(Looper.getMainLooper());
        final Bus bus = ApplicationUtils.getBus(context);
        handler.post(new Runnable() {
            @Override
            public void run() {
                bus.post(event);
            }
        });
    }

    /**
     * Shows a notification with free title and text from the push; it needs at least one of the
     * two to be non-empty.
     */
    private void notifyCustomNotification(final Context context, final Intent intent) {
        String title = intent.getStringExtra("title");
        String text = intent.getStringExtra("text");
        String destination = intent.getStringExtra("destination");
        if (StringUtils.isNotEmpty(title) || StringUtils.isNotEmpty(text)) {
            Builder builder = newNotificationBuilder(context, title, text);
            Intent notificationIntent = getCustomIntentFromDestination(destination);
            // Example: destination "matches" gives tag "CUSTOM_NOTIF/matches"; a missing
            // destination gives "CUSTOM_NOTIF/null".
            String tag = String.format("%s/%s", CUSTOM_NOTIFICATION_TAG, destination);
            // trackMessage skips this push type, so receiving is tracked here with the
            // destination-qualified tag.
            PushNotificationTracking.trackReceiving(context, tag);
            PushNotificationTracking.trackOpening(notificationIntent, tag);
            // The fixed id 0 means a new custom notification always replaces the previous one.
            showNotification(context, CUSTOM_NOTIFICATION_TAG, 0, builder, notificationIntent);
        }
    }

    /**
     * Announces a new match; as with the favorite handlers, the other user's profile supplies the
     * icon and the profile screen opened on click.
     */
    private void notifyItsAMatch(final Context context, final Intent intent) {
        String permalink = intent.getStringExtra("other_permalink");
        if (StringUtils.isNotEmpty(permalink)) {
            getCurrentUser().detailsOf(permalink, new AsyncCallback<UserProfileDetail>(context) {
                @Override
                public void onSuccess(UserProfileDetail profile) {
                    super.onSuccess(profile);
                    Builder builder = newNotificationBuilder(getContext(),
                            getString(R.string.push_notification_its_a_match, intent.getStringExtra("other_username")), null);
                    setLargeIconWithProfilePicture(builder, getContext(), profile);
                    Intent notificationIntent = newBroadcastIntent(ProfileActivity.class, profile);
                    showNotification(getContext(), ITS_A_MATCH_TAG, profile.getId(), builder, notificationIntent);
                }
            });
        }
    }

    /**
     * Title or text may be null; callers pass null text for one-line notifications.
     */
    private Builder newNotificationBuilder(Context context, String contentTitle, String contentText) {
        return new NotificationCompat.Builder(context).setContentTitle(contentTitle).setContentText(contentText);
    }

    /**
     * Only the image cache is consulted, so no network request is made; when the lookup yields
     * null the notification simply has no large icon.
     */
    private void setLargeIconWithProfilePicture(Builder builder, Context context, UserProfileBasic profile) {
        Bitmap bitmap = ImageUtils.loadFromCacheOnly(context, profile.getProfilePictureUrl(), ImageStyle.USER_PROFILE_THUMB);
        if (bitmap != null) {
            builder.setLargeIcon(bitmap);
        }
    }

    /**
     * Logged in means a LoggedUser with a profile that has an id.
     */
    private boolean isLogged(LoggedUser loggedUser) {
        return getLoggedUserId(loggedUser) != null;
    }

    /**
     * Takes "recipient_id", or "favoriter_id" when that yields -1. Example: recipient_id "42"
     * passes for logged user 42 and fails for user 7. When both yield -1 the message counts as
     * addressed to anyone logged in.
     */
    private boolean isRecipient(LoggedUser loggedUser, Intent intent) {
        int recipientId = StringUtils.toInteger(intent.getStringExtra("recipient_id"), -1);
        if (recipientId == -1) {
            // fall back to the favoriter id
            recipientId = StringUtils.toInteger(intent.getStringExtra("favoriter_id"), -1);
        }

        Integer loggedUserId = getLoggedUserId(loggedUser);
        return recipientId == -1 || (loggedUserId != null && loggedUserId.intValue() == recipientId);
    }

    /**
     * Throws if CurrentUser holds no profile; in a synchronous handler that is caught by
     * onMessage, in an async callback it is not.
     */
    private int getMyProfileId() {
        return getCurrentUser().getMyProfile().getId();
    }

    private CurrentUser getCurrentUser() {
        return ApplicationUtils.getInstance(getApplicationContext(), CurrentUser.class);
    }

    /**
     * Returns null when either the user or their profile is missing, which isLogged and
     * isRecipient treat as not logged in.
     */
    private Integer getLoggedUserId(LoggedUser loggedUser) {
        return loggedUser == null || loggedUser.getProfile() == null ? null : loggedUser.getProfile().getId();
    }

    private LoggedUser getLoggedUser() {
        return ApplicationUtils.getInstance(getApplicationContext(), LoggedUser.class);
    }

    private ExceptionNotifier getExceptionNotifier() {
        return ApplicationUtils.getInstance(getApplicationContext(), ExceptionNotifier.class);
    }

    /**
     * Finishes every notification the same way: timestamp, small icon, removed on tap, default
     * sound, and a broadcast PendingIntent. The tag plus id pair identifies the notification, so a
     * later call with the same pair replaces the earlier one, and setOnlyAlertOnce keeps that
     * replacement from sounding again while it is still shown.
     */
    private void showNotification(Context context, String tag, int id, Builder builder, Intent notificationIntent) {
        builder.setWhen(System.currentTimeMillis());
        builder.setSmallIcon(R.drawable.launcher);
        builder.setAutoCancel(true);
        builder.setOnlyAlertOnce(true);
        builder.setSound(getNotificationSound());
        // tracking - opening
        PushNotificationTracking.trackOpening(notificationIntent, tag);
        // A fresh request code keeps each notification's PendingIntent distinct, so tapping an
        // older notification still delivers its own extras instead of those of the newest one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, nextRequestCode(), notificationIntent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        getNotificationManager().notify(tag, id, builder.getNotification());
    }

    private Uri getNotificationSound() {
        return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    }

    private NotificationManager getNotificationManager() {
        return ApplicationUtils.getInstance(getApplicationContext(), NotificationManager.class);
    }

    /**
     * Any destination starting with "http" (so https too) gives a broadcast with only the
     * destination extra and no activity class; a null or other destination opens MainActivity on
     * the matches screen.
     */
    private Intent getCustomIntentFromDestination(String destination) {
        Intent intent;
        if (destination != null && destination.startsWith("http")) {
            intent = newBroadcastIntent();
            intent.putExtra("destination", destination);
        } else {
            intent = newBroadcastIntent(MainActivity.class);
            intent.putExtra("target", MatchesFragment.class);
        }
        return intent;
    }

    /**
     * Every notification click is delivered as a broadcast with this action; the target activity
     * and its data travel as extras for whatever receiver handles that action.
     */
    private Intent newBroadcastIntent() {
        return new Intent("com.solletor.android.ilove.service.gcm.NOTIFICATION_CLICK");
    }

    private Intent newBroadcastIntent(Class<? extends Activity> activityClass) {
        return newBroadcastIntent(activityClass, null);
    }

    /**
     * The activity class is stored as a Serializable extra under "activityClass"; the optional
     * object goes under "eXtrA" and is left out when null.
     */
    private Intent newBroadcastIntent(Class<? extends Activity> activityClass, Serializable extra) {
        Intent intent = newBroadcastIntent();
        intent.putExtra("activityClass", activityClass);
        if (extra != null) {
            intent.putExtra("eXtrA", extra);
        }
        return intent;
    }

    /**
     * Unlike the case-insensitive dispatch in onMessage, the check here is exact, so only these
     * exact spellings skip tracking; notifyCustomNotification tracks its own receiving.
     */
    private void trackMessage(Context context, String tag) {
        // block some types
        if (!NEW_INAPP_NOTIFICATION_TAG.equals(tag) && !CUSTOM_NOTIFICATION_TAG.equals(tag)) {
            PushNotificationTracking.trackReceiving(context, tag);
        }
    }

    // unique request code per pending intent
    private int nextRequestCode() {
        return requestCode.getAndIncrement();
    }

    /**
     * Otto delivers an event that had no subscriber wrapped in a DeadEvent; an
     * IncomingMessageEvent arriving here therefore found no chat screen to take it.
     */
    @Subscribe
    public void onDeadEvent(DeadEvent event) {
        if (event.event instanceof IncomingMessageEvent) {
            IncomingMessageEvent incomingMessageEvent = (IncomingMessageEvent) event.event;
            // When the event reports it was not consumed, an intent is rebuilt with the
            // new-message tag, sender and text so notifyNewMessage can show the usual chat
            // notification; no redirect extra is needed because the handler is called directly.
            if (!incomingMessageEvent.isConsumed()) {
                Intent intent = new Intent();
                intent.putExtra(GoogleCloudMessagingIntentService.INTENT_EXTRA_TAG, GoogleCloudMessagingIntentService.NEW_MESSAGE_TAG);
                intent.putExtra(GoogleCloudMessagingIntentService.NEW_MESSAGE_SENDER_PERMALINK, incomingMessageEvent.getFrom());
                intent.putExtra(GoogleCloudMessagingIntentService.NEW_MESSAGE_TEXT_NAME, incomingMessageEvent.getBody());
                notifyNewMessage(getApplicationContext(), intent);
            }
        }
    }

    /**
     * Same flag and event as the in-app notification path, used right after a redirected chat
     * notification.
     */
    private void notifyFlashIcon() {
        SharedPreferenceUtils.saveNotificationFlashIconState(getApplicationContext(), true);
        fireSideNavigationNotificationEvent(getApplicationContext());
    }
}
