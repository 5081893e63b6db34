/*
 * Shows the app's pages in a WebView under a title bar that has a menu button and a language
 * switch. The page comes from a navigation item: the index item at first, then whichever item
 * reaches naviItemClickListener from the menu fragment. Links are routed by type. MP3 files open a
 * player activity, PDF files are offered for download through DownloadManager, tel links open the
 * dialer, and the rest load in place. The shared Constants.languageType picks every user-facing
 * string, and the title's language button flips it and stores it.
 */
package com.pingan.investor.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pingan.common.slidingmenu.app.SlidingFragmentActivity;
import com.pingan.investor.R;
import com.pingan.investor.bean.LanguageType;
import com.pingan.investor.bean.NavigateBean;
import com.pingan.investor.common.Constants;
import com.pingan.investor.common.TCAgentConstants;
import com.pingan.investor.util.LanguageSharedPreferences;
import com.tendcloud.tenddata.TCAgent;

@SuppressLint({ "NewApi", "SetJavaScriptEnabled", "DefaultLocale" })
public class HomeFragment extends Fragment {
	// Item loaded at start. Only onCreateView assigns it, and only when it is null, so it stays
	// INDEX unless something sets it earlier.
	private NavigateBean.NaviItem naviItem;
	
	private View home_view;
	private WebView webView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Title, web view and menu listener are set up only after inflation, because each one
		// looks up its views in home_view.
		if(naviItem==null)naviItem = NavigateBean.NaviItem.INDEX;
		home_view = inflater.inflate(R.layout.fragment_home, null);
		initTitleView(naviItem);
		initWebView();
		setNaviClickListener();
		return home_view;
	}
	@SuppressWarnings("deprecation")
	private void initWebView() {
		webView = (WebView) home_view.findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setGeolocationEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		// With the wide viewport on, an initial scale of 1 lets the page start fully zoomed out.
		webView.setInitialScale(1);
		webView.requestFocus();
		webView.setScrollbarFadingEnabled(true);
		webView.getSettings().setAppCacheEnabled(false);

		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onGeolocationPermissionsShowPrompt(final String origin,
					final GeolocationPermissions.Callback callback) {
				// Dialog labels follow the current language, and the dialog title is the origin
				// that asks for location.
				int confirm;
				int cancel;
				if(Constants.languageType==LanguageType.CHINESE){
					confirm = R.string.confirm;
					cancel = R.string.cancel;
				}else{
					confirm = R.string.confirm_e;
					cancel = R.string.cancel_e;
				}
				new AlertDialog.Builder(getActivity(), R.style.CustomDialogTheme)
						.setTitle(origin)
						.setPositiveButton(confirm, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// The third argument, false, means the choice is not retained, so
								// the same origin is asked again next time.
								callback.invoke(origin, true, false);
							}
						})
						.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								callback.invoke(origin, false, false);
							}
						})
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							// Cancelling the dialog counts as a refusal, so the callback is
							// answered however the dialog closes.
							public void onCancel(DialogInterface dialog) {
								callback.invoke(origin, false, false);
							}
						})
						.show();
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				 showLoadingProgressBar();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				 hideLoadingProgressBar();
			}

			// A load error hides the loading indicator and shows the network error dialog, whose
			// only button just closes it.
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				 hideLoadingProgressBar();
				 makeDialog().show();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true means the URL was handled here and the WebView does not load it.
				// Only links that are not MP3, PDF or tel fall back to the default client's
				// answer.
				boolean result = true;
				if(ignoreEndsWithCase(url,".mp3")){
					Intent intent = new Intent(HomeFragment.this.getActivity(),Mp3PlayActivity.class);
					intent.putExtra(Mp3PlayActivity.MP3URL, url);
					startActivity(intent);
				}else if(ignoreEndsWithCase(url,".pdf")){
					makeSureAndCancelDialog(url);
				}
				else{
					Uri uri = Uri.parse(url);
					String scheme = uri.getScheme();
					// A tel link opens the dialer with the number filled in, and the user still
					// places the call.
					if(scheme!=null&&scheme.equals("tel")){
						handlerPhoneNumber(uri);
					}else{
						result = super.shouldOverrideUrlLoading(view, url);
					}
				}
				
				return result;
			}

			private void handlerPhoneNumber(Uri uri) {
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				getActivity().startActivity(intent);
			}

			@SuppressLint("DefaultLocale")
			private boolean ignoreEndsWithCase(String base, String suffix) {
				boolean result = false;
				if(base!=null&&suffix!=null){
					int splitIndex = base.lastIndexOf(".");
					if(splitIndex>=0){
						String suffixFromBase = base.substring(splitIndex);
						if(suffix.toLowerCase().equals(suffixFromBase.toLowerCase())){
							result = true;
						}
					}
					
				}
				return result;
			}
		});
		// Loading starts only after both clients are set, so the first page's start, finish and
		// link events reach them.
		webView.loadUrl(naviItem.getUrl(this.getActivity()));
	}
	private void initTitleView(NavigateBean.NaviItem naviItem) {
		updateTitleView(naviItem);
		// The left button toggles the sliding menu, which requires the host activity to be a
		// SlidingFragmentActivity.
		ImageView iv = (ImageView) home_view.findViewById(R.id.title_left_bt);
		iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 切换侧滑菜单
				((SlidingFragmentActivity) getActivity()).toggle();
				TCAgent.onEvent(getActivity(), TCAgentConstants.getTitleMenu());
			}
		});
	}
	/**
	 * 初始化 标题容器内的控件
	 * 
	 * @param naviItem
	 */
	private void updateTitleView(final NavigateBean.NaviItem naviItem) {
		TextView text = (TextView) home_view.findViewById(R.id.title_text);
		final TextView right_tv = (TextView) home_view.findViewById(R.id.title_right_text);
		// A tap switches to the other language, and the button then shows the name of the language
		// not in use. The menu items are updated before the title and page reload, and the choice
		// is stored last.
		right_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isEnglish()){
					Constants.languageType = LanguageType.CHINESE;
					right_tv.setText("English");
				}else{
					Constants.languageType = LanguageType.ENGLISH;
					right_tv.setText("中文");
				}
				//切换语言时更新导航对象
				updateNaviItem();
				// naviItem here is the parameter of the enclosing updateTitleView call, not the
				// field. The switch therefore reloads the item the title was last built for.
				updateTitleView(naviItem);
				updateUri(naviItem);
				updateSharedPreference();
				TCAgent.onEvent(HomeFragment.this.getActivity(), TCAgentConstants.getTitleSwitch());
			}

			private void updateSharedPreference() {
				LanguageSharedPreferences.updateLanguageType(HomeFragment.this.getActivity(), Constants.languageType);
			}
			
			private void updateUri(NavigateBean.NaviItem naviItem) {
				
				// Blanks the old page so content in the previous language does not linger while
				// the new URL loads.
				webView.clearView();
				webView.loadUrl(naviItem.getUrl(HomeFragment.this.getActivity()));
			}
			private void updateNaviItem() {
				// Only a NavigateMenuFragment in the menu frame is told to refresh its items. An
				// empty frame, or any other fragment there, skips this step.
				Fragment fragment = getFragmentManager().findFragmentById(R.id.menu_frame);
				if(fragment!=null){
					if(fragment instanceof NavigateMenuFragment){
						((NavigateMenuFragment)fragment).updateItem();
					}
				}
			}
		});
		
		// The index item shows a title image for the current language instead of text. Other items
		// show their name and drop any background left over from the index title.
		if (naviItem.equals(NavigateBean.NaviItem.INDEX)) {
			text.setText("");
			if (Constants.languageType==LanguageType.CHINESE) {
				text.setBackgroundResource(R.drawable.title_bg_cn);
			} else {
				text.setBackgroundResource(R.drawable.title_bg_en);
			}
			
		}else{
			text.setBackgroundDrawable(null);
			text.setText(naviItem.getName());
		}
		// The button label is the language not in use, matching what onClick sets.
		if (Constants.languageType==LanguageType.CHINESE) {
			right_tv.setText("English");
		} else {
			right_tv.setText("中文");
		}
	}
	private boolean isEnglish(){
		return Constants.languageType==LanguageType.ENGLISH;
	}
	private void setNaviClickListener(){
		// Hooks the menu up so its taps reach naviItemClickListener. If no NavigateMenuFragment is
		// in the frame yet, no listener is set.
		Fragment fragment = getFragmentManager().findFragmentById(R.id.menu_frame);
		if(fragment!=null){
			if(fragment instanceof NavigateMenuFragment){
				((NavigateMenuFragment)fragment).setNaviItemClickListener(naviItemClickListener);
			}
		}
	}
	protected void showLoadingProgressBar() {
			
	}

	protected void hideLoadingProgressBar() {
		
	}

	/**
	 * 创建对话框
	 */
	public Dialog makeDialog() {

		// Strings are picked by language, and the dialog is returned unshown, so the caller must
		// show it.
		int title;
		int confirm;
		
		if(Constants.languageType==LanguageType.CHINESE){
			title = R.string.net_error_message;
		}else{
			title = R.string.net_error_message_e;
		}
		if(Constants.languageType==LanguageType.CHINESE){
			confirm = R.string.confirm;
		}else{
			confirm = R.string.confirm_e;
		}
		
		return new AlertDialog.Builder(getActivity(),R.style.CustomDialogTheme)
				.setTitle(title)
				.setPositiveButton(confirm,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						})
				.create();
	}

	/**
	 * 创建对话框
	 */
	public void makeSureAndCancelDialog(final String url) {
		int title;
		int confirm;
		int cancel;
		if(Constants.languageType==LanguageType.CHINESE){
			title = R.string.download_message;
		}else{
			title = R.string.download_message_e;
		}
		if(Constants.languageType==LanguageType.CHINESE){
			confirm = R.string.confirm;
		}else{
			confirm = R.string.confirm_e;
		}
		if(Constants.languageType==LanguageType.CHINESE){
			cancel = R.string.cancel;
		}else{
			cancel = R.string.cancel_e;
		}
		
		// Confirm starts the PDF download through handlerPdf. Cancel only closes the dialog, so
		// nothing is fetched.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.CustomDialogTheme);
		builder.setTitle(title);
		builder.setPositiveButton(confirm,new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int whichButton) {
								dialog.dismiss();
								handlerPdf(url);
							}
						});
		builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		Dialog dialog = builder.create();
		dialog.show();
		
	}

	private void handlerPdf(String url) {
		Uri uri = Uri.parse(url);
		DownloadManager.Request request = new DownloadManager.Request(uri);
		// The destination is the public Downloads folder. An IllegalStateException here, as when
		// external storage is unavailable, ends the method with a toast before anything is
		// enqueued.
		try {
			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, getFileName(url));
		} catch (IllegalStateException e) {
			// 外部存储未准备就绪
			if(Constants.languageType==LanguageType.CHINESE){
				Toast.makeText(getActivity(), getString(R.string.external_storage_failed), Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(getActivity(), getString(R.string.external_storage_failed_e), Toast.LENGTH_SHORT).show();
			}
			return;
		}
		// The finished file is made visible to the media scanner, and a notification stays after
		// completion.
		request.allowScanningByMediaScanner();
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED); 
		// An IllegalArgumentException from getting the service or enqueueing ends in a toast
		// instead of a crash.
		try {
			DownloadManager dm = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
			dm.enqueue(request);
		} catch (IllegalArgumentException e) {
			if(Constants.languageType==LanguageType.CHINESE){
				Toast.makeText(getActivity(), getString(R.string.download_failed_toast), Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(getActivity(), getString(R.string.download_failed_toast_e), Toast.LENGTH_SHORT).show();
			}
		}
	}



	private String getFileName(String url) {
		return url.substring(url.lastIndexOf("/"));
	}
	/**
	 * navi item被点击之后触发的事件
	 */
	private NaviItemClickListener naviItemClickListener = new NaviItemClickListener() {
		
		// A menu tap clears the page, loads the chosen item's URL and retitles the bar. The field
		// naviItem is left unchanged.
		@Override
		public void onclick(NavigateBean.NaviItem naviItem) {
			webView.clearView();
			webView.loadUrl(naviItem.getUrl(getActivity()));
			updateTitleView(naviItem);
		}
	};
	// Callback handed to NavigateMenuFragment through setNaviItemClickListener; each call loads
	// the item it is given.
	public interface NaviItemClickListener{
		public void onclick(NavigateBean.NaviItem naviItem);
	}
}
