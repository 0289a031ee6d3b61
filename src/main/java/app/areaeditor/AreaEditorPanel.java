/*
 * Builds a panel that puts a polygon canvas beside a control column. The control column shows the
 * selected shape's point count and a show-all checkbox, with zoom and point-editing buttons below.
 * Each button and the checkbox are driven by a small action object that holds this panel, and the
 * canvas gets an EditorListener, so button presses and canvas events come back into updateButtons,
 * updateZoomButtons and syncShowAll. Canvas size and zoom bounds are read from the Platform once,
 * in the constructor. Public methods that change the image or shapes forward the change to the
 * canvas, then resync the selection and button state.
 */
package app.areaeditor;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import app.i18n.Localization;
import platform.Platform;
import zenvelor.PolygonEditor;
import zenvelor.PolygonShape;

/**
 * Area editor panel.
 */
public class AreaEditorPanel extends JPanel
{
	private static final Insets buttonMargin;
	private static final Icon addIcon;
	private static final Icon deleteIcon;
	private static final Icon dragIcon;
	private static final Icon zoomInIcon;
	private static final Icon zoomOutIcon;

	/**
	 * Static initialisation runs before any instance field initialiser, so the action fields below
	 * already see the loaded icons.
	 */
	static
	{
		buttonMargin = new Insets(2, 5, 2, 5);
		addIcon = loadIcon("add.gif");
		deleteIcon = loadIcon("del.gif");
		dragIcon = loadIcon("drag.gif");
		zoomInIcon = loadIcon("zoom_in.gif");
		zoomOutIcon = loadIcon("zoom_out.gif");
	}

	private static Icon loadIcon(String path)
	{
		// getResource resolves the name relative to this class's package, so the GIF files must
		// sit beside it on the classpath.
		return new ImageIcon(AreaEditorPanel.class.getResource(path));
	}

	private JTextField pointCountField;
	/**
	 * Package-private so the zoom actions can call zoomBy on it directly.
	 */
	PolygonEditor imageCanvas;
	private JCheckBox showAllBox;
	/**
	 * Platform scaling, used as the starting zoom and as the lowest zoom that zoom-out allows.
	 */
	private float scale;

	private Action showAllAction = new ShowAllAction(this, Localization.translate("area.editor.show_all"));
	private Action zoomInAction = new ZoomInAction(this, Localization.translate("area.editor.zoom.in"), zoomInIcon);
	private Action zoomOutAction = new ZoomOutAction(this, Localization.translate("area.editor.zoom.out"), zoomOutIcon);
	private Action moveAction = new MoveAction(this, Localization.translate("area.editor.points.move"), dragIcon);
	private Action addAction = new AddAction(this, Localization.translate("area.editor.points.add"), addIcon);
	private Action deleteAction = new DeleteAction(this, Localization.translate("area.editor.points.delete"), deleteIcon);

	public AreaEditorPanel(Platform platform)
	{
		FormLayout layout;
		CellConstraints constraints;
		JPanel panel;

		// Column 1 holds the canvas and column 3 the controls, with a 5dlu gap between them; the
		// empty growing column 4 takes any extra width.
		layout = new FormLayout("fill:pref, 5dlu, fill:pref, 0dlu:grow", "fill:p:none");
		constraints = new CellConstraints();
		this.setLayout(layout);

		{
			FormLayout layout2;
			// Row 6 grows, which pushes the button panel placed in row 7 to the bottom of the
			// control column.
			layout2 = new FormLayout("left:pref, 5dlu, fill:pref:grow", "pref, 5dlu, pref, 5dlu, pref, fill:pref:grow, pref");
			panel = new JPanel(layout2);

			{
				FormLayout layout3;
				DefaultFormBuilder builder;
				CellConstraints innerConstraints;
				JPanel buttonPanel;

				{
					this.pointCountField = new JTextField(5);
					// Display only: updateButtons writes the selected shape's point count here.
					this.pointCountField.setEditable(false);
					this.pointCountField.setFocusable(false);

					this.showAllBox = new JCheckBox(this.showAllAction);
				}

				{
					layout3 = new FormLayout("pref, 2dlu, pref", "fill:pref, 2dlu, fill:pref, 2dlu, fill:pref, 2dlu, fill:pref");
					builder = new DefaultFormBuilder(layout3);
					innerConstraints = new CellConstraints();

					builder.add(createButton(this.zoomInAction), innerConstraints.xy(1, 1));
					builder.add(createButton(this.zoomOutAction), innerConstraints.xy(3, 1));
					builder.add(createButton(this.addAction), innerConstraints.xyw(1, 3, 3));
					builder.add(createButton(this.deleteAction), innerConstraints.xyw(1, 5, 3));
					builder.add(createButton(this.moveAction), innerConstraints.xyw(1, 7, 3));
					// Grouping columns 1 and 3 gives the zoom-in and zoom-out buttons equal
					// widths, while the other three buttons span both columns.
					layout3.setColumnGroups(new int[][] { { 1, 3 } });

					buttonPanel = builder.getPanel();
				}

				builder = new DefaultFormBuilder(layout2, panel);
				innerConstraints = new CellConstraints();

				builder.append(Localization.translate("area.editor.points") + ": ", this.pointCountField);
				builder.nextRow();
				builder.append(this.showAllBox, 3);
				builder.append(Box.createGlue(), 3);
				builder.add(buttonPanel, innerConstraints.xyw(1, 7, 3, "left bottom"));
			}

			panel.validate();
		}

		this.add(panel, constraints.xy(3, 1));

		{
			this.imageCanvas = new PolygonEditor();
			// A bold 18-point version of the default font, used for the no-image placeholder text.
			this.imageCanvas.setFont(Font.decode(null).deriveFont(Font.BOLD, 18.0f));
			this.imageCanvas.setForeground(Color.WHITE);
			this.imageCanvas.setBackground(Color.GRAY);
			this.imageCanvas.setText(Localization.translate("area.editor.no_image"));

			this.imageCanvas.setListener(new EditorListener(this));

			{
				panel = new JPanel(new BorderLayout());

				panel.setBorder(BorderFactory.createLoweredBevelBorder());
				panel.add(this.imageCanvas);
			}
			this.add(panel, constraints.xy(1, 1));
		}

		this.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
		// Pushes the checkbox's initial state to the canvas so the two agree before the first
		// click.
		this.syncShowAll();

		{
			Dimension imageSize;

			this.scale = platform.getScaling();
			imageSize = new Dimension(platform.getViewWidth(), platform.getViewHeight());

			this.imageCanvas.setFixedWidth(platform.getImageWidth());
			this.imageCanvas.setFixedHeight(platform.getImageHeight());
			// Passes the same two bounds that updateZoomButtons checks: scale below and 10 above.
			this.imageCanvas.setMinZoom(this.scale, 10f);
			this.imageCanvas.invalidate();
			this.imageCanvas.setMinimumSize(imageSize);
			this.imageCanvas.setPreferredSize(imageSize);

			this.updateAll();
		}
	}

