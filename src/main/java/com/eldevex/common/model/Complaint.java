package com.eldevex.common.model;

import com.eldevex.common.sdk.org.metova.mobile.util.text.Text;

import java.io.Serializable;

/**
 * A complaint about a caller. Each boolean flag marks one alleged violation category and defaults
 * to false.
 */
public class Complaint extends Activity implements Serializable
{
	/**
	 * This fixed serialVersionUID keeps serialized forms compatible. Changing it breaks
	 * deserialization of stored complaints.
	 */
	private static final long serialVersionUID = -8052587913966151720L;

	// transaction status for complaint canceled
	public static final int STATUS_CANCELED = 4;

	private final String TYPE_NAME = "Complaint";

	private String type;
	private String complaintText;
	private boolean createdABlockedNumber;
	private String plaintiffName;

	/**
	 * The flags from disclosure through previousRequest have no constructor input; they are set
	 * only through their setters.
	 */
	private boolean disclosure;
	private boolean noID;
	private boolean salesCharity;
	private boolean curfew;
	private boolean abandonded;
	private boolean recordedMessage;
	private boolean previousRequest;

	private boolean debtCollection;
	
	// Additional FDCPA violations
	private boolean debtCurfew;
	private boolean debtFalsify;
	private boolean debtIdentiy;
	private boolean debtDecieve;
	private boolean debtThreat;
	private boolean debtsuit;
	private boolean debtDisclosure;
	private boolean debtAbuse;
	private boolean debtViolence;
	private boolean debtHarass;
	private boolean debtCease;

	private boolean telemarketer;
	private boolean abuse;

	/**
	 * Type is settable only here, because setType is private.
	 */
	public Complaint(String phone, String name, String type,
			String complaintText, long time)
	{
		super(phone, name, time);

		setType(type);
		setComplaintText(complaintText);
	}

	public String toString()
	{
		return getType() + " " + getNumber();
	}

	public String getType()
	{
		return type;
	}

	private void setType(String description)
	{
		type = description;
	}

	public void setComplaintText(String complaintText)
	{
		this.complaintText = complaintText;
	}

	/**
	 * Null, empty or blank-per-Text text is replaced by a fixed placeholder, so this never returns
	 * null. The stored field itself is left unchanged.
	 */
	public String getComplaintText()
	{
		if (!Text.hasContent(complaintText))
			return "No complaint description";
		else
			return complaintText;
	}

	public boolean isAbandonded()
	{
		return abandonded;
	}
	
	public boolean isRecordedMessage()
	{
		return recordedMessage;
	}
	
	public boolean isDebtCollection()
	{
		return debtCollection;
	}
	
	public boolean isTelemarketer()
	{
		return telemarketer;
	}
	
	public boolean isAbuse()
	{
		return abuse;
	}
	
	public void setAbuse(boolean abuse)
	{
		this.abuse = abuse;
	}


	/**
	 * @param telemarketer the telemarketer to set
	 */
	public void setTelemarketer(boolean telemarketer) {
		this.telemarketer = telemarketer;
	}

	/**
	 * @param debtCollection the debtCollection to set
	 */
	public void setDebtCollection(boolean debtCollection) {
		this.debtCollection = debtCollection;
	}

	/**
	 * @param recordedMessage the recordedMessage to set
	 */
	public void setRecordedMessage(boolean recordedMessage) {
		this.recordedMessage = recordedMessage;
	}

	/**
	 * @param abandonded the abandonded to set
	 */
	public void setAbandonded(boolean abandonded) {
		this.abandonded = abandonded;
	}
	
	/* (non-Javadoc)
	 * @see com.eldevex.common.model.Activity#getTypeName()
	 */
	@Override
	public String getTypeName() {
		return TYPE_NAME;
	}

	/**
	 * @return the noID
	 */
	public boolean isNoID() {
		return noID;
	}

	/**
	 * @param noID the noID to set
	 */
	public void setNoID(boolean noID) {
		this.noID = noID;
	}
		
 	/**
	 * @return the salesCharity
	 */
	public boolean isSalesCharity() {
		return salesCharity;
	}

	/**
	 * @param salesCharity the salesCharity to set
	 */
	public void setSalesCharity(boolean salesCharity) {
		this.salesCharity = salesCharity;
	}

	/**
	 * @return the disclosure
	 */
	public boolean isDisclosure() {
		return disclosure;
	}

	/**
	 * @param disclosure the disclosure to set
	 */
	public void setDisclosure(boolean disclosure) {
		this.disclosure = disclosure;
	}

