/*
 * Carries maintenance settings between the MaintenanceConfig model and a JSON-facing form made
 * only of strings. The second constructor copies a MaintenanceConfig into the fields, and
 * getMaintenanceConfig copies the fields back into a fresh MaintenanceConfig. Seventeen of the
 * nineteen fields make that round trip. nextBackup and nextCompression are in neither copy, so
 * they hold only what their setters store and are dropped on the way back.
 */
package com.jalmera.esp.v9.persistence.so.admin;

import com.jalmera.esp.model.email.MaintenanceConfig;
import com.jalmera.esp.v9.persistence.so.common.ServiceObjectView;

import org.codehaus.jackson.map.annotate.JsonView;

/**
 * Every field starts as an empty string, so an instance from the no-arg constructor serializes its
 * unset values as empty strings rather than nulls.
 */
public class MaintenanceConfigSo {

	/**
	 * Each field carries the MaintenanceConfigView tag, so a Jackson writer working in that view
	 * includes it; the same tag repeats on every field below.
	 */
	@JsonView( ServiceObjectView.MaintenanceConfigView.class )
	private String email1 	= "";
	@JsonView( ServiceObjectView.MaintenanceConfigView.class )
	private String email2 	= "";
	@JsonView( ServiceObjectView.MaintenanceConfigView.class )
	private String backupInterval = "";
	@JsonView( ServiceObjectView.MaintenanceConfigView.class )
	private String compressionInterval  = "";
	/**
	 * The backup time is kept twice, as backupHourOf24 and as the backupHour, backupMinute and
	 * backupAmpm trio. Nothing in this class derives one form from the other, so each form travels
	 * exactly as it was given, and the compression time is handled the same way.
	 */
	@JsonView( ServiceObjectView.MaintenanceConfigView.class )
	private String backupHourOf24 = "";
	@JsonView( ServiceObjectView.MaintenanceConfigView.class )
	private String backupHour   = "";
	@JsonView( ServiceObjectView.MaintenanceConfigView.class )
	private String backupMinute = "";
	@JsonView( ServiceObjectView.MaintenanceConfigView.class )
	private String backupAmpm   = "";
	@JsonView( ServiceObjectView.MaintenanceConfigView.class )
	private String location     = "";
	@JsonView( ServiceObjectView.MaintenanceConfigView.class )
	private String compressionHourOf24	 = "";
	@JsonView( ServiceObjectView.MaintenanceConfigView.class )
	private String compressionHour      = "";
	@JsonView( ServiceObjectView.MaintenanceConfigView.class )
	private String compressionMinute    = "";
	@JsonView( ServiceObjectView.MaintenanceConfigView.class )
	private String compressionAmpm      = "";
	@JsonView( ServiceObjectView.MaintenanceConfigView.class )
	private String deleteAfterInterval  = "";
	@JsonView( ServiceObjectView.MaintenanceConfigView.class )
	private String lastBackup   = "";
	@JsonView( ServiceObjectView.MaintenanceConfigView.class )
	private String lastRestore  = "";
	@JsonView( ServiceObjectView.MaintenanceConfigView.class )
	private String lastCompression  = "";
	/**
	 * Neither conversion reads nextBackup or nextCompression from MaintenanceConfig or writes them
	 * to it, so they stay empty unless setNextBackup or setNextCompression is called.
	 */
	@JsonView( ServiceObjectView.MaintenanceConfigView.class )
	private String nextBackup = "";
	@JsonView( ServiceObjectView.MaintenanceConfigView.class )
	private String nextCompression  = "";

	/**
	 * Leaves every field at its empty-string default for setters to fill afterwards.
	 */
	public MaintenanceConfigSo()
	{}

	/**
	 * Copies the seventeen persisted values across unchanged, so a null from a getter replaces the
	 * empty default. A null config throws NullPointerException at the first read.
	 */
	public MaintenanceConfigSo( MaintenanceConfig config )
	{
		this.email1 			 = config.getEmail1();
		this.email2 			 = config.getEmail2();
		this.backupInterval 	 = config.getBackupInterval();
		this.compressionInterval = config.getCompressionInterval();
		this.backupHourOf24 	 = config.getBackupHourOf24();
		this.backupHour			 = config.getBackupHour();
		this.backupMinute		 = config.getBackupMinute();
		this.backupAmpm			 = config.getBackupAmpm();
		this.location			 = config.getLocation();
		this.compressionHourOf24 = config.getCompressionHourOf24();
		this.compressionHour 	 = config.getCompressionHour();
		this.compressionMinute	 = config.getCompressionMinute();
		this.compressionAmpm	 = config.getCompressionAmpm();
		this.deleteAfterInterval = config.getDeleteAfterInterval();
		this.lastBackup 		 = config.getLastBackup();
		this.lastRestore 		 = config.getLastRestore();
		this.lastCompression 	 = config.getLastCompression();
	}

