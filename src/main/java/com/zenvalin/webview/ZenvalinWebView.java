/*
 * A WebView subclass that shows issue pages and routes what the pages ask for to the app. Each
 * constructor runs setConfiguration, which turns on JavaScript, caching and zoom and registers the
 * "Android" bridge. It also installs a chrome client for image upload and a view client that
 * decides per link whether to load it in place, hand it to the hosting activity, open a modal or
 * start another app. When a page finishes, initTheme and webViewCheckLoginParams run in it, and
 * the latter sends every iframe src back through Android.getUrls to rewrite reader iframes with
 * the reader's credentials. Page navigation and modals need setIssueActivity first, while app
 * actions and uploads go through the static IssueActivity.instance.
 */
package com.zenvalin.webview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenvalin.magazine.R;

import com.zenvalin.magazine.activities.IssueActivity;
import com.zenvalin.magazine.activities.ShelfActivity;
import com.zenvalin.magazine.activities.SigninActivity;
import com.zenvalin.magazine.managers.ApplicationManager;
import com.zenvalin.magazine.managers.LogManager;
import com.zenvalin.magazine.managers.ValidationManager;
import com.zenvalin.magazine.models.Reader;
import com.zenvalin.magazine.utils.settings.AppConfiguration;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ZenvalinWebView extends WebView {

    private static final String TAG = "ZenvalinWebView";

    /**
     * Least password length passed to ValidationManager for the credentials carried in an auth
     * link.
     */
    private static final int MINIMUM_PASSWORD_LENGTH = 6;

    /**
     * Host for page navigation, modals and mp3 playback. While it is null, any link that reaches
     * the ZenvalinURL checks is opened with ACTION_VIEW outside the app.
     */
    private ZenvalinWebViewActivity mZenvalinWebViewActivity = null;
    private OnLoadCompleteListener mOnLoadCompleteListener = null;

    /* Interface to implement when progress is complete on webview */
    public interface OnLoadCompleteListener {
        void onLoadComplete(ZenvalinWebView webView);
    }

    /**
     * When true, shouldOverrideUrlLoading lets the WebView load every link itself, except mp3
     * links taken by the activity.
     */
    private boolean disableUrlOverride = false;
    /**
     * Spacing and thumbnail width used by scrollToThumbsPage; each thumbnail step is margin +
     * thumbWidth = 174 px.
     */
    private int margin = 16; //css
    private int thumbWidth = 158; //px ; css units would need to be converted (16 css = x displayPixels(depending on density))

    public static void initialSetup() {
    }

    public void setDisableUrlOverride(boolean value) {
        disableUrlOverride = value;
    }

    public ZenvalinWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // isInEditMode is true in the layout editor preview, where the full WebView setup is
        // skipped.
        if (!isInEditMode()) {
            setConfiguration();
        }
    }

    public ZenvalinWebView(Context context) {
        super(context);

        if (!isInEditMode()) {
            setConfiguration();
        }
    }

    public void setIssueActivity(ZenvalinWebViewActivity activity) {
        mZenvalinWebViewActivity = activity;
    }

    public void setOnLoadCompleteListener(OnLoadCompleteListener listener) {
        mOnLoadCompleteListener = listener;
    }

    public void setSupportZoom(boolean support) {
        this.getSettings().setSupportZoom(support);
    }

    /**
     * Exposed to page scripts as window.Android. The WebView calls its methods off the UI thread,
     * which is why getUrls posts its loadUrl through webViewLoadUrl.
     */
    private class JavaScriptInterface {
        Context mContext;

        JavaScriptInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void getUrls(String urls) {
            // urls is the comma-joined list from webViewCheckLoginParams, one src per iframe in
            // document order; an iframe without src leaves an empty entry.
            String[] split = urls.split(",");
            int position = 0;
            for (String url : split) {
                // Empty entries are skipped but still counted, so position stays equal to the
                // iframe's index in getElementsByTagName.
                if (url.length() > 0) {
                    Uri uri = Uri.parse(url);
                    List<String> pathSegments = uri.getPathSegments();
                    if (pathSegments.size() > 2 && pathSegments.get(0).equals("readers") && pathSegments.get(1).equals("iframe") && pathSegments.get(2).equals("[READER_EMAIL]")) {
                        String finalPath = "";
                        // the reader's email and token go only to the publisher's own host
                        String publisherHost = Uri.parse(ApplicationManager.getInstance().getSettings().readerProfileUrl).getHost();
                        if (Reader.getInstance().isUserSession() && publisherHost.equals(uri.getHost())) {
                            Reader reader = Reader.getInstance();
                            finalPath = uri.getPath().replace("[READER_EMAIL]", reader.email).replace("[READER_AUTH_TOKEN]", reader.token);
                        } else {
                            finalPath = uri.getPath().replace("[READER_EMAIL]", "anonymous").replace("[READER_AUTH_TOKEN]", "anonymous");
                        }
                        // The new URI keeps only scheme, authority and the rewritten path; any
                        // query or fragment of the original src is not carried over.
                        Uri.Builder finalUri = new Uri.Builder();
                        finalUri.scheme(uri.getScheme());
                        finalUri.authority(uri.getAuthority());
                        finalUri.path(finalPath);

                        // Sets the src of the iframe at the same index, which reloads that frame
                        // with the rewritten address.
                        String javascript = "javascript:var iframe = document.getElementsByTagName('iframe')[" + position + "]; iframe.setAttribute('src', '" + finalUri.build() + "');";

                        webViewLoadUrl(javascript);
                    }
                }
                // index of the iframe in the document
                position++;
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setConfiguration() {

        //hardware acceleration for web
        this.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        this.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        // LOAD_CACHE_ELSE_NETWORK serves any cached copy, even an expired one, and goes to the
        // network only when nothing is cached.
        this.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        this.getSettings().setAppCacheEnabled(true);

        this.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        this.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // enable local cache (on each webView)
        this.getSettings().setDomStorageEnabled(true);

        // Enable Javascript
        this.getSettings().setJavaScriptEnabled(true);

        //enable zoom
        this.getSettings().setSupportZoom(true);
        this.getSettings().setBuiltInZoomControls(true);
        this.getSettings().setDisplayZoomControls(false);

        this.getSettings().setDefaultTextEncodingName("utf-8");
        // Local file pages may load, but scripts in them cannot read other file: URLs or content
        // from other origins.
        this.getSettings().setAllowFileAccess(true);
        this.getSettings().setAllowFileAccessFromFileURLs(false);
        this.getSettings().setAllowUniversalAccessFromFileURLs(false);

        this.getSettings().setLoadsImagesAutomatically(true);

        // Media in pages may start without a tap. On Lollipop and later, http content inside https
        // pages follows the compatibility mode.
        this.getSettings().setMediaPlaybackRequiresUserGesture(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Wide viewport with overview mode fits the page's declared width to the screen; applied
        // only above KitKat.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            this.getSettings().setLoadWithOverviewMode(true);
            this.getSettings().setUseWideViewPort(true);
        }

        // Hook Up Java scripts
        addJavascriptInterface(new JavaScriptInterface(this.getContext()), "Android");

        setWebChromeClient(new WebChromeClient() {

            // Single-Uri file-chooser callback, declared without @Override. The callback is kept
            // on IssueActivity, which receives the chooser result under FILE_CHOOSER_REQUEST_CODE.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                IssueActivity.instance.mImageUriValueCallback = uploadMsg;

                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");

                IssueActivity.instance.startActivityForResult(Intent.createChooser(i, "File Chooser"), IssueActivity.FILE_CHOOSER_REQUEST_CODE);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Request storage and camera permissions if missing
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // On M and later, runtime permission is requested when either storage or
                    // camera is missing. The user's answer arrives later, so this call goes on
                    // with the grants as they are now.
                    if (ContextCompat.checkSelfPermission(IssueActivity.instance, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                            ContextCompat.checkSelfPermission(IssueActivity.instance, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(IssueActivity.instance,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                                1);
                    }
                }

                // It gives up only when both are still denied. Returning false tells the WebView
                // no chooser was shown, so filePathCallback is not kept. With one of the two
                // granted it continues.
                if (ContextCompat.checkSelfPermission(IssueActivity.instance, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(IssueActivity.instance, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(IssueActivity.instance,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                            1);
                    return false;
                }

                // A previous callback still waiting is answered with null, so that earlier request
                // ends as cancelled before this one replaces it.
                if (IssueActivity.instance.mImageUriValuesCallback != null) {
                    IssueActivity.instance.mImageUriValuesCallback.onReceiveValue(null);
                }
                IssueActivity.instance.mImageUriValuesCallback = filePathCallback;

                // Set up the intent to get an existing image or Create a take a picture intent
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                // Ensure there's a camera activity to handle the intent
                if (takePictureIntent.resolveActivity(IssueActivity.instance.getPackageManager()) != null) {
                    // Create the File where the photo should go
                    File imageFile = null;

                    try {
                        imageFile = createImageFile();
                        // createTempFile puts a uniquely named img_<time>_...jpg in the public
                        // Pictures folder; the same path is also set on the intent as PhotoPath.
                        takePictureIntent.putExtra("PhotoPath", "file:" + imageFile.getAbsolutePath()); // file path to get captured photo
                    } catch (IOException ex) {
                        Log.e(TAG, "Image file creation failed", ex);
                    }
                    if (imageFile != null) {
                        // EXTRA_OUTPUT makes the camera write the photo into this file, and
                        // mImageFilePath lets IssueActivity find it when the result comes back. If
                        // the file could not be created, the camera intent is dropped.
                        IssueActivity.instance.mImageFilePath = "file:" + imageFile.getAbsolutePath();
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
                    } else {
                        takePictureIntent = null;
                    }
                }

                // Create the file chooser intent
                Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
                contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
                contentSelectionIntent.setType("image/*");

                Intent[] intentArray;
                // An empty array leaves only the gallery picker in the chooser; otherwise the
                // camera intent is offered beside it.
                if (takePictureIntent != null) {
                    intentArray = new Intent[]{takePictureIntent};
                } else {
                    intentArray = new Intent[0];
                }

                // Create the chooser intent
                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray); // add el camera intent

                // Start the chooser activity
                IssueActivity.instance.startActivityForResult(chooserIntent, IssueActivity.FILE_CHOOSER_REQUEST_CODE);

                // True means this client now holds filePathCallback, which must be answered once
                // the chooser returns.
                return true;
            }
        });

        setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every page load, in this order: theme setup, iframe credential
                // rewrite, then the listener.
                initTheme();
                webViewCheckLoginParams();

                if (mOnLoadCompleteListener != null) {
                    mOnLoadCompleteListener.onLoadComplete((ZenvalinWebView) view);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Handle mp3; without an activity it opens outside like any other link
                if (url.endsWith(".mp3") && mZenvalinWebViewActivity != null) {
                    // Checked before disableUrlOverride, so mp3 links reach the activity even when
                    // overriding is off.
                    mZenvalinWebViewActivity.playMp3(url);
                    return true;
                }

                // Let the web view load every URL itself when overriding is disabled
                if (disableUrlOverride) {
                    return false;
                }

                // Ignore links contained in the current page
                if (url.contains(view.getUrl())) {
                    // Any URL containing the current page's URL, such as page.html#section while
                    // on page.html, is swallowed: returning true stops the WebView from loading
                    // it.
                    return true;
                }

                if (url.contains("zenvalin://action/itunes-review")) {
                    IssueActivity.instance.finish();
                    ShelfActivity.instance.rateUs();
                    return true;
                }

                if (url.contains("zenvalin://action/subscriptions-dialog")) {
                    IssueActivity.instance.finish();
                    ShelfActivity.instance.openSubscribeActivity();
                    return true;
                }

                if (url.contains("zenvalin://action/close-issue")) {
                    IssueActivity.instance.finish();
                    return true;
                }

                if (url.contains("zenvalin://action/social-share")) {
                    IssueActivity.instance.share();
                    return true;
                }

                if (url.contains("zenvalin://action/back")) {
                    IssueActivity.instance.handleActionBack();
                    return true;
                }

                // "auth" alone also matches ordinary URLs such as .../author/..., so the parsed
                // host must be exactly auth before the link is consumed.
                if (url.contains("auth")) {
                    Uri uri = Uri.parse(url);
                    if ("auth".equals(uri.getHost())) {

                        // Any signed-in reader is logged out first, even when the link's
                        // credentials then fail validation.
                        if (Reader.getInstance().isUserSession()) {
                            Reader.getInstance().logoutUser(IssueActivity.instance, false);
                        }

                        List<String> segments = uri.getPathSegments();
                        if (segments != null && segments.size() > 1) {
                            String email = segments.get(0);
                            String password = segments.get(1);

                            if (ValidationManager.isValidEmail(email) && ValidationManager.isValidLength(password, MINIMUM_PASSWORD_LENGTH)) {
                                JSONObject parameters = new JSONObject();
                                try {
                                    parameters.put("email", email);
                                    parameters.put("password", password);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                                // SigninActivity receives the credentials as a JSON string in
                                // parameterLogin, flagged as opened from an issue and not as a
                                // code redemption.
                                Intent intent = new Intent(IssueActivity.instance, SigninActivity.class);
                                intent.putExtra("isRedeemCode", false);
                                intent.putExtra("isAccessFromIssue", true);
                                intent.putExtra("parameterLogin", parameters.toString());
                                IssueActivity.instance.startActivity(intent);

                            }
                        }

                        // Every link whose host is auth returns true, so it is never loaded,
                        // whether or not sign-in was started.
                        return true;
                    }
                }

                if (url.startsWith("mailto:")) {
                    // MailTo splits the link into recipient, subject, body and cc, and cc is added
                    // only when present. The message/rfc822 type steers the chooser toward mail
                    // apps.
                    MailTo mt = MailTo.parse(url);
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{mt.getTo()});
                    emailIntent.putExtra(Intent.EXTRA_TEXT, mt.getBody());
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, mt.getSubject());
                    emailIntent.putExtra(Intent.EXTRA_CC, mt.getCc() != null ? new String[]{mt.getCc()} : null);
                    emailIntent.setType("message/rfc822");
                    getContext().startActivity(Intent.createChooser(emailIntent, "Send Email Using: "));
                    return true;
                }

                if (url.startsWith("tel:")) {

                    // The number is shown for confirmation first. ACTION_DIAL only opens the
                    // dialer with it filled in, and failures to start it are logged.
                    final String telNumber = url.replace("tel:", "");
                    new AlertDialog.Builder(getContext())
                            .setTitle(R.string.ALERT_MESSAGE_TITLE)
                            .setMessage("do you want to call this number : " + telNumber + "?")
                            .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    try {
                                        final Intent intent = new Intent(Intent.ACTION_DIAL);
                                        intent.setData(Uri.parse(url));
                                        getContext().startActivity(intent);
                                    } catch (Exception e) {
                                        Log.e(TAG, "error : " + e.getMessage());
                                        LogManager.getInstance().addLog("warning", "ZenvaLinWebView - error open tel: " + e.getLocalizedMessage());
                                    }
                                }
                            }).setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    }).show();
                    return true;

                }

                // ZenvalinURL classifies the remaining links; the branches below use its validity,
                // file, referrer and local-file answers.
                ZenvalinURL mUrl = new ZenvalinURL(url);

                // An invalid link returns true, so the WebView does not load it.
                if (!mUrl.isValid()) {
                    //instruct webview to negotiate this manually
                    return true;
                }

                if (mZenvalinWebViewActivity == null) {
                    // With no activity set, the original URI is handed to an external app.
                    Intent i = new Intent(Intent.ACTION_VIEW, mUrl.getOriginalUri());
                    getContext().startActivity(i);
                    return true;
                }

                if (mUrl.isFile()) {
                    // A link to one of the issue's page files turns into page navigation; -1 means
                    // the file is not a page.
                    int page = mZenvalinWebViewActivity.getPageIndexForFilename(mUrl.getFileName());
                    if (page != -1) {
                        mZenvalinWebViewActivity.navigateToPageIndex(page);
                        return true;
                    }

                    // A non-page file with REFERRER_SELF loads in this view. Otherwise it opens in
                    // a modal only if the file exists locally, and it is consumed either way.
                    if (mUrl.getReferrer() == ZenvalinURL.REFERRER_SELF) {
                        return false;
                    }

                    //handle modal
                    if (mUrl.localFileExists()) {
                        mZenvalinWebViewActivity.openLinkInModal(mUrl.toString());
                        view.stopLoading();
                    }
                    return true;
                }

                // Other links go by referrer: modal ones open in the modal and self ones load in
                // place. Anything else is passed to an external app using getUri.
                if (mUrl.getReferrer() == ZenvalinURL.REFERRER_MODAL) {
                    mZenvalinWebViewActivity.openLinkInModal(mUrl.toString());
                    return true;
                }

                if (mUrl.getReferrer() == ZenvalinURL.REFERRER_SELF) {
                    return false;
                }

                Intent i = new Intent(Intent.ACTION_VIEW, mUrl.getUri());
                mZenvalinWebViewActivity.startActivity(i);
                return true;
            }

        });

    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The timestamp, to the second, only prefixes the name; createTempFile adds a unique part,
        // so two photos in the same second do not collide.
        String imageFileName = "img_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        return File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
    }

    /**
     * True when there is horizontal room left in the given direction, negative meaning toward the
     * start. Example: scroll range 1320 and extent 320 give range 1000; offset 0 allows only
     * forward, and offset 999 already counts as the end because of the range - 1 limit.
     */
    public boolean canScrollHorizontal(int direction) {
        final int offset = computeHorizontalScrollOffset();
        final int range = computeHorizontalScrollRange() - computeHorizontalScrollExtent();
        if (range == 0) return false;
        if (direction < 0) {
            return offset > 0;
        } else {
            return offset < range - 1;
        }
    }

    public void scrollToThumbsPage(int page) {
        // The thumbnail strip is scrolled to page * (margin + thumbWidth), e.g. page 3 gives 3 *
        // 174 = 522. The nav item at that index gets the active class and every other one loses
        // it.
        this.loadUrl("javascript:document.body.scrollLeft = " + (((margin * page) + (page * thumbWidth))) + ";");
        this.loadUrl("javascript:(function(){var listItems = document.body.querySelectorAll('.navigation li');" +
                "for(var i=0; i<listItems.length; i++) {" +
                "if(i == " + page + "){listItems[i].classList.toggle('active', true);}else{listItems[i].classList.toggle('active', false);}" +
                "}})();");
    }

    private void webViewCheckLoginParams() {
        // Collects every iframe's src in document order and sends them to getUrls as one
        // comma-joined string through the Android bridge registered in setConfiguration.
        String javascript = "javascript:(function(){" +
                "var iframes = document.getElementsByTagName('iframe');" +
                "var urls = [];" +
                "for(var i=0; i < iframes.length; i++) {" +
                "urls.push(iframes[i].src);" +
                "};" +
                "Android.getUrls(urls.toString());" +
                "})();";
        this.loadUrl(javascript);
    }

    private void initTheme() {
        // Calls ThemeApi.init inside the loaded page with the device type and user id; it only has
        // an effect when the page defines ThemeApi.
        String javascript = "javascript:ThemeApi.init({deviceId: '" + AppConfiguration.getDeviceType() + "', appId: ' " + AppConfiguration.getUserId() + " ', apiHost: 'www.publisher-platform.example'});";
        this.loadUrl(javascript);
    }

    private void validateReader() {
        // evaluateJavascript runs the isValidReader definition; no result is needed, so no
        // callback is passed.
        this.evaluateJavascript(ZenvalinTokenParser.getInstance().getJsReaderStatus(), null);
    }

    private void webViewLoadUrl(final String url) {
        // post queues the load on the view's UI thread, which getUrls needs because the JavaScript
        // bridge calls it on another thread.
        this.post(new Runnable() {
            @Override
            public void run() {
                ZenvalinWebView.this.loadUrl(url);
            }
        });
    }

}
