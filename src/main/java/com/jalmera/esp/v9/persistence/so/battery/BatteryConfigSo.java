/*
 * Holds installation and purchase details for one battery and is nested as the config of
 * BatterySo. Every field is tagged for both BatteryConfigView and BatteryView, so it is written
 * when the enclosing battery is serialized with BatteryView as well as when this object is
 * serialized alone with BatteryConfigView.
 */
package com.jalmera.esp.v9.persistence.so.battery;

import com.jalmera.esp.v9.persistence.so.common.ServiceObjectView;

import java.io.Serializable;

import org.codehaus.jackson.map.annotate.JsonView;

/**
 * Numeric fields default to 0 and the date strings to null, so an unset date serializes as null
 * rather than as an empty string.
 */
public class BatteryConfigSo implements Serializable {

	@JsonView( { ServiceObjectView.BatteryConfigView.class, ServiceObjectView.BatteryView.class } )
	private int installState;			// installStateID

	@JsonView( { ServiceObjectView.BatteryConfigView.class, ServiceObjectView.BatteryView.class } )
	private int cellConfig;

	/**
	 * Dates are stored as the strings BatterySo copies from the bean, with no parsing or format
	 * check here.
	 */
	@JsonView( { ServiceObjectView.BatteryConfigView.class, ServiceObjectView.BatteryView.class } )
	private String installDate;

	@JsonView( { ServiceObjectView.BatteryConfigView.class, ServiceObjectView.BatteryView.class } )
	private String manufactureDate;

	@JsonView( { ServiceObjectView.BatteryConfigView.class, ServiceObjectView.BatteryView.class } )
	private String purchaseDate;

	/**
	 * BatterySo never sets price or installedFrom when it converts from a BatteryBean, so after
	 * that conversion both stay 0.
	 */
	@JsonView( { ServiceObjectView.BatteryConfigView.class, ServiceObjectView.BatteryView.class } )
	private float price;

	@JsonView( { ServiceObjectView.BatteryConfigView.class, ServiceObjectView.BatteryView.class } )
	private int currencyTypeId;	// Is this referenced by ID or Name

	@JsonView( { ServiceObjectView.BatteryConfigView.class, ServiceObjectView.BatteryView.class } )
	private int installedFrom;

	@JsonView( { ServiceObjectView.BatteryConfigView.class, ServiceObjectView.BatteryView.class } )
	private int postsPerJar;

	/**
	 * BatterySo sets this to the constant 1 in its constructor instead of reading it from the
	 * bean.
	 */
	@JsonView( { ServiceObjectView.BatteryConfigView.class, ServiceObjectView.BatteryView.class } )
	private int strapsPerJar;


	public int getInstallState()
	{
		return this.installState;
	}
	public void setInstallState( int installState )
	{
		this.installState = installState;
	}

	public int getCellConfig()
	{
		return this.cellConfig;
	}
	public void setCellConfig( int cellConfig )
	{
		this.cellConfig = cellConfig;
	}

	public String getInstallDate() {
		return installDate;
	}
	public void setInstallDate( String installDate ) {
		this.installDate = installDate;
	}

	public String getManufactureDate() {
		return manufactureDate;
	}
	public void setManufactureDate(String manufactureDate) {
		this.manufactureDate = manufactureDate;
	}

	public String getPurchaseDate() {
		return purchaseDate;
	}
	public void setPurchaseDate( String purchaseDate )
	{
		this.purchaseDate = purchaseDate;
	}

	public float getPrice()
	{
		return this.price;
	}
	public void setPrice( float price )
	{
		this.price = price;
	}

	public int getCurrencyTypeId()
	{
		return this.currencyTypeId;
	}
	public void setCurrencyTypeId( int currencyTypeId )
	{
		this.currencyTypeId = currencyTypeId;
	}

	public int getInstalledFrom()
	{
		return this.installedFrom;
	}
	public void setInstalledFrom( int installedFrom )
	{
		this.installedFrom = installedFrom;
	}

	/**
	 * BatterySo maps this to and from the bean's pairsOfPosts, so it holds whatever
	 * getPairsOfPosts returned, under a different name.
	 */
	public int getPostsPerJar()
	{
		return this.postsPerJar;
	}
	public void setPostsPerJar( int postsPerJar )
	{
		this.postsPerJar = postsPerJar;
	}

	public int getStrapsPerJar()
	{
		return this.strapsPerJar;
	}
	public void setStrapsPerJar( int strapsPerJar )
	{
		this.strapsPerJar = strapsPerJar;
	}
}
