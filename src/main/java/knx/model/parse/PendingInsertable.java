/*
 * Holds the section type and parsed condition of an insertable declaration until the model element
 * ends.
 */
package knx.model.parse;

import expression.Expression;

class PendingInsertable {
	String type;
	Expression condition;
}
