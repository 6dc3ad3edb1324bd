/*
 * Checks how a backup location becomes a folder path ending in a separator.
 */
package com.jalmera.esp.model.email;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.jalmera.esp.common.GlobalVars;

public class MaintenanceConfigTest {

	@Test
	public void theBackupFolderDefaultsBesideTheProgram() {
		// Sets the shared static root path; an empty location is expected to resolve to that root
		// plus "../database/backup/".
		GlobalVars.RootPath = "/srv/tomcat/webapps/celltraq/";
		MaintenanceConfig config = new MaintenanceConfig();
		config.setLocation("");
		assertEquals("/srv/tomcat/webapps/celltraq/../database/backup/", config.getLocationPath());
	}

	@Test
	public void aFolderNameWithoutSeparatorGetsOne() {
		MaintenanceConfig config = new MaintenanceConfig();
		// A relative or absolute name gets one trailing "/", and a name that already ends in "/"
		// is kept as it is.
		config.setLocation("backups");
		assertEquals("backups/", config.getLocationPath());
		config.setLocation("/var/backups/celltraq");
		assertEquals("/var/backups/celltraq/", config.getLocationPath());
		config.setLocation("/var/backups/celltraq/");
		assertEquals("/var/backups/celltraq/", config.getLocationPath());
	}
}
