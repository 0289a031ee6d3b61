/*
 * Turns an expression string into a tree of Expression nodes by recursive descent, with one method
 * per precedence level: conditional (including or), and, comparison, then unary. A hand-written
 * lexer reads the input through pos. A single character becomes its own char code, and keywords
 * and two-character operators get codes above 255. One pushed-back token gives the parser one
 * token of lookahead, which accept, parseComparison and nextToken share. All parse state lives in
 * fields that parse resets on each call, so one instance must not parse two strings at once.
 */
package expression;

import java.util.HashMap;
import java.util.Map;

public final class ExpressionParser {
	
	/**
	 * Token codes start above 255 so they stay apart from single-character tokens such as '(' or
	 * '?', which are returned as their char value.
	 */
	private static final int EOI = 256;
	private static final int ID = 257;
	private static final int AND = 258;
	private static final int OR = 259;
	private static final int EQ = 260;
	private static final int NE = 261;
	private static final int NULL = 262;
	private static final int TRUE = 263;
	private static final int FALSE = 264;
	private static final int GLOBAL = 266;
	private static final int GE = 270;
	private static final int GT = 271;
	private static final int LE = 272;
	private static final int LT = 273;
	
	/**
	 * Maps lowercase keyword text to its token code; the lookup is case-sensitive, so AND in
	 * capitals is an ordinary identifier.
	 */
	private static final Map KEYWORDS;
	
	/**
	 * Maps the null, true and false token codes to shared constant nodes, so parseUnary returns
	 * those nodes without allocating.
	 */
	private static final Map CONSTANT_NODES;
	
	static {
		Map m = new HashMap ();
		m.put ("and", new Integer (AND));
		m.put ("or", new Integer (OR));
		m.put ("null", new Integer (NULL));
		m.put ("true", new Integer (TRUE));
		m.put ("false", new Integer (FALSE));
		m.put ("global", new Integer (GLOBAL));
		m.put ("ge", new Integer (GE));
		m.put ("gt", new Integer (GT));
		m.put ("le", new Integer (LE));
		m.put ("lt", new Integer (LT));
		KEYWORDS = m;
		
		m = new HashMap ();
		m.put (new Integer (NULL), ConstExpr.NULL);
		m.put (new Integer (TRUE), ConstExpr.TRUE);
		m.put (new Integer (FALSE), ConstExpr.FALSE);
		CONSTANT_NODES = m;
	}
	
	private int pos;
	private int length;
	private String input;
	/**
	 * -1 means that no token is pushed back; pushBack refuses to hold a second one.
	 */
	private int pushedBack = -1;
	/**
	 * Text of the most recent identifier or keyword, which callers read right after expect(ID).
	 */
	private String tokenText;
	
	public Expression parse (String expn) {
		
		if (expn == null) {
			return null;
		}
		
		pos = 0;
		input = expn;
		length = expn.length ();
		pushedBack = -1;
		tokenText = null;
		// Empty or all-whitespace input yields null, just as null input does.
		if (this.accept (EOI)) {
			return null;
		}
		
		Expression result = this.parseConditional ();
		
		// Rejects trailing input: for a b, the parse stops after a and this check fails with
		// Expected <eoi> instead of <id>.
		this.expect (EOI);
		return result;
	}
	
	private Expression parseConditional () {
		
		Expression result;
		Expression e;
		
		result = this.parseAnd ();
		
		// or binds looser than and and groups from the left: a or b or c builds ((a||b)||c).
		while (this.accept (OR)) {
			e = this.parseAnd ();
			result = new OrExpr (result, e);
		}
		
		e = result;
		// The ternary sits below or, and both branches recurse into parseConditional, so a ? b : c
		// ? d : e nests to the right.
		if (this.accept ('?')) {
			Expression whenTrue = this.parseConditional ();
			this.expect (':');
			Expression whenFalse = this.parseConditional ();
			result = new ConditionalExpr (e, whenTrue, whenFalse);
		}
		
		return result;
	}
	
