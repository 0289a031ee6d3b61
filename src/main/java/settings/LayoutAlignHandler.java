/*
 * Turns a page's alignment value into a code from 0 ("fixed") to 4 ("stretch-both") and passes it
 * to the page's layout preview.
 */
package settings;

import com.jalrerio.knxview.config.model.params.AbstractParameter;
import com.jalrerio.knxview.config.model.params.ParameterLayoutPreview;

/**
 * Layout alignment handler for ProjectManager.
 */
final class LayoutAlignHandler extends BaseListener {

	// no owner

	LayoutAlignHandler(ProjectManager owner) {
		super(owner);
	}

	@Override
	public final void handle(AbstractParameter param) {
		String align = (String)param.getValue();

		int alignInt;
		if("fixed".equals(align)) {
			alignInt = 0;
		} else if("center".equals(align)) {
			alignInt = 1;
		} else if("stretch-h".equals(align)) {
			alignInt = 2;
		} else if("stretch-v".equals(align)) {
			alignInt = 3;
		} else if("stretch-both".equals(align)) {
			alignInt = 4;
		} else {
			// Any other value, null included, leaves the preview unchanged.
			return;
		}

		// update layout preview
		ParameterLayoutPreview pback = (ParameterLayoutPreview)param.getOwner().getParameter("layoutPreview");
		// Pages without a layoutPreview parameter are skipped.
		if(pback != null) {
			pback.setLayout(alignInt);
		}
	}
}
