/*
 * Polygon shape preset with translucent colours. The fill is red at half opacity with a more
 * opaque dark red stroke. When selected, it uses the orange fill (hoverColor) with the brown
 * stroke.
 */
package app.areaeditor;

import java.awt.Color;
import java.awt.Polygon;

import zenvelor.PolygonShape;

public final class StyledShape extends PolygonShape
{
	private static final Color fillColor;
	private static final Color hoverColor;
	private static final Color borderColor;
	private static final Color selectedColor;

	static
	{
		fillColor = new Color(0xFF, 0x00, 0x00, 0x80);
		hoverColor = new Color(0xFF, 0x80, 0x00, 0x80);
		borderColor = new Color(0x80, 0x00, 0x00, 0xC8);
		selectedColor = new Color(0x80, 0x40, 0x00, 0xC8);
	}

	public StyledShape() { this(null); }

	// The polygon argument is ignored; the shape always starts empty.
	private StyledShape(Polygon startPoint)
	{
		super(null);

		this.setFillColor(fillColor);
		this.setStrokeColor(borderColor);
		this.setSelectedFillColor(hoverColor);
		this.setSelectedStrokeColor(selectedColor);
	}
}
