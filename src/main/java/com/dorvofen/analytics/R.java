package com.dorvofen.analytics;

/** Auto-generated resource identifiers. */
public final class R {

    public static final class attr {
        public static final int buttonSize=0x7f010172;
        public static final int circleCrop=0x7f010109;
        public static final int colorScheme=0x7f010173;
        public static final int imageAspectRatio=0x7f010108;
        public static final int imageAspectRatioAdjust=0x7f010107;
        public static final int scopeUris=0x7f010174;
    }
    public static final class color {
        public static final int common_google_signin_btn_text_dark=0x7f0d00c2;
        public static final int common_google_signin_btn_text_dark_default=0x7f0d004e;
        public static final int common_google_signin_btn_text_dark_disabled=0x7f0d004f;
        public static final int common_google_signin_btn_text_dark_focused=0x7f0d0050;
        public static final int common_google_signin_btn_text_dark_pressed=0x7f0d0051;
        public static final int common_google_signin_btn_text_light=0x7f0d00c3;
        public static final int common_google_signin_btn_text_light_default=0x7f0d0052;
        public static final int common_google_signin_btn_text_light_disabled=0x7f0d0053;
        public static final int common_google_signin_btn_text_light_focused=0x7f0d0054;
        public static final int common_google_signin_btn_text_light_pressed=0x7f0d0055;
    }
    public static final class drawable {
        public static final int common_full_open_on_phone=0x7f0200a4;
        public static final int common_google_signin_btn_icon_dark=0x7f0200a5;
        public static final int common_google_signin_btn_icon_dark_disabled=0x7f0200a6;
        public static final int common_google_signin_btn_icon_dark_focused=0x7f0200a7;
        public static final int common_google_signin_btn_icon_dark_normal=0x7f0200a8;
        public static final int common_google_signin_btn_icon_dark_pressed=0x7f0200a9;
        public static final int common_google_signin_btn_icon_light=0x7f0200aa;
        public static final int common_google_signin_btn_icon_light_disabled=0x7f0200ab;
        public static final int common_google_signin_btn_icon_light_focused=0x7f0200ac;
        public static final int common_google_signin_btn_icon_light_normal=0x7f0200ad;
        public static final int common_google_signin_btn_icon_light_pressed=0x7f0200ae;
        public static final int common_google_signin_btn_text_dark=0x7f0200af;
        public static final int common_google_signin_btn_text_dark_disabled=0x7f0200b0;
        public static final int common_google_signin_btn_text_dark_focused=0x7f0200b1;
        public static final int common_google_signin_btn_text_dark_normal=0x7f0200b2;
        public static final int common_google_signin_btn_text_dark_pressed=0x7f0200b3;
        public static final int common_google_signin_btn_text_light=0x7f0200b4;
        public static final int common_google_signin_btn_text_light_disabled=0x7f0200b5;
        public static final int common_google_signin_btn_text_light_focused=0x7f0200b6;
        public static final int common_google_signin_btn_text_light_normal=0x7f0200b7;
        public static final int common_google_signin_btn_text_light_pressed=0x7f0200b8;
        public static final int common_ic_googleplayservices=0x7f0200b9;
    }
    public static final class id {
        public static final int adjust_height=0x7f0f0047;
        public static final int adjust_width=0x7f0f0048;
        public static final int auto=0x7f0f002e;
        public static final int dark=0x7f0f0054;
        public static final int icon_only=0x7f0f0051;
        public static final int light=0x7f0f0055;
        public static final int none=0x7f0f001d;
        public static final int standard=0x7f0f0052;
        public static final int wide=0x7f0f0053;
    }
    public static final class integer {
        public static final int google_play_services_version=0x7f0c0007;
    }
    public static final class string {
        public static final int common_google_play_services_enable_button=0x7f080013;
        public static final int common_google_play_services_enable_text=0x7f080014;
        public static final int common_google_play_services_enable_title=0x7f080015;
        public static final int common_google_play_services_install_button=0x7f080016;
        public static final int common_google_play_services_install_text_phone=0x7f080017;
        public static final int common_google_play_services_install_text_tablet=0x7f080018;
        public static final int common_google_play_services_install_title=0x7f080019;
        public static final int common_google_play_services_notification_ticker=0x7f08001a;
        public static final int common_google_play_services_unknown_issue=0x7f08001b;
        public static final int common_google_play_services_unsupported_text=0x7f08001c;
        public static final int common_google_play_services_unsupported_title=0x7f08001d;
        public static final int common_google_play_services_update_button=0x7f08001e;
        public static final int common_google_play_services_update_text=0x7f08001f;
        public static final int common_google_play_services_update_title=0x7f080020;
        public static final int common_google_play_services_updating_text=0x7f080021;
        public static final int common_google_play_services_updating_title=0x7f080022;
        public static final int common_google_play_services_wear_update_text=0x7f080023;
        public static final int common_open_on_phone=0x7f080024;
        public static final int common_signin_button_text=0x7f080025;
        public static final int common_signin_button_text_long=0x7f080026;
    }
    public static final class styleable {
        /** Attributes that can be used with a LoadingImageView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #LoadingImageView_circleCrop com.dorvofen.analytics:circleCrop}</code></td><td></td></tr>
           <tr><td><code>{@link #LoadingImageView_imageAspectRatio com.dorvofen.analytics:imageAspectRatio}</code></td><td></td></tr>
           <tr><td><code>{@link #LoadingImageView_imageAspectRatioAdjust com.dorvofen.analytics:imageAspectRatioAdjust}</code></td><td></td></tr>
           </table>
           @see #LoadingImageView_circleCrop
           @see #LoadingImageView_imageAspectRatio
           @see #LoadingImageView_imageAspectRatioAdjust
         */
        public static final int[] LoadingImageView = {
            0x7f010107, 0x7f010108, 0x7f010109
        };
        /**
          <p>This symbol is the offset where the {@link com.dorvofen.analytics.R.attr#circleCrop}
          attribute's value can be found in the {@link #LoadingImageView} array.


          <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".
          */
        public static final int LoadingImageView_circleCrop = 2;
        /**
          <p>This symbol is the offset where the {@link com.dorvofen.analytics.R.attr#imageAspectRatio}
          attribute's value can be found in the {@link #LoadingImageView} array.


          <p>Must be a floating point value, such as "<code>1.2</code>".
          */
        public static final int LoadingImageView_imageAspectRatio = 1;
        /**
          <p>This symbol is the offset where the {@link com.dorvofen.analytics.R.attr#imageAspectRatioAdjust}
          attribute's value can be found in the {@link #LoadingImageView} array.


          <p>Must be one of the following constant values.</p>
          <table>
          <colgroup align="left" />
          <colgroup align="left" />
          <colgroup align="left" />
          <tr><th>Constant</th><th>Value</th><th>Description</th></tr>
          <tr><td><code>adjust_width</code></td><td>0</td><td></td></tr>
          <tr><td><code>adjust_height</code></td><td>1</td><td></td></tr>
          </table>
          @see #LoadingImageView_imageAspectRatioAdjust
          */
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        /** Attributes that can be used with a SignInButton.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #SignInButton_buttonSize com.dorvofen.analytics:buttonSize}</code></td><td>The button size.</td></tr>
           <tr><td><code>{@link #SignInButton_colorScheme com.dorvofen.analytics:colorScheme}</code></td><td>The color scheme.</td></tr>
           <tr><td><code>{@link #SignInButton_scopeUris com.dorvofen.analytics:scopeUris}</code></td><td>The scopes to request when signing in.</td></tr>
           </table>
           @see #SignInButton_buttonSize
           @see #SignInButton_colorScheme
           @see #SignInButton_scopeUris
         */
        public static final int[] SignInButton = {
            0x7f010172, 0x7f010173, 0x7f010174
        };
        /**
          <p>This symbol is the offset where the {@link com.dorvofen.analytics.R.attr#buttonSize}
          attribute's value can be found in the {@link #SignInButton} array.


          <p>Must be one of the following constant values.</p>
          <table>
          <colgroup align="left" />
          <colgroup align="left" />
          <colgroup align="left" />
          <tr><th>Constant</th><th>Value</th><th>Description</th></tr>
          <tr><td><code>standard</code></td><td>0</td><td></td></tr>
          <tr><td><code>wide</code></td><td>1</td><td></td></tr>
          <tr><td><code>icon_only</code></td><td>2</td><td></td></tr>
          </table>
          @see #SignInButton_buttonSize
          */
        public static final int SignInButton_buttonSize = 0;
        /**
          <p>This symbol is the offset where the {@link com.dorvofen.analytics.R.attr#colorScheme}
          attribute's value can be found in the {@link #SignInButton} array.


          <p>Must be one of the following constant values.</p>
          <table>
          <colgroup align="left" />
          <colgroup align="left" />
          <colgroup align="left" />
          <tr><th>Constant</th><th>Value</th><th>Description</th></tr>
          <tr><td><code>auto</code></td><td>0</td><td></td></tr>
          <tr><td><code>light</code></td><td>1</td><td></td></tr>
          <tr><td><code>dark</code></td><td>2</td><td></td></tr>
          </table>
          @see #SignInButton_colorScheme
          */
        public static final int SignInButton_colorScheme = 1;
        /**
          <p>This symbol is the offset where the {@link com.dorvofen.analytics.R.attr#scopeUris}
          attribute's value can be found in the {@link #SignInButton} array.

         */
        public static final int SignInButton_scopeUris = 2;
    };
}
