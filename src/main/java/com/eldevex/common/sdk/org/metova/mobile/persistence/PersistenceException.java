/*
 * Unchecked persistence failure whose constructors all funnel into the String one. The Throwable
 * forms take the cause's message, or its class name when Text.isNull rejects the message; "Save
 * failed" with a cause message "disk full" becomes "Save failed: disk full".
 */
package com.eldevex.common.sdk.org.metova.mobile.persistence;

import com.eldevex.common.sdk.org.metova.mobile.util.java.Classes;
import com.eldevex.common.sdk.org.metova.mobile.util.text.Text;

/**
 * Thrown <b>unexpectedly</b> in an occurrence of persistence failure.
 * 
 */
public class PersistenceException extends RuntimeException
{

   public PersistenceException()
   {
      this( "" );
   }

   public PersistenceException( Throwable t )
   {
      this( getThrowableMessage( t ) );
   }

   public PersistenceException( String message, Throwable t )
   {
      this( message + ": " + getThrowableMessage( t ) );
   }

   public PersistenceException( String message )
   {
      super( message );
   }

   private static String getThrowableMessage( Throwable t )
   {
      String message = t.getMessage();
      if ( Text.isNull( message ) )
      {
         message = Classes.getClassName( t );
      }
      return message;
   }

}
