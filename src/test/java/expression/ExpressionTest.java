/*
 * Parses expression text with ExpressionParser, checks precedence through toString, and evaluates
 * against a fixed ValueCollector. The collector answers %count, %mode and %on from a map. It
 * echoes a $ variable's name behind a dollar sign and returns true from getGlobal only for
 * features.x.
 */
package expression;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Map;

import org.junit.jupiter.api.Test;

import com.jalrerio.knxview.config.util.ValueCollector;

class ExpressionTest {

	private static final ValueCollector context = new ValueCollector() {
		private final Map<String, Object> values = Map.of("count", 5, "mode", "auto", "on", true);

		public Object getProperty(String name) {
			return values.get(name);
		}

		public Object getVariable(String name) {
			return "$" + name;
		}

		public Object getGlobal(String name) {
			return "features.x".equals(name);
		}
	};

	private static Object eval(String text) {
		return new ExpressionParser().parse(text).evaluate(context);
	}

	@Test
	void parsesWithPrecedenceAndEvaluatesAgainstTheContext() {
		// and binds tighter than or.
		assertEquals("(a||(b&&c))", new ExpressionParser().parse("a or b and c").toString());
		// 5 gt 3 and the bare word auto equal to the property value.
		assertEquals(true, eval("%count gt 3 and %mode == auto"));
		assertEquals(false, eval("%count le 4 or !%on"));
		assertEquals("$scenes", eval("$scenes"));
		assertEquals(true, eval("@global:features.x"));
		assertEquals("big", eval("%count ge 5 ? big : small"));
		assertEquals("small", eval("(%count lt 5) ? big : small"));
	}

	@Test
	void comparesLooselyAndTreatsNullAsFalse() {
		// Numbers compare by value across types, so the integer 5 equals 5.0.
		assertEquals(true, eval("%count == 5.0"));
		assertEquals(true, eval("%missing == null"));
		// A missing property is null, and comparing it gives false rather than an error.
		assertEquals(false, eval("%missing lt 3"));
		assertEquals(true, eval("%on != false"));
	}

	@Test
	void emptyInputIsNoExpressionAndBrokenInputIsAnError() {
		// Empty text gives no tree at all rather than an exception.
		assertNull(new ExpressionParser().parse(""));
		assertThrows(IllegalArgumentException.class, () -> new ExpressionParser().parse("a =="));
		assertThrows(IllegalArgumentException.class, () -> new ExpressionParser().parse("(a"));
		assertThrows(IllegalArgumentException.class, () -> new ExpressionParser().parse("@local:x"));
	}
}
