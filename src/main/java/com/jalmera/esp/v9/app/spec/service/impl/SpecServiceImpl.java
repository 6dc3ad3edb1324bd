/*
 * Adapts the battery spec model classes to the SO types the service returns. Spec writes go
 * through the BatterySpecBean held by the incoming SO, while delete and the two spec searches call
 * static BatterySpecService methods, and the searches have those methods fill a list passed in.
 * Each lookup method builds its list on a fresh model instance, reads it back and maps each entry
 * to an id and name, turning integer ids into strings. The class has no fields, so calls share no
 * state here.
 */
package com.jalmera.esp.v9.app.spec.service.impl;

import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.model.battery.CurrencyType;
import com.jalmera.esp.model.batteryspec.BatteryInstallState;
import com.jalmera.esp.model.batteryspec.BatterySpecBean;
import com.jalmera.esp.model.batteryspec.BatterySpecService;
import com.jalmera.esp.model.batteryspec.BatteryType;
import com.jalmera.esp.model.batteryspec.CapacityUnit;
import com.jalmera.esp.model.batteryspec.CellConfiguration;
import com.jalmera.esp.model.batteryspec.Manufacturer;
import com.jalmera.esp.v9.app.spec.service.ISpecService;
import com.jalmera.esp.v9.persistence.so.battery.BatterySpecSo;
import com.jalmera.esp.v9.persistence.so.common.BatteryTypeSo;
import com.jalmera.esp.v9.persistence.so.common.GenericObjectSo;
import com.jalmera.esp.v9.persistence.so.common.ManufacturerSo;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class SpecServiceImpl.
 * 
 * @Description: Service implementation is defined for Battery Spec operations.
 * 
 */
public class SpecServiceImpl implements ISpecService {


	/* (non-Javadoc)
	 * @see com.jalmera.esp.v9.app.spec.service.ISpecService#add(com.jalmera.esp.v9.persistence.so.battery.BatterySpecSo)
	 */
	@Override
	public String add(BatterySpecSo spec) throws Exception {
		// The bean wrapped by the SO is inserted, and the id returned is read from the SO only
		// after that insert call.
		BatterySpecBean specBean = spec.getBatterySpec();
		specBean.InsertBatterySpec();
		
		return spec.getBatterySpecId();
	}
	
	/* (non-Javadoc)
	 * @see com.jalmera.esp.v9.app.spec.service.ISpecService#delete(java.lang.String)
	 */
	@Override
	public void delete(String batterySpecId) throws Exception {
		BatterySpecService.DeleteBatterySpec(batterySpecId);
	}
	
	/*(non-Javadoc)
	 * @see com.jalmera.esp.v9.app.spec.service.ISpecService#update(com.jalmera.esp.v9.persistence.so.battery.BatterySpecSo)
	 */
	@Override
	public void update(BatterySpecSo spec) throws Exception {
		// Updates the stored spec from the values currently held in the SO's bean; nothing is
		// returned.
		BatterySpecBean specBean = spec.getBatterySpec();
		specBean.UpdateBatterySpec();
	}

	@Override
	public BatterySpecSo find(String specId) throws Exception {
		// A blank bean is filled by DetailBatterySpec from the spec id and then wrapped, so the SO
		// reflects whatever that lookup loaded.
		BatterySpecBean specBean=new BatterySpecBean();
		specBean.DetailBatterySpec(specId);
		return new BatterySpecSo(specBean);
	}
	