	public final void setImage(Image image)
	{
		this.imageCanvas.setImage(image);
		this.updateAll();
	}

	private static JButton createButton(Action action)
	{
		JButton button = new JButton(action);
		button.setMargin(buttonMargin);
		return button;
	}

	private void updateAll()
	{
		this.updateButtons();
		this.syncSelection();

		this.updateZoomButtons();
		// Resets the zoom to the platform scale on every call, so setting a new image starts again
		// at base zoom.
		this.imageCanvas.setZoom(this.scale);
		this.imageCanvas.invalidateCaches();

		this.imageCanvas.repaint();
	}

	public final void addShape(PolygonShape shape)
	{
		this.imageCanvas.addPolygon(shape);
		this.syncSelection();
		this.updateButtons();
	}

	public final void removeShape(PolygonShape shape)
	{
		this.imageCanvas.removePolygon(shape);
		this.syncSelection();
		this.updateButtons();
	}

	public final void selectShape(PolygonShape shape)
	{
		this.imageCanvas.selectPolygon(shape);
		this.syncSelection();
		this.updateButtons();
	}

	final void updateButtons()
	{
		PolygonShape selectedShape;
		boolean selectionEmpty;

		if ((selectedShape = this.getSelectedShape()) == null)
		{
			this.pointCountField.setText("");

			this.addAction.setEnabled(false);
			this.deleteAction.setEnabled(false);
			this.moveAction.setEnabled(false);
		}
		else
		{
			this.pointCountField.setText(String.valueOf(selectedShape.getPoints().size()));

			// A selected shape with zero points shows 0, keeps Add enabled so a first vertex can
			// be placed, and disables Move and Delete. With no selection at all, the count is
			// blank and all three are off.
			selectionEmpty = selectedShape.getPoints().size() == 0;
			this.addAction.setEnabled(true);
			this.moveAction.setEnabled(!selectionEmpty);
			this.deleteAction.setEnabled(!selectionEmpty);
		}
	}

	private PolygonShape getSelectedShape()
	{
		int index;
		// The canvas reports -1 when no polygon is selected; callers get null instead.
		if ((index = this.imageCanvas.getSelectedPolygonIndex()) == -1)
			return null;
		return this.imageCanvas.getPolygon(index);
	}

	private void syncSelection()
	{
		PolygonShape selectedPolygon;
		if ((selectedPolygon=this.getSelectedShape()) == null)
		{
			// When nothing is selected, the canvas is put into select mode before the null
			// selection is passed on.
			this.imageCanvas.setSelectMode();
		}

		this.imageCanvas.selectPolygon(selectedPolygon);
		this.imageCanvas.repaint();
	}

	final void updateZoomButtons()
	{
		boolean enabled;
		float zoom;

		enabled = this.imageCanvas.isEnabled();
		zoom = this.imageCanvas.getZoom();
		// Both buttons are off while the canvas is disabled. For example, with scale 1.0 and zoom
		// 1.0 only zoom-in is enabled, and at zoom 10 only zoom-out is.
		this.zoomInAction.setEnabled(enabled && zoom < 10f);
		this.zoomOutAction.setEnabled(enabled && zoom > this.scale);
	}

	final void syncShowAll()
	{
		this.imageCanvas.setShowAllPolygons(this.showAllBox.isSelected());
		this.imageCanvas.repaint();
	}
}
