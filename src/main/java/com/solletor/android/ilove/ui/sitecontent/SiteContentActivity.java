package com.solletor.android.ilove.ui.sitecontent;

import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.InjectView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.solletor.android.ilove.R;
import com.solletor.android.ilove.analytics.Analytics;
import com.solletor.android.ilove.analytics.AnalyticsViewData;
import com.solletor.android.ilove.api.AsyncApi;
import com.solletor.android.ilove.api.ProgressIndeterminateCallback;
import com.solletor.android.ilove.app.ILoveActivity;
import com.solletor.android.ilove.util.IntentUtils;
import com.google.inject.Inject;
import com.obnerio.ilove.api.domain.SiteContent;

@Analytics("SiteContent")
public class SiteContentActivity extends ILoveActivity implements AnalyticsViewData {

    @Inject
    private AsyncApi asyncApi;

    @InjectView(R.id.site_content_content)
    WebView content;

    @InjectView(R.id.site_content_links)
    TextView linksText;

    /**
     * Set once the anchor jump is issued; loading the anchor URL fires onPageFinished again, and
     * this flag stops a second jump.
     */
    private boolean anchorCallback = false;

    @Override
    public String getViewData() {
        return getKey();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content view is set, so this precedes
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_site_content);
        initActionBar();
        initContent();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up button simply closes this screen.
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    protected void initLinks(TextView linksText) {}

    protected void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getSiteContentTitle());
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    protected String getSiteContentTitle() {
        // Requires the launching intent to carry extras; otherwise getExtras returns null and this
        // call throws.
        return getIntent().getExtras().getString("title");
    }

    protected String getKey() {
        return getIntent().getExtras().getString("key");
    }

    protected boolean isReplaceCariageReturn() {
        // Defaults to false when the extra is absent, and SiteContentActivityHelper never sets it.
        return getIntent().getExtras().getBoolean("replaceCariageReturn", false);
    }

    private void initContent() {
        // A null anchor leaves the default WebViewClient in place, so no jump happens.
        final String anchor = IntentUtils.getStringExtra(getIntent(), "anchor");
        asyncApi.siteContent(getKey(), new ProgressIndeterminateCallback<SiteContent>(this) {
            @Override
            public void onSuccess(SiteContent result) {
                if(anchor != null) {
                    // Jump to the anchor once, after the page has been loaded
                    content.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageFinished(WebView view, String url) {
                            super.onPageFinished(view, url);
                            if (!anchorCallback) {
                                view.loadUrl(buildBaseURL(anchor));
                                anchorCallback = true;
                            }
                        }
                    });
                }

                // Loading under the same base URL that buildBaseURL later extends with #anchor
                // lets the second load target this document. The data is sent as UTF-8 HTML with
                // no history URL.
                content.loadDataWithBaseURL(buildBaseURL(null), formatContent(result.getContent()), "text/html", "utf-8", null);
                initLinks(linksText);
            }
        });
    }

    private String formatContent(String content) {
        // With the flag set, "a\r\nb" becomes "a<br/>b"; a lone \n or \r is left unchanged.
        return isReplaceCariageReturn() ? content.replaceAll("\r\n", "<br/>") : content;
    }

    private String buildBaseURL(String anchor) {
        return anchor == null ? String.format("app://site_content/%s", getKey()) : String.format("app://site_content/%s#%s", getKey(), anchor);
    }
}
