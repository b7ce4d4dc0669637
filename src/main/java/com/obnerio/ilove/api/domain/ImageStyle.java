/*
 * Lists the server's image sizes with their template codes and pixel widths; toString yields the
 * code that ImageUri puts in place of ":style", and getBestImageStyleFor picks a style for a
 * display width.
 */
package com.obnerio.ilove.api.domain;

/**
 * Image sizes the server renders; the style's code replaces the ":style" placeholder of an image
 * URL, and its width is the size in pixels.
 */
public enum ImageStyle {
    USER_PROFILE_THUMB("user_profile_thumb", 150),
    USER_PROFILE("user_profile", 210),
    USER_PROFILE_BIG("user_profile_big", 380),
    PHOTO_GALLERY("photo_gallery", 640);

    private final String code;
    private final int width;

    ImageStyle(String code, int width) {
        this.code = code;
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public String toString() {
        return code;
    }

    /**
     * The smallest style at least as wide as the given width, so the image is never scaled up;
     * a width wider than every style gives the widest one.
     */
    public static ImageStyle getBestImageStyleFor(int widthPx) {
        // Starting from the widest style is what makes it the fallback, so any new, wider style
        // would have to become this starting value.
        ImageStyle best = PHOTO_GALLERY;
        for (ImageStyle style : values()) {
            // For 200: THUMB (150) is too narrow, USER_PROFILE (210) fits and is narrower than
            // 640, and BIG (380) is not narrower than 210, so USER_PROFILE wins.
            if (style.width >= widthPx && style.width < best.width) {
                best = style;
            }
        }
        return best;
    }
}
