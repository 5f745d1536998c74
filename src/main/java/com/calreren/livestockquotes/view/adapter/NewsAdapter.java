/*
 * Lists the entries of a news feed and opens a tapped entry's link, either through an external
 * viewer or in the in-app web screen, as a stored preference chooses. The feed arrives through
 * setFeed and not the constructor, and until then the list has zero rows. A tap first checks a
 * stored disclaimer flag; while it is unset, a dialog that cannot be dismissed asks for agreement,
 * and only agreeing saves the flag and opens the entry. When the context is a
 * StockDetailsActivity, its ads are paused while the dialog is up and resumed on either answer.
 */
package com.calreren.livestockquotes.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calreren.livestockquotes.R;
import com.calreren.livestockquotes.model.news.NewsFeed;
import com.calreren.livestockquotes.utils.AppPreferences;
import com.calreren.livestockquotes.utils.NetworkUtils;
import com.calreren.livestockquotes.utils.ToastUtils;
import com.calreren.livestockquotes.view.activity.StockDetailsActivity;
import com.calreren.livestockquotes.view.activity.WebDisplayActivity;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsViewHolder> {

    private Context context;
    private NewsFeed feed;
    /**
     * Preference store read for the "Disclaimer" flag and the "Pref_Browser" choice, and written
     * when the user agrees.
     */
    AppPreferences prefs;

    public NewsAdapter(Context context) {
        this.context = context;
        prefs = AppPreferences.getInstance();

    }

    @Override
    public void onBindViewHolder(NewsViewHolder holder, int position) {
        // Html.fromHtml renders markup in the feed text instead of showing raw tags; the
        // description below is handled the same way.
        holder.title.setText(Html.fromHtml(feed.getItem(position).getTitle()));
        // An empty date or description hides its view instead of leaving a blank line; a
        // recycled row shows it again for an item that has one.
        if (feed.getItem(position).getDate().length() == 0) {
            holder.date.setVisibility(View.GONE);
        } else {
            holder.date.setVisibility(View.VISIBLE);
            holder.date.setText(feed.getItem(position).getDate());
        }
        if (feed.getItem(position).getDescription().length() == 0) {
            holder.description.setVisibility(View.GONE);
        } else {
            holder.description.setVisibility(View.VISIBLE);
            holder.description.setText(Html.fromHtml(feed.getItem(position).getDescription()));
        }

        // Every row hides its image view, so no entry shows a picture.
        holder.image.setVisibility(View.GONE);

    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rsslist_item,
                parent, false);
        return new NewsViewHolder(view);
    }

    @Override
    public int getItemCount() {
            // A null feed gives zero rows, so the adapter can be attached to the list before
            // setFeed is called.
            return feed != null ? feed.getItemCount() : 0;
    }

    public class NewsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected ImageView image;
        protected TextView title;
        protected TextView date;
        protected TextView description;

        public NewsViewHolder(View v) {
            super(v);
            image = (ImageView) v.findViewById(R.id.image);
            title = (TextView) v.findViewById(R.id.title);
            date = (TextView) v.findViewById(R.id.date);
            description = (TextView) v.findViewById(R.id.descr);
            // The whole row is the click target and is handled by onClick below.
            v.setOnClickListener(this);

        }

        private void openItem(int position) {
            // The stored browser choice is compared with equals in openItemInBrowser, so this
            // value must be non-null.
            openItemInBrowser(position, prefs.getString("Pref_Browser"));

        }

        private void openItemInBrowser(int position, String opentype) {
            String url = feed.getItem(position).getLink();
            String title = feed.getItem(position).getTitle();
            // With no network, only the offline toast appears and nothing is opened.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                ToastUtils.showOfflineToast(context);
            } else {

                // "ext_browser" hands the URL to whatever app handles ACTION_VIEW. Any other value
                // opens WebDisplayActivity with the extras "url" and "title".
                if (opentype.equals("ext_browser")) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    NewsAdapter.this.context.startActivity(i);
                } else {
                    Intent intent = new Intent(context, WebDisplayActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", title);
                    context.startActivity(intent);
                }
            }
        }

        /**
         * The position is final so both button callbacks can capture it. cancelable(false) blocks
         * back presses and outside taps, so one of the two buttons must be chosen.
         */
        private void showDisclaimer(final int position) {
            new MaterialDialog.Builder(context)
                    .title(R.string.disc_title)
                    .titleColorRes(R.color.symbol_color)
                    .customView(R.layout.docview_disc_content, true)
                    .positiveColorRes(R.color.symbol_color)
                    .positiveText(R.string.agree)
                    .negativeText(R.string.disagree)
                    .cancelable(false)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                            // Once this flag is saved, later taps skip the dialog and go straight
                            // to openItem.
                            prefs.saveBoolean("Disclaimer", true);
                            if (context instanceof StockDetailsActivity) {
                                ((StockDetailsActivity) context).resumeAds();
                            }
                            openItem(position);
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            // Disagreeing leaves the flag unset, so the next tap on any entry
                            // shows the dialog again.
                            ToastUtils.showShortToast("You should Agree the Disclaimer in order to proceed", context);
                            if (context instanceof StockDetailsActivity) {
                                ((StockDetailsActivity) context).resumeAds();
                            }
                        }
                    }).show();
        }


        @Override
        public void onClick(View view) {
            // The layout position is used to index the feed, both for opening the entry now and
            // after the dialog.
            int pos = getLayoutPosition();
            if (!prefs.getBoolean("Disclaimer")) {
                // Ads are paused only inside a StockDetailsActivity, and both dialog buttons
                // resume them there.
                if (context instanceof StockDetailsActivity) {
                    ((StockDetailsActivity) context).pauseAds();
                }
                showDisclaimer(pos);
            } else {
                openItem(pos);
            }
        }


    }

    /**
     * Only stores the feed. The RecyclerView is not notified here, so rows change only after a
     * notify call.
     */
    public void setFeed(NewsFeed feed) {
        this.feed = feed;
    }


}
