/*
 * Stand-in for ksoap2 (not served): a small SOAP 1.1 client with only the members the app calls.
 */
package org.ksoap2;

public abstract class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public final int version;

    protected SoapEnvelope(int version) {
        this.version = version;
    }
}
