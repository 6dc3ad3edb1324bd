package com.jalmera.esp.v9.app.hierarchy.service;

import com.jalmera.esp.v9.persistence.so.hierarchy.StringConfigSo;

/**
 * The Interface IStringConfigService.
 * 
 * @Description: Service interface is defined for String Configuration operations.
 * 
 */
public interface IStringConfigService {
	
	/**
	 * Load.
	 *
	 * @param stringId the string id
	 * @return the string config so
	 * @throws Exception
	 */
	StringConfigSo load(String stringId) throws Exception;
}
