/*
 * Stand-in for ksoap2 (not served): writes the request envelope and reads the method's result
 * from the answer. With dotNet the parameters take the method's namespace, as .NET services expect.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;

public class SoapSerializationEnvelope extends SoapEnvelope {
    public boolean dotNet;
    private SoapObject request;
    private Object response;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(SoapObject request) {
        this.request = request;
    }

    public Object getResponse() {
        return response;
    }

    public byte[] write() throws IOException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>")
                .append("<n0:").append(request.name).append(" xmlns:n0=\"").append(escape(request.namespace)).append("\">");
        String prefix = dotNet ? "n0:" : "";
        for (String[] property : request.properties) {
            xml.append('<').append(prefix).append(property[0]).append('>');
            if (property[1] != null) {
                xml.append(escape(property[1]));
            }
            xml.append("</").append(prefix).append(property[0]).append('>');
        }
        xml.append("</n0:").append(request.name).append("></soap:Body></soap:Envelope>");
        return xml.toString().getBytes("UTF-8");
    }

    // The Body's first element is the method's response (or a Fault); its first element the result
    public void read(byte[] answer) throws IOException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(answer));
            Element body = (Element) document.getElementsByTagNameNS(ENV, "Body").item(0);
            Element methodResponse = firstElement(body);
            if (methodResponse == null) {
                throw new IOException("SOAP answer without a body");
            }
            if ("Fault".equals(methodResponse.getLocalName())) {
                throw new IOException("SOAP fault: " + methodResponse.getTextContent().trim());
            }
            Element result = firstElement(methodResponse);
            response = result == null ? null : new SoapPrimitive(result.getTextContent());
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("Unreadable SOAP answer: " + e.getMessage(), e);
        }
    }

    private static Element firstElement(Node parent) {
        if (parent == null) {
            return null;
        }
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                return (Element) child;
            }
        }
        return null;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
