/*
 * Feeds a hand-written RSS document through RssFeedHandler with the same SAX setup NewsFeedLoader
 * uses, then checks the resulting NewsFeed item by item. It covers entities, CDATA, element order,
 * unknown tags, channel-level fields and fields an item lacks.
 */
package com.calreren.livestockquotes.rss;

import com.calreren.livestockquotes.model.news.NewsFeed;

import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import static org.junit.Assert.assertEquals;

public class RssFeedHandlerTest {

    /** Parses the way NewsFeedLoader does: namespace-aware SAX over the trimmed text. */
    private static NewsFeed parse(String xml) throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XMLReader reader = factory.newSAXParser().getXMLReader();
        RssFeedHandler handler = new RssFeedHandler();
        reader.setContentHandler(handler);
        // Trimming matters: the fixture starts with a newline, and the SAX parser fails if an XML
        // declaration is anywhere but at the very first character.
        reader.parse(new InputSource(new StringReader(xml.trim())));
        return handler.getNewsFeed();
    }

    @Test
    public void collectsEachItemAndIgnoresTheChannelFields() throws Exception {
        // The channel title, link and description come before any item, so the handler must tell
        // item tags from channel tags. The second item puts pubDate first, and guid is a tag the
        // handler has no field for.
        NewsFeed feed = parse("\n<?xml version=\"1.0\"?>\n<rss version=\"2.0\"><channel>\n"
                + "<title>Channel title</title><link>http://channel</link>"
                + "<description>Channel description</description>\n"
                + "<item>\n <title>First &amp; foremost</title>\n <link>http://one</link>\n"
                + " <description>&lt;p&gt;One&lt;/p&gt;</description>\n"
                + " <guid>g-1</guid>\n <pubDate>Mon, 3 Jun 2024 10:00:00 GMT</pubDate>\n</item>\n"
                + "<item><pubDate>Sun, 2 Jun 2024 09:00:00 GMT</pubDate><title>Second</title>"
                + "<link>http://two</link></item>\n"
                + "<item><title><![CDATA[Third]]></title><description>Three</description></item>\n"
                + "</channel></rss>");

        // Three items, not four: the channel fields make no item of their own.
        assertEquals(3, feed.getItemCount());
        // The parser decodes &amp; and the escaped paragraph tags, so the getters hold the decoded
        // text.
        assertEquals("First & foremost", feed.getItem(0).getTitle());
        assertEquals("http://one", feed.getItem(0).getLink());
        assertEquals("<p>One</p>", feed.getItem(0).getDescription());
        assertEquals("Mon, 3 Jun 2024 10:00:00 GMT", feed.getItem(0).getDate());
        assertEquals("Second", feed.getItem(1).getTitle());
        assertEquals("http://two", feed.getItem(1).getLink());
        assertEquals("Sun, 2 Jun 2024 09:00:00 GMT", feed.getItem(1).getDate());
        assertEquals("", feed.getItem(1).getDescription());
        // CDATA content arrives as plain text.
        assertEquals("Third", feed.getItem(2).getTitle());
        assertEquals("Three", feed.getItem(2).getDescription());
        assertEquals("", feed.getItem(2).getDate());
    }
}
