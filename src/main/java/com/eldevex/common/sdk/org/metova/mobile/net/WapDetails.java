/*
 * Holds the WAP gateway settings for one connection as plain mutable fields, and joins the gateway
 * IP, APN, gateway port and source port into one semicolon-delimited parameter string.
 */
package com.eldevex.common.sdk.org.metova.mobile.net;

import com.eldevex.common.sdk.org.metova.mobile.util.text.Text;

import java.util.ArrayList;
import java.util.List;

/**
 *  Object representation of Wap details
 * 
 */

public class WapDetails {
    /**
     * Gateway port; a value of 0 or below counts as unset, so the default 0 keeps it out of the
     * parameter string.
     */
    private int port;
    private int sourcePort;
    private String gatewayIp;
    private String apn;
    /**
     * Only stored and returned; buildWap1xParameterString does not include it.
     */
    private String wap2ServiceRecordUid;

    public WapDetails() {
    }

    public String getGatewayIp() {
        return gatewayIp;
    }

    public void setGatewayIp(String gatewayIp) {
        this.gatewayIp = gatewayIp;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getSourcePort() {
        return sourcePort;
    }

    public void setSourcePort(int sourcePort) {
        this.sourcePort = sourcePort;
    }

    public String getApn() {
        return apn;
    }

    public void setApn(String apn) {
        this.apn = apn;
    }

    public String getWap2ServiceRecordUid() {
        return wap2ServiceRecordUid;
    }

    public void setWap2ServiceRecordUid(String wap2ServiceRecordUid) {
        this.wap2ServiceRecordUid = wap2ServiceRecordUid;
    }

    /**
     * Builds a semicolon delimited WAP 1x parameter string from the values that are set, e.g.:<br/>
     * <code>WapGatewayIP=203.0.113.32;WapGatewayAPN=EXAMPLE_APN;WAPGatewayPort=9201;WAPSourcePort=1000</code><br/>
     * Unset values (empty ip/apn, ports not greater than 0) are left out.
     */
    public String buildWap1xParameterString() {
        // Pieces are added in a fixed order: IP, APN, gateway port, source port. With only the APN
        // and port 9201 set, the result is WapGatewayAPN=EXAMPLE_APN;WAPGatewayPort=9201, with no
        // leading or trailing separator.
        List<String> wapGatewayPieces = new ArrayList<String>();
        if (!Text.isNull(getGatewayIp())) {
            wapGatewayPieces.add("WapGatewayIP=" + getGatewayIp());
        }
        if (!Text.isNull(getApn())) {
            wapGatewayPieces.add("WapGatewayAPN=" + getApn());
        }
        if (getPort() > 0) {
            wapGatewayPieces.add("WAPGatewayPort=" + getPort());
        }
        if (getSourcePort() > 0) {
            wapGatewayPieces.add("WAPSourcePort=" + getSourcePort());
        }
        return Text.getXDelimitedString(";", wapGatewayPieces);
    }

}
