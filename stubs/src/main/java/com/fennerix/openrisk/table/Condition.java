// Stand-in of the host API (internal): a row condition as the callers write them, e.g.
// "[index] == 5 and [gpt_name] == 'A\'s'", "group == 3 or group == 8", "[cflow_date] >= 46000":
// comparisons (== = != <> < <= > >=) of columns ([name] or a bare name) with numbers, 'text' or
// other columns, joined by and / or (and binds first), with parentheses.
package com.fennerix.openrisk.table;

import com.fennerix.openrisk.internal.OpenRiskException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

abstract class Condition {

	abstract boolean test(ConstTable t, int row);

	static Condition parse(String text, ConstTable t) {
		Parser p = new Parser(text, t);
		Condition c = p.or();
		if (p.peek() != null) {
			throw p.error("unexpected '" + p.peek().text + "'");
		}
		return c;
	}

	/** A token: kind 'c' column, 's' text, 'n' number, 'o' operator, 'w' word (and/or), '(' or ')'. */
	private static final class Token {
		final char kind;
		final String text;

		Token(char kind, String text) {
			this.kind = kind;
			this.text = text;
		}
	}

	private static final class Parser {
		final String text;
		final ConstTable table;
		final List<Token> tokens = new ArrayList<Token>();
		int pos;

		Parser(String text, ConstTable table) {
			this.text = text == null ? "" : text;
			this.table = table;
			lex();
		}

		OpenRiskException error(String why) {
			return new OpenRiskException("Invalid condition \"" + text + "\": " + why);
		}

		void lex() {
			String s = text;
			int i = 0;
			while (i < s.length()) {
				char ch = s.charAt(i);
				if (Character.isWhitespace(ch)) {
					i++;
				} else if (ch == '[') {
					int e = s.indexOf(']', i);
					if (e < 0) {
						throw error("no closing ]");
					}
					tokens.add(new Token('c', s.substring(i + 1, e).trim()));
					i = e + 1;
				} else if (ch == '\'' || ch == '"') {
					StringBuilder sb = new StringBuilder();
					int j = i + 1;
					while (true) {
						if (j >= s.length()) {
							throw error("no closing quote");
						}
						char c = s.charAt(j);
						if (c == '\\' && j + 1 < s.length()) {
							sb.append(s.charAt(j + 1));
							j += 2;
						} else if (c == ch && j + 1 < s.length() && s.charAt(j + 1) == ch) {
							sb.append(ch);
							j += 2;
						} else if (c == ch) {
							break;
						} else {
							sb.append(c);
							j++;
						}
					}
					tokens.add(new Token('s', sb.toString()));
					i = j + 1;
				} else if (ch == '(' || ch == ')') {
					tokens.add(new Token(ch, String.valueOf(ch)));
					i++;
				} else if ("=!<>".indexOf(ch) >= 0) {
					int j = i + 1;
					while (j < s.length() && "=<>".indexOf(s.charAt(j)) >= 0) {
						j++;
					}
					tokens.add(new Token('o', s.substring(i, j)));
					i = j;
				} else if (ch == '&' || ch == '|') {
					int j = i;
					while (j < s.length() && s.charAt(j) == ch) {
						j++;
					}
					tokens.add(new Token('w', ch == '&' ? "and" : "or"));
					i = j;
				} else if (Character.isDigit(ch) || ((ch == '-' || ch == '.' || ch == '+') && i + 1 < s.length()
						&& (Character.isDigit(s.charAt(i + 1)) || s.charAt(i + 1) == '.'))) {
					int j = i + 1;
					while (j < s.length() && (Character.isDigit(s.charAt(j)) || ".,".indexOf(s.charAt(j)) >= 0
							|| ((s.charAt(j) == 'E' || s.charAt(j) == 'e') && j + 1 < s.length())
							|| ((s.charAt(j) == '-' || s.charAt(j) == '+') && (s.charAt(j - 1) == 'E' || s.charAt(j - 1) == 'e')))) {
						j++;
					}
					tokens.add(new Token('n', s.substring(i, j).replace(",", "")));
					i = j;
				} else {
					int j = i;
					while (j < s.length() && !Character.isWhitespace(s.charAt(j)) && "=!<>()[]'\"&|".indexOf(s.charAt(j)) < 0) {
						j++;
					}
					String w = s.substring(i, j);
					if (w.equalsIgnoreCase("and") || w.equalsIgnoreCase("or")) {
						tokens.add(new Token('w', w.toLowerCase()));
					} else {
						tokens.add(new Token('c', w));
					}
					i = j;
				}
			}
		}

		Token peek() {
			return pos < tokens.size() ? tokens.get(pos) : null;
		}

		Token next() {
			if (pos >= tokens.size()) {
				throw error("unexpected end");
			}
			return tokens.get(pos++);
		}

		boolean word(String w) {
			Token t = peek();
			if (t != null && t.kind == 'w' && t.text.equals(w)) {
				pos++;
				return true;
			}
			return false;
		}

