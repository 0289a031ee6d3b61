/*
 * Side panel showing the parameters of one ConfigNode: a bold title row with the node's icon and
 * text, and below it a scrollable form. setNode moves the panel's listener registration from the
 * old node to the new one, then rebuilds the header and the form. As a BaseListener the panel is
 * called back through refreshHeader and rebuildForm, and rebuildForm lays out each visible
 * parameter's component with a JGoodies form builder according to the component's span code.
 */
package app.ui;

import app.configtree.BaseListener;
import app.configtree.ConfigNode;
import com.jalrerio.knxview.config.model.params.AbstractParameter;
import com.jalrerio.knxview.config.model.params.AreaEditorComponent;
import com.jalrerio.knxview.config.model.params.ParameterComponent;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.Sizes;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public final class ParameterPanel extends JPanel implements BaseListener
{
   private JLabel titleLabel;

   private JPanel formPanel;

   private JScrollPane scrollPane;

   /**
    * Node whose parameters are shown; null means an empty panel with no title.
    */
   private ConfigNode node;



   public ParameterPanel()
   {
      super();

      this.setLayout(new BorderLayout());
      this.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
      this.titleLabel = new JLabel();
      this.titleLabel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
      this.titleLabel.setFont(this.titleLabel.getFont().deriveFont(Font.BOLD));
      this.titleLabel.setOpaque(true);
      // The title uses a lighter shade of the panel background, and needs to be opaque for that
      // background to be painted.
      this.titleLabel.setBackground(this.getBackground().brighter());
      // Kept hidden until a node is set; rebuildForm shows it whenever node is non-null.
      this.titleLabel.setVisible(false);
      this.add(this.titleLabel, BorderLayout.NORTH);

      this.formPanel = new JPanel();
      this.formPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 10, 10));

      this.scrollPane = new JScrollPane(this.formPanel);
      // A unit increment of 16 pixels makes the mouse wheel and arrow buttons scroll a useful
      // distance instead of the default.
      this.scrollPane.getVerticalScrollBar().setUnitIncrement(16);
      this.scrollPane.getHorizontalScrollBar().setUnitIncrement(16);
      this.scrollPane.setBorder(BorderFactory.createEmptyBorder());
      this.scrollPane.setViewportBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
      this.add(this.scrollPane, BorderLayout.CENTER);
   }

   /**
    * Appends a colon to a caption, so Speed becomes Speed:; a null caption gives an empty label.
    */
   private static String labelOf(final ParameterComponent component)
   {
      final String caption = component.getLabel();
      return caption == null ? "" : caption + ":";
   }

   @Override
   public final void rebuildForm()
   {
      this.titleLabel.setVisible(this.node != null);
      // All old components are removed first, so a rebuild never keeps rows of a previous node.
      this.formPanel.removeAll();

      // A null node or one without parameters leaves the form empty.
      if (this.node != null && !this.node.getParameters().isEmpty())
      {
         // Four columns: labels right-aligned and at least 100dlu wide, a 5dlu gap, the field
         // column, and a growing filler that takes extra width.
         final FormLayout layout = new FormLayout("right:max(pref;100dlu), 5dlu, max(min;100dlu), 0dlu:grow", "");
         final DefaultFormBuilder builder = new DefaultFormBuilder(layout, this.formPanel);
         builder.setLineGapSize(Sizes.dluY(2));

         // Parameters are laid out in list order, and invisible ones take no row.
         for (AbstractParameter p : this.node.getParameters())
         {
            if (p.isVisible())
            {
               final ParameterComponent component = p.getComponent();
               // The span code picks the row shape; a code not listed here adds nothing to the
               // form, though an area editor is still refreshed below.
               switch (component.getSpan())
               {
                  case 0:
                     // Code 0 is a section break: a paragraph gap is added except on the builder's
                     // first row, then a titled separator if the component has a caption.
                     if (builder.getRow() != 1)
                     {
                        builder.appendParagraphGapRow();
                        builder.nextLine();
                     }
                     final String heading = component.getLabel();
                     if (heading != null)
                     {
                        builder.appendSeparator(heading);
                        builder.nextLine();
                        builder.appendRow(builder.getLineGapSpec());
                        builder.nextLine();
                     }
                     break;

                  case 1:
                     // Code 1 puts the label in the first column and the component in the field
                     // column only.
                     builder.append(labelOf(component), component.getComponent(), 1);
                     builder.nextLine();
                     break;

                  case 2:
                     // Code 2 lets the component also span the growing filler column, so it widens
                     // with the panel.
                     builder.append(labelOf(component), component.getComponent(), 2);
                     builder.nextLine();
                     break;

                  case 3:
                     // Code 3 is a label-less component spanning all four columns in a row that
                     // grows vertically; a line gap goes before it unless it is the first row.
                     if (builder.getRow() != 1)
                     {
                        builder.appendRow(builder.getLineGapSpec());
                        builder.nextLine();
                     }
                     builder.appendRow("fill:pref:grow");
                     builder.append(component.getComponent(), 4);
                     builder.nextLine();
                     break;

                  case 5:
                     // Code 5 places the component with an empty label between a line gap above
                     // and a paragraph gap below.
                     builder.appendRow(builder.getLineGapSpec());
                     builder.nextLine();
                     builder.append("", component.getComponent(), 2);
                     builder.nextLine();
                     builder.appendParagraphGapRow();
                     builder.nextLine();
                     break;
               }
               // Area editors are refreshed after they have been placed in the form.
               if (component instanceof AreaEditorComponent)
               {
                  ((AreaEditorComponent)component).refreshArea();
               }
            }
         }
      }
      // The component tree changed, so the scroll pane is revalidated and repainted to show the
      // new form.
      this.scrollPane.revalidate();
      this.scrollPane.repaint();
   }

   @Override
   public final void refreshHeader()
   {
      // With no node the header gets no icon and empty text; the icon comes from Icons.getNodeIcon
      // and may be null for an unmapped key.
      this.titleLabel.setIcon(this.node == null ? null : Icons.getNodeIcon(this.node));
      this.titleLabel.setText(this.node == null ? "" : this.node.toString());
   }

   /**
    * The header is refreshed before the form is rebuilt; passing null detaches from the old node
    * and clears both.
    */
   public final void setNode(ConfigNode newNode)
   {
      if (this.node != null)
      {
         this.node.removeListener(this);
      }
      this.node = newNode;
      if (this.node != null)
      {
         this.node.addListener(this);
      }
      this.refreshHeader();
      this.rebuildForm();
   }

}
