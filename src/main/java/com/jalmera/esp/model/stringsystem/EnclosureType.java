/*
 * Holds one enclosure type's ID and name, plus a list of enclosure types that BuildEnclosureType
 * creates on first use and refills from the string-system DAO.
 */
package com.jalmera.esp.model.stringsystem;

import com.jalmera.esp.common.DAOFactory;

import java.io.Serializable;
import java.util.ArrayList;

public class EnclosureType implements Serializable{
    private static final long serialVersionUID = -4365662197081489804L;
    int    	enclosureTypeID = 0;
    String 	enclosureTypeName = "";
    
    /**
     * Stays null until BuildEnclosureType runs, so getEnclosureTypeList returns null before the
     * first build.
     */
    private ArrayList	enclosureTypeList = null;
    
    public void BuildEnclosureType () throws Exception {
        try {
            if (enclosureTypeList == null) {
                enclosureTypeList = new ArrayList();
            }
            // Clearing makes each rebuild replace the entries instead of appending to them. The
            // same list object is reused, so a list obtained earlier from getEnclosureTypeList
            // shows the new contents.
            enclosureTypeList.clear ();
            IStringSystemDAO DAO = DAOFactory.createStringSystemDAO();
            DAO.getEnclosereTypeList(enclosureTypeList);
        } catch(Exception e) {
            e.printStackTrace();
            throw e;
        }

    }

    public int getEnclosureTypeID () {
        return enclosureTypeID;
    }
    
    public void setEnclosureTypeID (int enclosureTypeID) {
        this.enclosureTypeID = enclosureTypeID;
    }
    
    public ArrayList getEnclosureTypeList () {
        return enclosureTypeList;
    }

    public String getEnclosureTypeName() {
        return enclosureTypeName;
    }

    public void setEnclosureTypeName(String enclosureTypeName) {
        this.enclosureTypeName = enclosureTypeName;
    }
}
