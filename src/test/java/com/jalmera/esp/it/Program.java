package com.jalmera.esp.it;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.spi.InitialContextFactory;
import javax.sql.DataSource;

import com.jalmera.esp.common.GlobalVars;

/**
 * The program's classes run in the test, against the program's database (through the SQL Server
 * stand-in, as in META-INF/context.xml) and its folders in the Tomcat that the build runs: for the
 * checks whose period is too long to wait for, which a test runs once as their loops do.
 */
public class Program implements InitialContextFactory {

	static final File TOMCAT = new File(System.getProperty("dbPath", "target/cargo/configurations/tomcat9x/data/celltraq")).getParentFile()
			.getParentFile();
	static final File ROOT = new File(TOMCAT, "webapps/celltraq");
	static final String DB = "jdbc:h2:" + System.getProperty("dbPath") + ";AUTO_SERVER=TRUE;MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;"
			+ "CASE_INSENSITIVE_IDENTIFIERS=TRUE;IGNORECASE=TRUE;NON_KEYWORDS=VALUE";

	static void use() {
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, Program.class.getName());
		GlobalVars.RootPath = ROOT.getPath() + "/";
		GlobalVars.SmtpTiPath = GlobalVars.RootPath + "../SMTP-Tester-Interface";
		GlobalVars.AppLanguage = "en";
		GlobalVars.startTime = System.currentTimeMillis();
	}

	@Override
	public Context getInitialContext(Hashtable<?, ?> environment) {
		DataSource ds = (DataSource) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { DataSource.class },
				(p, m, a) -> m.getName().equals("getConnection") ? new stub.sqlserver.Driver().connect("jdbc:stub:sqlserver:"
						+ System.getProperty("dbPath") + ";AUTO_SERVER=TRUE", new Properties()) : null);
		return (Context) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Context.class },
				(p, m, a) -> m.getName().equals("lookup") ? ds : null);
	}
}