		Condition or() {
			final Condition first = and();
			if (peek() == null || !"or".equals(peek().text) || peek().kind != 'w') {
				return first;
			}
			final List<Condition> parts = new ArrayList<Condition>();
			parts.add(first);
			while (word("or")) {
				parts.add(and());
			}
			return new Condition() {
				boolean test(ConstTable t, int row) {
					for (Condition c : parts) {
						if (c.test(t, row)) {
							return true;
						}
					}
					return false;
				}
			};
		}

		Condition and() {
			final Condition first = primary();
			if (peek() == null || !"and".equals(peek().text) || peek().kind != 'w') {
				return first;
			}
			final List<Condition> parts = new ArrayList<Condition>();
			parts.add(first);
			while (word("and")) {
				parts.add(primary());
			}
			return new Condition() {
				boolean test(ConstTable t, int row) {
					for (Condition c : parts) {
						if (!c.test(t, row)) {
							return false;
						}
					}
					return true;
				}
			};
		}

		Condition primary() {
			Token t = peek();
			if (t != null && t.kind == '(') {
				pos++;
				Condition c = or();
				Token close = next();
				if (close.kind != ')') {
					throw error("missing )");
				}
				return c;
			}
			final Operand left = operand();
			Token op = next();
			if (op.kind != 'o') {
				throw error("expected a comparison, found '" + op.text + "'");
			}
			final Operand right = operand();
			final String o = op.text;
			if (!o.equals("==") && !o.equals("=") && !o.equals("!=") && !o.equals("<>") && !o.equals("<")
					&& !o.equals("<=") && !o.equals(">") && !o.equals(">=")) {
				throw error("unknown operator " + o);
			}
			return new Condition() {
				boolean test(ConstTable tb, int row) {
					int cmp = compare(left, right, tb, row);
					switch (o) {
					case "==":
					case "=":
						return cmp == 0;
					case "!=":
					case "<>":
						return cmp != 0;
					case "<":
						return cmp < 0;
					case "<=":
						return cmp <= 0;
					case ">":
						return cmp > 0;
					default:
						return cmp >= 0;
					}
				}
			};
		}

		Operand operand() {
			Token t = next();
			switch (t.kind) {
			case 'c':
				int col = table.findCol(t.text);
				if (col < 0) {
					throw error("no column '" + t.text + "'");
				}
				return new Operand(col, null);
			case 's':
				return new Operand(-1, t.text);
			case 'n':
				return new Operand(-1, Double.valueOf(ConstTable.parseNumber(t.text)));
			default:
				throw error("unexpected '" + t.text + "'");
			}
		}
	}

	/** A column (col >= 0) or a literal. */
	private static final class Operand {
		final int col;
		final Object literal;

		Operand(int col, Object literal) {
			this.col = col;
			this.literal = literal;
		}
	}

	static int compare(Operand a, Operand b, ConstTable t, int row) {
		if (a.col >= 0 && b.col < 0) {
			return compareCell(t, a.col, row, b.literal);
		}
		if (a.col < 0 && b.col >= 0) {
			return -compareCell(t, b.col, row, a.literal);
		}
		Object x = a.col >= 0 ? t.raw(a.col, row) : a.literal;
		Object y = b.col >= 0 ? t.raw(b.col, row) : b.literal;
		return ConstTable.compareValues(x, y);
	}

	/** Compares a cell with a literal in the column's terms (dates against julian numbers or date text). */
	static int compareCell(ConstTable t, int col, int row, Object literal) {
		Object v = t.raw(col, row);
		EnumColType type = t.ctype(col);
		if (type == EnumColType.Date || type == EnumColType.DateTime) {
			Date d = (Date) v;
			if (literal instanceof Double) {
				int j = d == null ? 0 : ConstTable.toJulian(d);
				return Double.compare(j, (Double) literal);
			}
			Date l = ConstTable.tryDate(literal.toString());
			if (l == null) {
				return ConstTable.asText(v).compareTo(literal.toString());
			}
			if (d == null) {
				return -1;
			}
			return ConstTable.toJulian(d) - ConstTable.toJulian(l);
		}
		if (v instanceof Number) {
			double n = ((Number) v).doubleValue();
			if (literal instanceof Double) {
				return Double.compare(n, (Double) literal);
			}
			String s = literal.toString().trim();
			try {
				return Double.compare(n, Double.parseDouble(s));
			} catch (NumberFormatException e) {
				Date l = ConstTable.tryDate(s);
				return l != null ? Double.compare(n, ConstTable.toJulian(l)) : ConstTable.asText(v).compareTo(s);
			}
		}
		String s = ConstTable.asText(v);
		if (literal instanceof Double) {
			try {
				return Double.compare(Double.parseDouble(s.trim()), (Double) literal);
			} catch (NumberFormatException e) {
				return s.compareTo(ConstTable.asText(literal));
			}
		}
		return s.compareTo(literal.toString());
	}
}