	/**
	 * @return the curfew
	 */
	public boolean isCurfew() {
		return curfew;
	}

	/**
	 * @param curfew the curfew to set
	 */
	public void setCurfew(boolean curfew) {
		this.curfew = curfew;
	}

	/**
	 * @return the previousRequest
	 */
	public boolean isPreviousRequest() {
		return previousRequest;
	}

	/**
	 * @param previousRequest the previousRequest to set
	 */
	public void setPreviousRequest(boolean previousRequest) {
		this.previousRequest = previousRequest;
	}

	/**
	 * @return the debtCurfew
	 */
	public boolean isDebtCurfew() {
		return debtCurfew;
	}

	/**
	 * @param debtCurfew the debtCurfew to set
	 */
	public void setDebtCurfew(boolean debtCurfew) {
		this.debtCurfew = debtCurfew;
	}

	/**
	 * @return the debtFalsify
	 */
	public boolean isDebtFalsify() {
		return debtFalsify;
	}

	/**
	 * @param debtFalsify the debtFalsify to set
	 */
	public void setDebtFalsify(boolean debtFalsify) {
		this.debtFalsify = debtFalsify;
	}

	/**
	 * @return the debtIdentiy
	 */
	public boolean isDebtIdentiy() {
		return debtIdentiy;
	}

	/**
	 * @param debtIdentiy the debtIdentiy to set
	 */
	public void setDebtIdentiy(boolean debtIdentiy) {
		this.debtIdentiy = debtIdentiy;
	}

	/**
	 * @return the debtDecieve
	 */
	public boolean isDebtDecieve() {
		return debtDecieve;
	}

	/**
	 * @param debtDecieve the debtDecieve to set
	 */
	public void setDebtDecieve(boolean debtDecieve) {
		this.debtDecieve = debtDecieve;
	}

	/**
	 * @return the debtThreat
	 */
	public boolean isDebtThreat() {
		return debtThreat;
	}

	/**
	 * @param debtThreat the debtThreat to set
	 */
	public void setDebtThreat(boolean debtThreat) {
		this.debtThreat = debtThreat;
	}

	/**
	 * @return the debtsuit
	 */
	public boolean isDebtsuit() {
		return debtsuit;
	}

	/**
	 * @param debtsuit the debtsuit to set
	 */
	public void setDebtsuit(boolean debtsuit) {
		this.debtsuit = debtsuit;
	}

	/**
	 * @return the debtDisclosure
	 */
	public boolean isDebtDisclosure() {
		return debtDisclosure;
	}

	/**
	 * @param debtDisclosure the debtDisclosure to set
	 */
	public void setDebtDisclosure(boolean debtDisclosure) {
		this.debtDisclosure = debtDisclosure;
	}

	/**
	 * @return the debtAbuse
	 */
	public boolean isDebtAbuse() {
		return debtAbuse;
	}

	/**
	 * @param debtAbuse the debtAbuse to set
	 */
	public void setDebtAbuse(boolean debtAbuse) {
		this.debtAbuse = debtAbuse;
	}

	/**
	 * @return the debtViolence
	 */
	public boolean isDebtViolence() {
		return debtViolence;
	}

	/**
	 * @param debtViolence the debtViolence to set
	 */
	public void setDebtViolence(boolean debtViolence) {
		this.debtViolence = debtViolence;
	}

	/**
	 * @return the debtHarass
	 */
	public boolean isDebtHarass() {
		return debtHarass;
	}

	/**
	 * @param debtHarass the debtHarass to set
	 */
	public void setDebtHarass(boolean debtHarass) {
		this.debtHarass = debtHarass;
	}

	/**
	 * @return the debtCease
	 */
	public boolean isDebtCease() {
		return debtCease;
	}

	/**
	 * @param debtCease the debtCease to set
	 */
	public void setDebtCease(boolean debtCease) {
		this.debtCease = debtCease;
	}

	/**
	 * @return the serialversionuid
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	/**
	 * @param createdABlockedNumber the createdABlockedNumber to set
	 */
	public void setCreatedABlockedNumber(boolean createdABlockedNumber) {
		this.createdABlockedNumber = createdABlockedNumber;
	}

	/**
	 * @return the createdABlockedNumber
	 */
	public boolean isCreatedABlockedNumber() {
		return createdABlockedNumber;
	}

	/**
	 * @param plaintiffName the plaintiffName to set
	 */
	public void setPlaintiffName(String plaintiffName) {
		this.plaintiffName = plaintiffName;
	}

	/**
	 * @return the plaintiffName
	 */
	public String getPlaintiffName() {
		return plaintiffName;
	}
}
