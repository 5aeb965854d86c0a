// Stand-in for Salesforce: SOQL parser and evaluator of the loopback test server (answers query/queryAll from SoqlData).
package stub.salesforce;

import java.math.BigDecimal;
import java.math.MathContext;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses a SOQL text and evaluates it over {@link SoqlData}.
 * <p>
 * SELECT fields / parent paths A.B.C / child sub-selects / functions (COUNT(), COUNT, SUM, AVG, MIN, MAX,
 * toLabel, convertCurrency), WHERE (= != &lt; &lt;= &gt; &gt;= LIKE IN NOT IN, NOT AND OR, parentheses, null, strings,
 * numbers, booleans, date and datetime literals, TODAY, YESTERDAY, LAST_N_DAYS:n), GROUP BY, ORDER BY [ASC|DESC], LIMIT.
 * Time zone of TODAY etc. is UTC.
 */
public final class Soql {

	private Soql() {
	}

	public static List<SoqlRow> execute(String soql, SoqlData data, boolean queryAll) throws SoqlException {
		Parser p = new Parser(lex(soql == null ? "" : soql));
		Query q = p.query();
		p.end();
		Engine e = new Engine(data, queryAll);
		e.resolve(q, null);
		return e.run(q);
	}

	// ---------------------------------------------------------------- lexer

	private static final int ID = 0, STR = 1, NUM = 2, DATE = 3, DTIME = 4, SYM = 5, EOF = 6;

	private static final Pattern P_DTIME = Pattern.compile(
			"\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}(:\\d{2}(\\.\\d+)?)?(Z|[+-]\\d{2}:?\\d{2})?");
	private static final Pattern P_DATE = Pattern.compile("\\d{4}-\\d{2}-\\d{2}");
	private static final Pattern P_NUM = Pattern.compile("[+-]?(\\d+(\\.\\d*)?|\\.\\d+)([eE][+-]?\\d+)?");
	private static final Pattern P_ID = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*(\\.[A-Za-z_][A-Za-z0-9_]*)*");

	private static final class Tok {
		final int kind;
		final String text;
		final String raw;

		Tok(int kind, String text, String raw) {
			this.kind = kind;
			this.text = text;
			this.raw = raw;
		}

		boolean kw(String k) {
			return kind == ID && text.equalsIgnoreCase(k);
		}

		boolean sym(String s) {
			return kind == SYM && text.equals(s);
		}

		@Override
		public String toString() {
			return kind == EOF ? "<EOF>" : kind == STR ? "'" + raw + "'" : "'" + text + "'";
		}
	}

	private static SoqlException malformed(String message) {
		return new SoqlException("MALFORMED_QUERY", message);
	}

	private static Matcher at(Pattern p, String s, int i) {
		Matcher m = p.matcher(s);
		m.region(i, s.length());
		return m.lookingAt() ? m : null;
	}

	private static List<Tok> lex(String s) throws SoqlException {
		List<Tok> out = new ArrayList<Tok>();
		int i = 0;
		int n = s.length();
		while (i < n) {
			char c = s.charAt(i);
			if (Character.isWhitespace(c)) {
				i++;
				continue;
			}
			if (c == '\'') {
				StringBuilder dec = new StringBuilder();
				int start = ++i;
				boolean closed = false;
				while (i < n) {
					char d = s.charAt(i);
					if (d == '\\' && i + 1 < n) {
						char e = s.charAt(i + 1);
						dec.append(e == 'n' ? '\n' : e == 'r' ? '\r' : e == 't' ? '\t' : e == 'b' ? '\b' : e == 'f' ? '\f' : e);
						i += 2;
						continue;
					}
					if (d == '\'') {
						closed = true;
						break;
					}
					dec.append(d);
					i++;
				}
				if (!closed) {
					throw malformed("unterminated string literal");
				}
				out.add(new Tok(STR, dec.toString(), s.substring(start, i)));
				i++;
				continue;
			}
			Matcher m = null;
			int kind = -1;
			if (Character.isDigit(c) || c == '.' || c == '+' || c == '-') {
				if ((m = at(P_DTIME, s, i)) != null) {
					kind = DTIME;
				} else if ((m = at(P_DATE, s, i)) != null) {
					kind = DATE;
				} else if ((m = at(P_NUM, s, i)) != null) {
					kind = NUM;
				}
			} else if ((m = at(P_ID, s, i)) != null) {
				kind = ID;
			}
			if (kind >= 0) {
				out.add(new Tok(kind, m.group(), null));
				i = m.end();
				continue;
			}
			String two = i + 1 < n ? s.substring(i, i + 2) : "";
			if (two.equals("!=") || two.equals("<=") || two.equals(">=")) {
				out.add(new Tok(SYM, two, null));
				i += 2;
				continue;
			}
			if ("(),=<>:".indexOf(c) >= 0) {
				out.add(new Tok(SYM, String.valueOf(c), null));
				i++;
				continue;
			}
			throw malformed("unexpected token: '" + c + "'");
		}
		out.add(new Tok(EOF, "", null));
		return out;
	}

