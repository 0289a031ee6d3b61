/*
 * Adapts a parameter to a Swing combo box. The parameter's value list becomes the entries, and the
 * selection is read from and written to the parameter itself rather than stored here. The model
 * registers itself as the parameter's listener, and as a ValueEditor it fires a change event
 * whenever setValue or setOptions is called on it.
 */
package app.ui;

import com.jalrerio.knxview.config.model.params.AbstractParameter;
import com.jalrerio.knxview.config.model.params.ValueEditor;

import java.util.Collections;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

public final class ParameterComboModel extends AbstractListModel implements ValueEditor, ComboBoxModel
{
   /**
    * Parameter being shown, or null; while it is null getSelectedItem returns null.
    */
   private AbstractParameter source;

   /**
    * Entries shown by the combo box, never null once constructed, because the constructor goes
    * through setSource(null), which installs an empty list.
    */
   private List items;


   public ParameterComboModel()
   {
      this.setSource(null);
   }

   /**
    * Detaches from the previous parameter before attaching to the new one, so only the current
    * parameter notifies this model; a null source resets the entries to an empty list.
    */
   public final void setSource(AbstractParameter source)
   {
      if (this.source != null)
      {
         this.source.removeListener(this);
      }
      this.source = source;
      if (this.source != null)
      {
         this.source.addListener(this);
      }
      this.setOptions(source == null ? null : source.getValues());
   }


   @Override
   public final int getSize()
   {
      return this.items.size();
   }

   @Override
   public final Object getElementAt(int index)
   {
      return this.items.get(index);
   }


   @Override
   public final Object getSelectedItem()
   {
      return this.source == null ? null : this.source.getValue();
   }

   @Override
   public final void setSelectedItem(Object item)
   {
      // Writes the choice straight into the parameter; the combo box's display then follows
      // through getSelectedItem.
      this.source.setValue(item);
   }


   @Override
   public final void setValue(Object value)
   {
      // The value passed in is ignored; the range of -1 to -1 tells the combo box to re-read the
      // selected item from getSelectedItem.
      this.fireContentsChanged(this, -1, -1);
   }

   @Override
   public final void setReadOnly(boolean readOnly)
   {
   }

   @Override
   public final void setOptions(List list)
   {
      // The given list is used as is, so the entries follow whatever list the parameter returned.
      this.items = list == null ? Collections.emptyList() : list;
      this.fireContentsChanged(this, -1, -1);
   }

}
