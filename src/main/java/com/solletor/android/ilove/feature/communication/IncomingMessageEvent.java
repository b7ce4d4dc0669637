/*
 * Carries one pushed message from the push handler to whatever screen is listening: subscribers
 * read its fields, and a screen that shows the message calls consume. Whoever posts the event
 * checks it afterwards and calls redirect, which turns an unhandled event into a notification
 * request sent to the push service. Because consumed is a plain mutable flag on the one instance,
 * every subscriber and the poster share it, and redirect also sets it.
 */
package com.solletor.android.ilove.feature.communication;

import android.content.Intent;

import com.solletor.android.ilove.app.ILoveFragmentActivity;
import com.solletor.android.ilove.service.gcm.GoogleCloudMessagingIntentService;
import com.obnerio.ilove.api.domain.ImageUri;
import com.obnerio.ilove.api.domain.communication.MessageType;

/**
 * A message pushed while the app runs, posted on the bus so that an open thread or inbox can show
 * it inline and consume it. An event nobody consumed is redirected: it goes back to the push
 * service as a NEW_MESSAGE with the redirect extra, which makes it a system notification.
 */
public class IncomingMessageEvent {

    private static final String GCM_RECEIVE_ACTION = "com.google.android.c2dm.intent.RECEIVE";

    private final int messageId;
    private final String from;
    private final String to;
    private final String body;
    private final MessageType type;
    private final ImageUri image;

    /**
     * Only ever goes from false to true, set by consume or redirect.
     */
    private boolean consumed;

    public IncomingMessageEvent(int messageId, String fromPermalink, String toPermalink, String body, MessageType type, ImageUri image) {
        this.messageId = messageId;
        this.from = fromPermalink;
        this.to = toPermalink;
        this.body = body;
        this.type = type;
        this.image = image;
    }

    public int getMessageId() {
        return messageId;
    }

    /**
     * Permalink of the sender.
     */
    public String getFrom() {
        return from;
    }

    /**
     * Permalink of the recipient (the current user).
     */
    public String getTo() {
        return to;
    }

    public String getBody() {
        return body;
    }

    public MessageType getType() {
        return type;
    }

    public ImageUri getImage() {
        return image;
    }

    public boolean isConsumed() {
        return consumed;
    }

    /**
     * Called by the screen that showed the message.
     */
    public void consume() {
        consumed = true;
    }

    /**
     * Hands an unconsumed message back to the push service as a notification; it counts as
     * consumed afterwards.
     */
    public void redirect(ILoveFragmentActivity activity) {
        // Setting consumed before building the intent makes any later redirect or consume on this
        // event do nothing.
        if (!consumed) {
            consumed = true;
            Intent intent = new Intent(GCM_RECEIVE_ACTION);
            // The explicit class sends the intent straight to the push service, not to any other
            // component that handles the action.
            intent.setClass(activity, GoogleCloudMessagingIntentService.class);
            intent.putExtra(GoogleCloudMessagingIntentService.INTENT_EXTRA_TAG, GoogleCloudMessagingIntentService.NEW_MESSAGE_TAG);
            // The id goes out as a String, e.g. 42 becomes "42"; type, image and recipient are not
            // forwarded.
            intent.putExtra(GoogleCloudMessagingIntentService.NEW_MESSAGE_ID_NAME, String.valueOf(messageId));
            intent.putExtra(GoogleCloudMessagingIntentService.NEW_MESSAGE_SENDER_PERMALINK, from);
            intent.putExtra(GoogleCloudMessagingIntentService.NEW_MESSAGE_TEXT_NAME, body);
            intent.putExtra(GoogleCloudMessagingIntentService.REDIRECT_NAME, true);
            activity.startService(intent);
        }
    }
}
