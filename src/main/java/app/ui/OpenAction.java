/*
 * Action that replaces the current project with one read from a file the user picks, after a
 * confirmation. On a successful load the file is passed to openFile; whether or not the load
 * succeeds, the views are refreshed and both trees are collapsed.
 */
package app.ui;

import app.i18n.Localization;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.Icon;

final class OpenAction extends BaseTreeAction
{
   private MainWindow owner;


   OpenAction(MainWindow owner, String name, Icon icon)
   {
      super(owner, name, icon);
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(ActionEvent ev)
   {
      final String warning = Localization.translate("mainWindow.open.confirm");
      if (Dialogs.confirm(this.owner, warning))
      {
         final File file = Dialogs.chooseOpenFile(this.owner, "prj");
         // A cancelled chooser yields null, and checkReadable is consulted only for a real file.
         if (file != null && Dialogs.checkReadable(this.owner, file))
         {
            // A wait cursor is shown while projectManager.load runs on this thread.
            this.owner.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            if (this.owner.projectManager.load(file))
            {
               this.owner.openFile(file);
            }
            // The reset, refresh and collapse run whether or not load returned true, so a failed
            // load still leaves both trees collapsed.
            this.owner.setCursor(Cursor.getDefaultCursor());
            this.owner.refreshAll();
            this.owner.projectTree.setAllExpanded(false);
            this.owner.deviceTree.setAllExpanded(false);
         }
      }
   }

}
