/*
 * Converts a battery between the BatteryBean model and a JSON-facing form. The constructor splits
 * the bean into flat identity fields plus a nested BatteryConfigSo for installation details, and
 * getBatteryBean merges them back into a new bean. The neighbour ids and the measurement list are
 * in neither conversion. getBatteryBean reads config, so config must be non-null, which only the
 * bean constructor or setConfig provides.
 */
package com.jalmera.esp.v9.persistence.so.battery;

import com.jalmera.esp.model.battery.BatteryBean;
import com.jalmera.esp.v9.persistence.so.common.ServiceObjectView;
import com.jalmera.esp.v9.persistence.so.measurement.MeasurementSo;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.map.annotate.JsonView;

public class BatterySo implements Serializable {

	/**
	 * Fixed version id for Java serialization; changing it makes instances serialized earlier fail
	 * to deserialize.
	 */
	private static final long serialVersionUID = -5739389404884107257L;

	@JsonView( ServiceObjectView.BatteryView.class )
	private String batteryID = "";

	@JsonView( ServiceObjectView.BatteryView.class )
	private int batteryTypeID = 0;

	@JsonView( ServiceObjectView.BatteryView.class )
	private String batteryTypeName = "";

	@JsonView( ServiceObjectView.BatteryView.class )
	private int locationTypeID = 0;

	@JsonView( ServiceObjectView.BatteryView.class )
	private String locationTypeName = "";

	@JsonView( ServiceObjectView.BatteryView.class )
	private String specID = "";

	@JsonView( ServiceObjectView.BatteryView.class )
	private BatteryConfigSo config;

	@JsonView( ServiceObjectView.BatteryView.class )
	private String serialNumber = "";

	@JsonView( ServiceObjectView.BatteryView.class )
	private String modelNumber = "";

	/**
	 * Unlike the other string fields, manufacturer and nextBatteryId default to null, so an unset
	 * value serializes as null instead of an empty string.
	 */
	@JsonView( ServiceObjectView.BatteryView.class )
	private String manufacturer = null;

	@JsonView( ServiceObjectView.BatteryView.class )
	private String prevBatteryId = "";

	@JsonView( ServiceObjectView.BatteryView.class )
	private String nextBatteryId = null;

	// Composition
	@JsonView( ServiceObjectView.BatteryView.class )
	protected List<MeasurementSo> measurementList;



	/**
	 * Leaves config null, so getBatteryBean throws NullPointerException until setConfig supplies
	 * one.
	 */
	public BatterySo()
	{}

	/**
	 * Copies bean values without checks; a null battery throws NullPointerException at the first
	 * getter.
	 */
	public BatterySo( BatteryBean battery )
	{
		this.batteryID 	     = battery.getBatteryID();
		this.batteryTypeID   = battery.getBatteryTypeID();
		this.batteryTypeName = battery.getBatteryTypeName();
		this.locationTypeID = battery.getLocationTypeID();
		this.locationTypeName = battery.getLocationTypeName();
		this.specID	 	     = battery.getSpecID();
		this.serialNumber    = battery.getSerialNumber();
		this.modelNumber     = battery.getModelNumber();
		this.manufacturer    = battery.getManufacturer();

		// Each instance builds its own config, so no two BatterySo objects share one. Price and
		// installedFrom are not copied and stay 0.
		this.config          = new BatteryConfigSo();
		this.config.setInstallState( battery.getInstallStateID() );
		this.config.setCellConfig( battery.getInstallCellConfigID() );

		this.config.setInstallDate(  	battery.getInstallDate() );
		this.config.setManufactureDate( battery.getManufacturingDate() );
		this.config.setPurchaseDate( 	battery.getPurchaseDate() );
		this.config.setCurrencyTypeId( 	battery.getCurrencyTypeID() );
		// The bean's pairsOfPosts becomes postsPerJar, while strapsPerJar is fixed at 1 instead of
		// taken from the bean.
		this.config.setPostsPerJar( 	battery.getPairsOfPosts() );
		this.config.setStrapsPerJar( 	1 );


	}

