package com.jalmera.esp.v9.app.spec.service;

import com.jalmera.esp.v9.persistence.so.battery.BatterySpecSo;
import com.jalmera.esp.v9.persistence.so.common.BatteryTypeSo;
import com.jalmera.esp.v9.persistence.so.common.GenericObjectSo;
import com.jalmera.esp.v9.persistence.so.common.ManufacturerSo;

import java.util.List;

/**
 * The Interface ISpecService.
 * 
 * @Description: Service interface is defined for Battery Spec operations.
 */
public interface ISpecService {
	
	/**
	 * Returns the id of the new battery spec.
	 */
	public String add(BatterySpecSo specSo) throws Exception;
	
	public void delete(String batterySpecId) throws Exception;
	
	public void update(BatterySpecSo spec) throws Exception;
	
	/**
	 * Takes a battery spec id and returns that spec fully loaded.
	 */
	public BatterySpecSo find(String specId) throws Exception;
	
	public List<BatterySpecSo> list(BatterySpecSo spec, boolean supervisor, boolean celltrqNet, String companyId) throws Exception;

	public List<GenericObjectSo> listManufacturer() throws Exception;
	
	public List<GenericObjectSo> listBatteryType() throws Exception;
	
	public List<GenericObjectSo> listBatteryInstallState() throws Exception;

	List<GenericObjectSo> listCurrencyType() throws Exception;

	/**
	 * @param spec
	 * @param supervisor
	 * @param celltrqNet
	 * @param companyId
	 * @return
	 * @throws Exception
	 * List All Types
	 */
	List<BatterySpecSo> listAllType(BatterySpecSo spec, boolean supervisor, boolean celltrqNet, String companyId)
			throws Exception;

	/**
	 * @param manufacturer
	 * @return
	 * @throws Exception
	 * Create a Manufacturer
	 */
	String addManufacturer(GenericObjectSo manufacturer) throws Exception;

	/**
	 * Cell configurations as id/name pairs, with the numeric id given as a string.
	 */
	List<GenericObjectSo> listCellConfig() throws Exception;
	
	List<GenericObjectSo> listCapacityUnit() throws Exception;
	
	/**
	 * Same manufacturers as listManufacturer, but as ManufacturerSo objects instead of generic
	 * id/name pairs.
	 */
	List<ManufacturerSo> listManufacturers() throws Exception;

	/**
	 * Same battery types as listBatteryType, but as BatteryTypeSo objects.
	 */
	List<BatteryTypeSo> listBatteryTypes() throws Exception;
}