	private Expression parseAnd () {
		
		Expression ret = this.parseComparison ();
		
		// and binds tighter than or, so a or b and c groups as a or (b and c).
		while (this.accept (AND)) {
			Expression f = this.parseComparison ();
			ret = new AndExpr (ret, f);
		}
		
		return ret;
	}
	
	private Expression parseComparison () {
		
		Expression ret = this.parseUnary ();
		
		boolean done = false;
		// Comparisons chain from left to right, with no precedence between == and lt: a == b lt c
		// becomes ((a==b) lt c).
		while (!done) {
			int token = this.nextToken ();
			int op;
			Expression f;
			switch (token) {
			case EQ:
				f = this.parseUnary ();
				ret = new EqualityExpr (ret, f, true);
				break;
			case NE:
				f = this.parseUnary ();
				ret = new EqualityExpr (ret, f, false);
				break;
			case LT:
			case GT:
			case LE:
			case GE:
				Expression left = ret;
				Expression right = this.parseUnary ();
				// The lexer's token codes differ from the Comparison codes, so each one is
				// translated here.
				switch (token) {
				case LT:
					op = Comparison.LT;
					break;
				case GT:
					op = Comparison.GT;
					break;
				case LE:
					op = Comparison.LE;
					break;
				case GE:
					op = Comparison.GE;
					break;
				default:
					op = 0;
				}
				ret = new CompareExpr (left, right, op);
				break;
			default:
				// Any other token ends the chain and goes back to the stream for the caller.
				this.pushBack (token);
				done = true;
			}
		}
		
		return ret;
	}
	
	private Expression parseUnary () {
		
		// ! applies to one unary operand only, so !a == b parses as (!a) == b.
		if (this.accept ('!')) {
			Expression operand = this.parseUnary ();
			return new NotExpr (operand);
		}
		
		int token = this.nextToken ();
		switch (token) {
		// A prefix selects the kind of lookup: % for a property, $ for a variable and @global: for
		// a global. An identifier must follow the prefix, and whitespace between them is skipped.
		case '%':
			this.expect (ID);
			return new PropertyExpr (tokenText);
		case '$':
			this.expect (ID);
			return new VariableExpr (tokenText);
		case '@':
			token = this.nextToken ();
			switch (token) {
			case GLOBAL:
				this.expect (':');
				this.expect (ID);
				return new GlobalExpr (tokenText);
			default:
				throw this.syntaxError ("Syntax error: invalid token "
						+ this.tokenToString (token));
			}
		case '(':
			Expression ret = this.parseConditional ();
			this.expect (')');
			return ret;
		default:
			// Keyword constants are checked first; any other identifier, including numerals such
			// as 42 or 3.5, becomes a string constant that later comparisons convert to a number.
			Integer key = new Integer (token);
			Expression constant = (Expression)CONSTANT_NODES.get (key);
			if (constant != null) {
				return constant;
			}
			if (token != ID) {
				throw this.syntaxError ("Syntax error: invalid token " + this.tokenToString (token));
			}
			return new ConstExpr (tokenText);
		}
	}
	
