/*
 * Stand-in for SQL Server (not part of the product): the Statement, PreparedStatement and
 * CallableStatement of the stand-in driver. Whatever SQL it is given ({call name(?,...)}, a T-SQL
 * batch or a single statement) runs through the T-SQL interpreter; the first result set that it
 * selects is handed to executeQuery/getResultSet, OUTPUT parameters to registerOutParameter/getX.
 */
package stub.sqlserver;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

final class Call implements InvocationHandler {
	final Connection conn, h2;
	final Map<Integer, Object> in = new HashMap<>();
	final Map<Integer, Integer> out = new HashMap<>();
	TSql.St batch;
	TSql run;
	boolean closed;

	Call(Connection conn, Connection h2, TSql.St batch) {
		this.conn = conn;
		this.h2 = h2;
		this.batch = batch;
	}

	static CallableStatement create(Connection conn, Connection h2, String sql) throws SQLException {
		Call c = new Call(conn, h2, sql == null ? null : TSql.parse(sql));
		return (CallableStatement) Proxy.newProxyInstance(Call.class.getClassLoader(), new Class<?>[] { CallableStatement.class }, c);
	}

	@Override
	public Object invoke(Object p, Method m, Object[] a) throws Throwable {
		String n = m.getName();
		int k = a == null ? 0 : a.length;
		if (n.equals("execute") || n.equals("executeQuery") || n.equals("executeUpdate")) {
			if (k > 0)
				batch = TSql.parse((String) a[0]);
			release();
			run = new TSql(h2, Driver.procs, in, out);
			try {
				run.run(batch, new HashMap<>());
			} catch (SQLException | RuntimeException e) {
				release();
				throw e;
			}
			if (n.equals("executeQuery") && run.first == null)
				throw new SQLException("The statement did not return a result set.");
			return n.equals("executeQuery") ? run.first : n.equals("execute") ? (Object) (run.first != null) : (Object) Math.max(run.count, 0);
		}
		if (n.startsWith("set") && k >= 2 && a[0] instanceof Integer) {
			in.put((Integer) a[0], n.equals("setNull") ? null : a[1]);
			return null;
		}
		if (k == 1 && a[0] instanceof Integer && n.matches("getString|getInt|getFloat|getBoolean|getTimestamp|getObject")) {
			Object v = run == null ? null : run.outValues.get(a[0]);
			switch (n) {
			case "getString":
				return v == null ? null : v.toString();
			case "getInt":
				return num(v).intValue();
			case "getFloat":
				return num(v).floatValue();
			case "getBoolean":
				return v instanceof Boolean ? v : num(v).intValue() != 0;
			case "getTimestamp":
				return v == null || v instanceof Timestamp ? v : Timestamp.valueOf(v.toString());
			default:
				return v;
			}
		}
		switch (n) {
		case "registerOutParameter":
			out.put((Integer) a[0], (Integer) a[1]);
			return null;
		case "clearParameters":
			in.clear();
			return null;
		case "getResultSet":
			return run == null ? null : run.first;
		case "getUpdateCount":
			return run == null || run.first != null ? -1 : run.count;
		// Always false here, after closing the current result, even when the batch selected
		// several result sets; a real CallableStatement steps to the next result and returns true
		// when it is a result set.
		case "getMoreResults":
			release();
			return false;
		case "getConnection":
			return conn;
		case "close":
			closed = true;
			release();
			return null;
		case "isClosed":
			return closed;
		case "getWarnings":
			return null;
		case "equals":
			return p == a[0];
		case "hashCode":
			return System.identityHashCode(p);
		case "toString":
			return "stub.sqlserver.Call";
		}
		// Any other void method, such as addBatch or setQueryTimeout, is ignored here, and any
		// other method with a result throws, where the real driver carries them out.
		if (m.getReturnType() == void.class)
			return null;
		throw new SQLFeatureNotSupportedException(n);
	}

	void release() {
		if (run != null) {
			run.close();
			run.first = null;
			run.count = -1;
		}
	}

	static Number num(Object v) {
		if (v instanceof Number)
			return (Number) v;
		if (v instanceof Boolean)
			return (Boolean) v ? 1 : 0;
		return v == null ? 0 : new BigDecimal(v.toString().trim());
	}
}
