/*
 * Builds a NewsFeed from an RSS document through SAX callbacks. startDocument creates the feed,
 * and each item start creates a NewsItem. Text is buffered while inside an item, and each field
 * end copies the trimmed buffer into that item before clearing it. The item end appends the
 * finished item to the feed, which getNewsFeed returns once parsing ends. Elements outside items
 * add nothing, because text is buffered only while inItem is true.
 */
package com.calreren.livestockquotes.rss;

import com.calreren.livestockquotes.model.news.NewsFeed;
import com.calreren.livestockquotes.model.news.NewsItem;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class RssFeedHandler extends DefaultHandler {
    // ===========================================================
    // Fields
    // ===========================================================

    private NewsFeed feed;
    private NewsItem currentItem;

    private boolean inItem = false;
    private boolean inTitle = false;
    private boolean inLink = false;
    private boolean inDescription = false;
    private boolean inPubDate = false;

    private String  emptyText = "";

    private StringBuffer textBuffer = new StringBuffer();

    // ===========================================================
    // Getter & Setter
    // ===========================================================

    public NewsFeed getNewsFeed() {
        return this.feed;
    }

    // ===========================================================
    // Methods
    // ===========================================================

    @Override
    public void characters(char[] ch, int start, int length) {
        // SAX may split one text node across several calls, so text is appended rather than
        // assigned.
        if(inItem) {
            this.textBuffer.append(ch, start, length);
        }
    }

    @Override
    public void endDocument() {
        // Nothing to do
    }

    @Override
    public void endElement(String nsURI, String lName, String qName) {
        if(lName.equals("item")){
            inItem = false;
            feed.addItem(currentItem);
        }
        else
        if(lName.equals("title")){
            if(inItem){
                currentItem.setTitle(textBuffer.toString().trim());
                // Clearing after each field keeps one field's text out of the next; without it, a
                // title "Foo" followed by a link "u" would yield the link "Foou".
                textBuffer.setLength(0);
                inTitle = false;
            }
        }
        else
        if(lName.equals("link")){
            if(inItem){
                currentItem.setLink(textBuffer.toString().trim());
                textBuffer.setLength(0);
                inLink = false;
            }
        }
        else
        if(lName.equals("pubDate")){
            if(inItem){
                currentItem.setPubDate(textBuffer.toString().trim());
                textBuffer.setLength(0);
                inPubDate = false;
            }
        }
        else
        if(lName.equals("description")){
            if(inItem){
                currentItem.setDescription(textBuffer.toString().trim());
                textBuffer.setLength(0);
                inDescription = false;
            }
        }

        else{
            // Clears text from other elements, such as a category inside an item, so it is not
            // prefixed to the next field.
            textBuffer.setLength(0);
        }
    }

    @Override
    public void startDocument() {
        // The feed is created here, so each parse starts with an empty feed.
        feed = new NewsFeed();
    }

    @Override
    public void startElement(String namespaceURI, String lName, String qName, Attributes attrs) {
        // A title inside an item marks that field, while the channel-level title stays out because
        // inItem is still false.
        if(lName.equals("item")){
                inItem = true;
                currentItem = new NewsItem();
        }
        else
        if(lName.equals("title")){
            if(inItem){
                inTitle = true;
            }
        }
        else
        if(lName.equals("link")){
            if(inItem){
                inLink = true;
            }
        }
        else
        if(lName.equals("description")){
            if(inItem){
                inDescription = true;
            }
        }
        else
        if(lName.equals("pubDate")){
            if(inItem) {
                inPubDate = true;
            }

        }
    }
}
