/*
 * Shows one article in a WebView: the id comes from the "readinfo" bundle, and its "number" entry
 * picks which endpoint builds the URL. The page loads only when a network is present. The progress
 * bar is then shown and hidden by the page-load callbacks, and every link opens in the same
 * WebView.
 */
package com.quanelin.finance.control;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.quanelin.finance.utils.MyTools;
import com.quanelin.finance.utils.getNeworkUrl;
import com.quanelin.finance.view.Titles;

import finance.yeecolor.com.mobile.R;

public class ReadItemActivity extends BaseActivity {

	private View view;
	private WebView webView;
	private int id;
	private Bundle info;
	private ProgressBar readitem_progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = LayoutInflater.from(this).inflate(R.layout.activity_readitem,
				null);
		setContentView(view);
		// Precondition: the intent must carry "readinfo"; without it the next line fails.
		info = getIntent().getBundleExtra("readinfo");
		id = info.getInt("read");
		// title
		Titles.initTitle(view, getString(R.string.read_item));
		Titles.initBack(view, R.drawable.back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, 0);
			}
		});

		readitem_progress = (ProgressBar) view
				.findViewById(R.id.readitem_progress);
		webView = (WebView) view.findViewById(R.id.read_webview);
		
		String netState = MyTools.getNetType(this);
		// With no network the WebView is never set up or loaded, and only a toast is shown.
		if(netState.equals(MyTools.NOTNET)){
			Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
		}else{
			readitem_progress.setVisibility(View.GONE);
			setWebView();
		}	

	}

	private void setWebView() {

		webView.getSettings().setJavaScriptEnabled(true);

		WebChromeClient chromeClient = new WebChromeClient() {

		};
		webView.setWebChromeClient(chromeClient);

		// number 2 selects readItem, and any other value, including a missing one read as 0,
		// selects zuixindetail; e.g. id 15 with number 2 loads url+readItem+"15".
		if (info.getInt("number") == 2) {
			webView.loadUrl(getNeworkUrl.url + getNeworkUrl.readItem + id);
		} else {
			webView.loadUrl(getNeworkUrl.url + getNeworkUrl.zuixindetail + id);
		}
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				super.onReceivedSslError(view, handler, error);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				readitem_progress.setVisibility(View.GONE);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The bar stays visible from each page start until the matching finish.
				readitem_progress.setVisibility(View.VISIBLE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link, on any host, loads in this WebView instead of an external app.
				webView.loadUrl(url);
				return true;
			}

		});

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super has finished the activity, releasing the WebView on leaving.
		webView.destroy();
		overridePendingTransition(0, 0);
	}

}
