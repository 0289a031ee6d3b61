package app.ui;

import java.awt.Component;

import javax.swing.JSplitPane;

/** A split component supporting removing / adding of the bottom component. */
public final class CollapsibleSplitPane extends JSplitPane
{
	/** Collapse or re-expand the split component. */
	public final void setCollapsed(boolean collapse)
	{
		if (!collapse)
		{
			if (this.savedComponent != null)
			{
				/* reuse existing component */
				this.setBottomComponent(this.savedComponent);
				// Clearing the saved component marks the pane as expanded, so a repeated expand
				// call does nothing.
				this.savedComponent = null;

				/* restore divider size */
				this.setDividerSize(this.savedDividerSize);

				/* reuse old divider position, measured from the bottom */
				if (this.savedLocation != -1)
				{
					// The position is restored as a distance from the bottom: with height 500 and
					// 120 saved, the divider goes to 380.
					this.setDividerLocation((this.orientation == VERTICAL_SPLIT ? this.getSize().height : this.getSize().width) - this.savedLocation);

				}
			}
		}
		else
		{
			// A saved component means the pane is already collapsed; a second collapse leaves the
			// stored state untouched.
			if (this.savedComponent == null)
			{
				/* store divider position as a distance from the bottom */
				int loc;

				loc = this.getDividerLocation();
				// -1 means no position was set; it is kept so that expanding skips repositioning.
				if (loc != -1)
				{
					loc = (this.orientation == VERTICAL_SPLIT ? this.getSize().height : this.getSize().width) - loc;
				}
				this.savedLocation = loc;

				/* store divider size */
				this.savedDividerSize = this.getDividerSize();
				this.setDividerSize(0);

				/* save bottom component */
				this.savedComponent = this.getBottomComponent();
				this.setBottomComponent(null);
			}
		}
	}

	private Component savedComponent;
	private int savedDividerSize;
	private int savedLocation;
}