	/**
	 * Returns a new bean on each call, built from the flat fields and the nested config.
	 * prevBatteryId, nextBatteryId, measurementList, price, installedFrom and strapsPerJar are not
	 * carried into it.
	 */
	public BatteryBean getBatteryBean()
	{
		BatteryBean battery = new BatteryBean();
		battery.setBatteryID( 	 this.batteryID );
		battery.setBatteryTypeID( this.batteryTypeID );
		battery.setBatteryTypeName( this.batteryTypeName );
		battery.setLocationTypeID( this.locationTypeID );
		battery.setLocationTypeName( this.locationTypeName );
		battery.setSpecID( this.specID );
		battery.setSerialNumber( this.serialNumber );
		battery.setModelNumber( this.modelNumber );
		battery.setManufacturer( this.manufacturer );
		battery.setInstallCellConfigID( 		this.config.getCellConfig() );
		battery.setInstallStateID( 				this.config.getInstallState() );
		battery.setInstallCellConfigID( 		this.config.getCellConfig() );
		battery.setInstallDate( 				this.config.getInstallDate() );
		battery.setManufacturingDate( 			this.config.getManufactureDate() );
		battery.setPurchaseDate( 				this.config.getPurchaseDate() );
		battery.setCurrencyTypeID( 				this.config.getCurrencyTypeId() );
		battery.setPairsOfPosts( 				this.config.getPostsPerJar() );
		// This writes to this object's own config, not to the bean, so every call to
		// getBatteryBean also resets config's strapsPerJar to 1.
		this.config.setStrapsPerJar( 1 );

		return battery;
	}

	public String getBatteryID()
	{
		return this.batteryID;
	}
	public void setBatteryID( String batteryID )
	{
		this.batteryID = batteryID;
	}

	public int getBatteryTypeID()
	{
		return this.batteryTypeID;
	}
	public void setBatteryTypeID( int batteryTypeID )
	{
		this.batteryTypeID = batteryTypeID;
	}

	public String getBatteryTypeName()
	{
		return this.batteryTypeName;
	}
	public void setBatteryTypeName( String batteryTypeName )
	{
		this.batteryTypeName = batteryTypeName;
	}

	public int getLocationTypeID()
	{
		return this.locationTypeID;
	}
	public void setLocationTypeID( int locationTypeID )
	{
		this.locationTypeID = locationTypeID;
	}

	public String getLocationTypeName()
	{
		return this.locationTypeName;
	}
	public void setLocationTypeName( String locationTypeName )
	{
		this.locationTypeName = locationTypeName;
	}

	public String getSpecID()
	{
		return this.specID;
	}
	public void setSpecID( String specID )
	{
		this.specID = specID;
	}

	public String getSerialNumber()
	{
		return this.serialNumber;
	}
	public void setSerialNumber( String serialNumber )
	{
		this.serialNumber = serialNumber;
	}

	public String getModelNumber()
	{
		return this.modelNumber;
	}
	public void setModelNumber( String modelNumber )
	{
		this.modelNumber = modelNumber;
	}

	public String getManufacturer()
	{
		return this.manufacturer;
	}
	public void setManufacturer( String manufacturer )
	{
		this.manufacturer = manufacturer;
	}

	/**
	 * Returns the live nested config, so changes made through it show up in later getBatteryBean
	 * results.
	 */
	public BatteryConfigSo getConfig()
	{
		return this.config;
	}
	public void setConfig( BatteryConfigSo config )
	{
		this.config = config;
	}

	/**
	 * May return null, because neither constructor assigns measurementList; it holds only what
	 * setMeasurementList stored.
	 */
	public List<MeasurementSo> getMeasurementList()
	{
		return measurementList;
	}
	public void setMeasurementList( List<MeasurementSo> measurementList )
	{
		this.measurementList = measurementList;
	}

	public String getPrevBatteryId()
	{
		return this.prevBatteryId;
	}
	public void setPrevBatteryId( String prevBatteryId )
	{
		this.prevBatteryId = prevBatteryId;
	}

	/**
	 * Null by default, unlike prevBatteryId, which starts as an empty string.
	 */
	public String getNextBatteryId()
	{
		return this.nextBatteryId;
	}
	public void setNextBatteryId( String nextBatteryId )
	{
		this.nextBatteryId = nextBatteryId;
	}

}
