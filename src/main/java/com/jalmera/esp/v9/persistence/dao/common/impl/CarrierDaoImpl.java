/*
 * Implements the carrier DAO over the user model: listing builds a new Carrier and returns the
 * list it collected, and adding passes only the name and gateway to UserService and returns its
 * int result.
 */
package com.jalmera.esp.v9.persistence.dao.common.impl;

import com.jalmera.esp.model.user.Carrier;
import com.jalmera.esp.model.user.UserService;
import com.jalmera.esp.v9.persistence.dao.common.ICarrierDao;

import java.util.List;

public class CarrierDaoImpl implements ICarrierDao {

	@Override
	public List<Carrier> list() throws Exception {
		Carrier carrier = new Carrier();
		carrier.BuildCarriesList();
		return carrier.getCarrierList();
	}

	@Override
	public int add(Carrier carrier) throws Exception {
		return UserService.InsertMobileCarrier(carrier.getCarrierName(), carrier.getGateway());
	}

}
