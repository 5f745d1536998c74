/*
 * Downloads an RSS feed for one symbol as raw text through NewsService.getNews and parses it on
 * the main thread with a namespace-aware SAX parser driven by RssFeedHandler. On success the
 * callback gets the handler's NewsFeed and a null message. If the request fails, it gets a null
 * feed and a message that depends on whether a socket timeout occurred. No converter factory is
 * registered, so the response stays a raw ResponseBody that is read here as a string.
 */
package com.calreren.livestockquotes.api;

import com.calreren.livestockquotes.rss.RssFeedHandler;
import com.calreren.livestockquotes.api.service.NewsService;
import com.calreren.livestockquotes.api.service.QuoteCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.StringReader;
import java.net.SocketTimeoutException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class NewsFeedLoader {

    private String symbol;

    public NewsFeedLoader(String symbol){
        this.symbol = symbol;
    }

    public void load(QuoteCallback callback){
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);
        // No timeouts are set on this client, so OkHttp's defaults apply.
        OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(logging).build();

        // The base URL comes from the system property livestockquotes.news.url when it is set.
        Retrofit restAdapter = new Retrofit.Builder()
                .baseUrl(System.getProperty("livestockquotes.news.url", "https://feeds.finance.yahoo.com/rss/2.0/"))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okHttpClient)
                .build();

        NewsService newsService = restAdapter.create(NewsService.class);
        // The symbol is sent as the s query parameter of the headline endpoint.
        newsService.getNews(symbol)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(feedResponse -> {

                    // Process the XML
                    XMLReader xmlReader = null;
                    InputSource is = null;
                    try{
                        is = new InputSource();
                        is.setEncoding("ISO-8859-1");
                        // Trimming removes any whitespace before an XML declaration, which XML
                        // does not allow there.
                        is.setCharacterStream(new StringReader(feedResponse.string().trim()));
                    }catch (IOException exception){
                        // An IOException while reading the body is reported to the callback with
                        // the timeout message or the generic message.
                        callback.onResult(null, exception instanceof SocketTimeoutException ? "Server seems to be busy, try after some time!!" : "Something is wrong! Please check your network connection and try again later.");
                    }
                    try {
                        // A new factory and parser are created for each response, so no parser
                        // state is shared between loads.
                        SAXParserFactory saxPF = SAXParserFactory.newInstance();
                        // RssFeedHandler matches local names, which are only reported with
                        // namespace processing on.
                        saxPF.setNamespaceAware(true);
                        SAXParser saxP = saxPF.newSAXParser();
                        xmlReader = saxP.getXMLReader();
                        try {
                            // Turning off external general and parameter entities stops the parser
                            // from fetching outside resources that the feed refers to.
                            xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                            xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                        } catch (SAXException ignored) {
                            // parser does not support these features; parse without them
                        }
                        RssFeedHandler feedHandler = new RssFeedHandler();
                        xmlReader.setContentHandler(feedHandler);
                        try {
                            // An IOException during parsing is only printed, and the callback
                            // below still runs with whatever RssFeedHandler has collected.
                            xmlReader.parse(is);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // The handler's feed is passed on as it is, with a null message.
                        callback.onResult(feedHandler.getNewsFeed(), null);
                    } catch (ParserConfigurationException e) {
                        // Parser setup errors are only logged. A feed that does not parse, or a
                        // request that fails, reaches the callback as an error message.
                        e.printStackTrace();
                    } catch (SAXException e) {
                        e.printStackTrace();
                        callback.onResult(null, "Something is wrong! Please check your network connection and try again later.");
                    }
                }, throwable -> callback.onResult(null, throwable instanceof SocketTimeoutException ? "Server seems to be busy, try after some time!!" : "Something is wrong! Please check your network connection and try again later."));
    }
}
