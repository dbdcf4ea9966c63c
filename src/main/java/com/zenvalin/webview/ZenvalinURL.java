package com.zenvalin.webview;

import android.net.Uri;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * A link followed inside an issue page, with the way the page asks for it to be opened.
 */
public class ZenvalinURL {

    // A link picks how it opens with its "referrer" query parameter: 3 or "self" loads it in place, 4 or "modal" opens it in a modal, anything else (or none) is 0.
    private static final String REFERRER_PARAMETER = "referrer";
    private static final int REFERRER_NONE = 0;
    public static final int REFERRER_SELF = 3;
    public static final int REFERRER_MODAL = 4;

    private final String url;
    private final Uri originalUri;

    public ZenvalinURL(String url) {
        this.url = url;
        this.originalUri = Uri.parse(url);
    }

    /**
     * A link is valid when it is a well-formed absolute URL.
     */
    public boolean isValid() {
        try {
            return new URI(url).isAbsolute();
        } catch (URISyntaxException e) {
            return false;
        }
    }

    public boolean isFile() {
        return "file".equals(originalUri.getScheme());
    }

    public String getFileName() {
        return originalUri.getLastPathSegment();
    }

    public boolean localFileExists() {
        String path = originalUri.getPath();
        return path != null && new File(path).exists();
    }

    public int getReferrer() {
        String referrer = originalUri.isHierarchical() ? originalUri.getQueryParameter(REFERRER_PARAMETER) : null;

        if (referrer == null) {
            return REFERRER_NONE;
        }

        if (referrer.equals(String.valueOf(REFERRER_SELF)) || referrer.equalsIgnoreCase("self")) {
            return REFERRER_SELF;
        }

        if (referrer.equals(String.valueOf(REFERRER_MODAL)) || referrer.equalsIgnoreCase("modal")) {
            return REFERRER_MODAL;
        }

        return REFERRER_NONE;
    }

    public Uri getOriginalUri() {
        return originalUri;
    }

    /**
     * @return the link without its referrer parameter; its other query parameters stay
     */
    public Uri getUri() {
        if (!originalUri.isHierarchical() || originalUri.getQueryParameter(REFERRER_PARAMETER) == null) {
            return originalUri;
        }

        Uri.Builder builder = originalUri.buildUpon().clearQuery();
        for (String name : originalUri.getQueryParameterNames()) {
            if (!name.equals(REFERRER_PARAMETER)) {
                for (String value : originalUri.getQueryParameters(name)) {
                    builder.appendQueryParameter(name, value);
                }
            }
        }
        return builder.build();
    }

    @Override
    public String toString() {
        return getUri().toString();
    }
}
