/*
 * Stand-in for SQL Server (not part of the product): the T-SQL interpreter of the stand-in driver.
 * It splits T-SQL batches and procedure bodies into statements (no ';' needed) and runs DECLARE,
 * SET @v, SET <option> ON/OFF, SELECT @v = ..., IF [NOT] EXISTS/IF ... ELSE, WHILE, BEGIN ... END, EXEC,
 * RETURN, BACKUP/RESTORE DATABASE and ALTER DATABASE itself. Every other statement goes to H2 with
 * its @variables and ? parameters bound as parameters; CONVERT(varchar(n), d, 120) and
 * UPDATE alias SET ... FROM ... are rewritten into H2's dialect on the way.
 */
package stub.sqlserver;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class TSql {
	static final int WORD = 0, VAR = 1, STR = 2, NUM = 3, PARAM = 4, SYM = 5;
	static final int PLAIN = 0, BLOCK = 1, IF = 2, DECLARE = 3, SET = 4, SELSET = 5, EXEC = 6, RETURN = 7, NOOP = 8, BACKUP = 9, RESTORE = 10, WHILE = 11;
	static final Set<String> STARTS = new HashSet<>(Arrays.asList("select", "insert", "update", "delete", "declare", "set", "if", "else",
		"while", "begin", "end", "exec", "execute", "return", "create", "drop", "alter", "backup", "restore"));
	static final Map<Class<?>, String> TYPES = new HashMap<>();
	static {
		TYPES.put(String.class, "VARCHAR");
		TYPES.put(Integer.class, "INT");
		TYPES.put(Long.class, "BIGINT");
		TYPES.put(Float.class, "REAL");
		TYPES.put(Double.class, "FLOAT");
		TYPES.put(Boolean.class, "BIT");
		TYPES.put(Timestamp.class, "DATETIME");
	}

	static final class Tok {
		final int type, param;
		final String text;

		Tok(int type, String text, int param) {
			this.type = type;
			this.text = text;
			this.param = param;
		}

		boolean is(String w) {
			return type == WORD && text.equalsIgnoreCase(w);
		}

		boolean sym(String s) {
			return type == SYM && text.equals(s);
		}
	}

	static final Tok EOF = new Tok(SYM, "", 0);

	/** One parsed statement; which fields it uses depends on its kind. */
	static final class St {
		final int kind;
		List<Tok> t;
		String name;
		final List<String> names = new ArrayList<>(), types = new ArrayList<>();
		final List<List<Tok>> exprs = new ArrayList<>();
		final List<Boolean> outs = new ArrayList<>();
		final List<St> body = new ArrayList<>();
		St then, other;

		St(int kind) {
			this.kind = kind;
		}
	}

	static final class Proc {
		String name;
		final List<String> names = new ArrayList<>(), types = new ArrayList<>();
		final List<List<Tok>> defaults = new ArrayList<>();
		final List<Boolean> outs = new ArrayList<>();
		St body;
	}

	static final class Var {
		final String type;
		Object value;

		Var(String type, Object value) {
			this.type = type;
			this.value = value;
		}
	}

	static List<Tok> tokenize(String s) {
		List<Tok> r = new ArrayList<>();
		int n = s.length(), i = 0, params = 0;
		while (i < n) {
			char c = s.charAt(i);
			int j = i + 1;
			if (Character.isWhitespace(c)) {
				i++;
				continue;
			}
			if (s.startsWith("--", i) || s.startsWith("/*", i)) {
				j = c == '-' ? s.indexOf('\n', i) : s.indexOf("*/", i);
				i = j < 0 ? n : j + (c == '-' ? 1 : 2);
				continue;
			}
			if (c == '\'' || (c == 'N' || c == 'n') && j < n && s.charAt(j) == '\'') {
				int q = c == '\'' ? i : j;
				for (j = q + 1; j < n; j++)
					if (s.charAt(j) == '\'' && (j + 1 == n || s.charAt(j + 1) != '\''))
						break;
					else if (s.charAt(j) == '\'')
						j++;
				j = Math.min(j + 1, n);
				r.add(new Tok(STR, s.substring(q, j), 0));
				i = j;
				continue;
			}
			if (c == '[' || c == '"') {
				j = s.indexOf(c == '[' ? ']' : '"', j);
				j = j < 0 ? n : j + 1;
				r.add(new Tok(WORD, s.substring(i, j), 0));
			} else if (c == '@' || c == '_' || c == '#' || Character.isLetter(c)) {
				while (j < n && (Character.isLetterOrDigit(s.charAt(j)) || "_@#$".indexOf(s.charAt(j)) >= 0))
					j++;
				r.add(new Tok(c == '@' ? VAR : WORD, s.substring(i, j), 0));
			} else if (Character.isDigit(c) || c == '.' && j < n && Character.isDigit(s.charAt(j))) {
				while (j < n && (Character.isLetterOrDigit(s.charAt(j)) || s.charAt(j) == '.'))
					j++;
				r.add(new Tok(NUM, s.substring(i, j), 0));
			} else if (c == '?') {
				r.add(new Tok(PARAM, "?", ++params));
			} else {
				if (j < n && Arrays.asList("<=", ">=", "<>", "!=").contains(s.substring(i, j + 1)))
					j++;
				r.add(new Tok(SYM, s.substring(i, j), 0));
			}
			i = j;
		}
		return r;
	}

	static String key(String name) {
		return name.toLowerCase();
	}

	static St parse(String sql) throws SQLException {
		return new Parser(tokenize(sql)).all();
	}

	/** Reads CREATE PROC[EDURE] name [(] @p type [= default] [OUTPUT], ... [)] AS body. */
	static Proc proc(List<Tok> t) throws SQLException {
		Parser q = new Parser(t);
		Proc r = new Proc();
		q.p = 2;
		r.name = q.name();
		boolean paren = q.at(q.p).sym("(");
		if (paren)
			q.p++;
		while (q.at(q.p).type == VAR) {
			r.names.add(key(t.get(q.p++).text));
			if (q.at(q.p).is("as"))
				q.p++;
			r.types.add(q.type());
			List<Tok> d = null;
			if (q.at(q.p).sym("=")) {
				int s = ++q.p;
				while (q.p < t.size() && !q.at(q.p).sym(",") && !q.at(q.p).sym(")") && !q.at(q.p).is("output") && !q.at(q.p).is("out") && !q.at(q.p).is("as"))
					q.p++;
				d = t.subList(s, q.p);
			}
			r.defaults.add(d);
			boolean o = q.at(q.p).is("output") || q.at(q.p).is("out");
			if (o)
				q.p++;
			r.outs.add(o);
			if (q.at(q.p).sym(","))
				q.p++;
		}
		if (paren && q.at(q.p).sym(")"))
			q.p++;
		while (q.p < t.size() && !q.at(q.p).is("as"))
			q.p++;
		q.p++;
		r.body = q.all();
		return r;
	}

	static final class Parser {
		final List<Tok> t;
		int p;

		Parser(List<Tok> t) {
			this.t = t;
		}

		Tok at(int i) {
			return i < t.size() ? t.get(i) : EOF;
		}

		St all() throws SQLException {
			St s = new St(BLOCK);
			while (skip() < t.size())
				s.body.add(stmt());
			return s;
		}

		int skip() {
			while (at(p).sym(";"))
				p++;
			return p;
		}

		St stmt() throws SQLException {
			Tok k = at(skip());
			St s;
			if (k.is("begin")) {
				s = new St(BLOCK);
				p++;
				while (!at(skip()).is("end")) {
					if (p >= t.size())
						throw new SQLException("Incorrect syntax: END expected.");
					s.body.add(stmt());
				}
				p++;
			} else if (k.is("if")) {
				s = new St(IF);
				int e = end(++p, null, false, false);
				s.t = t.subList(p, e);
				p = e;
				s.then = stmt();
				if (at(skip()).is("else")) {
					p++;
					s.other = stmt();
				}
			} else if (k.is("while")) {
				s = new St(WHILE);
				int e = end(++p, null, false, false);
				s.t = t.subList(p, e);
				p = e;
				s.then = stmt();
			} else if (k.is("declare")) {
				s = new St(DECLARE);
				do {
					p++;
					s.names.add(key(at(p++).text));
					if (at(p).is("as"))
						p++;
					s.types.add(type());
					s.exprs.add(at(p).sym("=") ? expr(end(++p, null, true, false)) : null);
				} while (at(p).sym(","));
			} else if (k.is("set") && at(p + 1).type == VAR && at(p + 2).sym("=")) {
				s = new St(SET);
				s.names.add(key(at(p + 1).text));
				p += 3;
				s.exprs.add(expr(end(p, null, false, false)));
			} else if (k.is("set")) {
				// Every SET option, such as SET NOCOUNT ON, is skipped up to its ON or OFF here,
				// while SQL Server applies it; so NOCOUNT has no effect on the update counts that
				// this stub reports.
				s = new St(NOOP);
				while (p < t.size() && !at(p).is("on") && !at(p).is("off"))
					p++;
				p++;
			} else if (k.is("select") && at(p + 1).type == VAR && at(p + 2).sym("=")) {
				s = new St(SELSET);
				int e = end(p + 1, "select", false, false);
				do {
					s.names.add(key(at(++p).text));
					p += 2;
					s.exprs.add(expr(Math.min(e, end(p, null, true, true))));
				} while (at(p).sym(","));
				s.t = t.subList(p, e);
				p = e;
			} else if (k.is("exec") || k.is("execute")) {
				s = new St(EXEC);
				p++;
				s.name = name();
				args(s, p, end(p, null, false, false));
			} else if (k.sym("{") && at(p + 1).is("call")) {
				s = new St(EXEC);
				p += 2;
				s.name = name();
				if (at(p).sym("(")) {
					int e = close(p);
					args(s, p + 1, e);
					p = e + 1;
				}
				p++;
			} else if (k.is("return")) {
				s = new St(RETURN);
				// Only a bare number may follow RETURN, and it is dropped: run stops the body, but
				// no status reaches the caller, whereas SQL Server hands the integer return status
				// back to the caller.
				if (at(++p).type == NUM)
					p++;
			} else {
				// ALTER DATABASE is parsed and then ignored here, while SQL Server changes the
				// database's settings.
				s = new St(k.is("backup") ? BACKUP : k.is("restore") ? RESTORE : k.is("alter") && at(p + 1).is("database") ? NOOP : PLAIN);
				int e = end(p + 1, k.text.toLowerCase(), false, false);
				s.t = t.subList(p, e);
				p = e;
			}
			return s;
		}

		/** Where the statement or expression that goes on at i ends. */
		int end(int i, String first, boolean comma, boolean from) {
			int depth = 0, cases = 0;
			boolean set = false, select = false, values = false;
			for (; i < t.size(); i++) {
				Tok k = t.get(i), prev = i > 0 ? t.get(i - 1) : EOF;
				if (k.sym("("))
					depth++;
				else if (k.sym(")") && --depth < 0)
					return i;
				else if (depth > 0)
					continue;
				else if (k.sym(";") || comma && k.sym(",") || from && k.is("from"))
					return i;
				else if (k.is("case"))
					cases++;
				else if (k.is("end") && cases > 0)
					cases--;
				else if (k.is("values"))
					values = true;
				else if (cases == 0 && k.type == WORD && STARTS.contains(k.text.toLowerCase())) {
					String w = k.text.toLowerCase();
					if (w.equals("select") && (prev.is("union") || prev.is("all")))
						continue;
					if (w.equals("select") && "insert".equals(first) && !select && !values) {
						select = true;
						continue;
					}
					if (w.equals("set") && ("update".equals(first) && !set || "alter".equals(first))) {
						set = true;
						continue;
					}
					if ((w.equals("delete") || w.equals("update")) && prev.is("on"))
						continue;
					return i;
				}
			}
			return i;
		}

		List<Tok> expr(int e) {
			List<Tok> r = t.subList(p, e);
			p = e;
			return r;
		}

		int close(int open) {
			int depth = 0;
			for (int i = open; i < t.size(); i++)
				if (t.get(i).sym("("))
					depth++;
				else if (t.get(i).sym(")") && --depth == 0)
					return i;
			return t.size();
		}

		String name() {
			String n = at(p++).text;
			while (at(p).sym(".")) {
				n = at(p + 1).text;
				p += 2;
			}
			return n.replace("[", "").replace("]", "");
		}

		String type() {
			StringBuilder b = new StringBuilder(at(p++).text);
			if (at(p).sym("("))
				for (int e = close(p); p <= e; p++)
					b.append(at(p).text);
			return b.toString();
		}

		void args(St s, int from, int to) {
			for (int[] a : split(t, from, to)) {
				boolean o = a[1] > a[0] && (t.get(a[1] - 1).is("output") || t.get(a[1] - 1).is("out"));
				s.exprs.add(t.subList(a[0], o ? a[1] - 1 : a[1]));
				s.outs.add(o);
			}
			p = to;
		}
	}

	/** The ranges between the commas at depth 0. */
	static List<int[]> split(List<Tok> t, int from, int to) {
		List<int[]> r = new ArrayList<>();
		int depth = 0, s = from;
		for (int i = from; i < to; i++)
			if (t.get(i).sym("("))
				depth++;
			else if (t.get(i).sym(")"))
				depth--;
			else if (depth == 0 && t.get(i).sym(",")) {
				r.add(new int[] { s, i });
				s = i + 1;
			}
		if (to > from)
			r.add(new int[] { s, to });
		return r;
	}

	static Object invoke(Object target, Method m, Object[] a) throws Throwable {
		try {
			return m.invoke(target, a);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	/** Reports a read without a current row in the words of the SQL Server 2000 driver, which the DAOs look for. */
	static ResultSet wrap(ResultSet rs) {
		return (ResultSet) Proxy.newProxyInstance(TSql.class.getClassLoader(), new Class<?>[] { ResultSet.class }, (p, m, a) -> {
			try {
				return invoke(rs, m, a);
			} catch (SQLException e) {
				if (e.getErrorCode() == org.h2.api.ErrorCode.NO_DATA_AVAILABLE)
					throw new SQLException("[Microsoft][SQLServer 2000 Driver for JDBC]Invalid operation for the current cursor position.", e);
				throw e;
			}
		});
	}

	final Connection h2;
	final Map<String, Proc> procs;
	final Map<Integer, Object> in;
	final Map<Integer, Integer> out;
	final Map<Integer, Object> outValues = new HashMap<>();
	final List<java.sql.Statement> open = new ArrayList<>();
	ResultSet first;
	int count = -1;

	TSql(Connection h2, Map<String, Proc> procs, Map<Integer, Object> in, Map<Integer, Integer> out) {
		this.h2 = h2;
		this.procs = procs;
		this.in = in;
		this.out = out;
	}

	void close() {
		for (java.sql.Statement s : open)
			try {
				s.close();
			} catch (SQLException e) {
			}
		open.clear();
	}

	/** Runs a statement; false once RETURN is reached. */
	boolean run(St s, Map<String, Var> sc) throws SQLException {
		switch (s.kind) {
		case BLOCK:
			for (St x : s.body)
				if (!run(x, sc))
					return false;
			return true;
		case IF:
			if (((Number) one("SELECT CASE WHEN (", s.t, ") THEN 1 ELSE 0 END", sc)).intValue() == 1)
				return run(s.then, sc);
			return s.other == null || run(s.other, sc);
		case WHILE:
			while (((Number) one("SELECT CASE WHEN (", s.t, ") THEN 1 ELSE 0 END", sc)).intValue() == 1)
				if (!run(s.then, sc))
					return false;
			return true;
		case DECLARE:
			for (int i = 0; i < s.names.size(); i++) {
				Var v = new Var(s.types.get(i), null);
				sc.put(s.names.get(i), v);
				if (s.exprs.get(i) != null)
					v.value = one("SELECT CAST((", s.exprs.get(i), ") AS " + v.type + ")", sc);
			}
			return true;
		case SET:
			Var v = var(sc, s.names.get(0));
			v.value = one("SELECT CAST((", s.exprs.get(0), ") AS " + v.type + ")", sc);
			return true;
		case SELSET:
			StringBuilder sb = new StringBuilder("SELECT ");
			List<Object> b = new ArrayList<>();
			for (int i = 0; i < s.names.size(); i++) {
				sb.append(i > 0 ? ", CAST((" : "CAST((");
				sql(s.exprs.get(i), 0, s.exprs.get(i).size(), sb, b, sc);
				sb.append(") AS ").append(var(sc, s.names.get(i)).type).append(')');
			}
			sql(s.t, 0, s.t.size(), sb, b, sc);
			try (PreparedStatement ps = prepare(sb, b); ResultSet rs = ps.executeQuery()) {
				while (rs.next())
					for (int i = 0; i < s.names.size(); i++)
						var(sc, s.names.get(i)).value = rs.getObject(i + 1);
			}
			return true;
		case EXEC:
			call(s, sc);
			return true;
		case RETURN:
			return false;
		case NOOP:
			return true;
		case BACKUP:
		case RESTORE:
			String file = null;
			for (Tok k : s.t)
				if (k.type == STR)
					file = k.text;
			if (s.kind == RESTORE && !new java.io.File(file.substring(1, file.length() - 1).replace("''", "'")).isFile())
				throw new SQLException("Cannot open backup device " + file + ".");
			if (s.kind == RESTORE)
				plain(tokenize("DROP ALL OBJECTS"), sc);
			// The backup file is an H2 SQL script, written by SCRIPT TO and read back by RUNSCRIPT
			// after DROP ALL OBJECTS for a restore. It is not a SQL Server backup set, so a file
			// from one cannot be restored by the other.
			plain(tokenize((s.kind == BACKUP ? "SCRIPT TO " : "RUNSCRIPT FROM ") + file), sc);
			return true;
		default:
			plain(s.t, sc);
			return true;
		}
	}

	Var var(Map<String, Var> sc, String name) throws SQLException {
		Var v = sc.get(key(name));
		if (v == null)
			throw new SQLException("Must declare the scalar variable \"" + name + "\".");
		return v;
	}

	PreparedStatement prepare(StringBuilder sb, List<Object> b) throws SQLException {
		PreparedStatement ps = h2.prepareStatement(sb.toString());
		for (int i = 0; i < b.size(); i++)
			ps.setObject(i + 1, b.get(i));
		return ps;
	}

	/** The first column of the one row that head + e + tail selects. */
	Object one(String head, List<Tok> e, String tail, Map<String, Var> sc) throws SQLException {
		StringBuilder sb = new StringBuilder(head);
		List<Object> b = new ArrayList<>();
		sql(e, 0, e.size(), sb, b, sc);
		sb.append(tail);
		try (PreparedStatement ps = prepare(sb, b); ResultSet rs = ps.executeQuery()) {
			rs.next();
			return rs.getObject(1);
		}
	}

	/** Binds the arguments to the procedure's parameters by position, runs the body, hands back the OUTPUT values. */
	void call(St s, Map<String, Var> sc) throws SQLException {
		Proc p = procs.get(s.name.toLowerCase());
		if (p == null)
			throw new SQLException("Could not find stored procedure '" + s.name + "'.");
		if (s.exprs.size() > p.names.size())
			throw new SQLException("Procedure or function " + p.name + " has too many arguments specified.");
		Map<String, Var> params = new HashMap<>();
		if (!p.names.isEmpty()) {
			StringBuilder sb = new StringBuilder("SELECT ");
			List<Object> b = new ArrayList<>();
			for (int i = 0; i < p.names.size(); i++) {
				// Arguments are matched only by position. A named argument such as @p = 5 is
				// written as a comparison against the caller's own @p, whereas SQL Server binds it
				// to the parameter named @p.
				List<Tok> a = i < s.exprs.size() ? s.exprs.get(i) : p.defaults.get(i);
				if (a == null)
					throw new SQLException("Procedure or function '" + p.name + "' expects parameter '" + p.names.get(i) + "', which was not supplied.");
				sb.append(i > 0 ? ", CAST((" : "CAST((");
				sql(a, 0, a.size(), sb, b, sc);
				sb.append(") AS ").append(p.types.get(i)).append(')');
			}
			try (PreparedStatement ps = prepare(sb, b); ResultSet rs = ps.executeQuery()) {
				rs.next();
				for (int i = 0; i < p.names.size(); i++)
					params.put(p.names.get(i), new Var(p.types.get(i), rs.getObject(i + 1)));
			}
		}
		run(p.body, params);
		for (int i = 0; i < s.exprs.size(); i++) {
			Tok k = s.exprs.get(i).isEmpty() ? EOF : s.exprs.get(i).get(0);
			if (!s.outs.get(i) && !(k.type == PARAM && out.containsKey(k.param)))
				continue;
			if (!p.outs.get(i))
				throw new SQLException("The formal parameter \"" + p.names.get(i) + "\" was not declared as an OUTPUT parameter, but the actual parameter passed in requested output.");
			if (k.type == PARAM)
				outValues.put(k.param, params.get(p.names.get(i)).value);
			else
				var(sc, k.text).value = params.get(p.names.get(i)).value;
		}
	}

	/** Hands one statement to H2; the first result set it gives stays open for the caller. */
	void plain(List<Tok> t, Map<String, Var> sc) throws SQLException {
		StringBuilder sb = new StringBuilder();
		List<Object> b = new ArrayList<>();
		int from = -1;
		for (int i = 0, depth = 0; t.get(0).is("update") && i < t.size() && from < 0; i++)
			if (t.get(i).sym("(") || t.get(i).sym(")"))
				depth += t.get(i).sym("(") ? 1 : -1;
			else if (depth == 0 && t.get(i).is("from"))
				from = i;
		if (from > 0)
			updateFrom(t, from, sb, b, sc);
		else
			sql(t, 0, t.size(), sb, b, sc);
		PreparedStatement ps = prepare(sb, b);
		boolean keep = false;
		try {
			// Only the first result set and the first update count of a run are kept, and later
			// result sets are closed at once; SQL Server returns each result set and count to the
			// client in turn.
			if (ps.execute())
				keep = first == null;
			else if (count < 0)
				count = ps.getUpdateCount();
			if (keep) {
				first = wrap(ps.getResultSet());
				open.add(ps);
			}
		} finally {
			if (!keep)
				ps.close();
		}
	}

	/** UPDATE x SET c = e, ... FROM <tables with x> WHERE ... as MERGE INTO <x's table> x USING (SELECT x._ROWID_, e, ... FROM ...). */
	void updateFrom(List<Tok> t, int from, StringBuilder sb, List<Object> b, Map<String, Var> sc) throws SQLException {
		String x = t.get(1).text, table = x;
		for (int i = from + 1; i < t.size(); i++)
			if (t.get(i).text.equalsIgnoreCase(x) && (i + 1 == t.size() || !t.get(i + 1).sym(".")) && t.get(i - 1).type == WORD
					&& !t.get(i - 1).is("from") && !t.get(i - 1).is("join"))
				table = t.get(i - (t.get(i - 1).is("as") ? 2 : 1)).text;
		List<int[]> set = split(t, 3, from);
		sb.append("MERGE INTO ").append(table).append(' ').append(x).append(" USING (SELECT ").append(x).append("._ROWID_ R__");
		for (int i = 0; i < set.size(); i++) {
			int eq = set.get(i)[0];
			while (!t.get(eq).sym("="))
				eq++;
			sb.append(", (");
			sql(t, eq + 1, set.get(i)[1], sb, b, sc);
			sb.append(") V").append(i).append("__");
		}
		sql(t, from, t.size(), sb, b, sc);
		sb.append(") S__ ON ").append(x).append("._ROWID_ = S__.R__ WHEN MATCHED THEN UPDATE SET ");
		for (int i = 0; i < set.size(); i++) {
			int eq = set.get(i)[0];
			while (!t.get(eq + 1).sym("="))
				eq++;
			sb.append(i > 0 ? ", " : "").append(t.get(eq).text).append(" = S__.V").append(i).append("__");
		}
	}

	/** Writes t[from, to) as H2 SQL: variables and ? become typed parameters, CONVERT(varchar(n), d, 120) a FORMATDATETIME. */
	void sql(List<Tok> t, int from, int to, StringBuilder sb, List<Object> b, Map<String, Var> sc) throws SQLException {
		for (int i = from; i < to; i++) {
			Tok k = t.get(i);
			sb.append(' ');
			if (k.type == VAR) {
				Var v = var(sc, k.text);
				sb.append("CAST(? AS ").append(v.type).append(')');
				b.add(v.value);
			} else if (k.type == PARAM) {
				if (!in.containsKey(k.param) && !out.containsKey(k.param))
					throw new SQLException("The value is not set for the parameter number " + k.param + ".");
				Object v = in.get(k.param);
				String type = v == null ? null : TYPES.get(v.getClass());
				sb.append(type == null ? "?" : "CAST(? AS " + type + ")");
				b.add(v);
			} else if (k.is("convert") && i + 2 < to && t.get(i + 1).sym("(")) {
				int e = new Parser(t).close(i + 1);
				List<int[]> a = split(t, i + 2, e);
				if (a.size() == 3 && t.get(a.get(2)[0]).text.equals("120")) {
					sb.append("LEFT(FORMATDATETIME(");
					sql(t, a.get(1)[0], a.get(1)[1], sb, b, sc);
					sb.append(", 'yyyy-MM-dd HH:mm:ss'), ").append(a.get(0)[1] - a.get(0)[0] == 4 ? t.get(a.get(0)[0] + 2).text : "30").append(')');
					i = e;
				} else
					sb.append(k.text);
			} else
				sb.append(k.text);
		}
	}
}