	// ---------------------------------------------------------------- syntax tree

	private static final Set<String> AGG = new HashSet<String>(Arrays.asList(
			"COUNT", "SUM", "AVG", "MIN", "MAX"));
	private static final Set<String> PASS = new HashSet<String>(Arrays.asList(
			"TOLABEL", "CONVERTCURRENCY"));
	private static final Set<String> OPS = new HashSet<String>(Arrays.asList("=", "!=", "<", "<=", ">", ">="));

	/** a resolved field path */
	private static final class Ref {
		String[] fks;
		String[] rels;
		String[] objs;
		String field;
		String type;
	}

	private static final class Expr {
		String path;
		String func;
		Expr arg;
		Ref ref;
		String type;
		String key;

		boolean agg() {
			return func != null && AGG.contains(func);
		}

		/** the path under a pass-through function, or this */
		Expr plain() {
			return func != null && PASS.contains(func) ? arg.plain() : this;
		}
	}

	private static final class Item {
		Expr expr;
		Query sub;
	}

	private static final class Order {
		Expr expr;
		boolean desc;
		boolean nullsFirst;
	}

	private static final int L_NULL = 0, L_STR = 1, L_NUM = 2, L_BOOL = 3, L_DATE = 4, L_DTIME = 5, L_RANGE = 6;

	private static final class Lit {
		int kind;
		String text;
		String raw;
		BigDecimal num;
		long ms;
		long msEnd;
		Pattern like;
	}

	private static final class Cond {
		final String kind;
		final List<Cond> kids = new ArrayList<Cond>();
		Expr left;
		String op;
		final List<Lit> lits = new ArrayList<Lit>();

		Cond(String kind) {
			this.kind = kind;
		}
	}

	private static final class Query {
		final List<Item> items = new ArrayList<Item>();
		String from;
		Cond where;
		final List<Expr> groupBy = new ArrayList<Expr>();
		final List<Order> orderBy = new ArrayList<Order>();
		int limit = -1;
		// resolved
		String object;
		String childFk;
		boolean aggregate;
		boolean countOnly;
		Map<String, List<Map<String, String>>> index;
	}

	private static final class Group {
		List<String> key;
		List<Map<String, String>> recs = new ArrayList<Map<String, String>>();
	}

	// ---------------------------------------------------------------- parser

	private static final class Parser {
		private final List<Tok> t;
		private int p;

		Parser(List<Tok> t) {
			this.t = t;
		}

		private Tok peek() {
			return t.get(p);
		}

		private Tok next() {
			Tok x = t.get(p);
			if (x.kind != EOF) {
				p++;
			}
			return x;
		}

		private boolean kw(String k) {
			if (peek().kw(k)) {
				p++;
				return true;
			}
			return false;
		}

		private boolean sym(String s) {
			if (peek().sym(s)) {
				p++;
				return true;
			}
			return false;
		}

		private SoqlException unexpected() {
			return malformed("unexpected token: " + peek());
		}

		private void needKw(String k) throws SoqlException {
			if (!kw(k)) {
				throw unexpected();
			}
		}

		private void needSym(String s) throws SoqlException {
			if (!sym(s)) {
				throw unexpected();
			}
		}

		private String ident() throws SoqlException {
			if (peek().kind != ID) {
				throw unexpected();
			}
			return next().text;
		}

		void end() throws SoqlException {
			if (peek().kind != EOF) {
				throw unexpected();
			}
		}

		Query query() throws SoqlException {
			Query q = new Query();
			needKw("SELECT");
			do {
				q.items.add(item());
			} while (sym(","));
			needKw("FROM");
			q.from = ident();
			if (kw("WHERE")) {
				q.where = or();
			}
			if (kw("GROUP")) {
				needKw("BY");
				do {
					q.groupBy.add(expr());
				} while (sym(","));
			}
			if (kw("ORDER")) {
				needKw("BY");
				do {
					Order o = new Order();
					o.expr = expr();
					if (kw("DESC")) {
						o.desc = true;
					} else {
						kw("ASC");
					}
					o.nullsFirst = !o.desc;
					q.orderBy.add(o);
				} while (sym(","));
			}
			if (kw("LIMIT")) {
				q.limit = count();
			}
			return q;
		}

