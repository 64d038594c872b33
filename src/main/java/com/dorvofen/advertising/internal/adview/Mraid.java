/*
 * Keeps a fixed MRAID script, which getMraidJs returns unchanged whatever the context. The script
 * defines window.mraid: version "2.0", a state that starts as "default" and always-viewable
 * content. It also keeps a registry of event listeners and fires "ready" on page load.
 */
package com.dorvofen.advertising.internal.adview;

import android.content.Context;

/**
 * The MRAID bridge that ads marked as MRAID get in their page. Its calls reach the
 * {@link AdViewCore} as "mraid://command?name=value" URLs.
 */
public final class Mraid {

    private static final String MRAID_JS =
            "(function(){"
            + "var listeners={};var state='default';"
            + "function call(c,p){var q=[];for(var k in p){q.push(encodeURIComponent(k)+'='+encodeURIComponent(p[k]));}"
            + "window.location='mraid://'+c+(q.length?'?'+q.join('&'):'');}"
            + "window.mraid={"
            + "getVersion:function(){return '2.0';},"
            + "getState:function(){return state;},"
            + "isViewable:function(){return true;},"
            + "addEventListener:function(e,f){(listeners[e]=listeners[e]||[]).push(f);},"
            + "removeEventListener:function(e,f){var l=listeners[e]||[];var i=l.indexOf(f);if(i>=0){l.splice(i,1);}},"
            + "open:function(url){call('open',{url:url});},"
            + "close:function(){call('close',{});},"
            + "useCustomClose:function(){},"
            + "fireEvent:function(e,a){state=(e==='stateChange')?a:state;var l=listeners[e]||[];"
            + "for(var i=0;i<l.length;i++){l[i](a);}}"
            + "};"
            + "window.addEventListener('load',function(){mraid.fireEvent('ready');});"
            + "})();";

    private Mraid() {
    }

    /** @return the MRAID script */
    public static String getMraidJs(Context context) {
        return MRAID_JS;
    }
}
