/*
 * Turns an XML agreements response held in a byte array into a list of Agreement objects. parse
 * walks the children of the agreements root and hands each agreement element to parseAgreement,
 * which fills one Agreement from its child elements and passes the nested renewal element to
 * parseRenewal. All three methods share one pull parser and keep the same contract: each is
 * entered on its element's start tag and leaves on the matching end tag, so the caller's nextTag
 * loop stays aligned. Unknown elements are logged and skipped whole at every level.
 */
package com.eldevex.common.sdk.org.metova.mobile.payment.service.agreement;

import com.eldevex.common.sdk.m.java.util.ArrayList;
import com.eldevex.common.sdk.m.java.util.List;
import com.eldevex.common.sdk.org.metova.android.provisioning.service.ProvisionedPaymentApplication;
import com.eldevex.common.sdk.org.metova.mobile.license.FeaturesParser;
import com.eldevex.common.sdk.org.metova.mobile.payment.model.Agreement;
import com.eldevex.common.sdk.org.xmlpull.v1.wrapper.XmlPullParserWrapper;
import com.eldevex.common.sdk.org.xmlpull.v1.wrapper.XmlPullWrapperFactory;
import com.eldevex.common.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AgreementsParser
{

   private static final String NAMESPACE = "";

   private static final String ROOT_ELEMENT = "agreements";
   private static final String AGREEMENT_ELEMENT = "agreement";
   private static final String RENEWAL_ELEMENT = "renewal";

   public static List parse( byte[] response ) throws IOException, XmlPullParserException
   {
      XmlPullParserWrapper xpp = XmlPullWrapperFactory.newInstance().newPullParserWrapper();
      xpp.setInput( new InputStreamReader( new ByteArrayInputStream( response ) ) );

      List agreements = new ArrayList();

      // The first nextTag moves past the XML declaration and any leading whitespace to the root
      // start tag, and require throws XmlPullParserException if that tag is not agreements.
      xpp.nextTag();
      xpp.require( XmlPullParser.START_TAG, NAMESPACE, ROOT_ELEMENT );

      // Each pass starts at a child's start tag; the loop ends when nextTag reaches an end tag,
      // which must be the closing agreements tag for the require below to pass.
      while ( xpp.nextTag() == XmlPullParser.START_TAG )
      {
         if ( xpp.getName().equals( AGREEMENT_ELEMENT ) )
         {
            Agreement agreement = parseAgreement( xpp );
            double initiationPrice = agreement.getInitiationPrice();
            double renewalPrice = agreement.getRenewalPrice();
            // An agreement is kept if either price is positive: initiation 0 with renewal 4.99 is
            // kept, while both 0, or both negative, are logged and dropped.
            if ( !( initiationPrice <= 0 && renewalPrice <= 0 ) )
            {
               agreements.add( agreement );
            }
            else
            {
               LogUtil.w( "AgreementParser#parse", "Not adding agreement[" + agreement.getCode()
                  + "] because it has no price.", ProvisionedPaymentApplication.getContext() );
            }
         }
         else
         {
            LogUtil.w( "AgreementParser#parse", "Unhandled Element in Agreements: " + xpp.getName(),
               ProvisionedPaymentApplication.getContext() );
            xpp.skipSubTree();
         }
      }

      xpp.require( XmlPullParser.END_TAG, NAMESPACE, ROOT_ELEMENT );

      return agreements;
   }

   private static Agreement parseAgreement( XmlPullParserWrapper xpp ) throws NumberFormatException,
      XmlPullParserException, IOException
   {
      Agreement agreement = new Agreement();

      // Precondition: the parser sits on the agreement start tag; anything else throws
      // XmlPullParserException.
      xpp.require( XmlPullParser.START_TAG, NAMESPACE, AGREEMENT_ELEMENT );

      while ( xpp.nextTag() == XmlPullParser.START_TAG )
      {
         if ( "id".equals( xpp.getName() ) )
         {
            // nextText reads the element's text and leaves the parser on its end tag, so the next
            // nextTag moves to the following sibling; non-numeric text throws
            // NumberFormatException out through parse.
            agreement.setId( Long.parseLong( xpp.nextText() ) );
         }
         else if ( "ordinal".equals( xpp.getName() ) )
         {
            agreement.setOrdinal( Integer.parseInt( xpp.nextText() ) );
         }
         else if ( "code".equals( xpp.getName() ) )
         {
            agreement.setCode( xpp.nextText() );
         }
         else if ( "name".equals( xpp.getName() ) )
         {
            agreement.setName( xpp.nextText() );
         }
         else if ( "description".equals( xpp.getName() ) )
         {
            agreement.setDescription( xpp.nextText() );
         }
         else if ( "features".equals( xpp.getName() ) )
         {
            // The loop expects FeaturesParser.parseFeatures to return with the parser on the
            // closing features tag.
            agreement.setFeatures( FeaturesParser.parseFeatures( xpp ) );
         }
         else if ( "initiation".equals( xpp.getName() ) )
         {
            String initiationString = xpp.nextText();
            agreement.setInitiationPrice( Double.parseDouble( initiationString ) );
         }
         else if ( RENEWAL_ELEMENT.equals( xpp.getName() ) )
         {
            // Renewal holds nested price and frequency elements, so it needs its own loop instead
            // of nextText.
            parseRenewal( xpp, agreement );
         }
         else if ( "termination".equals( xpp.getName() ) )
         {
            String terminationString = xpp.nextText();
            agreement.setTerminationPrice( Double.parseDouble( terminationString ) );
         }
         else
         {
            LogUtil.w( "AgreementParser#parseAgreement", "Unhandled Element in Agreement: " + xpp.getName(),
               ProvisionedPaymentApplication.getContext() );
            xpp.skipSubTree();
         }
      }

      xpp.require( XmlPullParser.END_TAG, NAMESPACE, AGREEMENT_ELEMENT );

      return agreement;
   }

   private static void parseRenewal( XmlPullParserWrapper xpp, Agreement agreement ) throws NumberFormatException,
      XmlPullParserException, IOException
   {
      xpp.require( XmlPullParser.START_TAG, NAMESPACE, RENEWAL_ELEMENT );

      while ( xpp.nextTag() == XmlPullParser.START_TAG )
      {
         if ( "price".equals( xpp.getName() ) )
         {
            String priceString = xpp.nextText();
            agreement.setRenewalPrice( Double.parseDouble( priceString ) );
         }
         else if ( "frequency".equals( xpp.getName() ) )
         {
            agreement.setRenewalFrequency( xpp.nextText() );
         }
         else
         {
            LogUtil.w( "AgreementParser#parseRenewal", "Unhandled Element in Renewal: " + xpp.getName(),
               ProvisionedPaymentApplication.getContext() );
            xpp.skipSubTree();
         }
      }

      xpp.require( XmlPullParser.END_TAG, NAMESPACE, RENEWAL_ELEMENT );
   }
}
