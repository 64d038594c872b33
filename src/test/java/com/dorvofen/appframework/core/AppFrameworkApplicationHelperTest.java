/*
 * Checks how ResourceSettingsProcessorModule.parseConfigurationFile turns a resources XML document
 * into a map of strings. XML text is fed in through a proxied XmlResourceParser instead of
 * compiled resources. The parser helper forwards each XmlPullParser method to a real pull parser
 * and answers any other method with null.
 */
package com.dorvofen.appframework.core;

import android.content.res.XmlResourceParser;
import android.support.v4.util.ArrayMap;
import android.util.Xml;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.lang.reflect.Proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppFrameworkApplicationHelperTest {

    private final AppFrameworkApplicationHelper.ResourceSettingsProcessorModule mProcessor =
            new AppFrameworkApplicationHelper.ResourceSettingsProcessorModule(1);

    @Test
    public void readsStringBoolIntegerAndFloatValues() throws Exception {
        ArrayMap<String, String> configuration = mProcessor.parseConfigurationFile(parser("<resources>"
                + "<string name=\"core.application_uuid\"> app-1 </string>"
                + "<bool name=\"core.ad_enabled\">true</bool>"
                + "<integer name=\"core.ad_banner_zone_id\">42</integer>"
                + "<float name=\"core.scale\">1.5</float>"
                + "</resources>"), new ArrayMap<String, String>());

        // Each of the four element types becomes a string value keyed by its name attribute.
        // Surrounding spaces are trimmed, so " app-1 " reads back as app-1, and the bool, integer
        // and float keep their text form.
        assertEquals(4, configuration.size());
        assertEquals("app-1", configuration.get("core.application_uuid"));
        assertEquals("true", configuration.get("core.ad_enabled"));
        assertEquals("42", configuration.get("core.ad_banner_zone_id"));
        assertEquals("1.5", configuration.get("core.scale"));
    }

    @Test
    public void refusesAnUnknownTag() throws Exception {
        XmlResourceParser parser = parser("<resources><color name=\"core.tint\">#fff</color></resources>");

        // An unsupported element such as color makes the parse throw a RuntimeException, and the
        // message quotes the tag name in single quotes.
        RuntimeException error = assertThrows(RuntimeException.class,
                () -> mProcessor.parseConfigurationFile(parser, new ArrayMap<String, String>()));
        assertTrue(error.getMessage().contains("'color'"));
    }

    /** The XML as the XmlResourceParser the resources would hand over. */
    private static XmlResourceParser parser(String xml) throws Exception {
        XmlPullParser pullParser = Xml.newPullParser();
        pullParser.setInput(new StringReader(xml));
        // Methods declared on XmlPullParser go to the real parser. Any other method, such as
        // close, returns null.
        return (XmlResourceParser) Proxy.newProxyInstance(XmlResourceParser.class.getClassLoader(),
                new Class<?>[] {XmlResourceParser.class},
                (proxy, method, args) -> method.getDeclaringClass() == XmlPullParser.class
                        ? method.invoke(pullParser, args) : null);
    }
}
