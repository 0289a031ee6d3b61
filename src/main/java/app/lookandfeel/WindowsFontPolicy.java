package app.lookandfeel;

import com.jgoodies.looks.FontPolicy;
import com.jgoodies.looks.FontSet;
import com.jgoodies.looks.FontSets;
import com.jgoodies.looks.Fonts;

import java.awt.Font;

import javax.swing.UIDefaults;

import sun.font.FontUtilities;

// Creates the default fonts.
// Attemps to retrieve user interface font from
// Fonts.getWindowsControlFont.

public final class WindowsFontPolicy implements FontPolicy {

	/**
	 * The control font is the defaults' Button.font if it shares the Windows theme font's family.
	 * Otherwise it is the theme font, and failing that 12pt Dialog.
	 */
	@Override
	public final FontSet getFontSet(String lafName, UIDefaults table) {
		// Effective Windows UI font.
		Font themeFont = Fonts.getWindowsControlFont();

		Font controlFont = null;
		if (table != null) {
			if ((controlFont = table.getFont("Button.font")) != null
					&& themeFont != null
					&& controlFont.getName().equals(themeFont.getName())) {
				if (controlFont.getSize() != themeFont.getSize()
						|| controlFont.getStyle() != themeFont.getStyle()) {
					// Normalize size and style.
					controlFont = controlFont.deriveFont(
							themeFont.getStyle(), themeFont.getSize2D());
				}
			// Use a composite font if the theme font does not
			// support the default encoding.
			} else if (themeFont != null) {
				controlFont = themeFont;
				// A theme font that cannot show the default encoding is swapped for a composite
				// font built on it.
				if (!FontUtilities.fontSupportsDefaultEncoding(controlFont)) {
					controlFont = FontUtilities.getCompositeFontUIResource(themeFont);
				}
			} else {
				controlFont = null;
			}
		}
		if (controlFont == null) {
			controlFont = themeFont != null ? themeFont : new Font("Dialog", Font.PLAIN, 12);
		}

		// Retrieve the remaining fonts from the UI defaults.
		Font menuFont = table == null ? controlFont : table.getFont("Menu.font");
		Font titleFont = controlFont;
		// Without a table, the small font is two points under the control font, e.g. 12 becomes
		// 10.
		Font smallFont = table == null
							   ? controlFont.deriveFont(controlFont.getSize2D() - 2f)
							   :  table.getFont("ToolTip.font");
		Font messageFont = table == null ? controlFont : table.getFont("OptionPane.font");
		Font windowTitleFont =
				table == null ? controlFont : table.getFont("InternalFrame.titleFont");

		return FontSets.createDefaultFontSet(controlFont, menuFont,
				titleFont, messageFont, smallFont, windowTitleFont);
	}
}
