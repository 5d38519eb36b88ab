/*
 * Carries one plan's id, ordinal, code, name, description, feature list, renewal frequency and its
 * initiation, renewal and termination prices. Most fields have only setters. Code and the
 * initiation and renewal prices can also be read back. Values are stored as given, with no checks.
 */
package com.eldevex.common.sdk.org.metova.mobile.payment.model;

import com.eldevex.common.sdk.m.java.util.List;

/**
 * A payment plan offered to the user. Prices default to 0.
 */
public class Agreement
{
   private long id;
   private int ordinal;
   private String code;
   private String name;
   private String description;
   /**
    * A raw list of this package's List type with no element type, stored by reference by
    * setFeatures.
    */
   private List features;
   private double initiationPrice;
   private double renewalPrice;
   /**
    * Kept as free text, with no parsing or validation here.
    */
   private String renewalFrequency;
   /**
    * Stored like the other prices but never read back by any method here.
    */
   private double terminationPrice;

   public void setId( long id )
   {
      this.id = id;
   }

   public void setOrdinal( int ordinal )
   {
      this.ordinal = ordinal;
   }

   public String getCode()
   {
      return code;
   }

   public void setCode( String code )
   {
      this.code = code;
   }

   public void setName( String name )
   {
      this.name = name;
   }

   public void setDescription( String description )
   {
      this.description = description;
   }

   public void setFeatures( List features )
   {
      this.features = features;
   }

   public double getInitiationPrice()
   {
      return initiationPrice;
   }

   public void setInitiationPrice( double initiationPrice )
   {
      this.initiationPrice = initiationPrice;
   }

   public double getRenewalPrice()
   {
      return renewalPrice;
   }

   public void setRenewalPrice( double renewalPrice )
   {
      this.renewalPrice = renewalPrice;
   }

   public void setRenewalFrequency( String renewalFrequency )
   {
      this.renewalFrequency = renewalFrequency;
   }

   public void setTerminationPrice( double terminationPrice )
   {
      this.terminationPrice = terminationPrice;
   }
}
