/*
 * Holds one drag run result as a mutable bean: its position and text, the run identifiers, start
 * and end speeds, distance and time, wheel details, vehicle attributes, and a user's name, phone
 * and date. Each field is written by its own setter and returned as is by its getter. Nothing is
 * computed, validated or cross-checked here, so a field that is never set keeps the Java default
 * of zero, 0.0 or null.
 */
package at.velsanor.radar.engine;

import java.util.Date;

public class DragResult {
	/**
	 * Position is whatever the caller sets; this class never derives it from the run time or
	 * compares it with other results.
	 */
	private int iPos;
	private String sText;
	private int iDragId;
	private String sVehicleQ;
	private String sDragQ;
	/**
	 * Distance and elapsed time (dRunSec) are plain doubles with no unit conversion here; they
	 * stay exactly as the caller supplied them.
	 */
	private double dRunMeters;
	/**
	 * Plain ints, unlike DragType's nullable Integer end speed, so a result whose end speed is
	 * never set reads 0 rather than null.
	 */
	private int iBeginSpeed;
	private int iEndSpeed;
	private String sFrontwheels;
	private String sRearwheels;
	private String sWheelsbrand;
	private double dRunSec;

	/**
	 * Vehicle details are kept as separate fields beside sVehicleQ, and nothing here links them. A
	 * caller that changes one must keep the others consistent itself.
	 */
	private String sVehicleMake;
	private String sVehicleModel;
	private String sVehicleBuildyear;
	private double dVehiclePower;
	private String sVehicleFuelQ;
	private String sVehicleTransmissionQ;
	private String sVehiclePowertrainQ;

	private String sUserName;
	private String sUserPhone;
	/**
	 * Only the Date reference is stored. If the object is changed after setUserDate, getUserDate
	 * reflects that change, because no defensive copy is made.
	 */
	private Date tUserDate;

	public int getPos() {
		return iPos;
	}

	public void setPos(int iPos) {
		this.iPos = iPos;
	}

	public String getText() {
		return sText;
	}

	public void setText(String sText) {
		this.sText = sText;
	}

	public int getDragId() {
		return iDragId;
	}

	public void setDragId(int iDragId) {
		this.iDragId = iDragId;
	}

	public String getVehicleQ() {
		return sVehicleQ;
	}

	public void setVehicleQ(String sVehicle) {
		this.sVehicleQ = sVehicle;
	}

	public String getDragQ() {
		return sDragQ;
	}

	public void setDragQ(String sDragQ) {
		this.sDragQ = sDragQ;
	}

	public double getRunMeters() {
		return dRunMeters;
	}

	public void setRunMeters(double dRunMeters) {
		this.dRunMeters = dRunMeters;
	}

	public int getBeginSpeed() {
		return iBeginSpeed;
	}

	public void setBeginSpeed(int iBeginSpeed) {
		this.iBeginSpeed = iBeginSpeed;
	}

	public int getEndSpeed() {
		return iEndSpeed;
	}

	public void setEndSpeed(int iEndSpeed) {
		this.iEndSpeed = iEndSpeed;
	}

	public String getFrontwheels() {
		return sFrontwheels;
	}

	public void setFrontwheels(String sFrontwheels) {
		this.sFrontwheels = sFrontwheels;
	}

	public String getRearwheels() {
		return sRearwheels;
	}

	public void setRearwheels(String sRearwheels) {
		this.sRearwheels = sRearwheels;
	}

	public String getWheelsbrand() {
		return sWheelsbrand;
	}

	public void setWheelsbrand(String sWheelsbrand) {
		this.sWheelsbrand = sWheelsbrand;
	}

	public double getRunSec() {
		return dRunSec;
	}

	public void setRunSec(double dRunSec) {
		this.dRunSec = dRunSec;
	}

	public String getVehicleMake() {
		return sVehicleMake;
	}

	public void setVehicleMake(String sVehicleMake) {
		this.sVehicleMake = sVehicleMake;
	}

	public String getVehicleModel() {
		return sVehicleModel;
	}

	public void setVehicleModel(String sVehicleModel) {
		this.sVehicleModel = sVehicleModel;
	}

	public String getVehicleBuildyear() {
		return sVehicleBuildyear;
	}

	public void setVehicleBuildyear(String sVehicleBuildyear) {
		this.sVehicleBuildyear = sVehicleBuildyear;
	}

	public double getVehiclePower() {
		return dVehiclePower;
	}

	public void setVehiclePower(double dVehiclePower) {
		this.dVehiclePower = dVehiclePower;
	}

	public String getVehicleFuelQ() {
		return sVehicleFuelQ;
	}

	public void setVehicleFuelQ(String sVehicleFuelQ) {
		this.sVehicleFuelQ = sVehicleFuelQ;
	}

	public String getVehicleTransmissionQ() {
		return sVehicleTransmissionQ;
	}

	public void setVehicleTransmissionQ(String sTransmissionQ) {
		this.sVehicleTransmissionQ = sTransmissionQ;
	}

	public String getVehiclePowertrainQ() {
		return sVehiclePowertrainQ;
	}

	public void setVehiclePowertrainQ(String sVehiclePowertrainQ) {
		this.sVehiclePowertrainQ = sVehiclePowertrainQ;
	}

	public String getUserName() {
		return sUserName;
	}

	public void setUserName(String sUserName) {
		this.sUserName = sUserName;
	}

	public String getUserPhone() {
		return sUserPhone;
	}

	public void setUserPhone(String sUserPhone) {
		this.sUserPhone = sUserPhone;
	}

	public Date getUserDate() {
		return tUserDate;
	}

	public void setUserDate(Date tUserDate) {
		this.tUserDate = tUserDate;
	}
}
