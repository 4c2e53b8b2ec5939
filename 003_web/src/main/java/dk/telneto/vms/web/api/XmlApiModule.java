/*
 * API handler under context 'xmlapi' that renders the plugin's result as XML with XStream.
 */
package dk.telneto.vms.web.api;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.ByteArrayOutputStream;

public class XmlApiModule extends ApiModule {
    @Override
    public String getContext() {
        return "xmlapi";
    }

    @Override
    public String getMimeType() {
        return "application/xml";
    }

    @Override
    protected byte[] serialize(Object o) {
        XStream xs = new XStream(new DomDriver());
        // Aliasing the class to its simple name makes the root element, e.g., EchoResponse rather
        // than the fully qualified class name.
        xs.alias(o.getClass().getSimpleName(),o.getClass());
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        xs.toXML(o,baos);
        return baos.toByteArray();
    }
}
