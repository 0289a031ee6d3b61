package app.configtree;

/**
 * A view of a node: told when the node's form or header must be shown again.
 */
public interface BaseListener {

	/** The set or visibility of the node's parameters changed. */
	void rebuildForm();

	/** The node's title changed. */
	void refreshHeader();
}