	@Override
	public List<BatterySpecSo> list(BatterySpecSo spec, boolean supervisor, boolean celltrqNet, String companyId) throws Exception {
		
		// Raw list filled in place by BuildBatterySpecListByParameter; each entry is cast to
		// BatterySpecBean below, so any other element type would raise a ClassCastException.
		ArrayList batterySpecList = new ArrayList();
		
		BatterySpecBean batterySpec = new BatterySpecBean();
		
		// Only the type id and manufacturer id are taken from the search SO; the CelltraqNet flag
		// comes from GlobalVars, and supervisor and company id come from the arguments.
		batterySpec.setBatteryTypeID(spec.getBatteryTypeId());
		batterySpec.setManufacturerID(spec.getManufacturerId());
		batterySpec.setCelltraqNetFlag(GlobalVars.CelltraqNet);
		batterySpec.setSupervisor(supervisor);
		batterySpec.setCompanyId(companyId);
		
		BatterySpecService.BuildBatterySpecListByParameter(batterySpecList, batterySpec);
		
		List<BatterySpecSo> resultList = new ArrayList<BatterySpecSo>();
		
		// Results keep the order the builder produced, one BatterySpecSo per bean.
		for(Object object : batterySpecList) {
			BatterySpecBean tmpSpec = (BatterySpecBean) object;
			resultList.add(new BatterySpecSo(tmpSpec));
		}
		
		return resultList;
	}
	
	@Override
	public List<BatterySpecSo> listAllType(BatterySpecSo spec, boolean supervisor, boolean celltrqNet, String companyId) throws Exception {
		
		ArrayList batterySpecAllTypeList = new ArrayList();
		
		BatterySpecBean batterySpec = new BatterySpecBean();
		
		// Unlike list, this also passes the Jalmera flag and uses BuildBatterySpecList instead
		// of the by-parameter builder.
		batterySpec.setJalmeraFlag(spec.getJalmeraFlag());
		batterySpec.setBatteryTypeID(spec.getBatteryTypeId());
		batterySpec.setManufacturerID(spec.getManufacturerId());
		batterySpec.setSupervisor(supervisor);
		batterySpec.setCelltraqNetFlag(GlobalVars.CelltraqNet);
		batterySpec.setCompanyId(companyId);
		
		BatterySpecService.BuildBatterySpecList(batterySpecAllTypeList, batterySpec);
		
		List<BatterySpecSo> resultList = new ArrayList<BatterySpecSo>();
		
		// Converted the same way as in list, so both searches return the same SO shape.
		for(Object object : batterySpecAllTypeList) {
			BatterySpecBean tmpSpec = (BatterySpecBean) object;
			resultList.add(new BatterySpecSo(tmpSpec));
		}
		
		return resultList;
	}
	
	@Override
	public List<GenericObjectSo> listManufacturer() throws Exception {
		Manufacturer manufacturer=new Manufacturer();
		manufacturer.BuildManufacturerList();
		// The manufacturer id is passed on as returned, without the Integer.toString step the
		// other lookups use.
		ArrayList<Manufacturer> mfgsList=manufacturer.getManufacturerList();
		
		List<GenericObjectSo> resultList = new ArrayList<GenericObjectSo>();
		for(Manufacturer mfg: mfgsList){
			resultList.add(new GenericObjectSo(mfg.getManufacturerID(), mfg.getManufacturerName()));
		}
		return resultList;
	}
	
	@Override
	public List<ManufacturerSo> listManufacturers() throws Exception {
		// Reads the same manufacturer list as listManufacturer but fills ManufacturerSo objects
		// instead of generic id and name pairs.
		Manufacturer manufacturer=new Manufacturer();
		manufacturer.BuildManufacturerList();
		ArrayList<Manufacturer> mfgsList=manufacturer.getManufacturerList();
		
		List<ManufacturerSo> resultList=new ArrayList<ManufacturerSo>();
		
		for(Manufacturer mfg: mfgsList){
			ManufacturerSo manufacturerSo=new ManufacturerSo();
			manufacturerSo.setManufacturerId(mfg.getManufacturerID());
			manufacturerSo.setManufacturerName(mfg.getManufacturerName());
			resultList.add(manufacturerSo);
		}
		
		return resultList;
	}
	

	@Override
	public String addManufacturer(GenericObjectSo manufacturer) throws Exception {
		// Only the name or value of the argument is used; any id it carries is ignored, and the
		// string from CreateManufacturer is returned as is.
		return  Manufacturer.CreateManufacturer(manufacturer.getNameOrValue());
	}


