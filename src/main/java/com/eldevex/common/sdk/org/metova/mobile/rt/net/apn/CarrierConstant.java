/*
 * Holds one carrier's access point name, username and password under a carrier name fixed at
 * construction. The other three fields stay null until set. Values are stored as given, with no
 * checks or defaults, and the getters return them unchanged.
 */
package com.eldevex.common.sdk.org.metova.mobile.rt.net.apn;

/**
 * The access point settings of one carrier; unset fields are null.
 */
public class CarrierConstant
{
    private final String name;
    private String apn;
    private String username;
    private String password;

    public CarrierConstant( String name )
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public String getApn()
    {
        return apn;
    }

    public void setApn( String apn )
    {
        this.apn = apn;
    }

    public String getUsername()
    {
        return username;
    }

    public void setUsername( String username )
    {
        this.username = username;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword( String password )
    {
        this.password = password;
    }
}
