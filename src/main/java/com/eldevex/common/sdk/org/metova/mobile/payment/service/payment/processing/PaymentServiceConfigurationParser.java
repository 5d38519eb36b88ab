/*
 * Reads a payment service configuration XML string into a PaymentServiceConfiguration and, when
 * asked, hands it to the subclass's storePaymentServiceConfiguration hook. parse(String) is
 * parse(String, false); the two-argument form finds the root element, lets
 * parsePaymentServiceConfiguration copy the known child values into a fresh object, then persists
 * it only if parsing succeeded. Parse failures are not thrown but logged and turned into a null
 * return, so callers must check for null.
 */
package com.eldevex.common.sdk.org.metova.mobile.payment.service.payment.processing;

import com.eldevex.common.sdk.org.metova.android.provisioning.service.ProvisionedPaymentApplication;
import com.eldevex.common.sdk.org.metova.mobile.payment.model.PaymentServiceConfiguration;
import com.eldevex.common.sdk.org.metova.mobile.util.io.StringInputStream;
import com.eldevex.common.sdk.org.metova.mobile.util.text.Text;
import com.eldevex.common.sdk.org.xmlpull.v1.wrapper.XmlPullParserWrapper;
import com.eldevex.common.sdk.org.xmlpull.v1.wrapper.XmlPullWrapperFactory;
import com.eldevex.common.util.LogUtil;

import java.io.IOException;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * PaymentServiceConfigurationParser parses a String contained in an XML file into a {@link PaymentServiceConfiguration}
 * object.
 */
public abstract class PaymentServiceConfigurationParser
{
   private static final String PAYMENT_SERVICE_CONFIGURATION = "paymentServiceConfiguration";

   private static final String HELP_URL = "helpUrl";
   private static final String PURCHASE_URL = "purchaseUrl";
   private static final String IN_APP_PAYMENT_ENABLED = "inAppPaymentEnabled";
   private static final String PROVIDER_TYPE = "providerType";


   /**
    * Parse PaymentServiceConfiguration from an XML String.
    * 
    * @param {@link String} containing the XML.
    * @return PaymentServiceConfiguration
    * @throws XmlPullParserException
    * @throws IOException
    */
   public PaymentServiceConfiguration parse( String xml ) throws XmlPullParserException, IOException
   {
      return parse( xml, false );
   }

   /**
    * Parse PaymentServiceConfiguration from an XML String and optionally save to persistence store.
    * 
    * @param {@link String} containing the XML.
    * @param {@link boolean} to store configuration.
    * @return PaymentServiceConfiguration
    * @throws XmlPullParserException
    * @throws IOException
    */
   public PaymentServiceConfiguration parse( String xml, boolean persistConfiguration ) throws XmlPullParserException,
      IOException
   {
      PaymentServiceConfiguration paymentServiceConfiguration = new PaymentServiceConfiguration();

      // Creating the parser happens outside the try block, so a failure here propagates to the
      // caller instead of producing null.
      XmlPullParserWrapper xpp = XmlPullWrapperFactory.newInstance().newPullParserWrapper();

      try
      {
         
         xpp.setInput( new InputStreamReader( new StringInputStream( xml ) ) );

         // The name is still compared below; if it differs, that element is skipped whole and an
         // empty configuration, not null, is returned.
         xpp.nextStartTag( PAYMENT_SERVICE_CONFIGURATION );

         String tag = xpp.getName();
         if ( PAYMENT_SERVICE_CONFIGURATION.equals( tag ) )
         {
            parsePaymentServiceConfiguration( xpp, paymentServiceConfiguration );
         }
         else
         {
            xpp.skipSubTree();
         }
      }
      catch ( Throwable t )
      {
         // Any Throwable, including runtime errors from malformed input, lands here; the whole
         // input XML is written to the error log and the result becomes null.
         LogUtil.e( "PaymentServiceConfiguration#parse", "Error while parsing XML: " +  xml, ProvisionedPaymentApplication.getContext() );
         paymentServiceConfiguration = null; //Set to null to protect rest of function.
         t.printStackTrace();
      }

      // Storing happens only for a non-null result; a failed parse with persistConfiguration true
      // only logs a warning.
      if ( null != paymentServiceConfiguration && persistConfiguration )
      {
         LogUtil.i( "PaymentServiceConfiguration#parse", "Saving PaymentServiceConfiguration to persistent store." ,ProvisionedPaymentApplication.getContext() );
         storePaymentServiceConfiguration(paymentServiceConfiguration);
      }
      else if ( persistConfiguration )
      {
         LogUtil.w( "PaymentServiceConfiguration#parse", "Could not persist parsed payment service configuration because it is null." ,ProvisionedPaymentApplication.getContext() );
      }
      
      return paymentServiceConfiguration;
   }

   /**
    * Parse the Payment service configuration.
    * 
    * @param xpp
    * @param paymentServiceConfiguration
    * @throws XmlPullParserException
    * @throws IOException
    */
   private static void parsePaymentServiceConfiguration( XmlPullParserWrapper xpp,
      PaymentServiceConfiguration paymentServiceConfiguration ) throws XmlPullParserException, IOException
   {
      // Precondition: the parser is on the root start tag; each child is read to its end tag and
      // the loop stops at the root's closing tag.
      while ( xpp.nextTag() == XmlPullParser.START_TAG )
      {
         String tag = xpp.getName();
         if ( HELP_URL.equals( tag ) )
         {
            paymentServiceConfiguration.setHelpUrl( xpp.nextText() );
         }
         else if ( PURCHASE_URL.equals( tag ) )
         {
            paymentServiceConfiguration.setPurchaseUrl( xpp.nextText() );
         }
         else if ( IN_APP_PAYMENT_ENABLED.equals( tag ) )
         {
            // The flag comes from comparing the text with "true" through Text.equals; other
            // values, such as "yes" or an empty element, set it false.
            paymentServiceConfiguration.setPurchaseWithinApplication( Text.equals( "true", xpp.nextText() ) );
         }
         else if ( PROVIDER_TYPE.equals( tag ) )
         {
            paymentServiceConfiguration.setProviderType( xpp.nextText() );
         }
         else
         {
            // Unknown children are skipped whole and without logging.
            xpp.skipSubTree();
         }
      }
   }
   
   /**
    * Called from parse only with a non-null configuration and only when persistence was requested.
    */
   protected abstract void storePaymentServiceConfiguration(PaymentServiceConfiguration paymentServiceConfiguration);
}
