/*
 * Base mouse listener that routes popup-trigger events to showPopup and double clicks to
 * mouseDoubleClicked, which does nothing unless a subclass overrides it.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public abstract class PopupMouseAdapter extends MouseAdapter
{

   @Override
   public void mouseClicked(MouseEvent e)
   {
      // Only a count of exactly 2 matches, so a third rapid click does not fire again.
      if (e.getClickCount() == 2)
      {
         this.mouseDoubleClicked(e);
      }
   }

   @Override
   public void mousePressed(MouseEvent e)
   {
      // Both press and release are checked because platforms differ on which of them reports
      // isPopupTrigger.
      this.handlePopup(e);
   }

   @Override
   public void mouseReleased(MouseEvent e)
   {
      this.handlePopup(e);
   }

   private void handlePopup(MouseEvent e)
   {
      if (e.isPopupTrigger())
      {
         this.showPopup(e);
      }
   }

   protected abstract void showPopup(MouseEvent e);

   protected void mouseDoubleClicked(MouseEvent e)
   {
   }

}
