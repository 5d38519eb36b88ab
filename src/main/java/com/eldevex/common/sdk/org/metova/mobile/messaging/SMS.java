package com.eldevex.common.sdk.org.metova.mobile.messaging;

import com.eldevex.common.sdk.javax.microedition.io.Connector;
import com.eldevex.common.sdk.javax.microedition.io.Datagram;
import com.eldevex.common.sdk.javax.microedition.io.DatagramConnection;
import com.eldevex.common.sdk.javax.wireless.messaging.MessageConnection;
import com.eldevex.common.sdk.javax.wireless.messaging.TextMessage;
import com.eldevex.common.sdk.m.org.apache.log4j.Logger;
import com.eldevex.common.sdk.org.metova.mobile.rt.system.MobileNetwork;
import com.eldevex.common.sdk.org.metova.mobile.util.io.IOUtility;

/**
 * Convenience class for sending SMS 
 */
public class SMS {

	private static Logger log = Logger.getLogger(SMS.class);
	
	/**
	 * Sends the SMS message
	 * @param entry The SMS entry
	 * @throws Throwable If anything goes wrong
	 */
	public static void send(SMSEntry entry) throws Throwable {
	  // Only this check picks the path, but both senders are public, so callers may also call
	  // either one directly.
	  if (MobileNetwork.instance().isCDMA()) {
	    sendViaDatagramConnection(entry);
	  } else {
	    sendViaMessageConnection(entry);
	  }
	}
	
	public static void sendViaMessageConnection(SMSEntry entry) throws Throwable {
		MessageConnection mc = null;
		try {
			
			mc = (MessageConnection) Connector.open("sms://" + entry.getRecipient());
			log.info("Opened SMS MessageConnection");
			TextMessage message = (TextMessage)mc.newMessage("text");
			message.setPayloadText(entry.getMessage());
			mc.send(message);
			log.info("SMS sent to" + entry.getRecipient());
		} catch (Throwable t) {
			log.error("Unable to send SMS to " + entry.getRecipient() + " with the url sms://.  Message: " + t.getMessage(), t);
			throw t;
		} finally {
			// mc is still null here if Connector.open threw, and it is passed to safeClose all the
			// same.
			IOUtility.safeClose(mc);
		}
	}
	
  public static void sendViaDatagramConnection(SMSEntry entry) throws Throwable {
    DatagramConnection dc = null;
    try {

      // The message is encoded with the platform default charset before any connection is opened,
      // so a null message fails without opening one.
      byte[] data = entry.getMessage().getBytes(); 
      dc = (DatagramConnection) Connector.open("sms://" + entry.getRecipient());
      log.info("Opened SMS DatagramConnection");
      // The datagram length is the whole byte array, so the full payload goes out in one datagram.
      Datagram datagram = dc.newDatagram(data, data.length);
      dc.send(datagram);
      log.info("SMS sent to" + entry.getRecipient());
    } catch (Throwable t) {
      log.error("Unable to send SMS to " + entry.getRecipient() + " with the url sms://.  Message: " + t.getMessage(), t);
      throw t;
    } finally {
      IOUtility.safeClose(dc);
    }
  }
	
}