		private int count() throws SoqlException {
			Tok x = peek();
			if (x.kind != NUM || !x.text.matches("\\d{1,9}")) {
				throw unexpected();
			}
			next();
			return Integer.parseInt(x.text);
		}

		private Item item() throws SoqlException {
			Item it = new Item();
			if (sym("(")) {
				it.sub = query();
				needSym(")");
				return it;
			}
			if (peek().kw("FROM")) {
				throw unexpected();
			}
			it.expr = expr();
			return it;
		}

		private Expr expr() throws SoqlException {
			Expr e = new Expr();
			String name = ident();
			if (sym("(")) {
				if (name.indexOf('.') >= 0) {
					throw malformed("unexpected token: '('");
				}
				e.func = name.toUpperCase();
				if (!sym(")")) {
					e.arg = expr();
					needSym(")");
				}
			} else {
				e.path = name;
			}
			return e;
		}

		private Cond or() throws SoqlException {
			Cond c = and();
			if (!peek().kw("OR")) {
				return c;
			}
			Cond o = new Cond("OR");
			o.kids.add(c);
			while (kw("OR")) {
				o.kids.add(and());
			}
			return o;
		}

		private Cond and() throws SoqlException {
			Cond c = not();
			if (!peek().kw("AND")) {
				return c;
			}
			Cond a = new Cond("AND");
			a.kids.add(c);
			while (kw("AND")) {
				a.kids.add(not());
			}
			return a;
		}

		private Cond not() throws SoqlException {
			if (kw("NOT")) {
				Cond c = new Cond("NOT");
				c.kids.add(not());
				return c;
			}
			if (sym("(")) {
				Cond c = or();
				needSym(")");
				return c;
			}
			return simple();
		}

		private Cond simple() throws SoqlException {
			Cond c = new Cond("CMP");
			c.left = expr();
			if (kw("NOT")) {
				needKw("IN");
				c.op = "NOT IN";
				list(c);
			} else if (kw("IN")) {
				c.op = "IN";
				list(c);
			} else if (kw("LIKE")) {
				c.op = "LIKE";
				c.lits.add(lit());
			} else if (peek().kind == SYM && OPS.contains(peek().text)) {
				c.op = next().text;
				c.lits.add(lit());
			} else {
				throw unexpected();
			}
			return c;
		}

		private void list(Cond c) throws SoqlException {
			needSym("(");
			do {
				c.lits.add(lit());
			} while (sym(","));
			needSym(")");
		}

		private Lit lit() throws SoqlException {
			Tok x = peek();
			Lit l = new Lit();
			l.text = x.text;
			try {
				switch (x.kind) {
				case STR:
					l.kind = x.text.isEmpty() ? L_NULL : L_STR;
					l.raw = x.raw;
					break;
				case NUM:
					l.kind = L_NUM;
					l.num = new BigDecimal(x.text.startsWith("+") ? x.text.substring(1) : x.text);
					break;
				case DATE:
					l.kind = L_DATE;
					l.ms = LocalDate.parse(x.text).atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli();
					break;
				case DTIME:
					l.kind = L_DTIME;
					l.ms = OffsetDateTime.parse(normDateTime(x.text)).toInstant().toEpochMilli();
					break;
				case ID:
					String u = x.text.toUpperCase();
					if (u.equals("NULL")) {
						l.kind = L_NULL;
					} else if (u.equals("TRUE") || u.equals("FALSE")) {
						l.kind = L_BOOL;
						l.text = u.toLowerCase();
					} else {
						next();
						int n = -1;
						if (sym(":")) {
							n = count();
						}
						long[] r = range(u, n);
						if (r == null) {
							throw malformed("unexpected token: " + x);
						}
						l.kind = L_RANGE;
						l.ms = r[0];
						l.msEnd = r[1];
						l.text = null;
						return l;
					}
					break;
				default:
					throw unexpected();
				}
			} catch (RuntimeException ex) {
				throw malformed("invalid literal: " + x);
			}
			next();
			return l;
		}
	}

	// ---------------------------------------------------------------- values and literals

	private static final long DAY = 86400000L;

	private static String normDateTime(String t) {
		if (t.indexOf('T') < 0) {
			return t;
		}
		Matcher m = Pattern.compile("([+-]\\d{2})(\\d{2})$").matcher(t);
		if (m.find() && m.start() > t.indexOf('T')) {
			return t.substring(0, m.start()) + m.group(1) + ":" + m.group(2);
		}
		if (!t.endsWith("Z") && !Pattern.compile("[+-]\\d{2}:\\d{2}$").matcher(t).find()) {
			return t + "Z";
		}
		return t;
	}

