/*
 * Stand-in for SQL Server (not part of the product): a JDBC driver that keeps the data in an H2
 * database and runs the part of SQL Server's dialect that the project's SQL uses (see TSql).
 * URL: jdbc:stub:sqlserver:<H2 database>, e.g. jdbc:stub:sqlserver:/var/data/celltraq (an H2 file)
 * or jdbc:stub:sqlserver:mem:test.
 * The scripts in the classpath folder /sql (*.sql, in file-name order, batches split by GO lines)
 * make the database: their CREATE PROCEDURE batches are kept by the driver and read again each time
 * the driver is loaded; the other batches run once, when the database is new (has no tables).
 */
package stub.sqlserver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Logger;

public final class Driver implements java.sql.Driver {
	static final String PREFIX = "jdbc:stub:sqlserver:";
	static final String SETTINGS = ";MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;IGNORECASE=TRUE;NON_KEYWORDS=VALUE";
	static final Map<String, TSql.Proc> procs = new HashMap<>();
	private static final Set<String> ready = new HashSet<>();

	static {
		try {
			DriverManager.registerDriver(new Driver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url))
			return null;
		Connection h2 = new org.h2.Driver().connect("jdbc:h2:" + url.substring(PREFIX.length()) + SETTINGS, info);
		synchronized (ready) {
			if (ready.add(url))
				setUp(h2);
		}
		return (Connection) Proxy.newProxyInstance(Driver.class.getClassLoader(), new Class<?>[] { Connection.class }, (p, m, a) -> {
			String n = m.getName();
			if (n.equals("createStatement") && a == null || (n.equals("prepareStatement") || n.equals("prepareCall")) && a.length == 1)
				return Call.create((Connection) p, h2, a == null ? null : (String) a[0]);
			if (n.equals("equals"))
				return p == a[0];
			if (n.equals("hashCode"))
				return System.identityHashCode(p);
			return TSql.invoke(h2, m, a);
		});
	}

	/** Keeps the procedures of the scripts (once per load of the driver) and, for a new database, runs the rest. */
	static void setUp(Connection h2) throws SQLException {
		boolean fresh;
		try (ResultSet rs = h2.createStatement().executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA <> 'INFORMATION_SCHEMA'")) {
			rs.next();
			fresh = rs.getInt(1) == 0;
		}
		boolean load = procs.isEmpty();
		URL dir = Driver.class.getClassLoader().getResource("sql");
		File[] files;
		try {
			files = dir == null ? new File[0] : new File(dir.toURI()).listFiles((d, f) -> f.endsWith(".sql"));
		} catch (java.net.URISyntaxException e) {
			throw new SQLException(e);
		}
		Arrays.sort(files);
		TSql run = new TSql(h2, procs, new HashMap<>(), new HashMap<>());
		for (int pass = 0; pass < 2; pass++)
			for (File f : files) {
				String text;
				try {
					text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
				} catch (java.io.IOException e) {
					throw new SQLException(e);
				}
				for (String batch : text.split("(?im)^\\s*go\\s*$")) {
					List<TSql.Tok> t = TSql.tokenize(batch);
					boolean proc = t.size() > 2 && t.get(0).is("create") && (t.get(1).is("proc") || t.get(1).is("procedure"));
					try {
						// Procedures first, so that the other batches may call them.
						if (pass == 0 && proc && load) {
							TSql.Proc p = TSql.proc(t);
							procs.put(p.name.toLowerCase(), p);
						} else if (pass == 1 && !proc && fresh && !t.isEmpty())
							run.run(TSql.parse(batch), new HashMap<>());
					} catch (SQLException | RuntimeException e) {
						// Like sqlcmd: report the failing batch and go on with the next one.
						System.err.println("stub.sqlserver: " + f.getName() + ": " + e.getMessage() + "\n" + batch.trim());
					} finally {
						run.close();
					}
				}
			}
	}

	@Override
	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	@Override
	public int getMajorVersion() {
		return 1;
	}

	@Override
	public int getMinorVersion() {
		return 0;
	}

	@Override
	public boolean jdbcCompliant() {
		return false;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
