/*
 * Opens the address in the "url" intent extra inside a WebView with JavaScript and zoom turned on,
 * and keeps the "title" extra in a field. A progress bar follows page loads. A five-tab bottom bar
 * and an options menu both drive the same history, reload and navigateTo actions. Back presses
 * move through the WebView's history before closing the screen. The WebView's state is saved and
 * restored, so a recreated activity doesn't reload the URL.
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

public class WebDisplayActivity extends BaseActivity{

    private WebView webView;
    private ProgressBar progressBar;
    private BottomNavigationBar bottomNavigationBar;

    /**
     * Set from the "title" intent extra in onCreate; null when the launching intent omits it.
     */
    String title;

    public static Uri marketUri(Context context) {
        return Uri.parse("market://details?id=" + context.getPackageName());
    }

    /**
     * Only "home" and "exit" are checked. "home" just finishes this screen; "exit" and any other
     * string go to MainMenuActivity with CLEAR_TOP, and "exit" also adds the EXIT extra.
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
     * Toggles the progress bar's visibility around each page load; DisplayProgressChromeClient
     * sets its value.
     */
    private class DisplayPageClient extends WebViewClient {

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
     * Case numbers are the bottom bar positions from onCreate, in the order Back, Forward,
     * Refresh, Home, Menu.
     */
    private void onBottomTabSelected(int position){
        switch (position){

            case 0:
                onBackPressed();
                break;

            case 1:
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
     * Both selection and reselection run the action, so the same tab can be used again and again;
     * unselection does nothing.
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

        // Back moves to the previous page while the WebView has one, and leaves the activity
        // otherwise.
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
        setContentView(R.layout.activity_webdisplay);

        progressBar = findViewById(R.id.progressBar);
        // Matches the 0 to 100 progress values passed to onProgressChanged.
        progressBar.setMax(100);

        bottomNavigationBar = findViewById(R.id.bottom_navigation_bar);
        bottomNavigationBar.setMode(BottomNavigationBar.MODE_FIXED);
        bottomNavigationBar.setActiveColor(R.color.white);
        bottomNavigationBar.setInActiveColor(R.color.white);
        bottomNavigationBar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);
        bottomNavigationBar.setBarBackgroundColor(R.color.colorAccent);

        // The order of these items must match the cases in onBottomTabSelected.
        bottomNavigationBar
                .addItem(new BottomNavigationItem(R.drawable.icon_arrow_back, "Back"))
                .addItem(new BottomNavigationItem(R.drawable.icon_arrow_forward, "Forward"))
                .addItem(new BottomNavigationItem(R.drawable.icon_refresh, "Refresh"))
                .addItem(new BottomNavigationItem(R.drawable.icon_home, "Home"))
                .addItem(new BottomNavigationItem(R.drawable.icon_menu, "Menu"))
                .initialise();

        setupBottomNavigation();



        webView = findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);

        webView.setWebViewClient(new DisplayPageClient());

        webView.setWebChromeClient(new DisplayProgressChromeClient());

        Intent intent = getIntent();



        String url=intent.getStringExtra("url");
        title=intent.getStringExtra("title");



        // A restored activity skips this load; onRestoreInstanceState refills the WebView from the
        // saved Bundle.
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


            // Starts a view intent for marketUri; startActivity throws ActivityNotFoundException
            // when nothing can open it.
            case R.id.ratethis:
                startActivity(new Intent(Intent.ACTION_VIEW,
                        marketUri(this)));
                handled = true;
                break;


            case R.id.exit:
                navigateTo("exit");
                handled = true;
                break;

            // Finishes at once, without walking the page history as the back item does.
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
        webView.restoreState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the WebView's back and forward list in the same Bundle that
        // onRestoreInstanceState later passes to restoreState.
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

    private class DisplayProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            // newProgress runs from 0 to 100, matching the max set in onCreate.
            progressBar.setProgress(newProgress);
            super.onProgressChanged(view, newProgress);
        }
    }
}
