/*
 * Defines the single evaluation call that every node of an expression tree implements.
 */
package expression;

import com.jalrerio.knxview.config.util.ValueCollector;

public interface Expression {
	
	Object evaluate (ValueCollector collector);
}
