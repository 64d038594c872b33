/*
 * Turns a raw ad server reply into a response object holding one parsed VAST ad. The nested
 * builder rejects blank input, parses the text with VASTParser, keeps the original string through
 * the base class and attaches the parsed ad with setAd. XML, I/O and VAST parser failures reach
 * callers wrapped in AdResponseException.
 */
package com.dorvofen.advertising.internal.vast;

import com.dorvofen.advertising.internal.AdResponseBase;
import com.dorvofen.advertising.internal.AdResponseException;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParserException;

public class TVASTAdsResponse extends AdResponseBase {
    private static final String TAG = TVASTAdsResponse.class.getSimpleName();

    private com.dorvofen.advertising.internal.vast.TVASTAd vastAd;

    public TVASTAdsResponse(String strResponse) {
        super(strResponse);
    }

    public com.dorvofen.advertising.internal.vast.TVASTAd getAd() {
        return vastAd;
    }

    public void setAd(TVASTAd vastAd) {
        this.vastAd = vastAd;
    }

    public static class TVASTAdsResponseBuilder implements Builder {
        @Override
        public TVASTAdsResponse buildFromString(String strResponse) throws AdResponseException {
            // A null or whitespace-only reply, such as "  ", fails here before any parser is
            // created.
            if (strResponse == null || strResponse.trim().isEmpty()) {
                throw new AdResponseException("Server returned an empty response.");
            }

            StringReader vastString = null;
            try {
                vastString = new StringReader(strResponse);
                VASTParser vastParser = new VASTParser();
                TVASTAd vastAd = vastParser.parseVAST(vastString, null);

                TVASTAdsResponse adResponse = new TVASTAdsResponse(strResponse);
                adResponse.setAd(vastAd);
                return adResponse;
            } catch (XmlPullParserException e) {
                throw new AdResponseException(TAG, e);
            } catch (IOException e) {
                throw new AdResponseException(TAG, e);
            } catch (VASTParser.VASTParserException vpe) {
                throw new AdResponseException(TAG, vpe);
            } finally {
                // The reader is closed whether parsing succeeds or throws; the null check covers
                // the case where it was never created.
                if (vastString != null) {
                    vastString.close();
                }
            }
        }
    }
}
