/*
 * Shows one WebView at a time, with an optional close button, inside a full-screen RelativeLayout
 * overlay added to the activity by the constructor. displayWebView and closeWebView both post
 * their work to the UI thread. Displaying first removes any current view, then builds a new one
 * positioned by the native screen scale. A load error removes the view and shows an alert.
 */
package com.game.SuperMii;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

public class WebViewOperate {
	
	
	private WebView m_webView;
	private ImageButton m_webclose_button;
	private RelativeLayout m_webLayout;
	
	private Activity context;
	
	public WebViewOperate(Activity cont)
	{
		context = cont;
		// Added once and never removed; the web views and buttons are added inside it.
		m_webLayout = new RelativeLayout(context);
		context.addContentView(m_webLayout, new  ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,  
				ViewGroup.LayoutParams.FILL_PARENT));  
		
	}
	
	public void closeWebView()
	{
		// Removes and destroys the current web view and removes the close button, if they exist.
		context.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(m_webView!=null)
				{
					m_webLayout.removeView(m_webView);
					m_webView.destroy();
				}
				if(m_webclose_button!=null)
				{
					m_webLayout.removeView(m_webclose_button);
				}
				
			}
		});
	}
	public void displayWebView(final String url, final int x, final int y,final  int width, final int height, final boolean bClose)
	{
		context.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
			
				try {
					// Any view from an earlier call is torn down first, so only one web view is
					// shown at a time.
					if(m_webView!=null)
					{
						
						m_webLayout.removeView(m_webView);
						m_webView.destroy();
					}
					if(m_webclose_button!=null)
					{
						m_webLayout.removeView(m_webclose_button);
					}
					// Game coordinates are scaled to pixels and truncated; for example, x = 100 at
					// scale 1.5 gives 150.
					float fScale = UtilityHelper.nativeGetScreenScale();
					int nx = (int)(x * fScale);
					int ny = (int)(y * fScale);
					int nwidth = (int)(width * fScale);
					int nheight = (int)(height * fScale);

					// Created up front so the error callback below can fill in and show it.
					final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
					m_webView = new WebView(context);
					m_webLayout.addView(m_webView);
					m_webclose_button = new ImageButton(context);
					m_webLayout.addView( m_webclose_button);
					m_webclose_button.setImageResource(R.drawable.webview_button_selector);
					m_webclose_button.setBackgroundColor(Color.TRANSPARENT);
					// The cast holds because adding a view to a RelativeLayout without params
					// gives it RelativeLayout.LayoutParams.
					RelativeLayout.LayoutParams buttonParams =(RelativeLayout.LayoutParams) m_webclose_button.getLayoutParams(); 

					int closeWidth = (int) (25 * UtilTool.getDPIMult(context));


					// The button overlaps the view's top-right corner, 70% inside and 30% above.
					// For example, nx = 150, nwidth = 600 and closeWidth = 50 give leftMargin 715
					// and topMargin ny - 15.
					buttonParams.leftMargin=nx+nwidth-(closeWidth*7/10);
					buttonParams.topMargin=ny-(closeWidth*3/10);


					buttonParams.width=closeWidth;
					buttonParams.height=closeWidth;

					m_webclose_button.setLayoutParams(buttonParams); //使设置好的布局参数应用到控件

					m_webclose_button.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							m_webLayout.removeView(m_webView);
							m_webView.destroy();
							m_webLayout.removeView(m_webclose_button);



						}
					});



					RelativeLayout.LayoutParams webViewParams =(RelativeLayout.LayoutParams) m_webView.getLayoutParams(); //取控件当前的布局参数

					webViewParams.leftMargin=nx;
					webViewParams.topMargin=ny;


					webViewParams.width=nwidth;
					webViewParams.height=nheight;

					m_webView.setLayoutParams(webViewParams); //使设置好的布局参数应用到控件
					m_webView.setBackgroundColor(Color.WHITE);
			       // 启用应用缓存
			        WebSettings webSetting = m_webView.getSettings();
			        // Application cache of at most 5 MB at a relative path, with the default cache
			        // mode.
			        webSetting.setAppCacheEnabled(true);
			        webSetting.setAppCacheMaxSize(5 * 1024 * 1024); // 5MB

			        webSetting.setAppCachePath("Caches");

			        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
					
			        // 启用webview对JavaScript支持
			        m_webView.getSettings().setJavaScriptEnabled(true);
			        m_webView.setVerticalScrollBarEnabled(false); 
			        m_webView.setHorizontalScrollBarEnabled(false); 

			        webSetting.setUseWideViewPort(true);
			        webSetting.setLoadWithOverviewMode(true);
			        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

			        m_webView.requestFocus();
					// Without a close button, the button is still added, but it is disabled and
					// invisible.
					if(!bClose)
					{
						m_webclose_button.setEnabled(false);
						m_webclose_button.setVisibility(View.INVISIBLE);
					}
					// 设置Web视图
			        m_webView.setWebViewClient(new WebViewClient() {

					@Override
					
						public boolean shouldOverrideUrlLoading(WebView view, String url) {
							// Returning false lets the WebView load every link itself.
							return false;
						}

						@Override
						public void onPageStarted(WebView view, String url, Bitmap favicon) {
							super.onPageStarted(view, url, favicon);
						}

						@Override
						public void onPageFinished(WebView view, String url) {
						}
						@Override  
						public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {


							// On a load error, the view and button are removed and the dialog
							// shows the error description. Its OK button only dismisses the
							// dialog.
							m_webLayout.removeView(m_webView);
							m_webView.destroy();
							m_webLayout.removeView(m_webclose_button);


							alertDialog.setTitle("Error");
							alertDialog.setMessage(description);
							alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
								
								public void onClick(DialogInterface dialog, int which) {
							         return;
							}
							});
							alertDialog.show();  
						}
					
			       
			        });

			        // 加载需要显示的网页
			        m_webView.loadUrl(url);
					
				} catch (Exception e) {
					 e.printStackTrace();
				}
				
			}
		});	
	}
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		

		// Always returns false, so this never consumes a key.
		return false;
	}

}
