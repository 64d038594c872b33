/*
 * Pulls the first inline ad out of a VAST document with Android's XmlPullParser. It keeps the
 * first MediaFile URL and the ClickThrough URL found inside the first Ad element and stops at that
 * Ad's end tag. A document with no VAST root, no Ad or no non-empty media URL is reported to the
 * listener and then thrown.
 */
package com.dorvofen.advertising.internal.vast;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.Reader;

/**
 * Reads the first inline ad of a VAST document into a {@link TVASTAd}.
 */
public class VASTParser {

    /** The document is no VAST, or holds no playable ad. */
    public static class VASTParserException extends Exception {
        public VASTParserException(String message) {
            super(message);
        }
    }

    /**
     * @param listener hears of a document without a playable ad before the exception; may be null
     * @return the ad
     */
    public TVASTAd parseVAST(Reader reader, TVASTAdErrorListener listener)
            throws XmlPullParserException, IOException, VASTParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(reader);
        TVASTAd ad = null;
        // Set by a VAST start tag anywhere in the document.
        boolean vast = false;
        int event;
        while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
            // Ends the scan at the first Ad's closing tag, so later Ad elements are never read.
            if (event == XmlPullParser.END_TAG && ad != null && "Ad".equals(parser.getName())) {
                break;
            }
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if ("VAST".equals(name)) {
                vast = true;
            } else if ("Ad".equals(name) && ad == null) {
                ad = new TVASTAd();
            } else if (ad != null) {
                // A later ClickThrough overwrites an earlier one, while only the first MediaFile
                // is kept.
                if ("ClickThrough".equals(name)) {
                    ad.mClickThroughUrl = text(parser);
                } else if ("MediaFile".equals(name) && ad.mMediaFileUrl == null) {
                    ad.mMediaFileUrl = text(parser);
                }
            }
        }
        // For example, a VAST root whose Ad has no MediaFile gives "VAST document holds no
        // playable ad", and XML with no VAST tag gives "Not a VAST document".
        if (!vast || ad == null || ad.mMediaFileUrl == null || ad.mMediaFileUrl.length() == 0) {
            String message = vast ? "VAST document holds no playable ad" : "Not a VAST document";
            if (listener != null) {
                listener.onAdError(new TVASTAdErrorEvent(new TVASTAdError(TVASTAdError.ERROR_TYPE_LOAD,
                        TVASTAdError.ERROR_CODE_VAST_MALFORMED_RESPONSE, message)));
            }
            throw new VASTParserException(message);
        }
        return ad;
    }

    private static String text(XmlPullParser parser) throws XmlPullParserException, IOException {
        // nextText reads the element's text and moves to its end tag. The trim removes whitespace
        // around the URL.
        return parser.nextText().trim();
    }
}