	@Override
	public List<GenericObjectSo> listBatteryType() throws Exception {
		
		BatteryType batteryType=new BatteryType();
		batteryType.BuildBatteryType();
		ArrayList<BatteryType> batteryTypeList=batteryType.getBatteryTypeList();
		
		List<GenericObjectSo> resultList = new ArrayList<GenericObjectSo>();
		for(BatteryType type : batteryTypeList) {
			// Integer ids become strings, for example type id 3 becomes "3", with the type name as
			// the paired value.
			resultList.add(new GenericObjectSo(Integer.toString(type.getBatteryTypeID()), type.getBatteryTypeName()));
		}
		return resultList;
	}
	
	@Override
	public List<BatteryTypeSo> listBatteryTypes() throws Exception {
		
		// Same source as listBatteryType, but each entry becomes a BatteryTypeSo with the id
		// stored as a string.
		BatteryType batteryType=new BatteryType();
		batteryType.BuildBatteryType();
		ArrayList<BatteryType> batteryTypeList=batteryType.getBatteryTypeList();
		
		List<BatteryTypeSo> resultList = new ArrayList<BatteryTypeSo>();
		for(BatteryType type : batteryTypeList) {
			BatteryTypeSo batteryTypeSo=new BatteryTypeSo();
			batteryTypeSo.setBatteryTypeId(Integer.toString(type.getBatteryTypeID()));
			batteryTypeSo.setBatteryTypeName(type.getBatteryTypeName());
			resultList.add(batteryTypeSo);
		}
		return resultList;
	}

	@Override
	public List<GenericObjectSo> listCapacityUnit() throws Exception {
		
		CapacityUnit capacityUnit=new CapacityUnit();
		// The list is built on this throwaway instance before it is read back; the instance itself
		// is not returned.
		capacityUnit.BuildCapacityUnitList();
		ArrayList<CapacityUnit> units=capacityUnit.getCapacityUnitList();
		
		List<GenericObjectSo> resultList = new ArrayList<GenericObjectSo>();
		for(CapacityUnit unit : units) {
			resultList.add(new GenericObjectSo(Integer.toString(unit.getCapacityUnitID()), unit.getCapacityUnitName()));
		}
		return resultList;
	}

	@Override
	public List<GenericObjectSo> listCellConfig() throws Exception {
		CellConfiguration cellConfiguration=new CellConfiguration();
		// Cell configurations map to id and name pairs in the order the model list returns them.
		cellConfiguration.BuildCellConfigurationList();
		ArrayList<CellConfiguration> configs=cellConfiguration.getCellConfigurationList();
		
		List<GenericObjectSo> resultList = new ArrayList<GenericObjectSo>();
		for(CellConfiguration config : configs) {
			resultList.add(new GenericObjectSo(Integer.toString(config.getCellConfigurationID()), config.getCellConfigurationName()));
		}
		return resultList;
	}

	@Override
	public List<GenericObjectSo> listBatteryInstallState() throws Exception {
		BatteryInstallState installState=new BatteryInstallState();
		// Install states follow the same build, read and map steps, with each integer id turned
		// into a string.
		installState.BuildBatteryInstallState();
		ArrayList<BatteryInstallState> installStates=installState.getBatteryInstallStateList();
		
		List<GenericObjectSo> resultList = new ArrayList<GenericObjectSo>();
		for(BatteryInstallState iState : installStates) {
			resultList.add(new GenericObjectSo(Integer.toString(iState.getBatteryInstallStateID()), iState.getBatteryInstallStateName()));
		}
		return resultList;
	}
	
	@Override
	public List<GenericObjectSo> listCurrencyType() throws Exception {
		CurrencyType currencyType =new CurrencyType();
		// Currency types are mapped the same way; an empty model list gives an empty result, not
		// null.
		currencyType.BuildCurrencyType();
		ArrayList<CurrencyType> currencyTypes=currencyType.getCurrencyTypeList();
		
		List<GenericObjectSo> resultList = new ArrayList<GenericObjectSo>();
		for(CurrencyType iCurrencyType : currencyTypes) {
			resultList.add(new GenericObjectSo(Integer.toString(iCurrencyType.getCurrencyTypeID()), iCurrencyType.getCurrencyTypeName()));
		}
		return resultList;
	}
	

}