	/**
	 * Builds a new MaintenanceConfig on each call, so later edits to the returned object do not
	 * reach this one. The two next-run fields are not passed on.
	 */
	public MaintenanceConfig getMaintenanceConfig()
	{
		MaintenanceConfig config = new MaintenanceConfig();
		config.setEmail1( this.email1 );
		config.setEmail2( this.email2 );
		config.setBackupInterval( this.backupInterval );
		config.setCompressionInterval( this.compressionInterval );
		config.setBackupHourOf24( this.backupHourOf24 );
		config.setBackupHour( this.backupHour );
		config.setBackupMinute( this.backupMinute );
		config.setBackupAmpm( this.backupAmpm );
		config.setLocation( this.location );
		config.setCompressionHourOf24( this.compressionHourOf24 );
		config.setCompressionHour( this.compressionHour );
		config.setCompressionMinute( this.compressionMinute );
		config.setCompressionAmpm( this.compressionAmpm );
		config.setDeleteAfterInterval( this.deleteAfterInterval );
		config.setLastBackup( this.lastBackup );
		config.setLastRestore( this.lastRestore );
		config.setLastCompression( this.lastCompression );

		return config;
	}

	public String getEmail1() {
		return email1;
	}
	public void setEmail1(String email1) {
		this.email1 = email1;
	}
	public String getEmail2() {
		return email2;
	}
	public void setEmail2(String email2) {
		this.email2 = email2;
	}
	public String getBackupInterval() {
		return backupInterval;
	}
	public void setBackupInterval(String backupInterval) {
		this.backupInterval = backupInterval;
	}
	public String getCompressionInterval() {
		return compressionInterval;
	}
	public void setCompressionInterval(String compressionInterval) {
		this.compressionInterval = compressionInterval;
	}
	/**
	 * Returned exactly as stored; no check ties it to backupHour and backupAmpm.
	 */
	public String getBackupHourOf24() {
		return backupHourOf24;
	}
	public void setBackupHourOf24(String backupHourOf24) {
		this.backupHourOf24 = backupHourOf24;
	}
	public String getBackupHour() {
		return backupHour;
	}
	public void setBackupHour(String backupHour) {
		this.backupHour = backupHour;
	}
	public String getBackupMinute() {
		return backupMinute;
	}
	public void setBackupMinute(String backupMinute) {
		this.backupMinute = backupMinute;
	}
	public String getBackupAmpm() {
		return backupAmpm;
	}
	public void setBackupAmpm(String backupAmpm) {
		this.backupAmpm = backupAmpm;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public String getCompressionHourOf24() {
		return compressionHourOf24;
	}
	public void setCompressionHourOf24(String compressionHourOf24) {
		this.compressionHourOf24 = compressionHourOf24;
	}
	public String getCompressionHour() {
		return compressionHour;
	}
	public void setCompressionHour(String compressionHour) {
		this.compressionHour = compressionHour;
	}
	public String getCompressionMinute() {
		return compressionMinute;
	}
	public void setCompressionMinute(String compressionMinute) {
		this.compressionMinute = compressionMinute;
	}
	public String getCompressionAmpm() {
		return compressionAmpm;
	}
	public void setCompressionAmpm(String compressionAmpm) {
		this.compressionAmpm = compressionAmpm;
	}
	public String getDeleteAfterInterval() {
		return deleteAfterInterval;
	}
	public void setDeleteAfterInterval(String deleteAfterInterval) {
		this.deleteAfterInterval = deleteAfterInterval;
	}

	/**
	 * lastBackup, lastRestore and lastCompression pass through both conversions unchanged; nothing
	 * in this class updates them.
	 */
	public String getLastBackup() {
		return lastBackup;
	}

	public void setLastBackup( String lastBackup ) {
		this.lastBackup = lastBackup;
	}

	public String getLastRestore() {
		return lastRestore;
	}

	public void setLastRestore( String lastRestore ) {
		this.lastRestore = lastRestore;
	}

	public String getLastCompression() {
		return lastCompression;
	}

	public void setLastCompression( String lastCompression ) {
		this.lastCompression = lastCompression;
	}

	/**
	 * setNextBackup is the only way to give this field a value, since the MaintenanceConfig
	 * constructor leaves it empty.
	 */
	public String getNextBackup() {
		return nextBackup;
	}

	public void setNextBackup(String nextBackup) {
		this.nextBackup = nextBackup;
	}

	public String getNextCompression() {
		return nextCompression;
	}

	public void setNextCompression(String nextCompression) {
		this.nextCompression = nextCompression;
	}

}
