package com.zerog.util.vmpackcreation;

/**
 * Mutable holder filled by the wizard pages and read by the creators. Its accessors are protected,
 * so only classes in this package use them.
 */
public class JVMPack {

	private  String locationToSaveVMPack;

	private  String sourceLocationOfVMPack;

	/**
	 * Stays 0 until a platform is chosen; the factory treats 0 like any other unknown id and
	 * returns the Unix creator.
	 */
	private  int operatingSystem;

	private  String nameOfVMPack;

	/**
	 * @return the locationToSaveVMPack
	 */
	protected  String getLocationToSaveVMPack() {
		return locationToSaveVMPack;
	}

	/**
	 * @param locationToSaveVMPack the locationToSaveVMPack to set
	 */
	protected  void setLocationToSaveVMPack(String locationToSaveVMPack) {
		this.locationToSaveVMPack = locationToSaveVMPack;
	}

	/**
	 * @return the sourceLocationOfVMPack
	 */
	protected  String getSourceLocationOfVMPack() {
		return sourceLocationOfVMPack;
	}

	/**
	 * @param sourceLocationOfVMPack the sourceLocationOfVMPack to set
	 */
	protected  void setSourceLocationOfVMPack(String sourceLocationOfVMPack) {
		this.sourceLocationOfVMPack = sourceLocationOfVMPack;
	}

	/**
	 * @return the operatingSystem
	 */
	protected  int getOperatingSystem() {
		return operatingSystem;
	}

	/**
	 * @param operatingSystem the operatingSystem to set
	 */
	protected  void setOperatingSystem(int operatingSystem) {
		this.operatingSystem = operatingSystem;
	}

	/**
	 * @return the nameOfVMPack
	 */
	protected  String getNameOfVMPack() {
		return nameOfVMPack;
	}

	/**
	 * @param nameOfVMPack the nameOfVMPack to set
	 */
	protected  void setNameOfVMPack(String nameOfVMPack) {
		this.nameOfVMPack = nameOfVMPack;
	}





}