	private int nextToken () {
		
		int ret;
		
		// A pushed-back token is returned before any more characters are read.
		if (pushedBack != -1) {
			ret = pushedBack;
			pushedBack = -1;
			return ret;
		}
		
		char pivot, ch;
		
		// Skips whitespace; readChar returns 0 past the end of input, which also ends this loop.
		do {
			pivot = this.readChar ();
			ch = pivot;
		} while ((ch != 0) && Character.isWhitespace (ch));
		
		switch (ch) {
		case 0:
			ret = EOI;
			break;
		case '=':
			// A lone = stays the char token '=', and a lone ! stays '!', which parseUnary treats
			// as negation.
			ret = this.matchTwoCharOp (pivot, '=', EQ);
			break;
		case '!':
			ret = this.matchTwoCharOp (pivot, '=', NE);
			break;
		default:
			// An identifier run covers letters, digits, '.', '_' and '-', so a-b is read as one
			// identifier and not as a subtraction.
			if (isIdentifierChar (pivot)) {
				StringBuilder builder = new StringBuilder ();
				builder.append (pivot);
				char c = this.readChar ();
				while (isIdentifierChar (c)) {
					builder.append (c);
					c = this.readChar ();
				}
				// Steps back over the first character that cannot be part of the identifier (or
				// over the end marker), so the next call reads it.
				this.unreadChar ();
				tokenText = builder.toString ();
				Integer i = (Integer)KEYWORDS.get (tokenText);
				ret = (i == null ? ID : i.intValue ());
			} else {
				// Any other character is its own token code; for example, '(' returns 40.
				ret = ch;
			}
		}
		
		return ret;
	}
	
	// Returns the two-char token when the next char is '=', otherwise the single char
	private int matchTwoCharOp (char expected1, char expected2, int result) {
		
		int ret = 0;
		
		char ch2 = this.readChar ();
		if (ch2 == expected2) {
			ret = result;
		} else {
			this.unreadChar ();
			ret = expected1;
		}
		return ret;
	}
	
	private static boolean isIdentifierChar (char start) {
		// By operator precedence this reads as (non-zero and letter, digit, '.' or '_') or '-';
		// the zero check keeps the end marker out.
		return (start != 0)
				&& ((Character.isLetterOrDigit (start)) || (start == '.') || (start == '_'))
				|| (start == '-');
	}
	
	/**
	 * Consumes exactly one token and throws a syntax error naming the expected and actual tokens
	 * when they differ; unlike accept, it never pushes a token back.
	 */
	private void expect (int token) {
		
		int check = this.nextToken ();
		if (check != token) {
			throw this.syntaxError ("Expected " + this.tokenToString (token)
					+ " instead of " + this.tokenToString (check));
		}
	}
	
	private static String tokenToString (int token) {
		
		String str;
		
		switch (token) {
		case EOI:
			str = "<eoi>";
			break;
		case ID:
			str = "<id>";
			break;
		case OR:
			str = "or";
			break;
		case AND:
			str = "and";
			break;
		case EQ:
			str = "==";
			break;
		case NE:
			str = "!=";
			break;
		case NULL:
			str = "null";
			break;
		case TRUE:
			str = "true";
			break;
		case FALSE:
			str = "false";
			break;
		case GLOBAL:
			str = "global";
			break;
		case GE:
			str = "ge";
			break;
		case GT:
			str = "gt";
			break;
		case LE:
			str = "le";
			break;
		case LT:
			str = "lt";
			break;
		default:
			// A single-character token prints as the character itself; for example, 63 prints as
			// ?.
			str = String.valueOf ((char)token);
		}
		
		return str;
	}
	
	private boolean accept (int token) {
		
		// nextToken first takes any pushed-back token, so the slot is free again when a mismatch
		// is pushed back below.
		int check = this.nextToken ();
		
		if (check == token) {
			return true;
		}
		
		this.pushBack (check);
		return false;
	}
	
	private void pushBack (int token) {
		
		if (pushedBack != -1) {
			throw new IllegalStateException ("There is already a reserved token");
		} else {
			pushedBack = token;
		}
	}
	
	private char readChar () {
		
		char ret;
		
		if (pos < length) {
			ret = input.charAt (pos);
		} else {
			// 0 marks the end of input; pos still advances so that unreadChar steps back evenly
			// after reading past the end.
			ret = 0;
		}
		pos++;
		
		return ret;
	}
	
	private void unreadChar () {
		
		if (--pos < 0) {
			throw new IllegalStateException ("No input read");
		}
	}
	
	private IllegalArgumentException syntaxError (String message) {
		// The position is the reader index at the time of the error and can exceed the input
		// length: for (a it reports 3.
		return new IllegalArgumentException ("(" + pos + ") " + message);
	}
}
