/*
 * Holds a fixed table of carrier access-point settings keyed by lowercase carrier name. The
 * private constructor builds the table once, and the single instance is shared. Each entry has an
 * access point name, and some entries also have a username and password.
 */
package com.eldevex.common.sdk.org.metova.mobile.rt.net.apn;

import java.util.Hashtable;

public class CarrierConstants {
	/**
	 * Filled only in the constructor, so every lookup sees the same set of entries.
	 */
	private Hashtable carrierTable;
	
	private static CarrierConstants self;
	
	private CarrierConstants() {
		this.carrierTable = new Hashtable();
		
		CarrierConstant cc = new CarrierConstant("at&t");
		cc.setApn("wap.cingular");
		cc.setUsername("WAP@CINGULARGPRS.COM");
		cc.setPassword("CINGULAR1");
		carrierTable.put(cc.getName(), cc);
		
		cc = new CarrierConstant("t-mobile");
		cc.setApn("epc.tmobile.com");
		carrierTable.put(cc.getName(), cc);
		
		cc = new CarrierConstant("cincinnati");
		cc.setApn("wap.gocbw.com");
		cc.setUsername("cbw");
		carrierTable.put(cc.getName(), cc);
		
		cc = new CarrierConstant("telus");
		cc.setApn("sp.telus.com");
		carrierTable.put(cc.getName(), cc);

		cc = new CarrierConstant("rogers");
		cc.setApn("internet.com");
		cc.setUsername("guest");
		cc.setPassword("guest");
		carrierTable.put(cc.getName(), cc);
		
		cc = new CarrierConstant("fido");
		cc.setApn("wap.fido.ca");
		cc.setUsername("fido");
		cc.setPassword("fido");
		carrierTable.put(cc.getName(), cc);
		
		cc = new CarrierConstant("orange");
		cc.setApn("orangewap");
		carrierTable.put(cc.getName(), cc);

		cc = new CarrierConstant("telstra mobile");
		cc.setApn("telstra.internet");
		carrierTable.put(cc.getName(), cc);
		
		cc = new CarrierConstant("vodafone uk");
		cc.setApn("internet");
		carrierTable.put(cc.getName(), cc);
	}
	
	public static CarrierConstants instance() {
		// Created on the first call; the second check inside the lock stops two racing first calls
		// from each building a table.
		if( self == null ) {
			synchronized( CarrierConstants.class ) {
				if( self == null ) {
					self = new CarrierConstants();
				}
			}
		}
		return self;
	}
	
	public CarrierConstant getCarrierConstant(String name) {
		// Names must match exactly, case included, and a name with no entry gives null. A null
		// name makes Hashtable throw NullPointerException.
		return (CarrierConstant)carrierTable.get(name);
	}
}
