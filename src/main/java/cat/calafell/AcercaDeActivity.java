/*
 * Shows a bundled HTML page in the language the app resolves for the user. onCreate picks a locale
 * code through LocaleUtil and passes it to setHtml, which maps it to one of BaseActivity's asset
 * URLs and shows the WebView once the page has loaded. Pressing back runs the default handling and
 * then a slide-down transition.
 */
package cat.calafell;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cat.calafell.util.LocaleUtil;
import cat.calafell.util.OverrideTransitionUtil;

public class AcercaDeActivity extends Activity {

	private Context context = this;
	private Activity activity = this;
	private WebView webView;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acerca_de_activity);

		webView = (WebView) findViewById(R.id.webView);

		final LocaleUtil localeUtil = new LocaleUtil();

		// When checkAndSetLocale returns true, the user's saved locale is used. Otherwise the code
		// from getLocale is used.
		if (localeUtil.checkAndSetLocale(context)) {
			setHtml(localeUtil.getUserLocale(context));
		} else {
			setHtml(localeUtil.getLocale(context));
		}


	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// This runs after super.onBackPressed, so the transition is applied as the activity
		// closes.
		new OverrideTransitionUtil().slidDown(activity);
	}

	/**
	 * The locale must not be null, because equalsIgnoreCase is called on it. Matching ignores
	 * case, so "ES_es" selects the Spanish page. Any code other than the Spanish or Catalan one
	 * loads the English page.
	 */
	private void setHtml(final String locale) {
		if (locale.equalsIgnoreCase(BaseActivity.LANGUAGE_SPANISH)) {

			webView.loadUrl(BaseActivity.HTML_ACERCA_DE_ES);
			// The view is made visible only in onPageFinished. Until the page finishes, it keeps
			// whatever visibility the layout gave it.
			webView.setWebViewClient(new WebViewClient() {
				public void onPageFinished(WebView view, String url) {
					webView.setVisibility(View.VISIBLE);
				}
			});

		} else if (locale.equalsIgnoreCase(BaseActivity.LANGUAGE_CATALAN)) {

			webView.loadUrl(BaseActivity.HTML_ACERCA_DE_CA);
			webView.setWebViewClient(new WebViewClient() {
				public void onPageFinished(WebView view, String url) {
					webView.setVisibility(View.VISIBLE);
				}
			});

		} else {

			webView.loadUrl(BaseActivity.HTML_ACERCA_DE_EN);
			webView.setWebViewClient(new WebViewClient() {
				public void onPageFinished(WebView view, String url) {
					webView.setVisibility(View.VISIBLE);
				}
			});

		}
	}

}
