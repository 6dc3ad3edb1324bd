/*
 * Loads the Struts bundle sqlresource/ModelSqlResources once at class initialization and shares
 * that instance.
 */
package com.jalmera.esp.common;

import org.apache.struts.util.MessageResources;

public class ResourcesFactory {
    private final static MessageResources sqlResources = MessageResources.getMessageResources("sqlresource/ModelSqlResources");
    
    public static MessageResources getSqlInstance(){
    	return sqlResources;
    }
}
