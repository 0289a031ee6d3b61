package knx.model.parse;

import java.util.Collection;

import com.jalrerio.knxview.config.model.params.AbstractParameter;

/**
 * Option filter, registered in the model loader under the name that the
 * model's filter attributes use.
 */
public interface ValueCollector {

	/** The options of the parameter that remain. */
	Collection collect(AbstractParameter param, Collection options);
}