	/** epoch millis (UTC) of a date or datetime text, or null */
	private static Long toMs(String v) {
		try {
			if (v.length() == 10) {
				return LocalDate.parse(v).atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli();
			}
			return OffsetDateTime.parse(normDateTime(v)).toInstant().toEpochMilli();
		} catch (RuntimeException ex) {
			return null;
		}
	}

	private static long ms(LocalDate d) {
		return d.atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli();
	}

	/** start/end (exclusive) of a date literal such as TODAY or LAST_N_DAYS:n; null if unknown */
	private static long[] range(String name, int n) {
		LocalDate today = LocalDate.now(ZoneOffset.UTC);
		LocalDate a;
		LocalDate b;
		if (n < 0) {
			if (name.equals("TODAY")) {
				a = today; b = today.plusDays(1);
			} else if (name.equals("YESTERDAY")) {
				a = today.minusDays(1); b = today;
			} else {
				return null;
			}
		} else if (name.equals("LAST_N_DAYS")) {
			a = today.minusDays(n); b = today.plusDays(1);
		} else {
			return null;
		}
		return new long[] { ms(a), ms(b) };
	}

	private static String nz(String v) {
		return v == null || v.isEmpty() ? null : v;
	}

	private static boolean isNum(String type) {
		return "int".equals(type) || "double".equals(type) || "currency".equals(type) || "percent".equals(type);
	}

	private static boolean isDate(String type) {
		return "date".equals(type) || "datetime".equals(type);
	}

	private static boolean isId(String type) {
		return "id".equals(type) || "reference".equals(type);
	}

	private static BigDecimal num(String v) {
		try {
			return new BigDecimal(v.trim());
		} catch (RuntimeException ex) {
			return null;
		}
	}

	/** 15 and 18 character ids of the same record are equal */
	private static boolean idEq(String a, String b) {
		if (a.equals(b)) {
			return true;
		}
		return a.length() >= 15 && b.length() >= 15 && (a.length() == 15 || b.length() == 15)
				&& a.substring(0, 15).equals(b.substring(0, 15));
	}

	/** orders two non-null values of a field type */
	private static int compareValues(String a, String b, String type) {
		if (isNum(type)) {
			BigDecimal x = num(a);
			BigDecimal y = num(b);
			if (x != null && y != null) {
				return x.compareTo(y);
			}
		} else if (isDate(type)) {
			Long x = toMs(a);
			Long y = toMs(b);
			if (x != null && y != null) {
				return x.compareTo(y);
			}
		} else if (isId(type)) {
			return idEq(a, b) ? 0 : a.compareTo(b);
		}
		int c = a.compareToIgnoreCase(b);
		return c != 0 ? c : a.compareTo(b);
	}

	/** compares a non-null value with a literal (not null, not a range); null = not comparable */
	private static Integer compareLit(String v, String type, Lit l) {
		if (isNum(type)) {
			BigDecimal a = num(v);
			BigDecimal b = l.num != null ? l.num : l.text != null ? num(l.text) : null;
			if (a != null && b != null) {
				return a.compareTo(b);
			}
		} else if (isDate(type)) {
			Long a = toMs(v);
			Long b = l.kind == L_DATE || l.kind == L_DTIME ? Long.valueOf(l.ms) : l.text != null ? toMs(l.text) : null;
			if (a != null && b != null) {
				if ("date".equals(type)) {
					a = Math.floorDiv(a, DAY) * DAY;
					b = Math.floorDiv(b, DAY) * DAY;
				}
				return a.compareTo(b);
			}
		} else if (isId(type) && l.text != null) {
			return idEq(v, l.text) ? 0 : v.compareTo(l.text);
		}
		if (l.text == null) {
			return null;
		}
		return v.compareToIgnoreCase(l.text);
	}

	private static boolean eq(String v, String type, Lit l) {
		if (l.kind == L_NULL) {
			return v == null;
		}
		if (v == null) {
			return false;
		}
		if (l.kind == L_RANGE) {
			Long m = toMs(v);
			return m != null && m >= l.ms && m < l.msEnd;
		}
		Integer c = compareLit(v, type, l);
		return c != null && c == 0;
	}

	private static Pattern likePattern(String raw) {
		StringBuilder re = new StringBuilder();
		for (int i = 0; i < raw.length(); i++) {
			char c = raw.charAt(i);
			if (c == '\\' && i + 1 < raw.length()) {
				char e = raw.charAt(++i);
				char d = e == 'n' ? '\n' : e == 'r' ? '\r' : e == 't' ? '\t' : e == 'b' ? '\b' : e == 'f' ? '\f' : e;
				re.append(Pattern.quote(String.valueOf(d)));
			} else if (c == '%') {
				re.append(".*");
			} else if (c == '_') {
				re.append('.');
			} else {
				re.append(Pattern.quote(String.valueOf(c)));
			}
		}
		return Pattern.compile(re.toString(), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE | Pattern.DOTALL);
	}

