package com.jalmera.esp.v9.persistence.dao.common;

import com.jalmera.esp.model.user.Carrier;

import java.util.List;

/**
 * @class public interface ICarrierDao
 * 
 * This is Dao interface for Carrier
 */
public interface ICarrierDao {
	
	/**
	 * List carrier.
	 * 
	 * @return list of carriers
	 * 
	 * @throws Exception
	 *           the exception
	 */
	List<Carrier> list() throws Exception;
	
	/**
	 * add carrier.
	 * 
	 * @return the id of created carrier.
	 * 
	 * @throws Exception
	 *           the exception
	 */
	int add(final Carrier carrier) throws Exception;
}
