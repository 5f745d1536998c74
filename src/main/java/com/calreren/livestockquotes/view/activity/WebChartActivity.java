/*
 * Shows the web page named by the "url" intent extra in a WebView with JavaScript and zoom
 * enabled, together with a progress bar, a five-tab bottom bar and an options menu. The bar and
 * the menu both call the same back, forward, reload and navigateTo steps. onBackPressed walks the
 * WebView history before leaving the screen. The page loads only on a fresh start; after
 * recreation the history comes back through onSaveInstanceState and onRestoreInstanceState.
 */
package com.calreren.livestockquotes.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.calreren.livestockquotes.R;

public class WebChartActivity extends BaseActivity{


    private BottomNavigationBar bottomNavigationBar;
    private WebView webView;
    private ProgressBar progressBar;

    public static Uri marketUri(Context context) {
        return Uri.parse("market://details?id=" + context.getPackageName());
    }

    /**
     * "home" only finishes, returning to whatever screen lies beneath; any other value opens
     * MainMenuActivity with CLEAR_TOP and finishes, and "exit" also adds an EXIT extra set to
     * true.
     */
    private void navigateTo(String direction){

        if (direction.equals("home")){
            finish();
        }
        else{

            // Go to another activity
            Intent intent = new Intent(this, MainMenuActivity.class);

            //If exiting, pass the param to the activity
            if (direction.equals("exit")){
                intent.putExtra("EXIT", true);
            }

            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }


    }

    /**
     * Shows the progress bar when a page starts and hides it when the page finishes;
     * ChartProgressChromeClient moves the bar's value in between.
     */
    private class ChartPageClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Positions follow the order of the addItem calls in onCreate: 0 Back, 1 Forward, 2 Refresh, 3
     * Home, 4 Menu. Reordering the items means reordering these cases.
     */
    private void onBottomTabSelected(int position){
        switch (position){

            case 0:
                onBackPressed();
                break;

            case 1:
                // Forward does nothing when the history has no later page.
                if (webView.canGoForward()){
                    webView.goForward();
                }
                break;


            case 2:
                webView.reload();
                break;


            case 3:
                navigateTo("home");
                break;


            case 4:
                navigateTo("main");
                break;


            default:
                break;
        }

    }

    /**
     * Reselection runs the same action as selection, so tapping Refresh twice reloads twice; the
     * unselected event is ignored.
     */
    private void setupBottomNavigation(){
        bottomNavigationBar.setTabSelectedListener(new BottomNavigationBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                onBottomTabSelected(position);
            }

            @Override
            public void onTabUnselected(int position) {

            }

            @Override
            public void onTabReselected(int position) {
                onBottomTabSelected(position);
            }
        });
    }

    @Override
    public void onBackPressed() {

        // Steps back through the page history first; the activity closes only when no earlier page
        // is left.
        if (webView.canGoBack()) {
            webView.goBack();
        
        } else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webchart);

        progressBar = findViewById(R.id.progressBar);
        // 100 matches the 0 to 100 range that onProgressChanged reports.
        progressBar.setMax(100);

        bottomNavigationBar = findViewById(R.id.bottom_navigation_bar);
        bottomNavigationBar.setMode(BottomNavigationBar.MODE_FIXED);
        bottomNavigationBar.setActiveColor(R.color.white);
        bottomNavigationBar.setInActiveColor(R.color.white);
        bottomNavigationBar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);
        bottomNavigationBar.setBarBackgroundColor(R.color.colorAccent);

        // The item order fixes the positions handled by onBottomTabSelected.
        bottomNavigationBar
                .addItem(new BottomNavigationItem(R.drawable.icon_arrow_back, "Back"))
                .addItem(new BottomNavigationItem(R.drawable.icon_arrow_forward, "Forward"))
                .addItem(new BottomNavigationItem(R.drawable.icon_refresh, "Refresh"))
                .addItem(new BottomNavigationItem(R.drawable.icon_home, "Home"))
                .addItem(new BottomNavigationItem(R.drawable.icon_menu, "Menu"))
                .initialise();

        setupBottomNavigation();

        //Set up the embedded webview

        String url=getIntent().getStringExtra("url");

        webView = findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);

        webView.setWebViewClient(new ChartPageClient());

        webView.setWebChromeClient(new ChartProgressChromeClient());

        // Loading only when there is no saved state lets onRestoreInstanceState bring back the
        // earlier history, instead of starting over at the intent's URL.
        if (savedInstanceState == null) {
            webView.loadUrl(url);
        }

        progressBar.setProgress(0);



    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_webnav, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = false;

        switch(item.getItemId()){

            case R.id.back:
                onBackPressed();
                handled = true;
                break;

            case R.id.forward:
                if (webView.canGoForward()){
                    webView.goForward();
                }
                handled = true;
                break;


            case R.id.refresh:
                webView.reload();
                handled = true;
                break;


            case R.id.home:
                navigateTo("home");
                handled = true;
                break;


            // Opens the store listing from marketUri; if no app can handle a market URI,
            // startActivity throws ActivityNotFoundException.
            case R.id.ratethis:
                startActivity(new Intent(Intent.ACTION_VIEW,
                        marketUri(this)));
                handled = true;
                break;


            case R.id.exit:
                navigateTo("exit");
                handled = true;
                break;

            // The up arrow finishes outright, unlike the back item, which first walks the page
            // history.
            case android.R.id.home:
                finish();
                handled = true;
                break;

            default:
                break;
        }

        if (!handled){
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate, so webView already exists when its saved history is restored.
        webView.restoreState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        webView.saveState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
      
    }

    @Override
    protected void onStop() {
        super.onStop();

     
    }

    private class ChartProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            progressBar.setProgress(newProgress);
            super.onProgressChanged(view, newProgress);
        }
    }
}