	private static String dbl(BigDecimal b) {
		String s = b.stripTrailingZeros().toPlainString();
		return s.indexOf('.') < 0 ? s + ".0" : s;
	}

	private static <T> List<T> page(List<T> l, int limit) {
		int to = limit >= 0 ? Math.min(l.size(), limit) : l.size();
		return new ArrayList<T>(l.subList(0, to));
	}

	private static int compareKeys(String[] a, String[] b, List<Order> orders) {
		for (int i = 0; i < orders.size(); i++) {
			Order o = orders.get(i);
			String x = a[i];
			String y = b[i];
			int c;
			if (x == null && y == null) {
				c = 0;
			} else if (x == null) {
				c = o.nullsFirst ? -1 : 1;
			} else if (y == null) {
				c = o.nullsFirst ? 1 : -1;
			} else {
				c = compareValues(x, y, o.expr.type);
				if (o.desc) {
					c = -c;
				}
			}
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	/** puts "Id" first in this row and its parent rows */
	private static void idFirst(SoqlRow row) {
		if (row.fields.containsKey("Id") && !row.fields.keySet().iterator().next().equals("Id")) {
			LinkedHashMap<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("Id", row.fields.get("Id"));
			m.putAll(row.fields);
			row.fields.clear();
			row.fields.putAll(m);
		}
		for (Object o : row.fields.values()) {
			if (o instanceof SoqlRow) {
				idFirst((SoqlRow) o);
			}
		}
	}

	// ---------------------------------------------------------------- evaluation

	private static final class Engine {
		private final SoqlData data;
		private final boolean all;
		private final Map<String, List<Map<String, String>>> cache = new HashMap<String, List<Map<String, String>>>();

		Engine(SoqlData data, boolean all) {
			this.data = data;
			this.all = all;
		}

		private List<Map<String, String>> records(String object) {
			List<Map<String, String>> l = cache.get(object);
			if (l == null) {
				l = data.records(object, all);
				if (l == null) {
					l = Collections.emptyList();
				}
				cache.put(object, l);
			}
			return l;
		}

		// ------------------------------------------------ name resolution and checks

		void resolve(Query q, String parentObject) throws SoqlException {
			if (parentObject == null) {
				q.object = data.objectName(q.from);
				if (q.object == null) {
					throw new SoqlException("INVALID_TYPE", "sObject type '" + q.from + "' is not supported.");
				}
			} else {
				String[] cr = data.childRelationship(parentObject, q.from);
				if (cr == null) {
					throw new SoqlException("INVALID_TYPE",
							"Didn't understand relationship '" + q.from + "' in FROM part of query call.");
				}
				q.object = cr[0];
				String fk = data.fieldName(cr[0], cr[1]);
				q.childFk = fk != null ? fk : cr[1];
			}
			boolean agg = !q.groupBy.isEmpty();
			for (Item it : q.items) {
				if (it.sub != null) {
					if (parentObject != null) {
						throw malformed("SOQL statements cannot query aggregate relationships more than 1 level away from the root entity object.");
					}
					resolve(it.sub, q.object);
					if (it.sub.aggregate || it.sub.countOnly) {
						throw malformed("aggregate functions are not supported in a sub-query");
					}
				} else {
					resolveExpr(it.expr, q);
					if (it.expr.agg()) {
						agg = true;
					}
					if (it.expr.agg() && it.expr.arg == null) {
						q.countOnly = true;
					}
				}
			}
			if (q.countOnly && q.items.size() > 1) {
				throw malformed("COUNT() must be the only element in the SELECT list");
			}
			for (Expr g : q.groupBy) {
				resolveExpr(g, q);
				if (g.agg()) {
					throw malformed("Grouped field should not be aggregated: " + g.key);
				}
			}
			q.aggregate = agg && !q.countOnly;
			resolveCond(q.where, q);
			for (Order o : q.orderBy) {
				resolveExpr(o.expr, q);
				if (q.aggregate) {
					checkGrouped(q, o.expr);
				} else if (o.expr.agg()) {
					throw malformed("Ordered field must be grouped or aggregated: " + o.expr.key);
				}
			}
			if (q.aggregate) {
				for (Item it : q.items) {
					if (it.sub != null) {
						throw malformed("sub-queries are not supported in aggregate queries");
					}
					checkGrouped(q, it.expr);
				}
			}
		}

		private void checkGrouped(Query q, Expr e) throws SoqlException {
			if (!e.agg() && groupIndex(q, e) < 0) {
				throw malformed("Field must be grouped or aggregated: " + e.key);
			}
		}

		private int groupIndex(Query q, Expr e) {
			for (int i = 0; i < q.groupBy.size(); i++) {
				if (q.groupBy.get(i).key.equals(e.key)) {
					return i;
				}
			}
			return -1;
		}

		private void resolveCond(Cond c, Query q) throws SoqlException {
			if (c == null) {
				return;
			}
			for (Cond k : c.kids) {
				resolveCond(k, q);
			}
			if (c.left == null) {
				return;
			}
			resolveExpr(c.left, q);
			if (c.left.agg()) {
				throw malformed("aggregate functions are not supported in WHERE: " + c.left.key);
			}
		}

		private void resolveExpr(Expr e, Query q) throws SoqlException {
			if (e.func == null) {
				e.ref = path(q, e.path);
				e.type = e.ref.type;
				StringBuilder k = new StringBuilder();
				for (String r : e.ref.rels) {
					k.append(r).append('.');
				}
				e.key = k.append(e.ref.field).toString();
				return;
			}
			String f = e.func;
			if (!AGG.contains(f) && !PASS.contains(f)) {
				throw malformed("Unknown function: " + f);
			}
			if (e.arg == null) {
				if (!f.equals("COUNT")) {
					throw malformed("unexpected token: ')'");
				}
				e.type = "int";
				e.key = "COUNT()";
				return;
			}
			resolveExpr(e.arg, q);
			if (e.arg.agg()) {
				throw malformed("nested aggregate functions are not supported: " + f);
			}
			if ((f.equals("SUM") || f.equals("AVG")) && !isNum(e.arg.type)) {
				throw malformed("field " + e.arg.key + " does not support aggregate operator " + f);
			}
			e.key = PASS.contains(f) ? e.arg.key : f + "(" + e.arg.key + ")";
			if (f.equals("COUNT")) {
				e.type = "int";
			} else if (f.equals("SUM") || f.equals("AVG")) {
				e.type = "double";
			} else {
				e.type = e.arg.type;
			}
		}

		private Ref path(Query q, String path) throws SoqlException {
			String[] parts = path.split("\\.");
			int n = parts.length - 1;
			Ref ref = new Ref();
			ref.fks = new String[n];
			ref.rels = new String[n];
			ref.objs = new String[n];
			String cur = q.object;
			for (int i = 0; i < n; i++) {
				String rel = parts[i];
				String[] pr = data.parentRelationship(cur, rel);
				if (pr == null) {
					throw new SoqlException("INVALID_FIELD", "Didn't understand relationship '" + rel + "' in field path.");
				}
				String fk = data.fieldName(cur, pr[0]);
				if (fk == null) {
					fk = pr[0];
				}
				ref.fks[i] = fk;
				ref.rels[i] = relationName(fk, rel);
				ref.objs[i] = pr[1];
				cur = pr[1];
			}
			String last = parts[parts.length - 1];
			ref.field = data.fieldName(cur, last);
			if (ref.field == null) {
				throw new SoqlException("INVALID_FIELD", "No such column '" + last + "' on entity '" + cur + "'.");
			}
			ref.type = data.fieldType(cur, ref.field);
			if (ref.type == null) {
				ref.type = "string";
			}
			return ref;
		}

		/** canonical relationship name from the foreign key field: AccountId → Account, Parent__c → Parent__r */
		private String relationName(String fk, String typed) {
			if (fk.toLowerCase().endsWith("__c")) {
				return fk.substring(0, fk.length() - 3) + "__r";
			}
			if (fk.length() > 2 && fk.endsWith("Id")) {
				return fk.substring(0, fk.length() - 2);
			}
			return typed;
		}

		// ------------------------------------------------ running

		List<SoqlRow> run(Query q) throws SoqlException {
			List<Map<String, String>> recs = filter(records(q.object), q);
			if (q.aggregate || (q.countOnly && !q.groupBy.isEmpty())) {
				return aggregate(q, recs);
			}
			sort(recs, q.orderBy);
			recs = page(recs, q.limit);
			List<SoqlRow> out = new ArrayList<SoqlRow>();
			for (Map<String, String> r : recs) {
				out.add(row(q, r));
			}
			return out;
		}

		private List<Map<String, String>> filter(List<Map<String, String>> in, Query q) throws SoqlException {
			List<Map<String, String>> out = new ArrayList<Map<String, String>>();
			for (Map<String, String> r : in) {
				if (q.where == null || eval(q.where, r)) {
					out.add(r);
				}
			}
			return out;
		}

		private void sort(List<Map<String, String>> recs, final List<Order> orders) {
			if (orders.isEmpty()) {
				return;
			}
			final Map<Map<String, String>, String[]> keys = new IdentityHashMap<Map<String, String>, String[]>();
			for (Map<String, String> r : recs) {
				String[] k = new String[orders.size()];
				for (int i = 0; i < k.length; i++) {
					k[i] = nz(value(orders.get(i).expr, r));
				}
				keys.put(r, k);
			}
			Collections.sort(recs, new Comparator<Map<String, String>>() {
				@Override
				public int compare(Map<String, String> a, Map<String, String> b) {
					return compareKeys(keys.get(a), keys.get(b), orders);
				}
			});
		}

		private SoqlRow row(Query q, Map<String, String> r) throws SoqlException {
			SoqlRow row = new SoqlRow();
			row.type = q.object;
			if (q.countOnly) {
				return row;
			}
			int exprIndex = 0;
			for (Item it : q.items) {
				if (it.sub != null) {
					row.fields.put(it.sub.from, children(it.sub, r));
					continue;
				}
				Expr e = it.expr.plain();
				if (e.func == null) {
					putPath(row, r, e.ref, 0, e.ref.field);
				} else {
					row.fields.put("expr" + exprIndex++, value(it.expr, r));
				}
			}
			idFirst(row);
			return row;
		}

		private void putPath(SoqlRow row, Map<String, String> r, Ref ref, int level, String key) {
			if (level == ref.fks.length) {
				if (!row.fields.containsKey(key)) {
					row.fields.put(key, r.get(ref.field));
				}
				return;
			}
			String rel = ref.rels[level];
			String fk = nz(r.get(ref.fks[level]));
			Map<String, String> parent = fk == null ? null : data.record(fk);
			if (parent == null) {
				if (!row.fields.containsKey(rel)) {
					row.fields.put(rel, null);
				}
				return;
			}
			Object o = row.fields.get(rel);
			SoqlRow pr;
			if (o instanceof SoqlRow) {
				pr = (SoqlRow) o;
			} else {
				pr = new SoqlRow();
				String t = data.typeOf(fk);
				pr.type = t != null ? t : ref.objs[level];
				row.fields.put(rel, pr);
			}
			putPath(pr, parent, ref, level + 1, key);
		}

		private List<SoqlRow> children(Query sub, Map<String, String> parent) throws SoqlException {
			if (sub.index == null) {
				sub.index = new HashMap<String, List<Map<String, String>>>();
				for (Map<String, String> c : records(sub.object)) {
					String fk = nz(c.get(sub.childFk));
					if (fk != null) {
						List<Map<String, String>> l = sub.index.get(fk);
						if (l == null) {
							l = new ArrayList<Map<String, String>>();
							sub.index.put(fk, l);
						}
						l.add(c);
					}
				}
			}
			String id = parent.get("Id");
			List<Map<String, String>> kids = id == null ? null : sub.index.get(id);
			List<SoqlRow> out = new ArrayList<SoqlRow>();
			if (kids == null) {
				return out;
			}
			kids = filter(kids, sub);
			sort(kids, sub.orderBy);
			for (Map<String, String> c : page(kids, sub.limit)) {
				out.add(row(sub, c));
			}
			return out;
		}

		private List<SoqlRow> aggregate(final Query q, List<Map<String, String>> recs) throws SoqlException {
			LinkedHashMap<List<String>, Group> groups = new LinkedHashMap<List<String>, Group>();
			if (q.groupBy.isEmpty()) {
				Group g = new Group();
				g.key = Collections.emptyList();
				g.recs = recs;
				groups.put(g.key, g);
			} else {
				for (Map<String, String> r : recs) {
					List<String> key = new ArrayList<String>();
					for (Expr e : q.groupBy) {
						key.add(nz(value(e, r)));
					}
					Group g = groups.get(key);
					if (g == null) {
						g = new Group();
						g.key = key;
						groups.put(key, g);
					}
					g.recs.add(r);
				}
			}
			List<Group> list = new ArrayList<Group>(groups.values());
			if (!q.orderBy.isEmpty()) {
				final Map<Group, String[]> keys = new IdentityHashMap<Group, String[]>();
				for (Group g : list) {
					String[] k = new String[q.orderBy.size()];
					for (int i = 0; i < k.length; i++) {
						k[i] = nz(groupValue(q.orderBy.get(i).expr, g, q));
					}
					keys.put(g, k);
				}
				Collections.sort(list, new Comparator<Group>() {
					@Override
					public int compare(Group a, Group b) {
						return compareKeys(keys.get(a), keys.get(b), q.orderBy);
					}
				});
			}
			List<SoqlRow> out = new ArrayList<SoqlRow>();
			for (Group g : page(list, q.limit)) {
				SoqlRow row = new SoqlRow();
				row.type = "AggregateResult";
				int exprIndex = 0;
				for (Item it : q.items) {
					if (q.countOnly) {
						break;
					}
					Expr p = it.expr.plain();
					String name = p.func == null ? p.ref.field : "expr" + exprIndex++;
					row.fields.put(name, groupValue(it.expr, g, q));
				}
				out.add(row);
			}
			return out;
		}

		private String groupValue(Expr e, Group g, Query q) {
			if (e.agg()) {
				return aggValue(e, g.recs);
			}
			int i = groupIndex(q, e);
			if (i >= 0) {
				return g.key.get(i);
			}
			return g.recs.isEmpty() ? null : value(e, g.recs.get(0));
		}

		private String aggValue(Expr e, List<Map<String, String>> recs) {
			String f = e.func;
			if (e.arg == null) {
				return String.valueOf(recs.size());
			}
			List<String> vals = new ArrayList<String>();
			for (Map<String, String> r : recs) {
				String v = nz(value(e.arg, r));
				if (v != null) {
					vals.add(v);
				}
			}
			if (f.equals("COUNT")) {
				return String.valueOf(vals.size());
			}
			if (vals.isEmpty()) {
				return null;
			}
			if (f.equals("SUM") || f.equals("AVG")) {
				BigDecimal sum = BigDecimal.ZERO;
				int n = 0;
				for (String v : vals) {
					BigDecimal b = num(v);
					if (b != null) {
						sum = sum.add(b);
						n++;
					}
				}
				if (f.equals("AVG")) {
					return n == 0 ? null : dbl(sum.divide(BigDecimal.valueOf(n), MathContext.DECIMAL64));
				}
				return "int".equals(e.arg.type) ? sum.toPlainString() : dbl(sum);
			}
			String best = vals.get(0);
			for (String v : vals) {
				int c = compareValues(v, best, e.arg.type);
				if (f.equals("MIN") ? c < 0 : c > 0) {
					best = v;
				}
			}
			return best;
		}

		/** value of a non-aggregate expression on a record */
		private String value(Expr e, Map<String, String> r) {
			if (e.func == null) {
				Map<String, String> cur = r;
				for (String fk : e.ref.fks) {
					String id = nz(cur.get(fk));
					if (id == null) {
						return null;
					}
					cur = data.record(id);
					if (cur == null) {
						return null;
					}
				}
				return cur.get(e.ref.field);
			}
			if (e.arg == null) {
				return null;
			}
			String v = nz(value(e.arg, r));
			if (PASS.contains(e.func)) {
				return v;
			}
			return null;
		}

		private boolean eval(Cond c, Map<String, String> r) throws SoqlException {
			if (c.kind.equals("AND")) {
				for (Cond k : c.kids) {
					if (!eval(k, r)) {
						return false;
					}
				}
				return true;
			}
			if (c.kind.equals("OR")) {
				for (Cond k : c.kids) {
					if (eval(k, r)) {
						return true;
					}
				}
				return false;
			}
			if (c.kind.equals("NOT")) {
				return !eval(c.kids.get(0), r);
			}
			String v = nz(value(c.left, r));
			String type = c.left.type;
			if ("boolean".equals(type) && v == null) {
				v = "false";
			}
			String op = c.op;
			if (op.equals("IN") || op.equals("NOT IN")) {
				boolean in = false;
				for (Lit l : c.lits) {
					if (eq(v, type, l)) {
						in = true;
						break;
					}
				}
				return op.equals("IN") == in;
			}
			Lit l = c.lits.get(0);
			if (op.equals("=")) {
				return eq(v, type, l);
			}
			if (op.equals("!=")) {
				return !eq(v, type, l);
			}
			if (op.equals("LIKE")) {
				if (v == null || l.kind != L_STR) {
					return false;
				}
				if (l.like == null) {
					l.like = likePattern(l.raw);
				}
				return l.like.matcher(v).matches();
			}
			if (v == null || l.kind == L_NULL) {
				return false;
			}
			if (l.kind == L_RANGE) {
				Long m = toMs(v);
				if (m == null) {
					return false;
				}
				return op.equals("<") ? m < l.ms : op.equals("<=") ? m < l.msEnd : op.equals(">") ? m >= l.msEnd : m >= l.ms;
			}
			Integer k = compareLit(v, type, l);
			if (k == null) {
				return false;
			}
			return op.equals("<") ? k < 0 : op.equals("<=") ? k <= 0 : op.equals(">") ? k > 0 : k >= 0;
		}
	}
}
